// 替身：环信聊天 SDK 的工具类：本应用的进程是否在前台，按 ActivityManager 计算。
package com.easemob.util;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;

public class EasyUtils {

	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (context.getPackageName().equals(p.processName)
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
