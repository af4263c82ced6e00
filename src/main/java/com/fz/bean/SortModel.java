/*
 * Serializable contact entry for an alphabetically indexed list, holding a display string, its
 * index letter, and the contact's id, name and mobile. All fields are mutable through plain
 * accessors. name and sortLetters are stored separately from fname, so changing fname does not
 * update the display text or the letter.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 按拼音首字母排序的联系人
 */
public class SortModel implements Serializable {
	private static final long serialVersionUID = -4806314591187653710L;
	private String name;			//显示名 “姓名(电话)”
	private String sortLetters;		//首字母 A-Z 或 #
	private int fid;				//联系人id
	private String fname;			//姓名
	private String fmobile;			//电话
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFmobile() {
		return fmobile;
	}
	public void setFmobile(String fmobile) {
		this.fmobile = fmobile;
	}
}
