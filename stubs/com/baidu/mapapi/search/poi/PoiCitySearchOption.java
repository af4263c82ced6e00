// 替身：百度检索 SDK 的城市内兴趣点检索参数。
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String city;
	String keyword;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
