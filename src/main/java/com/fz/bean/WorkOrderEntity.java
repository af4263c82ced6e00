/*
 * Serializable holder of an int order id and a String value, read and written through plain
 * accessors. With no declared serialVersionUID, Java computes one from the class structure, so
 * editing its members changes that id.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 *  抢单列表专用
 *
 */
public class WorkOrderEntity implements Serializable{
	private int id;			//订单编号
	private String fvisdid; //订单地址
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFvisdid() {
		return fvisdid;
	}
	public void setFvisdid(String fvisdid) {
		this.fvisdid = fvisdid;
	}
	@Override
	public String toString() {
		return "WorkOrderEntity [id=" + id + ", fvisdid=" + fvisdid + "]";
	}
	
}
