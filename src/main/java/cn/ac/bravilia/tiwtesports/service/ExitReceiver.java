package cn.ac.bravilia.tiwtesports.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at run time by each ExitReceiverActivity for "finish_activity" (sent when login
 * opens), so the context it receives is that activity, which it finishes.
 */
public class ExitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ((Activity) context).finish();
    }
}
