/*
 * Runs the airport pickup and drop-off booking screen. Vehicle types are loaded from the server
 * into a tabbed pager, and the user picks a terminal, an address, a time and a vehicle count.
 * Pressing the action button checks these inputs and starts a Baidu driving-route search from
 * terminal to address. The route callback posts the locations, distance and pricing type to the
 * fee service, then opens EvaluateDetailsActivtiy with the reply. The stored user's fstype decides
 * whether the fixed-price mode is offered and which pricing type is sent; the two direction tabs
 * reload the vehicle list.
 */
package com.fz.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.fz.pop.FzPopupWindow.OnMenuClicktListener;
import com.fz.util.SelectTimeUtil;
import com.fz.util.SystemParams;
import com.fz.util.Utils;
import com.fz.utils.ToastUtils;
import com.fz.view.PagerSlidingTabStrip;
import com.fz.youtu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, route-result and touch listener: the route search built in initView and
 * the pager's touch listener both point back at this instance.
 */
public class AirportTransportationActivity extends YtActivity implements OnClickListener, OnGetRoutePlanResultListener, OnTouchListener {
    @ViewInject(id= R.id.title)
    private TextView title;
    @ViewInject(id= R.id.terminal)
    private RelativeLayout terminal;
    @ViewInject(id= R.id.selectAddress)
    private RelativeLayout selectAddress;
    @ViewInject(id= R.id.cars)
    private RelativeLayout cars;
    @ViewInject(id= R.id.add)
    private Button add;
    @ViewInject(id= R.id.reduction)
    private Button reduction;
    @ViewInject(id= R.id.scd)
    private TextView scd;
 	@ViewInject(id= R.id.toCarTimeRel)
 	private RelativeLayout toCarTimeRel;
    @ViewInject(id= R.id.valuation)
    private Button valuation;
    @ViewInject(id= R.id.order_form)
    private RadioGroup order_form;
    @ViewInject(id= R.id.run_the_meter)
    private RadioButton run_the_meter;
    @ViewInject(id= R.id.fixed_price)
    private RadioButton fixed_price;
    @ViewInject(id= R.id.hzNumber)
    private EditText hzNumber;
    @ViewInject(id= R.id.addressValue)
    private TextView addressValue;
    @ViewInject(id= R.id.hzValue)
    private TextView hzValue;
    /**
     * Terminal picked from the popup in onClick. Its coordinates are the route's start point and
     * its name becomes the bean's end address; null until a terminal is chosen.
     */
    private DialogEntity stopDet;

    /**
     * Tab titles, one per vehicle type, rebuilt each time the vehicle list loads.
     */
    private String[] TITLES; 
    @ViewInject(id= R.id.iv_head)
    private TextView iv_head;
    @ViewInject(id= R.id.time)
    private TextView time;
    @ViewInject(id= R.id.fmodel)
    private TextView fmodel;
    @ViewInject(id= R.id.fname)
    private TextView fname;
    @ViewInject(id= R.id.price)
    private TextView price;
    @ViewInject(id= R.id.numBer)
    private TextView numBer;
    @ViewInject(id= R.id.numbValue)
    private Button numbValue;
 	@ViewInject(id= R.id.carNumber)
 	private TextView carNumber;
 	@ViewInject(id= R.id.isBg)
 	private LinearLayout isBg;
 	@ViewInject(id= R.id.isLin)
 	private LinearLayout isLin;
    /**
     * Seats of the model currently shown. The add and reduce buttons move the seat total in
     * carNumber by this amount per vehicle.
     */
    private int number;
    @ViewInject(id= R.id.fixed_price_editText)
    private EditText fixed_price_editText;
    @ViewInject(id = R.id.toCarTimeValue)
    private TextView toCarTimeValue;
    @ViewInject(id = R.id.fixed_price_Layout)
    private RelativeLayout fixed_price_Layout;
    /**
     * Terminals from the last fetch, in the same order as the popup titles, so a popup index
     * selects the matching entry.
     */
    private ArrayList<DialogEntity> arrayList2;
    @ViewInject(id= R.id.air_tab)
    private RadioGroup air_tab;
    @ViewInject(id= R.id.tab_1)
    private RadioButton tab_1;
    @ViewInject(id= R.id.tab_2)
    private RadioButton tab_2;
    /**
     * Vehicle types for the current direction; the pager position indexes into it. Null until the
     * first load succeeds.
     */
    private ArrayList<CarModelEntity> arrayList;
    /**
     * Address returned by AddressChooseActivity through onActivityResult.
     */
    private MyNearEntity startNear;
    /**
     * Created in initView and released in onDestroy.
     */
    private RoutePlanSearch search = null;
    private MyPagerAdapter adapter;
    private ViewPager mPager;
    private PagerSlidingTabStrip tabs;

