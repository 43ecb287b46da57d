package com.velnonor.plat.life.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for times shown in lists.
 */
public class BaseTools {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * How long ago a time in milliseconds was: "刚刚" under a minute (or in the future), "N分钟前"
	 * under an hour, "N小时前" under a day, "N天前" under 30 days, otherwise the date as
	 * yyyy-MM-dd. A null time gives "".
	 */
	public static String getChajuDate(Long time) {
		if (time == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - time.longValue();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time.longValue()));
	}
}
