/*
 * Writes error-level logs only while the debug flag in FzConfig is on.
 */
package com.fz.utils;

import android.util.Log;

/** 调试日志，FzConfig.Log.isDubug 为 false 时不输出 */
public class LogUtils {

	public static void e(String tag, String msg) {
		if (FzConfig.Log.isDubug) {
			Log.e(tag, msg);
		}
	}
}
