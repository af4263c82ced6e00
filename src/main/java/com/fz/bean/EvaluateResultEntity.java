/*
 * Holds the amounts of one evaluated fare as seven doubles with plain accessors. It adds nothing
 * up, so any total has to be computed by the caller.
 */
package com.fz.bean;

import java.io.Serializable;

public class EvaluateResultEntity implements Serializable {

	/** [Required]里程价*/
	private double fbaseamt;
	/** [Required] 免空驶里程*/
	private double fnosamt;
	/** [Required] 超公里费用*/
	private double foverkilosamt;
	/** [Required] 超时费用*/
	private double fovertimeamt;
	/** [Required] 服务费*/
	private double ffee;
	/** Nullable 夜间费*/
	private double fnightsrvamt;
	/** Nullable [杂费]：停车费过路费*/
	private double fextramarginamt;
	
	/**
	 * Returns the stored double unchanged; no rounding or currency scaling is applied here.
	 */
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
	/**
	 * Though described as nullable, this is a primitive double, so an absent value reads as 0.0
	 * rather than null; the same holds for fextramarginamt.
	 */
	public double getFnightsrvamt() {
		return fnightsrvamt;
	}
	public void setFnightsrvamt(double fnightsrvamt) {
		this.fnightsrvamt = fnightsrvamt;
	}
	public double getFextramarginamt() {
		return fextramarginamt;
	}
	public void setFextramarginamt(double fextramarginamt) {
		this.fextramarginamt = fextramarginamt;
	}
}
