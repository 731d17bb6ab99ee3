/*
 * Exercises the reconnect tab and its detail screen against the local backend, whose clock the
 * tests shift to fake elapsed days. Setup marks camp 202 with the clock one day back and camp 203
 * at the current time, then installs both packages, so one offer has a day due and the other has
 * none. processTab hosts ReconnectFragment in a bare FragmentActivity and waits for its available
 * view before laying it out. The tests cover the totals and grouping, the once-a-day claim, expiry
 * of a missed day, a reload when connectivity returns, and beans lacking a package or name.
 */
package com.ixvoro.cash.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.bean.ReconnectInfoBean;
import com.ixvoro.cash.wall.manager.ReconnectManager;
import com.ixvoro.cash.wall.widget.ReconnectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
    private static final String PKG = "com.example.offer.weather";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.signUp();
        // Sky Weather was activated yesterday (day 1 is due today), Block Puzzle today (nothing due yet).
        server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1)));
        WallJobs.call(app, "48", "camp_id", "202");
        server.setClock(Clock.systemDefaultZone());
        WallJobs.call(app, "48", "camp_id", "203");
        WallJobs.install(app, PKG);
        WallJobs.install(app, "com.example.offer.puzzle");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentActivity processTab() throws Exception {
        // commitNow adds the fragment into android.R.id.content synchronously, so its views exist
        // before the visibility wait starts.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ReconnectFragment.newInstance()).commitNow();
        Backend.await(() -> host.findViewById(R.id.available).getVisibility() == View.VISIBLE);
        WallJobs.layout(host);
        return host;
    }

    @Test
    public void processTabListsDueOffersAndEarnNowClaimsTodayOnceAndMissedDayExpires() throws Exception {
        FragmentActivity host = processTab();
        String shown = WallJobs.texts(host.getWindow().getDecorView());
        // With the setup above, the tab must show 15 coins due today and 240 in total.
        assertTrue(shown, shown.contains("Today available : 15 coins") && shown.contains("Total available : 240 coins"));
        assertTrue(shown, shown.contains("Quick offers|") && shown.contains("Sky Weather|") && shown.contains("Pending bonus|"));
        ((View) WallJobs.textView(host.getWindow().getDecorView(), "Pending bonus|").getParent()).performClick();
        WallJobs.layout(host);
        assertTrue(WallJobs.texts(host.getWindow().getDecorView()).contains("Block Puzzle|"));

        // The row opens the offer's detail with its day timeline.
        View row = (View) WallJobs.textView(host.getWindow().getDecorView(), "Sky Weather|").getParent().getParent();
        row.performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReconnectDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        final ReconnectDetailActivity detail = Robolectric.buildActivity(ReconnectDetailActivity.class, detailIntent).setup().get();
        WallJobs.layout(detail);
        shown = WallJobs.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("+80|") && shown.contains("+60|") && shown.contains("+20|"));

        // "Earn now" opens the app, and the claim credits today's 15 coins once.
        int before = WallJobs.balance(app);
        final TextView sign = (TextView) detail.findViewById(R.id.sign);
        assertEquals("Earn now", sign.getText().toString());
        sign.performClick();
        final Intent[] opened = new Intent[1];
        // The earn button launches the installed package through the launcher activity that
        // WallJobs.install registered for it.
        Backend.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PKG, opened[0].getComponent().getPackageName());
        // Waiting for the label to change before reading the balance keeps the check from racing
        // the credit, which arrives on the app's own timers.
        WallJobs.await(15000, () -> "Come back tomorrow".equals(sign.getText().toString()));
        assertEquals(before + 15, WallJobs.balance(app));
        // A second press on the same day must not pay again. The half-second sleep gives any extra
        // claim time to reach the server before the balance is compared.
        sign.performClick();
        Thread.sleep(500);
        assertEquals(before + 15, WallJobs.balance(app));

        // Two days on, day 2 was missed: it shows as expired.
        server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(2)));
        host = processTab();
        TextView day2 = WallJobs.textView(host.getWindow().getDecorView(), "D2|");
        // The coin amount is the second child of the day label's parent, and its text colour marks
        // the expired state.
        TextView coin = (TextView) ((ViewGroup) day2.getParent()).getChildAt(1);
        assertEquals(0xffafafb0, coin.getCurrentTextColor());
    }

    @Test
    public void processTabReloadsWhenTheConnectionComesBack() throws Exception {
        final FragmentActivity host = processTab();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The original NetworkInfo is kept so it can be restored. A null active network plus
        // CONNECTIVITY_ACTION makes the fragment see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final View loading = host.findViewById(R.id.loading);
        // Waiting for loading to be GONE ensures the offline broadcast was handled before the
        // server state changes.
        Backend.await(() -> loading.getVisibility() == View.GONE);
        // Meanwhile a third offer is activated; back online the tab shows the new total.
        WallJobs.call(app, "48", "camp_id", "201");
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The test passes only if the tab reloads from the server after reconnecting, because
        // activating camp 201 changes the 240 total.
        Backend.await(() -> !WallJobs.texts(host.getWindow().getDecorView()).contains("Total available : 240 coins"));
    }

    @Test
    public void entriesMissingPackageOrNameBreakNeitherTheCampLookupNorTheDetailsNextBind() throws Exception {
        // The entry has the right camp and package but only a blank name and a single day-0
        // detail.
        ReconnectBean bare = JsonUtils.fromJson("{\"camp_id\":202,\"pkg_name\":\"" + PKG + "\",\"name\":\" \",\"detail\":[{\"day\":0}]}", ReconnectBean.class);
        // The first entry lacks pkg_name, so the lookup must step past it and still return 202 for
        // the bare entry behind it.
        ReconnectManager.getInstance(app).setReconnectList(Arrays.asList(JsonUtils.fromJson("{\"camp_id\":7}", ReconnectBean.class), bare));
        assertEquals(202, ReconnectManager.getInstance(app).getCampIdByPkg(PKG));

        // The detail opened with the bare entry shows the offer's name and guide once the list loads.
        ReconnectDetailActivity detail = Robolectric.buildActivity(ReconnectDetailActivity.class,
                new Intent(app, ReconnectDetailActivity.class).putExtra("reconnect_detail", bare)).setup().get();
        // The detail is given the server's "47" answer directly. It must fill in the name and
        // guide even though the bean from its intent had a blank name.
        detail.showReconnectInfo(JsonUtils.fromJson(WallJobs.call(app, "47"), ReconnectInfoBean.class));
        WallJobs.layout(detail);
        String shown = WallJobs.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Sky Weather|") && shown.contains("Open the app every day for 3 days|"));
    }
}
