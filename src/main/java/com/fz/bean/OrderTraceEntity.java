/*
 * Tracking step with a description, time text and numeric type, all read-only. The image resource
 * id is the only field that can be set.
 */
package com.fz.bean;

/**
 * 订单跟踪记录
 */
public class OrderTraceEntity {
	private String ftracename;		//跟踪描述
	private String ftime;			//时间
	private int ftracetype;			//类型 1-8
	private int image;				//图标（客户端设置）
	public String getFtracename() {
		return ftracename;
	}
	public String getFtime() {
		return ftime;
	}
	public int getFtracetype() {
		return ftracetype;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
}
