// Stand-in for JPush: no push service; keeps the stopped state and the alias; see README.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

/** The push calls the app makes. No message is ever received; the app shows no notifications of its own. */
public class JPushInterface {

    private static boolean sPushStopped;
    private static String sAlias;

    private JPushInterface() {
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    /** Keeps the alias (what pushes would be addressed to) and reports success (code 0) at once. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /** The alias last set, or null. */
    public static String getAlias(Context context) {
        return sAlias;
    }

    /** Clears the notifications shown in the status bar (all the app's notifications would be pushes). */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
