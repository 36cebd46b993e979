/*
 * A sign-in record: address, client name, order code, and the order, begin and end times. All are
 * held as strings with getters only, with no validation or conversion.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 签到记录实体
 */
public class SignItem {

	private String address;

	private String order_time;

	private String client_name;

	private String order_code;

	private String begin_time;

	private String end_time;

	public String getAddress() {
		return address;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
