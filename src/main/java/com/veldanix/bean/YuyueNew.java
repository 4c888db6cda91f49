/*
 * Read-only holder for one booking's id, nickname, phone, batch name and card id, all fixed by the
 * five-argument constructor; the no-argument one leaves every field null, and nothing can set them
 * later.
 */
package com.veldanix.bean;

/**
 * 预约
 */
public class YuyueNew {

	private String id;
	private String nickname;
	private String phone;
	private String batch_name;
	private String cardid;

	public YuyueNew() {
	}

	public YuyueNew(String id, String nickname, String phone, String batch_name, String cardid) {
		this.id = id;
		this.nickname = nickname;
		this.phone = phone;
		this.batch_name = batch_name;
		this.cardid = cardid;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getBatch_name() {
		return batch_name;
	}

	public String getCardid() {
		return cardid;
	}
}
