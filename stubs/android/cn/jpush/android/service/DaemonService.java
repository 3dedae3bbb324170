// Stand-in for JPush: no push service; keeps the stopped state and accepts every alias; see README.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push keep-alive service; it does nothing. */
public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
