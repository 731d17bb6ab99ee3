package com.ixvoro.cash.announcement.data;

import android.content.Context;

/**
 * Data layer for announcements: one load per start call, answered through the callback.
 */
public interface AnnouncementDataSource {
    void start(Context context, AnnouncementFetcher.AnnouncementCallback callback);
}
