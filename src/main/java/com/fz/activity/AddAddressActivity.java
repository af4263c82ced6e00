/*
 * Lets the user pick an address from points of interest near the current location or from a
 * keyword search in a city, then passes the chosen MyNearEntity on to AddRemarkDialog. initView
 * sets up the POI search and then calls getlocation. getlocation starts the application's shared
 * location client and registers a listener on the application. Each fix is reverse-geocoded, and
 * onGetReverseGeoCodeResult builds the list. A search uses the application's City, then the "City"
 * preference, then "北京", and onGetPoiResult rebuilds the list. isOK blocks a second dialog until
 * onActivityResult runs; a result of 1 is passed back and the page closes.
 */
package com.fz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.MyNearEntity;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.view.NoScrollbarListView;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends YtActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, OnGetGeoCoderResultListener {

	/**
	 * Taken from the application, not created here; stopped after the first reverse-geocode
	 * result, on back and in onDestroy.
	 */
	private LocationClient locationClient;
	private QuickAdapter<MyNearEntity> myAdapter;

	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	/**
	 * Recreated on each getlocation call, with this activity as its result listener.
	 */
	private GeoCoder mSearch;

	/**
	 * Reused as the loop variable while building the search results.
	 */
	private MyNearEntity place;

	/**
	 * Also stored on the application object so code outside this page can reach it.
	 */
	private FzProgressDialog progress;
	/**
	 * The "City" preference; it gives the city for nearby results and the fallback for searches.
	 */
	private SharedPreferences sf;

	@ViewInject(id = R.id.isRel)
	private RelativeLayout locationbtn;

	@ViewInject(id = R.id.NOBarlistView)
	private NoScrollbarListView NOBarlistView;

	@ViewInject(id = R.id.search)
	private EditText search;

	// 搜索按钮
	@ViewInject(id = R.id.Search)
	private Button Search;

	// 返回按钮item
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_address);

	}

	@SuppressWarnings("deprecation")
	private void InitLocation() {
		// Battery-saving mode, bd09ll coordinates and full address data; must be applied before
		// locationClient.start().
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setAddrType("all");
		locationClient.setLocOption(option);
	}

	// 获取定位数据方法
	public void getlocation() {
		InitLocation();
		locationClient.start();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		progress.setShowMessage("正在定位中...").showProgress();
		// The listener is held by the application; each fix it delivers is turned into a
		// reverse-geocode request.
		YouTuApplication.getInstance().setListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				LatLng ptCenter = new LatLng(location.getLatitude(), location
						.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The client is stopped after super.onBackPressed, and finish is then called explicitly.
		locationClient.stop();
		finish();
	}

	@Override
	protected void initView() {
		super.initView();
		
		iv_head.setOnClickListener(this);
		
		// Read again in onGetReverseGeoCodeResult to fill each entry's city.
		sf = getSharedPreferences("City", Context.MODE_PRIVATE);

		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// 百度地图
		locationClient = ((YouTuApplication) getApplication()).mLocationClient;

		// 创建进度对话框
		progress = new FzProgressDialog(this);
		progress.setShowMessage("正在定位中...").showProgress();
		((YouTuApplication) getApplication()).progress = progress;

		locationbtn.setOnClickListener(this);

		// Runs once as the page is set up; tapping isRel runs it again.
		getlocation();

		Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only an exactly empty string is rejected; text made of spaces is still searched.
				if (search.getText().toString().equals("")) {
					ToastUtils.showLongToast("搜索内容不能为空！");
				} else {
					progress.setShowMessage("搜索中...").showProgress();
					String City = ((YouTuApplication) getApplication()).City;
					SharedPreferences sf = getSharedPreferences("City",
							Context.MODE_PRIVATE);
					// City fallback: when the application City is null or "", the stored "City"
					// value is used, or "北京" if none is stored.
					if (City == null || City.equals("")) {
						mPoiSearch
								.searchInCity((new PoiCitySearchOption())
										.city(sf.getString("City", "北京"))
										.keyword(search.getText().toString()));
					} else {
						mPoiSearch
								.searchInCity((new PoiCitySearchOption())
										.city(City)
										.keyword(search.getText().toString()));
					}
				}
			}
		});

		// Same search logic as the button, fired by the keyboard's search action or an Enter key;
		// returning true consumes the event.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (search.getText().toString().equals("")) {
						ToastUtils.showLongToast("搜索内容不能为空！");
					} else {
						progress.setShowMessage("搜索中...").showProgress();
						String City = ((YouTuApplication) getApplication()).City;
						SharedPreferences sf = getSharedPreferences("City",
								Context.MODE_PRIVATE);
						if (City == null || City.equals("")) {
							mPoiSearch
									.searchInCity((new PoiCitySearchOption())
											.city(sf.getString("City", "北京"))
											.keyword(search.getText().toString()));
						} else {
							mPoiSearch.searchInCity((new PoiCitySearchOption())
									.city(City).keyword(
											search.getText().toString()));
						}
					}
					return true;
				}
				return false;
			}
		});

		NOBarlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Blocks further dialogs until onActivityResult resets the flag.
				if (!isOK) {
					Intent intent = new Intent(getApplicationContext(),
							AddRemarkDialog.class);
					// position indexes nearList, the list the current adapter was built from.
					MyNearEntity Near = nearList.get(position);
					intent.putExtra("Near", Near);
					startActivityForResult(intent, 1);
					isOK = true;
				}
			}
		});
	}

	private boolean isOK = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 from AddRemarkDialog is passed on to this page's caller and the page closes;
		// any other result enables item taps again.
		if (resultCode == 1) {
			setResult(1);
			finish();
		} else {
			isOK = false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.iv_head:
			finish();
			break;
		// Runs location and nearby lookup again.
		case R.id.isRel:
			getlocation();
			break;
		}
	}

	// 存储搜索到的数据
	private ArrayList<MyNearEntity> nearList;

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Dismissed first so every outcome hides the progress.
		progress.dismissProgress();
		// 判断结果
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(AddAddressActivity.this, "未找到结果",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			List<PoiInfo> list = result.getAllPoi();
			if (list != null) {
				// A fresh list and a fresh adapter replace the previous results each time.
				nearList = new ArrayList<MyNearEntity>();
				for (int i = 0; i < list.size(); i++) {
					place = new MyNearEntity();
					place.setFname(list.get(i).name);
					place.setFaddr(list.get(i).address);
					// x holds longitude and y holds latitude, the same as in the nearby path.
					place.setFpointx(list.get(i).location.longitude);
					place.setFpointy(list.get(i).location.latitude);
					// Here the city comes from each POI, unlike the nearby path, which uses the
					// stored preference.
					place.setCitys(list.get(i).city);
					nearList.add(place);
				}

				// 创建适配器
				myAdapter = new QuickAdapter<MyNearEntity>(this,
						R.layout.item_mynearlist) {

					@Override
					protected void convert(BaseAdapterHelper helper,
							MyNearEntity item) {
						helper.setText(R.id.AddressName, item.getFname());
						helper.setText(R.id.AddressDetailed, item.getFaddr());
					}
				};
				// 把数据交给适配器
				myAdapter.addAll(nearList);
				// 把适配器添加到界面
				NOBarlistView.setAdapter(myAdapter);
				// Returning here skips the not-found toast below.
				return;
			}
		}
		Toast.makeText(AddAddressActivity.this, "未找到结果", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared client and releases both search objects when the page ends.
		locationClient.stop();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Stopping on the first result means only one fix becomes a list; getlocation starts the
		// client again.
		locationClient.stop();
		// 反地理编码失败或附近无兴趣点时没有列表
		if (result == null || result.getPoiList() == null) {
			return;
		}
		List<PoiInfo> list = result.getPoiList();

		nearList = new ArrayList<MyNearEntity>();
		for (int i = 0; i < list.size(); i++) {
			MyNearEntity place = new MyNearEntity();
			place.setFname(list.get(i).name);
			place.setFaddr(list.get(i).address);
			place.setFpointx(list.get(i).location.longitude);
			place.setFpointy(list.get(i).location.latitude);
			// Every nearby entry gets the stored city, or "" if none is stored.
			place.setCitys(sf.getString("City", ""));
			nearList.add(place);
		}

		// 创建适配器
		myAdapter = new QuickAdapter<MyNearEntity>(this, R.layout.item_mynearlist) {

			@Override
			protected void convert(BaseAdapterHelper helper, MyNearEntity item) {
				helper.setText(R.id.AddressName, item.getFname());
				helper.setText(R.id.AddressDetailed, item.getFaddr());

			}
		};
		// 把数据交给适配器
		myAdapter.addAll(nearList);
		// 把适配器添加到界面
		NOBarlistView.setAdapter(myAdapter);

	}
}
