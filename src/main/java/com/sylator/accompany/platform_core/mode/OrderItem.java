/*
 * One row of the user's order list: id, time, server name, price text, status code and avatar
 * address. Every field is read-only, and price and time stay as strings, so nothing here parses or
 * formats them.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 我的订单列表中的一项
 */
public class OrderItem {

	private int order_id;

	private String order_time;

	private String server_name;

	private String order_price;

	/**
	 * 1..8，对应 order_status 数组
	 */
	private int order_status;

	private String server_avatar;

	public int getOrder_id() {
		return order_id;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getServer_name() {
		return server_name;
	}

	public String getOrder_price() {
		return order_price;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getServer_avatar() {
		return server_avatar;
	}
}
