/*
 * Describes one car model as mutable fields read and written through getters and setters. It
 * implements Serializable so instances can travel in serialized form, and it computes nothing
 * itself.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 车型信息
 */
public class CarModelEntity implements Serializable{
	// 车型id
	private int fid;
	// 车型名字
	private String fname;
	/**
	 * Free text, null until setFmodel runs.
	 */
	private String fmodel;
	// 车型等级
	private int fclass;
	// 最大载客量
	private int fmaxpaxcount;
	//基础价
	/**日均的基础价*/
	private int fbasePrice;
	/**超时费*/
	private double fovertimeprice;
	/**超公里费*/
	private double foverkilosprice;
	/**计价时长*/
	private double footprice;
	/**免空驶 里程*/
	private double fnosprice;
	/**车型描述*/
	private String fdesc;
	
	
	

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

	public String getFmodel() {
		return fmodel;
	}

	public void setFmodel(String fmodel) {
		this.fmodel = fmodel;
	}

	public int getFclass() {
		return fclass;
	}

	public void setFclass(int fclass) {
		this.fclass = fclass;
	}

	/**
	 * Stores the count as given; zero or negative values are not rejected.
	 */
	public int getFmaxpaxcount() {
		return fmaxpaxcount;
	}

	public void setFmaxpaxcount(int fmaxpaxcount) {
		this.fmaxpaxcount = fmaxpaxcount;
	}

	/**
	 * The base price is an int, so fractional amounts cannot be stored here, while the overtime,
	 * over-kilometre and related rates below are doubles.
	 */
	public int getFbasePrice() {
		return fbasePrice;
	}

	public void setFbasePrice(int fbasePrice) {
		this.fbasePrice = fbasePrice;
	}

	public double getFovertimeprice() {
		return fovertimeprice;
	}

	public void setFovertimeprice(double fovertimeprice) {
		this.fovertimeprice = fovertimeprice;
	}

	public double getFoverkilosprice() {
		return foverkilosprice;
	}

	public void setFoverkilosprice(double foverkilosprice) {
		this.foverkilosprice = foverkilosprice;
	}

	/**
	 * Returns any double exactly as set, with no range check, so a negative value passes through
	 * unchanged.
	 */
	public double getFootprice() {
		return footprice;
	}

	public void setFootprice(double footprice) {
		this.footprice = footprice;
	}

	public double getFnosprice() {
		return fnosprice;
	}

	public void setFnosprice(double fnosprice) {
		this.fnosprice = fnosprice;
	}

	public String getFdesc() {
		return fdesc;
	}

	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}

	
	
	
	
	
	
}
