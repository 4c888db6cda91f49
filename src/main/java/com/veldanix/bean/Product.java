/*
 * Serializable holder for one listed entry: eight fields with getters and setters that only
 * assign, so it can be passed whole through Java serialization, with text and int fields null or 0
 * until set.
 */
package com.veldanix.bean;

import java.io.Serializable;

/**
 * 产品或促销
 */
public class Product implements Serializable {

	/**
	 * With the UID fixed, fields added or removed later read back as null or 0 from older streams
	 * instead of failing with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String productId;
	private String businessName;
	/**
	 * The price is text exactly as given; nothing here parses or rounds it.
	 */
	private String salePrice;
	private int stock;
	private String statusNote;
	private int status;
	private String statusTime;
	private String ty_id;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getStatusNote() {
		return statusNote;
	}

	public void setStatusNote(String statusNote) {
		this.statusNote = statusNote;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusTime() {
		return statusTime;
	}

	public void setStatusTime(String statusTime) {
		this.statusTime = statusTime;
	}

	public String getTy_id() {
		return ty_id;
	}

	public void setTy_id(String ty_id) {
		this.ty_id = ty_id;
	}
}
