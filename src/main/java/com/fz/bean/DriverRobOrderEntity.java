/*
 * Carries one order as mutable fields: ids, text, a start time held as a String, an amount, two
 * distance values, and numeric start and end points next to their text forms. It is Serializable
 * with a fixed serialVersionUID, and toString prints every instance field.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 抢单实体
 * */
public class DriverRobOrderEntity implements Serializable {

	/**
	 * Declared explicitly so the serialization id does not change when the JVM would otherwise
	 * compute one from the shape of the class.
	 */
	private static final long serialVersionUID = 8496785818885110582L;

	private int fid;

	private int fotid;

	private String ftitle;

	private String fdesc;

	private int fvtid;

	private String fvtname;

	private int fstatus;

	private String fstarttime;

	/**
	 * Holds the start as text, while fstartpointx and fstartpointy hold the numeric pair; the
	 * names differ only in the case of P.
	 */
	private String fstartPoint;

	private String fendPoint;
	// "预计价格订单金额
	private double FFPAmt;

	/**
	 * A second distance value next to fdistance; both are plain doubles set independently, so
	 * nothing keeps them consistent.
	 */
	private double distance;

	// 开始点X
	private double fstartpointx;

	// "开始点y
	private double fstartpointy;

	// "结束点X
	private double fendpointx;

	// "结束点y
	private double fendpointy;

	// 跟当前位置距离
	private double fdistance;

	public double getFdistance() {
		return fdistance;
	}

	public void setFdistance(double fdistance) {
		this.fdistance = fdistance;
	}

	public double getFstartpointx() {
		return fstartpointx;
	}

	public void setFstartpointx(double fstartpointx) {
		this.fstartpointx = fstartpointx;
	}

	public double getFstartpointy() {
		return fstartpointy;
	}

	public void setFstartpointy(double fstartpointy) {
		this.fstartpointy = fstartpointy;
	}

	public double getFendpointx() {
		return fendpointx;
	}

	public void setFendpointx(double fendpointx) {
		this.fendpointx = fendpointx;
	}

	public double getFendpointy() {
		return fendpointy;
	}

	public void setFendpointy(double fendpointy) {
		this.fendpointy = fendpointy;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getFotid() {
		return fotid;
	}

	public void setFotid(int fotid) {
		this.fotid = fotid;
	}

	public String getFtitle() {
		return ftitle;
	}

	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}

	public String getFdesc() {
		return fdesc;
	}

	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}

	public int getFvtid() {
		return fvtid;
	}

	public void setFvtid(int fvtid) {
		this.fvtid = fvtid;
	}

	public String getFvtname() {
		return fvtname;
	}

	public void setFvtname(String fvtname) {
		this.fvtname = fvtname;
	}

	public int getFstatus() {
		return fstatus;
	}

	/**
	 * Stores the status code as given; no set of allowed values is checked here.
	 */
	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}

	public String getFstarttime() {
		return fstarttime;
	}

	public void setFstarttime(String fstarttime) {
		this.fstarttime = fstarttime;
	}

	public String getFstartPoint() {
		return fstartPoint;
	}

	public void setFstartPoint(String fstartPoint) {
		this.fstartPoint = fstartPoint;
	}

	public String getFendPoint() {
		return fendPoint;
	}

	public void setFendPoint(String fendPoint) {
		this.fendPoint = fendPoint;
	}

	public double getFFPAmt() {
		return FFPAmt;
	}

	/**
	 * The parameter is named fFPAmt, so the field is assigned without this. Under JavaBeans naming
	 * the property stays FFPAmt, because its first two letters are capitals.
	 */
	public void setFFPAmt(double fFPAmt) {
		FFPAmt = fFPAmt;
	}

	@Override
	public String toString() {
		// Lists all seventeen instance fields in declaration order, and null Strings print as
		// null.
		return "DriverRobOrderEntity [fid=" + fid + ", fotid=" + fotid
				+ ", ftitle=" + ftitle + ", fdesc=" + fdesc + ", fvtid="
				+ fvtid + ", fvtname=" + fvtname + ", fstatus=" + fstatus
				+ ", fstarttime=" + fstarttime + ", fstartPoint=" + fstartPoint
				+ ", fendPoint=" + fendPoint + ", FFPAmt=" + FFPAmt
				+ ", distance=" + distance + ", fstartpointx=" + fstartpointx
				+ ", fstartpointy=" + fstartpointy + ", fendpointx="
				+ fendpointx + ", fendpointy=" + fendpointy + ", fdistance="
				+ fdistance + "]";
	}

}
