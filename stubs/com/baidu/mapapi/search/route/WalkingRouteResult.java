// 替身：百度检索 SDK 的步行路线结果（替身不做步行规划，只出现在回调签名里）。
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
