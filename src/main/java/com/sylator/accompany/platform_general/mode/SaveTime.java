/*
 * A mutable record of one edited service time slot. The date, time and year are separate strings,
 * and there are two int fields for service status and next-day timestamp. The getters and setters
 * do no validation or conversion between fields. Because the year is stored apart from the MM/dd
 * date, callers must join the three strings themselves to get a full date.
 */
package com.sylator.accompany.platform_general.mode;

/**
 * 修改过的服务时间段
 */
public class SaveTime {

	private String data;	// 日期 MM/dd
	private String time;	// 时间 HH:mm
	private String year;	// 年份 yyyy
	private int status;		// 0:未服务，1：已服务
	private int nextdate;	// 次日时间戳，0为当天

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNextdate() {
		return nextdate;
	}

	public void setNextdate(int nextdate) {
		this.nextdate = nextdate;
	}
}
