/*
 * One balance-detail entry with type, time and amount, all kept as strings and exposed only
 * through getters.
 */
package com.sylator.accompany.platform_general.mode;

/**
 * 余额明细
 */
public class RemainingItem {

	private String type;	// 类型
	private String time;	// 时间
	private String fee;		// 金额

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getFee() {
		return fee;
	}
}
