/*
 * Mutable serializable coordinate pair with double fields and plain accessors; both values stay
 * 0.0 until they are set.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 轨迹点：x 经度，y 纬度
 */
public class Locus implements Serializable {
	private static final long serialVersionUID = 2427614375902260813L;
	private double x;				//经度
	private double y;				//纬度
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
}
