/*
 * A day's bookable times: a server timestamp in seconds and a list of time slots, which starts
 * empty rather than null.
 */
package com.sylator.accompany.platform_core.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的可预约时间
 */
public class TimeInfo {

	/**
	 * 服务器当前时间(秒)，不晚于它的时间段已过期
	 */
	private int time_stamp;

	private List<TimeItem> time_list = new ArrayList<TimeItem>();

	public int getTime_stamp() {
		return time_stamp;
	}

	public List<TimeItem> getTime_list() {
		return time_list;
	}
}
