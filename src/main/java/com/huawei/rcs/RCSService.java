/*
 * Abstract base service that logs its lifecycle calls, refuses binding by returning null from
 * onBind, and returns START_STICKY so the system recreates it after killing it.
 */
package com.huawei.rcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class RCSService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("RCSService", "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d("RCSService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("RCSService", "onStartCommand");
        return START_STICKY;
    }
}
