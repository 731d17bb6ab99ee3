/*
 * Tests the home screen's gift button under Robolectric, with a fresh local backend for each test.
 * The test taps the gift, waits for the luck broadcast, checks that the gift's animation advances,
 * then destroys the activity and inspects the statistic lines the server received.
 */
package com.ixvoro.cash.ad.luck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.main.widget.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LuckAdManagerTest {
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

    /**
     * Looks at every broadcast Robolectric recorded for this Application; any intent with the luck
     * action counts, whatever its extras.
     */
    private boolean luckBroadcastSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.ixvoro.cash_ad_luck".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identifies the current animation frame by the resource id its drawable was created from.
     */
    private int frame(ImageView gift) {
        return shadowOf(gift.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void giftTapLoadsTheLuckAdAndRestartsTheGiftAnimation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView gift = (ImageView) controller.get().findViewById(R.id.gift);
        gift.performClick();
        Backend.await(this::luckBroadcastSent);

        // MainActivity got the broadcast: the gift animates again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        // Two reads 70 ms of looper time apart; the same id both times would mean the animation is
        // not running.
        int before = frame(gift);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        assertNotEquals(before, frame(gift));

        // Leaving the home screen uploads the tap; no luck ad show, since nothing displays the ad.
        controller.pause().stop().destroy();
        // Waits until a line holds the |3002|2| sequence, then reads the lines again, so both
        // checks below see one snapshot.
        Backend.await(() -> String.join("\n", server.statLines()).contains("|3002|2|"));
        String lines = String.join("\n", server.statLines());
        // The joined lines serve as the failure message, so a failing check prints everything the
        // server got.
        assertTrue(lines, !lines.contains("|1602|"));
        assertTrue(lines, lines.contains("|1401|"));
    }
}
