/*
 * Mutable bean for a drop-down option: an id with its display text, plus a type id, a fee rate and
 * a shop-promotion flag.
 */
package com.veldanix.bean;

/**
 * 下拉选项：id 与显示的文字
 */
public class IdAndText {

	private String id;
	private String text;
	private String typeId;
	private double feeRate;
	private boolean shopPromote;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public double getFeeRate() {
		return feeRate;
	}

	public void setFeeRate(double feeRate) {
		this.feeRate = feeRate;
	}

	public boolean isShopPromote() {
		return shopPromote;
	}

	public void setShopPromote(boolean shopPromote) {
		this.shopPromote = shopPromote;
	}

	/** 下拉列表显示的文字 */
	@Override
	public String toString() {
		// Returns only the text, so list widgets that show items through toString() display it; a
		// null text yields null.
		return text;
	}
}
