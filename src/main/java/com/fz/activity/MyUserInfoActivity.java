/*
 * Shows the signed-in user's account page: the name and phone of the first stored UserInfoEntity
 * row fill two text views, and taps open editing screens or close the page. initView wires the
 * click listeners and fills the fields once. onResume fills them again so that edits made in the
 * launched screens appear on return. Logout goes through a confirmation dialog. On confirm it
 * stops both upload services, logs out of the chat and push services, deletes every stored user
 * row and finishes with result code 3.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.service.GpsUpladService;
import com.fz.service.UpLocusService;
import com.fz.view.ChoiceDialog;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.Set;

public class MyUserInfoActivity extends YtActivity {

	@ViewInject(id=R.id.iv_head)
	private  CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	
	@ViewInject(id=R.id.updatepass)
	private RelativeLayout updatepass;
	@ViewInject(id=R.id.updatephone)
	private RelativeLayout updatephone;
	@ViewInject(id=R.id.userName)
	private RelativeLayout userName;
	
	@ViewInject(id=R.id.phoneTxt)
	private TextView phoneTxt;
	@ViewInject(id=R.id.passTxt)
	private TextView passTxt;
	@ViewInject(id=R.id.userNameTxt)
	private TextView userNameTxt;
	@ViewInject(id=R.id.exitLogin)
	private Button exitLogin;

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		// Re-reads the first stored user row each time the page comes back to the foreground.
		// findAll(...).get(0) needs at least one row to exist, which means a user must be logged
		// in.
		userNameTxt.setText("  "+FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFname());
		phoneTxt.setText("  "+FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFphone());	
	}
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myuserinfo);
	}
	
	@Override
	protected void initView() {
		super.initView();
		exitLogin.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		title.setText("我的账户");
		userName.setOnClickListener(this);
		updatephone.setOnClickListener(this);
		updatepass.setOnClickListener(this);
		// Same lookup as onResume. The two leading spaces pad each value away from its label.
		userNameTxt.setText("  "+FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFname());
		phoneTxt.setText("  "+FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFphone());	
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		
		case R.id.iv_head:
			// The head view acts as a back control. Finishing here sets no result.
			finish();
			break;
		case R.id.userName:
				intent =new Intent(getApplicationContext(), UpdataCallActivity.class);
				startActivity(intent);
			break;
		case R.id.updatephone:
			intent =new Intent(getApplicationContext(), UpdatePhoneActivity.class);
			startActivity(intent);
		break;			
		case R.id.updatepass:
			intent =new Intent(getApplicationContext(), UpdatePassActivity.class);
			startActivity(intent);
		break;
		case R.id.exitLogin:
		// Logout is not done here. It runs only from the dialog's confirm callback.
		confirmLogout();
		break;
			
	

		default:
			break;
		}
	}
	private void confirmLogout() {
		ChoiceDialog choiceDialog = new ChoiceDialog(this, R.style.choiceDialog,
				new OnConfrimListener() {

					@Override
					public void confirm(String result) {
						// Both background upload services are stopped before any account state is
						// cleared.
						Intent locusIntent = new Intent(getApplicationContext(),
								UpLocusService.class);
						stopService(locusIntent);
						Intent gpsIntent = new Intent(getApplicationContext(),
								GpsUpladService.class);
						stopService(gpsIntent);
						// The chat logout is asynchronous, and only a failure is logged. The steps
						// below do not wait for it.
						EMChatManager.getInstance().logout(new EMCallBack() {

							@Override
							public void onSuccess() {
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
								Log.e("main", code + "退出失败");
							}
						});

						// A null alias detaches this device from the user. When the result
						// arrives, push is stopped if it is still running, whatever the response
						// code.
						JPushInterface.setAlias(getApplicationContext(),
								null, new TagAliasCallback() {

									@Override
									public void gotResult(int responseCode, String alias,
											Set<String> tags) {
										if (!JPushInterface
												.isPushStopped(getApplicationContext())) {
											JPushInterface
											.stopPush(getApplicationContext());
											Log.e("main", "停止极光推送");
										}
									}
								});

						// Removes every UserInfoEntity row. This is the same table that the name,
						// phone and user key are read from with get(0).
						FinalDb.create(
								MyUserInfoActivity.this).deleteAll(
										UserInfoEntity.class);
							Intent intent=new Intent();
				        	// Result code 3 and an empty Intent reach the caller if it started
				        	// this page for a result.
				        	setResult(3,intent);
							finish();
					}
				});
		choiceDialog.setHeader("优途提醒：\n是否退出账号？");
		choiceDialog.show();
	}
}
