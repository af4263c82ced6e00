// 替身：百度检索 SDK 的驾车路线。替身的路线是起点到终点的直线，长度为两点间大圆距离（米）。
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(LatLng from, LatLng to, int distance) {
		super(from, to, distance);
	}
}
