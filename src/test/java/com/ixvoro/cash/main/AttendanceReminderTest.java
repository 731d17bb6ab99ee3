/*
 * Tests that reminders held on the local server become notifications once the home screen opens,
 * and that tapping one goes through MainActivity to the wheel. The account and config come from
 * Home.signUp. The reminder is queued before MainActivity opens, so it is there when the home
 * screen first asks.
 */
package com.ixvoro.cash.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.lottery.widget.LotteryActivity;
import com.ixvoro.cash.main.widget.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Job 6: the reminders the server holds for the user become notifications; a tap opens the redirect's screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void heldRemindersBecomeNotificationsThatOpenTheirScreen() throws Exception {
        String uid = Home.signUp();
        // The second argument is the notification id that getNotification(7) reads below.
        server.addReminder(uid, 7, 1025, "Free spin", "Your free spin is waiting.");
        ActivityController<MainActivity> c = Home.open("redirect_reward");
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder queued by the test and the server's own sign-in reminder (a push may come too).
        Backend.await(() -> shadowOf(nm).getNotification(7) != null && shadowOf(nm).getNotification(1) != null);

        Notification spin = shadowOf(nm).getNotification(7);
        assertEquals("Free spin", shadowOf(spin).getContentTitle().toString());
        assertEquals("You have not signed in today.", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());

        // The tap's saved intent targets MainActivity rather than the wheel itself; the routing
        // happens inside MainActivity.
        Intent tap = shadowOf(spin.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Delivers the tap the way a running home screen receives a new intent, between pause and
        // resume; MainActivity then starts LotteryActivity.
        c.pause().newIntent(tap).resume();
        assertEquals(LotteryActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
