/*
 * Splash screen. On the first launch recorded in default shared preferences, it clears the flag
 * and runs an application data clean. After a fixed delay it routes the user: if the local
 * database holds a saved user, it saves a login row and starts chat login and push setup for that
 * user. It then opens the driver order screen for drivers and the main screen otherwise. With no
 * saved user it opens the main screen, then finishes itself.
 */
package com.fz.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.fz.afinal.FinalDb;
import com.fz.bean.LoginEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.util.SystemParams;
import com.fz.youtu.R;

import java.util.List;
import java.util.Set;

public class LoadingActivity extends YtActivity
{

	@Override
	protected void fzOnCreate( Bundle savedInstanceState )
	{
        setContentView( R.layout.activity_loading );
        // 初回起動フラグ獲得
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key defaults to true, so a fresh install counts as a first start.
        boolean isFirstStart = prefs.getBoolean("first_time", true);
        if(isFirstStart){
            com.umeng.socialize.utils.Log.e(" //初回起動フラグをfalseに変更"," //初回起動フラグをfalseに変更");
            // The flag is written with commit, which persists synchronously, before the clean
            // runs, so later launches read false and skip the clean.
            SharedPreferences.Editor pEdit = prefs.edit();
            pEdit.putBoolean("first_time", false);
            pEdit.commit();
            DataCleanManager dm = new DataCleanManager();
            dm.cleanApplicationData(getApplicationContext());
        }

	}
	@Override
	protected void initData()
	{
		super.initData();
		loading();
	}

	/**
	 * Posts the routing step on a Handler bound to the calling thread's looper, delayed by
	 * SystemParams.loadingTime milliseconds.
	 */
	private void loading() {
		//loadingTime
		new Handler().postDelayed(
		 new Runnable(){
			 public void run()
			 {
				 Intent mainIntent = null;
				 FinalDb db = FinalDb.create(getApplicationContext());
				 List<UserInfoEntity> users = db.findAll(UserInfoEntity.class);
				 // Any stored user counts as logged in, and only the first row findAll returns is
				 // used.
				 if(users!=null&&users.size()>0){
					 LoginEntity loginEntity = new LoginEntity();
					 db.save(loginEntity);
					 UserInfoEntity infoEntity = users.get(0);
					 loginOtherService(infoEntity);
					 // An isdriver of 1 opens DriverOrderActivity; any other value, such as 0,
					 // opens MainActivity.
					 if(infoEntity.getIsdriver() == 1){
						 mainIntent = new Intent(getApplicationContext(), DriverOrderActivity.class);
					 }else{
						 mainIntent = new Intent(getApplicationContext(), MainActivity.class);
					 }

				 }else{
					 mainIntent = new Intent( getApplicationContext(), MainActivity.class );
				 }
				 startActivity( mainIntent );
				 LoadingActivity.this.finish();
	}
		 }, SystemParams.loadingTime);
	}

	private void loginOtherService(final UserInfoEntity entity){
		/**
		 * 積まれた聊天エンジンにログインする
		 */
		EMChatManager.getInstance().login(entity.getUserid(), entity.getUserkey(), new EMCallBack() {
			@Override
			public void onSuccess() {
				// Only a successful chat login stores the id and key as the app-wide credentials,
				// so a failed login leaves them unset.
				YouTuApplication.getInstance().setUserName(entity.getUserid());
				YouTuApplication.getInstance().setPassword(entity.getUserkey());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("main","登陆聊天服务器成功！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, String message) {
				Log.e("main",code+"登陆聊天服务器失败！");
			}
		});
		//获取推送处于停止状态
		if(JPushInterface.isPushStopped(getApplicationContext())){
			JPushInterface.resumePush(getApplicationContext());
			mHandler.sendMessage(mHandler.obtainMessage(1001,entity.getUserid()));
		}

	}

	/**
	 * Message 1001 carries the user id as obj, which becomes the push alias with tags left null.
	 */
	private final android.os.Handler mHandler = new android.os.Handler(){
		@Override
		public void handleMessage( Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1001){
				Log.e("main","开始极光推送");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
						Log.e("main","极光推送");
					}
				});
			}

		}
	};

}
