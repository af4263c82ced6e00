// 替身：百度定位 SDK 的定位回调。
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
