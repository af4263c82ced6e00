// 替身：环信聊天 SDK 的聊天管理器，代替聊天服务器，全在内存里：
// 用户名或密码为空时登录失败（onError），否则登录成功并通知连接监听者；发出的消息放进对方的本地会话，
// 已登录时 onSuccess，否则 onError。回调都在主线程。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {

	/** 用户名或密码不对 */
	private static final int ERROR_INVALID_USER = -1005;
	/** 未连上服务器 */
	private static final int ERROR_NOT_CONNECTED = -1001;

	private static final EMChatManager instance = new EMChatManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final EMChatOptions options = new EMChatOptions();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	String currentUser;
	private boolean connected;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 进程重新开始时的样子：未登录，没有会话和监听者 */
	synchronized void reset() {
		logout();
		connectionListeners.clear();
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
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
				message.from = currentUser;
				callback.onSuccess();
			}
		});
	}
}
