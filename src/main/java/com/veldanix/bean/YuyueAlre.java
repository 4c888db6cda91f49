/*
 * Read-only serializable holder for one published booking: values are fixed by a constructor and
 * there are no setters, so a field a constructor skips stays null for the object's life.
 */
package com.veldanix.bean;

import java.io.Serializable;

/**
 * 已发布的预约
 */
public class YuyueAlre implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable across builds; fields absent from a
	 * stream come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String configid;
	private String generate_time;
	private String begin_datetime;
	private String end_datetime;
	private String time;
	private String status;
	private String note;

	public YuyueAlre() {
	}

	/**
	 * Fills only id, title and the begin and end times; configid, generate_time, time, status and
	 * note stay null.
	 */
	public YuyueAlre(String id, String title, String begin_datetime, String end_datetime) {
		this.id = id;
		this.title = title;
		this.begin_datetime = begin_datetime;
		this.end_datetime = end_datetime;
	}

	public YuyueAlre(String id, String title, String configid, String generate_time, String begin_datetime, String end_datetime, String time, String status, String note) {
		this.id = id;
		this.title = title;
		this.configid = configid;
		this.generate_time = generate_time;
		this.begin_datetime = begin_datetime;
		this.end_datetime = end_datetime;
		this.time = time;
		this.status = status;
		this.note = note;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getConfigid() {
		return configid;
	}

	public String getGenerate_time() {
		return generate_time;
	}

	public String getBegin_datetime() {
		return begin_datetime;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public String getNote() {
		return note;
	}
}
