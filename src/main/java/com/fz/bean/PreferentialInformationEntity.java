/*
 * Carries one discount offer: its reason, a type string, an amount, a count, three time strings
 * and a description, each with a plain getter and setter.
 */
package com.fz.bean;

/**Description:优惠信息
 */
public class PreferentialInformationEntity {
	private String freason;//优惠类型
	private String ftype;
	private double famt;//优惠金额
	private int fqty;//优惠张数
	/**
	 * The three times are plain strings, so this class does no comparison or check of validity
	 * windows.
	 */
	private String faprtime;//生效时间
	private String fvalidtime;//有效期
	private String funvalidtime;//失效时间
	private String fdesc;
	public String getFreason() {
		return freason;
	}
	public void setFreason(String freason) {
		this.freason = freason;
	}
	public String getFtype() {
		return ftype;
	}
	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
	public double getFamt() {
		return famt;
	}
	public void setFamt(double famt) {
		this.famt = famt;
	}
	public int getFqty() {
		return fqty;
	}
	public void setFqty(int fqty) {
		this.fqty = fqty;
	}
	public String getFaprtime() {
		return faprtime;
	}
	public void setFaprtime(String faprtime) {
		this.faprtime = faprtime;
	}
	public String getFvalidtime() {
		return fvalidtime;
	}
	public void setFvalidtime(String fvalidtime) {
		this.fvalidtime = fvalidtime;
	}
	public String getFunvalidtime() {
		return funvalidtime;
	}
	public void setFunvalidtime(String funvalidtime) {
		this.funvalidtime = funvalidtime;
	}
	public String getFdesc() {
		return fdesc;
	}
	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}
	@Override
	public String toString() {
		// This only calls Object.toString, so the result is the class name and hash code rather
		// than the field values.
		return super.toString();
	}

}
