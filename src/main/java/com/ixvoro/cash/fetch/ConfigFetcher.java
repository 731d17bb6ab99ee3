package com.ixvoro.cash.fetch;

import android.content.Context;

/**
 * Fetches the remote config; referrer is the install referrer the request items are built with.
 */
public interface ConfigFetcher {
    void fetch(Context context, String referrer, SettingsFetcher.ConfigCallback callback);
}
