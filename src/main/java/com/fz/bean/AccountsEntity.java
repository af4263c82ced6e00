/*
 * Holds one pricing result as plain mutable state. Every value, the amounts included, is kept as a
 * String, so the class does no arithmetic or validation, and whoever fills or reads it must format
 * or parse the numbers.
 */
package com.fz.bean;

/**
 * 生成计价结果
 */
public class AccountsEntity {
	// 计价时间
	private String date;
	// 计价方式
	private String accountsType;
	// 省内公里数
	private String serviceMileage;
	// 省内时间
	private String serviceTime;
	// 日均价
	private String dayAccountsPrice;
	// 基础价
	private String basisPrice;
	//超时费
	private String timeoutPrice;
	// 超公里费用
	private String superMileagePrice;
	//空驶费
	private String emptyPrice;
	//停车费
	private String parkingPrice;
	
	/**
	 * Defaults to false until setLin is called, and it is the only field here that is not a
	 * String.
	 */
	private boolean isLin;
	
	/**
	 * The getter is named isLin rather than getIsLin, so under JavaBeans rules the property that
	 * this getter and setLin expose is lin, not isLin.
	 */
	public boolean isLin() {
		return isLin;
	}
	public void setLin(boolean isLin) {
		this.isLin = isLin;
	}
	/**
	 * Returns whatever text was stored, and null until setDate runs; no date format is enforced.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAccountsType() {
		return accountsType;
	}
	public void setAccountsType(String accountsType) {
		this.accountsType = accountsType;
	}
	public String getServiceMileage() {
		return serviceMileage;
	}
	public void setServiceMileage(String serviceMileage) {
		this.serviceMileage = serviceMileage;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public String getDayAccountsPrice() {
		return dayAccountsPrice;
	}
	public void setDayAccountsPrice(String dayAccountsPrice) {
		this.dayAccountsPrice = dayAccountsPrice;
	}
	public String getBasisPrice() {
		return basisPrice;
	}
	public void setBasisPrice(String basisPrice) {
		this.basisPrice = basisPrice;
	}
	public String getTimeoutPrice() {
		return timeoutPrice;
	}
	public void setTimeoutPrice(String timeoutPrice) {
		this.timeoutPrice = timeoutPrice;
	}
	public String getSuperMileagePrice() {
		return superMileagePrice;
	}
	public void setSuperMileagePrice(String superMileagePrice) {
		this.superMileagePrice = superMileagePrice;
	}
	public String getEmptyPrice() {
		return emptyPrice;
	}
	public void setEmptyPrice(String emptyPrice) {
		this.emptyPrice = emptyPrice;
	}
	public String getParkingPrice() {
		return parkingPrice;
	}
	public void setParkingPrice(String parkingPrice) {
		this.parkingPrice = parkingPrice;
	}
	
	
	
	
}
