/*
 * Tests the slots screen against the local backend after a sign-up. The test swaps
 * IndexActivity.random for a scripted Random to fix the reels, wins once, then spins until gold
 * runs out. It then follows the insufficient-gold dialog into VideoActivity twice: with
 * UnityAds.fill off, which ends in an error dialog, and with it on, which refills the gold.
 */
package com.ixvoro.cash.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.main.Home;
import com.ixvoro.cash.video.VideoActivity;
import com.unity3d.ads.android.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import backend.BackendServer;

/** Job 8: the slots screen's spins with enough gold and with too little. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Both switches are static, so they would outlive this test if they were not restored
        // here, even after a failed assertion.
        UnityAds.fill = true;
        IndexActivity.random = new Random();
    }

    /** Reels that always stop on the given symbols, in turn. */
    private static Random reels(final int... symbols) {
        // Each nextInt call returns the next given symbol and ignores bound, cycling through the
        // list; reels(0, 1, 2) yields 0, 1, 2, 0, 1, and so on.
        return new Random() {
            private int i;

            @Override
            public int nextInt(int bound) {
                return symbols[i++ % symbols.length];
            }
        };
    }

    private void playVideo() throws Exception {
        // Takes the intent the ok button started and checks that it names VideoActivity before
        // building that activity by hand.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        final VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        // The player finishes itself both when no ad fills and after a played video, so one wait
        // covers both cases.
        Backend.await(() -> player.isFinishing());
    }

    @Test
    public void spinsWinWithGoldAndOfferAVideoWithout() throws Exception {
        Home.signUp();
        IndexActivity slots = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup().get();
        TextView gold = slots.findViewById(R.id.gold);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Gold: 1000", gold.getText().toString());

        // Every reel stops on 2, a win. Gold goes from 1000 to 1900, that is 1000 won minus 100
        // for the spin.
        IndexActivity.random = reels(2);
        slots.findViewById(R.id.spin).performClick();
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) win.findViewById(R.id.tv_winning)).getText().toString().contains("1000"));
        assertEquals("Gold: 1900", gold.getText().toString());

        // The symbols cycle, so no spin repeats the all-2 win. Nineteen spins at 100 each take
        // 1900 down to 0.
        IndexActivity.random = reels(0, 1, 2);
        for (int i = 0; i < 19; i++) {
            slots.findViewById(R.id.spin).performClick();
        }
        assertEquals("Gold: 0", gold.getText().toString());
        // The latest dialog is still the win dialog, so none of the losing spins opened a dialog.
        assertEquals(win, ShadowDialog.getLatestDialog());

        // Too little gold: the offer of a video; a video that cannot play ends in the error dialog.
        slots.findViewById(R.id.spin).performClick();
        Dialog insufficient = ShadowDialog.getLatestDialog();
        UnityAds.fill = false;
        insufficient.findViewById(R.id.iv_ok).performClick();
        playVideo();
        Dialog error = ShadowDialog.getLatestDialog();
        // A new dialog that is not the offer, with gold still at 0, shows the video failed and
        // nothing was credited.
        assertTrue(error != insufficient && error.isShowing());
        assertEquals("Gold: 0", gold.getText().toString());

        // A finished video fills the purse.
        UnityAds.fill = true;
        slots.findViewById(R.id.spin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        playVideo();
        // The finished video credits 500 to the empty purse.
        assertEquals("Gold: 500", gold.getText().toString());
    }
}
