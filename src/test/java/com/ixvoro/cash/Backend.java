package com.ixvoro.cash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.util.PrefUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the backend replacement on a free port, points the app's server_url setting at it, and waits for the app. */
public final class Backend {
    private Backend() {
    }

    /** Also drops the app's singletons, which keep an earlier test's Application (see Singletons). */
    public static BackendServer start() {
        BackendServer server = BackendServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        try {
            Singletons.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Signs the test's device up the way the app does (RewardManager's account request); returns the server's uid. */
    public static String signUp() throws Exception {
        final boolean[] done = new boolean[1];
        RewardManager.getInstance(RuntimeEnvironment.getApplication()).requestAccount(
                (ok, status, channel, tip) -> done[0] = ok);
        await(() -> done[0]);
        return PrefUtils.getString(RuntimeEnvironment.getApplication(), "giftbox_uid");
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
