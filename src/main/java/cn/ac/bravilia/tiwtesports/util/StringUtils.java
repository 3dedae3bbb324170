package cn.ac.bravilia.tiwtesports.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Turns a server path with backslashes into a URL path. A clean path comes back unchanged.
	 */
	public static String toSlash(String path) {
		return path.replace('\\', '/');
	}

	/**
	 * A file base name from the current time to the second, e.g. 20240131235959.
	 */
	public static String getImageName() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * A name suffix from the current time to the millisecond, e.g. 20240131235959123.
	 */
	public static String getImageNameMS() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/**
	 * Whether the text is a mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isPhoneLegal(String phone) {
		return PHONE.matcher(phone).matches();
	}
}
