/*
 * Pairs a payment type code with its display name. Both are fixed at construction and can only be
 * read through the getters.
 */
package com.sylator.accompany.platform_core.mode;

/**
 * 支付渠道：0 余额，1 支付宝，2 微信，3 银联
 */
public class PayChannelItem {

	private int pay_type;

	private String pay_name;

	public PayChannelItem(int pay_type, String pay_name) {
		this.pay_type = pay_type;
		this.pay_name = pay_name;
	}

	public int getPay_type() {
		return pay_type;
	}

	public String getPay_name() {
		return pay_name;
	}
}