    @ViewInject(id = R.id.title_right_spinner)
    private Spinner title_right_spinner;
    private ArrayAdapter<String> adapterSpinner;
    private List<String> listSpinner = new ArrayList<String>();
    /**
     * True while the spinner is on its second entry. It switches validation, the vehicle count
     * sent, the pricing type and the extras passed on.
     */
    private boolean isFixed = false;

    @Override
	protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_airport_transportation);
        title_right_spinner.setVisibility(View.VISIBLE);

        // Users with no stored record, or with fstype "0" or "1", get only the meter entry and a
        // hidden spinner. Only fstype "2" adds the fixed-price entry and shows the spinner; any
        // other value leaves the list empty with the spinner still visible.
        List<UserInfoEntity> findAll = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
        if (findAll.size() == 0) {
            listSpinner.add("打表");
            title_right_spinner.setVisibility(View.GONE);
        } else if (findAll.get(0).getFstype().equals("0")) {
            listSpinner.add("打表");
            title_right_spinner.setVisibility(View.GONE);
        } else if (findAll.get(0).getFstype().equals("1")) {
            listSpinner.add("打表");
            title_right_spinner.setVisibility(View.GONE);
        } else if (findAll.get(0).getFstype().equals("2")) {
            listSpinner.add("打表");
            listSpinner.add("一口价");
            title_right_spinner.setVisibility(View.VISIBLE);
        }

        adapterSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item, listSpinner);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        title_right_spinner.setAdapter(adapterSpinner);
	}

	/**
	 * Last seasonal rate returned by getDiscount.
	 */
	private double dbDiscount;
	/**
	 * Fetches the seasonal rate for a yyyy-MM-dd date and rewrites the price of the model
	 * currently in the pager. Base price times rate is divided by ten, rounded, then multiplied by
	 * ten, so the price lands on a multiple of ten: base 300 at rate 0.85 gives 25.5, rounds to 26
	 * and shows 260. Only the first returned entry is read. The start, progress and failure
	 * callbacks are empty, so a failed request leaves the previous price shown.
	 */
	public void getDiscount(String date){
		AjaxParams params = new AjaxParams();
		
		params.put("fdate", date);
		
		FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=seasonRate", params,new FzHttpListener() {
			
			@Override
			public void onSuccess(Object data) {
				ArrayList<DiscountEntity> getListDiscount = (ArrayList<DiscountEntity>)data;
				dbDiscount = getListDiscount.get(0).getFseasonrate();
				double gw = Math.round(arrayList.get(mPager.getCurrentItem()).getFbasePrice() * dbDiscount/10);
				price.setText((int) gw * 10 + "");
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onLoading(long count, long current) {
				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
			}
		}, DiscountEntity.class);
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears focus from the flight-number field each time the screen comes back into view.
        hzNumber.clearFocus();
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("接送机");
        iv_head.setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.atp_pager);
        mPager.setOnTouchListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Position 0 is meter mode: the vehicle panel is shown, the button reads 估价 and the
        // fixed-price input is hidden. Position 1 is fixed-price mode: the vehicle panel is
        // hidden, the button reads 提交 and the input is shown. isFixed follows the position.
        title_right_spinner.setOnItemSelectedListener(new OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

        // For fstype "2" users, preselects the fixed-price entry so the listener above puts the
        // screen into fixed-price mode.
        List<UserInfoEntity> findAll = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
        if (findAll.size() != 0) {
            if (findAll.get(0).getFstype().equals("2")) {
                title_right_spinner.setSelection(1, true);
            }
        }

        // Initial load uses direction 1 and today's date.
        getAirportTransportation(1,new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        // The tab strip forwards the pager's page changes. The handler reads
        // mPager.getCurrentItem() rather than the index passed in.
        tabs.setOnPageChangeListener(new OnPageChangeListener() {


            @Override
            public void onPageSelected(int i) {

                if (arrayList.get(mPager.getCurrentItem()).getFclass() == 1) {
                    fname.setText(arrayList.get(mPager.getCurrentItem()).getFname());
                } else if (arrayList.get(mPager.getCurrentItem()).getFclass() == 2) {
                    fname.setText(arrayList.get(mPager.getCurrentItem()).getFname());
                }
                // Class 1 models show their base price unchanged. Other classes re-fetch the
                // seasonal rate, using the chosen time's first ten characters when a time is set,
                // otherwise today's date.
                if (arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
                    if (toCarTimeValue.getText().toString().equals("")) {
                        getDiscount(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    } else {
                        getDiscount(toCarTimeValue.getText().toString().substring(0, 10));
                    }

                } else {
                    price.setText(arrayList.get(mPager.getCurrentItem()).getFbasePrice() + "");
                }

                fmodel.setText(arrayList.get(mPager.getCurrentItem()).getFmodel());
                numBer.setText("x" + arrayList.get(mPager.getCurrentItem()).getFmaxpaxcount());
                number = arrayList.get(mPager.getCurrentItem()).getFmaxpaxcount();
                // Seat total is seats per vehicle times vehicle count: 4 seats and 2 vehicles show
                // 8.
                carNumber.setText(arrayList.get(mPager.getCurrentItem()).getFmaxpaxcount() * Integer.parseInt(numbValue.getText().toString()) + "");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        terminal.setOnClickListener(this);
        selectAddress.setOnClickListener(this);
        toCarTimeRel.setOnClickListener(this);
        reduction.setOnClickListener(this);
        add.setOnClickListener(this);
        valuation.setOnClickListener(this);

        // Switching tabs reloads the vehicle types for direction 1 or 2 with today's date. The
        // pager, labels and prices are rebuilt in that load's callback.
        air_tab.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == tab_1.getId()) {
                    getAirportTransportation(1,new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                } else if (checkedId == tab_2.getId()) {
                    getAirportTransportation(2,new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                }
            }
        });


        // Route results arrive through onGetDrivingRouteResult on this activity.
        search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(this);
    }

    /**
     * Handed to SelectTimeUtil. Any message it receives re-fetches the seasonal rate for the first
     * ten characters of the chosen time, but only once a vehicle list exists and the current model
     * is not class 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (arrayList != null && arrayList.get(mPager.getCurrentItem()).getFclass() != 1) {
                getDiscount(toCarTimeValue.getText().toString().substring(0, 10));
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_head:
                finish();
                break;
            case R.id.terminal:
                // Fetches the airport spots each time the terminal row is tapped and shows their
                // names in a popup. The chosen index sets both the shown name and stopDet.
                AjaxParams params = new AjaxParams();

                params.put("type", "airport");
                FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=sysSpot", params, new SimpleFzHttpListener(this) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        arrayList2 = (ArrayList<DialogEntity>) t;
                        final String[] otherTitles = new String[arrayList2.size()];
                        for (int i = 0; i < arrayList2.size(); i++) {
                            otherTitles[i] = arrayList2.get(i).getFname();
                        }

                        new FzPopupWindow(AirportTransportationActivity.this, otherTitles, new OnMenuClicktListener() {

                            @Override
                            public void onOtherButtonClick(FzPopupWindow actionSheet, int index) {
                                hzValue.setText(otherTitles[index]);
                                stopDet = arrayList2.get(index);

                            }

                            @Override
                            public void onDismiss(FzPopupWindow actionSheet, boolean isCancel) {
                            }
                        }, R.style.PopupWindowStyle).show();
                    }
                }, DialogEntity.class);
                break;

            case R.id.selectAddress:
                // The chosen address comes back in onActivityResult with result code 3.
                intent = new Intent(getApplicationContext(),AddressChooseActivity.class);
                intent.putExtra("key", "Airport");
                startActivityForResult(intent, 1);
                break;
            case R.id.toCarTimeRel://用车时间
                // The picker writes into toCarTimeValue and gets the handler so the price can
                // follow the new date.
                SelectTimeUtil mStu = new SelectTimeUtil(toCarTimeValue, this, handler);
                mStu.showDateTimePicker();
                break;
            case R.id.reduction://减少
                // Keeps at least one vehicle. Each step moves the count by one and the seat total
                // by number: 3 vehicles of 4 seats (12) drop to 2 and 8.
                if (Integer.parseInt(numbValue.getText().toString()) == 1) {
                    ToastUtils.showLongToast("不能少于一辆");
                } else {
                    numbValue.setText(Integer.parseInt(numbValue.getText().toString()) -1 + "");
                    carNumber.setText(Integer.parseInt(carNumber.getText().toString()) - number + "");
                }
                break;
            case R.id.add:// 增加
                // No upper limit on the vehicle count.
                numbValue.setText(Integer.parseInt(numbValue.getText().toString())  + 1 + "");
                carNumber.setText(Integer.parseInt(carNumber.getText().toString()) + number + "");
                break;
            case R.id.valuation://估价

                // Checks run in order: terminal, address, time, fixed amount, then flight number.
                // The first failure shows its tip and nothing else runs.
                if (hzValue.getText().toString().equals("")) {
                    ErrorTip("请选择航站楼", hzValue);
                } else if (addressValue.getText().toString().equals("")) {
                    ErrorTip("请选择上车地址", addressValue);
                } else if (toCarTimeValue.getText().toString().equals("")) {
                    ErrorTip("请选择用车时间", toCarTimeValue);
                } else if (isFixed && fixed_price_editText.getText().toString().equals("") || isFixed && Integer.parseInt(fixed_price_editText.getText().toString()) <= 1) {
                    Toast.makeText(getApplicationContext(), "请输入正确的一口价金额", Toast.LENGTH_SHORT).show();
                } else if (hzNumber.getText().toString().equals("")) {

                    // An empty flight number does not block the request: a dialog asks the user to
                    // confirm going on without it.
                    Log.e("---------------------", "----------------->>>>>>>");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.choiceDialog);
                    final AlertDialog dialog = builder.create();
                    View choiceDialog = getLayoutInflater().inflate(R.layout.dialog_common_choice, null);
                    TextView tVChoicDailog = (TextView) choiceDialog.findViewById(R.id.tVChoicDailog);
                    tVChoicDailog.setText("航班号未输入！\n输入航班号有助提升对您的服务质量，您确定不输入吗？");

                    Button buttonChoiceCancel = (Button) choiceDialog.findViewById(R.id.buttonChoiceCancel);
                    buttonChoiceCancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancel returns the user to the flight-number field, forces the soft
                            // keyboard open and shows a tip.
                            hzNumber.requestFocus();
                            InputMethodManager inputManager =

                                    (InputMethodManager) hzNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                            ErrorTip("请输入航班号", hzNumber);
                            dialog.cancel();
                        }
                    });
                    Button buttonChoiceConfirm = (Button) choiceDialog.findViewById(R.id.buttonChoiceConfirm);
                    buttonChoiceConfirm.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirm plans the same route as the branch below, from the terminal
                            // (stopDet) to the address (startNear). The result is handled in
                            // onGetDrivingRouteResult.
                            LatLng early = new LatLng(startNear.getFpointy(), startNear.getFpointx());
                            LatLng next = new LatLng(stopDet.getFpointy(), stopDet.getFpointx());
                            PlanNode stNode = PlanNode.withLocation(next);
                            PlanNode enNode = PlanNode.withLocation(early);

                            search.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    // The custom layout is set after show(), once the dialog's window exists.
                    dialog.setContentView(choiceDialog);
                } else {
                    // flight number given: plan the route right away
                    LatLng early = new LatLng(startNear.getFpointy(), startNear.getFpointx());
                    LatLng next = new LatLng(stopDet.getFpointy(), stopDet.getFpointx());
                    search.drivingSearch((new DrivingRoutePlanOption()).from(PlanNode.withLocation(next)).to(PlanNode.withLocation(early)));
                }
                break;
        }
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 carries the chosen MyNearEntity under "isValue". On tab_2 with
		// SystemParams.FLocalOnly equal to "1", the address is taken only when its city equals
		// FLocalCityName; otherwise a toast refuses it and the previous address stays. Tab_1
		// accepts any city. The request code is not checked.
		if (resultCode == 3) {
			if (tab_2.isChecked()) {
				if (SystemParams.FLocalOnly.equals("1")) {
					if (SystemParams.FLocalCityName.equals(((MyNearEntity)data.getSerializableExtra("isValue")).getCitys())) {
						startNear = (MyNearEntity)data.getSerializableExtra("isValue");
						addressValue.setText(((MyNearEntity)data.getSerializableExtra("isValue")).getFname());
					}else{
						ToastUtils.showLongToast("抱歉，暂不提供上车地点在"+SystemParams.FLocalCityName+"区域以外的服务。");
					}
				}else{
					startNear = (MyNearEntity)data.getSerializableExtra("isValue");
					addressValue.setText(((MyNearEntity)data.getSerializableExtra("isValue")).getFname());
				}
			}else{
				addressValue.setText(((MyNearEntity)data.getSerializableExtra("isValue")).getFname());
				startNear = (MyNearEntity)data.getSerializableExtra("isValue");
			}
		} else if (resultCode == 20) {
			finish();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a finger is down the pager tells its parents not to intercept, and it releases
		// that on ACTION_UP. Returning false lets the pager still handle the event.
		ViewPager vf = (ViewPager) v;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			vf.requestDisallowInterceptTouchEvent(false);
		} else {
			vf.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
	
	/**
	 * Shows the message, shakes and focuses the given view when it is non-null, and always returns
	 * false.
	 */
	protected boolean ErrorTip(String msg, TextView view)
    {
        ToastUtils.showShortToast(msg);
        if (view != null)
        {
            Utils.startShakeAnim(
                    AirportTransportationActivity.this,
                    view);
            view.requestFocus();
        }
        return false;
    }
	/**
	 * Loads the vehicle types for direction fid and rebuilds labels, first-model details, tab
	 * titles, icons and the pager. Fstype copies the stored user's "0", "1" or "2", or "0" when no
	 * user exists; any other value sends no Fstype. The date is used only for the first model's
	 * discount.
	 */
	public void getAirportTransportation(final int fid, final String date){
		AjaxParams params = new AjaxParams();
        params.put("fid", fid + "");

        List<UserInfoEntity> findAll = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
        if (findAll.size() == 0) {
            params.put("Fstype","0");
        } else if (findAll.get(0).getFstype().equals("0")) {
            params.put("Fstype","0");
        } else if (findAll.get(0).getFstype().equals("1")) {
            params.put("Fstype","1");
        } else if (findAll.get(0).getFstype().equals("2")) {
            params.put("Fstype","2");
        }

        FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=VehType", params, new SimpleFzHttpListener(this) {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Direction 1 asks for a drop-off place; direction 2 asks for a pickup place.
				if (fid == 1) {
					scd.setText("下车地");
					addressValue.setHint("请选择下车地点");
				} else if (fid == 2) {
					scd.setText("上车地");
					addressValue.setHint("请选择上车地点");
				}
				
				arrayList = (ArrayList<CarModelEntity>) t;

		    	// Entries whose class is neither 1 nor 2 stay null.
		    	TITLES = new String[arrayList.size()];
		        for (int i = 0; i < arrayList.size(); i++) {
		        	if (arrayList.get(i).getFclass() == 1) {
		        		TITLES[i] = arrayList.get(i).getFname();
					}else if (arrayList.get(i).getFclass() == 2) {
						TITLES[i] = arrayList.get(i).getFname();
					}
				}
		        // 新列表从第 0 页显示（setAdapter 回到第 0 页），不用旧列表的页码
		        if (arrayList.get(0).getFclass() != 1) {
					// Started before the base price is written below; when its reply arrives it
					// replaces that base price with the discounted one.
					getDiscount(date);
				}
		        
		        fname.setText(arrayList.get(0).getFname());
				time.setText("含4小时50公里");
				fmodel.setText(arrayList.get(0).getFmodel());
				price.setText(arrayList.get(0).getFbasePrice() + "");
				
				numBer.setText("x" + arrayList.get(0).getFmaxpaxcount() + "");
				// carNumber keeps the current vehicle count: with 2 vehicles selected, a 7-seat
				// first model shows 14.
				carNumber.setText(arrayList.get(0).getFmaxpaxcount() * Integer.parseInt(numbValue.getText().toString()) + "");
				number = arrayList.get(0).getFmaxpaxcount();

				// fid 1 to 10 and 12 map to the v-drawables; any other fid leaves 0 in its slot.
				int bit[] = new int[arrayList.size()];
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
		        adapter = new MyPagerAdapter(getSupportFragmentManager(),TITLES,bit);
		
		        mPager.setAdapter(adapter);
		
		        // Bound after setAdapter so the strip reads the new adapter's titles.
		        tabs.setViewPager(mPager);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		}, CarModelEntity.class);
		
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error shows a toast and stops, so the code below runs only on
		// NO_ERROR.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(AirportTransportationActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			AjaxParams params = new AjaxParams();
			// Tab 1 sends the chosen address as the end point (fe*) and the terminal as the start
			// (fs*); tab 2 swaps them.
			if (tab_1.isChecked()) {
				params.put("fepointx", startNear.getFpointx() + "");
				params.put("fepointy", startNear.getFpointy() + "");
				params.put("fspointx", stopDet.getFpointx()+"");
				params.put("fspointy", stopDet.getFpointy()+"");
			} else if (tab_2.isChecked()) {
				params.put("fspointx", startNear.getFpointx() + "");
				params.put("fspointy", startNear.getFpointy() + "");
				params.put("fepointx", stopDet.getFpointx()+"");
				params.put("fepointy", stopDet.getFpointy()+"");
			}
			if (tab_1.isChecked()) {
				params.put("fotid", "1");
			}else {
				params.put("fotid", "2");
			}
			// Vehicle type is the model shown in the pager when the route result arrives.
			params.put("fvtid", arrayList.get(mPager.getCurrentItem()).getFid()+"");
			params.put("fdate", toCarTimeValue.getText().toString());
			if (isFixed) {
                // Fixed-price mode always sends one vehicle, whatever the counter shows.
                params.put("fvehqty", "1");
            } else {
                params.put("fvehqty", numbValue.getText().toString());
            }
		    
			params.put("fbaseqty", "1");
			// Uses the first route's distance divided by 1000 to give kilometres; with an integer
			// distance of 23456 this sends 23.
			params.put("fpredictkilos", result.getRouteLines().get(0).getDistance() /1000 + "");

            // No user gives pricing type 1. Fstype "1" gives type 2. Fstype "2" in fixed-price
            // mode gives type 3 with the entered amount. Every other case gives type 1 with amount
            // 0.
            List<UserInfoEntity> findAll = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
            if (findAll.size() == 0) {
                params.put("fptype", "1");
                params.put("ffixedamt", "0");
            }else if (findAll.get(0).getFstype().equals("1")) {
                params.put("fptype", "2");
                params.put("ffixedamt", "0");
            } else if (findAll.get(0).getFstype().equals("2") && isFixed) {
                params.put("fptype", "3");
                params.put("ffixedamt", fixed_price_editText.getText().toString());
            } else {
                params.put("fptype", "1");
                params.put("ffixedamt", "0");
            }

            Log.e("params", "params----->" + params.toString());
			FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=NOSFee", params, new SimpleFzHttpListener(this) {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Bundles the booking details for the evaluation screen; fotid and UseCarType
					// carry the direction.
					final CarRrentalBean bean = new CarRrentalBean();
					if (tab_1.isChecked()) {
						bean.setFotid(1);
					}else {
						bean.setFotid(2);
					}
					bean.setFpredictkilos(result.getRouteLines().get(0).getDistance() /1000);
					bean.setFvtid(arrayList.get(mPager.getCurrentItem()).getFid());
					if (tab_1.isChecked()) {
						bean.setUseCarType("接机");
					}else {
						bean.setUseCarType("送机");
					}
					bean.setCarType(arrayList.get(mPager.getCurrentItem()).getFname());
					bean.setStartAdd(startNear.getFname());
					// Start is always startNear and end always stopDet, whatever the tab.
					bean.setEndAdd(stopDet.getFname());
					bean.setUseCarTime(toCarTimeValue.getText().toString());
					bean.setUseDays("1");
					if (isFixed) {
						bean.setUseNumber("1");
					} else {
						bean.setUseNumber(numbValue.getText().toString());
					}
					bean.setDesc(hzNumber.getText().toString());
					bean.setStartx(startNear.getFpointx());
					bean.setStarty(startNear.getFpointy());
					bean.setStopx(stopDet.getFpointx());
					bean.setStopy(stopDet.getFpointy());
					
					// Only the first fee entry is passed on.
					EvaluateResultEntity erl = ((ArrayList<EvaluateResultEntity>)t).get(0);
					
					Intent intent = new Intent(getApplicationContext(), EvaluateDetailsActivtiy.class);
					intent.putExtra("EvaluateResult", erl);
					intent.putExtra("cx", arrayList.get(mPager.getCurrentItem()));
					intent.putExtra("bean", bean);
					// Fixed-price mode adds a flag and the entered amount. An empty amount shows a
					// toast and opens nothing.
					if (isFixed) {
						intent.putExtra("isFixedPrice", true);
					}
					if (isFixed) {
                        if (fixed_price_editText.getText().toString().equals("")) {
                            Toast.makeText(AirportTransportationActivity.this, "请输入一口价的金额", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            intent.putExtra("fixed_priceValue", fixed_price_editText.getText().toString());
                        }
                    }
					// If this activity returns result code 20, onActivityResult finishes this
					// screen too.
					startActivityForResult(intent, 1);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			},EvaluateResultEntity.class);
		}
	}

	/**
	 * Only driving searches are started here, so this callback and the walking one below have
	 * nothing to handle.
	 */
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
		// Releases the RoutePlanSearch created in initView.
		search.destroy();
	}

}
