/*
 * Holds a context set by onInit, which also starts the chat SDK. The chat id and password
 * accessors read and write the default SharedPreferences through that context, each under its own
 * fixed key.
 */
package com.fz.hxcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.chat.EMChat;

/**
 * 环信 SDK 的初始化，并在 SharedPreferences 中保存当前用户的聊天账号和密码。
 * onInit 之前读取返回 null，写入无效。
 */
public class DemoHXSDKHelper {

	private static final String PREF_HX_ID = "hx_id";

	private static final String PREF_HX_PWD = "hx_pwd";

	private Context context;

	public void onInit(Context ctx) {
		// The application context is preferred so the helper does not keep an Activity alive; ctx
		// itself is used only when that is null.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		EMChat.getInstance().init(context);
	}

	public String getHXId() {
		return get(PREF_HX_ID);
	}

	public void setHXId(String hxId) {
		put(PREF_HX_ID, hxId);
	}

	public String getPassword() {
		return get(PREF_HX_PWD);
	}

	public void setPassword(String password) {
		put(PREF_HX_PWD, password);
	}

	private String get(String key) {
		// A missing key also yields null.
		return context == null ? null : prefs().getString(key, null);
	}

	private void put(String key, String value) {
		if (context != null) {
			// commit writes synchronously and blocks the caller until the value is saved.
			prefs().edit().putString(key, value).commit();
		}
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
