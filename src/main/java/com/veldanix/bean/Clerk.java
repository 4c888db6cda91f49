/*
 * Serializable bean for one clerk, so it can be passed between screens; every field, including the
 * customer count, is a String.
 */
package com.veldanix.bean;

import java.io.Serializable;

/**
 * 店员
 */
public class Clerk implements Serializable {

	/**
	 * Fixed version id so serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = 1L;

	private String clerkId;
	private String clerkName;
	private String clerkPhone;
	private String clerkRegDate;
	/**
	 * Kept as a String, so ClerkListAdapter shows it exactly as received.
	 */
	private String clerkJdCount;

	public String getClerkId() {
		return clerkId;
	}

	public void setClerkId(String clerkId) {
		this.clerkId = clerkId;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getClerkPhone() {
		return clerkPhone;
	}

	public void setClerkPhone(String clerkPhone) {
		this.clerkPhone = clerkPhone;
	}

	public String getClerkRegDate() {
		return clerkRegDate;
	}

	public void setClerkRegDate(String clerkRegDate) {
		this.clerkRegDate = clerkRegDate;
	}

	public String getClerkJdCount() {
		return clerkJdCount;
	}

	public void setClerkJdCount(String clerkJdCount) {
		this.clerkJdCount = clerkJdCount;
	}
}
