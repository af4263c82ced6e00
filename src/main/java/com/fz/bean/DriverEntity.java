/*
 * Serializable driver record for an order, holding dispatch id, chat account, name, plate, phone
 * and an int rated flag. All fields are read through getters, and there are no setters.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 订单的司机（OrderDrv）
 */
public class DriverEntity implements Serializable {
	private static final long serialVersionUID = -7019284447532712960L;
	private int fid;				//派车单号 fvsid
	private String userid;			//司机聊天账号
	private String fname;			//司机姓名
	private String fvehno;			//车牌号
	private String fphone;			//司机电话
	private int fhasScore;			//是否已评价 1：已评价
	public int getFid() {
		return fid;
	}
	public String getUserid() {
		return userid;
	}
	public String getFname() {
		return fname;
	}
	public String getFvehno() {
		return fvehno;
	}
	public String getFphone() {
		return fphone;
	}
	public int getFhasScore() {
		return fhasScore;
	}
}
