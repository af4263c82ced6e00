// 替身：环信聊天 SDK 的全局设置。替身不需要真的初始化，只记下这些开关。
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	boolean inited;
	boolean autoLogin = true;
	boolean debugMode;
	boolean appInited;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	/** 替身没有服务和数据库要准备：回到未登录、无会话的初始状态 */
	public void init(Context context) {
		inited = true;
		EMChatManager.getInstance().appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EMChatManager.getInstance().reset();
	}

	/**
	 * Only stored: init never logs in by itself here, whatever this flag says, unlike the real
	 * SDK.
	 */
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setAppInited() {
		appInited = true;
	}
}
