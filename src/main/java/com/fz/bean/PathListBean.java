/*
 * Holds one point on a path: GPS x/y as doubles, a sort number, a name, an address, an integer
 * price, an id and the remaining kilometres, each with a plain getter and setter.
 */
package com.fz.bean;

public class PathListBean {
	
	private double fgpsx;
	private double fgpsy;
	/**
	 * fsortno is only stored; nothing in this class sorts by it, so callers must order the points
	 * themselves.
	 */
	private int fsortno;
	private String fname;
	private String faddr;
	/**
	 * fprice and flastkilos are ints, so they hold whole units only, and any fractional value has
	 * to be rounded or cut off before it is set.
	 */
	private int fprice;
	private int fvoeid;
	private int flastkilos;//剩余公里数
	
	public int getFvoeid() {
		return fvoeid;
	}
	public void setFvoeid(int fvoeid) {
		this.fvoeid = fvoeid;
	}
	public int getFsortno() {
		return fsortno;
	}
	public void setFsortno(int fsortno) {
		this.fsortno = fsortno;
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
	public double getFgpsx() {
		return fgpsx;
	}
	public void setFgpsx(double fgpsx) {
		this.fgpsx = fgpsx;
	}
	public double getFgpsy() {
		return fgpsy;
	}
	public void setFgpsy(double fgpsy) {
		this.fgpsy = fgpsy;
	}
	public int getFlastkilos() {
		return flastkilos;
	}
	public void setFlastkilos(int flastkilos) {
		this.flastkilos = flastkilos;
	}
	public int getFprice() {
		return fprice;
	}
	public void setFprice(int fprice) {
		this.fprice = fprice;
	}

}
