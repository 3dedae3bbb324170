package cn.ac.bravilia.tiwtesports.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at run time by each ExitReceiverActivity for "finish_activity" (sent when login
 * opens); finishes the activity that registered it.
 */
public class ExitReceiver extends BroadcastReceiver {
    private final Activity activity;

    public ExitReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
