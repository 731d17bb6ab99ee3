/*
 * Checks how the main screen's BalanceLoaderImpl reports balances to a BalanceView while credits
 * and debits are made directly on the server. Each report is appended to the shown list, either as
 * "balance/total/frozen +increment" or as "failed". show returns the entry that its own call
 * added. The first test also loads the balance through RewardManager, to check that it reaches
 * preferences before any credit.
 */
package com.ixvoro.cash.reward.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.main.balance.BalanceLoaderImpl;
import com.ixvoro.cash.main.view.BalanceView;
import com.ixvoro.cash.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    private BackendServer server;
    private Application app;
    /**
     * The list is kept for the whole test, so each show call finds its own answer by index.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the balance the way the main screen does and returns what its BalanceView was shown. */
    private String show() throws Exception {
        // The list size before loading is the index where this call's answer will appear.
        final int before = shown.size();
        new BalanceLoaderImpl(new BalanceView() {
            @Override
            public void onBalanceChanged(int balance, int total, int frozen, int increment) {
                shown.add(balance + "/" + total + "/" + frozen + " +" + increment);
            }

            @Override
            public void onBalanceFailed() {
                shown.add("failed");
            }
        }).loadBalance(app);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.size() > before;
            }
        });
        return shown.get(before);
    }

    @Test
    public void theBalanceIsTheServersAndACreditShowsAsIncrement() throws Exception {
        AccountTest.requestAccount(app);
        String uid = PrefUtils.getString(app, "giftbox_uid");
        int novice = PrefUtils.getInt(app, "novice_coins_amount");
        assertTrue(novice > 0);

        final boolean[] done = new boolean[1];
        RewardManager.getInstance(app).loadBalance(new RewardManager.DoneCallback() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        // After loading, preferences hold the server balance as main_balance; right after sign-up
        // that equals the novice coins.
        assertTrue(RewardManager.getInstance(app).isBalanceLoaded());
        assertEquals(novice, PrefUtils.getInt(app, "main_balance"));

        server.credit(uid, 250, "Offer reward");
        // After +250, balance and total are both novice+250, frozen is 0 and the increment is 250.
        assertEquals((novice + 250) + "/" + (novice + 250) + "/0 +250", show());

        // A debit lowers the balance without a negative increment; the next credit counts from there.
        server.credit(uid, -100, "Card redeemed");
        // Total stays at novice+250 after the debit. The following +30 raises the balance to
        // novice+180 and the total to novice+280.
        assertEquals((novice + 150) + "/" + (novice + 250) + "/0 +0", show());
        server.credit(uid, 30, "Sign-in");
        assertEquals((novice + 180) + "/" + (novice + 280) + "/0 +30", show());
    }

    @Test
    public void anUnknownUserSeesTheBalanceFail() throws Exception {
        // A uid the server never issued makes the loader call onBalanceFailed.
        PrefUtils.putString(app, "giftbox_uid", "nobody");
        PrefUtils.putString(app, "giftbox_account", "none");
        assertEquals("failed", show());
    }
}
