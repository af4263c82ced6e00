// 替身：百度检索 SDK 的兴趣点详情结果（替身不查详情，只出现在回调签名里）。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
