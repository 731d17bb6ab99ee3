/*
 * Static entry point that passes initialization, with or without a BatAdConfig, to SdkInitializer
 * and sets the shared debug flag in SdkConfig.
 */
package com.jalnotia.ads;

import android.content.Context;

import com.jalnotia.SdkConfig;
import com.jalnotia.core.SdkInitializer;
import com.batmobi.BatAdConfig;

public class IntegrationSDK {

    public static void init(Context context, String appKey) {
        SdkInitializer.init(context, appKey);
    }

    public static void init(Context context, String appKey, BatAdConfig batAdConfig) {
        SdkInitializer.init(context, appKey, batAdConfig);
    }

    public static void setDebug(boolean debug) {
        SdkConfig.debugEnabled = debug;
    }
}
