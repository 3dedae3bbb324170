package cn.ac.bravilia.tiwtesports.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDate {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The current time as yyyy-MM-dd HH:mm:ss, the format the server takes.
	 */
	public static String getNow() {
		return new SimpleDateFormat(DATE_TIME).format(new Date());
	}

	/**
	 * The current time as yyyy-MM-dd HH:mm:ss; as text it sorts in time order.
	 */
	public static String getDateEN() {
		return new SimpleDateFormat(DATE_TIME).format(new Date());
	}

	/**
	 * A short form of a server time (yyyy-MM-dd HH:mm:ss): "N分钟前" or "N小时前" for today, "M月d日"
	 * for another day of this year and yyyy-MM-dd otherwise. Text that does not parse is returned as is.
	 */
	public static String getHourOrMonth(String date) {
		Date then;
		try {
			then = new SimpleDateFormat(DATE_TIME).parse(date);
		} catch (ParseException e) {
			return date;
		}
		Date now = new Date();
		if (isSameDay(then, now)) {
			long minutes = (now.getTime() - then.getTime()) / 60000;
			if (minutes < 60) {
				return Math.max(minutes, 0) + "分钟前";
			}
			return minutes / 60 + "小时前";
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(then);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(now);
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
			return new SimpleDateFormat("M月d日").format(then);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(then);
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
