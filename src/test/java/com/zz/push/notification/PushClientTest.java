/*
 * Tests the app's push client under Robolectric against a local backend. setUp stops the old
 * client, clears its static sInstance through reflection and reruns Application.onCreate, so the
 * client is set up again for this test's application, then clears posted notifications. The test
 * queues pushes on the server under the device's ANDROID_ID and waits through shown until
 * notifications appear. It looks each one up with titled, checks the intent each notification
 * opens, and checks that stopCoreServiceIfRunning stops polling until configure is called again.
 */
package com.zz.push.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.guide.LuckyMoneyGuide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private BackendServer server;
    private Application app;
    /**
     * Robolectric's shadow of the NotificationManager, used to count and read the notifications
     * the client posts.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.start();
        // The client kept the Context of the first test's Application: drop it and start the app again.
        PushClient.getInstance(app).stopCoreServiceIfRunning();
        // Setting the static field to null leaves getInstance with no cached client.
        Field instance = PushClient.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier tests' start-up polls may have left notifications behind.
        manager.cancelAll();
        notifications = shadowOf(manager);
    }

    @After
    public void tearDown() {
        PushClient.getInstance(app).stopCoreServiceIfRunning();
        server.stop();
    }

    /**
     * Returns a check for Backend.await that passes once at least n notifications are posted.
     */
    private Callable<Boolean> shown(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() >= n;
            }
        };
    }

    /**
     * Returns the first posted notification whose EXTRA_TITLE equals the title, and otherwise
     * throws AssertionError so the test fails naming the missing title.
     */
    private Notification titled(String title) {
        for (Notification n : notifications.getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void heldPushBecomesNotificationAndTogglePausesPolling() throws Exception {
        String aid = "device-1";
        // The server keys pushes by this device id, so the client's poll must report the same
        // value that addPush is given.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, aid);
        server.addPush(aid, "Big prize", "Open to claim it", "2", "http://example.com/prize");
        // The application's start-up configured the client, and its first poll runs on the main looper.
        Backend.await(shown(1));
        Notification n = titled("Big prize");
        assertEquals("Open to claim it", n.extras.getString(Notification.EXTRA_TEXT));
        // The shadow of the notification's PendingIntent gives back the Intent it wraps.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/prize", opened.getDataString());

        // Switched off, no poll follows even after the server's interval; switched on, it polls at once.
        server.addPush(aid, "Sign in", "Your streak waits", "1", "");
        PushClient.getInstance(app).stopCoreServiceIfRunning();
        // Runs 61 minutes of the main looper's fake time, so any poll still scheduled in that span
        // would run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // Gives work on other threads time to post back to the main looper, and the following idle
        // runs whatever was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one: the "Sign in" push queued above was not fetched while the client was stopped.
        assertEquals(1, notifications.size());
        PushClient.getInstance(app).configure("key", "channel");
        Backend.await(shown(2));
        // Traced from the two pushes: action "2" with a URL opens ACTION_VIEW on that URL, and
        // action "1" with an empty parameter opens the LuckyMoneyGuide activity.
        assertEquals(LuckyMoneyGuide.class.getName(),
                shadowOf(titled("Sign in").contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
