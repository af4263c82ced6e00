/*
 * Books a car to or from a train station. The screen loads vehicle types from the server into a
 * tabbed pager and lets the user pick a station, an address, a time and a vehicle count. It then
 * plans a driving route with the Baidu route search and posts the route data to the server for a
 * fare estimate. The two radio tabs choose service id 3 or 4, and each switch reloads the vehicle
 * types; the stored user's Fstype decides whether a fixed-price mode is offered. State is shared
 * through fields: the chosen station and address entities, the vehicle list indexed by the current
 * pager page, and the per-vehicle seat count. The estimate runs from onClick to
 * onGetDrivingRouteResult to the fare request, whose success opens the estimate details screen.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fz.adapter.MyPagerAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.CarModelEntity;
import com.fz.bean.CarRrentalBean;
import com.fz.bean.DialogEntity;
import com.fz.bean.DiscountEntity;
import com.fz.bean.EvaluateResultEntity;
import com.fz.bean.MyNearEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzPopupWindow;
import com.fz.util.SelectTimeUtil;
import com.fz.util.SystemParams;
import com.fz.util.Utils;
import com.fz.utils.ToastUtils;
import com.fz.view.PagerSlidingTabStrip;
import com.fz.view.SYBViewPager;
import com.fz.view.SYBViewPagerCotroller;
import com.fz.youtu.R;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own route-plan listener so driving results from the search built in initView return
 * to onGetDrivingRouteResult, and as the pager's touch listener.
 */
