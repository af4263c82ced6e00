/*
 * Represents one selected map point as a name, an x/y coordinate pair and a description, all set
 * and read through plain accessors.
 */
package com.fz.bean;

/**
 * maps上选中的点信息
 */
public class DialogEntity {
	
	private String fname;
	
	/**
	 * Defaults to 0.0, as fpointy does, until it is set.
	 */
	private double fpointx;
	
	private double fpointy;
	
	private String fdesc;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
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

	public String getFdesc() {
		return fdesc;
	}

	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}

}
