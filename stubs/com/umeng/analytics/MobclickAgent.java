// 替身：友盟统计 SDK 的在线参数。没有在线参数服务器，所以一个参数也没有，取值为 ""。
package com.umeng.analytics;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class MobclickAgent {

	private static final Map<String, String> params = new HashMap<String, String>();

	/** 没有服务器可拉取，参数保持原样 */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}
}
