/*
 * Receives each loaded announcement list together with the integer next value that came with it.
 */
package com.ixvoro.cash.announcement.view;

import com.ixvoro.cash.bean.AnnouncementBean;

import java.util.List;

public interface AnnouncementView {
    void addAnnounces(List<AnnouncementBean> list, int next);
}
