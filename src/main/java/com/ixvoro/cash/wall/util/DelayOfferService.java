package com.ixvoro.cash.wall.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps DelayOpenAlarm running: while the service lives, offers installed but not yet completed
 * get the "finish your task" reminder (window and daily cap are DelayOfferStore's).
 */
public class DelayOfferService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DelayOpenAlarm alarm = DelayOpenAlarm.getInstance(getApplicationContext());
        alarm.register();
        alarm.scheduleDelayOpen();
    }

    @Override
    public void onDestroy() {
        DelayOpenAlarm.getInstance(getApplicationContext()).unregister();
        super.onDestroy();
    }
}
