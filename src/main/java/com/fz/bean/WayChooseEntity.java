/*
 * Pairs a way name with its price, both Strings; unlike the other beans here it does not implement
 * Serializable.
 */
package com.fz.bean;

public class WayChooseEntity {
	private String wayName;
	private String wayPrice;
	public String getWayName() {
		return wayName;
	}
	public void setWayName(String wayName) {
		this.wayName = wayName;
	}
	public String getWayPrice() {
		return wayPrice;
	}
	public void setWayPrice(String wayPrice) {
		this.wayPrice = wayPrice;
	}
}
