/*
 * Holds one constant string, USER_SECURE_KEY, for other code to read.
 */
package com.sylator.accompany.platform_msg.presenter;

/**
 * 秘钥
 *
 */
public class MsgEntity
{

	public final static String USER_SECURE_KEY = "YOUR_USER_SECURE_KEY";

}
