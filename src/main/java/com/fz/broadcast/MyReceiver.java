/*
 * Handles push-service broadcasts and logs every intent with its extras. For notifications it
 * parses integer codes from the JSON extra. On arrival those codes select a sound or the
 * grab-order screen; on open they select a sound and a screen to launch. Both notification paths
 * act only while at least one UserInfoEntity row is stored. On a push connection change while push
 * is stopped, push is resumed if user and login rows both exist. A message carrying the context
 * then goes to mHandler, which registers the first stored user's id as the alias.
 */
package com.fz.broadcast;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fz.activity.DriverAcceptedOrderDetailActivity;
import com.fz.activity.DriverServiceOrdersActivity;
import com.fz.activity.GrabASingleActivity;
import com.fz.activity.PassengerOrderDetailActivity;
import com.fz.afinal.FinalDb;
import com.fz.bean.LoginEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.youtu.R;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle accepts a null bundle, so this log line works for any intent.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.toString());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// processCustomMessage has an empty body, so custom messages are only logged.
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			final FinalDb db = FinalDb.create(context);
			List<UserInfoEntity> entities = db.findAll(UserInfoEntity.class);
			// Arrival handling, meaning sounds and the new-order screen, is skipped entirely when
			// no user record is stored.
			if (entities != null && entities.size() >= 1){
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的Extras: " + extra);
				// A missing or empty extra skips parsing. Malformed JSON, or any absent key read
				// with getInt, throws JSONException, and the catch then drops the rest of the
				// handling.
				if(!TextUtils.isEmpty(extra)){
					try {
						JSONObject jsonObject = new JSONObject(extra);
						int FSoundResID = jsonObject.getInt("FSoundResID");
						int FOnTop = jsonObject.getInt("FOnTop");
						int FActionID = jsonObject.getInt("FActionID");
						int FVOID = jsonObject.getInt("FVOID");
						Log.e("youtu", "优途-------->>>>" + FSoundResID + "-----" + FOnTop + "-----" + FActionID+"-----"+FVOID);
						// This runs before FVSID and FVSDID are read, so a payload lacking those
						// keys still plays this sound before the catch. When both are 0 the
						// matching branch below plays it instead, so it is not played twice.
						if(FSoundResID == 52 && FOnTop == 0 && FActionID == 3 && FVOID != 0
								&& !(jsonObject.optInt("FVSID", -1) == 0 && jsonObject.optInt("FVSDID", -1) == 0)){
							MediaPlayer play = MediaPlayer.create(context, R.raw.success);
							Log.e("youtu", "优途-------->>>>" + "抢单成功1");
							play.start();
						}
						// These two reads come after the early success check. A payload without
						// FVSID or FVSDID therefore ends in the catch here, and none of the
						// branches below run.
						int FVSID = jsonObject.getInt("FVSID");
						int FVSDID = jsonObject.getInt("FVSDID");
						// New order: opens GrabASingleActivity with FVOID under "fvsdid" and play
						// 1. No sound is played on this path. FLAG_ACTIVITY_NEW_TASK is needed
						// because a receiver's context is not an Activity. Example: codes 51,1,2
						// with FVOID 88 and both other ids 0 open the screen with fvsdid 88.
						if(FSoundResID == 51 && FOnTop == 1 && FActionID == 2 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, GrabASingleActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("fvsdid", FVOID);
							intent2.putExtra("play", 1);
							Log.e("youtu", "优途-------->>>>" + "新的订单1");
							context.startActivity(intent2);
						}else if(FSoundResID == 53 && FOnTop == 0 && FActionID == 3 && FVOID == 0 && FVSID == 0 && FVSDID == 0){
							MediaPlayer play = MediaPlayer.create(context, R.raw.cancel);
							Log.e("youtu", "优途-------->>>>" + "取消1");
							play.start();
						}else if(FSoundResID == 52 && FOnTop == 0 && FActionID == 3 && FVOID != 0 && FVSID == 0 && FVSDID == 0){
							MediaPlayer play = MediaPlayer.create(context, R.raw.success);
							Log.e("youtu", "优途-------->>>>" + "抢单成功1");
							play.start();
						}else if(FSoundResID == 54 && FOnTop == 0 && FActionID == 0 && FVOID == 0 && FVSID == 0 && FVSDID == 0){
							MediaPlayer play = MediaPlayer.create(context, R.raw.fail);
							play.start();
							Log.e("youtu", "优途-------->>>>" + "抢单失败1");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			final FinalDb db = FinalDb.create(context);
			List<UserInfoEntity> entities = db.findAll(UserInfoEntity.class);
			// The open path uses the same user-record gate as arrival. All six integers must be
			// present here, before any branch is chosen.
			if (entities != null && entities.size() >= 1){
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的Extras: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if(!TextUtils.isEmpty(extra)){
					try {
						JSONObject jsonObject = new JSONObject(extra);
						int FSoundResID = jsonObject.getInt("FSoundResID");
						int FOnTop = jsonObject.getInt("FOnTop");
						int FActionID = jsonObject.getInt("FActionID");
						int FVOID = jsonObject.getInt("FVOID");
						int FVSID = jsonObject.getInt("FVSID");
						int FVSDID = jsonObject.getInt("FVSDID");
						// The value is discarded, but getString still throws when FNewsURL is
						// absent. A payload without it therefore opens nothing when tapped.
						jsonObject.getString("FNewsURL");
						//锁屏
						KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
						// Branches are tested top to bottom and the first match wins. Unlike the
						// arrival path, opening a new-order notification plays the neworder sound
						// itself before launching the grab screen.
						if(FSoundResID == 51 && FOnTop == 1 && FActionID == 2 && FVSID == 0 && FVSDID == 0){
							MediaPlayer.create(context, R.raw.neworder).start();
							Intent intent2 = new Intent(context, GrabASingleActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("fvsdid", FVOID);
							intent2.putExtra("play", 1);
							Log.e("youtu", "优途-------->>>>" + "新的订单2");
							context.startActivity(intent2);
						}else if(FSoundResID == 1 && FOnTop == 0 && FActionID == 1 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							context.startActivity(intent2);
						}else if (FSoundResID == 2 && FOnTop == 0 && FActionID == 1 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							context.startActivity(intent2);
						}else if(FSoundResID == 53 && FOnTop == 0 && FActionID == 3 && FVOID == 0 && FVSID == 0 && FVSDID != 0){//司机端订单取消
							Intent intent2 = new Intent(context, DriverAcceptedOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("fvsdid", FVSDID+"");
							MediaPlayer play = MediaPlayer.create(context, R.raw.cancel);
							play.start();
							intent2.putExtra("play", 1);
							Log.e("youtu", "优途-------->>>>" + "订单取消2");
							context.startActivity(intent2);
						}else if (FSoundResID == 3 && FOnTop == 0 && FActionID == 1 && FVOID != 0 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							intent2.putExtra("play", 1);
							MediaPlayer play = MediaPlayer.create(context, R.raw.cancel);
							play.start();
							Log.e("youtu", "优途-------->>>>" + "订单取消2");
							context.startActivity(intent2);
						}else if(FSoundResID == 52 && FOnTop == 0 && FActionID == 3 && FVOID != 0 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, DriverAcceptedOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							intent2.putExtra("play", 2);
							MediaPlayer play = MediaPlayer.create(context, R.raw.success);
							play.start();
							Log.e("youtu", "优途-------->>>>" + "抢单成功2");
							context.startActivity(intent2);
						}else if(FSoundResID == 54 && FOnTop == 0 && FActionID == 0 && FVOID == 0 && FVSID == 0 && FVSDID == 0){
							MediaPlayer play = MediaPlayer.create(context, R.raw.fail);
							Log.e("youtu", "优途-------->>>>" + "抢单失败2");
							play.start();
						}else if (FSoundResID == 2 && FOnTop == 0 && FActionID == 1 && FVOID != 0 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							context.startActivity(intent2);
						}else if (FSoundResID == 2 && FOnTop == 0 && FActionID == 0 && FVOID == 0 && FVSID == 0 && FVSDID == 0){
							// 不处理
						} else if(FSoundResID == 2 && FOnTop == 0 && FActionID == 1 && FVOID != 0 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							context.startActivity(intent2);
						}else if(FSoundResID == 3 && FOnTop == 0 && FActionID == 1 && FVOID != 0 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							context.startActivity(intent2);
						}else if(FSoundResID == 2 && FOnTop == 0 && FActionID == 1 && FVOID != 0 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							context.startActivity(intent2);
						}else if (FSoundResID == 1 && FOnTop == 0 && FActionID == 4 && FVOID == 0 && FVSID == 0 && FVSDID == 0){
							Intent intent2 = new Intent(context, PassengerOrderDetailActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Fvoid", FVOID);
							context.startActivity(intent2);
						}else if(FSoundResID == 2 && FOnTop == 0 && FActionID == 5 && FVOID == 0 && FVSID == 0 && FVSDID == 0){//司机服务订单列表
							Intent intent2 = new Intent(context, DriverServiceOrdersActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The false default applies when the extra is absent. The value is only logged and
			// does not affect what follows.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e("main","极光发生变化"+connected);
			if(JPushInterface.isPushStopped(context)){
				final FinalDb db = FinalDb.create(context);
				List<UserInfoEntity> entities = db.findAll(UserInfoEntity.class);
				List<LoginEntity> logins = db.findAll(LoginEntity.class);
				// Push is resumed only when both a user row and a login row exist. After the login
				// rows are deleted, push stays stopped however often the connection changes.
				if (entities != null && entities.size() > 0 &&logins != null && logins.size() > 0 ){
					JPushInterface.resumePush(context);
					// The alias is set inside mHandler rather than here. msg.obj carries the
					// context and what 1001 selects the handler's branch.
					mHandler.sendMessage(mHandler.obtainMessage(1001, context));
				}
			}
			
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id and connection state are read with their typed getters because they
		// are stored as int and boolean. Every other key is read with getString. A null bundle, or
		// a bundle whose keySet is null, yields the placeholder text instead.
		StringBuilder sb = new StringBuilder();
		if(bundle != null && bundle.keySet() != null){
			for (String key : bundle.keySet()) {
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
					sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
				}else {
					sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
				}
			}
		}else{
			sb.append("无结果");
		}

		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
	
	/**
	 * Built without a Looper argument, this Handler binds to the looper of the thread that
	 * constructs the receiver. Messages to it are handled there after onReceive returns.
	 */
	private final Handler mHandler = new Handler(){ 
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);  
			// Only what 1001, sent from the connection-change branch, is acted on. Any other
			// message is passed to the superclass and otherwise ignored.
			if (msg.what == 1001){
				FinalDb db = FinalDb.create((Context)msg.obj);
				UserInfoEntity login = null;
				// Only the first stored user is used. With no rows, login stays null and no alias
				// is set.
				List<UserInfoEntity> users = db.findAll(UserInfoEntity.class);
				if (users != null && users.size() > 0) {
					login = users.get(0);
				}
				Log.e("main","开始极光推送");
				if (login != null) {
					// The user id becomes the alias and tags are passed as null. The callback only
					// logs, so a failed registration is neither retried nor reported.
					JPushInterface.setAliasAndTags((Context) msg.obj, login.getUserid(), null, new TagAliasCallback() {

						@Override
						public void gotResult(int responseCode, String alias, Set<String> tags) {
							Log.e("main", "极光推送");
						}
					});
				}
			}
		}
	};
	
}
