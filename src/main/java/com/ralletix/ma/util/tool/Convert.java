package com.ralletix.ma.util.tool;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.qualelin.ma.util.java.LDConvert;

import java.util.Calendar;

/**
 * 常用格式转换.<br/>
 * 请引用{@link LDConvert}<br/>
 * ======================<br/>
 * Android扩展<br/>
 */
public class Convert extends LDConvert {

	/**
	 * 格式化时间戳，去掉结果中的空格
	 * @param context
	 * @param when 时间戳
	 * @param fullFormat 是否总是显示日期和时间
	 */
	public static String formatTimeStampString(Context context, long when,
			boolean fullFormat) {
		
		
		// Each branch is only reached when the earlier checks match: year first, then day of year,
		// so a different year always shows the year.
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();

		int formatFlags;

		// If the message is from a different year, show the date and year.
		if (then.year != now.year) {
			formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		} else if (then.yearDay != now.yearDay) { // If it is from a different
			// day than today, show only
			// the date.
			formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT
					| DateUtils.FORMAT_SHOW_DATE;
		} // Otherwise, if the message is from today, show the time.
		else {
			formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_NOON_MIDNIGHT
					| DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME;
		}

		// If the caller has asked for full details, make sure to show the date
		// and time no matter what we've determined above (but still make
		// showing
		// the year only happen if it is a different year from today).
		if (fullFormat) {
			// The year still appears only when it differs from the current year.
			formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
		}

		String val = DateUtils.formatDateTime(context, when, formatFlags);
		
		// All spaces are removed from the formatted text.
		return val==null?"":val.replaceAll(" ","");
	}
	
	public static String formatTimeStampStringByPattern(long when, boolean fullFormat) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(when);
		Calendar today = Calendar.getInstance();
		int day = start.get(Calendar.DAY_OF_YEAR);
		String pattern = "";
		// Same rules as above, with fixed patterns. For example, today with fullFormat gives
		// "MM-dd HH:mm", and an earlier year without it gives "yyyy-MM-dd".
		if (start.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			pattern += "yyyy-MM-dd";
			if(fullFormat)
				pattern +=" HH:mm";
		} else if (day != today.get(Calendar.DAY_OF_YEAR)) {
			pattern += "MM-dd";
			if(fullFormat)
				pattern +=" HH:mm";
		}else{
			if(fullFormat)
				pattern +="MM-dd ";
			pattern += "HH:mm";
		}
		return DateFormat.format(pattern, start).toString();
	}
	
	/**
	 * 返回距离。
	 * @param distance 距离，单位米
	 * @param isShortFormat 是否精简，true:3.2公里，false:3.20公里
	 * @return 超过1000米时以公里为单位，否则以米为单位
	 */
	public static String formatDistance(double distance,boolean isShortFormat){
		String sz = null;
		String value;
		
		// Exactly 1000 stays in metres as "1000米".
		if(distance > 1000){
			distance = distance/1000.0d;
			sz = "公里";
		}else{
			sz = "米";
		}
		// Examples: 3200 gives 3.2 km, which is "3.2公里" short or "3.20公里" long. 45000 gives "45公里"
		// or "45.00公里". 0.5 gives "0.50米", and 150 gives "150米".
		if(distance < 1){
			value = String.format("%.2f", distance);
		}else if(distance < 10){
			if(isShortFormat)
				value = String.format("%.1f", distance);//3位有效数字，保留1位小数
			else
				value = String.format("%.2f", distance);//保留2位小数
		}else if(distance < 100){
			if(isShortFormat)
				value = String.format("%.0f", distance);//保留个位数
			else
				value = String.format("%.2f", distance);//保留2位小数
		}else {
			value = String.format("%.0f", distance);
		}
		return value+sz;
	}
}
