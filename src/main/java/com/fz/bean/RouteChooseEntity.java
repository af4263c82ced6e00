/*
 * Serializable charter route with id, name, price and description, all read-only through getters.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 包车线路（OrderType）
 */
public class RouteChooseEntity implements Serializable {
	private static final long serialVersionUID = 5868453902718003245L;
	private int fid;				//线路id，下单时作 fotid
	private String fname;			//线路名称
	/**
	 * The price is a double, so amounts such as 0.1 are not stored exactly and sums can drift.
	 */
	private double fprice;			//价格
	private String fextrapointdesc;	//线路说明
	public int getFid() {
		return fid;
	}
	public String getFname() {
		return fname;
	}
	public double getFprice() {
		return fprice;
	}
	public String getFextrapointdesc() {
		return fextrapointdesc;
	}
}
