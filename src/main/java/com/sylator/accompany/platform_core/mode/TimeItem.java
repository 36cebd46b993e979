/*
 * One time slot string plus an extra label; only the label can change after creation, through
 * setExtra.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 时间段 HH:mm
 */
public class TimeItem {

	private String time;

	/**
	 * 客户端附加的标注(如"次日")
	 */
	private String extra;

	public String getTime() {
		return time;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
