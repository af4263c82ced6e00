/*
 * Result of submitting an order: a numeric id plus the order number as text, both read-only.
 */
package com.fz.bean;

/**
 * 提交订单的结果
 */
public class ScOrderEntity {
	private int fid;				//订单id fvoid
	private String fnumber;			//订单编号
	public int getFid() {
		return fid;
	}
	public String getFnumber() {
		return fnumber;
	}
}
