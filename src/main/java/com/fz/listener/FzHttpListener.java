/*
 * Request callback base whose four hooks default to no-ops, so subclasses override only the ones
 * they need.
 */
package com.fz.listener;

/**
 * FzHttpRequest 的回调，全部在主线程执行；onSuccess 与 onFailure 只会调用其一。
 */
public abstract class FzHttpListener<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
