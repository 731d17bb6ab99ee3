/*
 * One reminder. notification_id serves as both the notify id and the PendingIntent request code in
 * showNotification. redirect_id picks the intent action, and title and content fill the
 * notification text.
 */
package com.ixvoro.cash.bean;

public class NotificationInformationBean {
    private int notification_id;
    private int redirect_id;
    private String title;
    private String content;

    public int getNotification_id() {
        return notification_id;
    }

    public int getRedirect_id() {
        return redirect_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
