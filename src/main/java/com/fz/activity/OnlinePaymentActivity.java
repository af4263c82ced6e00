/*
 * Lets the user pay an order by one of two UnionPay options or by Alipay, chosen with three radio
 * buttons. The yinlian, yinlian1 and zhifubao listeners keep the three buttons mutually exclusive.
 * The order number, amount, id, name and deadline arrive as Intent extras. For either UnionPay
 * option, OK shows a progress dialog and starts a worker thread (run) that fetches a transaction
 * number over HTTP. run posts the response to mHandler, and handleMessage parses it and launches
 * the UnionPay plugin. Alipay goes straight to GetPay. onActivityResult reports the outcome
 * according to whichever option is still checked.
 */
package com.fz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.GetPay;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.UserInfoEntity;
import com.fz.pop.FzProgressDialog;
import com.fz.util.SystemParams;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OnlinePaymentActivity extends YtActivity implements Handler.Callback,Runnable{

	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final String LOG_TAG = "PayDemo";

	/**
	 * Base address for the transaction-number request. run appends the mode, order id, amount in
	 * cents and user key as query parameters.
	 */
	private static final String TN_URL_01 = "https://pay-api.example:2014/bjyt.ashx?action=UnionTn";

	@ViewInject(id=R.id.iv_head)
	private  CustomTextView iv_head;
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.customerService)
	private Button customerService;
	@ViewInject(id=R.id.yinlianRel)
	private RelativeLayout yinlianRel;
	@ViewInject(id=R.id.yinlianRel1)
	private RelativeLayout yinlianRel1;
	@ViewInject(id=R.id.zhifubaoRel)
	private RelativeLayout zhifubaoRel;
	@ViewInject(id=R.id.yinlianCheck)
	private RadioButton yinlianCheck;
	@ViewInject(id=R.id.yinlian1Check)
	private RadioButton yinlian1Check;
	@ViewInject(id=R.id.zhifubaoCheck)
	private RadioButton zhifubaoCheck;
	@ViewInject(id=R.id.OK)
	private Button OK;
	@ViewInject(id=R.id.orderNumber)
	private TextView orderNumber;
	
	@ViewInject(id=R.id.PanyNumber)
	private TextView PanyNumber;
	
	private Context mContext = null;
	private FzProgressDialog mDialog;
	private int mGoodsIdx = 0;
	/**
	 * Created in initView with this activity as its callback. run uses it to hand the server
	 * response to handleMessage.
	 */
	private Handler mHandler = null;
	private final String mMode = "00";

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_online_payment);
		mDialog = new FzProgressDialog(this);
	}

	@Override
	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("在线支付");
		yinlianCheck.setOnClickListener(new yinlian());
		yinlianRel1.setOnClickListener(new yinlian1());
		yinlian1Check.setOnClickListener(new yinlian1());
		zhifubaoCheck.setOnClickListener(new zhifubao());
		yinlianRel.setOnClickListener(new yinlian());
		zhifubaoRel.setOnClickListener(new zhifubao());
		orderNumber.setText(getIntent().getStringExtra("fnumber"));
		PanyNumber.setText(getIntent().getStringExtra("panyNumber")+"元");
		OK.setOnClickListener(this);
		customerService.setOnClickListener(this);
		// Must exist before OK can start run, which posts to it.
		mHandler = new Handler(this);
		
		Log.e("还剩下天数：", getResidueTime(getIntent().getStringExtra("usetime")));
		// Example: a usetime three days ahead yields "3" and keeps the first UnionPay row visible,
		// while thirty days ahead yields "30" and hides it. Only that row is affected, and Alipay
		// is preselected in both cases.
		if(Integer.parseInt(getResidueTime(getIntent().getStringExtra("usetime")))>27){//剩余天数大于27时隐藏银联选项
			yinlianRel.setVisibility(View.GONE);
			zhifubaoCheck.setChecked(true);
			
		}else{
			yinlianRel.setVisibility(View.VISIBLE);
			zhifubaoCheck.setChecked(true);
			
		}
	}

	
	/**
	 * Returns the whole days from now until enttime as a decimal string. Both times use the same
	 * minute-precision pattern, where kk is hour 1–24. Now is formatted and then parsed again, so
	 * its seconds are dropped before subtracting. Integer division truncates toward zero: 47 hours
	 * ahead gives 1, and 47 hours in the past gives -1. Any parse failure returns an empty string.
	 */
	public String getResidueTime(String enttime){
		SimpleDateFormat sdfs=new SimpleDateFormat("yyyy-MM-dd kk:mm");
		String date=sdfs.format(new Date());
		Date d1;
		String time = "";
		try {
			d1 = sdfs.parse(date);
			Date d2=sdfs.parse(enttime);
			
			long diff=(d2.getTime()-d1.getTime());
			long days=diff/(1000*60*60*24);
			long hour=(diff/(1000*60*60));
			long minute=(diff/(1000*60));
			if(hour>24){
				hour=hour-(hour/24*24);
			}
			if(minute>60){
				minute=minute-(minute/60*60);
			}
			
			time = ""+days;
	
		} catch (Exception e) {
			
		}
	
		return time;
	}
	
	/**
	 * Each of the three listeners checks its own button and clears the other two. After any such
	 * tap, exactly one option is checked.
	 */
	public class yinlian implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			yinlianCheck.setChecked(true);
			zhifubaoCheck.setChecked(false);
			yinlian1Check.setChecked(false);
		}
		
	}
	public class yinlian1 implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			yinlianCheck.setChecked(false);
			zhifubaoCheck.setChecked(false);
			yinlian1Check.setChecked(true);
		}
		
	}
	
	public class zhifubao implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			yinlianCheck.setChecked(false);
			yinlian1Check.setChecked(false);
			zhifubaoCheck.setChecked(true);
		}
		
	}
	/**
	 * Passes the transaction number and mode to the UnionPay SDK, which opens its PayActivity. Its
	 * outcome comes back through onActivityResult as the pay_result extra.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) 
	{
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,tn,mode);
	}

	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.customerService:
			// Opens the dialler prefilled with SystemParams.phone. ACTION_DIAL places no call by
			// itself.
			Uri telUri =  Uri.parse("tel:"+SystemParams.phone);
			intent = new Intent(Intent.ACTION_DIAL,telUri);
			startActivity(intent);
			break;
		case R.id.OK:

			// Both UnionPay options take the same path. run checks which box is ticked to choose
			// the mode.
			if(yinlianCheck.isChecked()){

				mDialog.show();
				new Thread(this).start();
			}else if(yinlian1Check.isChecked()){

				mDialog.show();
				new Thread(this).start();
			}
			else if(zhifubaoCheck.isChecked()){
				Intent in =getIntent();

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date=new Date();
				// The Alipay trade number is the order id followed by a 14-digit yyyyMMddHHmmss
				// stamp, for example "57" and then the fourteen digits for id 57.
				String out_trade_no =in.getIntExtra("fid",0)+sdf.format(date);
				// Price, name and id come from the launching Intent. A missing price or id becomes
				// 0.
				new GetPay(this,in.getDoubleExtra("price",0),out_trade_no,in.getStringExtra("name"),in.getIntExtra("fid",0)+"").pay();		
			}

			break;
		default:
			break;
			}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Log.e(LOG_TAG, " " + msg.obj);
		// A null obj means run hit an exception. An empty string means the server returned no
		// body. Both cases show the network-error dialog.
		if(msg.obj == null || ((String)msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			try {
				// Expects a JSON object with a msg string, shown as a toast, and a data array
				// whose first element holds tn. A parse failure is only printed, so no plugin
				// starts.
				JSONObject object =new JSONObject(tn);
				String msgContent = object.getString("msg");
				ToastUtils.showLongToast(msgContent);
		        doStartUnionPayPlugin(this, object.getJSONArray("data").getJSONObject(0).getString("tn"), "00");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every path, so the progress dialog always closes after a response or failure.
		mDialog.dismissProgress();
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch follows the currently checked radio button, not requestCode. For Alipay, only
		// result code 2 closes this page.
		if(zhifubaoCheck.isChecked()){
			if (resultCode == 2) {
				finish();
			}
		}else if(yinlianCheck.isChecked() || yinlian1Check.isChecked()){
			
	
			
		
			if (data == null) {
				return;
			}	
			String msg = "";

			// A pay_result other than success, fail or cancel leaves msg empty, and the result
			// dialog is still shown.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this, PayOKActivity.class);
				intent.putExtra("fnumber", getIntent().getStringExtra("fnumber"));
				startActivity(intent);
				finish();
			}
			else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			}
			else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}


			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		}


		}

	/**
	 * Runs on the worker thread started from OK. The amount is sent in cents: a price of 12.5
	 * becomes famt=1250, and the int cast drops any further fraction. fmode is 1 for the second
	 * UnionPay option and 2 for the first.
	 */
	public void run() {
		String tn = null;
		try {
			String url ="";
			if(yinlian1Check.isChecked()){
				url = TN_URL_01+"&fmode=1&fvoid="+getIntent().getIntExtra("fid",0)+"&famt="+(int)(getIntent().getDoubleExtra("price",0)*100)+"&userkey="+FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getUserkey();
			}else if(yinlianCheck.isChecked()){
				url = TN_URL_01+"&fmode=2&fvoid="+getIntent().getIntExtra("fid",0)+"&famt="+(int)(getIntent().getDoubleExtra("price",0)*100)+"&userkey="+FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getUserkey();
			}
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			// 120000 ms is a two-minute connect timeout. No read timeout is set.
			ucon.setConnectTimeout(120000);
			InputStream is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Copies the body byte by byte into memory. toString then decodes it with the platform
			// default charset.
			while ((i = is.read()) != -1) {
				baos.write(i);
			}

			tn = baos.toString();
			is.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Sent even after an exception, with obj left null, so handleMessage runs and closes the
		// progress dialog.
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
		
	}
	
	int startpay(Activity act, String tn, int serverIdentifier)
	{
		return 0;
	}


}
