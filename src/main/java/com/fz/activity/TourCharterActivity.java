/*
 * Runs the tour charter booking screen. On create, the stored user record decides whether the
 * title spinner offers only metered pricing ("打表") or also a fixed price ("一口价"). initView
 * requests the vehicle types for today. The response builds the pager tabs and the detail labels,
 * and for a vehicle whose fclass is not 1, getDiscount applies a seasonal rate to the shown price.
 * Route and pickup address come back from child activities, and the time comes from a date-time
 * picker whose handler fetches the discount again. The valuation button checks the inputs, posts
 * the estimate and opens EvaluateDetailsActivtiy. Most methods share state through arrayList, the
 * pager's current item, isFixed, number, routeEntity and startNear.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fz.bean.RouteChooseEntity;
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
import java.util.Date;
import java.util.List;

/**
 * 旅游包车
 * 
 */
public class TourCharterActivity extends YtActivity implements View.OnClickListener {
	/**
	 * Pricing-mode picker; fzOnCreate fills it and decides whether it is shown, and its selection
	 * sets isFixed.
	 */
	@ViewInject(id = R.id.title_right_spinner)
	private Spinner title_right_spinner;
	@ViewInject(id = R.id.iv_head)
	private TextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	private ViewPager mPager;// 页卡内容
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	/**
	 * Tab titles, one slot per vehicle type, rebuilt on each vehicle-type response.
	 */
	private String[] TITLES;
	/**
	 * Seasonal rate from the latest discount response; the shown price becomes the base price
	 * times this rate, rounded to the nearest ten.
	 */
	private double dbDiscount;
	/**
	 * Vehicle types from the VehType response, in pager order; it stays null until the first
	 * response arrives.
	 */
	private ArrayList<CarModelEntity> arrayList;

	@ViewInject(id = R.id.time)
	private TextView time;
	@ViewInject(id = R.id.fname)
	private TextView fname;
	@ViewInject(id = R.id.fmodel)
	private TextView fmodel;
	@ViewInject(id = R.id.price)
	private TextView price;
	@ViewInject(id = R.id.numBer)
	private TextView numBer;
    
	/**
	 * Total seats, equal to one vehicle's capacity times the vehicle count; the add and reduction
	 * buttons keep the two in step.
	 */
	@ViewInject(id = R.id.carNumber)
	private TextView carNumber;
	// 行驶路线选择
	@ViewInject(id = R.id.routeChoose)
	private RelativeLayout routeChoose;
	@ViewInject(id = R.id.hzValue)
	private TextView hzValue;

	// 上车地址选择
	@ViewInject(id = R.id.selectAddress)
	private RelativeLayout selectAddress;
	@ViewInject(id = R.id.addressValue)
	private TextView addressValue;

	// 用车时间
	@ViewInject(id = R.id.toCarTimeRel)
	private RelativeLayout toCarTimeRel;
	@ViewInject(id = R.id.toCarTimeValue)
	private TextView toCarTimeValue;

	@ViewInject(id = R.id.cars)
	private RelativeLayout cars;

	// 减(加)
	@ViewInject(id = R.id.reduction)
	private Button reduction;
	/**
	 * Button used as a label that holds the vehicle count as text, parsed with Integer.parseInt
	 * wherever the count is needed.
	 */
	@ViewInject(id = R.id.numbValue)
	private Button numbValue;
	@ViewInject(id = R.id.add)
	private Button add;

	// 估价
	@ViewInject(id = R.id.valuation)
	private Button valuation;

	/**
	 * Passenger capacity of the selected vehicle type, used as the step when a vehicle is added or
	 * removed from carNumber.
	 */
	private int number;

	/**
	 * Set from the route picker result (resultCode 1) and read when the estimate is posted and its
	 * reply arrives.
	 */
	private RouteChooseEntity routeEntity;
	/**
	 * Pickup place from the address picker; its coordinates are sent as both the start and the end
	 * point.
	 */
	private MyNearEntity startNear;

	// 一口价输入框
	@ViewInject(id=R.id.fixed_price_Layout)
	private RelativeLayout fixed_price_Layout;
	@ViewInject(id=R.id.fixed_price_editText)
	private EditText fixed_price_editText;
	
	//适配器
	private ArrayAdapter<String> adapterSpinner;

