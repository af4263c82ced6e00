// 替身：百度地图 SDK 的初始化入口。替身无需密钥和引擎，可重复调用，什么也不做。
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
