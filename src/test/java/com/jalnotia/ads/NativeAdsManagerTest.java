/*
 * Tests com.jalnotia.ads.NativeAdsManager under Robolectric against a local backend server,
 * switching the ad libraries' static fill flags to make sources come back empty. load builds a
 * manager for the given count and writes its listener callback into the shared outcome buffer. It
 * then runs loadAds on its own thread and waits through Backend.await for outcome to be non-empty.
 * The single test walks three cases in order: the first source fills, the first source is empty
 * and the second fills, and both are empty.
 */
package com.jalnotia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.batmobi.BatmobiLib;
import com.ixvoro.cash.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsManagerTest {
    /**
     * A new server is started before each test and stopped after it, so statLines only holds lines
     * from the current test.
     */
    private BackendServer server;
    /**
     * Filled by the listener callbacks with either "loaded" or "error:" plus the message, and
     * emptied at the start of each load.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // The fill flags are static, so a test that turns them off would leave every later test
        // unfilled unless they are reset here; both must be reset because the test turns off both.
        BatmobiLib.fill = true;
        com.facebook.ads.NativeAdsManager.fill = true;
        server.stop();
    }

    private NativeAdsManager load(int count) throws Exception {
        // Without this the previous load's "loaded" would make the await below pass at once,
        // before the new load has answered.
        outcome.setLength(0);
        final NativeAdsManager manager = new NativeAdsManager(RuntimeEnvironment.getApplication(), "luck", count);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                outcome.append("loaded");
            }

            @Override
            public void onAdError(String errorMsg) {
                outcome.append("error:").append(errorMsg);
            }
        });
        // The ad-config call blocks, so the load starts off the main thread as LuckAdManager does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                manager.loadAds();
            }
        }).start();
        // Either callback makes the length positive, so this returns on success or on error alike.
        Backend.await(() -> outcome.length() > 0);
        return manager;
    }

    @Test
    public void loadsFromTheConfiguredSourcesFallingThroughFailures() throws Exception {
        // The server's config puts bat first.
        NativeAdsManager manager = load(2);
        assertEquals("loaded", outcome.toString());
        // A load asked for 2 ads reports 2 here.
        assertEquals(2, manager.getNativeAdCount());
        assertNotNull(manager.nextNativeAd());

        // bat has nothing: fb is tried with the placement the config gives it, and reports what it hands out.
        BatmobiLib.fill = false;
        manager = load(1);
        assertEquals("loaded", outcome.toString());
        assertNotNull(manager.nextNativeAd());
        Backend.await(() -> !server.statLines().isEmpty());
        assertTrue(server.statLines().get(0), server.statLines().get(0).contains("|fb_default|"));

        // Every source fails: the error tells each failure.
        com.facebook.ads.NativeAdsManager.fill = false;
        load(1);
        String error = outcome.toString();
        assertTrue(error, error.startsWith("error:") && error.contains("bat errorMsg") && error.contains("fb errorMsg")
                && error.endsWith("no ads"));
    }
}
