/*
 * Serializable pair of ints, fvsdid and id, where id is the key for the imported SQLite mapping
 * annotation.
 */
package com.fz.bean;

import com.fz.afinal.annotation.sqlite.Id;

import java.io.Serializable;

/**
 * 下班状态信息
 */
public class DriverStartWorkEntity implements Serializable{

	private static final long serialVersionUID = 6847079083484465511L;
	
	private int fvsdid;
	
	/**
	 * Tells that mapping to store this field in the column named id.
	 */
	@Id(column = "id")
	private int id;

	public int getFvsdid() {
		return fvsdid;
	}

	public void setFvsdid(int fvsdid) {
		this.fvsdid = fvsdid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "DriverStartWorkEntity [id=" + id + ", fvsdid=" + fvsdid + "]";
	}
	
	
	
}
