/*
 * Serializable saved-address record combining name, full address, note, coordinates and city. The
 * id and the note are read-only, while the remaining fields have setters.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 常用地址（myQuery type=1）；fpointx 经度，fpointy 纬度
 */
public class MyNearEntity implements Serializable {
	private static final long serialVersionUID = -1635180622358112389L;
	private String fid;				//地址id
	private String fname;			//地址名称
	private String faddr;			//详细地址
	private String fdesc = "";		//备注
	private double fpointx;			//经度
	private double fpointy;			//纬度
	private String citys;			//所在城市
	public String getFid() {
		return fid;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFaddr() {
		return faddr;
	}
	public void setFaddr(String faddr) {
		this.faddr = faddr;
	}
	public String getFdesc() {
		// Together with the "" default, this means callers never receive null for the note, even
		// if the field itself ends up null.
		return fdesc == null ? "" : fdesc;
	}
	public double getFpointx() {
		return fpointx;
	}
	public void setFpointx(double fpointx) {
		this.fpointx = fpointx;
	}
	public double getFpointy() {
		return fpointy;
	}
	public void setFpointy(double fpointy) {
		this.fpointy = fpointy;
	}
	public String getCitys() {
		return citys;
	}
	public void setCitys(String citys) {
		this.citys = citys;
	}
}
