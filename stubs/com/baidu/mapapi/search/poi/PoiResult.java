// 替身：百度检索 SDK 的兴趣点检索结果。未找到时 error 为 RESULT_NOT_FOUND，列表为空。
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
