// 替身：百度地图 SDK 随附示例代码里的驾车路线覆盖物：起点、终点标注和一条路线折线，zoomToSpan 把地图移到能容下路线的中心和级别。
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	public void addToMap() {
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation(), end = mRouteLine.getTerminal().getLocation();
		// Null start and end icons pass straight through; the SDK sample falls back to bundled
		// images.
		mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()));
		mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()));
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		points.add(end);
		mBaiduMap.addOverlay(new PolylineOptions().width(10).color(0xAA0000FF).points(points));
	}

	public void zoomToSpan() {
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation(), end = mRouteLine.getTerminal().getLocation();
		LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
		// 级别 18 约容下 500 米，每降一级范围翻倍
		double zoom = 18 - Math.log(Math.max(mRouteLine.getDistance(), 500) / 500.0) / Math.log(2);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(center).zoom((float) Math.max(3, zoom)).build()));
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
