/*
 * Tests the account request that the splash makes through RewardManager. The device id is set
 * through Settings.Secure, and the resulting uid and account are read back from PrefUtils.
 * requestAccount turns the callback into a returned array and is reused by BalanceTest. One test
 * walks through a new device, a restart, wiped preferences and a second device. The other blocks
 * the account on the server, then stops the server, and checks the failure statuses.
 */
package com.ixvoro.cash.reward.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.bean.AppUpdateTipBean;
import com.ixvoro.cash.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Tests switch devices by changing this value: the same id gets its account back after a
        // wipe, and a new id gets a new account.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the splash gets from one account request: ok, status, update tip. */
    static Object[] requestAccount(Application app) throws Exception {
        // Slot 0 holds the ok flag, slot 1 the status and slot 2 the update tip; the channel
        // argument is not kept. Slot 0 stays null until the callback runs, which is what the wait
        // checks.
        final Object[] got = new Object[3];
        RewardManager.getInstance(app).requestAccount(new RewardManager.AccountCallback() {
            @Override
            public void onResult(boolean ok, int status, int channel, AppUpdateTipBean update) {
                got[0] = ok;
                got[1] = status;
                got[2] = update;
            }
        });
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got;
    }

    @Test
    public void theServerMakesTheDeviceAccountAndGivesTheSameOneBack() throws Exception {
        assertEquals(true, requestAccount(app)[0]);
        String uid = PrefUtils.getString(app, "giftbox_uid");
        String account = PrefUtils.getString(app, "giftbox_account");
        assertFalse(uid == null || uid.isEmpty() || account == null || account.isEmpty());
        // A new account also stores a positive amount of novice coins locally.
        assertTrue(PrefUtils.getInt(app, "novice_coins_amount") > 0);

        // The next start keeps the identity.
        assertEquals(true, requestAccount(app)[0]);
        assertEquals(uid, PrefUtils.getString(app, "giftbox_uid"));
        assertEquals(account, PrefUtils.getString(app, "giftbox_account"));

        // Data wiped on the same device: the server still knows it.
        PrefUtils.remove(app, "giftbox_uid");
        PrefUtils.remove(app, "giftbox_account");
        assertEquals(true, requestAccount(app)[0]);
        assertEquals(uid, PrefUtils.getString(app, "giftbox_uid"));
        assertEquals(account, PrefUtils.getString(app, "giftbox_account"));

        // Another device gets an account of its own.
        PrefUtils.remove(app, "giftbox_uid");
        PrefUtils.remove(app, "giftbox_account");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        assertEquals(true, requestAccount(app)[0]);
        assertNotEquals(uid, PrefUtils.getString(app, "giftbox_uid"));
    }

    @Test
    public void blockedOrUnreachableAccountsFailWithTheirStatus() throws Exception {
        requestAccount(app);
        String uid = PrefUtils.getString(app, "giftbox_uid");
        // Once blocked on the server, the request fails with status -1 and no update tip.
        server.block(uid, true);
        Object[] blocked = requestAccount(app);
        assertEquals(false, blocked[0]);
        assertEquals(-1, blocked[1]);
        assertNull(blocked[2]);

        // With the server stopped, the request fails with status 0, and the stored uid and account
        // are left in place.
        server.stop();
        Object[] down = requestAccount(app);
        assertEquals(false, down[0]);
        assertEquals(0, down[1]);
        assertEquals(uid, PrefUtils.getString(app, "giftbox_uid"));
        assertNotNull(PrefUtils.getString(app, "giftbox_account"));
    }
}
