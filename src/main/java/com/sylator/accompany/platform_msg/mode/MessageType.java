/*
 * Integer codes for message types. BgMsgPresenter matches msg_type against them to decide between
 * storing a message and notifying at once, and LaunchPresenter uses them to pick the screen to
 * open. Codes 101xxx are order status messages.
 */
package com.sylator.accompany.platform_msg.mode;

public class MessageType
{
	/**
	 * 服务者状态类消息
	 */
	// 预订成功通知
	public static final int SUBCRIBE_SUCCESS = 101001;
	// 预订失败通知
	public static final int SUBCRIBE_FAILED = 101002;
	// 毁约通知
	public static final int DEBOOK_SUCCESS = 101003;
	// 支付提醒通知
	public static final int SUBCRIBE_TOPAY = 101004;
	// 支付超时通知
	public static final int SUBCRIBE_TIMEOUT = 101005;
	// 消费通知
	public static final int CONSUMED = 101006;
	// 违约通知
	public static final int DEBOOKING = 101007;

	/**
	 * 用戶状态类消息
	 */
	// 待处理通知
	public static final int SVR_TODEAL = 101008;
	// 处理成功通知
	public static final int SVR_DEALED = 101009;
	/**
	 * LaunchPresenter opens these three, like the other SVR_ order codes, on
	 * SvrOrderDetailActivity.
	 */
	public static final int SVR_DEBOOKING = 101010;
	public static final int SVR_DEBOOK_SUCCESS = 101011;
	public static final int SVR_CONSUME_DEBOOKING = 101012;

	/**
	 * 签到超时提醒
	 */
	public static final int SVR_SIGN = 102001;
	/**
	 * 陪我来本地通知类型
	 */
	public static final int EG_ACCOMPANY = 103001;

}
