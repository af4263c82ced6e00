/*
 * Carries a track-point request for one user: the user key, an optional service order filter, a
 * time point and the joined point list, all stored without processing.
 */
package com.fz.bean;

import java.io.Serializable;

public class UpLocusEntity implements Serializable{
	private static final long serialVersionUID = -6933785540524121906L;
	private String userkey;		//被查询用户ID
	/**
	 * Defaults to 0, not -1, so a caller wanting no order filter must set -1 explicitly.
	 */
	private int fvsdid;			//服务单ID（为-1时，不考虑服务单筛选）
	private int dtime;			//时间点（开始时，为0）
	/**
	 * Kept as one joined String; splitting on '+' is left to the caller.
	 */
	private String gpslist;		//轨迹点（以加号连接）
	public String getUserkey() {
		return userkey;
	}
	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}
	public int getFvsdid() {
		return fvsdid;
	}
	public void setFvsdid(int fvsdid) {
		this.fvsdid = fvsdid;
	}
	public int getDtime() {
		return dtime;
	}
	public void setDtime(int dtime) {
		this.dtime = dtime;
	}
	public String getGpslist() {
		return gpslist;
	}
	public void setGpslist(String gpslist) {
		this.gpslist = gpslist;
	}
	@Override
	public String toString() {
		return "UpLocusEntity [userkey=" + userkey + ", fvsdid=" + fvsdid
				+ ", dtime=" + dtime + ", gpslist=" + gpslist + "]";
	} 
	
}
