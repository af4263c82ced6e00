/*
 * Loads images from URLs on a fixed thread pool shared by all instances, then sets each decoded
 * bitmap on its ImageView through the main looper.
 */
package com.fz.afinal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fz.utils.FzConfig;
import com.fz.utils.LogUtils;

/** 网络图片加载：工作线程下载解码，主线程设置到 ImageView */
public class FinalBitmap {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(FzConfig.Request.httpThreadCount);

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap();
	}

	public void display(final ImageView view, final String url) {
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						// When loading fails, the view keeps whatever image it already had.
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(FzConfig.Request.socketTimeout);
			c.setReadTimeout(FzConfig.Request.socketTimeout);
			try {
				InputStream in = c.getInputStream();
				try {
					// decodeStream returns null for data it cannot decode, and display treats that
					// the same as a failed load.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			LogUtils.e("FinalBitmap", url + ": " + e);
			return null;
		}
	}
}
