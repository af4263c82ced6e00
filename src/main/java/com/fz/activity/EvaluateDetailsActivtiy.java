/*
 * Shows the price estimate for a car booking, collects the remaining order details and submits the
 * order. The booking (bean), vehicle class (cx) and price breakdown (EvaluateResult) come in as
 * Intent extras, and a "fixed_priceValue" extra is used when isFixedPrice is set. The first stored
 * UserInfoEntity decides several things: whether the user is logged in, whether a guarantee amount
 * is computed (Ftype "1") and which payment options are shown (Fstype). Guarantee_amount is both
 * the display and the data source: getmixData parses it back into amount, and submit sends its
 * text as fppamt. Points are loaded twice when the use-points tab is picked: a request fills
 * Score, and a worker thread fills dataMap and then posts message 0 to evaluateHandler.
 */
package com.fz.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.CarModelEntity;
import com.fz.bean.CarRrentalBean;
import com.fz.bean.ContactsEntity;
import com.fz.bean.EvaluateResultEntity;
import com.fz.bean.MyNearEntity;
import com.fz.bean.MyScoreBean;
import com.fz.bean.ScOrderEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.util.HttpGetData;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;
import com.umeng.socialize.utils.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen that recomputes the guarantee from its listeners whenever the payment type, points
 * choice, points amount or service charge changes, then posts the order.
 */
public class EvaluateDetailsActivtiy extends YtActivity{
	
	/**
	 * Invoice choice: tab_1 hides the invoice inputs in lin1 and sends finvNeed "0"; tab_2 shows
	 * them and makes title and address required at submit.
	 */
	@ViewInject(id = R.id.main_tab)
	private RadioGroup main_tab;
	
	/**
	 * Points choice: tab_3 means no points, tab_4 loads the user's points and shows lin2; both
	 * choices require a logged-in user.
	 */
	@ViewInject(id = R.id.main_tab2)
	private RadioGroup main_tab2;
	
	/**
	 * Holds transfer and onlinePay; online payment adds Fextramarginamt to the base the guarantee
	 * is computed from.
	 */
	@ViewInject(id = R.id.payType)
	private RadioGroup payType;
	
	/**
	 * Tapping it closes the screen.
	 */
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	
	@ViewInject(id = R.id.title)
	private TextView title;
	
	/**
	 * Underlined link that opens the route map for the booking.
	 */
	@ViewInject(id = R.id.rule)
	private TextView rule;
	
	@ViewInject(id = R.id.AccountingRules)
	private TextView AccountingRules;     //计费规则
	
	@ViewInject(id = R.id.tab_1)
	private RadioButton tab_1;
	
	@ViewInject(id = R.id.tab_2)
	private RadioButton tab_2;
	
	@ViewInject(id = R.id.tab_3)
	private RadioButton tab_3;
	
	@ViewInject(id = R.id.tab_4)
	private RadioButton tab_4;
	
	@ViewInject(id = R.id.lin1)
	private LinearLayout lin1;
	
	/**
	 * Points input area, visible only while tab_4 is checked.
	 */
	@ViewInject(id = R.id.lin2)
	private RelativeLayout lin2;
	
	/**
	 * Shows how many points the amount in IntegralValue costs, i.e. that amount times frate.
	 */
	@ViewInject(id = R.id.useful)
	private TextView useful;
	
	/**
	 * Toggles lin between expanded and collapsed, tracked by isOk.
	 */
	@ViewInject(id = R.id.unfold)
	private TextView unfold;
	
	@ViewInject(id = R.id.lin)
	private RelativeLayout lin;

	@ViewInject(id = R.id.title_right_text)
	private TextView title_right_text;
	
	@ViewInject(id = R.id.linkman)
	private RelativeLayout linkman;        //乘车人信息
	
	/**
	 * Shows the guarantee and also stores it: getmixData, getScore and the submit code parse its
	 * text back. Several writers append two spaces, which Double.parseDouble ignores.
	 */
	@ViewInject(id = R.id.Guarantee_amount)
	private TextView Guarantee_amount;
	
	@ViewInject(id = R.id.hint)
	private TextView hint;        //显示积分可抵扣金额
	
	/**
	 * Holds a money amount, not a point count: submit sends this value times frate as fbonusused,
	 * and the value itself as fbonustoamt.
	 */
	@ViewInject(id = R.id.IntegralValue)
	private EditText IntegralValue;   //积分值
	
	@ViewInject(id = R.id.submit)
	private Button submit;
	
	@ViewInject(id = R.id.carType)
	private TextView carType;
	
	@ViewInject(id = R.id.carModel)
	private TextView carModel;
	
	@ViewInject(id = R.id.theCarNumber)
	private TextView theCarNumber;
	
	@ViewInject(id = R.id.theCardays)
	private TextView theCardays;//用车天数
	
	@ViewInject(id = R.id.starts)
	private TextView starts;           //出发地
	
	@ViewInject(id = R.id.stop)
	private TextView stop;             //目的地
	
	@ViewInject(id = R.id.total)
	private TextView total;  //预计消费总额
	
	@ViewInject(id = R.id.useCarTime)
	private TextView useCarTime;
	
	@ViewInject(id = R.id.remark)
	private TextView remark;     //备注
	
	//乘客信息
	@ViewInject(id = R.id.passengerMsgValue)
	private TextView passengerMsgValue;   //乘车人信息
	
	@ViewInject(id = R.id.editOrderPhone)//下单人手机号
	private EditText editOrderPhone;
	
	@ViewInject(id = R.id.editInvoice)   //发票抬头
	private EditText editInvoice;
	
	@ViewInject(id = R.id.editAddress)   //发票邮寄地址
	private EditText editAddress;
	
	@ViewInject(id = R.id.basisPrice)
	private TextView basisPrice;          //基础价
	
	@ViewInject(id = R.id.superMileagePrice)
	private TextView superMileagePrice;          //超里程费
	
	@ViewInject(id = R.id.timeoutPrice)
	private TextView timeoutPrice;             //空驶费
	
	@ViewInject(id = R.id.emptyPrice)
	private TextView emptyPrice;               //超时费
	
	@ViewInject(id = R.id.parkingPrice)
	private TextView parkingPrice;         // 	停车路桥费
	
	@ViewInject(id = R.id.servicePrice)
	private TextView servicePrice;     //夜间服务费
	
	@ViewInject(id = R.id.transfer)
	private RadioButton transfer;     //预约锁车款转账支付
	
	@ViewInject(id = R.id.onlinePay)
	private RadioButton onlinePay;     //预约锁车款在线支付
	
	@ViewInject(id = R.id.service_charge_Layout)
	private RelativeLayout service_charge_Layout;   //服务费布局
	
