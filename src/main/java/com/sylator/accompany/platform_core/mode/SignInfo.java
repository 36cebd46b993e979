/*
 * Holds one order record: id, client name, order time, order area, a tip time string, and an int
 * sign flag. Values come in through the six-argument constructor or the setters and go out through
 * the getters. toString prints all six fields.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 签到订单实体
 */
public class SignInfo {
	/**
	 * 订单　ＩＤ
	 */
	private int order_id;
	
	
	/**
	 * 用户名
	 */
	private String client_name;

	
	/**
	 * 预计时间
	 */
	private String order_time;
	
	
	/**
	 * 陪行地点
	 */
	private String order_area;
	
	
	/**
	 * 距离预计时间
	 */
	private String tip_time;
	
	/**
	 * 是否签到
	 */
	private int is_sign;
	
	public SignInfo() {
		super();
	}

	/**
	 * order_time, order_area and tip_time are adjacent String parameters, so passing them in the
	 * wrong order compiles and stores each in the wrong field.
	 */
	public SignInfo(int order_id, String client_name, String order_time,
			String order_area, String tip_time, int is_sign) {
		super();
		this.order_id = order_id;
		this.client_name = client_name;
		this.order_time = order_time;
		this.order_area = order_area;
		this.tip_time = tip_time;
		this.is_sign = is_sign;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_area() {
		return order_area;
	}

	public void setOrder_area(String order_area) {
		this.order_area = order_area;
	}

	/**
	 * tip_time is a ready-made String; this class computes nothing from order_time to produce or
	 * update it.
	 */
	public String getTip_time() {
		return tip_time;
	}

	public void setTip_time(String tip_time) {
		this.tip_time = tip_time;
	}

	/**
	 * is_sign is an int flag, and the setter below stores any int without checking it.
	 */
	public int getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}
	

	
	@Override
	public String toString() {
		return "SignInfo [order_id=" + order_id + ", client_name="
				+ client_name + ", order_time=" + order_time + ", order_area="
				+ order_area + ", tip_time=" + tip_time + ", is_sign="
				+ is_sign + "]";
	}

}
