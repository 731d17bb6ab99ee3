package com.jalnotia.util;

import android.util.Log;

import com.jalnotia.SdkConfig;

/**
 * Debug log of the SDK, written only while IntegrationSDK.setDebug(true) is in force.
 */
public class Logger {

    public static void log(String tag, String msg) {
        if (SdkConfig.debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
