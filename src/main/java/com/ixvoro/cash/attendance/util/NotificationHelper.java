/*
 * Fetches attendance reminders from the server and posts them as notifications. load moves to a
 * background task with ThreadManager.postAsync, gets the request items from ConfigLoader, and
 * posts them to the "notify" endpoint. The reply string is parsed into
 * NotificationInformationsBean and passed to the AttendanceCallback. Both parse failures and
 * request errors reach the callback's onFailure. showNotification turns one
 * NotificationInformationBean into a tappable notification that opens MainActivity, using the
 * action that getAction picks for the reminder's redirect id.
 */
package com.ixvoro.cash.attendance.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.earn.giftbox.R;
import com.ixvoro.cash.attendance.view.AttendanceCallback;
import com.ixvoro.cash.bean.NotificationInformationsBean;
import com.ixvoro.cash.bean.NotificationInformationBean;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;

import java.util.List;

/**
 * Attendance reminders: asks the server for the ones it holds for the user and posts each as a
 * notification whose tap opens the screen its redirect id names.
 */
public class NotificationHelper {

    public static void load(final Context context, final AttendanceCallback callback) {
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadRequestItems(context, new TaskListCallback() {
                    @Override
                    public void onTasksLoaded(List<HttpRequest.RequestItem> items) {
                        // The items from ConfigLoader go with the post, so the request is sent
                        // only after that load has answered.
                        HttpRequest.post(context, ApiEndpoints.getUrl("notify"), new HttpRequest.ApiCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    // The result is cast to String before parsing. A non-string
                                    // result, bad JSON or an exception thrown inside
                                    // callback.onSuccess is caught below and turned into
                                    // onFailure.
                                    callback.onSuccess(JsonUtils.fromJson((String) result, NotificationInformationsBean.class));
                                } catch (Exception e) {
                                    // The failure text is the exception's toString, which is its
                                    // class name followed by its message.
                                    callback.onFailure(e.toString());
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                callback.onFailure(msg);
                            }
                        }, items);
                    }
                });
            }
        });
    }

    public static void showNotification(Context context, NotificationInformationBean bean) {
        Intent intent = new Intent(context, MainActivity.class);
        // Redirect ids that getAction does not know give a null action, and the tap then just
        // opens MainActivity.
        intent.setAction(getAction(bean.getRedirect_id()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // notification_id is also the request code, so reminders with different ids keep separate
        // PendingIntents. With FLAG_UPDATE_CURRENT, a reminder whose id matches an earlier one
        // updates that PendingIntent instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, bean.getNotification_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(bean.getTitle())
                .setContentText(bean.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id already on screen replaces that notification.
        manager.notify(bean.getNotification_id(), builder.build());
    }

    /**
     * The MainActivity action for a redirect id, as RedirectDialog maps the same ids.
     */
    private static String getAction(int redirectId) {
        // Only four ids have an action. For example, 1025 gives "redirect_wheel", while 1027,
        // which falls in the gap, gives null.
        switch (redirectId) {
            case 1024:
                return "redirect_quickmobi";
            case 1025:
                return "redirect_wheel";
            case 1026:
                return "redirect_dailyoffer";
            case 1028:
                return "redirect_reward";
            default:
                return null;
        }
    }
}
