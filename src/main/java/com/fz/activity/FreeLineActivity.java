/*
 * Collects a domestic free-travel booking (a boarding point, a list of trip points, a departure
 * time, and counts of vehicles and days), then gets a fare estimate and opens the estimate screen.
 * The vehicle types come from a server post and fill a tabbed pager. The car-count labels follow
 * the selected tab. Pressing okBtn starts a chain of driving-route searches:
 * onGetDrivingRouteResult adds each leg's distance to KM, and the Handler requests the next leg,
 * with isCountMark as the shared cursor into arrayListNear. After the final leg back to the
 * boarding point, the accumulated kilometres and the form values are posted for a fee quote. The
 * stored user's Fstype decides whether a fixed-price mode is offered and which fptype is sent.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.fz.bean.EvaluateResultEntity;
import com.fz.bean.MyNearEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.util.SelectTimeUtil;
import com.fz.util.SystemParams;
import com.fz.util.Utils;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.view.PagerSlidingTabStrip;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that handles its own clicks, route-plan callbacks and pager touches; all route searches
 * share the single RoutePlanSearch created in initView.
 */
public class FreeLineActivity extends YtActivity implements
		OnGetRoutePlanResultListener, View.OnTouchListener {
	@ViewInject(id = R.id.reduction)
	private Button reduction;
	@ViewInject(id = R.id.numbValue)
	private Button numbValue;
	@ViewInject(id = R.id.add)
	private Button add;

	@ViewInject(id = R.id.reduction1)
	private Button reduction1;
	@ViewInject(id = R.id.numbValue1)
	private Button numbValue1;
	@ViewInject(id = R.id.add1)
	private Button add1;

	/**
	 * Tab titles for the pager, one per vehicle type, rebuilt each time the vehicle-type request
	 * succeeds.
	 */
	private String[] TITLES;
	@ViewInject(id = R.id.destinationRel)
	private RelativeLayout destinationRel;
	@ViewInject(id = R.id.tripPlanningRel)
	private RelativeLayout tripPlanningRel;
	@ViewInject(id = R.id.toCarRel)
	private RelativeLayout toCarRel;
	@ViewInject(id = R.id.toCarTimeRel)
	private RelativeLayout toCarTimeRel;
	@ViewInject(id = R.id.destinationValue)
	private TextView destinationValue;
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.tripPlanningValue)
	private TextView tripPlanningValue;
	@ViewInject(id = R.id.toCarTimeValue)
	private TextView toCarTimeValue;
	@ViewInject(id = R.id.cars)
	private RelativeLayout cars;
	@ViewInject(id = R.id.days)
	private RelativeLayout days;

	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;

	@ViewInject(id = R.id.time)
	private TextView time;
	@ViewInject(id = R.id.fname)
	private TextView fname;
	@ViewInject(id = R.id.fmodel)
	private TextView fmodel;
	@ViewInject(id = R.id.numBer)
	private TextView numBer;
	@ViewInject(id = R.id.carNumber)
	private TextView carNumber;

	@ViewInject(id = R.id.okBtn)
	private Button okBtn;
	/**
	 * Vehicle types from the server; the pager's current item indexes into it for price, model,
	 * seats and the fid sent with the fee request.
	 */
	private ArrayList<CarModelEntity> arrayList;
	/**
	 * Seat count of the currently selected vehicle type; each vehicle added or removed moves
	 * carNumber by this amount.
	 */
	private int number;
	/**
	 * Boarding point chosen in the address screen; it starts the first route leg and supplies the
	 * coordinates sent with the fee request.
	 */
	private MyNearEntity startNear;
	/**
	 * Ordered trip points returned by the planning screen; the route chain walks them by index.
	 */
	private ArrayList<MyNearEntity> arrayListNear;

	@ViewInject(id = R.id.aboardADDValue)
	private TextView aboardADDValue;
	private MyPagerAdapter adapter;

	private RoutePlanSearch search = null;

	/**
	 * Whole kilometres summed over all legs of the current route chain; it is reset to 0 whenever
	 * a chain ends or fails.
	 */
	private int KM = 0;
	/**
	 * Index of the last trip point whose leg has finished; -1 means no leg has completed yet.
	 */
	private int isCountMark = -1;
	/**
	 * Set by the Handler once the closing leg back to the boarding point has been requested, so
	 * the next successful result triggers the fee post.
	 */
	private boolean isOK = false;
	private boolean isCounting = false; // 路程计算中，okBtn 不再开始新的一轮
	@ViewInject(id = R.id.title)
	private TextView title;
	private ArrayList<MyNearEntity> arrayListNear1;
	@ViewInject(id = R.id.title_right_spinner)
	private Spinner title_right_spinner;
	private List<String> listSpinner = new ArrayList<String>();
	private ArrayAdapter<String> adapterSpinner;
	@ViewInject(id = R.id.fixed_price_Layout)
	private RelativeLayout fixed_price_Layout;
	@ViewInject(id = R.id.fixed_price_editText)
	private EditText fixed_price_editText;
	/**
	 * True while the second spinner entry is selected; it switches validation, the vehicle count
	 * sent, and the fptype chosen in the fee request.
	 */
	private boolean isFixed = false;

	/**
	 * Builds the spinner entries from the first stored user: no user, or Fstype "0" or "1", gives
	 * one entry and a hidden spinner. Fstype "2" gives two entries and shows the spinner. Any
	 * other Fstype adds no entries.
	 */
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_free_line);
		title_right_spinner.setVisibility(View.VISIBLE);

		List<UserInfoEntity> find = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		if (find.size() == 0) {
			listSpinner.add("打表");
			title_right_spinner.setVisibility(View.GONE);

		} else {
			if (find.get(0).getFstype().equals("0")) {
				listSpinner.add("打表");
				title_right_spinner.setVisibility(View.GONE);

			} else if (find.get(0).getFstype().equals("1")) {
				listSpinner.add("打表");
				title_right_spinner.setVisibility(View.GONE);
			} else if (find.get(0).getFstype().equals("2")) {
				listSpinner.add("打表");
				listSpinner.add("一口价");
				title_right_spinner.setVisibility(View.VISIBLE);
			}
		}
		adapterSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item,
				listSpinner);
		adapterSpinner
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_right_spinner.setAdapter(adapterSpinner);
	}

	/**
	 * Result codes carry the returned data: 1 brings the trip-point list under "list", 5 or 7
	 * bring the boarding point under "isValue", and 20 closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) {

			arrayListNear = (ArrayList<MyNearEntity>) data
					.getSerializableExtra("list"); // 目的地用这个
			arrayListNear1 = (ArrayList<MyNearEntity>) data
					.getSerializableExtra("list"); // 目的地用这个

			// Shows the first point's name and the total count, for example "A等3个地点" for three
			// points.
			tripPlanningValue.setText(arrayListNear.get(0).getFname() + "等"
					+ arrayListNear.size() + "个地点");

		} else if (resultCode == 5 || resultCode == 7) {
			// When service is limited to the local city, a boarding point from another city is
			// rejected with a toast, and startNear and the label keep their previous values.
			if (SystemParams.FLocalOnly.equals("1")) {
				if (SystemParams.FLocalCityName.equals(((MyNearEntity) data
						.getSerializableExtra("isValue")).getCitys())) {
					startNear = (MyNearEntity) data
							.getSerializableExtra("isValue");// 上车地点用这个
					aboardADDValue.setText(((MyNearEntity) data
							.getSerializableExtra("isValue")).getFname());
				} else {
					ToastUtils.showLongToast("抱歉，暂不提供上车地点在"
							+ SystemParams.FLocalCityName + "区域以外的服务。");
				}
			} else {
				aboardADDValue.setText(((MyNearEntity) data
						.getSerializableExtra("isValue")).getFname());
				startNear = (MyNearEntity) data
						.getSerializableExtra("isValue");// 上车地点用这个
			}

		} else if (resultCode == 20) {
			finish();
		}
	}

	/**
	 * Posts the vehicle-type request for the given fid together with the user's Fstype. Fstype "0"
	 * is sent when no user is stored; a stored Fstype other than "0", "1" or "2" sends no Fstype.
	 * The listener then fills the labels and the pager.
	 */
	public void getFreeLine(int fid) {
		AjaxParams params = new AjaxParams();
		params.put("fid", String.valueOf(fid));
		List<UserInfoEntity> find = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		if (find.size() == 0) {
			params.put("Fstype", "0");
		} else {
			if (find.get(0).getFstype().equals("0")) {
				params.put("Fstype", "0");
			} else if (find.get(0).getFstype().equals("1")) {
				params.put("Fstype", "1");
			} else if (find.get(0).getFstype().equals("2")) {
				params.put("Fstype", "2");
			}
		}

		FzHttpRequest.getInstance().post(
				"https://app.example:2014/bjyt.ashx?action=VehType", params,
				new SimpleFzHttpListener(this) {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						arrayList = (ArrayList<CarModelEntity>) t;
						// Both class branches use Fname, so a type whose Fclass is neither 1 nor 2
						// leaves a null title at its index.
						TITLES = new String[arrayList.size()];
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).getFclass() == 1) {
								TITLES[i] = arrayList.get(i).getFname();
							} else if (arrayList.get(i).getFclass() == 2) {
								TITLES[i] = arrayList.get(i).getFname();
							}
						}
						if (arrayList.get(0).getFclass() == 1) {
							fname.setText(arrayList.get(0).getFname());
						} else if (arrayList.get(0).getFclass() == 2) {
							fname.setText(arrayList.get(0).getFname());

						}

						// The price label reads from the pager's current item, while the other
						// labels below use index 0.
						time.setText("￥"
								+ arrayList.get(mPager.getCurrentItem())
										.getFoverkilosprice() + "/每公里");
						fmodel.setText(arrayList.get(0).getFmodel()); // 车类
						numBer.setText("x"
								+ arrayList.get(0).getFmaxpaxcount());
						// The total seat label starts at one vehicle's seat count, matching the
						// initial vehicle count of one.
						carNumber.setText(arrayList.get(0).getFmaxpaxcount()
								+ "");
						number = arrayList.get(0).getFmaxpaxcount();
						// Maps each vehicle fid to its drawable; fids 1–10 and 12 have images, and
						// any other fid leaves 0 in that slot.
						int id[] = new int[arrayList.size()];
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).getFid() == 1) {
								id[i] = R.drawable.v1;
							} else if (arrayList.get(i).getFid() == 2) {
								id[i] = R.drawable.v2;
							} else if (arrayList.get(i).getFid() == 3) {
								id[i] = R.drawable.v3;
							} else if (arrayList.get(i).getFid() == 4) {
								id[i] = R.drawable.v4;
							} else if (arrayList.get(i).getFid() == 5) {
								id[i] = R.drawable.v5;
							} else if (arrayList.get(i).getFid() == 6) {
								id[i] = R.drawable.v6;
							} else if (arrayList.get(i).getFid() == 7) {
								id[i] = R.drawable.v7;
							} else if (arrayList.get(i).getFid() == 8) {
								id[i] = R.drawable.v8;
							} else if (arrayList.get(i).getFid() == 9) {
								id[i] = R.drawable.v9;
							} else if (arrayList.get(i).getFid() == 10) {
								id[i] = R.drawable.v10;
							} else if (arrayList.get(i).getFid() == 12) {
								id[i] = R.drawable.v12;
							}

						}

						// The adapter pairs titles and image ids by index, so both arrays must
						// have the same length as arrayList.
						adapter = new MyPagerAdapter(
								getSupportFragmentManager(), TITLES, id);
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

	/**
	 * While a gesture is in progress the pager asks its parents not to intercept touches, so
	 * horizontal swipes are not taken over by an enclosing scroll. Lifting the finger releases
	 * that request.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewPager vf = (ViewPager) v;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			vf.requestDisallowInterceptTouchEvent(false);
		} else {
			vf.requestDisallowInterceptTouchEvent(true);
		}
		// Returning false leaves the event to the pager's own handling.
		return false;
	}

	/**
	 * Wires all click targets, loads the vehicle types with fid 9, installs the spinner and page
	 * listeners, and creates the route search that later okBtn presses use.
	 */
	@Override
	protected void initView() {
		super.initView();
		title.setText("国内自由行");

		iv_head.setOnClickListener(this);
		tripPlanningRel.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.atp_pager);
		mPager.setOnTouchListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		getFreeLine(9); // 得到 车型
		toCarRel.setOnClickListener(this);
		toCarTimeRel.setOnClickListener(this);

		reduction.setOnClickListener(this);
		add.setOnClickListener(this);

		reduction1.setOnClickListener(this);
		add1.setOnClickListener(this);

		okBtn.setOnClickListener(this);
		title_right_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// Position 0 is metered mode, with the vehicle-count row and the estimate
						// label. Position 1 is fixed-price mode, which hides the count row and
						// shows the price field.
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
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		List<UserInfoEntity> find = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		// Users with Fstype "2" start in fixed-price mode; setSelection with animate true also
		// fires onItemSelected, which sets isFixed.
		if (find.size() != 0 && find.get(0).getFstype().equals("2")) {
			title_right_spinner.setSelection(1, true);
		}

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reads from mPager.getCurrentItem() instead of position; this listener is
				// registered on the tab strip, which passes page changes through.
				if (arrayList.get(mPager.getCurrentItem()).getFclass() == 1) {
					fname.setText(arrayList.get(mPager.getCurrentItem())
							.getFname());
				} else if (arrayList.get(mPager.getCurrentItem()).getFclass() == 2) {
					fname.setText(arrayList.get(mPager.getCurrentItem())
							.getFname());

				}
				time.setText("￥"
						+ arrayList.get(mPager.getCurrentItem())
								.getFoverkilosprice() + "/每公里");
				fmodel.setText(arrayList.get(mPager.getCurrentItem())
						.getFmodel());
				numBer.setText("x"
						+ arrayList.get(mPager.getCurrentItem())
								.getFmaxpaxcount());

				number = arrayList.get(mPager.getCurrentItem())
						.getFmaxpaxcount();
				// Recomputes the seat total as seats times the vehicle count; for example, 7 seats
				// and 2 vehicles give 14.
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
		search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);
	}

	/**
	 * Shows the message and, when a view is given, shakes it and moves focus to it. It always
	 * returns false; callers here return right after it.
	 */
	protected boolean ErrorTip(String tipMsg, TextView errorView) {
		ToastUtils.showShortToast(tipMsg);
		if (errorView != null) {
			Utils.startShakeAnim(this, errorView);
			errorView.requestFocus();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			FreeLineActivity.this.finish();
			break;
		case R.id.toCarTimeRel:
			SelectTimeUtil stu = new SelectTimeUtil(toCarTimeValue, this,
					new Handler());
			stu.showDateTimePicker();
			break;
		case R.id.reduction:
			// The vehicle count stops at 1. Each step also moves the seat total by one vehicle's
			// seats; for example, 21 becomes 14 for a 7-seat type.
			if (Integer.parseInt(numbValue.getText().toString()) == 1) {
				ToastUtils.showLongToast("不能少于一辆");
				return;
			}
			numbValue.setText(Integer.parseInt(numbValue.getText().toString())
					- 1 + "");
			carNumber.setText(Integer.parseInt(carNumber.getText().toString())
					- number + "");
			break;
		case R.id.add:
			numbValue.setText(Integer.parseInt(numbValue.getText().toString())
					+ 1 + "");
			carNumber.setText(Integer.parseInt(carNumber.getText().toString())
					+ number + "");
			break;

		// Passes the current point list back to the planning screen so it can be edited; request
		// code 1 is used, and the reply is told apart by its result code.
		case R.id.tripPlanningRel:
			if (arrayListNear1 == null) {
				arrayListNear1 = new ArrayList<MyNearEntity>();
			}
			Intent intent = new Intent(getApplicationContext(),
					TripPlanningActivity.class);
			intent.putExtra("list", arrayListNear1);
			startActivityForResult(intent, 1);
			break;
		// Opens the address chooser with key "tour"; its reply arrives with result code 5 or 7 and
		// sets startNear.
		case R.id.toCarRel:// 出发地
			Intent intent2 = new Intent(getApplicationContext(),
					AddressChooseActivity.class);
			intent2.putExtra("key", "tour");
			startActivityForResult(intent2, 1);
			break;
		case R.id.reduction1:
			// The day count cannot go below 1; it is sent as fbaseqty and shown as the usage days.
			if (Integer.parseInt(numbValue1.getText().toString()) == 1) {
				ToastUtils.showLongToast("不能少于一天");
				return;
			}
			numbValue1
					.setText(Integer.parseInt(numbValue1.getText().toString())
							- 1 + "");
			break;
		case R.id.add1:
			numbValue1
					.setText(Integer.parseInt(numbValue1.getText().toString())
							+ 1 + "");
			break;
		case R.id.okBtn:

			// Trip points, boarding address and time are checked by their label text, in that
			// order, and the first empty one is reported.
			if (tripPlanningValue.getText().toString().equals("")) {
				ErrorTip("请选择行程规划",
						tripPlanningValue);
				return;
			} else if (aboardADDValue.getText().toString().equals("")) {
				ErrorTip("请选择上车地址",
						aboardADDValue);
				return;
			} else if (toCarTimeValue.getText().toString().equals("")) {
				ErrorTip("请选择上车时间", toCarTimeValue);
				return;
			}
			// In fixed-price mode the amount must be non-empty and parse to more than 1.
			if (isFixed
					&& (fixed_price_editText.getText().toString().equals("") || Integer
							.parseInt(fixed_price_editText.getText().toString()) <= 1)) {
				Toast.makeText(getApplicationContext(),
						"请输入正确的一口价金额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// While a route chain is running, further presses are ignored; the chain clears the
			// flag when it fails, when the fee post fails, or after the estimate screen is opened.
			if (isCounting) {
				return;
			}
			isCounting = true;
			// LatLng takes latitude first, so Fpointy is passed as latitude and Fpointx as
			// longitude.
			LatLng early = new LatLng(startNear.getFpointy(),
					startNear.getFpointx());
			LatLng next = new LatLng(arrayListNear.get(0).getFpointy(),
					arrayListNear.get(0).getFpointx());
			// The first leg runs between trip point 0 (from) and the boarding point (to); its
			// result starts the chain in onGetDrivingRouteResult.
			PlanNode stNode = PlanNode.withLocation(next);
			PlanNode enNode = PlanNode.withLocation(early);
			search.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
					.to(enNode));

			break;
		default:
			break;
		}
	}

	/**
	 * Runs once per requested leg. For a success, the leg's distance is added and the Handler is
	 * asked for the next leg. When the closing leg has already been requested, it posts the fee
	 * request instead.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A failed leg shows a toast and ends the chain: no further leg is requested, and KM,
		// isCountMark and isOK are cleared so the next press of okBtn starts from the first leg.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
			isOK = false;
			KM = 0;
			isCountMark = -1;
			isCounting = false;
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

			// Each leg is divided by 1000 separately with integer division, so the fractions are
			// lost per leg; for example, 2500 and 1800 add 2 + 1 = 3.
			KM += result.getRouteLines().get(0).getDistance() / 1000;
			isCountMark++;
			// The message is handled later on the main thread, so isOK checked below still
			// reflects the state before this leg's Handler step.
			handler.sendEmptyMessage(0);
			if (isOK) {// 全部完成
				AjaxParams params = new AjaxParams();
				params.put("fspointx", startNear.getFpointx() + "");
				params.put("fspointy", startNear.getFpointy() + "");
				// Both the start and end coordinate pairs are filled from startNear.
				params.put("fepointx", startNear.getFpointx() + "");
				params.put("fepointy", startNear.getFpointy() + "");
				params.put("fotid", "9");
				params.put("fvtid", arrayList.get(mPager.getCurrentItem())
						.getFid() + "");
				params.put("fdate", toCarTimeValue.getText().toString());

				// Fixed-price mode always sends one vehicle, whatever the counter shows.
				if (isFixed) {
					params.put("fvehqty", "1");
				} else {
					params.put("fvehqty", numbValue.getText().toString());
				}

				params.put("fbaseqty", numbValue1.getText().toString());
				params.put("fpredictkilos", KM + "");
				Log.e("KM:", new StringBuilder(String.valueOf(KM)).append("公里")
						.toString());
				List<UserInfoEntity> find = FinalDb.create(
						getApplicationContext()).findAll(UserInfoEntity.class);
				// Chooses fptype: "1" with no user, "2" for Fstype "1", and "3" with the entered
				// amount for Fstype "2" in fixed-price mode. Every other case sends "1", and
				// ffixedamt is "0" except for fptype "3".
				if (find.size() == 0) {
					params.put("fptype", "1");
					params.put("ffixedamt", "0");
				} else {
					if (find.get(0).getFstype().equals("1")) {
						params.put("fptype", "2");
						params.put("ffixedamt", "0");
					} else if (find.get(0).getFstype().equals("2") && isFixed) {
						params.put("fptype", "3");
						params.put("ffixedamt", fixed_price_editText.getText()
								.toString());
					} else {
						params.put("fptype", "1");
						params.put("ffixedamt", "0");
					}
				}
				Log.e("params", "params----->" + params.toString());
				FzHttpRequest
						.getInstance()
						.post("https://app.example:2014/bjyt.ashx?action=NOSFee", params,
								new SimpleFzHttpListener(this) {

									@Override
									public void onSuccess(Object t) {
										super.onSuccess(t);
										// The bean repeats the values sent in the request so the
										// estimate screen can show them; the end address is the
										// summary label text, not a single point.
										CarRrentalBean bean = new CarRrentalBean();

										bean.setFpredictkilos(KM);
										bean.setFvtid(arrayList.get(
												mPager.getCurrentItem())
												.getFid());
										bean.setFotid(9);
										bean.setUseCarType("国内自由行");
										bean.setCarType(arrayList.get(
												mPager.getCurrentItem())
												.getFname());
										bean.setStartAdd(startNear.getFname());// 出发地
										bean.setEndAdd(tripPlanningValue
												.getText().toString());// 目的地
										bean.setUseCarTime(toCarTimeValue
												.getText().toString());
										bean.setUseDays(numbValue1.getText()
												.toString());
										if (isFixed) {
											bean.setUseNumber("1");
										} else {
											bean.setUseNumber(numbValue
													.getText().toString());
										}
										bean.setDesc("");
										bean.setStartx(startNear.getFpointx());
										bean.setStarty(startNear.getFpointy());
										bean.setStopx(startNear.getFpointx());
										bean.setStopy(startNear.getFpointy());
										// Only the first element of the returned list is used.
										EvaluateResultEntity erl = ((ArrayList<EvaluateResultEntity>) t)
												.get(0);
										Intent intent = new Intent(
												getApplicationContext(),
												EvaluateDetailsActivtiy.class);
										intent.putExtra("EvaluateResult", erl);
										intent.putExtra(
												"cx",
												arrayList
														.get(mPager
																.getCurrentItem()));
										intent.putExtra("bean", bean);
										intent.putExtra("NearList",
												arrayListNear);
										if (isFixed) {
											intent.putExtra("isFixedPrice",
													true);
										}
										if (isFixed) {
											if (fixed_price_editText.getText()
													.toString().equals("")) {
												Toast.makeText(
														FreeLineActivity.this,
														"请输入一口价的金额",
														Toast.LENGTH_SHORT)
														.show();
												return;
											} else {
												intent.putExtra(
														"fixed_priceValue",
														fixed_price_editText
																.getText()
																.toString());
											}
										}
										// The chain state is reset only after the estimate screen
										// is launched, so a later okBtn press starts a fresh
										// count.
										startActivityForResult(intent, 1);
										isOK = false;
										KM = 0;
										isCountMark = -1;
										isCounting = false;

									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										// A failed fee post resets the chain the same way a failed
										// route leg does.
										isOK = false;
										KM = 0;
										isCountMark = -1;
										isCounting = false;
									}

								}, EvaluateResultEntity.class);
			}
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

	// Chains driving searches between consecutive trip points, then back to the start point
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example with three points: leg 0 finishes → mark 0 → the leg between P1 and P0 is
			// requested. Then mark 1 → the leg between P2 and P1 is requested. Then mark 2 equals
			// size−1 → isOK is set and the leg between the start and P2 is requested. Then mark 3
			// → neither branch runs, and the fee post goes out.
			if (msg.what == 0) {
				if (isCountMark < arrayListNear.size() - 1) {
					LatLng early = new LatLng(arrayListNear.get(isCountMark)
							.getFpointy(), arrayListNear.get(isCountMark)
							.getFpointx());
					LatLng next = new LatLng(arrayListNear.get(isCountMark + 1)
							.getFpointy(), arrayListNear.get(isCountMark + 1)
							.getFpointx());
					PlanNode stNode = PlanNode.withLocation(next);
					PlanNode enNode = PlanNode.withLocation(early);
					search.drivingSearch((new DrivingRoutePlanOption()).from(
							stNode).to(enNode));
				}
				// This check runs after the first one in the same call, but both cannot match at
				// once because the first requires isCountMark below size−1.
				if (isCountMark == arrayListNear.size() - 1) {
					isOK = true;
					LatLng early = new LatLng(arrayListNear.get(isCountMark)
							.getFpointy(), arrayListNear.get(isCountMark)
							.getFpointx());
					LatLng next = new LatLng(startNear.getFpointy(),
							startNear.getFpointx());
					PlanNode stNode = PlanNode.withLocation(next);
					PlanNode enNode = PlanNode.withLocation(early);
					search.drivingSearch((new DrivingRoutePlanOption()).from(
							stNode).to(enNode));
				}
			}
		}

	};
}
