/*
 * Registers a new account by phone number. Tapping the code button validates the number and
 * requests a verification code. After the request succeeds, a background thread counts down 180
 * seconds through the handler, which relabels the button and holds the countingDown flag. Tapping
 * submit checks the fields in order and calls SubmitReg, which posts the registration and, on
 * success, returns the phone number to the calling activity. The protocol link opens the user
 * agreement.
 */
package com.fz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.RegMSGEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity extends YtActivity {
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.protocol)
	private TextView protocol;
	

	private YouTuApplication ytapp;
	@ViewInject(id = R.id.loginName)
	private EditText loginName;
	@ViewInject(id = R.id.codeValue)
	private EditText coudeValue;
	@ViewInject(id = R.id.loginPass)
	private EditText loginPass;
	@ViewInject(id = R.id.regSubmit)
	private Button regSubmit;
	@ViewInject(id = R.id.isRed)//协议复选框
	private CheckBox isRed;
	@ViewInject(id = R.id.Discount_code_login)//优惠码
	private EditText DiscontEdit;
	

	@ViewInject(id = R.id.gainCode)
	private Button gainCode;// 验证码按钮

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reg);
	}

	@Override
	protected void initView() {
		super.initView();
		ytapp = (YouTuApplication) getApplication();

		gainCode.setOnClickListener(this);
		title.setText("注册");
		iv_head.setOnClickListener(this);
		regSubmit.setOnClickListener(this);

		// Underlines the agreement text, which initView also makes clickable.
		protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		protocol.setOnClickListener(this);
	}

	/**
	 * Same rule as in RecommendActivity: the whole input must be 11 digits starting with 1.
	 */
	public static boolean isMobileNO(String mobiles) {

		Pattern p = Pattern.compile("1\\d{10}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Sends the form as entered. It relies on onClick having already validated phone, password,
	 * code and the agreement checkbox.
	 */
	public void SubmitReg() {
		AjaxParams params = new AjaxParams();
		params.put("phone", loginName.getText().toString());
		params.put("pwd", loginPass.getText().toString());
		params.put("checkcode", coudeValue.getText().toString());
		// A blank discount code is sent as "0" rather than omitted, so frefcode is always present.
		if (DiscontEdit.getText().toString() != null && !"".equals(DiscontEdit.getText().toString())) {//优惠码
			params.put("frefcode", DiscontEdit.getText().toString());
		}else{
			params.put("frefcode", "0");
		}
		FzHttpRequest.getInstance().post("https://api.carpool.example:2014/bjyt.ashx?action=Reg", params, new SimpleFzHttpListener(this) {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ToastUtils.showLongToast("恭喜！注册成功...");
				Intent intent = new Intent();
				intent.putExtra("UserName", loginName.getText().toString());
				// The caller receives result code 1 and the phone number under the "UserName"
				// extra, which lets it prefill the login name.
				RegActivity.this.setResult(1, intent);
				finish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "onFailure-->" + strMsg);
			}
		}, RegMSGEntity.class);
	}

	/**
	 * True while the resend countdown is running; only the handler changes it, and gainCode taps
	 * are ignored while it is set.
	 */
	private boolean countingDown = false;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.gainCode:// 获取验证码
			if (!countingDown) {
				if (loginName.getText().toString().equals("") || loginName.getText().toString().equals(null)) {
					ToastUtils.showLongToast("手机号码不能为空！");
				} else {
					if (!isMobileNO(loginName.getText().toString())) {
						ToastUtils.showLongToast("你输入的手机号码有误！");
					} else {
						AjaxParams params = new AjaxParams();
						params.put("type", "0");
						params.put("phone", loginName.getText() + "");
						FzHttpRequest.getInstance().post("https://api.carpool.example:2014/bjyt.ashx?action=CheckCode", params, new SimpleFzHttpListener(this) {

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								ToastUtils.showLongToast("发送成功！");
								// Sends 181 messages counting 180 down to 0, one per second, so
								// the button unlocks about three minutes after the code is sent.
								// The sleep runs off the UI thread, so the screen stays
								// responsive.
								new Thread() {
									public void run() {
										for (int i = 180; i >= 0; i--) {
											Message message;
											try {
												message = handler.obtainMessage();
												// The remaining seconds travel in arg1 for the
												// handler to display.
												message.arg1 = i;
												handler.sendMessage(message);// 不断发送消息
												Thread.sleep(1000);// 线程暂停1秒，单位毫秒
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									};
								}.start();
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						}, RegMSGEntity.class);// 自定义的javabean
					}
				}
			}
			break;

		case R.id.regSubmit:
			// Checks run in a fixed order: phone present, phone format, password, verification
			// code, then the agreement checkbox. The first failure shows a toast and stops; only
			// when all pass is SubmitReg called.
			if (loginName.getText().toString().equals("") || loginName.getText().toString().equals(null)) {
				ToastUtils.showLongToast("手机号码不能为空！");
			}else{
				if (!isMobileNO(loginName.getText().toString())) {
					ToastUtils.showLongToast("你输入的手机号码有误！");
				}else{
					if (loginPass.getText().toString().equals("")) {
						ToastUtils.showLongToast("注册密码不能为空！");
					} else {
						if (coudeValue.getText().toString().equals("") || coudeValue.getText().toString().equals(null)) {
							ToastUtils.showLongToast("验证码不能为空！");
						} else {
							if(isRed.isChecked()){
								SubmitReg();
							}
							else {
								ToastUtils.showLongToast("您未同意优途之旅协议！");
							}
						}
					}
				}
			}
			
			break;
		// Opens the same agreement page as the settings screen, with agreement "1" and the title
		// passed as extras.
		case R.id.protocol:// 用户协议
			Intent intent = new Intent(getApplicationContext(), AgreementActivity.class);
			intent.putExtra("agreement", "1");
			intent.putExtra("title", "用户使用协议");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Built in a field initializer on the main thread, so its messages are handled on the UI
	 * thread and it may change the button text directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Equivalent to arg1 == 0: the last tick restores the resend label and re-enables
			// requesting a code.
			if (String.valueOf(msg.arg1).equals("0")) {
				gainCode.setText("重新发送");
				countingDown = false;
			} else {
				// Every other tick shows the remaining seconds, for example 42 becomes "42秒后重发",
				// and keeps the flag set.
				gainCode.setText(msg.arg1 + "秒后重发");
				countingDown = true;
			}

		}
	};

}
