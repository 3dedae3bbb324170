package cn.ac.bravilia.tiwtesports.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Second keep-alive service started and stopped with a run. It plays nothing; being a started
 * service is all it is used for.
 */
public class PlayerMusicService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
