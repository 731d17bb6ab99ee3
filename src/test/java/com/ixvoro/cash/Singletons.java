/*
 * Clears by reflection each static field whose type is exactly its own declaring class, in each
 * listed class. The next getInstance call then builds a fresh object on the current test's
 * Application. Backend.start calls reset after setting server_url.
 */
package com.ixvoro.cash;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the app's singletons that keep the first caller's Context: Robolectric gives every test a
 * new Application, while static fields live on through the test JVM.
 */
public final class Singletons {
    /**
     * Each name is loaded with Class.forName, so a renamed or removed class makes reset throw;
     * Backend.start wraps that in an IllegalStateException.
     */
    private static final String[] CLASSES = {
            "com.ixvoro.cash.reward.balance.RewardManager", "com.ixvoro.cash.message.model.MessageModel",
            "com.ixvoro.cash.task.manager.TaskListPresenter", "com.ixvoro.cash.task.manager.VideoRewardManager",
            "com.ixvoro.cash.task.manager.InterstitialAdManager", "com.ixvoro.cash.task.manager.DailySignLauncher",
            "com.ixvoro.cash.wall.manager.WallTaskManager", "com.ixvoro.cash.util.AppUtils",
            "com.ixvoro.cash.util.LoginUtils", "com.ixvoro.cash.lottery.LotteryManager",
            "com.zz.push.notification.PushNotificationManager", "com.lorsalin.statistic.LuckyStatistics",
            "com.ixvoro.cash.wall.manager.ReconnectManager", "com.ixvoro.cash.wall.util.PackageInstallMonitor",
            "com.ixvoro.cash.wall.util.PackageMonitor", "com.ixvoro.cash.wall.util.DelayOpenAlarm",
            "com.ixvoro.cash.wall.util.DelayOfferStore", "com.ixvoro.cash.wall.util.AdClickedUtils",
            "com.ixvoro.cash.reward.monitor.NetStateObserver"};

    private Singletons() {
    }

    public static void reset() throws Exception {
        for (String name : CLASSES) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // The exact type match finds fields like sInstance; a field typed as an interface
                // or a supertype is left as it is.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    // The instance fields are private, so access must be opened before they can be
                    // set.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
