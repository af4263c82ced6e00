// 替身：百度检索 SDK 的地理编码结果（替身不做正向地理编码，只出现在回调签名里）。
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
