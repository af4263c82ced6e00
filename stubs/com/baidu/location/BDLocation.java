// 替身：百度定位 SDK 的定位结果（只读）。由 LocationClient 替身按设置的位置生成。
package com.baidu.location;

public class BDLocation {

	private final double latitude, longitude;
	private final String city, street, addrStr;

	/**
	 * Package-private here; Baidu's BDLocation has public constructor and setters.
	 */
	BDLocation(double latitude, double longitude, String city, String street, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.street = street;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
