package cn.ac.bravilia.tiwtesports.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class SysUtils {
	private Context context;

	public SysUtils(Context context) {
		this.context = context;
	}

	/**
	 * The versionCode of the installed app, 0 if it cannot be read.
	 */
	public int getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The versionName of the installed app, "" if it cannot be read.
	 */
	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * The device identifier sent to the server (Settings.Secure.ANDROID_ID).
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
