/*
 * Local record of a phone number used to log in, keyed by an int id.
 */
package com.fz.bean;

/**
 * 登录过的手机号（本地数据库），最后一条为最近登录
 */
public class HistoryUserInfoEntity {
	private int id;
	private String fphone;			//登录手机号
	public String getFphone() {
		return fphone;
	}
	public void setFphone(String fphone) {
		this.fphone = fphone;
	}
}
