/*
 * Holds a snapshot of a user's status: the current and next status values, driver validity,
 * operating state and rank and rating scores, as a serializable bean with pass-through accessors.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 用户状态信息实体 
 *
 */
public class UserStatusEntity implements Serializable{
	private static final long serialVersionUID = 2804779010429743930L;
	/**
	 * The class never moves curHalfStatus to NextHalfStatus; any change between them is made by
	 * the caller.
	 */
	private int curHalfStatus;       //用户状态值 一进
	
	private int NextHalfStatus;      //进入后续状态
	/**
	 * Same name as UserInfoEntity.isdriver but a different meaning: here 1 marks a driver eligible
	 * for order matching, not just a driver account.
	 */
	private int isdriver;		    //是否有效司机，用于匹配订单：0：不是有效司机，1：是有效司机
	/**
	 * Codes 0 to 4 are not checked; any int is stored.
	 */
	private int fispickup;        	//运营状态，0：空闲，1：调度中，2：服务中 3：校园预约 4：校园等待
	private int fconsumerank;		//消费等级，0：普通，1：vip
	private int fbonusrank;			//奖励等级，0：普通，1：vip
	private int fservicerank;       //乘客对司机服务等级评价分
	private int fscorerank;         //乘客对司机车内情况等级评价分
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
	@Override
	public String toString() {
		// Logs all eight status fields on one line, in declaration order.
		return "UserStatusEntity [curHalfStatus=" + curHalfStatus
				+ ", NextHalfStatus=" + NextHalfStatus + ", isdriver="
				+ isdriver + ", fispickup=" + fispickup + ", fconsumerank="
				+ fconsumerank + ", fbonusrank=" + fbonusrank
				+ ", fservicerank=" + fservicerank + ", fscorerank="
				+ fscorerank + "]";
	}
}
