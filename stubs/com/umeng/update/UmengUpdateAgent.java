// 替身：友盟自动更新 SDK。没有更新服务器，update 查不到新版本：不弹对话框，也不调用按钮回调。
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// Stored but never read here, whereas in the Umeng SDK this flag limits update checks to
		// Wi-Fi.
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}
}
