/*
 * Tests the lucky wheel. setUp signs up a user, and open() launches LotteryActivity and waits for
 * the free-spin label that the server's answer fills. draw() taps the pointer, advances the main
 * looper until the plate stops, and reads the plate's private currentAngle by reflection.
 * assertRestsOn then maps that angle to an item index. server.nextPrize and answerNext choose what
 * the next request returns, so the tests can check where the wheel stops, the win dialog, and the
 * balance shown and held on the server.
 */
package com.ixvoro.cash.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.dialog.CongratulationsDialogActivity3;
import com.ixvoro.cash.lottery.view.LotteryPlateView;
import com.ixvoro.cash.lottery.widget.LotteryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {
    private BackendServer server;
    private Application app;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        uid = Backend.signUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the wheel as MainActivity's wheel redirect does and waits for the server's prizes. */
    private LotteryActivity open() throws Exception {
        final LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class,
                new Intent(app, LotteryActivity.class)).setup().get();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.left_time).length() > 0;
            }
        });
        return a;
    }

    private static String text(LotteryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the pointer and lets the wheel turn (on the looper's clock) until it rests; returns the angle it rests at. */
    private float draw(LotteryActivity a) throws Exception {
        LotteryPlateView plate = (LotteryPlateView) a.findViewById(R.id.plate);
        a.findViewById(R.id.pointer_plate).performClick();
        assertTrue(plate.isSpinning());
        // A wall-clock limit of 20 seconds, so a wheel that never stops fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (plate.isSpinning()) {
            assertTrue("wheel still turning", System.currentTimeMillis() < end);
            // Advancing the looper's clock runs the spin animation's frames; the short sleep gives
            // background network threads time to deliver the draw answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        // The angle is read from a private field by name, so renaming that field breaks this
        // helper.
        Field angle = LotteryPlateView.class.getDeclaredField("currentAngle");
        angle.setAccessible(true);
        return angle.getFloat(plate);
    }

    /** The wheel turns the opposite way of its item order: item i of 8 rests around -45*i degrees. */
    private static void assertRestsOn(int index, float angle) {
        // The double modulo keeps the result in 0..360 even when Java's remainder is negative.
        // Example: item 2 at -95 degrees gives -95 + 90 = -5, then 355, which passes.
        float off = ((angle + 45 * index) % 360 + 360) % 360;
        // 22.5 is half of a 45-degree sector, so the angle must fall inside the item's own sector.
        assertTrue("angle " + angle + " for item " + index, off < 22.5 || off > 337.5);
    }

    private String winDialogText(LotteryActivity a) {
        // Reading the next started activity consumes it, so each win dialog is checked once.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(CongratulationsDialogActivity3.class.getName(), sent.getComponent().getClassName());
        CongratulationsDialogActivity3 d = Robolectric.buildActivity(CongratulationsDialogActivity3.class, sent).setup().get();
        return ((TextView) d.findViewById(R.id.text_1)).getText().toString();
    }

    @Test
    public void drawsUseTheFreeSpinThenTheCostAndStopOnTheServersPrize() throws Exception {
        LotteryActivity a = open();
        assertEquals("Free spins left: 1", text(a, R.id.left_time));
        assertEquals("500", text(a, R.id.balance));
        assertEquals("One free spin every day. Each further spin costs 50 coins.", text(a, R.id.msg));

        // Prize id 5 sits at item 4 (ids count from 1). The free spin costs nothing, so 500 + 100
        // = 600.
        server.nextPrize(5);
        assertRestsOn(4, draw(a));
        assertEquals("Congratulations! You won 100 coins", winDialogText(a));
        assertEquals("Free spins left: 0", text(a, R.id.left_time));
        assertEquals("600", text(a, R.id.balance));

        // With no free spin left, the draw costs 50: 600 - 50 + 20 = 570, which the server's
        // balance matches.
        server.nextPrize(3);
        assertRestsOn(2, draw(a));
        assertEquals("Congratulations! You won 20 coins", winDialogText(a));
        assertEquals("570", text(a, R.id.balance));
        assertEquals(570, server.credit(uid, 0, "check"));

        // No free spin and too few coins: the insufficient-balance dialog, and nothing is drawn.
        server.credit(uid, -530, "spent");
        LotteryActivity poor = open();
        assertEquals("40", text(poor, R.id.balance));
        poor.findViewById(R.id.pointer_plate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Not enough coins", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(((LotteryPlateView) poor.findViewById(R.id.plate)).isSpinning());
        assertNull(shadowOf(poor).getNextStartedActivity());
        assertEquals(40, server.credit(uid, 0, "check"));
    }

    @Test
    public void oddServerAnswersNeitherCrashNorLeaveTheWheelTurning() throws Exception {
        // The first request of kind "8", which later returns the prize list, gets an HTML body;
        // the screen must show its refresh layout instead of crashing.
        server.answerNext("8", "<html>busy</html>");
        final LotteryActivity failed = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        Backend.await(() -> failed.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);

        // 19 prizes (360 does not divide evenly): prize id 2 is item 1 and the wheel rests inside its sector.
        StringBuilder prizes = new StringBuilder();
        for (int id = 1; id <= 19; id++) {
            prizes.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"amount\":").append(id * 10).append('}');
        }
        server.answerNext("8", "{\"prizes\":[" + prizes + "],\"amount\":50,\"balance\":500,\"free_count\":1,\"lucky_desc\":\"\"}");
        LotteryActivity a = open();
        server.answerNext("9", "{\"status\":1,\"prize\":{\"id\":2,\"amount\":20},\"balance\":520,\"free_count\":0}");
        // With 19 prizes each sector is 360/19, about 18.95 degrees. Item 1 rests near minus one
        // sector, so adding one sector should land within half a sector (about 9.47 degrees) of 0.
        float off = ((draw(a) + 360f / 19) % 360 + 360) % 360;
        assertTrue("off by " + off, off < 180f / 19 || off > 360 - 180f / 19);

        // No prize, one the wheel lacks, an empty or unreadable body: the wheel comes to rest and can be tapped again.
        for (String body : new String[]{"{\"status\":1,\"prize\":null,\"balance\":520,\"free_count\":0}",
                "{\"status\":1,\"prize\":{\"id\":99,\"amount\":10},\"balance\":530,\"free_count\":0}", "", "<html>busy</html>"}) {
            server.answerNext("9", body);
            // Each odd body must still let draw() finish within its time limit, and the pointer
            // must stay enabled for another tap.
            draw(a);
            assertTrue(a.findViewById(R.id.pointer_plate).isEnabled());
        }
    }
}
