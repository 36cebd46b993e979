/*
 * Holds the payment id and order id of a submitted booking; toString prints both ids.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 预约提交后生成的订单
 */
public class OrderInfo {

	private int pay_id;

	private int order_id;

	public int getPay_id() {
		return pay_id;
	}

	public int getOrder_id() {
		return order_id;
	}

	@Override
	public String toString() {
		return "OrderInfo [pay_id=" + pay_id + ", order_id=" + order_id + "]";
	}
}
