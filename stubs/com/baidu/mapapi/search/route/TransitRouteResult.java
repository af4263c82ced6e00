// 替身：百度检索 SDK 的公交路线结果（替身不做公交规划，只出现在回调签名里）。
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
