/*
 * Follows one installed offer through the reminder service. The path is the earn button on
 * WallDetailActivity, a host install, and then the DelayOfferService started by that install along
 * with the alarms it schedules. fireAlarm sends the next scheduled alarm's PendingIntent and idles
 * the main looper so the service's check runs. While the install is recent, the checks post
 * nothing. After the stored install time is moved three minutes back, one notification appears,
 * and the next check posts none.
 */
package com.ixvoro.cash.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.wall.bean.DelayOpenAppOffer;
import com.ixvoro.cash.wall.bean.WallInfoBean;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.util.DelayOfferService;
import com.ixvoro.cash.wall.util.DelayOfferStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final String PKG = "com.example.offer.weather";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.signUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fireAlarm(AlarmManager alarms) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void installedOfferGetsOneFinishYourTaskReminderInsideItsWindow() throws Exception {
        // The user taps "Earn now" on the offer and the host installs it.
        WallTaskBean offer = null;
        // The offer bean comes from the server's "38" answer, picked by package id. If none
        // matches, offer stays null and goes into the intent as null.
        for (WallTaskBean t : JsonUtils.fromJson(WallJobs.call(app, "38"), WallInfoBean.class).getDatas()) {
            if (PKG.equals(t.getApp().getMobile_app_id())) {
                offer = t;
            }
        }
        WallDetailActivity detail = Robolectric.buildActivity(WallDetailActivity.class,
                new Intent(app, WallDetailActivity.class).putExtra("wall_detail", offer)).setup().get();
        detail.findViewById(R.id.reconnect_detail_sign_btn).performClick();
        Thread.sleep(5);
        WallJobs.install(app, PKG);
        // Idling lets the PACKAGE_ADDED broadcast be delivered. The next step expects the service
        // start that it triggers.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The install starts the reminder service; its first check is two minutes out.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DelayOfferService.class.getName(), started.getComponent().getClassName());
        // Robolectric records service starts without running them, so the service is created by
        // hand from the captured intent.
        Robolectric.buildService(DelayOfferService.class, started).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long wait = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        // The 110 to 120 second window leaves room for the time spent between scheduling the alarm
        // and reading it here.
        assertTrue(String.valueOf(wait), wait > 110000 && wait <= 120000);

        // Under two minutes after the install: no reminder yet, and the checks use up none of the day's reminders.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNextScheduledAlarm removes the alarm it returns, so each pass relies on the previous
        // check having scheduled another one.
        for (int i = 0; i < 4; i++) {
            fireAlarm(alarms);
            assertNull(shadowOf(nm).getNotification(257));
        }

        // Three minutes after the install (the host's clock moves on): one reminder, then none again.
        DelayOfferStore store = DelayOfferStore.getInstance(app);
        List<DelayOpenAppOffer> pending = store.loadOffers();
        // The install time is moved back instead of the clock forward. The edited list is saved
        // through the store so that the service's next check reads it.
        pending.get(0).setInstallTime(pending.get(0).getInstallTime() - 180000);
        store.saveJson(store.toJson(pending));
        fireAlarm(alarms);
        Notification n = shadowOf(nm).getNotification(257);
        assertEquals("Lucky Money", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("complete task"));
        // Cancelling clears the posted notification, so the null check after the next alarm shows
        // that no second reminder was posted.
        nm.cancelAll();
        fireAlarm(alarms);
        assertNull(shadowOf(nm).getNotification(257));
    }
}
