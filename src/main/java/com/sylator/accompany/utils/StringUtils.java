/*
 * Cuts strings to 8 characters for names or 16 for addresses plus an ellipsis, and turns null into
 * an empty string.
 */
package com.sylator.accompany.utils;

/**
 * 字符串截断显示
 */
public class StringUtils {

	private static final int NAME_MAX = 8;

	private static final int ADDR_MAX = 16;

	public static String getEllipsizeString(String str) {
		return ellipsize(str, NAME_MAX);
	}

	public static String getEllipsizeAddr(String str) {
		return ellipsize(str, ADDR_MAX);
	}

	private static String ellipsize(String str, int max) {
		if (str == null) {
			return "";
		}
		// A string of exactly max characters is kept whole, while a nine-character name becomes
		// its first eight plus an ellipsis.
		return str.length() > max ? str.substring(0, max) + "…" : str;
	}
}
