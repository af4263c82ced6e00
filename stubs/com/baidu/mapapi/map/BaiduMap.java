// 替身：百度地图 SDK 的地图控制器。不绘制，只记下地图类型、状态和加上的覆盖物（测试可读）。
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void setMapType(int type) {
	}

	/** SDK 的参数顺序是（最大，最小），传反了也接受 */
	public void setMaxAndMinZoomLevel(float max, float min) {
	}

	public void clear() {
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		overlays.add(options);
		return options instanceof MarkerOptions ? new Marker() : new Overlay();
	}

	/** 地图上现有的覆盖物，按加入的先后 */
	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	/**
	 * Ignored in this stub, unlike the real map, which moves to the given centre and zoom, so
	 * zoomToSpan leaves no trace here.
	 */
	public void setMapStatus(MapStatusUpdate update) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
