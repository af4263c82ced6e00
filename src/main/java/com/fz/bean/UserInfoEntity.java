/*
 * Holds a user's profile and session data, namely identifiers, account name, ranks, driver flag,
 * plate number, phone and access key, as a serializable bean. Accessors store and return values
 * unchanged with no validation.
 */
package com.fz.bean;

import java.io.Serializable;

public class UserInfoEntity implements Serializable{
	private static final long serialVersionUID = -2644649153605334039L;
	/**
	 * Separate from userid: this one is an int while userid is a String, and the class links
	 * neither to the other.
	 */
	private int id;
	private String userid;			//用户id
	private String fname;			//账号名
	private String ftype;			//服务类型
	private String fclientdct;		//附加信息
	private int fconsumerank;		//消费等级
	private int fbonusrank;			//积分等级
	/**
	 * The object only holds this string; it does not refresh, expire or check it.
	 */
	private String userkey;			//Cookie,用于访问接口
	/**
	 * Plain int with no check, so values other than 0 and 1 are stored as given. UserStatusEntity
	 * has a field of the same name that instead marks a driver valid for order matching.
	 */
	private int isdriver;			//是否是司机帐号，0：预约客户，1：司机
	private String fvehno;			//车牌号
	private int fservicerank;       //乘客对司机服务等级评价分
	private int fscorerank;         //乘客对司机车内情况等级评价分
	private String fphone;			//用户电话
	/**
	 * A String, not a boolean, so the login state depends on whatever value the caller writes
	 * here.
	 */
	private String miss;			//标识用户是否登录的
	private String fstype;			//订单等待时间希类型 B时单 D天单
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getFstype() {
		return fstype;
	}
	public void setFstype(String fstype) {
		this.fstype = fstype;
	}
	public String getMiss() {
		return miss;
	}
	public void setMiss(String miss) {
		this.miss = miss;
	}
	public String getFphone() {
		return fphone;
	}
	public void setFphone(String fphone) {
		this.fphone = fphone;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFtype() {
		return ftype;
	}
	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
	public String getFclientdct() {
		return fclientdct;
	}
	public void setFclientdct(String fclientdct) {
		this.fclientdct = fclientdct;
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
	public String getUserkey() {
		return userkey;
	}
	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}
	public int getIsdriver() {
		return isdriver;
	}
	public void setIsdriver(int isdriver) {
		this.isdriver = isdriver;
	}
	public String getFvehno() {
		return fvehno;
	}
	public void setFvehno(String fvehno) {
		this.fvehno = fvehno;
	}
	/**
	 * 乘客对司机服务等级评价分
	 * @return
	 */
	public int getFservicerank() {
		return fservicerank;
	}
	public void setFservicerank(int fservicerank) {
		this.fservicerank = fservicerank;
	}
	/**
	 * 乘客对司机车内情况等级评价分
	 * @return
	 */
	public int getFscorerank() {
		return fscorerank;
	}
	public void setFscorerank(int fscorerank) {
		this.fscorerank = fscorerank;
	}
	@Override
	public String toString() {
		// Dumps the fields on one line for logging; fstype is not among them.
		return "UserInfoEntity [id=" + id + ", userid=" + userid + ", fname="
				+ fname + ", ftype=" + ftype + ", fclientdct=" + fclientdct
				+ ", fconsumerank=" + fconsumerank + ", fbonusrank="
				+ fbonusrank + ", userkey=" + userkey + ", isdriver="
				+ isdriver + ", fvehno=" + fvehno + ", fservicerank="
				+ fservicerank + ", fscorerank=" + fscorerank + ", fphone="
				+ fphone + ", miss=" + miss + "]";
	}
	
}
