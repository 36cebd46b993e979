/*
 * Converts between date text and second-based Unix timestamps using SimpleDateFormat in the
 * default time zone and locale, with a new formatter on each call.
 */
package com.sylator.accompany.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换，时间戳单位为秒
 */
public class TimeUtils {

	/**
	 * 日期字串转秒时间戳，格式不符时返回""
	 */
	public static String date2TimeStamp(String date, String pattern) {
		try {
			// A parse that succeeds returns seconds as text; for example, a local midnight date
			// gives that midnight's epoch seconds.
			return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}

	public static String getStandardTime(long seconds) {
		return getStandardTime(seconds, "yyyy/MM/dd HH:mm");
	}

	public static String getStandardTime(long seconds, String pattern) {
		// Seconds are scaled to milliseconds, so 86400 formats as one day after the epoch in local
		// time.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	public static String getDate(String seconds) {
		return getStandardTime(NumberUtils.StrToLong(seconds), "yyyy-MM-dd");
	}

	/**
	 * 毫秒转 mm:ss
	 */
	public static String getStandardTimeFormat(int millis) {
		int seconds = millis / 1000;
		// For example, 125000 ms is 125 s and shows as 02:05; minutes never roll into hours, so
		// 3600000 ms shows 60:00.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