	/**
	 * Builds the spinner entries before the listener in initView can react, so position 0 is
	 * always metered and position 1, if present, is fixed price.
	 */
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tour_charter);

		title_right_spinner.setVisibility(View.VISIBLE);

		// Only the first stored user counts; with no user, or fstype "0" or "1", the spinner gets
		// one entry and is hidden.
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		if (list.size() == 0) {
			listSpinner.add("打表");
			title_right_spinner.setVisibility(View.GONE);
		} else {
			if (list.get(0).getFstype().equals("0")) {
				listSpinner.add("打表");
				title_right_spinner.setVisibility(View.GONE);
			} else if (list.get(0).getFstype().equals("1")) { // 协议用户状态,不显示一口价
				listSpinner.add("打表");
				title_right_spinner.setVisibility(View.GONE);
			} else if (list.get(0).getFstype().equals("2")) {
				listSpinner.add("打表");
				listSpinner.add("一口价");
				title_right_spinner.setVisibility(View.VISIBLE);
			}
		}
		adapterSpinner = new ArrayAdapter<String>(this,
				R.layout.spinner_item, listSpinner);
		adapterSpinner
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_right_spinner.setAdapter(adapterSpinner);
	}

	// 获取旅游包车季节折扣信息
	public void getDiscount(String date) {
		AjaxParams params = new AjaxParams();
		// 用车日期
		params.put("fdate", date);
		FzHttpRequest.getInstance().post(
				"https://charter-api.example:2014/bjyt.ashx?action=seasonRate", params,
				new FzHttpListener() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {

					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(Object t) {
						ArrayList<DiscountEntity> getListDiscount = (ArrayList<DiscountEntity>) t;
						// Only the first entry of the response is used.
						dbDiscount = getListDiscount.get(0)
								.getFseasonrate();
						// Example: base 1234 and rate 0.9 give 1110.6, /10 gives 111.06, round
						// gives 111, and ×10 shows 1110.
						double gw = Math.round((arrayList.get(mPager
								.getCurrentItem()).getFbasePrice() * dbDiscount / 10));
						price.setText((int) gw * 10 + "");

					}

					@Override
					public void onStart() {
					}
				}, DiscountEntity.class);
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText("旅游包车");
		iv_head.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.atp_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		// 初始化获取车辆数据
		getTourCharter(10, (new SimpleDateFormat("yyyy-MM-dd"))
				.format(new Date()));

		// 行驶路线选择
		routeChoose.setOnClickListener(this);

		// 上车地址选择
		selectAddress.setOnClickListener(this);

		// 用车时间选择
		toCarTimeRel.setOnClickListener(this);

		// 减加
		add.setOnClickListener(this);
		reduction.setOnClickListener(this);

		// 估价
		valuation.setOnClickListener(this);

		title_right_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 shows the vehicle-count row and the estimate button; position
						// 1 hides the count, shows the fixed-price input and relabels the button
						// as submit.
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
		// Users with fstype "2" start on fixed price; setSelection fires the listener above, which
		// sets isFixed to true.
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		if (list.size() != 0) {
			if (list.get(0).getFstype().equals("2")) {
				title_right_spinner.setSelection(1, true);
			}
		}
		
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reads the item from mPager.getCurrentItem() rather than the position argument;
				// both fclass branches show the same name.
				if (arrayList.get(mPager.getCurrentItem()).getFclass() == 1) {
					fname.setText(arrayList.get(mPager.getCurrentItem()).getFname()
							);
				} else if(arrayList.get(mPager.getCurrentItem()).getFclass() == 2){
					fname.setText(arrayList.get(mPager.getCurrentItem()).getFname()
							);
				}
				// For a non-class-1 vehicle the discount date is the first 10 characters of the
				// chosen time, which is the yyyy-MM-dd part, or today when no time is set.
				if (arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
					if (toCarTimeValue.getText().toString().equals("")) {
						getDiscount((new SimpleDateFormat("yyyy-MM-dd"))
								.format(new Date()));
					} else {
						getDiscount(toCarTimeValue.getText().toString()
								.substring(0, 10));
					}
				}else{
					price.setText(arrayList.get(mPager.getCurrentItem()).getFbasePrice() + "");
				}
				time.setText("￥"+arrayList.get(mPager.getCurrentItem()).getFoverkilosprice() + "/每公里");
				fmodel.setText(arrayList.get(mPager.getCurrentItem()).getFmodel());
				// Resets the price to the base for every class; for non-class-1 vehicles the
				// discount reply arrives later and replaces it.
				price.setText(arrayList.get(mPager.getCurrentItem()).getFbasePrice() + "");
				numBer.setText("x"+arrayList.get(mPager.getCurrentItem()).getFmaxpaxcount());
				number = arrayList.get(mPager.getCurrentItem()).getFmaxpaxcount();
				// Example: capacity 7 with a count of 3 shows 21 seats.
				carNumber.setText(arrayList.get(mPager.getCurrentItem()).getFmaxpaxcount() * Integer.parseInt(numbValue.getText().toString())
						 + "");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * True while the spinner is on fixed price. It changes validation, fvehqty, fptype, the fixed
	 * amount and the extras passed to the detail screen.
	 */
	private boolean isFixed = false;

	// 获取车辆信息
	public void getTourCharter(int fid, final String date) {
		AjaxParams params = new AjaxParams();
		params.put("fid", fid + "");
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext())
				.findAll(UserInfoEntity.class);
		if (list.size() == 0) {
			params.put("Fstype", "0");
		} else {
			if (list.get(0).getFstype().equals("0")) {
				params.put("Fstype", "0");
			} else if (list.get(0).getFstype().equals("1")) { // 协议用户状态,不显示一口价
				params.put("Fstype", "1");
			} else if (list.get(0).getFstype().equals("2")) {
				params.put("Fstype", "2");
			}
		}

		FzHttpRequest.getInstance().post(
				"https://charter-api.example:2014/bjyt.ashx?action=VehType", params,
				new SimpleFzHttpListener(TourCharterActivity.this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						arrayList = (ArrayList<CarModelEntity>) t;
						// Only entries with fclass 1 or 2 get a title; the other slots stay null.
						TITLES = new String[arrayList.size()];
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).getFclass() == 1) {
								TITLES[i] = arrayList.get(i).getFname();
							}else if (arrayList.get(i).getFclass() == 2){
								TITLES[i] =arrayList.get(i).getFname();
							}
						}
						if (arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
							getDiscount(date);
						}
						time.setText("￥"+arrayList.get(mPager.getCurrentItem()).getFoverkilosprice() + "/每公里");
						// Labels start from the first vehicle type, and the seat total starts at
						// one vehicle's capacity.
						fname.setText(arrayList.get(0).getFname());
						fmodel.setText(arrayList.get(0).getFmodel());
						price.setText(arrayList.get(0).getFbasePrice() + "");
						numBer.setText("x"+arrayList.get(0).getFmaxpaxcount() + "");
						carNumber.setText(arrayList.get(0).getFmaxpaxcount() + "");
						number = arrayList.get(0).getFmaxpaxcount();
						// Icons are chosen by vehicle fid; an fid with no matching branch, such as
						// 11, leaves 0 in its slot.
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
						// The adapter is set only after titles and icons are complete, and then
						// the tab strip is bound to the pager.
						adapter = new MyPagerAdapter(
								getSupportFragmentManager(), TITLES, bit);
						mPager.setAdapter(adapter);
						tabs.setViewPager(mPager);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				}, CarModelEntity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen is started with request code 1, so results are told apart by
		// resultCode: 1 is a route, 20 closes this screen, and 5 is a pickup place.
		if (resultCode == 1) {
			hzValue.setText(((RouteChooseEntity) data
					.getSerializableExtra("routeEntity")).getFname());
			routeEntity = (RouteChooseEntity) data
					.getSerializableExtra("routeEntity");
		} else if (resultCode == 20) {
			finish();
		} else if (resultCode == 5) {
			// When FLocalOnly is "1", a pickup outside FLocalCityName is refused with a toast and
			// the earlier pickup is kept.
			if (SystemParams.FLocalOnly.equals("1")) {
				if (SystemParams.FLocalCityName.equals(((MyNearEntity) data
						.getSerializableExtra("isValue")).getCitys())) {
					startNear = (MyNearEntity) data
							.getSerializableExtra("isValue");

					addressValue.setText(((MyNearEntity) data
							.getSerializableExtra("isValue")).getFname());
				} else {
					ToastUtils.showLongToast("抱歉，暂不提供上车地点在"
							+ SystemParams.FLocalCityName + "区域以外的服务。");
				}

			} else {
				addressValue.setText(((MyNearEntity) data
						.getSerializableExtra("isValue")).getFname());
				startNear = (MyNearEntity) data
						.getSerializableExtra("isValue");
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.selectAddress:
			// 获取上车地址
			Intent intent = new Intent(getApplicationContext(),
					AddressChooseActivity.class);
			intent.putExtra("key", "tour");
			startActivityForResult(intent, 1);
			break;
		case R.id.toCarTimeRel:
			// The picker writes into toCarTimeValue and receives the handler declared below, which
			// fetches the discount again.
			SelectTimeUtil selectTimeUtil = new SelectTimeUtil(
					toCarTimeValue, TourCharterActivity.this, handler);
			selectTimeUtil.showDateTimePicker();
			break;
		case R.id.reduction:
			// The count never drops below 1. Example: count 2, capacity 7 and 14 seats become
			// count 1 and 7 seats.
			if (Integer.parseInt(numbValue.getText().toString()) == 1) {
				ToastUtils.showLongToast("不能少于一辆");
			} else {
				numbValue.setText(Integer.parseInt(numbValue.getText()
						.toString()) - 1 + "");
				carNumber.setText(Integer.parseInt(carNumber.getText()
						.toString()) - number + "");
			}
			break;
		case R.id.add:
			numbValue.setText(Integer.parseInt(numbValue.getText().toString())
					+ 1 + "");
			// Adding a vehicle adds one capacity step; example: 7 seats become 14 when capacity is
			// 7.
			carNumber.setText(Integer.parseInt(carNumber.getText().toString())
					+ number + "");
			break;
		case R.id.valuation:
			// Checks run in the order route, address, time; the first empty field shakes, takes
			// focus and ends the click.
			if (hzValue.getText().toString().equals("")) {
				ErrorTip("请选择旅游路线", hzValue);
				return;
			}
			if (addressValue.getText().toString().equals("")) {
				ErrorTip("请选择上车地址", addressValue);
				return;
			}
			if (toCarTimeValue.getText().toString().equals("")) {
				ErrorTip("请选择用车时间", toCarTimeValue);
				return;
			}
			if(isFixed){ //选择的是一口价
				// The fixed amount must be non-empty and greater than 1.
				if(fixed_price_editText.getText().toString().equals("")||Integer.parseInt(fixed_price_editText.getText().toString())<=1){
					Toast.makeText(getApplicationContext(), "请输入正确的一口价金额", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// 提交估价参数
			AjaxParams params = new AjaxParams();
			// Start and end both use the pickup coordinates, and predicted kilometres are sent as
			// 0.
			params.put("fspointx", "" + startNear.getFpointx());
			params.put("fspointy", "" + startNear.getFpointy());
			params.put("fepointx", "" + startNear.getFpointx());
			params.put("fepointy", "" + startNear.getFpointy());
			params.put("fotid", routeEntity.getFid()+"");
			params.put("fvtid", arrayList.get(mPager.getCurrentItem()).getFid()+""); // 车辆类型id
			params.put("fdate", toCarTimeValue.getText().toString()); // 用车时间
			// A fixed-price order always books exactly one vehicle.
			if (isFixed) {
				params.put("fvehqty", 1+"");
			} else {
				params.put("fvehqty", numbValue.getText().toString());
			}

			params.put("fbaseqty", "1");// 基本价天数
			params.put("fpredictkilos", "0");// 基本公里数
			List<UserInfoEntity> list = FinalDb.create(
					getApplicationContext()).findAll(UserInfoEntity.class);
			// fptype mapping: no user, or any type other than "1" or "2", gives 1; fstype "1"
			// gives 2; fstype "2" on fixed price gives 3 with the entered amount.
			if (list.size() == 0) {
				params.put("fptype", "1");// 默认一般客户
				params.put("ffixedamt", "0");// 一口价金额
			} else {
				if (list.get(0).getFstype().equals("1")) {// 协议客户
					params.put("fptype", "2");// 协议客户
					params.put("ffixedamt", "0");// 一口价金额 一口价类型，1：普通类型 2：协议一口价类型 3：一口价类型
				} else if (list.get(0).getFstype().equals("2")) {// 是否一口价
					if (isFixed) {
						params.put("fptype", "3");// 一口价用户
						params.put("ffixedamt", fixed_price_editText
								.getText().toString());// 一口价金额
					} else {
						params.put("fptype", "1");// 默认一般客户
						params.put("ffixedamt", "0");// 一口价金额
					}
				} else {
					params.put("fptype", "1");// 默认一般客户
					params.put("ffixedamt", "0");// 一口价金额
				}
			}
		
			// Logs the full request parameters.
			Log.e("params", "params----->" + params.toString());
			FzHttpRequest.getInstance().post(
					"https://charter-api.example:2014/bjyt.ashx?action=NOSFee", params,
					new SimpleFzHttpListener(TourCharterActivity.this) {
						@Override
						public void onSuccess(Object t) {
							// Builds the order bean from the values current when the reply
							// arrives; the route name is used as the end address.
							super.onSuccess(t);
							// 返回的数据
							// 用车类型 车辆类型 上车地址 目的地址
							CarRrentalBean bean = new CarRrentalBean();
							bean.setFotid(routeEntity.getFid());
							bean.setFpredictkilos(0.0);
							bean.setFvtid(arrayList.get(mPager.getCurrentItem()).getFid());
							bean.setUseCarType("旅游包车");
							bean.setCarType(arrayList.get(mPager.getCurrentItem()).getFname());
							bean.setStartAdd(startNear.getFname()); // 上车地址
							bean.setEndAdd(hzValue.getText().toString()); // 目的地址
							bean.setUseCarTime(toCarTimeValue.getText()
									.toString());
							bean.setUseDays("1");
							if (isFixed) {
								bean.setUseNumber("1");
							} else {
								bean.setUseNumber(numbValue.getText()
										.toString());
							}
							bean.setDesc("111");
							bean.setStartx(startNear.getFpointx());
							bean.setStarty(startNear.getFpointy());
							bean.setStopx(startNear.getFpointx());
							bean.setStopy(startNear.getFpointy());
							// Only the first estimate entry is passed on.
							EvaluateResultEntity erl = ((ArrayList<EvaluateResultEntity>) t)
									.get(0);
							Intent intent = new Intent(
									getApplicationContext(),
									EvaluateDetailsActivtiy.class);
							intent.putExtra("EvaluateResult", erl);
							intent.putExtra("bean", bean);
							// The selected vehicle type is passed along with the estimate result,
							// the bean and, on fixed price, the flag and the amount.
							intent.putExtra("cx", arrayList.get(mPager.getCurrentItem()));
							if (isFixed) {
								intent.putExtra("isFixedPrice", true);
							}
							if (isFixed) {
								if (fixed_price_editText.getText().toString()
										.equals("")) {
									Toast.makeText(TourCharterActivity.this,
											"请输入一口价的金额", Toast.LENGTH_SHORT)
											.show();
									return;
								} else {
									intent.putExtra(
											"fixed_priceValue",
											fixed_price_editText.getText()
													.toString());
								}
							}
							
							// Uses request code 1, so a resultCode of 20 from the detail screen
							// finishes this activity through onActivityResult.
							startActivityForResult(intent, 1);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					}, EvaluateResultEntity.class);
			break;
		case R.id.routeChoose:
			// 选择旅游路线（车型还没取到时不能选）
			if (arrayList == null) {
				ToastUtils.showShortToast("未获取到车型信息");
				return;
			}
			Intent intent1 = new Intent(getApplicationContext(),
					RouteChooseActivity.class);
			intent1.putExtra("fid", arrayList.get(mPager.getCurrentItem()).getFid());
			startActivityForResult(intent1, 1);
			break;
		}
	}

	/**
	 * 错误提示
	 */
	protected boolean ErrorTip(String msg, TextView view) {
		ToastUtils.showShortToast(msg);
		if (view != null) {
			Utils.startShakeAnim(this, view);
			view.requestFocus();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the title spinner when the screen is destroyed.
		title_right_spinner.setVisibility(View.GONE);
	}

	// 选择用车时间后重新获取季节折扣
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (arrayList != null && arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
				getDiscount(toCarTimeValue.getText().toString().substring(0, 10));
			}
		}
	};
	
	/**
	 * Created when the activity object is constructed, so fzOnCreate can add the pricing-mode
	 * entries to it.
	 */
	private List<String> listSpinner = new ArrayList<>();


}
