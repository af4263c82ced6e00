/*
 * One track point prepared for upload: latitude, longitude and distance held as text, plus a
 * service-order id. Only latitude and longitude can be read back; distance and fvsdid have setters
 * only.
 */
package com.fz.bean;

/**
 * 上传轨迹时的一个坐标点，经纬度以文本保存
 */
public class DistanceInfo {
	private String latitude;		//纬度
	private String longitude;		//经度
	private String distance;		//与上一点的距离（米）
	private int fvsdid;				//服务单号
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setFvsdid(int fvsdid) {
		this.fvsdid = fvsdid;
	}
}
