package cn.ac.bravilia.tiwtesports.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * A duration in milliseconds as HH:mm:ss (hours may pass 24). null, "" and "null" read as 0.
	 */
	public static String msFormat(String ms) {
		long total = 0;
		if (ms != null && ms.length() > 0 && !ms.equals("null")) {
			total = Long.parseLong(ms) / 1000;
		}
		return String.format("%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60);
	}

	/**
	 * Epoch milliseconds as yyyy-MM-dd HH:mm:ss.
	 */
	public static String toTime(String ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(ms)));
	}

	/**
	 * The date part (yyyy-MM-dd) of a server time. Text that does not parse is returned as is.
	 */
	public static String dateFormat(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
