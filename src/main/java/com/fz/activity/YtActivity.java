/*
 * Base class for the app's screens: it registers each screen in the application's activity list on
 * creation, removes it on destruction, and fixes the setup order fzOnCreate, initView, initEvent,
 * initData.
 */
package com.fz.activity;

import java.util.List;

import android.os.Bundle;
import android.view.Window;

import com.fz.base.BaseActivity;

/**
 * 应用内所有界面的父类：创建时登记到 YouTuApplication.activtys（退出登录时统一关闭），销毁时移除。
 */
public abstract class YtActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<BaseActivity> list = activities();
		if (list != null) {
			list.add(this);
		}
		// 每个布局都有自己的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Subclasses call setContentView in fzOnCreate, so it must come after
		// requestWindowFeature, which Android only accepts before the content is set.
		fzOnCreate(savedInstanceState);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		List<BaseActivity> list = activities();
		if (list != null) {
			list.remove(this);
		}
		super.onDestroy();
	}

	private List<BaseActivity> activities() {
		// Returns null when the application is not a YouTuApplication, in which case registration
		// and removal are skipped.
		return getApplication() instanceof YouTuApplication ? ((YouTuApplication) getApplication()).activtys : null;
	}
}
