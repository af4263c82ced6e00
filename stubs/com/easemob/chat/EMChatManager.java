// 替身：环信聊天 SDK 的聊天管理器，代替聊天服务器，全在内存里：
// 用户名或密码为空时登录失败（onError），否则登录成功并通知连接监听者；发出的消息放进对方的本地会话，
// 已登录时 onSuccess，否则 onError。回调都在主线程。
// 别人发给本机用户的消息由 receiveMessage（替身的服务器一侧）送来，像真 SDK 那样送达。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.util.EasyUtils;

public class EMChatManager {

	/** 用户名或密码不对 */
	private static final int ERROR_INVALID_USER = -1005;
	/** 未连上服务器 */
	private static final int ERROR_NOT_CONNECTED = -1001;

	private static final int NOTIFY_ID = 341;

	private static final EMChatManager instance = new EMChatManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final EMChatOptions options = new EMChatOptions();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	/** 服务器上还没送达的消息（收件人未登录） */
	private final List<EMMessage> inbox = new ArrayList<EMMessage>();
	Context appContext;
	String currentUser;
	private boolean connected;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 进程重新开始时的样子：未登录，没有会话和监听者 */
	synchronized void reset() {
		// Conversations exist only in memory, so init and logout lose all history, unlike the real
		// SDK, which keeps it in a local database.
		logout();
		connectionListeners.clear();
		inbox.clear();
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Any non-empty user and password pair logs in, because no password is checked
				// here, while the real server rejects wrong credentials.
				if (user == null || user.length() == 0 || password == null || password.length() == 0) {
					callback.onError(ERROR_INVALID_USER, "invalid user or password");
					return;
				}
				currentUser = user;
				connected = true;
				callback.onSuccess();
				for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
					l.onConnected();
				}
				deliver();
			}
		});
	}

	public synchronized void logout() {
		currentUser = null;
		connected = false;
		conversations.clear();
	}

	public void logout(final EMCallBack callback) {
		logout();
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg";
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation c = conversations.get(username);
		if (c == null) {
			c = new EMConversation(username);
			conversations.put(username, c);
		}
		return c;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation c : conversations.values()) {
			EMMessage m = c.getMessage(msgId);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (message.to != null) {
					getConversation(message.to).addMessage(message);
				}
				if (!connected || message.to == null) {
					callback.onError(ERROR_NOT_CONNECTED, "not connected");
					return;
				}
				// The message goes no further: it is never passed to receiveMessage, so no user
				// ever receives it, unlike a real send through the server.
				message.from = currentUser;
				callback.onSuccess();
			}
		});
	}

	/** 替身的服务器一侧：别的用户（from）发给 to（setReceipt）的消息；to 在本机登录着就送达，否则等他登录 */
	public void receiveMessage(final EMMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				inbox.add(message);
				deliver();
			}
		});
	}

	/** 送达：记入与发送者的会话，发有序的新消息广播（msgid、from、type）；应用不在前台时按通知设置发通知 */
	private void deliver() {
		for (EMMessage m : new ArrayList<EMMessage>(inbox)) {
			if (!connected || !currentUser.equals(m.to)) {
				continue;
			}
			inbox.remove(m);
			getConversation(m.from).addMessage(m);
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", m.msgId).putExtra("from", m.from).putExtra("type", m.type.ordinal());
			appContext.sendOrderedBroadcast(intent, null);
			if (!EasyUtils.isAppRunningForeground(appContext)) {
				notifyMessage(m);
			}
		}
	}

	/** 应用在后台时 SDK 自己发的通知：文字、图标和点开的 Intent 都问应用登记的通知监听者 */
	private void notifyMessage(EMMessage m) {
		OnMessageNotifyListener textListener = options.notifyListener;
		int icon = textListener == null ? 0 : textListener.onSetSmallIcon(m);
		Notification.Builder b = new Notification.Builder(appContext).setAutoCancel(true)
				.setSmallIcon(icon != 0 ? icon : appContext.getApplicationInfo().icon);
		if (textListener != null) {
			b.setContentTitle(textListener.onSetNotificationTitle(m)).setContentText(textListener.onNewMessageNotify(m)).setTicker(textListener.onNewMessageNotify(m));
		}
		Intent click = options.notificationClickListener == null ? null : options.notificationClickListener.onNotificationClick(m);
		if (click != null) {
			click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			b.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, click, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, b.build());
	}
}
