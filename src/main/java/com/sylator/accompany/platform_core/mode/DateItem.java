/*
 * Carries a date string, an int timestamp and a date description as a Serializable value.
 * Accessors read and write the fields directly; nothing keeps date, timestamp and datedesc
 * consistent with one another.
 */
package com.sylator.accompany.platform_core.mode;

import java.io.Serializable;

/**
 * 时间实体类
 */
public class DateItem implements Serializable{
	
	/**
	 * Fixed version tag, so adding fields keeps old serialized streams readable, with new fields
	 * defaulted.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 日期
	 */
	private String date;
	
	/**
	 * 时间戳
	 */
	private int timestamp;
	
	/**
	 * 时间描述
	 */
	private String datedesc;

	public DateItem() {
		super();
	}
	public DateItem(String date, int timestamp, String datedesc) {
		super();
		this.date = date;
		this.timestamp = timestamp;
		this.datedesc = datedesc;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * timestamp is an int, so it holds at most 2,147,483,647. A millisecond count since the epoch
	 * is far larger and would not fit. The setter stores whatever int it is given.
	 */
	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getDatedesc() {
		return datedesc;
	}

	public void setDatedesc(String datedesc) {
		this.datedesc = datedesc;
	}


	@Override
	public String toString() {
		return "DateItem [date=" + date + ", timestamp=" + timestamp
				+ ", datedesc=" + datedesc + "]";
	}

	
}
