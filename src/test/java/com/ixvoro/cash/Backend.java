package com.ixvoro.cash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the backend replacement on a free port, points the app's server_url setting at it, and waits for the app. */
public final class Backend {
    private Backend() {
    }

    public static BackendServer start() {
        forgetContext(com.ixvoro.cash.reward.balance.RewardManager.class, "sInstance");
        BackendServer server = BackendServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        return server;
    }

    /**
     * Drops a singleton that keeps the first caller's Context for good: each test has a new Application, and an
     * earlier test's one reads an earlier test's preferences (its uid, its server).
     */
    private static void forgetContext(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (background requests post their answers there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
