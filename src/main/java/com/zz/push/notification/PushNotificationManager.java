package com.zz.push.notification;

import android.content.Context;

/**
 * Holds the app's handler for notification redirects. No handler is registered yet, so
 * getNotificationHandler returns null.
 */
public class PushNotificationManager {
    private static PushNotificationManager sInstance;

    private NotificationHandler notificationHandler;

    private PushNotificationManager() {
    }

    public static synchronized PushNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushNotificationManager();
        }
        return sInstance;
    }

    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    /**
     * Told which notification was delivered and where it leads (the app passes its redirect id
     * minus 1023).
     */
    public interface NotificationHandler {
        void onNotificationRedirect(int notificationId, int redirectId);
    }
}
