/*
 * Carries the figures of a confirmed service order, namely time, billing type, distance, waiting
 * minutes and each fee, as a serializable bean whose accessors store and return values unchanged.
 * Field names here are all lowercase (fbaseamt, fnosamt), unlike the camel-cased fields in
 * ServiceOrderEntity, so copying between the two by property name will not match them.
 */
package com.fz.bean;

import java.io.Serializable;

public class SrdCfmEntity implements Serializable{
	/**
	 * Fixed id keeps serialized instances readable across compatible edits of this class; changing
	 * it breaks reading older serialized data.
	 */
	private static final long serialVersionUID = 468185480071787185L;
	/**
	 * Kept as a String with no parsing; the format shown is expected by callers, not enforced
	 * here.
	 */
	private String fsrvdate;		//服务时间 格式：2012-02-13 14:48
	/**
	 * No check limits this to the listed codes; any int is stored.
	 */
	private int fvtclass;			//类型：1：按时，2：按次
	private double fkilos;			//公里数
	private double fmins;			//等待时间 分钟
	private double fbaseamt;		//基础费用	
	private double fnosamt;			//空载费用
	private double foverkilosamt;	//超公里费用
	private double fovertimeamt;	//超时费用
	private double ffee;			//服务费用
	private double fnightsrvamt;	// 夜间服务费
	private double fdrvpayamt;		//司机出车费
	private int Fstatus;			//服务单状态
	/**
	 * Defaults to 0 until set; despite the capital F, the accessors are getFvsdid and setFvsdid.
	 */
	private int Fvsdid;				//订单唯一标识-服务单号 
	public String getFsrvdate() {
		return fsrvdate;
	}
	public void setFsrvdate(String fsrvdate) {
		this.fsrvdate = fsrvdate;
	}
	public int getFvtclass() {
		return fvtclass;
	}
	public void setFvtclass(int fvtclass) {
		this.fvtclass = fvtclass;
	}
	public double getFkilos() {
		return fkilos;
	}
	public void setFkilos(double fkilos) {
		this.fkilos = fkilos;
	}
	public double getFmins() {
		return fmins;
	}
	public void setFmins(double fmins) {
		this.fmins = fmins;
	}
	public double getFbaseamt() {
		return fbaseamt;
	}
	public void setFbaseamt(double fbaseamt) {
		this.fbaseamt = fbaseamt;
	}
	public double getFnosamt() {
		return fnosamt;
	}
	public void setFnosamt(double fnosamt) {
		this.fnosamt = fnosamt;
	}
	public double getFoverkilosamt() {
		return foverkilosamt;
	}
	public void setFoverkilosamt(double foverkilosamt) {
		this.foverkilosamt = foverkilosamt;
	}
	public double getFovertimeamt() {
		return fovertimeamt;
	}
	public void setFovertimeamt(double fovertimeamt) {
		this.fovertimeamt = fovertimeamt;
	}
	public double getFfee() {
		return ffee;
	}
	public void setFfee(double ffee) {
		this.ffee = ffee;
	}
	public double getFnightsrvamt() {
		return fnightsrvamt;
	}
	public void setFnightsrvamt(double fnightsrvamt) {
		this.fnightsrvamt = fnightsrvamt;
	}
	public double getFdrvpayamt() {
		return fdrvpayamt;
	}
	public void setFdrvpayamt(double fdrvpayamt) {
		this.fdrvpayamt = fdrvpayamt;
	}
	public int getFstatus() {
		return Fstatus;
	}
	public void setFstatus(int fstatus) {
		Fstatus = fstatus;
	}
	public int getFvsdid() {
		return Fvsdid;
	}
	public void setFvsdid(int fvsdid) {
		Fvsdid = fvsdid;
	}
	@Override
	public String toString() {
		// One-line dump of all thirteen instance fields in declaration order, for logging.
		return "SrdCfmEntity [fsrvdate=" + fsrvdate + ", fvtclass=" + fvtclass
				+ ", fkilos=" + fkilos + ", fmins=" + fmins + ", fbaseamt="
				+ fbaseamt + ", fnosamt=" + fnosamt + ", foverkilosamt="
				+ foverkilosamt + ", fovertimeamt=" + fovertimeamt + ", ffee="
				+ ffee + ", fnightsrvamt=" + fnightsrvamt + ", fdrvpayamt="
				+ fdrvpayamt + ", Fstatus=" + Fstatus + ", Fvsdid=" + Fvsdid + "]";
	}
}
