package cn.ac.bravilia.tiwtesports;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.ac.bravilia.tiwtesports.model.UserInfo;

/**
 * Holds the state the whole app shares: the session token, the current user, the sports mode and
 * the id of the run in progress. Everything is static.
 */
public class MyApplication extends Application {
	private static Context context;

	/** The session token; MainActivity sets it from prefs "tks"."token" at start. */
	public static String Token;
	/** True in step-count mode: runs are counted by steps and no map path is drawn. */
	public static boolean stepMode;
	public static int num;

	private static UserInfo userInfo;
	private static String apkUrl;
	private static String recordId;

	public static String[] levelName = {"LV1", "LV2", "LV3", "LV4", "LV5",
			"LV6", "LV7", "LV8", "LV9", "LV10"};
	public static String[] levelCode = {"1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10"};
	public static int[] levleImageIds = {R.mipmap.level_1, R.mipmap.level_2, R.mipmap.level_3, R.mipmap.level_4, R.mipmap.level_5,
			R.mipmap.level_6, R.mipmap.level_7, R.mipmap.level_8, R.mipmap.level_9, R.mipmap.level_10};
	/** Kilometre markers: [k-1] for km k (1 to 20), [20] for km 21 and beyond. */
	public static int[] mapImageIds = {R.mipmap.map_km_1, R.mipmap.map_km_2, R.mipmap.map_km_3, R.mipmap.map_km_4, R.mipmap.map_km_5,
			R.mipmap.map_km_6, R.mipmap.map_km_7, R.mipmap.map_km_8, R.mipmap.map_km_9, R.mipmap.map_km_10,
			R.mipmap.map_km_11, R.mipmap.map_km_12, R.mipmap.map_km_13, R.mipmap.map_km_14, R.mipmap.map_km_15,
			R.mipmap.map_km_16, R.mipmap.map_km_17, R.mipmap.map_km_18, R.mipmap.map_km_19, R.mipmap.map_km_20,
			R.mipmap.map_km_21};

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public static String getToken() {
		if ((Token == null || Token.length() == 0) && context != null) {
			return context.getSharedPreferences("tks", Context.MODE_PRIVATE).getString("token", "");
		}
		return Token;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		MyApplication.userInfo = userInfo;
	}

	public static void setApkUrl(String apkUrl) {
		MyApplication.apkUrl = apkUrl;
	}

	public static String getRecordId() {
		return recordId;
	}

	public static void setRecordId(String recordId) {
		MyApplication.recordId = recordId;
	}

	/**
	 * Whether the app may write to external storage; the image cache and the local databases live there.
	 */
	public static boolean hasStoragePremission() {
		return context != null && context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
