package com.ixvoro.cash.config.loader;

import android.content.Context;

/**
 * Loads the remote config; referrer is the install referrer the request items are built with.
 */
public interface ConfigLoader {
    void load(Context context, String referrer);
}
