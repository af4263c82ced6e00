/*
 * Plays the shared shake animation on a view by delegating to ViewUtils.shakeView.
 */
package com.fz.util;

import android.content.Context;
import android.view.View;

import com.fz.utils.ViewUtils;

public class Utils {

	/**
	 * 抖动提示（输入有误时）
	 */
	public static void startShakeAnim(Context context, View view) {
		ViewUtils.shakeView(context, view);
	}
}
