/*
 * Builds the tap intent by asking PackageManager for the given package's launch intent, falling
 * back to this app's own launch intent. It then posts an auto-cancelling notification under
 * notificationId with the given title and content.
 */
package com.ixvoro.cash.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.earn.giftbox.R;

/**
 * Posts the reminder to open an installed offer app. Tapping it launches that package, or this
 * app when the package has no launcher entry.
 */
public class NotificationHelper {

    public static void show(Context context, int notificationId, String packageName, String extra, String title, String content) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed or has no launcher activity returns null, so the app's
        // own entry is tried next.
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // If both lookups return null, the notification is still posted but has no tap action.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // notificationId doubles as the request code, so reminders with different ids keep
            // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the intent when an id is
            // reused.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same id replaces the earlier reminder.
        manager.notify(notificationId, builder.build());
    }
}
