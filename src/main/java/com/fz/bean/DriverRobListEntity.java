/*
 * Serializable wrapper around a list of DriverRobOrderEntity items.
 */
package com.fz.bean;

import java.io.Serializable;
import java.util.List;

public class DriverRobListEntity implements Serializable {

	/**
	 * Fixed so that serialized data keeps matching this class.
	 */
	private static final long serialVersionUID = 6344558018451536405L;
	
	private List<DriverRobOrderEntity> data;

	public List<DriverRobOrderEntity> getData() {
		return data;
	}

	public void setData(List<DriverRobOrderEntity> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString, and a null list shows as null.
		return "DriverRobListEntity [data=" + data + "]";
	}
	
	
	
}
