package cn.ac.bravilia.tiwtesports.map.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Checks for a network connection and for the GPS provider.
 */
public class GPSUtils {

    /**
     * True when a network is connected. When there is none and showTip is true, a toast says so,
     * so callers need no message of their own.
     */
    public static boolean isNetworkAvailable(Context context, boolean showTip) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showTip) {
            Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * True when the GPS provider is on. When it is off, openSettings true opens the location
     * settings at once, and false first asks the user in a dialog; either way false is returned.
     */
    public static boolean checkGps(final Activity activity, boolean openSettings) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        if (openSettings) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("GPS未开启，请先打开GPS再开始运动")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
        return false;
    }
}
