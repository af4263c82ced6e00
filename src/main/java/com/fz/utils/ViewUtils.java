/*
 * Plays the shake animation resource on a view, loading it anew on every call.
 */
package com.fz.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.fz.R;

public class ViewUtils {

	/** 左右抖动控件（输入有误时提示） */
	public static void shakeView(Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
	}
}
