/*
 * Deletes every app database by name, then recursively empties the internal files, cache and
 * external cache directories but keeps the directories themselves; a null external cache directory
 * is skipped.
 */
package com.fz.activity;

import android.content.Context;

import java.io.File;

/**
 * 首次启动时清除应用的数据库、文件和缓存（保留 SharedPreferences）
 */
public class DataCleanManager {

	public void cleanApplicationData(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
		deleteChildren(context.getFilesDir());
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
	}

	private void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteChildren(file);
			file.delete();
		}
	}
}
