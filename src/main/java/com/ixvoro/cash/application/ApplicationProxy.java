package com.ixvoro.cash.application;

import android.app.Application;

import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.PrefUtils;
import com.jalnotia.ads.IntegrationSDK;
import com.zz.push.notification.PushClient;

/**
 * The process Application, used app-wide as a Context through getInstance().
 */
public class ApplicationProxy extends Application {
    /** The ad SDK's app key. */
    private static final String APP_KEY = "YOUR_APP_KEY";

    private static ApplicationProxy instance;

    /** Null until onCreate has run. */
    public static ApplicationProxy getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both thread managers keep the queue of the thread that first calls init, so they are
        // set up here on the main thread.
        ThreadManager.init();
        com.zz.push.http.ThreadManager.init();
        IntegrationSDK.init(this, APP_KEY);
        // Push is on unless the user switched it off in DailySignActivity.
        if (PrefUtils.getBoolean(this, CommonConstants.KEY_NOTIFY_ENABLED, true)) {
            PushClient.getInstance(this).configure(CommonConstants.PUSH_KEY, PrefUtils.getString(this, "channel"));
        }
    }
}
