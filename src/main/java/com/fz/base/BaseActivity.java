/*
 * Activity base that fills fields annotated with @ViewInject after each setContentView overload,
 * looking their ids up in the window's decor view. The static injectViews walks from the runtime
 * class up to, but not including, a stop class, so annotated fields at any subclass depth are
 * filled. BaseFragment reuses it with its own stop class.
 */
package com.fz.base;

import java.lang.reflect.Field;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.fz.afinal.annotation.view.ViewInject;

/**
 * 界面基类：setContentView 之后注入 @ViewInject 字段；
 * 子类在 fzOnCreate 中设置布局，initView、initEvent、initData 依次在其后调用。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected abstract void fzOnCreate(Bundle savedInstanceState);

	protected void initView() {
	}

	protected void initEvent() {
	}

	protected void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection must come after super.setContentView, because only then are the layout's views
		// part of the window.
		injectViews(this, BaseActivity.class, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews(this, BaseActivity.class, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		injectViews(this, BaseActivity.class, getWindow().getDecorView());
	}

	/** 给 target 从其类到 base（不含）声明的 @ViewInject 字段赋值；找不到或类型不符时为 null */
	static void injectViews(Object target, Class<?> base, View root) {
		// Stopping at base skips BaseActivity's own fields and everything above it; e.g. for a
		// class extending BaseActivity directly, only that class's declared fields are scanned.
		for (Class<?> c = target.getClass(); c != null && c != base; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject inject = f.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View v = root == null ? null : root.findViewById(inject.id());
				try {
					f.setAccessible(true);
					// A missing id or a view of the wrong type stores null instead of failing in
					// Field.set; a primitive field rejects null and keeps its value.
					f.set(target, f.getType().isInstance(v) ? v : null);
				} catch (Exception e) {
					// 不能注入的字段保持原值
				}
			}
		}
	}
}
