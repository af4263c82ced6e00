/*
 * Keeps one Context set by init and shows toasts through it, running the toast directly on the
 * main thread or posting it there from any other thread; each call made before init is dropped.
 */
package com.fz.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** 全局提示，init 之前调用无效果；可在任意线程调用 */
public class ToastUtils {

	private static Context context;

	public static void init(Context ctx) {
		// Stores the application context so no Activity sits in the static field, falling back to
		// ctx when it is null.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** init 时保存的应用 Context，未 init 时为 null */
	public static Context getContext() {
		return context;
	}

	public static void showLongToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public static void showShortToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(int resId) {
		if (context != null) {
			show(context.getString(resId), Toast.LENGTH_SHORT);
		}
	}

	/** Toast 只有长短两种时长，超过 2 秒按长提示 */
	public static void showToast(String msg, int durationMs) {
		// Example: 3000 ms gives LENGTH_LONG, 2000 ms or less LENGTH_SHORT.
		show(msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	private static void show(final String msg, final int duration) {
		// Reads the field once, so a posted toast uses the context present at call time.
		final Context c = context;
		if (c == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(c, msg, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
