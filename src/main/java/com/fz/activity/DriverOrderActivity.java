/*
 * Driver's order screen. It swaps two order-list fragments, grabbing orders and service orders,
 * inside one container, driven by a radio group and by the "switchDriverFragment" extra. On
 * creation it registers ordered receivers for new, ack and command chat messages, plus a
 * connection listener, and the matching calls in onDestroy remove them. New messages become a
 * single replaceable notification that opens ChatActivity. The back key, the logout helpers and
 * the disconnect handler stop the GPS and track-upload services, end the chat and push sessions,
 * and clear stored user or login records.
 */
package com.fz.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.easemob.util.NetUtils;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.bean.DriverStartWorkEntity;
import com.fz.bean.LoginEntity;
import com.fz.bean.PrepareEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.fragment.DriverRobOrdersFragment;
import com.fz.fragment.DriverServiceOrdersFragment;
import com.fz.item.OnConfrimListener;
import com.fz.pop.FzProgressDialog;
import com.fz.service.GpsUpladService;
import com.fz.service.UpLocusService;
import com.fz.util.CommonUtils;
import com.fz.utils.ToastUtils;
import com.fz.view.TwoChoiceDialog;
import com.fz.youtu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 司机客户订单列表 1, 抢单 2,服务单
 */
@SuppressWarnings("deprecation")
public class DriverOrderActivity extends YtActivity {

	// 抢单
	public DriverRobOrdersFragment robOrderFragment;
	// 服务单
	public DriverServiceOrdersFragment serviceOrderFragment;

	/**
	 * Static handle to the most recently created screen, set in fzOnCreate so other classes can
	 * reach it; it is not cleared in onDestroy.
	 */
	public static DriverOrderActivity instance = null;

	public FragmentManager mManager;

	@ViewInject(id = R.id.main_tab)
	private RadioGroup mRadioGroup;

	@ViewInject(id = R.id.person)
	private ImageView person;

	/**
	 * Holds the order date passed in with "driverOrderDate". switchFragment may shorten it to
	 * date-only, and onKeyDown reads it to choose how Back behaves.
	 */
	private String currentDate;

	/**
	 * Gets the same raw "driverOrderDate" value as currentDate but is never reformatted, so it
	 * keeps the time part.
	 */
	public String selectTime;

	long starttime;

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// Assigned before anything else so the static handle is available while the rest of setup
		// runs.
		DriverOrderActivity.instance = this;

		setContentView(R.layout.activity_driver_order_list);

		mManager = getSupportFragmentManager();

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 注册一个接收消息的broadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 3 on these ordered broadcasts lets each receiver here call abortBroadcast and
		// keep the message from receivers with lower priority.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		// 注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册一个透传消息的BroadcastReceiver
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

