/*
 * Three int point values with plain accessors.
 */
package com.fz.bean;

/** 个人用户信息*/
public class MyScoreBean {

	//用户总积分
	private int ftotle;
	//"可用积分"
	private int fusable;
	//积率
	private int frate;
	
	public int getFtotle() {
		return ftotle;
	}
	public void setFtotle(int ftotle) {
		this.ftotle = ftotle;
	}
	public int getFusable() {
		return fusable;
	}
	/**
	 * Stores any int; nothing keeps fusable at or below ftotle, or at or above zero.
	 */
	public void setFusable(int fusable) {
		this.fusable = fusable;
	}
	public int getFrate() {
		return frate;
	}
	public void setFrate(int frate) {
		this.frate = frate;
	}
	
	
	
}
