/*
 * Clears every notification shown through the JPush library, using the application context of the
 * given context; the class is only used through its static method.
 */
package cn.ac.bravilia.tiwtesports.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class DeleteNotification {
    private Context mContext;

    private DeleteNotification(Context context) {
        this.mContext = context;
    }

    public static void deleteNotification(Context context) {
        JPushInterface.clearAllNotifications(context.getApplicationContext());
    }
}
