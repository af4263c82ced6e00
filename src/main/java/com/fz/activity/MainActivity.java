/*
 * Hosts the app's three bottom tabs as fragments in one container and ties the screen to the chat,
 * push and update libraries. fzOnCreate builds the view and shows the first tab, sets the push
 * alias for a stored user and starts the Umeng update check. initData registers the chat
 * receivers, a connection listener and a refresh receiver, which onDestroy removes again, and
 * starts a chained fetch of system parameters. Stored UserInfoEntity rows decide whether the order
 * and personal tabs open or the login screen is started instead. A lost chat connection or a
 * double back press stops the upload services and logs out of chat and push; the back press also
 * ends the process.
 */
package com.fz.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.easemob.util.NetUtils;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseActivity;
import com.fz.base.BaseFragment;
import com.fz.bean.LoginEntity;
import com.fz.bean.SysParamEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.fragment.HomeFragment;
import com.fz.fragment.PassengersOrderFragment;
import com.fz.fragment.PersonalCenterFragment;
import com.fz.listener.FzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.service.GpsUpladService;
import com.fz.service.UpLocusService;
import com.fz.util.CommonUtils;
import com.fz.util.SystemParams;
import com.fz.utils.ToastUtils;
import com.fz.youtu.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;
import java.util.Set;

/**
 * 主界面
 */
public class MainActivity extends YtActivity{

	/**
	 * Tab bar whose checked-change listener, set in initView, is the single path into
	 * switchFragment; checking a tab in code goes through the same listener.
	 */
	@ViewInject(id = R.id.main_tab)
	private RadioGroup mRadioGroup;

	/**
	 * Checked from initData and onActivityResult to move to a tab in code instead of calling
	 * switchFragment directly.
	 */
	@ViewInject(id = R.id.tab_1)
	private RadioButton tab_1;
	@ViewInject(id = R.id.tab_2)
	private RadioButton tab_2;

	/**
	 * Each fragment is created on the first switch to its tab and kept afterwards, so a tab keeps
	 * its state while hidden; null means it has not been added yet.
	 */
	private BaseFragment homeFragment;
	private BaseFragment orderFragment;
	private BaseFragment personaFragment;

	private FragmentManager mManager;

	private NewMessageBroadcastReceiver msgReceiver;

	private static final int notifiId = 11;
	protected NotificationManager notificationManager;

	@ViewInject(id=R.id.isBg)
	private LinearLayout isBg;

	// 上次按返回键的时间
	long starttime;

	/**
	 * mManager must be assigned before initView, because initView calls switchFragment, which
	 * begins a transaction on it.
	 */
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		mManager = getSupportFragmentManager();
		initView();

