// 替身：百度检索 SDK 的兴趣点检索服务，按城市和关键字查地点表（名称或地址含关键字），结果在主线程回调。
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.Places;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		if (option != null) {
			// Every match goes into one result, while the real search returns results a page at a
			// time.
			for (Places.Place p : Places.find(option.city, option.keyword)) {
				PoiInfo info = new PoiInfo();
				info.name = p.name;
				info.address = p.address;
				info.city = p.city;
				info.location = p.location;
				result.allPoi.add(info);
			}
		}
		if (result.allPoi.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
