/*
 * Plain holder for one review: text fields for user, shop, content, times and image, and five int
 * fields, all with getters and setters that only assign and check no range.
 */
package com.veldanix.bean;

/**
 * 评价
 */
public class Pingjia {

	private String userName;
	/**
	 * Int fields start at 0, so an unset score reads the same as a score of 0; no setter limits
	 * the range.
	 */
	private int score;
	private String businessName;
	private String content;
	/**
	 * Times are kept as text in whatever format they arrive; nothing here parses or compares them.
	 */
	private String createTime;
	private int priceScore;
	private int qualityScore;
	private int serviceScore;
	private int shopToUser;
	/**
	 * The image is held as text, not loaded; showing it is left to callers.
	 */
	private String userImage;
	private String commentContent;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getPriceScore() {
		return priceScore;
	}

	public void setPriceScore(int priceScore) {
		this.priceScore = priceScore;
	}

	public int getQualityScore() {
		return qualityScore;
	}

	public void setQualityScore(int qualityScore) {
		this.qualityScore = qualityScore;
	}

	public int getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}

	public int getShopToUser() {
		return shopToUser;
	}

	public void setShopToUser(int shopToUser) {
		this.shopToUser = shopToUser;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
