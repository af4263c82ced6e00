/*
 * Serializable contact record exposing its id, name and mobile number through getters only; this
 * class has no setters.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 常用联系人（myQuery type=2）
 */
public class ContactsEntity implements Serializable {
	private static final long serialVersionUID = 3318530726115283415L;
	private int fid;				//联系人id
	private String fname;			//联系人姓名
	private String fmobile;			//联系人电话
	public int getFid() {
		return fid;
	}
	public String getFname() {
		return fname;
	}
	public String getFmobile() {
		return fmobile;
	}
}
