/*
 * Row holding an id and a timestamp taken from System.currentTimeMillis when the object is
 * constructed.
 */
package com.fz.bean;

/**
 * 已登录标记（本地数据库），有记录即视为已登录
 */
public class LoginEntity {
	private int id;
	private long ftime = System.currentTimeMillis();	//记录时间
}
