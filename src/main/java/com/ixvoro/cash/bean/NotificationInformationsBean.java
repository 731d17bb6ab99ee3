/*
 * The "notify" reply that NotificationHelper.load parses: a ProtocolHeader result and the data
 * list of reminders.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class NotificationInformationsBean {
    private ProtocolHeader result;
    private List<NotificationInformationBean> data;

    public ProtocolHeader getResult() {
        return result;
    }

    public List<NotificationInformationBean> getData() {
        return data;
    }
}
