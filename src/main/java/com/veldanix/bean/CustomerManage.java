/*
 * Mutable bean used in two ways: a customer-list row (userId, phone, orderCount, select) and one
 * order in a customer's history (orderTime, business, price); each use fills only its own fields.
 */
package com.veldanix.bean;

/**
 * 客户订单；客户列表的一行（客户、消费次数、是否选中）
 */
public class CustomerManage {

	private String userId;
	private String phone;
	private int orderCount;
	/**
	 * UI selection state only; false for every new bean, which is why freshly loaded lists start
	 * unticked.
	 */
	private boolean select;

	/**
	 * Filled only for order-history rows that CustomerDetailListAdapter shows.
	 */
	private String orderTime;
	private String business;
	/**
	 * Stored as a double and rounded to two decimals only when displayed.
	 */
	private double price;

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