		// 监听与聊天服务器的连接状态
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		// Called last, once all three receivers and the connection listener are in place.
		EMChat.getInstance().setAppInited();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same three receivers that fzOnCreate registered and removes the
		// listener, so none outlives the activity.
		unregisterReceiver(cmdMessageReceiver);
		unregisterReceiver(ackMessageReceiver);
		unregisterReceiver(msgReceiver);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	/**
	 * Starts GpsUpladService only when at least one UserInfoEntity row exists. The
	 * application-level flag stops a second start when this screen is created again.
	 */
	private void gpsUpLoad() {

		FinalDb finalDb = FinalDb.create(this);
		List<UserInfoEntity> infos = finalDb.findAll(UserInfoEntity.class);

		if (infos.size() > 0) {
			YouTuApplication application = (YouTuApplication) getApplicationContext();
			// 判断服务是否开启
			if (!application.isGpsIsStart()) {
				Intent dataLoad = new Intent(this, GpsUpladService.class);
				startService(dataLoad);
				application.setGpsIsStart(true);
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		person.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		// 启动GPS上传服务
		gpsUpLoad();

		// 获取上页面传过来的值
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// result为2时跳转到主页面
		if (bundle != null && bundle.containsKey("result") && bundle.getInt("result") == 2) {
			Intent intentOut = new Intent();
			intentOut.setClass(getApplicationContext(), MainActivity.class);
			intentOut.putExtra("result", 2);
			startActivity(intentOut);
			finish();
			return;
		}

		// When "switchDriverFragment" is present but not 2, no fragment is shown here. With value
		// 2, the service list appears only through the checked-change listener from initEvent.
		if (bundle != null && bundle.containsKey("switchDriverFragment")) {
			int switchDriverFragment = bundle.getInt("switchDriverFragment");
			if (switchDriverFragment == 2) {
				currentDate = bundle.getString("driverOrderDate");
				selectTime = bundle.getString("driverOrderDate");
				mRadioGroup.check(R.id.rBServiceOrders);
			}
		} else {
			switchFragment(1);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 获取上页面传过来的值
		Bundle bundle = intent.getExtras();
		// Same routing as initData, minus the "result" redirect, for an instance that is brought
		// back to the front.
		if (bundle != null && bundle.containsKey("switchDriverFragment")) {
			int switchDriverFragment = bundle.getInt("switchDriverFragment");
			if (switchDriverFragment == 2) {
				currentDate = bundle.getString("driverOrderDate");
				selectTime = currentDate;
				mRadioGroup.check(R.id.rBServiceOrders);
			}
		} else {
			switchFragment(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 from the person-center screen opened in onClick closes this screen as
		// well.
		if (resultCode == 1) {
			finish();
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rBRobOrder:
					switchFragment(1);
					break;
				case R.id.rBServiceOrders:
					switchFragment(2);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person:
			Intent intent = new Intent(getApplicationContext(), DriverPersonCenterActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	// 切换fragment
	private void switchFragment(int index) {
		// Hides both fragments, then shows or lazily adds the chosen one, all in one transaction.
		// An index other than 1 or 2 just commits with everything hidden.
		FragmentTransaction transaction = mManager.beginTransaction();
		// 防止fragments叠加，在replace 或 add 之前都需要hide掉之前的fragment。
		hideFragments(transaction);
		switch (index) {
		case 1:
			// Each fragment is created and added once and later only shown or hidden, so its state
			// survives tab switches.
			if (robOrderFragment == null) {
				robOrderFragment = new DriverRobOrdersFragment();
				transaction.add(R.id.container, robOrderFragment);
			}
			transaction.show(robOrderFragment);
			break;

		case 2:
			if (serviceOrderFragment == null) {
				serviceOrderFragment = new DriverServiceOrdersFragment();
				// The date reaches the service fragment only when that fragment is first created.
				// It is parsed as "yyyy-MM-dd HH:mm" and cut to "yyyy-MM-dd". If parsing fails,
				// the original string is passed unchanged.
				if (currentDate != null && currentDate.trim().length() > 0) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					try {
						Date driverOrderDate = format.parse(currentDate);
						format = new SimpleDateFormat("yyyy-MM-dd");
						currentDate = format.format(driverOrderDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					serviceOrderFragment.setCurrentDate(currentDate);
				}
				transaction.add(R.id.container, serviceOrderFragment);
			}
			transaction.show(serviceOrderFragment);
			break;
		}
		transaction.commit();
	}

	// 隐藏fragments
	private void hideFragments(FragmentTransaction transaction) {
		if (robOrderFragment != null) {
			transaction.hide(robOrderFragment);
		}

		if (serviceOrderFragment != null) {
			transaction.hide(serviceOrderFragment);
		}

	}

	// 用于发送新消息通知
	protected NotificationManager notificationManager;

	/**
	 * Builds and posts the chat notification. The return below means nothing is posted unless the
	 * app is running in the foreground.
	 */
	protected void notifyNewMessage(EMMessage message) {

		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				// small icon
				.setSmallIcon(getApplicationInfo().icon)
				// 必须在这里设置自动取消，否则notification点击后不会消失
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		String ticker = CommonUtils.getMessageDigest(message, this);
		String st = getResources().getString(R.string.expression);

		if (message.getType() == EMMessage.Type.TXT) {
			// For text messages, any bracketed token of two or three characters is replaced by the
			// expression string. For example, "ok [ab]" becomes "ok " plus that string.
			ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
		}

		String userName = "";

		// If the "name" attribute is missing, userName stays empty, and the text reads ": "
		// followed by the digest.
		try {
			userName = message.getStringAttribute("name");
		} catch (EaseMobException e2) {
			e2.printStackTrace();
		}

		// 消息内容
		mBuilder.setContentTitle(getResources().getString(R.string.newInfoRemind));
		mBuilder.setTicker(userName + ": " + ticker);
		mBuilder.setContentText(userName + ": " + ticker);

		Intent intent = new Intent(this, ChatActivity.class);

		intent.putExtra("userId", message.getFrom()); // 用户环信id
		try {
			// The "fid" attribute is read as an int first. If that throws, it is read as a string
			// and parsed, so "42" gives 42.
			int fid = 0;
			try {
				fid = message.getIntAttribute("fid"); // 用户id
			} catch (Exception e1) {
				fid = Integer.valueOf(message.getStringAttribute("fid"));
			}
			String name = message.getStringAttribute("name");
			String identity = message.getStringAttribute("identity");
			intent.putExtra("identity", identity); // 用户身份
			intent.putExtra("fid", fid); // 用户id
			intent.putExtra("name", name); // 用户昵称
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		// Needed because the PendingIntent may start ChatActivity from outside an activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The fixed id means each new message notification replaces the previous one. The same
		// value is the PendingIntent request code, so the extras of a pending one are replaced too.
		final int notifiId = 11;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// DEFAULT_ALL applies the system default sound, vibration and lights.
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = mBuilder.build();
		// 发送通知
		notificationManager.notify(notifiId, notification);
	}

	// 新消息广播接收者
	private NewMessageBroadcastReceiver msgReceiver;

	// 聊天服务器连接监听者
	private MyConnectionListener connectionListener;

	/**
	 * ack回执消息BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborts before any check, so lower-priority receivers never see ack broadcasts.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已回执
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {
					// 当前正在聊天页面的单聊消息不在此处理
					if (ChatActivity.activityInstance == null) {
					} else {
						if (msg.getChatType() == EMMessage.ChatType.Chat
								&& from.equals(ChatActivity.activityInstance.getToChatUsername()))
							return;
					}

					// Only sets the in-memory flag on the conversation's message object; nothing
					// here saves it.
					msg.isAcked = true;
				}
			}

		}
	};

	/**
	 * 透传消息BroadcastReceiver
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Command broadcasts are consumed here: the body's action is read but nothing else is
			// done with it.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			EMMessage message = intent.getParcelableExtra("message");
			// 获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;// 获取自定义action
		}
	};

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看

			// 消息发送者
			String from = intent.getStringExtra("from");

			String msgId = intent.getStringExtra("msgid");
			// The message is looked up by the id from the broadcast rather than read from the
			// intent.
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);

			// When a chat screen is open, group messages addressed to its group and one-to-one
			// messages from its partner are skipped.
			if (ChatActivity.activityInstance == null) {
			} else {
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
						return;
				} else {

					// 如果是当前会话的消息，不发通知
					if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
						return;
				}

			}

			// 记得把广播给终结掉
			abortBroadcast();

			notifyNewMessage(message);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only while currentDate is null. Otherwise the base class handles it
		// and its result is returned.
		boolean flag = true;

		if (currentDate == null && keyCode == KeyEvent.KEYCODE_BACK) { // 如果返回键按下

			FinalDb db = FinalDb.create(getApplicationContext());
			List<DriverStartWorkEntity> driverStartWorkEntities = db.findAll(DriverStartWorkEntity.class);
			// With stored start-work records, the task goes to the background with no prompt.
			// Without them, a two-choice dialog offers background or logout and exit.
			if (driverStartWorkEntities != null && driverStartWorkEntities.size() > 0) {
				// 挂起 设置为后台运行
				moveTaskToBack(false);
			} else {
				// The first listener moves the task to the background, and the second logs out and
				// ends the process.
				TwoChoiceDialog choiceDialog = new TwoChoiceDialog(DriverOrderActivity.this,
						R.style.choiceDialog, new OnConfrimListener() {

							@Override
							public void confirm(String result) {
								// 挂起 设置为后台运行
								moveTaskToBack(false);
							}
						}, new OnConfrimListener() {
							@Override
							public void confirm(String result) {
								outLogAndExit();
							}
						});
				choiceDialog.show();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Shows a progress dialog and stops both upload services. It then ends the chat session if
	 * connected, deletes LoginEntity rows, finishes every activity the application tracks and
	 * exits the process.
	 */
	private void outLogAndExit() {
		final FzProgressDialog dialog = new FzProgressDialog(DriverOrderActivity.this, "正在退出");
		dialog.show();
		Intent dataLoad = new Intent(DriverOrderActivity.this, GpsUpladService.class);
		stopService(dataLoad);
		Intent upLoad = new Intent(DriverOrderActivity.this, UpLocusService.class);
		stopService(upLoad);
		// emlogout
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout();
		}
		// 极光停止推送 主要手机切换用户
		if (!JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.setAlias(getApplicationContext(), null, new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					dialog.dismiss();
					FinalDb finalDb = FinalDb.create(DriverOrderActivity.this.getApplicationContext());
					List<LoginEntity> loginEntities = finalDb.findAll(LoginEntity.class);
					// 清除登陆信息数据
					if (loginEntities != null && loginEntities.size() > 0) {
						finalDb.deleteAll(LoginEntity.class);
					}
					JPushInterface.stopPush(DriverOrderActivity.this.getApplicationContext());
					Log.e("main", "停止极光推送");
					List<BaseActivity> activtys = ((YouTuApplication) getApplicationContext()).activtys;
					if (activtys != null && activtys.size() > 0) {
						for (int i = 0; i < activtys.size(); i++) {
							activtys.get(i).finish();
						}
					}
					// Ends the whole process; nothing after this point runs.
					System.exit(0);
				}
			});
		} else {
			dialog.dismiss();
			FinalDb finalDb = FinalDb.create(getApplicationContext());
			List<LoginEntity> loginEntities = finalDb.findAll(LoginEntity.class);
			// 清除登陆信息数据
			if (loginEntities != null && loginEntities.size() > 0) {
				finalDb.deleteAll(LoginEntity.class);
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

	/**
	 * Unlike outLogAndExit, this keeps the login records and the process alive. The chat logout result
	 * is ignored.
	 */
	private void outLog() {
		Intent dataLoad = new Intent(DriverOrderActivity.this, GpsUpladService.class);
		stopService(dataLoad);
		Intent upLoad = new Intent(DriverOrderActivity.this, UpLocusService.class);
		stopService(upLoad);
		// The logout callback is empty, so the rest of the method runs without waiting for it.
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

		// 极光停止推送 主要手机切换用户
		if (!JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.setAlias(getApplicationContext(), null, new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					JPushInterface.stopPush(DriverOrderActivity.this.getApplicationContext());
					Log.e("main", "停止极光推送");
				}
			});
		}
	}

	/** 连接监听 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The code treats -1023 as account removed, per its toast. It deletes
					// UserInfoEntity rows and logs out but keeps this screen open.
					if (error == -1023) {
						// 显示帐号已经被移除
						ToastUtils.showLongToast("您的账号已经被移除!!!");
						FinalDb finalDb = FinalDb.create(DriverOrderActivity.this);
						finalDb.deleteAll(UserInfoEntity.class);
						outLog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆
						ToastUtils.showLongToast("您的账号已经在别处登陆!!!");

						// The upload services are stopped here as well as in outLog, and the local
						// work records are deleted before logging out.
						Intent dataLoad = new Intent(DriverOrderActivity.this, GpsUpladService.class);
						stopService(dataLoad);
						Intent upLoad = new Intent(DriverOrderActivity.this, UpLocusService.class);
						stopService(upLoad);
						FinalDb finalDb = FinalDb.create(DriverOrderActivity.this);
						finalDb.deleteAll(UserInfoEntity.class);
						finalDb.deleteAll(DriverStartWorkEntity.class);
						finalDb.deleteAll(PrepareEntity.class);

						// 退出登录
						outLog();

						// Relaunches this activity with result 2, which initData turns into a jump
						// to MainActivity. This instance is finished right after.
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), DriverOrderActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("result", 2);
						startActivity(intent);
						finish();

					} else if (NetUtils.hasNetwork(DriverOrderActivity.this)) {
						// 连接不到聊天服务器
					} else {
						// 当前网络不可用，请检查网络设置
						ToastUtils.showLongToast("检查您的网络连接");
					}

				}

			});
		}
	}
}
