/*
 * Walks one offer from the wall to the credited install amount, end to end against the local
 * backend with a signed-up user. Setup grants the usage-stats op to the app before any screen is
 * built. The test taps the "Sky Weather" row, opens its detail screen and presses the earn button.
 * It waits for the dialog activity to launch the store, then installs the package on the host and
 * waits until the server's "47" answer lists camp 202. Finally it adds a foreground usage event
 * and waits for the balance to rise by exactly the install amount.
 */
package com.ixvoro.cash.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.wall.util.DialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfferInstallTest {
    /**
     * This package id must match both the store link the dialog opens and the package the host
     * installs.
     */
    private static final String PKG = "com.example.offer.weather";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.signUp();
        // Grants the op for the app's own uid and package. The foreground step at the end reads
        // usage events through it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void earnNowOpensStoreAndInstallThenForegroundCreditsInstallAmountOnce() throws Exception {
        // The user taps the offer on the wall.
        EarnMoreActivity earn = Robolectric.buildActivity(EarnMoreActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) earn.findViewById(R.id.recyclerview);
        // Waits for all three server offers to be bound. The fixed-size layout that follows makes
        // the recycler create the child rows that are searched.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        WallJobs.layout(earn);
        View row = null;
        // Rows are matched by their collected texts. If no row contains the name, row stays null
        // and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (WallJobs.texts(list.getChildAt(i)).contains("Sky Weather")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        Intent detailIntent = shadowOf(earn).getNextStartedActivity();
        assertEquals(WallDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        WallDetailActivity detail = Robolectric.buildActivity(WallDetailActivity.class, detailIntent).setup().get();
        WallJobs.layout(detail);
        String shown = WallJobs.texts(detail.getWindow().getDecorView());
        // The offer's amount is what its steps pay: install 80, the days 60, the extra 20.
        assertTrue(shown, shown.contains("Sky Weather|") && shown.contains("+160|") && shown.contains("+80|")
                && shown.contains("＋60|") && shown.contains("+20|") && shown.contains("Open it once a day for 3 days"));

        // "Earn now": the click URL is resolved through the server's redirect and the store opens.
        detail.findViewById(R.id.reconnect_detail_sign_btn).performClick();
        // The store is not opened by the detail screen itself. DialogActivity is started instead,
        // so it is built from the captured intent and then polled.
        Intent dialogIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        final DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        final Intent[] store = new Intent[1];
        // The one-slot array lets the lambda keep the intent it finds. Polling continues until the
        // dialog's redirect lookup has started an activity.
        Backend.await(() -> (store[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, store[0].getAction());
        assertEquals("market://details?id=" + PKG, store[0].getDataString());

        // The host installs the app: the install is reported.
        WallJobs.install(app, PKG);
        // The baseline balance is read only after the server lists camp 202. This way the rise
        // measured later comes from the foreground step, not from the install report.
        Backend.await(() -> WallJobs.call(app, "47").contains("\"camp_id\":202"));
        int before = WallJobs.balance(app);

        // The app stays in the foreground for two monitor ticks: the install amount is credited once.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(PKG).setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Polls for up to 30 seconds with main-looper idles. The equality check after it requires
        // a rise of exactly 80, so a double credit present when the wait ends also fails.
        WallJobs.await(30000, () -> WallJobs.balance(app) > before);
        assertEquals(before + 80, WallJobs.balance(app));
    }
}
