// 替身：百度检索 SDK 的反地理编码结果。未找到时 error 为 RESULT_NOT_FOUND，列表为空，城市为 null。
package com.baidu.mapapi.search.geocode;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String city;
	}

	final List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	final AddressComponent addressDetail = new AddressComponent();

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
