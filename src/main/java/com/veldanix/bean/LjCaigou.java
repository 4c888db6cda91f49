/*
 * Mutable bean for a purchase batch: id, date, total, and two counts, all kept as strings exactly
 * as received.
 */
package com.veldanix.bean;

/**
 * 采购批次
 */
public class LjCaigou {

	private String id;
	private String date;
	private String total;
	private String fiveCount;
	private String sevenCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getFiveCount() {
		return fiveCount;
	}

	public void setFiveCount(String fiveCount) {
		this.fiveCount = fiveCount;
	}

	public String getSevenCount() {
		return sevenCount;
	}

	public void setSevenCount(String sevenCount) {
		this.sevenCount = sevenCount;
	}
}
