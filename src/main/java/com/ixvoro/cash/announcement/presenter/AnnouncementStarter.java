/*
 * Lets a caller begin loading with only an Android Context, without depending on a concrete data
 * source.
 */
package com.ixvoro.cash.announcement.presenter;

import android.content.Context;

public interface AnnouncementStarter {
    void start(Context context);
}
