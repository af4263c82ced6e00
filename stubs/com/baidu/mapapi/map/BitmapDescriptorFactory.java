// 替身：百度地图 SDK 的图标工厂。
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	/**
	 * No image is loaded here, unlike the Baidu SDK, which decodes the resource into a bitmap.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
