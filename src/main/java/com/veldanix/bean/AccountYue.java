/*
 * A balance entry with id, balance, time and type, all held as strings and set only through the
 * constructor.
 */
package com.veldanix.bean;

/**
 * 账户余额
 */
public class AccountYue {

	private String id;
	private String yue;
	private String time;
	private String type;

	/**
	 * Leaves all four fields null.
	 */
	public AccountYue() {
	}

	public AccountYue(String id, String yue, String time, String type) {
		this.id = id;
		this.yue = yue;
		this.time = time;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getYue() {
		return yue;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}
}
