/*
 * Serializable holder for one claimed coupon: seven text fields with getters and setters that only
 * assign, so it can be passed whole wherever Java serialization is used, and each field is null
 * until set.
 */
package com.veldanix.bean;

import java.io.Serializable;

/**
 * 领取的电子券
 */
public class NewClaim implements Serializable {

	/**
	 * A fixed serialVersionUID lets data written by one build be read by another after fields
	 * change; fields missing from the stream read back as null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String state;
	private String date;
	private String coupon_name;
	private String coupon_content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getCoupon_content() {
		return coupon_content;
	}

	public void setCoupon_content(String coupon_content) {
		this.coupon_content = coupon_content;
	}
}
