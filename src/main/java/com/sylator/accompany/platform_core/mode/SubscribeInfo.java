/*
 * Booking-screen data for one server: avatar, age, sex code, name, score, price text, extra text
 * and the areas that can be booked. It is Serializable so it can go into a Bundle or be written
 * out whole, and its area_list elements are AreaItem, which is Serializable too.
 */
package com.sylator.accompany.platform_core.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约信息：服务者资料及可预约区域
 */
public class SubscribeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String server_avatar;

	private int age;

	/**
	 * 1 男
	 */
	private int server_sex;

	private String server_name;

	private int server_score;

	private String server_price;

	private String server_extra;

	/**
	 * Starts as an empty list rather than null, so callers can iterate it even when no areas were
	 * set.
	 */
	private List<AreaItem> area_list = new ArrayList<AreaItem>();

	public String getServer_avatar() {
		return server_avatar;
	}

	public int getAge() {
		return age;
	}

	public int getServer_sex() {
		return server_sex;
	}

	public String getServer_name() {
		return server_name;
	}

	public int getServer_score() {
		return server_score;
	}

	public String getServer_price() {
		return server_price;
	}

	public String getServer_extra() {
		return server_extra;
	}

	public List<AreaItem> getArea_list() {
		return area_list;
	}
}
