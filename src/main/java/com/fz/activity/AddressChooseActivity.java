/*
 * Lets the user pick an address and returns it to the calling screen as an activity result. A
 * two-page pager holds two pages. The nearby page is filled first from a reverse geocode of the
 * current location fix, and later from keyword POI searches in the current city. The
 * saved-addresses page is fetched over HTTP for the stored user. Choosing a row in either page
 * sets a result code chosen by the caller's "key" extra, puts the chosen MyNearEntity under
 * "isValue" and finishes. The nearby page at index 0 of views is rebuilt on each result, and
 * building it stops the shared location client.
 */
package com.fz.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.MyNearEntity;
import com.fz.bean.RegMSGEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.view.NoScrollbarListView;
import com.fz.view.SYBViewPager;
import com.fz.view.SYBViewPagerCotroller;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseActivity extends YtActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		OnGetGeoCoderResultListener {

	/**
	 * Keyword searcher for the city search; its results arrive in onGetPoiResult.
	 */
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;

	@ViewInject(id = R.id.myiewpager)
	private SYBViewPager viewPager;

	@ViewInject(id = R.id.search)
	private EditText search;

	@ViewInject(id = R.id.Search)
	private Button Search;

	private FzProgressDialog progress;
	private LocationClient locationClient;
	/**
	 * GeoCoder for the current location fix, created anew in each getlocation call; its results
	 * arrive in the activity's onGetReverseGeoCodeResult, not in the saved-addresses page.
	 */
	private GeoCoder mSearch;
	private int item; // 常用地址列表中被点击的条目位置

	private int load_Index = 0;
	/**
	 * Created by the saved-addresses page, shown when a saved row is tapped and dismissed when
	 * that row's reverse geocode returns.
	 */
	private FzProgressDialog pDialog;
	private SharedPreferences sf;
	/**
	 * Page controllers for the pager: index 0 is the nearby page, replaced on every new result
	 * set, and index 1 is the saved-addresses page.
	 */
	private ArrayList<SYBViewPagerCotroller> views;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// Only sets the layout; listeners, searchers and pages are set up in initView.
		setContentView(R.layout.activity_address_choose);
	}

	// 活动销毁时 也停止服务
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// 不用的时候 调用stop方法来销毁服务
		locationClient.stop();
		// These searchers are created in initView, so initView must have run before the activity
		// is destroyed.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();

	}

	// 封装个方法来实现定位方法
	public void getlocation() {
		// The options are applied before start so that fixes come in bd09ll coordinates with
		// address data.
		InitLocation();
		locationClient.start();

		// 地理编码
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		progress.setShowMessage("正在定位中...").showProgress();
		// The listener is kept by the application object, not passed to the client here; each fix
		// it receives becomes a reverse geocode that lists the places around that point.
		YouTuApplication.getInstance()
				.setListener(new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {

						LatLng ptCenter = new LatLng(location.getLatitude(),
								location.getLongitude()); // Geo搜索
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(ptCenter));
					}
				});

	}

	@Override
	protected void initView() {
		super.initView();
		// Holds the "City" preference that keyword searches fall back to when the application has
		// no current city.
		sf = getSharedPreferences("City", MODE_PRIVATE);
		iv_head.setOnClickListener(this);
		progress = new FzProgressDialog(this);
		progress.setShowMessage("正在定位中...").showProgress();

		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		locationClient = ((YouTuApplication) getApplication()).mLocationClient;
		((YouTuApplication) getApplication()).progress = progress;
		// 搜索
		Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // An empty keyword only shows a toast and starts no search.
                if (search.getText().toString().equals("")) {
    			 ToastUtils.showLongToast("搜索内容不能为空！");					
				}else {
					progress.setShowMessage("搜索中...").showProgress();

					// The city comes from the application field when it is set; if it is null or
					// empty, the saved "City" preference is used, and "北京" is used when nothing is
					// saved.
					String City = ((YouTuApplication) getApplication()).City;
					SharedPreferences sf = getSharedPreferences("City", MODE_PRIVATE);
					if (City == null || City.equals("")) {
						mPoiSearch
								.searchInCity((new PoiCitySearchOption())
										.city(sf.getString("City", "北京"))
										.keyword(search.getText().toString())); // 关键字
					} else {

						mPoiSearch.searchInCity((new PoiCitySearchOption())
								.city(City).keyword(
										search.getText().toString())); // 关键字
					}

				}

			}
		});

		// 软键盘搜索
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// This fires on the keyboard's search action or on an Enter key event; event is
				// null for plain IME actions, hence the null check before reading the key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					if (search.getText().toString().equals("")) {
						ToastUtils.showLongToast("搜索内容不能为空！");					
					}else {
						progress.setShowMessage("搜索中...").showProgress();

						// Same city fallback as the search button, but read through the sf field.
						String City = ((YouTuApplication) getApplication()).City;
						if (City == null || City.equals("")) {
							mPoiSearch.searchInCity((new PoiCitySearchOption())
									.city(sf.getString("City", "北京"))
									.keyword(search.getText().toString())); // 关键字
						} else {

							mPoiSearch.searchInCity((new PoiCitySearchOption())
									.city(City).keyword(
											search.getText().toString())); // 关键字
						}

					
					}
					
					// Returning true consumes the action, so the keyboard does not process it
					// further.
					return true;
				}

				return false;
			}
		});

		viewPager = (SYBViewPager) findViewById(R.id.myiewpager);
		views = new ArrayList<SYBViewPagerCotroller>();
		// Page 0 starts empty and is replaced once the first location fix has been reverse
		// geocoded.
		views.add(new ViewCotroller1(this, new ArrayList<MyNearEntity>()));
		views.add(new ViewCotroller2(this));
		viewPager.setViews(views, 0);
		// 定位的代码（在“我的附近”页建好之后，它的构造会停掉定位）
		getlocation();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The nearby page is built around one fixed list, so each new result set creates a new
	 * instance instead of updating an adapter. Its constructor stops the shared location client,
	 * which ends locating as soon as a result list is shown.
	 */
	public class ViewCotroller1 extends SYBViewPagerCotroller {
		private YtActivity mactivity;
		private View mview;
		private RelativeLayout isRel;
		private NoScrollbarListView NOBarlistView;
		private QuickAdapter<MyNearEntity> myAdapter;
		private LinearLayout startLocation;

		public ViewCotroller1(YtActivity activity, final ArrayList<MyNearEntity> list) {
			super(activity);
			mactivity = activity;
			mview = LayoutInflater.from(mactivity).inflate(
					R.layout.item_near, null);
			// This runs on every rebuild, including the first one in initView, which happens
			// before getlocation starts the client.
			locationClient.stop();
			isRel = (RelativeLayout) mview.findViewById(R.id.isRel);
			// Tapping this area restarts locating; the resulting fix rebuilds this page with fresh
			// nearby places.
			isRel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getlocation();
				}
			});
			NOBarlistView = (NoScrollbarListView) mview
					.findViewById(R.id.NOBarlistView);
			startLocation = (LinearLayout) mview.findViewById(R.id.startLocation);
			
			// 初始化listview
			NOBarlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					  Intent intent = new Intent();
						// The result code depends on the caller's key: DailyRent gives 1,
						// DailyRent1 2, Airport 3, Transport 4, tour 5, Trip 6 and Free 7.
						if (getIntent().getStringExtra("key").equals("DailyRent")) {
							setResult(1, intent);
						}
						else if (getIntent().getStringExtra("key").equals("DailyRent1")) {
							setResult(2, intent);
						}
						else if (getIntent().getStringExtra("key").equals("Airport")) {
							setResult(3, intent);
						}else if (getIntent().getStringExtra("key").equals("Transport")) {
							setResult(4, intent);

						}else if (getIntent().getStringExtra("key").equals("tour")) {
							setResult(5, intent);
							
						}else if (getIntent().getStringExtra("key").equals("Trip")) {
							setResult(6, intent);
							
						}else if (getIntent().getStringExtra("key").equals("Free")) {
							setResult(7, intent);
						}
						// position indexes the same list the adapter was filled with, so the
						// tapped row's entity is the one returned.
						intent.putExtra("isValue", list.get(position));
						finish();

				}
			});
		
			myAdapter = new QuickAdapter<MyNearEntity>(mactivity,
					R.layout.item_mynearlist) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						MyNearEntity address) {
							helper.setText(R.id.AddressName, address.getFname());
							helper.setText(R.id.AddressDetailed, address.getFaddr());
					
						}

			};
			myAdapter.addAll(list);
			NOBarlistView.setAdapter(myAdapter);

		}

		@Override
		public View getView() {
			return mview;
		}

		@Override
		public String getTitle() {
			return "我的附近";
		}

		@Override
		public void onshow() {

		}

	}

	/**
	 * The saved-addresses page has its own GeoCoder that reports to this class, so reverse
	 * geocodes of saved rows never reach the activity's handler.
	 */
	public class ViewCotroller2 extends SYBViewPagerCotroller implements
			OnGetGeoCoderResultListener {
		private YtActivity mactivity;
		private View mview;
		private NoScrollbarListView NOBarlistView;
		private GeoCoder mSearch;

		private QuickAdapter<MyNearEntity> myAdapter;
		private ArrayList<MyNearEntity> arrayAddress;

		public ViewCotroller2(YtActivity activity) {
			super(activity);
			mactivity = activity;

			mview = LayoutInflater.from(mactivity).inflate(
					R.layout.item_history_address, null);

			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			pDialog = new FzProgressDialog(mactivity);

			NOBarlistView = (NoScrollbarListView) mview
					.findViewById(R.id.NOBarlistView);
			// Data is fetched only when a user record exists, because getHttpData reads the first
			// user's key and would fail on an empty table.
			if (FinalDb.create(getApplicationContext()).findAll(
					UserInfoEntity.class).size() != 0) {
				getHttpData();

			}

			NOBarlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					pDialog.showProgress();

					// The tapped position is kept in the outer field so the asynchronous geocode
					// callback knows which row to return; for example, tapping row 2 makes the
					// callback set the city on arrayAddress.get(2).
					item = position;

					// fpointy holds latitude and fpointx holds longitude, matching how
					// onGetPoiResult fills them.
					LatLng ptCenter = new LatLng(arrayAddress.get(position)
							.getFpointy(), arrayAddress.get(position)
							.getFpointx()); // Geo搜索
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));

				}
			});

		}

		/**
		 * Posts type 1 with the first stored user's key and shows the response as the saved list;
		 * it is called again after each successful delete to refresh the page.
		 */
		public void getHttpData() {
			AjaxParams params = new AjaxParams();
			params.put("type", "1");
			params.put("userkey",
					FinalDb.create(AddressChooseActivity.this)
							.findAll(UserInfoEntity.class).get(0).getUserkey());
			FzHttpRequest
					.getInstance()
					.post("https://api.example:2014/bjyt.ashx?action=myQuery",
							params,
							new FzHttpListener() {

								@Override
								public void onSuccess(Object data) {
									// The response is parsed into MyNearEntity items, the class
									// passed last to post, and a fresh adapter replaces the old
									// one on every load.
									arrayAddress = (ArrayList<MyNearEntity>) data;

									myAdapter = new QuickAdapter<MyNearEntity>(
											AddressChooseActivity.this,
											R.layout.item_mynearlist) {
										@Override
										protected void convert(
												BaseAdapterHelper helper,
												final MyNearEntity address) {
											helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													AjaxParams params = new AjaxParams();
													params.put("type", "1");
													params.put("userkey",FinalDb.create(AddressChooseActivity.this).findAll(
													UserInfoEntity.class).get(0).getUserkey());
													// The row is deleted by its fid; on success a toast
													// is shown and the whole list is reloaded.
													params.put("fid",address.getFid());
													FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=myDel", params,
													
															new SimpleFzHttpListener(AddressChooseActivity.this){
																@Override
																	public void onSuccess(
																			Object t) {
																		super.onSuccess(t);
																		ToastUtils.showLongToast("地址删除成功！");
																	    getHttpData();
																	 
																	}

																@Override
																public void onFailure(
																		Throwable t, int errorNo,
																		String strMsg) {
																	super.onFailure(t, errorNo, strMsg);
																}
																					},RegMSGEntity.class);
		
												}
											});

											helper.setText(R.id.AddressName,
													address.getFname());
											helper.setText(
													R.id.AddressDetailed,
													address.getFaddr());
											// The remark view is made visible only for a non-empty
											// description, which is wrapped in full-width
											// parentheses.
											if (!address.getFdesc().equals("")) {
												helper.getView(R.id.remark)
														.setVisibility(
																View.VISIBLE);

												helper.setText(R.id.remark,
														"（" + address.getFdesc()
																+ "）");

											}
											helper.getView(R.id.delete).setVisibility(View.VISIBLE);

										}

									};
									myAdapter.addAll(arrayAddress);
									NOBarlistView.setAdapter(myAdapter);

								}

								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long count, long current) {

								}

								// A failed load leaves the current list and adapter as they were.
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {

								}
							}, MyNearEntity.class);

		}

		@Override
		public View getView() {
			return mview;
		}

		@Override
		public String getTitle() {
			return "常用地址";
		}

		@Override
		public void onshow() {

			// Showing this page without a stored user only shows a login reminder; no fetch is
			// made.
			if (FinalDb.create(getApplicationContext()).findAll(
					UserInfoEntity.class).size() == 0) {
				ToastUtils.showLongToast("请登陆后获取常用地址！");
			} 

		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {

			// On a failed geocode the dialog closes and the screen stays open, so the user can
			// pick again.
			if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
				pDialog.dismiss();
				Toast.makeText(AddressChooseActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			// The city of the geocoded point is written onto the chosen entry, so the caller
			// receives it with its city set.
			String City = res.getAddressDetail().city;
			pDialog.dismiss();
     
			  Intent intent = new Intent();
				if (getIntent().getStringExtra("key").equals("DailyRent")) {
					setResult(1, intent);
				}
				else if (getIntent().getStringExtra("key").equals("DailyRent1")) {
					setResult(2, intent);
				}else if (getIntent().getStringExtra("key").equals("Airport")) {
					setResult(3, intent);
				}else if (getIntent().getStringExtra("key").equals("Transport")) {
					setResult(4, intent);
				}else if (getIntent().getStringExtra("key").equals("tour")) {
					setResult(5, intent);
					
				}else if (getIntent().getStringExtra("key").equals("Trip")) {
					setResult(6, intent);
					
				}else if (getIntent().getStringExtra("key").equals("Free")) {
					setResult(7, intent);
				}
		
			arrayAddress.get(item).setCitys(City);
			intent.putExtra("isValue", arrayAddress.get(item));
			Log.e("City", City);
			finish();

		}

	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		// The progress dialog is dismissed before any outcome is handled, so it closes on both the
		// not-found path and the success path.
		progress.dismissProgress();

		if (res == null
				|| res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();

			return;
		}

		List<PoiInfo> list = res.getAllPoi();

		if (list != null) {

			// The old nearby page is dropped and a new one is inserted at the same index, then the
			// pager is reset to show it.
			views.remove(0);
			ArrayList<MyNearEntity> nearList = new ArrayList<MyNearEntity>();

			for (int i = 0; i < list.size(); i++) {
				PoiInfo point = list.get(i);
				// POIs without a location are skipped; for example, 5 results with one missing a
				// location give 4 rows.
				if (point.location != null) {
					MyNearEntity address = new MyNearEntity();
					address.setFname(point.name);
					address.setFaddr(point.address);
					address.setFpointx(point.location.longitude);
					address.setFpointy(point.location.latitude);
					address.setCitys(list.get(i).city);
					nearList.add(address);

				}

			}

			views.add(0, new ViewCotroller1(this, nearList));
			viewPager.setViews(views, 0);
		} else {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	/**
	 * Configures the shared client for low-power fixes in bd09ll coordinates with address and
	 * direction data; getlocation calls it before every start.
	 */
	private void InitLocation() {

		LocationClientOption option = new LocationClientOption();
		// 低功耗定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// 设置坐标系
		option.setCoorType("bd09ll");
		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 返回的定位结果包含手机机头的方向
		option.setNeedDeviceDirect(true);
		option.setAddrType("all");

		locationClient.setLocOption(option);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
		// Handles the reverse geocode of the current location fix: each surrounding POI becomes a
		// row, tagged with the fix's city rather than a city of its own.
		if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		List<PoiInfo> list = res.getPoiList();
		String City = res.getAddressDetail().city;
		ArrayList<MyNearEntity> nearList = new ArrayList<MyNearEntity>();

		// A null POI list yields an empty nearby page instead of a failure.
		for (int i = 0; list != null && i < list.size(); i++) {
			MyNearEntity address = new MyNearEntity();
			address.setFname(list.get(i).name);
			address.setFaddr(list.get(i).address);
			address.setFpointx(list.get(i).location.longitude);
			address.setFpointy(list.get(i).location.latitude);
			address.setCitys(City);
			nearList.add(address);

		}

		// Building the new nearby page stops the location client, so one successful fix fills the
		// page until the user asks to locate again.
		views.remove(0);
		views.add(0, new ViewCotroller1(this, nearList));
		viewPager.setViews(views, 0);

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {

	}

}
