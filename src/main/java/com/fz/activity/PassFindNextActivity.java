/*
 * Sets a new password after phone verification. initData reads the PwdBackEntity passed by
 * PassFindActivity. Submit checks both fields and posts a myModi request with type 2, the entity's
 * old password and user key, and the new password. sendRequest parses the reply as JSON, finishing
 * on flag 0 and otherwise showing the server message.
 */
package com.fz.activity;

import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  密码设置
 */
public class PassFindNextActivity extends YtActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.newPwd)
	private EditText newPwd;
	@ViewInject(id = R.id.newPwdAgain)
	private EditText newPwdAgain;

	@ViewInject(id = R.id.SubmitBtn)
	private Button SubmitBtn;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;

	/**
	 * Supplies the old password and user key for the request; it must arrive as the "pwdBack"
	 * extra.
	 */
	private PwdBackEntity pwdBack;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pass_find_next);
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText("找回密码");
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		iv_head.setOnClickListener(this);
		SubmitBtn.setOnClickListener(this);
		newPwdAgain.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(newPwdAgain.getText().toString().equals("")){
					SubmitBtn.setBackgroundResource(R.drawable.loginandregbtn_shape);
				}else{
					SubmitBtn.setBackgroundResource(R.drawable.btnbg_shape);
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// The key matches the Serializable that PassFindActivity puts in the bundle.
		pwdBack=(PwdBackEntity) getIntent().getExtras().get("pwdBack");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			this.finish();
			break;
		case R.id.SubmitBtn:// 提交
			String newPwdStr = newPwd.getText().toString().trim();
			String newPwdAgainStr = newPwdAgain.getText().toString().trim();
			// Checks run in order: both fields non-empty, both at least six characters after
			// trimming, then equal; for example "abc12" fails on length before the match test.
			if (!newPwdStr.equals("") && !newPwdAgainStr.equals("")) {
				if (newPwdStr.length() < 6 || newPwdAgainStr.length() < 6) {
					ToastUtils.showLongToast("密码长度不能小于6！");
				} else {
					if (!newPwdStr.equals(newPwdAgainStr)) {
						ToastUtils.showLongToast("两次密码输入不相同！");
					} else {// 提交
						AjaxParams ajaxParams = new AjaxParams();
						ajaxParams.put("type", "2");
						ajaxParams.put("oldpwd", pwdBack.getOldpwd());
						// Sends the repeated field, which equals newPwdStr at this point.
						ajaxParams.put("newpwd", newPwdAgainStr);
						ajaxParams.put("userkey", pwdBack.getUserkey());
						sendRequest(
								"https://app.example:2014/api.ashx?action=myModi",
								ajaxParams);
					}
				}
			} else {
				ToastUtils.showLongToast("密码不能为空！");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	public void sendRequest(String url, AjaxParams ajaxParams) {
		FzHttpRequest.getInstance().getPostString(url, ajaxParams,
				new SimpleFzHttpListener(this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// These defaults stand if parsing fails: flag -1 and an empty msg, so the
						// else branch shows an empty toast.
						int flag = -1;
						String msg = "";
						JSONObject json=null;
						try {
							json = new JSONObject(t.toString());
							// "flag" must be a JSON integer for this cast to Integer.
							flag = (Integer) json.get("flag");
							msg = json.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only flag 0 counts as success; any other value shows the server's msg
						// and keeps the screen open.
						if (flag == 0) {
							ToastUtils.showLongToast("密码设置成功");
							PassFindNextActivity.this.finish();
						} else {
							ToastUtils.showShortToast(msg);
						}
					}
				});
	}

}
