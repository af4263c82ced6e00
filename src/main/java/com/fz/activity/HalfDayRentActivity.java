/*
 * Runs the booking form for half-day, full-day, multi-day and immediate rentals, with the "isType"
 * intent extra deciding the title, the getType flag and the service id used to load car models.
 * initView posts for the car-model list, builds the tab pager from the reply and shows each
 * model's base price or its season-discounted price via getDiscount, while the spinner toggles
 * isFixed between metered and fixed-price modes. Pickup and drop-off places come back from
 * AddressChooseActivity into nearStart and nearStop; the pickup time comes from SelectTimeUtil,
 * whose handler message refreshes the discount. okBtn validates the form and starts a driving
 * route search, and onGetDrivingRouteResult posts the trip with its distance for a fee estimate
 * before opening EvaluateDetailsActivtiy. The first stored UserInfoEntity's Fstype decides which
 * pricing modes are offered and which price type is sent.
 */
package com.fz.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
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
import com.fz.bean.DiscountEntity;
import com.fz.bean.EvaluateResultEntity;
import com.fz.bean.MyNearEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.util.SelectTimeUtil;
import com.fz.util.SystemParams;
import com.fz.util.Utils;
import com.fz.utils.ToastUtils;
import com.fz.view.PagerSlidingTabStrip;
import com.fz.youtu.R;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Listens for driving-route results from the route planner and for touches on the car-model pager.
 */
