package cn.ac.bravilia.tiwtesports.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service started while a run is recorded and stopped when it ends; being a started
 * service keeps the process at a higher priority. It does no work of its own.
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
