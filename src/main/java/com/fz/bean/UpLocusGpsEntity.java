/*
 * Locally stored batch of track points, kept as one coordinate string with its creation time and
 * an uploaded flag. The flag can be set but has no getter here.
 */
package com.fz.bean;

/**
 * 待上传的一批轨迹（本地数据库），列名 gps、date 用于查询
 */
public class UpLocusGpsEntity {
	private int id;
	private String gps;				//坐标串 “经度|纬度;…”
	private String date;			//生成时间 yyyy-MM-dd HH:mm:ss
	private boolean upload;			//是否已上传
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setUpload(boolean upload) {
		this.upload = upload;
	}
}
