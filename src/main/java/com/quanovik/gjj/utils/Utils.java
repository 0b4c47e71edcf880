package com.quanovik.gjj.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class Utils {
	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** "yyyy-MM-dd HH:mm:ss" 转为 Calendar，无法解析时为当前时间 */
	public static Calendar strToCalendar(String str) {
		return parse(str, "yyyy-MM-dd HH:mm:ss");
	}

	/** "yyyy-MM-dd HH:mm" 转为 Calendar，无法解析时为当前时间 */
	public static Calendar strToZxzxCalendar(String str) {
		return parse(str, "yyyy-MM-dd HH:mm");
	}

	/** 是否今天 */
	public static boolean compareCurentDate(String date) {
		return daysAgo(date) == 0;
	}

	/** 是否昨天 */
	public static boolean compareYesterDayDate(String date) {
		return daysAgo(date) == 1;
	}

	/** 是否最近七天内 */
	public static boolean compareCurentSevenDayDate(String date) {
		long days = daysAgo(date);
		return days >= 0 && days < 7;
	}

	/** "yyyy-MM-dd" 的星期 */
	public static String getWeekday(String date) throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
		return WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static long daysAgo(String date) {
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.substring(0, 10)));
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			return Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
		} catch (Exception e) {
			return -1;
		}
	}

	private static Calendar parse(String str, String pattern) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(str));
		} catch (Exception e) {
			Log.w("Utils", "bad date " + str);
		}
		return cal;
	}
}
