/*
 * System parameter result holding one value string, read through its getter.
 */
package com.fz.bean;

/**
 * 系统参数（getSysParam）
 */
public class SysParamEntity {
	private String fvalue;			//参数值
	public String getFvalue() {
		return fvalue;
	}
}
