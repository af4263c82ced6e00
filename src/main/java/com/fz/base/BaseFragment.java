/*
 * Fragment base whose onCreateView takes the root view from the subclass and injects @ViewInject
 * fields declared below BaseFragment by searching that root. It then calls initView, initEvent and
 * initData in that order.
 */
package com.fz.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：inflaterView 生成界面，注入 @ViewInject 字段，
 * 然后依次调用 initView、initEvent、initData。
 */
public abstract class BaseFragment extends Fragment {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void initView(View view) {
	}

	protected void initEvent() {
	}

	protected void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		// Ids are looked up only inside this fragment's own root; a null root leaves every
		// annotated field null.
		BaseActivity.injectViews(this, BaseFragment.class, view);
		initView(view);
		initEvent();
		initData();
		return view;
	}
}
