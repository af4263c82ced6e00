// 替身：百度地图 SDK 随附示例代码里的覆盖物管理基类。
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
