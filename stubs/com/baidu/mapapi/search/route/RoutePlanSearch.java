// 替身：百度检索 SDK 的路线规划服务。驾车规划给出一条起点到终点的直线路线，长度为两点间大圆距离（米）；
// 缺起点或终点时 RESULT_NOT_FOUND。每次请求在主线程按请求顺序回调一次。
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {

	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (option == null || option.from == null || option.to == null
				|| option.from.location == null || option.to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			// Baidu's RoutePlanSearch asks Baidu's servers for routes that follow roads; this stub
			// only builds one straight line, with its length as the great-circle distance.
			int metres = (int) Math.round(DistanceUtil.getDistance(option.from.location, option.to.location));
			result.routeLines.add(new DrivingRouteLine(option.from.location, option.to.location, metres));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
