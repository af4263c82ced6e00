/*
 * Carries three strings, phone, userkey and oldpwd, with plain getters and setters, and is
 * Serializable under a fixed serialVersionUID.
 */
package com.fz.bean;

import java.io.Serializable;

public class PwdBackEntity implements Serializable{
	private static final long serialVersionUID = 2338598440629022340L;
	private String phone ;
	private String userkey;
	private String oldpwd;
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUserkey() {
		return userkey;
	}
	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}
	public String getOldpwd() {
		return oldpwd;
	}
	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}
	@Override
	public String toString() {
		// The returned text contains all three values exactly as stored, including oldpwd, and a
		// null field shows as "null".
		return "PwdBackEntity [phone=" + phone + ", userkey=" + userkey + ", oldpwd=" + oldpwd + "]";
	}
	
}
