/*
 * Holds a short form of a passenger order as six String fields with plain getters and setters.
 * Unlike PassengerOrderEntity it is not Serializable, and its date is an unparsed string; any
 * field not set stays null.
 */
package com.fz.bean;

/**Description:乘客的实体类
 */
public class PassengersOrderEntity {
	private String orderNumber;//订单号
	private String state;//状态
	/**
	 * Only the string is stored; nothing here loads or checks the image it refers to.
	 */
	private String typeImg;//车型图片
	private String theCarDate;//用车日期
	private String theCarNumber;//用车编号
	private String valuation;//评价
	
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTypeImg() {
		return typeImg;
	}
	public void setTypeImg(String typeImg) {
		this.typeImg = typeImg;
	}
	public String getTheCarDate() {
		return theCarDate;
	}
	public void setTheCarDate(String theCarDate) {
		this.theCarDate = theCarDate;
	}
	public String getTheCarNumber() {
		return theCarNumber;
	}
	public void setTheCarNumber(String theCarNumber) {
		this.theCarNumber = theCarNumber;
	}
	public String getValuation() {
		return valuation;
	}
	public void setValuation(String valuation) {
		this.valuation = valuation;
	}
}
