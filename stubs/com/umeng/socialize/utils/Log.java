// 替身：友盟社会化 SDK 的日志工具，写到 android.util.Log。
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
