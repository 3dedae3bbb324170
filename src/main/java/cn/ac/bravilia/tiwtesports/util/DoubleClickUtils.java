/*
 * Static click throttle: true only if over 1000 ms have passed since the previous call; every call
 * resets the timestamp.
 */
package cn.ac.bravilia.tiwtesports.util;

public class DoubleClickUtils {

    private static long lastClickTime;

    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD > 1000) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
