/*
 * Checks that an event reported through StatisticsReporter reaches the local backend once
 * LuckyStatistics flushes, and that a flush made while the server is down keeps the record for a
 * later flush. count counts the lines that carry an event code as a field between pipes. The test
 * starts the server itself rather than in a @Before method, because it replaces the server partway
 * through; tearDown stops whichever instance is current at the end.
 */
package com.lorsalin.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.statistics.StatisticsReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LuckyStatisticsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned when the server is restarted mid-test, so tearDown stops the second instance, not
     * the first.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matching "|3002|" with the pipes included counts the code only as a whole field. For
     * example, a line "...|3002|2|..." counts once for "3002".
     */
    private static int count(List<String> lines, String event) {
        int n = 0;
        for (String line : lines) {
            if (line.contains("|" + event + "|")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void reportedEventsReachTheServerOnFlushAndWaitWhileItIsDown() throws Exception {
        server = Backend.start();
        StatisticsReporter.reportEventWithCode2(app, "3002");
        LuckyStatistics.getInstance(app).flush();
        Backend.await(() -> count(server.statLines(), "3002") == 1);
        // The field after the event code must be 2 in the line the server received.
        assertTrue(server.statLines().get(0), server.statLines().get(0).contains("|3002|2|"));

        // The server is down: the record stays for the next flush. (The provider ignores queries
        // within 100 ms of one that returned rows, hence the pauses.)
        server.stop();
        Thread.sleep(150);
        StatisticsReporter.reportEventWithCode2(app, "1401");
        LuckyStatistics.getInstance(app).flush();
        Thread.sleep(500);
        // A new server starts with no statistics lines, so the counts below see only what arrives
        // after the restart.
        server = Backend.start();
        LuckyStatistics.getInstance(app).flush();
        Backend.await(() -> count(server.statLines(), "1401") == 1);
        // What the first server kept is not sent again.
        assertEquals(0, count(server.statLines(), "3002"));
    }
}
