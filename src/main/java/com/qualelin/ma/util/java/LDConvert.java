/*
 * Static helpers that turn strings into booleans, numbers and dates, falling back to a default the
 * caller supplies, and that format dates back to text. Null or empty input, and any parse
 * exception, gives back the default.
 */
package com.qualelin.ma.util.java;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据转换
 *
 */
public class LDConvert {

	/**
	 * 转换为true或false
	 */
	public static boolean parseBoolean(String src, boolean defaultVal) {
		boolean ret = defaultVal;
		if (src != null && !"".equals(src))
			try {
				// Boolean.parseBoolean never throws, so any text other than a case-insensitive
				// "true", such as "yes", gives false and not the default.
				ret = Boolean.parseBoolean(src);
			} catch (Exception e) {
			}
		return ret;
	}

	public static int parseInt(String src, int defaultVal) {
		int ret = defaultVal;
		if (src != null && !"".equals(src))
			try {
				ret = Integer.parseInt(src);
			} catch (Exception e) {
			}
		return ret;
	}

	public static double parseDouble(String src, double defaultVal) {
		double ret = defaultVal;
		if (src != null && !"".equals(src))
			try {
				ret = Double.parseDouble(src);
			} catch (Exception e) {
			}
		return ret;
	}

	public static float parseFloat(String src, float defaultVal) {
		float ret = defaultVal;
		if (src != null && !"".equals(src))
			try {
				ret = Float.parseFloat(src);
			} catch (Exception e) {
			}
		return ret;
	}

	public static long parseLong(String src, long defaultVal) {
		long ret = defaultVal;
		if (src != null && !"".equals(src))
			try {
				ret = Long.parseLong(src);
			} catch (Exception e) {
			}
		return ret;
	}

	public static Date parseDate(String src, Date defaultVal) {
		Date ret = defaultVal;
		if (src != null && !"".equals(src))
			try {
				// A new SimpleDateFormat is made on each call, so no instance is shared between
				// threads; the text must follow yyyy-MM-dd HH:mm:ss in the default time zone.
				ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(src);
			} catch (Exception e) {
			}
		return ret;
	}

	public static String toStr(Date date) {
		return toStr(date, "yyyy-MM-dd HH:mm:ss");
	}
	public static String toCompactStr(Date date) {
		return toStr(date, "yyyyMMddHHmmss");
	}
	public static String toStr(Date date, String format) {
		if (date != null)
			return new SimpleDateFormat(format).format(date);
		// A null date formats as the empty string.
		return "";
	}
}
