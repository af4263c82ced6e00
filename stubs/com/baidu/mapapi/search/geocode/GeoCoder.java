// 替身：百度检索 SDK 的地理编码服务，按地点表做反地理编码：
// 点在表中某地 50 公里内时，城市取最近的地点，兴趣点为 50 公里内最近的 10 个；否则 RESULT_NOT_FOUND。结果在主线程回调。
package com.baidu.mapapi.search.geocode;

import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.Places;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		List<Places.Place> near = option == null || option.location == null ? null : Places.near(option.location, 50000);
		if (near == null || near.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.addressDetail.city = near.get(0).city;
			for (Places.Place p : near.subList(0, Math.min(10, near.size()))) {
				PoiInfo info = new PoiInfo();
				info.name = p.name;
				info.address = p.address;
				info.city = p.city;
				info.location = p.location;
				result.poiList.add(info);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
