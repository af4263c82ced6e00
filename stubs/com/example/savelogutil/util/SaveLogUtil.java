// 替身（实做）：崩溃日志保存工具。开启捕获后，未捕获的异常写成文件存到 init 指定的文件夹
// （应用外部文件目录下，没有时用内部文件目录），再交给原来的处理者（崩溃照旧）。
package com.example.savelogutil.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.Log;

public class SaveLogUtil implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "SaveLogUtil";
	private static final SaveLogUtil instance = new SaveLogUtil();

	private File dir;
	private boolean debug;
	private Thread.UncaughtExceptionHandler previous;

	private SaveLogUtil() {
	}

	public static SaveLogUtil getInstance() {
		return instance;
	}

	public void init(Context context, String dirName) {
		File base = context.getExternalFilesDir(null);
		dir = new File(base != null ? base : context.getFilesDir(), dirName);
	}

	public synchronized void setCatchException(boolean catchException) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (catchException && current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		} else if (!catchException && current == this) {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	public void setDeBug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (debug) {
			Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		}
		if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
			String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".log";
			try {
				PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name)));
				out.println("thread: " + thread.getName());
				ex.printStackTrace(out);
				out.close();
			} catch (Exception e) {
				Log.e(TAG, "cannot write crash log", e);
			}
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
