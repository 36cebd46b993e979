/*
 * Holds the action strings that broadcast senders and receivers share. A receiver matches only on
 * an equal value, so the string, not the field name, must stay stable. MainActivity sends
 * APP_START and APP_CLOSE and listens for UPDATE_NUM.
 */
package com.sylator.accompany.common;

/**
 * Broadcast类型
 */
public class BroadcastType {
	/*活聊*/
	// app启动
	public static final String APP_START = "app_start";
	// app退出
	public static final String APP_CLOSE = "app_close";
	
	/*IM*/
	// 用户不在线
	public static final String USER_OFFLINE = "user_offline";
	// 签到，用户在线
	public static final String CHECK_ONLINE = "check_online";
	// 签退，用户下线
	public static final String CHECK_OFFLINE = "check_offline";
	// 用户注销退出
	public static final String USER_LOGOUT = "user_logout";
	// 用户换号登录
	public static final String USER_KICKOFF = "kick_off";
	// 用户登录
	public static final String USER_LOGIN = "user_login";
	// 用户IM登录
	public static final String USER_IMLOGIN = "user_imlogin";

	public static final String ACTION_APP_RESUME = "app_resume";

	public static final String ACTION_USER_CHANGE = "user_change";
	// 刷新消息数目
	public static final String UPDATE_NUM = "update_num";

	// 订阅成功
	public static final String SUBSCRIBE_SUCCESS = "subcribe_success";

	// 回到首页
	public static final String TO_HOME_PAGE = "toHomePage";
}
