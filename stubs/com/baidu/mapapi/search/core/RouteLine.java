// 替身：百度检索 SDK 的路线基类（SDK 里带泛型，调用方按原始类型用）。替身的路线是起点到终点的直线。
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

	private final RouteNode starting, terminal;
	private final int distance;

	protected RouteLine(LatLng from, LatLng to, int distance) {
		starting = new RouteNode(from);
		terminal = new RouteNode(to);
		this.distance = distance;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	/** 路线长度（米） */
	public int getDistance() {
		return distance;
	}
}