	@ViewInject(id = R.id.service_charge_editText)
	private EditText service_charge_editText;    		//服务费输入框
	
	/**
	 * Vehicle class from the "cx" extra; getFclass 1 rounds the guarantee to whole units, 2 rounds
	 * it to tens.
	 */
	private CarModelEntity carModelEntity;
	
	private int perLimit;    //按比例限制的积分上限
	/**
	 * The smallest of useable, perLimit and amtLimit, as chosen in getmixData; stays 0 until
	 * points data has been loaded.
	 */
	private int maxCode;  //最大可用积分
	
	private int useable;	 //可用积分
	private int amtLimit;    //按金额限制的积分上限
	
	private EvaluateResultEntity evaluate;   //估价结果对象
	
	private CarRrentalBean bean;      //订单对象
	
	/**
	 * True while lin is expanded; the unfold handler flips it.
	 */
	private boolean isOk=false;
	
	private int amount;    //计算积分上限用的基础金额
	
	/**
	 * Set only by the myScore request's success callback; stays null until then, and the points
	 * code checks for null before using it.
	 */
	private MyScoreBean Score;   //积分对象
	
	/**
	 * Snapshot of the stored users taken in fzOnCreate; submit uses it to choose fptype and
	 * fstype.
	 */
	private List<UserInfoEntity> listUserInfo;
	
	private double tem;
	
	private double totalPrice;   //预计消费总额
	
	/**
	 * Set on the UI thread just before the worker thread starts, which then reads its userkey.
	 */
	private UserInfoEntity user;
	
	private String phone,name;  //联系人手机,姓名
	
	/**
	 * Preferences file "Invoice" with the keys "Invoice" and "address"; they are restored in
	 * initView and saved after an order succeeds.
	 */
	private SharedPreferences sf;
	
	/**
	 * Filled by the tab_4 worker thread with ftotal, fusable, frate, fmaxamt and fmaxper from the
	 * last element of the response's data array. It is cleared when the JSON cannot be parsed, and
	 * getmixData skips the limit calculation while it is empty.
	 */
	private Map<String,Integer> dataMap=new HashMap<String,Integer>();

	/**
	 * Created during field initialisation on the thread that builds the activity, so its
	 * handleMessage runs there and may touch views.
	 */
	private mHandler evaluateHandler=new mHandler();
	
	/***********************************************定价************************************************************/
	
	private boolean isFixedPrice=false;
	
