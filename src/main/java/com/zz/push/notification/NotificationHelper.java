package com.zz.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zz.push.notify.PushMessage;

/**
 * Posts a push message as a system notification.
 */
public class NotificationHelper {

    /**
     * The click follows the message's action: 2 opens m_param as a web address, 3 opens the store
     * page of the package named in m_param, anything else opens the app. The digits 1, 2 and 3
     * in m_warm turn on sound, vibration and lights. Messages with the same id replace each other.
     */
    public static void showNotification(Context context, PushMessage message) {
        Intent intent;
        if (message.action == 2) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.param));
        } else if (message.action == 3) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + message.param));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int notificationId = message.id.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        int defaults = 0;
        if (message.warmSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (message.warmVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (message.warmLights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(message.icon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setContentIntent(contentIntent)
                .setDefaults(defaults)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build());
    }
}
