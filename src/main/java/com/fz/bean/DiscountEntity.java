/*
 * Wraps a single double rate, 0.0 until set, with no range check.
 */
package com.fz.bean;

/**
 * 折扣率
 */
public class DiscountEntity {

	private double fseasonrate;

	public double getFseasonrate() {
		return fseasonrate;
	}

	public void setFseasonrate(double fseasonrate) {
		this.fseasonrate = fseasonrate;
	}
	
	
	
	
}
