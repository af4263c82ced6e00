// 替身：百度地图 SDK 的标注覆盖物。
package com.baidu.mapapi.map;

public final class Marker extends Overlay {

	Marker() {
	}
}