	/***********************************************定价************************************************************/
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// The layout is set before FixedPriceInitView writes to the price views.
		setContentView(R.layout.activity_evaluate_details);
		/***********************************************定价************************************************************/
		isFixedPrice=getIntent().getBooleanExtra("isFixedPrice", false);
		// Fixed-price bookings replace the itemised fees with dashes and force online payment.
		if(isFixedPrice){
			FixedPriceInitView();
		}
		/***********************************************定价************************************************************/
		listUserInfo = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
		// Fstype "1" hides bank transfer and shows the service-charge input; "2" only hides
		// transfer; "0" and other values keep both payment options.
		if(listUserInfo.size()!=0){
			if(!listUserInfo.get(0).getFstype().equals("0")){
		if(listUserInfo.get(0).getFstype().equals("1")){
			transfer.setVisibility(View.GONE);
			service_charge_Layout.setVisibility(View.VISIBLE);
		}else if(listUserInfo.get(0).getFstype().equals("2")){
			transfer.setVisibility(View.GONE);
		}
	}
		}
	}
	
	/**
	 * 通过改变颜色   显示见面重点
	 */
	private void changeTextColor(String str,int start,int end,TextView tv){
		ForegroundColorSpan serviceRanking = new ForegroundColorSpan(getResources()
				.getColor(R.color.color414141));
		SpannableString serviceRankingSS = new SpannableString(str);
		serviceRankingSS.setSpan(serviceRanking, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(serviceRankingSS);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Drops focus from the order phone field each time the screen comes back to the front.
		editOrderPhone.clearFocus();
	}
	
/**
 * Handles message 0, which the worker thread posts once dataMap is filled. It recomputes maxCode,
 * shows the deductible money as maxCode/frate with integer division (maxCode 250, frate 100 gives
 * 2), and prefills IntegralValue. Prefilling triggers that field's watcher, which recomputes the
 * guarantee.
 */
private class mHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				getmixData();
				hint.setText("积分可抵扣金额：￥"+maxCode/dataMap.get("frate")+"元"+"(可用积分"+maxCode+")");
				// The int quotient is turned into a string and parsed back, which leaves the same
				// whole number.
				IntegralValue.setText((int)Double.parseDouble(maxCode/dataMap.get("frate")+"")+"");
				useful.setText("(使用"+maxCode+"积分)");
				break;
			}
		}
	}
	/**
	 * 根据支付方式和积分使用情况计算担保金
	 */
	private void getScore(int checkedId){
		
		double t = 0;
		if(checkedId==transfer.getId()){
			if(tab_4.isChecked()){
				//转账支付
				if(IntegralValue.getText().toString().equals("")){
					t = totalPrice-0;
				}else{
					t = totalPrice-Double.parseDouble(IntegralValue.getText().toString());
				}
			}else if(tab_3.isChecked()){
				t = totalPrice-0;
			}
		}else if(checkedId==onlinePay.getId()){
			if(tab_4.isChecked()){
				//在线支付
				if(IntegralValue.getText().toString().equals("")){
					t = totalPrice+evaluate.getFextramarginamt()-0;
				}else{
					t = totalPrice+evaluate.getFextramarginamt()-Double.parseDouble(IntegralValue.getText().toString());
				}
			}else if(tab_3.isChecked()){
				t = totalPrice+evaluate.getFextramarginamt()-0;
			}
			
		}
		
		// Class 1 rounds to whole units, e.g. 99.6 becomes 100.00. Fixed price shows the extra
		// parsed as a double with "0" appended, so "300" becomes "300.0" + "0" = "300.00".
		if(carModelEntity.getFclass()==1){
			double gw=Math.round(t/1.0);
			if(!isFixedPrice){
				Guarantee_amount.setText(new DecimalFormat("0.00").format(1.0*gw)+"  ");
			}else{
				Guarantee_amount.setText(Double.parseDouble(getIntent().getStringExtra("fixed_priceValue"))+"0");
			}
			if(tab_4.isChecked()&&Score!=null){
				if(Score.getFusable()/Score.getFrate()>(int)Double.parseDouble(Guarantee_amount.getText().toString())){
					getmixData();
					hint.setText("积分可抵扣金额：￥"+maxCode/dataMap.get("frate")+"元"+"(可用积分"+maxCode+")");
				}else{
					getmixData();
					hint.setText("积分可抵扣金额：￥"+maxCode/dataMap.get("frate")+"元"+"(可用积分"+maxCode+")");
				}
			}
		}else if(carModelEntity.getFclass()==2){
			// Class 2 rounds to the nearest ten: t = 1234.5 gives Math.round(123.45) = 123, shown
			// as 1230.00.
			double gw=Math.round(t/10.0);
			if(!isFixedPrice){
				Guarantee_amount.setText(new DecimalFormat("0.00").format(10.0*gw)+"  ");
			}else{
				Guarantee_amount.setText(Double.parseDouble(getIntent().getStringExtra("fixed_priceValue"))+"0");
			}
			if(tab_4.isChecked()&&Score!=null){
				if(Score.getFusable()/Score.getFrate()>(int)Double.parseDouble(Guarantee_amount.getText().toString())){
					getmixData();
					hint.setText("积分可抵扣金额：￥"+maxCode/dataMap.get("frate")+"元"+"(可用积分"+maxCode+")");
					
				}else{
					getmixData();
					hint.setText("积分可抵扣金额：￥"+maxCode/dataMap.get("frate")+"元"+"(可用积分"+maxCode+")");
				}
			}
		}
		// With points on, the integer part of t is stored in amount (the text before the dot, so
		// 1234.5 gives 1234). getmixData then derives amount and maxCode again from the guarantee
		// just shown, and the points field is refilled with maxCode/frate.
		if(tab_4.isChecked()&&Score!=null){
			Log.e("totalPrice",t+"----------");
			String str = t+"";
			int indexOf = str.indexOf(".");
			String substring = str.substring(0, indexOf);
			amount = Integer.parseInt(substring);
			getmixData();
			IntegralValue.setText((int)Double.parseDouble((maxCode/dataMap.get("frate"))+"")+"");
		}
	}
	@Override
	protected void initView() {
		super.initView();
		title.setText("估价详情");
		rule.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		unfold.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		sf = getSharedPreferences("Invoice",MODE_PRIVATE);
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
		if(list.size()!=0){
			// Prefills the order phone with the logged-in user's phone; submit falls back to that
			// phone anyway when the field is left empty.
			editOrderPhone.setText(FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFphone());
		}

		editOrderPhone.clearFocus();
		// The extras "bean", "cx" and "EvaluateResult" are read without null checks; every later
		// step uses them.
		bean =(CarRrentalBean)getIntent().getSerializableExtra("bean");    //获取上一页接受的值
		carModelEntity = (CarModelEntity) getIntent().getSerializableExtra("cx");
		linkman.setOnClickListener(this);
		evaluate = (EvaluateResultEntity)getIntent().getSerializableExtra("EvaluateResult");
		
		carType.setText("用车类型："+bean.getUseCarType());
		
		
		// E.g. car type × 2(辆) × 3(日/次), taken from the booking's car type, number of cars and
		// number of days.
		carModel.setText("用车："+bean.getCarType()+" × "+bean.getUseNumber()+"(辆) × "+bean.getUseDays()+"(日/次)");
		// Labels depend on the use type. For airport and station pickups (接机, 接站) startAdd is
		// where the passenger gets off and endAdd is the terminal or station. Drop-offs (送机, 送站)
		// show startAdd as the boarding point. The remark is shown only for the airport types, the
		// same two types whose description submit sends as fdesc.
		if(bean.getUseCarType().equals("旅游包车")){
			starts.setText("出发地："+bean.getStartAdd());
			stop.setText("路线："+bean.getEndAdd());
			remark.setVisibility(View.GONE);
		}else if(bean.getUseCarType().equals("国内自由行")){
			starts.setText("出发地："+bean.getStartAdd());
			stop.setText("行程规划："+bean.getEndAdd());
			remark.setVisibility(View.GONE);
		}else if(bean.getUseCarType().equals("接机")){
			remark.setText("备注："+bean.getDesc());
			stop.setText("航站楼："+bean.getEndAdd());
			starts.setText("下车地："+bean.getStartAdd());
		}else if(bean.getUseCarType().equals("送机")){
			remark.setText("备注："+bean.getDesc());
			stop.setText("航站楼："+bean.getEndAdd());
			starts.setText("上车地："+bean.getStartAdd());
		}else if(bean.getUseCarType().equals("接站")){
			stop.setText("火车站："+bean.getEndAdd());
			starts.setText("下车地："+bean.getStartAdd());
			remark.setVisibility(View.GONE);
		}else if(bean.getUseCarType().equals("送站")){
			stop.setText("火车站："+bean.getEndAdd());
			starts.setText("上车地："+bean.getStartAdd());
			remark.setVisibility(View.GONE);
		}else{
			starts.setText("出发地："+bean.getStartAdd());
			stop.setText("下车地："+bean.getEndAdd());
			remark.setVisibility(View.GONE);
		}
		
		useCarTime.setText("上车时间："+bean.getUseCarTime());
		theCarNumber.setVisibility(View.GONE);
		theCardays.setVisibility(View.GONE);
		rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划效果
		AccountingRules.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划效果
		
		/***********************************************定价************************************************************/
		if(!isFixedPrice){
			String basis="基础价：￥"+new DecimalFormat("0.00").format(evaluate.getFbaseamt());
			changeTextColor(basis,0, basis.indexOf("：")+1,basisPrice);
			
			String timeout="空驶费：￥"+new DecimalFormat("0.00").format(evaluate.getFnosamt());
			changeTextColor(timeout,0, timeout.indexOf("：")+1,timeoutPrice);
			
			String superMileage="超里程费：￥"+new DecimalFormat("0.00").format(evaluate.getFoverkilosamt());
			changeTextColor(superMileage,0, superMileage.indexOf("：")+1,superMileagePrice);
			
			String empty="超时费：￥"+new DecimalFormat("0.00").format(evaluate.getFovertimeamt());
			changeTextColor(empty,0, empty.indexOf("：")+1,emptyPrice);
			
			String parking="路桥与停车费：￥"+new DecimalFormat("0.00").format(evaluate.getFfee());
			changeTextColor(parking,0, parking.indexOf("：")+1,parkingPrice);
			
			String service="夜间服务费：￥"+new DecimalFormat("0.00").format(evaluate.getFnightsrvamt());
			changeTextColor(service,0, service.indexOf("：")+1,servicePrice);

			// The estimated total is the sum of base, empty-run, over-mileage, overtime,
			// toll/parking and night-service amounts, formatted to two decimals.
			total.setText("预计消费：￥"+String.format("%.2f", evaluate.getFbaseamt()+evaluate.getFnosamt()+evaluate.getFoverkilosamt()
					+evaluate.getFovertimeamt()+evaluate.getFfee()+evaluate.getFnightsrvamt()));
		}
		/***********************************************定价************************************************************/
		totalPrice = Double.parseDouble(String.format("%.2f", evaluate.getFbaseamt()+evaluate.getFnosamt()+evaluate.getFoverkilosamt()
				+evaluate.getFovertimeamt()+evaluate.getFfee()+evaluate.getFnightsrvamt()));
		editInvoice.setText(sf.getString("Invoice", ""));
		editAddress.setText(sf.getString("address", ""));
		// Opens the billing rules text, agreement "2".
		AccountingRules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AgreementActivity.class);
				intent.putExtra("agreement", "2");
				intent.putExtra("title", "计费规则");
				startActivity(intent);
			}
		});
		// Sets the first guarantee. Not-logged-in users and Ftype "1" users get totalPrice +
		// Fextramarginamt rounded per vehicle class; other logged-in users get "0.00 ". For
		// example, totalPrice 1234.5 plus 200 on class 2 gives round(143.45) = 143, shown as
		// "1430.00  ".
		if(FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class).size()!=0){
			if(FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFtype().equals("1")){
				double t=0;
				t = totalPrice+evaluate.getFextramarginamt();
				if(carModelEntity.getFclass()==1){
					double gw=Math.round(t/1.0);
					if(isFixedPrice){
						// Fixed price shows 1.5 times the extra, parsed as an integer: "200" gives
						// 300.0 + "0" = "300.00".
						Guarantee_amount.setText((Integer.parseInt(getIntent().getStringExtra("fixed_priceValue"))*1.5)+"0");
					}else{
						Guarantee_amount.setText(new DecimalFormat("0.00").format(1.0*gw)+"  ");
					}
					
				}else if(carModelEntity.getFclass()==2){
					double gw=Math.round(t/10.0);
					if(isFixedPrice){
						Guarantee_amount.setText((Integer.parseInt(getIntent().getStringExtra("fixed_priceValue"))*1.5)+"0");
					}else{
						Guarantee_amount.setText(new DecimalFormat("0.00").format(10.0*gw)+"  ");
					}
				}
				
			}else{
				Guarantee_amount.setText("0.00 ");
			}
			
		}else{
			double t=0;
			t = totalPrice+evaluate.getFextramarginamt();
			if(carModelEntity.getFclass()==1){
				double gw=Math.round(t/1.0);
				if(isFixedPrice){
					Guarantee_amount.setText((Integer.parseInt(getIntent().getStringExtra("fixed_priceValue"))*1.5)+"0");
				}else{
					Guarantee_amount.setText(new DecimalFormat("0.00").format(1.0*gw)+"  ");
				}
			}else if(carModelEntity.getFclass()==2){
				double gw=Math.round(t/10.0);
				if(isFixedPrice){
					Guarantee_amount.setText((Integer.parseInt(getIntent().getStringExtra("fixed_priceValue"))*1.5)+"0");
				}else{
					Guarantee_amount.setText(new DecimalFormat("0.00").format(10.0*gw)+"  ");
				}
			}
		}
		

		// Shows the invoice title and address inputs only while tab_2 is checked.
		main_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {	
				if(checkedId==tab_1.getId()){
					lin1.setVisibility(View.GONE);
				}else if(checkedId==tab_2.getId()){
					lin1.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Runs on every edit of the points amount. Calling setText from inside the callback runs
		// the callback again, nested, before the outer call carries on.
		IntegralValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!IntegralValue.getText().toString().equals("")&&Score!=null){
					// Caps the amount at maxCode/frate. With maxCode 250 and frate 100, typing 5
					// (500 points) becomes 2 (200 points); the nested call then sees no excess, so
					// the capping stops.
					if((Double.parseDouble(IntegralValue.getText().toString())*Score.getFrate())>maxCode){
						IntegralValue.setText(maxCode/Score.getFrate()+"");
						Guarantee_amount.setText(amount-Double.parseDouble(IntegralValue.getText().toString())+"元");
					}
				}
				// Only logged-in users get a recomputed guarantee here, and only Ftype "1" users
				// get a nonzero one.
				if(FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).size()!=0){
					if(FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).get(0).getFtype().equals("1")){
						if(FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).get(0).getFtype().equals("1")){
							double t = 0;
							// Caps the points amount at the payable base. With totalPrice 80.5 and
							// 100 typed, the field becomes 80 and t = 0. The nested call computes
							// 0.5 first, then the outer call writes its result based on t = 0
							// last.
							if(transfer.isChecked()){
								if(IntegralValue.getText().toString().equals("")){
									t = totalPrice-0;
								}else if((totalPrice-Double.parseDouble(IntegralValue.getText().toString()))<0){
									IntegralValue.setText((int)totalPrice+"");
									t=0;
								}else{
									t = totalPrice-Double.parseDouble(IntegralValue.getText().toString());
								}
							}else if(onlinePay.isChecked()){
								if(IntegralValue.getText().toString().equals("")){
									t = totalPrice+evaluate.getFextramarginamt()-0;
								}else if((totalPrice+evaluate.getFextramarginamt()-Double.parseDouble(IntegralValue.getText().toString()))<0){
									IntegralValue.setText((int)(totalPrice+evaluate.getFextramarginamt())+"");
									t=0;
								}else{
									t = totalPrice+evaluate.getFextramarginamt()-Double.parseDouble(IntegralValue.getText().toString());
								}
							}
							// Fixed price shows amount minus the points amount. Otherwise the
							// shown value is the rounded t plus the service charge: class 1, t =
							// 99.6 and a charge of 20 give "120.00  ".
							if(carModelEntity.getFclass()==1){
								double gw=Math.round(t/1.0);
								if(isFixedPrice){
									if(IntegralValue.getText().toString().equals("")){
										Guarantee_amount.setText(amount+"");
									}else{
										Guarantee_amount.setText(amount-Double.parseDouble(IntegralValue.getText().toString())+"");
									}
								}else{
									if(service_charge_editText.getText().toString().equals("")){
										Guarantee_amount.setText(new DecimalFormat("0.00").format(1.0*gw)+"  ");
									}else{
										Guarantee_amount.setText(new DecimalFormat("0.00").format((1.0*gw)+Integer.parseInt(service_charge_editText.getText().toString()))+"  ");
									}
								}
							}else if(carModelEntity.getFclass()==2){
								double gw=Math.round(t/10.0);
								if(isFixedPrice){
									if(IntegralValue.getText().toString().equals("")){
										Guarantee_amount.setText(amount+"");
									}else{
										Guarantee_amount.setText(amount-Double.parseDouble(IntegralValue.getText().toString())+"");
									}
								}else{
									if(service_charge_editText.getText().toString().equals("")){
										Guarantee_amount.setText(new DecimalFormat("0.00").format(10.0*gw)+"  ");
									}else{
										Guarantee_amount.setText(new DecimalFormat("0.00").format((10.0*gw)+Integer.parseInt(service_charge_editText.getText().toString()))+"  ");
									}
								}
							}
						}else{
							Guarantee_amount.setText("0.00  ");
						}
					}else{
						Guarantee_amount.setText("0.00  ");
					}
					// Refreshes the points-used label, e.g. amount 3 at frate 100 shows 300
					// points.
					if(IntegralValue.getText().toString().equals("")){
						useful.setText("");
					}else if(Score!=null){
						useful.setText("(使用"+(int)(Double.parseDouble(IntegralValue.getText().toString())*Score.getFrate())+"积分)");
					}
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Guarantee_amount.setOnClickListener(this);
		// Changing the payment option recomputes through getScore for users who are not logged in
		// or have Ftype "1"; other users keep a zero guarantee.
		payType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).size()==0){
					getScore(checkedId);
				}else{
					if(FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).get(0).getFtype().equals("1")){
						getScore(checkedId);
					}else{
						Guarantee_amount.setText("0.00  ");
					}
				}
			}
		});
				
		//判断用户是否积分已登录
				main_tab2.setOnCheckedChangeListener(
						new RadioGroup.OnCheckedChangeListener() {

							// Points need a logged-in user; otherwise a toast is shown and the
							// choice is forced back to tab_3.
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								List<UserInfoEntity> list = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
								if(list.size()==0){
									ToastUtils.showLongToast("您还未登录,获取积分失败！");
									tab_3.setChecked(true);
								}else{
									// Turning points off clears the points amount, which runs its
									// watcher first, then recomputes the guarantee from totalPrice
									// alone plus any service charge.
									if (checkedId == tab_3.getId()) {
										IntegralValue.setText("");
										lin2.setVisibility(View.GONE);
										if(FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).get(0).getFtype().equals("1"))
										{
											double t = 0;
											if(transfer.isChecked()){
												t = totalPrice-0;
											}else if(onlinePay.isChecked()){
												t = totalPrice+evaluate.getFextramarginamt()-0;
											}
											
											if(carModelEntity.getFclass()==1){
												double gw=Math.round(t/1.0);
												if(isFixedPrice){
													// Here the fixed price is shown as is, not times
													// 1.5, e.g. "200" gives "200.00".
													Guarantee_amount.setText(Double.parseDouble(getIntent().getStringExtra("fixed_priceValue"))+"0");
												}else{
													if(!service_charge_editText.getText().toString().equals("")){
														Guarantee_amount.setText(new DecimalFormat("0.00").format((1.0*gw)+Integer.parseInt(service_charge_editText.getText().toString()))+"  ");
														
													}else{
														Guarantee_amount.setText(new DecimalFormat("0.00").format(1.0*gw)+"  ");
													}
												}
											}else if(carModelEntity.getFclass()==2){
												double gw=Math.round(t/10.0);
												if(isFixedPrice){
													Guarantee_amount.setText(Double.parseDouble(getIntent().getStringExtra("fixed_priceValue"))+"0");
												}else{
													if(!service_charge_editText.getText().toString().equals("")){														
														Guarantee_amount.setText(new DecimalFormat("0.00").format(10.0*gw+Integer.parseInt(service_charge_editText.getText().toString()))+"  ");
													}else{
														Guarantee_amount.setText(new DecimalFormat("0.00").format(10.0*gw)+"  ");
													}
												}
											}
										}else{
											Guarantee_amount.setText("0.00  ");
										}
									} else if (checkedId == tab_4.getId()) {
										// Turning points on starts two loads of the user's points.
										List<UserInfoEntity> list2 = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
										if(list2.size()==0){
											ToastUtils.showLongToast("您还未登录,获取积分失败！");
											tab_3.setChecked(true);
										}else{
											lin2.setVisibility(View.VISIBLE);
											//获取本地存放的用户key
											AjaxParams params = new AjaxParams();
											// The progress dialog is dismissed on both success and
											// failure of the request.
											final FzProgressDialog pro = new FzProgressDialog(EvaluateDetailsActivtiy.this);
											user = FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).get(0);
											params.put("userkey",FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).get(0).getUserkey());
											pro.showProgress();
											FzHttpRequest.getInstance().post(
													"https://app.youtu.example:2014/bjyt.ashx?action=myScore", params,
													new SimpleFzHttpListener(EvaluateDetailsActivtiy.this,pro) {

														@Override
														public void onSuccess(Object t) {
															ArrayList<MyScoreBean> arryScore = (ArrayList<MyScoreBean>) t;
															// Takes the first returned record; Score stays null
															// until this point is reached.
															Score=arryScore.get(0);
															tem = 10.0/Score.getFrate();
															pro.dismissProgress();
														}
														@Override
														public void onFailure(Throwable t, int errorNo, String strMsg) {
															pro.dismissProgress();
														}
													}, MyScoreBean.class);
											// A second load fetches the same score endpoint with
											// the userkey in the query string and parses it into
											// dataMap. Message 0 is posted only after parsing
											// succeeds; on a JSONException dataMap is cleared and
											// no message is sent, so the hint is not updated.
											new Thread(new Runnable() {
												@Override
												public void run() {
													HttpGetData getData=new HttpGetData();
													String result=getData.getData("https://app.youtu.example:2014/bjyt.ashx?action=myScore&userkey="+user.getUserkey());
													try {
														JSONArray array=new JSONObject(result).getJSONArray("data");
														for(int i=0;i<array.length();i++){
															JSONObject arrayobj=array.getJSONObject(i);
															dataMap.put("ftotal", arrayobj.getInt("ftotal"));
															dataMap.put("fusable", arrayobj.getInt("fusable"));
															dataMap.put("frate", arrayobj.getInt("frate"));
															dataMap.put("fmaxamt", arrayobj.getInt("fmaxamt"));
															dataMap.put("fmaxper", arrayobj.getInt("fmaxper"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
														dataMap.clear();
														return;
													}
													Message msg=evaluateHandler.obtainMessage();
													msg.what=0;
													evaluateHandler.sendMessage(msg);
												}
											}).start();
									
										}
									}
								}
							}
						});
		// Shows the service-charge input for Fstype "1"; fzOnCreate does the same for that case.
		List<UserInfoEntity> list3 = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
		if(list3.size()!=0){
			if(list3.get(0).getFstype().equals("1")){
				service_charge_Layout.setVisibility(View.VISIBLE);
			}
		}
		
		// Recomputes the guarantee as amount − points amount + service charge, using whole numbers
		// only.
		service_charge_editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: amount 1000 with a points amount of 30 and a charge of 50 gives 1020;
				// with both fields empty it gives 1000.
				if(service_charge_editText.getText().toString().equals("")){
					if(IntegralValue.getText().toString().equals("")){
						Guarantee_amount.setText(amount+"");
					}else{
						Guarantee_amount.setText(amount-Integer.parseInt(IntegralValue.getText().toString())+"");
					}
				}else{
					if("".equals(IntegralValue.getText().toString())){
						Guarantee_amount.setText((amount+Integer.parseInt(service_charge_editText.getText().toString()))+"");
					}else{
						Guarantee_amount.setText((amount-Integer.parseInt(IntegralValue.getText().toString())+Integer.parseInt(service_charge_editText.getText().toString()))+"");
					}
				}
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before the change so that getmixData strips the old charge from the shown
				// guarantee. A guarantee of 990 with points 30 and charge 20 gives amount = 990 +
				// 30 − 20 = 1000, the base the new charge is added to.
				getmixData();
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1){
			passengerMsgValue.setText(data.getStringExtra("name")+"("+data.getStringExtra("phone")+")");
			name=data.getStringExtra("name");
			phone = data.getStringExtra("phone");
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.rule:  //行车路线
			Intent intent = new Intent(getApplicationContext(), TravelPathActivity.class);
			// For pickups the route runs from the terminal or station (endAdd and the stop
			// coordinates) to startAdd, so start and stop are swapped relative to the booking.
			if(bean.getUseCarType().equals("接机")||bean.getUseCarType().equals("接站")){
				intent.putExtra("stopx", bean.getStartx());
				intent.putExtra("stopy", bean.getStarty());
				intent.putExtra("startx", bean.getStopx());
				intent.putExtra("starty", bean.getStopy());
				intent.putExtra("stopAdd", bean.getStartAdd());
				intent.putExtra("startAdd", bean.getEndAdd());
			}else{
				intent.putExtra("startx", bean.getStartx());
				intent.putExtra("starty", bean.getStarty());
				intent.putExtra("stopx", bean.getStopx());
				intent.putExtra("stopy", bean.getStopy());
				intent.putExtra("startAdd", bean.getStartAdd());
				intent.putExtra("stopAdd", bean.getEndAdd());
			}
			// Free-travel bookings also pass on their list of stops.
			if(bean.getUseCarType().equals("国内自由行")){
				intent.putExtra("NearList", getIntent().getSerializableExtra("NearList"));
			}
			intent.putExtra("type", bean.getUseCarType());
			startActivity(intent);
			break;
		case R.id.unfold:
			// Swaps the arrow icon and label and flips isOk, so the next tap does the reverse.
			if(isOk){
				lin.setVisibility(View.GONE);
				Drawable nav_up=getResources().getDrawable(R.drawable.buttom_to);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
				unfold.setCompoundDrawables(null, null, nav_up, null);
				unfold.setText("展开");
				isOk=false;
			}else{
				lin.setVisibility(View.VISIBLE);
				Drawable nav_up=getResources().getDrawable(R.drawable.top_to);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
				unfold.setCompoundDrawables(null, null, nav_up, null);
				unfold.setText("收起");
				isOk=true;
			}
			break;
		// Loads the user's contacts (myQuery, type "2") and opens the passenger picker with them;
		// the choice comes back through onActivityResult with request code 1.
		case R.id.linkman://选择乘车人
			List<UserInfoEntity> list = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
			if(list.size()==0){
				ToastUtils.showLongToast("您还未登录！");
			}else{
				AjaxParams params = new AjaxParams();
				params.put("userkey", FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getUserkey());
				params.put("type", "2");
				FzHttpRequest.getInstance().post("https://app.youtu.example:2014/bjyt.ashx?action=myQuery", params, new SimpleFzHttpListener(this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ArrayList<ContactsEntity> arrayList = (ArrayList<ContactsEntity>) t;
						Intent intent2 = new Intent(EvaluateDetailsActivtiy.this,PassengerInfoActivity.class);
						intent2.putExtra("array", arrayList);
						startActivityForResult(intent2, 1);
					}
				}, ContactsEntity.class);
			}
			break;
		case R.id.Guarantee_amount://担保金规则
			// Opens the guarantee rules text, agreement "3".
			Intent intent2 = new Intent(getApplicationContext(), AgreementActivity.class);
			intent2.putExtra("agreement", "3");
			intent2.putExtra("title", "担保金规则");
			startActivity(intent2);
			break;
		case R.id.submit://提交订单
			List<UserInfoEntity> list2 = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
			if(list2.size()==0){
				ToastUtils.showLongToast("请登陆后进行此操作！");
			}else{
				//判断乘车人信息是否为空
				if(passengerMsgValue.getText().toString().equals("")){
					ViewUtils.shakeView(this, passengerMsgValue);
					ToastUtils.showLongToast("请选择乘车人信息");
				}else{
					//判断是否需要发票
					if(tab_2.isChecked()){
						//需要发票
						if(editInvoice.getText().toString().equals("")){
							ViewUtils.shakeView(this, editInvoice);
							ToastUtils.showLongToast("请输入个人或者单位名称");
							break;
						}else if(editAddress.getText().toString().equals("")){
							ViewUtils.shakeView(this, editAddress);
							ToastUtils.showLongToast("请输入发票地址");
							break;
						}
					}
					//判断是否要使用积分
					if(tab_4.isChecked()){
						//使用积分
						if(IntegralValue.getText().toString().equals("")){
							ViewUtils.shakeView(this, IntegralValue);
							ToastUtils.showLongToast("请输入要用的积分金额");
							break;
						}else if(Score==null){
							//积分还没取到或获取失败
							ToastUtils.showLongToast("获取积分失败！");
							break;
						}
					}
					AjaxParams params = new AjaxParams();
					
					// ffixedamt is "0" for estimated bookings, otherwise the fixed price string.
					if(getIntent().getStringExtra("fixed_priceValue")==null){
						params.put("ffixedamt","0");
					}else{
						params.put("ffixedamt",getIntent().getStringExtra("fixed_priceValue"));
					}
					
					
					if(service_charge_editText.getText().toString().equals("")){
						
						params.put("ftipsamt","0");
					}else{
						
						params.put("ftipsamt",service_charge_editText.getText().toString());
					}
					
					
					// fptype: "2" for Fstype "1", "3" for Fstype "2" with a fixed price, otherwise
					// "1", including when the snapshot has no user.
					if(listUserInfo.size()==0){
						params.put("fptype","1");
					}else{
						if(listUserInfo.get(0).getFstype().equals("1")){
							params.put("fptype","2");
						}else if(listUserInfo.get(0).getFstype().equals("2")&&isFixedPrice){
							params.put("fptype","3");
						}else{
							params.put("fptype","1");
						}
					}
					
					
					// fstype repeats the user's Fstype when it is 0, 1 or 2; any other value adds
					// no fstype key.
					if(listUserInfo.size()==0){
						params.put("fstype", "0");
					}else{
						if(listUserInfo.get(0).getFstype().equals("1")){
							params.put("fstype", "1");
						}else if(listUserInfo.get(0).getFstype().equals("2")){
							params.put("fstype", "2");
						}else if(listUserInfo.get(0).getFstype().equals("0")){
							params.put("fstype", "0");
						}
					}
					params.put("fotid", bean.getFotid()+"");
					if(bean.getUseCarType().equals("接机")||bean.getUseCarType().equals("送机")){
						params.put("fdesc", bean.getDesc());
					}else{
						params.put("fdesc", "");
					}
					params.put("userkey", FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getUserkey());
					params.put("fvtid", bean.getFvtid()+"");
					params.put("fvehqty", bean.getUseNumber());
					params.put("fbaseqty", bean.getUseDays());
					
					
					// Predicted minutes, night-service price and night-service limit are always
					// sent as "0"; the unit prices come from the vehicle class.
					params.put("fpredictkilos", bean.getFpredictkilos()+"");
					params.put("fpredictmins", "0");
					params.put("fbaseprice", carModelEntity.getFbasePrice()+"");
					params.put("fnospprice", carModelEntity.getFnosprice()+"");
					params.put("fovertimeprice", carModelEntity.getFovertimeprice()+"");
					params.put("foverkilosprice", carModelEntity.getFoverkilosprice()+"");
					params.put("fnightsrvprice", "0");
					params.put("fnightsrvlimit", "0");
					// The invoice keys are added only when one of the two invoice tabs is checked.
					if(tab_1.isChecked()){
						params.put("finvNeed", "0");
						params.put("finvtitle", "");
						params.put("finvAdd", "");
						//不需要发票
					}else if(tab_2.isChecked()){
						//需要发票
						params.put("finvNeed", "1");
						params.put("finvtitle", editInvoice.getText().toString());
						params.put("finvAdd", editAddress.getText().toString());
					}
					// Start and end follow the same swap as the route screen: drop-offs send the
					// booking as it is, and pickups send the terminal or station as the start.
					if(bean.getUseCarType().equals("送机")||bean.getUseCarType().equals("送站")){
						params.put("fstartPoint", bean.getStartAdd());
						params.put("fstartPointx", bean.getStartx()+"");
						params.put("fstartPointy", bean.getStarty()+"");
						params.put("fendPoint", bean.getEndAdd());
						params.put("fendPointx", bean.getStopx()+"");
						params.put("fendPointy", bean.getStopy()+"");
					}else if(bean.getUseCarType().equals("接机")||bean.getUseCarType().equals("接站")){
						params.put("fstartPoint", bean.getEndAdd());
						params.put("fstartPointx", bean.getStopx()+"");
						params.put("fstartPointy", bean.getStopy()+"");
						params.put("fendPoint", bean.getStartAdd());
						params.put("fendPointx", bean.getStartx()+"");
						params.put("fendPointy", bean.getStarty()+"");
					}else{
						params.put("fstartPoint", bean.getStartAdd());
						params.put("fstartPointx", bean.getStartx()+"");
						params.put("fstartPointy", bean.getStarty()+"");
						//目的地为空时以出发地为终点
						if(bean.getEndAdd().equals("")){
							params.put("fendPoint", bean.getStartAdd());
							params.put("fendPointx", bean.getStartx()+"");
							params.put("fendPointy", bean.getStarty()+"");
						}else if(!bean.getEndAdd().equals("")){
							params.put("fendPoint", bean.getEndAdd());
							params.put("fendPointx", bean.getStopx()+"");
							params.put("fendPointy", bean.getStopy()+"");
						}
					}
					params.put("fstarttime", bean.getUseCarTime());//上车时间为开始时间
					// phone and name are set only by onActivityResult; the passenger check above
					// has already required a choice.
					params.put("fcontactmobile", phone);//联系人电话
					params.put("fcontactName", name);
					if(editOrderPhone.getText().toString().trim().length()<1){
						//下单人为登录用户
						params.put("fordermobile",FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFphone());
					}else{
						params.put("fordermobile", editOrderPhone.getText().toString());
					}
					params.put("ffpamt", totalPrice+"");
					
					// fppamt is the guarantee text sent as is, so it may carry the trailing spaces
					// added for display.
					if(transfer.isChecked()){
						params.put("fprepaytype", "1");
						params.put("fppamt", Guarantee_amount.getText().toString());
					}else if(onlinePay.isChecked()){
						params.put("fprepaytype", "2");
						params.put("fppamt", Guarantee_amount.getText().toString());
					}
					// fbonusused converts the money amount to points (amount × frate), e.g. 3 at
					// frate 100 sends 300. Integer.parseInt needs a whole number here.
					if(tab_4.isChecked()){
						//使用积分
						if(IntegralValue.getText().toString()!=null&&IntegralValue.getText().toString().trim().length()>0){
							params.put("fbonusused", Integer.parseInt(IntegralValue.getText().toString())*Score.getFrate()+"");
							params.put("fbonustoamt", IntegralValue.getText().toString());
						}else{
							
							params.put("fbonusused", "0");
							params.put("fbonustoamt", "0");
						}
					}else if(tab_3.isChecked()){
						params.put("fbonusused", "0");
						params.put("fbonustoamt", "0");
						//不使用积分
					}
					// Each stop becomes a tab-separated line: index from 1, name, address, x, y
					// and 0. Lines are joined with newlines and the last one has no trailing
					// newline, e.g. "1\tA\t…\t0\n2\tB\t…\t0".
					if(bean.getUseCarType().equals("国内自由行")){
						ArrayList<MyNearEntity> NearList=(ArrayList<MyNearEntity>)getIntent().getSerializableExtra("NearList");
						String[] NearBean=new String[NearList.size()];
						String fexitlist="";
						for(int i=0;i<NearList.size();i++){
							MyNearEntity ne=NearList.get(i);
							String line=(i+1)+"\t"+ne.getFname()+"\t"+ne.getFaddr()+"\t"+ne.getFpointx()+"\t"+ne.getFpointy()+"\t"+0+"\n";
							NearBean[i]=line;
							if(i==NearList.size()-1){
								String lastLine=(i+1)+"\t"+ne.getFname()+"\t"+ne.getFaddr()+"\t"+ne.getFpointx()+"\t"+ne.getFpointy()+"\t"+0;
								NearBean[i]=lastLine;
							}
							fexitlist=fexitlist+NearBean[i];
						}
						params.put("fextlist", fexitlist);
					}else{
						params.put("fextlist", "");
					}
					FzHttpRequest.getInstance().post("https://app.youtu.example:2014/bjyt.ashx?action=scOrder", params,
                            new SimpleFzHttpListener(this) {
                                @Override
                                public void onSuccess(Object t) {
                                    // On success the invoice title and address are saved for next
                                    // time. Only Ftype "1" users then leave this screen: result 20
                                    // is set and the activity is finished before the next one is
                                    // started.
                                    super.onSuccess(t);
                                    ArrayList<ScOrderEntity> list = (ArrayList<ScOrderEntity>) t;
                                    Log.e("t", t.toString());
                                    //保存发票信息
                                    sf.edit().putString("Invoice", editInvoice.getText().toString()).commit();
                                    sf.edit().putString("address", editAddress.getText().toString()).commit();
                                    if (FinalDb.create(EvaluateDetailsActivtiy.this).findAll(UserInfoEntity.class).get(0).getFtype().equals("1")) {
                                        if (transfer.isChecked()) {
                                            //转账支付
                                            Intent intent = new Intent();
                                            setResult(20, intent);
                                            finish();
                                            String fnumber = list.get(0).getFnumber();
                                            // A zero guarantee goes straight to the success
                                            // screen; otherwise transfer opens the company account
                                            // details with the order id, number and amount.
                                            if (Double.parseDouble(Guarantee_amount.getText().toString().replaceAll(" ", "")) == 0) {
                                                Intent intent22 = new Intent(getApplicationContext(), PayOKActivity.class);
                                                intent22.putExtra("fnumber", fnumber);
                                                startActivity(intent22);
                                            } else {
                                                Intent intent2 = new Intent(getApplicationContext(), CompanyAccountsActivity.class);
                                                intent2.putExtra("fid", list.get(0).getFid() + "");
                                                intent2.putExtra("fnumber", fnumber);
                                                intent2.putExtra("panyNumber", Double.parseDouble(Guarantee_amount.getText().toString()) + "");
                                                startActivity(intent2);
                                            }
                                        } else if (onlinePay.isChecked()) {
                                            //在线支付
                                            Intent intent1 = new Intent();
                                            setResult(20, intent1);
                                            finish();
                                            Intent intent2 = new Intent(getApplicationContext(),
                                                    OnlinePaymentActivity.class);
                                            intent2.putExtra("panyNumber",
                                                    (Double.parseDouble(Guarantee_amount.getText().toString()) + ""));
                                            intent2.putExtra("fid", list.get(0).getFid());
                                            String fnumber = list.get(0).getFnumber();
                                            // Online payment with a nonzero guarantee opens the
                                            // payment screen with the amount, use type and use
                                            // time; a zero guarantee goes to the success screen
                                            // instead.
                                            if (Double.parseDouble(Guarantee_amount.getText().toString().replaceAll(" ", "")) == 0) {
                                                Intent intent3 = new Intent(getApplicationContext(), PayOKActivity.class);
                                                intent3.putExtra("fnumber", fnumber);
                                                startActivity(intent3);
                                            } else {
                                                intent2.putExtra("fnumber", fnumber);
                                                intent2.putExtra("name", bean.getUseCarType());
                                                intent2.putExtra("price", Double.parseDouble(Guarantee_amount.getText().toString()));
                                                intent2.putExtra("usetime", bean.getUseCarTime());
                                                startActivityForResult(intent2, 1);
                                            }
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                }
                            }, ScOrderEntity.class);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Recovers amount, the base before points and service charge, from the shown guarantee:
	 * guarantee + points amount − service charge, truncated to whole numbers. A service charge of
	 * "0" counts as none when points are entered. When dataMap holds data, it also sets maxCode to
	 * the smallest of the three point limits.
	 */
	private void getmixData(){
		if("".equals(IntegralValue.getText().toString())||IntegralValue.getText().toString()==null){
			if(service_charge_editText.getText().toString().equals("")){
				amount = (int)Double.parseDouble(Guarantee_amount.getText().toString());
			}else{
				amount = (int)Double.parseDouble(Guarantee_amount.getText().toString())-Integer.parseInt(service_charge_editText.getText().toString());
			}
		}else{
			if(!service_charge_editText.getText().toString().equals("")&&!service_charge_editText.getText().toString().equals("0")){
				amount = (int)Double.parseDouble(Guarantee_amount.getText().toString())+(int)Double.parseDouble(IntegralValue.getText().toString())
						-Integer.parseInt(service_charge_editText.getText().toString());
			}else{
				amount = (int)Double.parseDouble(Guarantee_amount.getText().toString())+(int)Double.parseDouble(IntegralValue.getText().toString());
			}
		}
		
		if (dataMap.size()!=0) {
			//取可用积分、比例上限、金额上限中最小者
			useable=dataMap.get("fusable");
			perLimit=dataMap.get("fmaxper")*amount/100;
			perLimit=dataMap.get("frate")*perLimit;
			amtLimit=dataMap.get("fmaxamt")/dataMap.get("frate");
			Log.e("abc","a="+useable+"------b="+perLimit+"--------c="+amtLimit);
			 // Only a strictly smaller value is chosen; when the two smallest limits are equal, no
			 // branch matches and maxCode keeps its earlier value.
			 if(useable<perLimit&&useable<amtLimit){
			   maxCode=useable;
			}else if(perLimit<useable&&perLimit<amtLimit){
			   maxCode=perLimit;
			}else if(amtLimit<useable&&amtLimit<perLimit){
			   maxCode=amtLimit;
			}
		}
	}

	/***********************************************定价************************************************************/
	private void FixedPriceInitView(){
		// Fixed-price mode: each fee line shows a dash in plain black, and the total line shows
		// the fixed price from the Intent.
		basisPrice.setText("基础价：-");
		basisPrice.setTextColor(Color.BLACK);
		superMileagePrice.setText("超里程费：-");
		superMileagePrice.setTextColor(Color.BLACK);
		emptyPrice.setText("超时费：-");
		emptyPrice.setTextColor(Color.BLACK);
		timeoutPrice.setText("空驶费：-");
		timeoutPrice.setTextColor(Color.BLACK);
		parkingPrice.setText("路桥与停车费：-");
		parkingPrice.setTextColor(Color.BLACK);
		servicePrice.setText("夜间服务费：-");
		servicePrice.setTextColor(Color.BLACK);
		total.setText("一口价：￥"+getIntent().getStringExtra("fixed_priceValue"));
		// Hides bank transfer and checks online payment, so the payment-type listener fires for
		// onlinePay if that listener is already attached.
		transfer.setVisibility(View.GONE);
		onlinePay.setChecked(true);
	}
	/***********************************************定价************************************************************/
	
}
