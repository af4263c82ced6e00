/*
 * Holds two ints: a record id, which is annotated with Id from the sqlite annotation package and
 * names column "id", and the order id in prepareid.
 */
package com.fz.bean;

import com.fz.afinal.annotation.sqlite.Id;

import java.io.Serializable;

public class PrepareEntity implements Serializable {

	private static final long serialVersionUID = -4222118582725296653L;
	@Id(column = "id")
	private int id;
	private int prepareid;//预约订单的订单id
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPrepareid() {
		return prepareid;
	}
	public void setPrepareid(int prepareid) {
		this.prepareid = prepareid;
	}
	@Override
	public String toString() {
		// Prints both ids, so two entries can be told apart in logs.
		return "PrepareEntity [id=" + id + ", prepareid=" + prepareid + "]";
	}
	
}