public class HalfDayRentActivity extends YtActivity implements
		OnGetRoutePlanResultListener, View.OnTouchListener {

	/**
	 * Created and bound to this activity in initView; released in onDestroy.
	 */
	private RoutePlanSearch search = null;

	@ViewInject(id = R.id.iv_head)
	private TextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;

	@ViewInject(id = R.id.toCarRel)
	private RelativeLayout toCarRel;
	@ViewInject(id = R.id.aboardADDValue)
	private TextView aboardADDValue;

	@ViewInject(id = R.id.toCarTimeRel)
	private RelativeLayout toCarTimeRel;
	@ViewInject(id = R.id.toCarTimeValue)
	private TextView toCarTimeValue;

	@ViewInject(id = R.id.destinationRel)
	private RelativeLayout destinationRel;
	@ViewInject(id = R.id.destinationValue)
	private TextView destinationValue;

	/**
	 * Car-count stepper: numbValue's text holds the number of cars, which never drops below one.
	 */
	@ViewInject(id = R.id.reduction)
	private Button reduction;
	@ViewInject(id = R.id.numbValue)
	private Button numbValue;
	@ViewInject(id = R.id.add)
	private Button add;

	/**
	 * Day-count stepper, visible only for 多日租; numbValue1's text holds the number of days.
	 */
	@ViewInject(id = R.id.reduction1)
	private Button reduction1;
	@ViewInject(id = R.id.numbValue1)
	private Button numbValue1;
	@ViewInject(id = R.id.add1)
	private Button add1;
	@ViewInject(id = R.id.okBtn)
	private Button okBtn;
	/**
	 * Shown only when isType is 多日租.
	 */
	@ViewInject(id = R.id.days)
	private RelativeLayout days;
	/**
	 * Reads 最低消费 for immediate use and 套餐 for every other type.
	 */
	@ViewInject(id = R.id.tc)
	private TextView tc;
	/**
	 * Car-count row, hidden in fixed-price mode, where the quantity is always sent as one.
	 */
	@ViewInject(id = R.id.cars)
	private RelativeLayout cars;
	@ViewInject(id = R.id.price)
	private TextView price;
	/**
	 * Shows "x" followed by the selected model's maximum passenger count.
	 */
	@ViewInject(id = R.id.numBer)
	private TextView numBer;
	/**
	 * Total seats, which is the model's passenger count times the car count, kept in step by the
	 * add and reduction buttons.
	 */
	@ViewInject(id = R.id.carNumber)
	private TextView carNumber;
	/**
	 * Included hours and kilometres, chosen by getType.
	 */
	@ViewInject(id = R.id.time)
	private TextView time;

	// 车辆类型
	@ViewInject(id = R.id.fname)
	private TextView fname;
	@ViewInject(id = R.id.fmodel)
	private TextView fmodel;

	@ViewInject(id = R.id.toCarTimeValue_img)
	private ImageView toCarTimeValue_img;

	/**
	 * Pickup time worked out for immediate use when the fee is requested, then reused as the use
	 * time in the booking bean.
	 */
	private String nowTimeStr;
	// 判断从哪来的，
	private int getType;
	/**
	 * 数据源
	 */
	private ArrayList<CarModelEntity> arrayList;
	/**
	 * Set from the rental type in initView: 1 half day, 2 full day, 3 multi-day, 4 immediate; any
	 * other type leaves it 0.
	 */
	private double getDiscount;

	private PagerSlidingTabStrip tabs;
	private ViewPager mPager;
	private String[] TITLES;
	private MyPagerAdapter adapter;
	/**
	 * Pickup place from onActivityResult; its coordinates feed the route search and fee request.
	 */
	private MyNearEntity nearStart;
	/**
	 * Drop-off place from onActivityResult.
	 */
	private MyNearEntity nearStop;

	/**
	 * Passenger count of the shown model, used as the step when carNumber changes with the car
	 * count.
	 */
	private int number;

	// 算价方式
	@ViewInject(id = R.id.title_right_spinner)
	private Spinner title_right_spinner;
	private ArrayAdapter<String> adapterSpinner;
	/**
	 * Pricing options for the spinner; position 0 is metered and position 1, when present, is
	 * fixed price.
	 */
	private List<String> listSpinner = new ArrayList<String>();
	@ViewInject(id = R.id.fixed_price_editText)
	private EditText fixed_price_editText;

	@ViewInject(id = R.id.fixed_price_Layout)
	private RelativeLayout fixed_price_Layout;

	/**
	 * Options come from the first stored user's Fstype: no record, "0" or "1" give only metered
	 * pricing with the spinner hidden, "2" adds the fixed-price option and shows it, and any other
	 * value adds nothing and leaves the spinner visible.
	 */
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.half_day_rent_activity);
		// 算价方式
		title_right_spinner.setVisibility(View.VISIBLE);
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		// 判断APP类型
		if (list.size() == 0) {
			listSpinner.add("打表");
			title_right_spinner.setVisibility(View.GONE);
		} else {
			if (list.get(0).getFstype().equals("0")) {
				listSpinner.add("打表");
				title_right_spinner.setVisibility(View.GONE);
			} else if (list.get(0).getFstype().equals("1")) {
				listSpinner.add("打表");
				title_right_spinner.setVisibility(View.GONE);
			} else if (list.get(0).getFstype().equals("2")) {
				listSpinner.add("打表");
				listSpinner.add("一口价");
				title_right_spinner.setVisibility(View.VISIBLE);
			}
		}
		// 声明一个ArrayAdapter，封装数据，并将数据放入适配器;用来在界面上显示要展示的内容，该对象第一个参数为上下文，第二个参数为spinner的展示样式（试试android.R.layout.simple_spinner_item），第三个就是数据源
		adapterSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item,
				listSpinner);
		// 第二个参数为 设置下拉框的样式也就是点击后弹出的方框
		adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器与spinner关联
		title_right_spinner.setAdapter(adapterSpinner);
	}

	/**
	 * While a finger is down the pager asks its parents not to intercept, so horizontal swipes
	 * stay with it; lifting the finger hands control back. Returning false lets the pager still
	 * handle the event itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewPager vf = (ViewPager) v;
		if (event.getAction() == MotionEvent.ACTION_UP)
			vf.requestDisallowInterceptTouchEvent(false);
		else
			vf.requestDisallowInterceptTouchEvent(true);
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText(getIntent().getStringExtra("isType"));
		// Only multi-day rentals show the day counter.
		if (getIntent().getStringExtra("isType").equals("多日租")) {
			days.setVisibility(View.VISIBLE);
			toCarTimeValue_img.setVisibility(View.VISIBLE);
			toCarTimeValue.setHint("请选择上车时间");
			toCarTimeRel.setOnClickListener(this);
		}
		// Immediate use has no time picker: the field shows a fixed 即时 label, which also lets the
		// empty-time check on okBtn pass. Every other type, multi-day included, makes the time row
		// clickable.
		if (getIntent().getStringExtra("isType").equals("即时用车")) {
			tc.setText("最低消费");
			toCarTimeValue_img.setVisibility(View.GONE);
			toCarTimeValue.setTextColor(Color.BLACK);
			toCarTimeValue.setText("            即时");
		} else {
			tc.setText("套餐");
			// 箭头
			toCarTimeValue_img.setVisibility(View.VISIBLE);
			toCarTimeValue.setHint("请选择上车时间");
			toCarTimeRel.setOnClickListener(this);
		}

		iv_head.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.atp_pager);
		mPager.setOnTouchListener(HalfDayRentActivity.this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		toCarRel.setOnClickListener(this);
		destinationRel.setOnClickListener(this);
		reduction.setOnClickListener(this);
		add.setOnClickListener(this);
		reduction1.setOnClickListener(this);
		add1.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		// 初始化搜索模块，注册事件监听
		search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);

		title_right_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is metered pricing with the car count and an 估价 button; position 1 is
				// fixed price with the amount field and a 提交 button. isFixed records the choice
				// for validation and the fee request.
				switch (position) {
				case 0:
					cars.setVisibility(View.VISIBLE);
					okBtn.setText("估价");
					fixed_price_Layout.setVisibility(View.GONE);
					isFixed = false;
					break;
				case 1:
					cars.setVisibility(View.GONE);
					okBtn.setText("提交");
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

		// Users of Fstype "2" start in fixed-price mode, as this selection drives the listener
		// above.
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		if (list.size() != 0) {
			if (list.get(0).getFstype().equals("2")) {
				title_right_spinner.setSelection(1, true);
			}
		}

		// Reads the model from mPager.getCurrentItem() rather than the position argument, and
		// needs arrayList to have arrived already.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				/*
				 * getType 作为标记，判断从那个页面来
				 */
				if (arrayList.get(mPager.getCurrentItem()).getFclass() == 1) {
					fname.setText(arrayList.get(mPager.getCurrentItem())
							.getFname());
				} else if (arrayList.get(mPager.getCurrentItem()).getFclass() == 2) {
					fname.setText(arrayList.get(mPager.getCurrentItem())
							.getFname());
				}

				// Models whose fclass is not 1 get a season-discounted price fetched for the
				// pickup date; class 1 models show their base price as is.
				if (arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {

					// 即时用车显示的是“即时”，按今天取折扣
					if (toCarTimeValue.getText().toString().equals("") || getType == 4) {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						getDiscount(format.format(new Date()));
					} else {
						getDiscount(toCarTimeValue.getText().toString()
								.substring(0, 10));
					}

				} else {
					// 添加价格
					price.setText(arrayList.get(mPager.getCurrentItem())
							.getFbasePrice() + "");
				}
				if (getType == 4) {

					time.setText("含4小时50公里");
				}

				fmodel.setText(arrayList.get(mPager.getCurrentItem())
						.getFmodel());
				numBer.setText("x" + arrayList.get(mPager.getCurrentItem())
						.getFmaxpaxcount());
				number = arrayList.get(mPager.getCurrentItem())
						.getFmaxpaxcount();

				// Recomputed for the new model, e.g. a 5-seat model with numbValue 2 shows 10.
				carNumber.setText(arrayList.get(mPager.getCurrentItem())
						.getFmaxpaxcount()
						* Integer.parseInt(numbValue.getText().toString())
						+ "");

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		/**
		 * @描述 解析车型表和条件查询
		 */
		if (getIntent().getStringExtra("isType").equals("多日租")) {
			getType = 3;
			getHalfDayResult(7,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		} else if (getIntent().getStringExtra("isType").equals("半日租")) {
			getType = 1;
			getHalfDayResult(5,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		} else if (getIntent().getStringExtra("isType").equals("全日租")) {
			getType = 2;
			getHalfDayResult(6,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		} else if (getIntent().getStringExtra("isType").equals("即时用车")) {
			getType = 4;
			getHalfDayResult(8,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
	}

	/**
	 * 营运车型公共费率接口
	 * 
	 */

	private double dbDiscount;
	/**
	 * True in fixed-price mode; it decides validation, the quantity sent, the price type and the
	 * extras passed on.
	 */
	private boolean isFixed = false;

	/**
	 * Posts the date for the season rate, takes the first entry's fseasonrate and shows the
	 * current model's base price times that rate, rounded to the nearest ten. For example, base
	 * 300 and rate 0.95 give 28.5, which rounds to 29 and shows 290. A failed request leaves the
	 * price as it was.
	 */
	public void getDiscount(String date) {
		AjaxParams params = new AjaxParams();
		params.put("fdate", date);
		FzHttpRequest.getInstance().post(
				"https://rental-api.example:2014/api.ashx?action=seasonRate",
				params,
				new FzHttpListener<ArrayList<DiscountEntity>>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ArrayList<DiscountEntity> t) {
						dbDiscount = t.get(0).getFseasonrate();
						// 打表

						double gw = Math
								.round(arrayList
										.get(mPager.getCurrentItem())
										.getFbasePrice()
										* dbDiscount
										/ 10);

						price.setText((int) gw * 10 + "");
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg) {
					}

					@Override
					public void onLoading(long count, long current) {
					}
				}, DiscountEntity.class);
	}

	/**
	 * @描述 车型
	 */
	public void getHalfDayResult(int fid, final String date) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("fid", fid + "");
		// 打表，判断APP类型
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		// Sends the stored user's Fstype, or "0" when no user is stored; any other Fstype value
		// sends no Fstype at all.
		if (list.size() == 0) {
			ajaxParams.put("Fstype", "0");
		} else {
			if (list.get(0).getFstype().equals("0")) {
				ajaxParams.put("Fstype", "0");
			} else if (list.get(0).getFstype().equals("1")) {
				ajaxParams.put("Fstype", "1");
			} else if (list.get(0).getFstype().equals("2")) {
				ajaxParams.put("Fstype", "2");
			}
		}
		FzHttpRequest.getInstance().post(
				"https://rental-api.example:2014/api.ashx?action=VehType",
				ajaxParams,new SimpleFzHttpListener<ArrayList<CarModelEntity>>(HalfDayRentActivity.this){

					@Override
					public void onSuccess(ArrayList<CarModelEntity> t) {
						super.onSuccess(t);
						arrayList = t;

						// Tab titles are model names, taken only for fclass 1 or 2.
						TITLES = new String[arrayList.size()];
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).getFclass() == 1) {
								TITLES[i] = arrayList.get(i).getFname();
							} else if (arrayList.get(i).getFclass() == 2) {
								TITLES[i] = arrayList.get(i).getFname();
							}
						}

						fname.setText(arrayList.get(0).getFname());

						// On first load the pager has no adapter yet, so the current item is 0,
						// the first model. The discount reply is asynchronous and overwrites the
						// base price set just below once it arrives.
						if (arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
							getDiscount(date);
						}

						if (getType == 4) {

							time.setText("含4小时50公里");
						} else if (getType == 1) {//半日租

							time.setText("含4小时50公里");
						} else if (getType == 2) {//全日租

							time.setText("含8小时100公里");
						} else if (getType == 3) {//多日租

							time.setText("每日含8小时100公里");
						}

						fmodel.setText(arrayList.get(0).getFmodel());
						price.setText(arrayList.get(mPager.getCurrentItem())
								.getFbasePrice() + "");
						numBer.setText("x" + arrayList.get(0).getFmaxpaxcount());
						carNumber.setText(arrayList.get(0).getFmaxpaxcount()
								+ "");

						number = arrayList.get(0).getFmaxpaxcount();

						// Icon for each model, matched by fid 1 to 10 or 12; any other fid keeps
						// the default 0.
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

						// The strip is bound only after the pager has its adapter, because it
						// reads page titles from that adapter.
						adapter = new MyPagerAdapter(getSupportFragmentManager(),
								TITLES, bit);
						mPager.setAdapter(adapter);
						tabs.setViewPager(mPager);
					
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				},CarModelEntity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// When FLocalOnly is "1", a pickup outside FLocalCityName is refused with a toast and
			// the previous pickup is kept.
			if (SystemParams.FLocalOnly.equals("1")) {//并且只能选择同城市内的车辆
				if (SystemParams.FLocalCityName.equals(((MyNearEntity) data.getSerializableExtra("isValue")).getCitys())) {
					
					aboardADDValue.setText(((MyNearEntity) data
							.getSerializableExtra("isValue")).getFname());
					nearStart = (MyNearEntity) data.getSerializableExtra("isValue");
				}else {
					ToastUtils.showLongToast("抱歉，暂不提供上车地点在"+SystemParams.FLocalCityName+"区域以外的服务。");
				}
			}else {
				aboardADDValue.setText(((MyNearEntity) data.getSerializableExtra("isValue")).getFname());
				nearStart = (MyNearEntity) data.getSerializableExtra("isValue");
			}
		} else if (resultCode == 2) {
			nearStop = (MyNearEntity) data.getSerializableExtra("isValue");
			destinationValue.setText(((MyNearEntity) data
					.getSerializableExtra("isValue")).getFname());
		} else if (resultCode == 20) {
			this.finish();
		}
	}

	/**
	 * Toasts the message, then shakes and focuses the field if one is given. It always returns
	 * false, and the callers ignore that value.
	 */
	protected boolean ErrorTip(String msg, TextView hintView) {
		ToastUtils.showShortToast(msg);
		if (hintView != null) {
			Utils.startShakeAnim(this, hintView);
			hintView.requestFocus();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.toCarTimeRel:

			// The picker writes the chosen time into toCarTimeValue and is given the handler whose
			// messages refresh the season discount.
			new SelectTimeUtil(toCarTimeValue, HalfDayRentActivity.this,handler).showDateTimePicker();

			break;
		case R.id.reduction:

			// Car count stops at one; otherwise both count and seats drop by one car, e.g. 5 seats
			// per car takes 3 cars and 15 seats to 2 cars and 10 seats.
			if (Integer.parseInt(numbValue.getText().toString()) == 1) {
				ToastUtils.showLongToast("不能少于一辆");
			} else {
				numbValue.setText(Integer.parseInt(numbValue.getText()
						.toString()) - 1 + "");
				carNumber.setText(Integer.parseInt(carNumber.getText()
						.toString())
						- number + "");
			}
			break;
		case R.id.add:
			numbValue.setText(Integer.parseInt(numbValue.getText().toString())
					+ 1 + "");
			carNumber.setText(Integer.parseInt(carNumber.getText().toString())
					+ number + "");
			break;
		case R.id.toCarRel:

			// The "DailyRent" key marks the pickup choice; the place comes back through
			// onActivityResult.
			Intent it = new Intent(getApplicationContext(),
					AddressChooseActivity.class);
			it.putExtra("key", "DailyRent");
			startActivityForResult(it, 1);
			break;
		case R.id.reduction1:
			// Day count likewise stops at one.
			if (Integer.parseInt(numbValue1.getText().toString()) == 1) {
				ToastUtils.showLongToast("不能少于一天");
			} else {
				numbValue1.setText(Integer.parseInt(numbValue1.getText()
						.toString()) - 1 + "");
			}
			break;
		case R.id.add1:
			numbValue1.setText(Integer.parseInt(numbValue1.getText().toString())
					+ 1 + "");
			break;
		case R.id.okBtn:

			// Checks run in order (pickup, drop-off, time, then in fixed-price mode a whole-number
			// amount above 1), and the first failure stops the request.
			if (aboardADDValue.getText().toString().equals("")) {
				ErrorTip("请选择上车地址", aboardADDValue);
				return;
			} else if (destinationValue.getText().toString().equals("")) {
				ErrorTip("请选择下车地址", destinationValue);
				return;
			} else if (toCarTimeValue.getText().toString()
					.equals("")) {
				ErrorTip("请选择上车时间", toCarTimeValue);
				return;
			} else if(isFixed) {
				// 一口价
				String fixed_priceStr= fixed_price_editText.getText().toString();
				if (fixed_priceStr.equals("")||Integer.parseInt(fixed_priceStr)<=1) {
					Toast.makeText(getApplicationContext(), "请输入正确的一口价金额", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// LatLng takes latitude first, so fpointy is used as latitude and fpointx as
			// longitude, as the bean comments below also label them.
			LatLng p1 = new LatLng(nearStart.getFpointy(), nearStart.getFpointx());// 起点地址
			LatLng p2 = new LatLng(nearStop.getFpointy(), nearStop.getFpointx());// 终点地址
			PlanNode stNode = PlanNode.withLocation(p1);
			PlanNode enNode = PlanNode.withLocation(p2);
			// Asynchronous: the fee request continues in onGetDrivingRouteResult once the route
			// arrives.
			search.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
					.to(enNode));

			break;
		case R.id.destinationRel:

			Intent intent = new Intent(getApplicationContext(),
					AddressChooseActivity.class);
			// The "DailyRent1" key marks the drop-off choice.
			intent.putExtra("key", "DailyRent1");
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * @功能 获取计价规则
	 */
	@Override
	public void onGetDrivingRouteResult(final DrivingRouteResult result) {
		// Any route error, whether a missing result or any error code, shows a toast and stops
		// here.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(HalfDayRentActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点模糊
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			AjaxParams params = new AjaxParams();
			params.put("fspointx", nearStart.getFpointx() + "");
			params.put("fspointy", nearStart.getFpointy() + "");
			params.put("fepointx", nearStop.getFpointx() + "");
			params.put("fepointy", nearStop.getFpointy() + "");
			// fotid repeats the service ids used for loading models, and fdate is the chosen
			// pickup time.
			if (getIntent().getStringExtra("isType").equals("半日租")) {
				params.put("fotid", "5");
				params.put("fdate", toCarTimeValue.getText().toString());
			} else if (getIntent().getStringExtra("isType").equals("全日租")) {
				params.put("fotid", "6");
				params.put("fdate", toCarTimeValue.getText().toString());
			} else if (getIntent().getStringExtra("isType").equals("多日租")) {
				params.put("fotid", "7");
				params.put("fdate", toCarTimeValue.getText().toString());
			} else if (getIntent().getStringExtra("isType").equals("即时用车")) {
				params.put("fotid", "8");
				// Immediate pickup is now plus ten minutes, rounded down to ten minutes by
				// swapping the last minute digit for 0; 14:37 becomes 14:47 and then 14:40.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Calendar rightNow = Calendar.getInstance();
				rightNow.add(Calendar.MINUTE, 10);
				Date dt = rightNow.getTime();
				nowTimeStr = sDateFormat.format(dt);
				nowTimeStr = nowTimeStr.substring(0,
						nowTimeStr.length() - 1);

				Log.e("-------------------->>>", "-------------------->>>"
						+ nowTimeStr);
				nowTimeStr += "0";
				params.put("fdate", nowTimeStr);
				Log.e("-------------------->>>", "-------------------->>>"
						+ nowTimeStr + "0");
			}

			// Id of the model on the current pager page.
			params.put("fvtid", arrayList.get(mPager.getCurrentItem()).getFid()
					+ "");
			// 一口价默认为1辆
			if (isFixed) {
				params.put("fvehqty", "1");
			} else {
				params.put("fvehqty", numbValue.getText().toString());
			}

			// 写打表
			List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
					.findAll(UserInfoEntity.class);
			if (list.size() == 0) {
				params.put("fptype", "1");// 打表方式
				params.put("ffixedamt", "0");
			} else {
				if (list.get(0).getFstype().equals("1")) {
					params.put("fptype", "2");// 打表方式
					params.put("ffixedamt", "0");
				} else if (list.get(0).getFstype().equals("2") && isFixed) {// 一口价
					params.put("fptype", "3");// 打表方式
					params.put("ffixedamt", fixed_price_editText.getText().toString());
				} else {
					params.put("fptype", "1");// 打表方式
					params.put("ffixedamt", "0");
				}
			}

			// Only multi-day sends the day count as fbaseqty; every other type sends 1.
			if (getIntent().getStringExtra("isType").equals("多日租")) {
				params.put("fbaseqty", numbValue1.getText().toString());
				params.put("fdate", toCarTimeValue.getText().toString());
			} else {
				params.put("fbaseqty", "1");
			}
			// Predicted kilometres come from integer division of the first route's distance, e.g.
			// 12800 becomes 12.
			params.put(
					"fpredictkilos",
					(result.getRouteLines().get(0).getDistance() / 1000) + "");

			System.out.println((result.getRouteLines().get(0).getDistance() / 1000) + "公里");
			Log.e("params", "params----->" + params.toString());

			FzHttpRequest.getInstance().post(
					"https://rental-api.example:2014/api.ashx?action=NOSFee",
					params,new SimpleFzHttpListener<ArrayList<EvaluateResultEntity>>(HalfDayRentActivity.this){

						@Override
						public void onSuccess(ArrayList<EvaluateResultEntity> t) {
							super.onSuccess(t);
	
							// Gathers the trip details that the estimate screen receives along
							// with the first fee result.
							CarRrentalBean bean = new CarRrentalBean();
							bean.setFvtid(arrayList.get(mPager.getCurrentItem()).getFid());
							bean.setFpredictkilos(result.getRouteLines().get(0).getDistance() / 1000);
							bean.setUseCarType(title.getText().toString());
							bean.setCarType(arrayList.get(mPager.getCurrentItem()).getFname());
							bean.setStartAdd(nearStart.getFname());//起点地址
							bean.setEndAdd(nearStop.getFname());//终点地址
							// Decided by the shown title, which initView set from the same isType
							// extra.
							if (title.getText().toString().equals("多日租")) {
								bean.setUseDays(numbValue1.getText().toString());
								bean.setUseCarTime(toCarTimeValue.getText().toString());// 用车时间
							} else {
								bean.setUseDays("1");
							}
							if (getIntent().getStringExtra("isType").equals("半日租")) {
								bean.setFotid(5);//类型
								bean.setUseCarTime(toCarTimeValue.getText().toString());// 用车时间
							} else if (getIntent().getStringExtra("isType").equals("全日租")) {
								bean.setFotid(6);
								bean.setUseCarTime(toCarTimeValue.getText().toString());// 用车时间
							} else if (getIntent().getStringExtra("isType").equals("多日租")) {
								bean.setFotid(7);
								bean.setUseCarTime(toCarTimeValue.getText().toString());// 用车时间
							} else if (getIntent().getStringExtra("isType").equals("即时用车")) {
								bean.setFotid(8);
								// Reuses the rounded time worked out when the fee request was
								// built.
								bean.setUseCarTime(nowTimeStr);// 用车时间
							}

							if (isFixed) {
								bean.setUseNumber("1");
							}else {
								bean.setUseNumber(numbValue.getText().toString());
							}

							bean.setDesc("");// 描述
							bean.setStartx(nearStart.getFpointx());//开始位置经度
							bean.setStarty(nearStart.getFpointy());//开始位置纬度
							bean.setStopx(nearStop.getFpointx());//终点位置经度
							bean.setStopy(nearStop.getFpointy());//终点位置纬度

							EvaluateResultEntity erl = t.get(0);
							Intent it = new Intent(getApplicationContext(),
									EvaluateDetailsActivtiy.class);
							it.putExtra("EvaluateResult", erl);
							it.putExtra("bean", bean);
							it.putExtra("cx", arrayList.get(mPager.getCurrentItem()));
							if (isFixed) {
								it.putExtra("isFixedPrice", true);
							}
							// The fixed amount is passed on as entered, and an empty amount stops
							// navigation here.
							if (isFixed) {
								if (fixed_price_editText.getText().toString().equals("")) {
									Toast.makeText(HalfDayRentActivity.this, "请输入一口价的金额", Toast.LENGTH_SHORT).show();
									return;
								}
								it.putExtra("fixed_priceValue", fixed_price_editText.getText().toString());
							}
							// Started with request code 1; a result code of 20 back from it closes
							// this screen in onActivityResult.
							startActivityForResult(it, 1);
							
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
	
					}, EvaluateResultEntity.class);
		}
	}

	/**
	 * Only driving routes are requested, so transit and walking results are ignored.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	/**
	 * 实时时间
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (arrayList != null && arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
				getDiscount(toCarTimeValue.getText().toString()
						.substring(0, 10));
			}
		};
	};
	
	/**
	 * Releases the route planner created in initView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		title_right_spinner.setVisibility(View.GONE);
		search.destroy();
	}
}
