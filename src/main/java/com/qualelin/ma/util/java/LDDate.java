/*
 * Computes the first and last instants of today, this week or this month around a given time or
 * the current time. Each bound is a yyyy-MM-dd string from getDateStr with 00:00:00 or 23:59:59
 * appended, parsed back by LDConvert.parseDate.
 */
package com.qualelin.ma.util.java;

import com.qualelin.ma.util.java.enums.DateRange;
import com.qualelin.ma.util.java.str.LDStr;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 * 
 */
public class LDDate {

	/**
	 * 获取时间范围的开始时间和结束时间
	 * 
	 * @param dateRange
	 *            范围
	 */
	public static Date[] getStartEnd(DateRange dateRange) {
		return getStartEnd(dateRange, null);
	}

	/**
	 * 获取指定时间的时间范围的开始时间和结束时间
	 * 
	 * @param dt
	 *            指定的时间
	 * @param dateRange
	 *            范围
	 */
	public static Date[] getStartEnd(DateRange dateRange, Date dt) {
		// Index 0 holds the start and index 1 the end; a range other than the three handled leaves
		// both null.
		Date[] dates = new Date[2];
		Calendar c = Calendar.getInstance();
		if (dt != null) {
			c.setTime(dt);
		}
		if (dateRange == DateRange.today) {// 今天
			String todayStr = getDateStr(c);
			dates[0] = LDConvert.parseDate(todayStr + " 00:00:00", new Date());
			dates[1] = LDConvert.parseDate(todayStr + " 23:59:59", new Date());
		} else if (dateRange == DateRange.thisWeek) {// 本周
			// getDayOfWeek counts Monday as 1, so a Wednesday (3) moves back 2 days to Monday, and
			// adding 6 then reaches Sunday.
			c.add(Calendar.DAY_OF_MONTH, -getDayOfWeek(c) + 1);
			dates[0] = LDConvert.parseDate(getDateStr(c) + " 00:00:00", new Date());
			c.add(Calendar.DAY_OF_MONTH, 6);
			dates[1] = LDConvert.parseDate(getDateStr(c) + " 23:59:59", new Date());
		} else if (dateRange == DateRange.thisMonth) {// 本月
			c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_MONTH) + 1);
			dates[0] = LDConvert.parseDate(getDateStr(c) + " 00:00:00", new Date());
			// From day 1, adding the month's length minus one reaches its last day, e.g. 1 + 29 =
			// 30 in a 30-day month.
			c.add(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
			dates[1] = LDConvert.parseDate(getDateStr(c) + " 23:59:59", new Date());
		}
		return dates;
	}

	public static String getDateStr(Calendar c) {
		return c.get(Calendar.YEAR) + "-" + LDStr.fillLeft("" + getMonth(c), 2, '0') + "-" + LDStr.fillLeft("" + c.get(Calendar.DAY_OF_MONTH), 2, '0');
	}

	public static int getMonth(Calendar c) {
		return c.get(Calendar.MONTH) + 1;
	}

	public static int getDayOfWeek(Calendar c) {
		// Calendar numbers Sunday 1 through Saturday 7; subtracting one and turning Sunday's 0
		// into 7 gives Monday 1 through Sunday 7.
		int d = c.get(Calendar.DAY_OF_WEEK) - 1;
		return d == 0 ? 7 : d;
	}
}
