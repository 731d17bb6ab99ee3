package com.ixvoro.cash.fetch;

import android.content.Context;

/**
 * Fetches the remote config; taskFile is the install referrer the request items are built with.
 */
public interface ConfigFetcher {
    void fetch(Context context, String taskFile, SettingsFetcher.ConfigCallback callback);
}