		//极光
		List<UserInfoEntity> list = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
		// Only the first stored user is used. When push is stopped, mHandler message 1001 sets
		// that user's id as the push alias.
		if(list.size()>0){
			UserInfoEntity userinfo = list.get(0);
			if(JPushInterface.isPushStopped(getApplicationContext())){
				mHandler.sendMessage(mHandler.obtainMessage(1001,
						userinfo.getUserid()));
			}
		}
		// Assigned here, after initView, and read later by notifyNewMessage.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateUmeng();
	}

	/**
	 * The online parameter is a comma-separated list read in pairs. Only the even positions are
	 * compared with the installed version name, e.g. "1.0,a,1.2,b" checks "1.0" and "1.2". An
	 * empty or missing parameter skips the update check entirely.
	 */
	private void updateUmeng() {
		MobclickAgent.updateOnlineConfig(this);

		String update_mode = MobclickAgent.getConfigParams(this, "update_config");
		Log.d("Umeng", "updateUmeng, update_mode = " + update_mode);
		if (!TextUtils.isEmpty(update_mode)) {
			String[] mUpdateModeArray = update_mode.split(",");

			UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi－Fi接入情况下才进行自动提示更新。设置为false就表示手机仅在4G/3G网络下也进行自动更新提示。
			UmengUpdateAgent.update(this);

			// Stays null if the package lookup fails; no entry then equals it, so no forced-update
			// listener is installed.
			String curr_version_name = null;
			try {
				curr_version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < mUpdateModeArray.length; i += 2) {
				if (mUpdateModeArray[i].equals(curr_version_name)) {
					// For a matching version, any dialog status except 5 shows a toast and closes
					// this screen 500 ms later, so the user cannot carry on without updating.
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							switch (status) {
								case 5:
									break;
								default:
									ToastUtils.showToast("非常抱歉，您需要更新应用才能继续使用", 1500);
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									}, 500);
									break;
							}
						}
					});
					// Only the first matching entry installs a listener.
					break;
				}
			}
		}
	}

	/**
	 * Reads the developer option that destroys activities as soon as they are left. The Global key
	 * name is used from API 17 on and the System one below; a missing value defaults to 0, and
	 * only 1 counts as enabled.
	 */
	private boolean isAlwaysFinishActivitiesOptionEnabled() {
		boolean enabled = false;
		int alwaysFinishActivitiesInt = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		} else {
			alwaysFinishActivitiesInt = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		}
		if (alwaysFinishActivitiesInt == 1) {
			enabled = true;
		}
		return enabled;
	}

	/**
	 * The dialog cannot be cancelled, and its only button opens the developer settings. NO_HISTORY
	 * keeps that settings screen off the back stack. onResume calls this on every resume, so the
	 * dialog comes back for as long as the option stays on.
	 */
	private void showDeveloperOptionsScreen() {
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("\"不保留活动\"选项设置")
				.setMessage(getResources().getString(R.string.check_settings))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
					}
				})
				.create();
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * The home tab is shown before the listener is attached. Ids tab_1, tab_2 and tab_3 map to
	 * fragment numbers 1, 2 and 3.
	 */
	@Override
	public void initView() {
		switchFragment(1);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.tab_1:
								switchFragment(1);
								break;
							case R.id.tab_2:
								switchFragment(2);
								break;
							case R.id.tab_3:
								switchFragment(3);
								break;
							default:
								break;
						}
					}
				});
	}

	@Override
	protected void initData() {
		super.initData();
		// Starts the parameter chain; each later key is requested from the success callback of the
		// one before.
		getSysParam("flocalccnumber");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null&&bundle.containsKey("result")) {
			int result = bundle.getInt("result");
			// A "result" extra of 2 checks tab_2, and the listener then runs switchFragment(2).
			if (result == 2) {
				tab_2.setChecked(true);
			}
		}
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Both chat filters get priority 3, so these receivers see the ordered broadcasts before
		// lower-priority ones and can abort them.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);


		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		EMChatManager.getInstance().addConnectionListener(connectionListener);

		EMChat.getInstance().setAppInited();

		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("REFRESHMAIN");
		registerReceiver(dynamicReceiver, filter_dynamic);

	}

	/**
	 * Always aborts the acknowledgement broadcast, so lower-priority receivers never get it. The
	 * message is marked acked unless the chat screen is open on a one-to-one chat with the same
	 * sender; in that case it is left as it is.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(
					from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null ) {
					if(ChatActivity.activityInstance == null
							|| msg.getChatType() != EMMessage.ChatType.Chat
							|| !from.equals(ChatActivity.activityInstance.getToChatUsername())) {
						msg.isAcked = true;
					}

				}
			}

		}
	};

	/**
	 * 收到刷新广播后按用户身份重新打开主界面
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An isdriver value of 0 reopens this activity and any other value opens
			// DriverOrderActivity. This instance then finishes.
			if (intent.getAction().equals("REFRESHMAIN")) {
				Intent mIntent = null;
				UserInfoEntity entity = FinalDb.create(
						getApplicationContext()).findAll(UserInfoEntity.class).get(0);
				int driverStatus = entity.getIsdriver();
				if (driverStatus == 0) {
					mIntent = new Intent(getApplicationContext(),
							MainActivity.class);
				} else {
					mIntent = new Intent(getApplicationContext(),
							DriverOrderActivity.class);
				}
				startActivity(mIntent);
				MainActivity.this.finish();
			}
		}
	};


	/**
	 * Kept in a field because the same instance must be passed to addConnectionListener in
	 * initData and to removeConnectionListener in onDestroy.
	 */
	private final MyConnectionListener connectionListener = new MyConnectionListener();

	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}
		@Override
		public void onDisconnected(final int error) {
			// Switches to the main thread so the toasts, database deletes and activity starts run
			// there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// For -1023, stored users are cleared and outLog stops the services and logs
					// out, but the screen stays open.
					if (error == -1023) {
						ToastUtils.showLongToast("您的账号已经被移除!!!");
						FinalDb finalDb = FinalDb.create(MainActivity.this);
						finalDb.deleteAll(UserInfoEntity.class);
						outLog();
					} else if (error == -1014) {
						ToastUtils.showLongToast("您的账号已经在别处登陆!!!");
						Intent intent = new Intent(MainActivity.this, GpsUpladService.class);
						stopService(intent);
						Intent locusIntent = new Intent(MainActivity.this,
								UpLocusService.class);
						stopService(locusIntent);
						FinalDb finalDb = FinalDb.create(MainActivity.this);
						finalDb.deleteAll(UserInfoEntity.class);
						outLog();
						Intent mIntent = new Intent();
						mIntent.setClass(getApplicationContext(),MainActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.putExtra("result", 2);
						startActivity(mIntent);
						MainActivity.this.finish();
					} else {
						// Any other error only shows a toast, and only when there is no network.
						if (!NetUtils.hasNetwork(MainActivity.this))
							ToastUtils.showLongToast("检查您的网络连接");
					}
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the three receivers and the connection listener that initData registered.
		unregisterReceiver(dynamicReceiver);
		unregisterReceiver(ackMessageReceiver);
		unregisterReceiver(msgReceiver);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAlwaysFinishActivitiesOptionEnabled()) {
			showDeveloperOptionsScreen();
		}
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			MainActivity.this.finish();
			Intent intent = new Intent(getApplicationContext(),
					DriverOrderActivity.class);
			setResult(3, intent);
			startActivity(intent);
		} else if (resultCode == 1) {
			switchFragment(1);
			tab_1.setChecked(true);
		} else if (resultCode == 3) {
			tab_2.setChecked(true);
		}
	}

	/**
	 * 切换Fragment
	 */
	private void switchFragment(int n) {
		// All created fragments are hidden first, then the chosen one is added if needed and
		// shown, all in one commit. For tab 2 or 3 with no stored user, the transaction only
		// hides. The container stays empty until LoginActivity returns a result that selects a
		// tab.
		FragmentTransaction ft = mManager.beginTransaction();
		hideFragments(ft);
		switch (n) {
			case 1:
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					ft.add(R.id.container, homeFragment);
				}
				ft.show(homeFragment);
				break;
			case 2:
				List<UserInfoEntity> list = FinalDb.create(
						getApplicationContext()).findAll(UserInfoEntity.class);
				if (list.size() == 0) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					if (orderFragment == null) {
						orderFragment = new PassengersOrderFragment();
						ft.add(R.id.container, orderFragment);
					}
					ft.show(orderFragment);
				}
				break;
			case 3:
				List<UserInfoEntity> list1 = FinalDb.create(
						getApplicationContext()).findAll(UserInfoEntity.class);
				if (list1.size() == 0) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					if (personaFragment == null) {
						personaFragment = new PersonalCenterFragment();
						ft.add(R.id.container, personaFragment);
					}
					ft.show(personaFragment);
				}
				break;
		}
		ft.commit();
	}

	/**
	 * Skips fragments that were never created, since hide needs an added fragment.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (homeFragment != null) {
			ft.hide(homeFragment);
		}
		if (orderFragment != null) {
			ft.hide(orderFragment);
		}
		if (personaFragment != null) {
			ft.hide(personaFragment);
		}
	}

	/**
	 * The chat logout callbacks are all empty, so the result is ignored. Push is stopped only from
	 * the alias callback, after the alias has been cleared, and only if push was running.
	 */
	private void outLog() {
		Intent intent = new Intent(this, GpsUpladService.class);
		stopService(intent);
		Intent locusIntent = new Intent(this, UpLocusService.class);
		stopService(locusIntent);
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
		//退出极光
		if(!JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.setAlias(getApplicationContext(),null,new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					JPushInterface.stopPush(getApplicationContext());
				}
			});
		}
	}

	/**
	 * Group messages are matched on their target and single messages on their sender. Only when
	 * the open chat screen is not on that conversation is the broadcast aborted and turned into a
	 * notification; otherwise it continues to lower-priority receivers.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if(ChatActivity.activityInstance == null||(message.getChatType() == EMMessage.ChatType.GroupChat ?
					!message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())
					:!from.equals(ChatActivity.activityInstance.getToChatUsername()))){
				abortBroadcast();
				notifyNewMessage(message);
			}
		}
	}

	protected void notifyNewMessage(EMMessage message) {
		// No notification is built unless the app is in the foreground.
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this)
					.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true); //点击后通知自动消失
			// 消息摘要
			String ticker = CommonUtils.getMessageDigest(message,this);
			String st = getResources().getString(R.string.expression);
			if (message.getType() == EMMessage.Type.TXT) {
				// Bracketed tokens of two or three characters become the expression string; e.g.
				// "hi [ab]" becomes "hi " followed by that string.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
			}
			// Stays empty when the "name" attribute is missing, so the text then starts with ": ".
			String userName = "";
			try {
				userName = message.getStringAttribute("name");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			mBuilder.setContentTitle(getResources().getString(R.string.newInfoRemind));
			mBuilder.setTicker(userName+": "+ticker);
			mBuilder.setContentText(userName+": "+ticker);

			//设置点击当前通知栏启动跳转
			Intent intent = new Intent(this,ChatActivity.class);
			intent.putExtra("userId",message.getFrom());
			// All three attributes are read before any extra is put. If a read throws
			// EaseMobException, none of identity, fid or name is added and only userId is passed
			// on.
			try {
				int fid ;
				try{
					// fid may come as an int or as a numeric string; the string form is parsed
					// when the int read throws.
					fid = message.getIntAttribute("fid");
				}catch (Exception e){
					fid = Integer.valueOf(message.getStringAttribute("fid"));
				}
				String name = message.getStringAttribute("name");
				String identity = message.getStringAttribute("identity");
				intent.putExtra("identity",identity);
				intent.putExtra("fid",fid);
				intent.putExtra("name",name);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The request code and the notify id are the same constant, so a newer message
			// replaces the previous notification. FLAG_UPDATE_CURRENT puts the newer message's
			// extras into a pending intent that is still waiting; FLAG_ONE_SHOT lets it fire only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);

			//默认的声音、振动和指示灯
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			Notification notification = mBuilder.build();
			notificationManager.notify(notifiId,notification);
		}
	}

	/**
	 * 设置极光推送
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1001:
					// 调用JPush API设置Alias
					JPushInterface.setAliasAndTags(MainActivity.this.getApplicationContext(),
							(String) msg.obj, null, new TagAliasCallback() {
								@Override
								public void gotResult(int responseCode, String alias, Set<String> tags) {

								}
							});
					break;
			}
		}
	};

	/**
	 * Fetches five keys one after another: flocalccnumber, FLocalOnly, FLocalCityName,
	 * FMaxRefPerDay, FRegBonus. Each value goes into SystemParams. An empty result or a failure
	 * stops the chain, so the later keys are not fetched.
	 */
	private void getSysParam(final String fkey){
		AjaxParams params = new AjaxParams();
		params.put("fkey", fkey);
		FzHttpRequest.getInstance().post("https://app-server.example:2014/api.ashx?action=getSysParam", params,
				new FzHttpListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object result) {
						List<SysParamEntity> entities = (List<SysParamEntity>)result;
						if(entities.size()>0){
							SysParamEntity entity = entities.get(0);
							if(fkey.equals("flocalccnumber")){
								SystemParams.setPhone(entity.getFvalue());
								getSysParam("FLocalOnly");
							}else if(fkey.equals("FLocalOnly")){
								SystemParams.setFLocalOnly(entity.getFvalue());
								getSysParam("FLocalCityName");
							}else if(fkey.equals("FLocalCityName")){
								SystemParams.setFLocalCityName(entity.getFvalue());
								getSysParam("FMaxRefPerDay");
							}else if(fkey.equals("FMaxRefPerDay")){
								SystemParams.setFMaxRefPerDay(entity.getFvalue());
								getSysParam("FRegBonus");
							}else if(fkey.equals("FRegBonus")){
								SystemParams.setFRegBonus(entity.getFvalue());
							}
						}
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
					}

				}, SysParamEntity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With starttime starting at 0, the first press always shows the tip. For example, a
			// press at 10000 ms sets starttime, and a second at 11500 ms is 1500 ≤ 2000, so the
			// app exits.
			if ((System.currentTimeMillis() - starttime) > 2000) {
				ToastUtils.showShortToast(R.string.tips_backagain);
				starttime = System.currentTimeMillis();
				return true;
			} else {
				// Exit starts here, and the key event still falls through to the superclass
				// handler below.
				outLogAndExit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unlike outLog, the chat logout here is the synchronous call and runs only while connected.
	 * Only LoginEntity rows are deleted; UserInfoEntity rows stay.
	 */
	private void outLogAndExit() {
		final FzProgressDialog dialog = new FzProgressDialog(MainActivity.this,
				"正在推出");
		dialog.show();
		Intent intent = new Intent(MainActivity.this, GpsUpladService.class);
		stopService(intent);
		Intent locusIntent = new Intent(MainActivity.this, UpLocusService.class);
		stopService(locusIntent);

		boolean isLogout = EMChatManager.getInstance().isConnected();
		if(isLogout){
			EMChatManager.getInstance().logout();
		}
		// When push is running, the cleanup waits for the alias-clearing callback and only then
		// stops push. Otherwise the same cleanup runs at once. Either way, every tracked activity
		// is finished and the process exits.
		if(!JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.setAlias(getApplicationContext(),null,new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					dialog.dismiss();
					FinalDb db = FinalDb.create(getApplicationContext());
					List<LoginEntity> logins = db.findAll(LoginEntity.class);
					if (logins != null && logins.size() > 0) {
						db.deleteAll(LoginEntity.class);
					}
					JPushInterface.stopPush(getApplicationContext());
					Log.e("main", "停止极光推送");
					List<BaseActivity> activtys = ((YouTuApplication) getApplicationContext()).activtys;
					if (activtys != null && activtys.size() > 0) {
						for (int i = 0; i < activtys.size(); i++) {
							activtys.get(i).finish();
						}
					}
					System.exit(0);
				}
			});
		}else {
			dialog.dismiss();
			FinalDb db = FinalDb.create(getApplicationContext());
			List<LoginEntity> logins = db.findAll(LoginEntity.class);
			if (logins != null && logins.size() > 0) {
				db.deleteAll(LoginEntity.class);
			}
			List<BaseActivity> activtys = ((YouTuApplication) getApplicationContext()).activtys;
			if (activtys != null && activtys.size() > 0) {
				for (int i = 0; i < activtys.size(); i++) {
					activtys.get(i).finish();
				}
			}
			System.exit(0);
		}
	}
}
