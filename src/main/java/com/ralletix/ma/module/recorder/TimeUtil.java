/*
 * Formats the current time for file names and turns millisecond positions into mm:ss text.
 */
package com.ralletix.ma.module.recorder;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换
 **/
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class TimeUtil {

	/**  获取当前的日期时间 */
	public static String getFormatDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	@SuppressLint("DefaultLocale")
	public static String toTime(int time) {

		// For example, 125400 ms gives 2 min and 5 s, shown as 02:05; minutes wrap at 60, so hours
		// are dropped.
		int minute = (time / 1000) / 60 % 60;
		int second = (time / 1000) % 60;

		return String.format("%02d:%02d", minute, second);
	}
}
