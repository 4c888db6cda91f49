/*
 * Plain data holder for one usage record: seven fields set and read through matching getters and
 * setters that only assign, with no checks or defaults, so every field is null or 0 until a setter
 * fills it.
 */
package com.veldanix.bean;

/**
 * 使用记录
 */
public class LjShiyong {

	private String id;
	private String orderTime;
	private String phone;
	private String nickName;
	private int mark;
	/**
	 * Amounts are kept as text exactly as given; nothing here parses, rounds or validates them.
	 */
	private String money;
	private String leixing;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getLeixing() {
		return leixing;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}
}
