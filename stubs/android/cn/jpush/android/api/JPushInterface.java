// Stand-in for JPush: no push service; keeps the stopped state and accepts every alias; see README.
package cn.jpush.android.api;

import android.content.Context;

/** The push calls the app makes. No message is ever received, so no notification is ever shown. */
public class JPushInterface {

    private static boolean sPushStopped;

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

    /** Accepts the alias at once and reports success (code 0). */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /** Push shows no notifications here, so there are none to clear. */
    public static void clearAllNotifications(Context context) {
    }
}