public class TransportTationActivity extends YtActivity implements View.OnClickListener,
		OnGetRoutePlanResultListener, View.OnTouchListener {
	private SYBViewPager myviewpager;
	private PagerSlidingTabStrip tabs;
	private ViewPager mPager;
	private MyPagerAdapter adapter;
	private String[] TITLES;
	private ArrayList<SYBViewPagerCotroller> views;
	@ViewInject(id = R.id.title_right_spinner)
	private Spinner title_right_spinner;

	@ViewInject(id = R.id.toCarTimeRel)
	private RelativeLayout toCarTimeRel;
	@ViewInject(id = R.id.terminal)
	private RelativeLayout terminal;
	@ViewInject(id = R.id.hzValue)
	private TextView hzValue;
	@ViewInject(id = R.id.toCarTimeValue)
	private TextView toCarTimeValue;
	@ViewInject(id = R.id.air_tab)
	private RadioGroup air_tab;
	@ViewInject(id = R.id.add)
	private Button add;
	@ViewInject(id = R.id.numbValue)
	private Button numbValue;
	@ViewInject(id = R.id.reduction)
	private Button reduction;
	@ViewInject(id = R.id.cars)
	private RelativeLayout cars;
	@ViewInject(id = R.id.iv_head)
	private TextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.selectAddress)
	private RelativeLayout selectAddress;
	@ViewInject(id = R.id.addressValue)
	private TextView addressValue;
	@ViewInject(id = R.id.carNumber)
	private TextView carNumber;
	@ViewInject(id = R.id.valuation)
	private Button valuation;
	/**
	 * Vehicle types from the last VehType response; pager page i shows entry i, so every read
	 * indexes it with mPager.getCurrentItem().
	 */
	private ArrayList<CarModelEntity> arrayList;
	/**
	 * Station list from the last sysSpot response, kept so the index picked in the popup maps back
	 * to its entity.
	 */
	private ArrayList<DialogEntity> arrayList2;
	/**
	 * Address picked on the address screen; its coordinates are one end of the route and of the
	 * fare request.
	 */
	private MyNearEntity startNear;
	/**
	 * Station picked from the popup; it is set together with the hzValue text, which the estimate
	 * button checks before this is used.
	 */
	private DialogEntity stopDet;
	private RoutePlanSearch search = null;
	// 车辆信息
	@ViewInject(id = R.id.fname)
	private TextView fname;
	@ViewInject(id = R.id.time)
	private TextView time;
	@ViewInject(id = R.id.fmodel)
	private TextView fmodel;
	@ViewInject(id = R.id.price)
	private TextView price;
	@ViewInject(id = R.id.numBer)
	private TextView numBer;
	@ViewInject(id = R.id.scd)
	private TextView scd;
	private List<String> listSpinner = new ArrayList<String>();
	private ArrayAdapter<String> adapterSpinner;
	/**
	 * Seat capacity of the selected vehicle type; the add and minus buttons move the seat total by
	 * this step, e.g. capacity 4 with 2 vehicles shows 8, and add gives 3 vehicles and 12.
	 */
	private int number;
	@ViewInject(id = R.id.fixed_price_Layout)
	private RelativeLayout fixed_price_Layout;
	@ViewInject(id = R.id.fixed_price_editText)
	private EditText fixed_price_editText;// 一口价的金额
	private boolean isFixed = false;// 是否是一口价订单
	@ViewInject(id = R.id.tab_1)
	private RadioButton tab_1;
	@ViewInject(id = R.id.tab_2)
	private RadioButton tab_2;
	/**
	 * Last season rate taken from a seasonRate response by getDiscount.
	 */
	private double dbDiscount;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transport_tation);
		title_right_spinner.setVisibility(View.VISIBLE);
		// The spinner options depend on the first stored user's Fstype: only "2" adds the
		// fixed-price option and keeps the spinner shown, while no user, "0" or "1" give the meter
		// option alone and hide it; any other value leaves the list empty with the spinner still
		// visible.
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		// 0、公车私用 1、个人 2、公司
		if (list.size() == 0) {// 公车私用
			listSpinner.add("打表");
			title_right_spinner.setVisibility(View.GONE);
		} else if (list.get(0).getFstype().equals("0")) {// 公车私用
			listSpinner.add("打表");
			title_right_spinner.setVisibility(View.GONE);
		} else if (list.get(0).getFstype().equals("1")) {// 个人
			listSpinner.add("打表");
			title_right_spinner.setVisibility(View.GONE);
		} else if (list.get(0).getFstype().equals("2")) {// 公车公用
			listSpinner.add("打表");
			listSpinner.add("一口价");
			title_right_spinner.setVisibility(View.VISIBLE);
		}
		adapterSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item,
				listSpinner);
		adapterSpinner
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_right_spinner.setAdapter(adapterSpinner);
	}

	// 接送站
	public void getTransportTransportation(final int fid,
			final String listDate) {
		// Requests the vehicle types for service fid (3 or 4 from the tabs) and rebuilds the
		// pager; listDate is used only for the season rate when the first type is not class 1.
		// Fstype is sent as the stored user's type, "0" when no user is stored, and not at all for
		// any other value.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("fid", fid + "");
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		// 0、公车私用 1、个人 2、公司
		if (list.size() == 0) {// 公车私用
			ajaxParams.put("Fstype", "0");
		} else if (list.get(0).getFstype().equals("0")) {// 公车私用
			ajaxParams.put("Fstype", "0");
		} else if (list.get(0).getFstype().equals("1")) {// 个人
			ajaxParams.put("Fstype", "1");
		} else if (list.get(0).getFstype().equals("2")) {// 公车公用
			ajaxParams.put("Fstype", "2");
		}
		// onSuccess casts the result to a CarModelEntity list, matching the class passed as the
		// last argument.
		FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=VehType", ajaxParams,
				new SimpleFzHttpListener(this) {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						arrayList = (ArrayList<CarModelEntity>) t;
						// Titles are filled only for class 1 and class 2 types; any other class
						// leaves a null title at its index.
						TITLES = new String[arrayList.size()];
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).getFclass() == 1) {
								TITLES[i] = arrayList.get(i).getFname();
							} else if (arrayList.get(i).getFclass() == 2) {
								TITLES[i] = arrayList.get(i).getFname();
							}
						}
						// Assumes the response holds at least one vehicle type. Index 0 is read
						// without a size check: setAdapter below shows the new list from page 0, so
						// the page index of the list shown before this reload is not used.
						if (arrayList.get(0).getFclass() != 1) {
							getDiscount(listDate);
						}
						// For fid 3 the address field is labelled as the drop-off place and for
						// fid 4 as the pick-up place; the same field and startNear hold it in both
						// cases.
						if (fid == 3) {
							scd.setText("下车地");
							addressValue.setHint("请选择下车地点");
						} else if (fid == 4) {
							scd.setText("上车地");
							addressValue.setHint("请选择上车地点");
						}
						fname.setText(arrayList.get(0).getFname());
						time.setText("含4小时50公里");
						fmodel.setText(arrayList.get(0).getFmodel());
						// The base price is shown first; when a season rate was requested above,
						// its response overwrites this with the discounted value.
						price.setText(arrayList.get(0).getFbasePrice() + "");
						numBer.setText("x" + arrayList.get(0).getFmaxpaxcount()
								+ "");
						// Seat total is capacity times the vehicle count on the button, e.g. 5
						// seats and 2 vehicles give 10; number keeps the capacity for the add and
						// minus steps.
						carNumber
								.setText(arrayList.get(0).getFmaxpaxcount()
										* Integer.parseInt(numbValue.getText().toString()) + "");
						number = arrayList.get(0).getFmaxpaxcount();
						// Picks an icon per type by fid; fid 11 or any id outside 1 to 12 leaves 0
						// in the array, which MyPagerAdapter receives as is.
						int[] bit = new int[arrayList.size()];
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).getFid() == 1) {
								bit[i] = R.drawable.v1;
							} else if (arrayList.get(i).getFid() == 2) {
								bit[i] = R.drawable.v2;
							} else if (arrayList.get(i).getFid() == 3) {
								bit[i] = R.drawable.v3;
							} else if (arrayList.get(i).getFid() == 4) {
								bit[i] = R.drawable.v4;
							} else if (arrayList.get(i).getFid() == 5) {
								bit[i] = R.drawable.v5;
							} else if (arrayList.get(i).getFid() == 6) {
								bit[i] = R.drawable.v6;
							} else if (arrayList.get(i).getFid() == 7) {
								bit[i] = R.drawable.v7;
							} else if (arrayList.get(i).getFid() == 8) {
								bit[i] = R.drawable.v8;
							} else if (arrayList.get(i).getFid() == 9) {
								bit[i] = R.drawable.v9;
							} else if (arrayList.get(i).getFid() == 10) {
								bit[i] = R.drawable.v10;
							} else if (arrayList.get(i).getFid() == 12) {
								bit[i] = R.drawable.v12;
							}
						}
						adapter = new MyPagerAdapter(
								getSupportFragmentManager(), TITLES, bit);
						mPager.setAdapter(adapter);
						tabs.setViewPager(mPager);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				}, CarModelEntity.class);
	}

	// 选择用车时间后按日期刷新折扣价
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SelectTimeUtil is given this handler; any message re-fetches the season rate for the
			// current type, taking the first ten characters of the shown time as the date. It
			// skips class 1 types and does nothing before a vehicle list has loaded.
			if (arrayList != null && arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
				getDiscount(toCarTimeValue.getText().toString()
						.substring(0, 10));
			}
		}
	};

	// 日期
	public void getDiscount(String date) {
		// Posts the date to seasonRate and reprices the current vehicle on success; onStart,
		// onLoading and onFailure do nothing, so a failed request leaves the earlier price on
		// screen.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("fdate", date);
		FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=seasonRate", ajaxParams,
				new FzHttpListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object t) {
						// Only the first rate in the response is used.
						ArrayList<DiscountEntity> getListDiscount = (ArrayList<DiscountEntity>) t;
						dbDiscount = getListDiscount.get(0).getFseasonrate();
						// Price is base times rate over ten, rounded, then the cast value times
						// ten: base 380 and rate 0.85 give 32.3, rounded to 32, shown as 320. The
						// page current when the response arrives is repriced, which may differ
						// from the page that asked.
						double gw = Math.round(arrayList
								.get(mPager.getCurrentItem()).getFbasePrice()
								* dbDiscount / 10);
						int pi = (int) gw * 10;
						price.setText(pi + "");
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

					}
				}, DiscountEntity.class);
	}

	@Override
	protected void initView() {
		// mPager and tabs are looked up before the first vehicle load (service 3, today's date)
		// starts, since its callback sets their adapter.
		super.initView();
		title.setText("接送站");
		iv_head.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.atp_pager);
		mPager.setOnTouchListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// 接站
		getTransportTransportation(3, new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()));
		terminal.setOnClickListener(this);
		selectAddress.setOnClickListener(this);
		toCarTimeRel.setOnClickListener(this);
		reduction.setOnClickListener(this);
		add.setOnClickListener(this);
		valuation.setOnClickListener(this);
		title_right_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is meter mode: the vehicle count row shows and the button
						// estimates. Position 1 is fixed price: the count hides, the amount field
						// shows, and the later requests send one vehicle and the entered amount.
						switch (position) {
						case 0:
							cars.setVisibility(View.VISIBLE);
							valuation.setText("估价");
							fixed_price_Layout.setVisibility(View.GONE);
							isFixed = false;
							break;
						case 1:
							cars.setVisibility(View.GONE);
							valuation.setText("提交");
							fixed_price_Layout.setVisibility(View.VISIBLE);
							isFixed = true;
							break;
						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// 1、个人 2、公司
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		// Company users start in fixed-price mode; the listener is attached first so this
		// selection reaches it.
		if (list.size() != 0 && list.get(0).getFstype().equals("2")) {// 公司
			title_right_spinner.setSelection(1, true);
		}

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			// Refreshes the card for the page now current, read from mPager rather than the
			// position argument. Non-class-1 types are repriced by season rate for the chosen
			// date, or for today when no time is set; class 1 types show the base price. The seat
			// total is recomputed from the new capacity and the current vehicle count.
			public void onPageSelected(int position) {
				if (arrayList.get(mPager.getCurrentItem()).getFclass() == 1) {
					fname.setText(arrayList.get(mPager.getCurrentItem())
							.getFname());
				} else if (arrayList.get(mPager.getCurrentItem()).getFclass() == 2) {
					fname.setText(arrayList.get(mPager.getCurrentItem())
							.getFname());
				}
				if (arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
					if (toCarTimeValue.getText().toString().equals("")) {
						getDiscount(new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date()));
					} else {
						getDiscount(toCarTimeValue.getText().toString()
								.substring(0, 10));
					}
				} else {
					price.setText(arrayList.get(mPager.getCurrentItem())
							.getFbasePrice() + "");
				}
				fmodel.setText(arrayList.get(mPager.getCurrentItem())
						.getFmodel());
				numBer.setText("x"
						+ arrayList.get(mPager.getCurrentItem()).getFmaxpaxcount()
						+ "");
				number = arrayList.get(mPager.getCurrentItem())
						.getFmaxpaxcount();
				carNumber.setText(arrayList.get(mPager.getCurrentItem())
						.getFmaxpaxcount()
						* Integer.parseInt(numbValue.getText().toString())
						+ "");
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
		air_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs reloads the vehicle list with today's date even when a time has
				// been chosen; the picked station and address are kept.
				if (checkedId == tab_1.getId()) {
					getTransportTransportation(3, new SimpleDateFormat(
							"yyyy-MM-dd").format(new Date()));
				} else if (checkedId == tab_2.getId()) {
					getTransportTransportation(4, new SimpleDateFormat(
							"yyyy-MM-dd").format(new Date()));
				}
			}
		});
		// The search lives until onDestroy releases it, and its driving results come back to this
		// activity.
		search = RoutePlanSearch.newInstance();
		// 获取驾车线路搜索结果的监听器
		search.setOnGetRoutePlanResultListener(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		ViewPager vf = (ViewPager) v;
		// While a finger is down or moving, the pager asks enclosing views not to intercept its
		// touches; ACTION_UP lifts that. Returning false still lets the pager handle the event
		// itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			vf.requestDisallowInterceptTouchEvent(false);
		} else {
			vf.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	// 返回地址
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 4 carries the picked MyNearEntity in the isValue extra; the request code is
		// not checked. On tab 2 with SystemParams.FLocalOnly set to "1", a place whose city
		// differs from FLocalCityName is refused with a toast and the earlier address kept;
		// otherwise the text and startNear are replaced together. Result code 20 closes this
		// screen.
		if (resultCode == 4) {
			if (tab_2.isChecked()) {
				if (SystemParams.FLocalOnly.equals("1")) {
					if (SystemParams.FLocalCityName.equals(((MyNearEntity) intent
							.getSerializableExtra("isValue")).getCitys())) {
						startNear = (MyNearEntity) intent
								.getSerializableExtra("isValue");
						addressValue.setText(((MyNearEntity) intent
								.getSerializableExtra("isValue")).getFname());
					} else {
						ToastUtils.showLongToast("抱歉，暂不提供上车地点在"
								+ SystemParams.FLocalCityName + "区域以外的服务。");
					}
				} else {
					addressValue.setText(((MyNearEntity) intent
							.getSerializableExtra("isValue")).getFname());
					startNear = (MyNearEntity) intent
							.getSerializableExtra("isValue");
				}
			} else {
				addressValue.setText(((MyNearEntity) intent
						.getSerializableExtra("isValue")).getFname());
				startNear = (MyNearEntity) intent
						.getSerializableExtra("isValue");
			}
		} else if (resultCode == 20) {
			finish();
		}
	}

	protected boolean ErrorTip(String message, TextView view) {
		// Shows the message, then shakes and focuses the field when one is given; it always
		// returns false, and the callers here ignore the result.
		ToastUtils.showShortToast(message);
		if (view != null) {
			Utils.startShakeAnim(this, view);
			view.requestFocus();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.terminal:
			// Loads the train station list each time the station row is tapped and shows it as a
			// popup; the picked index sets both the label and stopDet from the same position.
			AjaxParams params1 = new AjaxParams();
			params1.put("type", "train");
			FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=sysSpot", params1,
					new SimpleFzHttpListener(this) {
						public void onSuccess(Object t) {
							super.onSuccess(t);
							arrayList2 = (ArrayList<DialogEntity>) t;
							final String[] otherTitles = new String[arrayList2
									.size()];
							for (int i = 0; i < arrayList2.size(); i++) {
								otherTitles[i] = arrayList2.get(i).getFname();
							}
							FzPopupWindow fPopupWindow = new FzPopupWindow(
									TransportTationActivity.this,
									otherTitles,
									new FzPopupWindow.OnMenuClicktListener() {
										@Override
										public void onOtherButtonClick(
												FzPopupWindow actionSheet,
												int index) {
											hzValue
													.setText(otherTitles[index]);
											stopDet = arrayList2.get(index);
										}

										@Override
										public void onDismiss(
												FzPopupWindow actionSheet,
												boolean isCancel) {

										}
									}, R.style.PopupWindowStyle);
							fPopupWindow.show();
						}
					}, DialogEntity.class);
			break;
		case R.id.selectAddress:
			Intent intent1 = new Intent(getApplicationContext(),
					AddressChooseActivity.class);
			intent1.putExtra("key", "Transport");
			// The picked address comes back through onActivityResult.
			startActivityForResult(intent1, 1);
			break;
		case R.id.toCarTimeRel:
			// The picker is given toCarTimeValue and handler; handleMessage above refreshes the
			// rate from that view's text.
			new SelectTimeUtil(toCarTimeValue, this, handler)
					.showDateTimePicker();
			break;
		case R.id.reduction:
			// The count never drops below one; each step moves the seat total by number, e.g. 3
			// vehicles at 4 seats (12) become 2 and 8.
			if (Integer.parseInt(numbValue.getText().toString()) == 1) {
				ToastUtils.showLongToast("不能少于一辆");
			} else {
				numbValue.setText((Integer.parseInt(numbValue.getText()
						.toString()) - 1)
						+ "");
				carNumber.setText((Integer.parseInt(carNumber.getText()
						.toString()) - number)
						+ "");
			}
			break;
		case R.id.add:// 加
			numbValue.setText((Integer.parseInt(numbValue.getText().toString()) + 1)
					+ "");
			carNumber.setText((Integer.parseInt(carNumber.getText().toString()) + number)
					+ "");
			break;
		case R.id.valuation:
			// Checks run in order and stop at the first failure. The text checks stand in for the
			// entities, since hzValue is set with stopDet and addressValue with startNear. Fixed
			// mode needs an amount above 1.
			if (hzValue.getText().toString().equals("")) {
				ErrorTip("请选择火车站", hzValue);
			} else if (addressValue.getText().toString().equals("")) {
				ErrorTip("请选择上车地址", addressValue);
			} else if (toCarTimeValue.getText().toString().equals("")) {
				ErrorTip("请选择用车时间", toCarTimeValue);
			} else if (isFixed
					&& (fixed_price_editText.getText().toString().equals("") || Integer
							.parseInt(fixed_price_editText.getText().toString()) <= 1)) {
				Toast.makeText(getApplicationContext(), "请输入正确的一口价金额",
						Toast.LENGTH_SHORT).show();
			} else {
				LatLng p1 = new LatLng(startNear.getFpointy(),
						startNear.getFpointx());
				LatLng p2 = new LatLng(stopDet.getFpointy(),
						stopDet.getFpointx());
				// The route runs from the station (stopDet) to the chosen address (startNear) on
				// both tabs; LatLng takes latitude first, so fpointy goes in as latitude and
				// fpointx as longitude.
				PlanNode stNode = PlanNode.withLocation(p2);
				PlanNode enNode = PlanNode.withLocation(p1);
				search.drivingSearch((new DrivingRoutePlanOption()).from(
						stNode).to(enNode));
			}
			break;
		}
	}

	@Override
	public void onGetDrivingRouteResult(final DrivingRouteResult result) {
		// A null result or any error stops here with a toast, so the block below runs only for
		// NO_ERROR.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(TransportTationActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			AjaxParams params = new AjaxParams();
			params.put("fspointx", startNear.getFpointx() + "");// 起点x
			params.put("fspointy", startNear.getFpointy() + "");// 起点y
			params.put("fepointx", stopDet.getFpointx() + "");// 终点x
			params.put("fepointy", stopDet.getFpointy() + "");// 终点y
			// Tab 1 sends service 3 and otherwise 4, the same ids used to load the vehicle list.
			if (tab_1.isChecked()) {
				params.put("fotid", 3 + "");// 接站
			} else {
				params.put("fotid", 4 + "");// 送站
			}
			params.put("fvtid", arrayList.get(mPager.getCurrentItem()).getFid()
					+ "");// 用车类型
			params.put("fdate", toCarTimeValue.getText().toString());// 用车时间
			if (isFixed) {
				params.put("fvehqty", 1 + "");
			} else {
				params.put("fvehqty", numbValue.getText().toString());// 客户车辆数
			}
			params.put("fbaseqty", 1 + "");// 用车租期
			// The first route's distance divided by 1000 is sent as the expected kilometres.
			params.put("fpredictkilos",
					(result.getRouteLines().get(0).getDistance() / 1000)
							+ "");// 预计里程
			List<UserInfoEntity> list = FinalDb.create(
					getApplicationContext()).findAll(UserInfoEntity.class);
			// fptype: no stored user or any case not below gives 1 with amount 0, Fstype "1" gives
			// 2 with amount 0, and Fstype "2" in fixed mode gives 3 with the typed amount.
			if (list.size() == 0) {
				params.put("fptype", "1");// 默认
				params.put("ffixedamt", 0 + "");// 一口价金额
			} else if (list.get(0).getFstype().equals("1")) {// 1、个人
				params.put("fptype", "2");
				params.put("ffixedamt", 0 + "");// 一口价金额
			} else if (list.get(0).getFstype().equals("2")
					&& isFixed) {// 2、公司
				params.put("fptype", "3");// 一口价
				params.put("ffixedamt", fixed_price_editText.getText()
						.toString());// 一口价金额
			} else {
				params.put("fptype", "1");// 默认
				params.put("ffixedamt", 0 + "");// 一口价金额
			}
			Log.e("params", "params----->"
					+ params.toString());
			// On success the estimate and booking details go to EvaluateDetailsActivtiy, started
			// for a result so its reply reaches onActivityResult, where code 20 also closes this
			// screen.
			FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=NOSFee", params,
					new SimpleFzHttpListener(this) {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The bean repeats the request values, read again from the views at
							// response time, plus display names for the type and both ends.
							CarRrentalBean bean = new CarRrentalBean();
							if (tab_1.isChecked()) {
								bean.setFotid(3); // 接站
							} else {
								bean.setFotid(4); // 送站
							}
							bean.setFpredictkilos(
									result.getRouteLines().get(0).getDistance() / 1000); // 预计里程
							bean.setFvtid(arrayList.get(mPager.getCurrentItem())
									.getFid());// 用车类型
							// 使用方式
							if (tab_1.isChecked()) {
								bean.setUseCarType("接站");
							} else {
								bean.setUseCarType("送站");
							}
							bean.setCarType(arrayList.get(mPager
									.getCurrentItem()).getFname());// 用车类型名称
							bean.setStartAdd(startNear.getFname()); // 起点地址
							bean.setEndAdd(stopDet.getFname());// 终点地址
							bean.setUseCarTime(toCarTimeValue.getText()
									.toString()); // 用车时间
							bean.setUseDays("1");
							if (isFixed) {
								bean.setUseNumber("1");
							} else {
								bean.setUseNumber(numbValue.getText()
										.toString());
							}
							bean.setDesc("111");
							bean.setStartx(startNear.getFpointx()); // 起点X坐标
							bean.setStarty(startNear.getFpointy()); // 起点Y坐标
							bean.setStopx(stopDet.getFpointx()); // 终点X坐标
							bean.setStopy(stopDet.getFpointy()); // 终点Y坐标
							// Only the first estimate in the response is passed on.
							EvaluateResultEntity erl = ((ArrayList<EvaluateResultEntity>) t)
									.get(0);
							Intent intent = new Intent(getApplicationContext(),
									EvaluateDetailsActivtiy.class);
							intent.putExtra("EvaluateResult", erl);
							intent.putExtra("cx", arrayList
									.get(mPager.getCurrentItem()));
							intent.putExtra("bean", bean);
							if (isFixed) {
								intent.putExtra("isFixedPrice", true);
							}
							// The amount is read again because the field can change while the
							// request runs; an empty amount shows a toast and the estimate screen
							// does not open.
							if (isFixed) {
								if (fixed_price_editText.getText().toString()
										.equals("")) {
									Toast.makeText(
											TransportTationActivity.this,
											"请输入一口价的金额", Toast.LENGTH_SHORT)
											.show();
									return;
								}
								intent.putExtra("fixed_priceValue",
										fixed_price_editText.getText()
												.toString());
							}
							startActivityForResult(intent, 1);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					}, EvaluateResultEntity.class);
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		title_right_spinner.setVisibility(View.GONE);
		// Releases the route search created in initView.
		search.destroy();
	}
}
