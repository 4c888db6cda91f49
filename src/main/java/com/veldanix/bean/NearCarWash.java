/*
 * Plain holder for one shop entry with id, name, address and distance, all kept as text through
 * getters and setters that only assign, so each is null until set.
 */
package com.veldanix.bean;

/**
 * 附近未认领的店铺
 */
public class NearCarWash {

	private String shopId;
	private String shopName;
	private String shopAddress;
	/**
	 * Distance is text, so any unit or format passes through unparsed.
	 */
	private String distance;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
