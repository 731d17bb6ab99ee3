package com.jalnotia.core;

import android.content.Context;

import com.batmobi.BatAdConfig;
import com.jalnotia.net.CommonParams;
import com.jalnotia.net.ThreadPool;
import com.jalnotia.util.Logger;

/**
 * Builds the shared request parameters once, off the main thread, so that request_id is the
 * time the SDK started and later requests find the map ready.
 */
public class SdkInitializer {

    public static void init(Context context, String appKey) {
        final Context appContext = context.getApplicationContext();
        Logger.log("SdkInitializer", "init appKey=" + appKey);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CommonParams.getParams(appContext);
            }
        });
    }

    /**
     * batAdConfig is not passed on.
     */
    public static void init(Context context, String appKey, BatAdConfig batAdConfig) {
        init(context, appKey);
    }
}
