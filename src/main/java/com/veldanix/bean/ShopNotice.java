/*
 * Holds two text values, a creation time and content, through plain getters and setters; both stay
 * null until set.
 */
package com.veldanix.bean;

/**
 * 店铺公告
 */
public class ShopNotice {

	private String createTime;
	private String content;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
