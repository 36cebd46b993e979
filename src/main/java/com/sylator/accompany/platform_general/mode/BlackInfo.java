/*
 * A blacklist entry: record id, mobile number and the time it was added, all read-only.
 */
package com.sylator.accompany.platform_general.mode;

/**
 * 黑名单实体
 */
public class BlackInfo {

	private int id;

	private String mobile;

	private String add_time;

	public int getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAdd_time() {
		return add_time;
	}
}
