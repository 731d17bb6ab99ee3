package com.ixvoro.cash.attendance.view;

import com.ixvoro.cash.bean.NotificationInformationsBean;

/**
 * Receives the attendance reminders the server holds for the user.
 */
public interface AttendanceCallback {
    void onSuccess(NotificationInformationsBean bean);

    void onFailure(String msg);
}
