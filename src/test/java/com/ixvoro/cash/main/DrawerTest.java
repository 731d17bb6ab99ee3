/*
 * Tests the home screen's navigation drawer. Each menu item is triggered through the menu, and the
 * activity it starts is read from Robolectric's started-activity queue. The FAQ intent is also
 * launched, to check the URL loaded into its WebView and the toolbar title. The test also checks
 * that opening the drawer reaches the server's statistics log, and that the rate item shows a
 * rating dialog.
 */
package com.ixvoro.cash.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.history.widget.HistoryActivity;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.message.MessageActivity;
import com.ixvoro.cash.webview.WebviewActivity;
import com.lorsalin.statistic.LuckyStatistics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Job 5: the drawer's entries. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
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
     * Runs the item as if it were selected and returns the intent it started, which takes it off
     * the queue so the next tap sees only its own. Returns null when the item starts no activity.
     */
    private static Intent tap(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        Home.signUp();
        MainActivity main = Home.open("redirect_reward").get();
        assertEquals(MessageActivity.class.getName(), tap(main, R.id.menu_message).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), tap(main, R.id.menu_history).getComponent().getClassName());

        Intent faq = tap(main, R.id.menu_faq);
        assertEquals(WebviewActivity.class.getName(), faq.getComponent().getClassName());
        // Page URLs are built on the test server's base URL, so the expected value follows
        // whatever address it runs on.
        assertEquals(server.url() + "page/faq", faq.getStringExtra("url"));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, faq).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(server.url() + "page/faq", shadowOf(web).getLastLoadedUrl());
        // With no title extra, the toolbar shows the page's own title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "FAQ");
        assertEquals("FAQ", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(server.url() + "page/terms", tap(main, R.id.menu_term).getStringExtra("url"));

        Intent help = tap(main, R.id.menu_help);
        assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
        // Help opens the same FAQ page as the FAQ item.
        assertEquals(server.url() + "page/faq", help.getStringExtra("url"));

        // Opening the drawer is reported (event 0008).
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Forces buffered statistics out, then waits until a line in the server's statistics log
        // carries the event code.
        LuckyStatistics.getInstance(main).flush();
        Backend.await(() -> String.join("\n", server.statLines()).contains("|0008|"));

        // Rate opens a dialog rather than an activity, so the returned intent is ignored.
        tap(main, R.id.menu_rate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar1) != null);
    }
}
