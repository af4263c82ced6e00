/*
 * Recovers a password through a phone verification code. The get-code button validates the number
 * and posts a CheckCode request. Its success starts a thread that counts 180 seconds down through
 * the handler, which relabels the button and blocks new requests until zero. Submit validates
 * phone and code and posts PwdBack. Its success returns the phone to the caller with result code
 * 2, finishes, and opens PassFindNextActivity with the first returned PwdBackEntity. Both requests
 * go through sendRequest, which picks the success branch by comparing the URL.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.PwdBackEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *  找回密码
 */
public class PassFindActivity extends YtActivity implements View.OnClickListener {

	@ViewInject(id = R.id.phone)
	private EditText phone;
	@ViewInject(id = R.id.code)
	private EditText code;

	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.getCode)
	private Button getCode;// 获取验证码
	@ViewInject(id = R.id.Submit)
	private Button Submit;// 提交

	/**
	 * True while the resend countdown runs; only the handler sets and clears it, so it turns true
	 * with the first tick just after the code request succeeds.
	 */
	private boolean countingDown = false;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pass_find);
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText("找回密码");
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		getCode.setOnClickListener(this);
		Submit.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows loginandregbtn_shape on the submit button while the code field is empty
				// and btnbg_shape otherwise; only the look changes, and validation still happens
				// in onClick.
				if (code.getText().toString().equals("")) {
					Submit.setBackgroundResource(R.drawable.loginandregbtn_shape);
				} else {
					Submit.setBackgroundResource(R.drawable.btnbg_shape);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			this.finish();
			break;
		case R.id.getCode:
			// Clicks during the countdown are ignored without any message.
			if (!countingDown) {
				if (!phone.getText().toString().equals("")
						&& !phone.getText().toString().equals(null)) {
					if (isMobileNO(phone.getText().toString())) {
						AjaxParams ajaxParams = new AjaxParams();
						ajaxParams.put("type", "1");
						ajaxParams.put("phone", phone.getText() + "");
						sendRequest(
								"https://app.example:2014/api.ashx?action=CheckCode",
								ajaxParams);
					} else {
						ToastUtils.showLongToast("你输入的手机号码有误！");
					}
				} else {
					ToastUtils.showLongToast("手机号码不能为空！");
				}
			}

			break;
		case R.id.Submit:
			if (!phone.getText().toString().equals("")
					&& !phone.getText().toString().equals(null)) {
				if (isMobileNO(phone.getText().toString())) {
					if (!code.getText().toString().equals("")
							&& !code.getText().toString().equals(null)) {
						// Codes shorter than four characters after trimming are rejected before
						// any request; accepted codes are sent untrimmed.
						if (code.getText().toString().trim().length() < 4) {
							ToastUtils.showLongToast("验证码输入不正确！");
						} else {
							AjaxParams ajaxParams = new AjaxParams();
							ajaxParams.put("phone", phone.getText().toString());
							ajaxParams.put("checkcode", code.getText()
									.toString());
							sendRequest(
									"https://app.example:2014/api.ashx?action=PwdBack",
									ajaxParams);
						}

					} else {
						ToastUtils.showLongToast("验证码不能为空！");
					}

				} else {
					ToastUtils.showLongToast("你输入的手机号码有误！");
				}
			} else {
				ToastUtils.showLongToast("手机号码不能为空！");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 验证手机号：以1开头的11位数字
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// The pattern needs a leading 1 and ten more digits, and matches() tests the whole string,
		// so an 11-digit number starting with 1 passes while 12 digits, spaces or a +86 prefix
		// fail.
		Pattern p = Pattern.compile("1\\d{10}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 请求数据
	 */
	public void sendRequest(String url, AjaxParams ajaxParams) {
		FzHttpRequest.getInstance().post(url, ajaxParams,
				new SimpleFzHttpListener(this) {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The URL chooses the branch: the PwdBack address is the submit path, and
						// any other (here only CheckCode) starts the countdown.
						if (url.equals("https://app.example:2014/api.ashx?action=PwdBack")) {
							Intent data = new Intent();
							data.putExtra("UserName", phone.getText().toString());
							// 结果码，区分返回来自哪一个页面
							PassFindActivity.this.setResult(2, data);
							// 关闭当前页面
							PassFindActivity.this.finish();

							// Runs after finish(), which only schedules the close, so the next
							// activity is still started; with an empty list nothing else opens.
							List<PwdBackEntity> backEntities = (List<PwdBackEntity>) t;
							if (backEntities.size() > 0) {
								PwdBackEntity pwdBack = backEntities.get(0);
								Intent intent = new Intent(PassFindActivity.this,
										PassFindNextActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("pwdBack", pwdBack);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							ToastUtils.showLongToast("发送成功！");
							// Sends one message per second from 180 down to 0, so the button shows
							// 180 to 1 seconds and then the resend label, about three minutes in
							// all.
							new Thread() {
								public void run() {
									for (int i = 180; i >= 0; i--) {
										try {
											Message msg = handler
													.obtainMessage();
											msg.arg1 = i;
											handler.sendMessage(msg);
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}.start();
						}

					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					};

				}, PwdBackEntity.class);
	}

	/**
	 * Created during construction on the UI thread, so its messages run there and may touch the
	 * button; arg1 of 0 ends the countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if ((msg.arg1 + "").equals("0")) {
				getCode.setText("重新发送");
				countingDown = false;
			} else {
				getCode.setText(msg.arg1 + "秒后重发");
				countingDown = true;
			}
		}
	};
}
