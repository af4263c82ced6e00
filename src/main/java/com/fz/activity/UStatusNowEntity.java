/*
 * Holds eight int fields: the current and next half-hour status, a driver flag and five more
 * values, each exposed through a plain getter and setter with no other logic.
 */
package com.fz.activity;

public class UStatusNowEntity {
	/**
	 * Values are stored exactly as given; no setter checks ranges, so any status or flag can hold
	 * any int.
	 */
	private int curHalfStatus;// 当前半小时状态
	private int NextHalfStatus;// 下个半小时状态
	private int isdriver;// 是否是司机
	private int fispickup;
	private int fconsumerank;
	private int fbonusrank;
	private int fservicerank;
	private int fscorerank;
	public int getCurHalfStatus() {
		return curHalfStatus;
	}
	public void setCurHalfStatus(int curHalfStatus) {
		this.curHalfStatus = curHalfStatus;
	}
	public int getNextHalfStatus() {
		return NextHalfStatus;
	}
	public void setNextHalfStatus(int nextHalfStatus) {
		NextHalfStatus = nextHalfStatus;
	}
	public int getIsdriver() {
		return isdriver;
	}
	public void setIsdriver(int isdriver) {
		this.isdriver = isdriver;
	}	
	public int getFispickup() {
		return fispickup;
	}
	public void setFispickup(int fispickup) {
		this.fispickup = fispickup;
	}
	public int getFconsumerank() {
		return fconsumerank;
	}
	public void setFconsumerank(int fconsumerank) {
		this.fconsumerank = fconsumerank;
	}
	public int getFbonusrank() {
		return fbonusrank;
	}
	public void setFbonusrank(int fbonusrank) {
		this.fbonusrank = fbonusrank;
	}
	public int getFservicerank() {
		return fservicerank;
	}
	public void setFservicerank(int fservicerank) {
		this.fservicerank = fservicerank;
	}
	public int getFscorerank() {
		return fscorerank;
	}
	public void setFscorerank(int fscorerank) {
		this.fscorerank = fscorerank;
	}
}
