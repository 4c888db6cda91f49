/*
 * Holds an id and a name fixed at construction; the no-argument constructor leaves both null.
 */
package com.veldanix.bean;

/**
 * 预约模板
 */
public class TempLate {

	private String id;
	private String name;

	public TempLate() {
	}

	public TempLate(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
