// 替身：百度地图 SDK 的覆盖物选项基类。
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
