// 替身：百度检索 SDK 的联想词检索服务。调用方从不发起检索，只登记监听者和销毁。
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		// This listener is never called, since the stub has no requestSuggestion; Baidu's
		// SuggestionSearch passes suggestion results to it.
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
