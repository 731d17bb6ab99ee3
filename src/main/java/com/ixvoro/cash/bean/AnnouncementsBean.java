/*
 * A batch of announcements in datas, plus an int next_time. datas stays null if never set.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class AnnouncementsBean {
    private List<AnnouncementBean> datas;
    private int next_time;

    public List<AnnouncementBean> getDatas() {
        return datas;
    }

    public int getNext_time() {
        return next_time;
    }
}
