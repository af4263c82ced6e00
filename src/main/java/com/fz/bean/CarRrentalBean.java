/*
 * Collects the details of one vehicle request as mutable fields. Counts and durations such as
 * useNumber and useDays are Strings, while the coordinates and the predicted distance are doubles,
 * so callers convert between text and numbers. It implements Serializable so an instance can be
 * passed around in serialized form.
 */
package com.fz.bean;

import java.io.Serializable;

/**
 * 用车需要信息
 */
public class CarRrentalBean implements Serializable {
	/** 日均or长期包车 */
	private String useCarType;
	/** 车型 */
	private String carType;
	/** 出发地点 */
	private String startAdd;
	/** 目的地点 */
	private String endAdd;
	/** 用车时间 */
	private String useCarTime;
	/** 用车台数 */
	private String useNumber;
	/** 用车天数/ 包车月数 */
	private String useDays;
	/** 用车描述 */
	private String desc;

	/**
	 * Together with starty, this is a numeric point kept separate from the text in startAdd. Both
	 * default to 0.0, so an unset point cannot be told apart from one at zero.
	 */
	private double startx;

	private double starty;

	/**
	 * Uses the same pairing as startx and starty, for the stop point that sits beside endAdd.
	 */
	private double stopx;

	private double stopy;

	/**
	 * Plain int with no validation, stored and returned unchanged.
	 */
	private int fvtid;
	
	private int fotid;
	
	/**
	 * Double with no range check, which reads 0.0 when never set.
	 */
	private double fpredictkilos;

	public void setFpredictkilos(double fpredictkilos) {
		this.fpredictkilos = fpredictkilos;
	}

	public double getFpredictkilos() {
		return fpredictkilos;
	}

	public void setFvtid(int fvtid) {
		this.fvtid = fvtid;
	}

	
	public int getFvtid() {
		return fvtid;
	}
	public void setFotid(int fotid) {
		this.fotid = fotid;
	}

	public int getFotid() {
		return fotid;
	}

	public double getStartx() {
		return startx;
	}

	public void setStartx(double startx) {
		this.startx = startx;
	}

	public double getStarty() {
		return starty;
	}

	public void setStarty(double starty) {
		this.starty = starty;
	}

	public double getStopx() {
		return stopx;
	}

	public void setStopx(double stopx) {
		this.stopx = stopx;
	}

	public double getStopy() {
		return stopy;
	}

	public void setStopy(double stopy) {
		this.stopy = stopy;
	}

	public String getUseCarType() {
		return useCarType;
	}

	public void setUseCarType(String useCarType) {
		this.useCarType = useCarType;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getStartAdd() {
		return startAdd;
	}

	public void setStartAdd(String startAdd) {
		this.startAdd = startAdd;
	}

	public String getEndAdd() {
		return endAdd;
	}

	public void setEndAdd(String endAdd) {
		this.endAdd = endAdd;
	}

	public String getUseCarTime() {
		return useCarTime;
	}

	public void setUseCarTime(String useCarTime) {
		this.useCarTime = useCarTime;
	}

	public String getUseNumber() {
		return useNumber;
	}

	public void setUseNumber(String useNumber) {
		this.useNumber = useNumber;
	}

	public String getUseDays() {
		return useDays;
	}

	public void setUseDays(String useDays) {
		this.useDays = useDays;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
