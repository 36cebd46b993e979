/*
 * An order as the server side sees it: id, status code, order code, client name and mobile, time,
 * price and area. SvrOrderListView binds these fields to rows, and it puts the whole item into a
 * Bundle as a Serializable when it opens the order detail.
 */
package com.sylator.accompany.platform_core.mode;

import java.io.Serializable;

/**
 * 服务者订单实体
 */
public class SvrOrderItem implements Serializable {

	private int order_id;

	/**
	 * 3 待处理, 5 已接单, 6 已完成, 999 无效
	 */
	private int order_status;

	private String order_code;

	private String client_name;

	private String order_time;

	private String order_price;

	private String order_area;

	private String client_mobile;

	public int getOrder_id() {
		return order_id;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getOrder_price() {
		return order_price;
	}

	public String getOrder_area() {
		return order_area;
	}

	public String getClient_mobile() {
		return client_mobile;
	}
}
