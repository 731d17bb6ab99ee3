/*
 * Checks which server offers the wall shows, in both the EarnMoreActivity recycler and the
 * IntegralwallActivity list. The offer whose package is already installed must be left out of
 * both. Marking camps 201 to 203 through "48" empties the server's list, so a new wall shows its
 * no-data view. Finally an answerNext override of the "38" answer checks that a per-offer bonus
 * raise is rendered on the row.
 */
package com.ixvoro.cash.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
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

    @Test
    public void wallListsServerOffersWithoutInstalledAppsAndNoneGivesEmptyState() throws Exception {
        // Installed before any screen is built, so the first load already sees the package on the
        // device.
        WallJobs.install(app, "com.example.offer.notes");

        final EarnMoreActivity earn = Robolectric.buildActivity(EarnMoreActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) earn.findViewById(R.id.recyclerview);
        // The server offers three camps here, but one package is installed, so exactly two rows
        // are expected.
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        WallJobs.layout(earn);
        String shown = WallJobs.texts(list);
        assertTrue(shown, shown.contains("Sky Weather") && shown.contains("Block Puzzle"));
        assertTrue(shown, !shown.contains("Quick Notes"));
        assertEquals(2, list.getAdapter().getItemCount());

        IntegralwallActivity wall = Robolectric.buildActivity(IntegralwallActivity.class).setup().get();
        // This wall's list is found by type from the decor view and awaited by visibility, since
        // it is only shown once its data is in.
        final ListView rows = WallJobs.find(wall.getWindow().getDecorView(), ListView.class);
        Backend.await(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(2, rows.getAdapter().getCount());
        WallJobs.layout(wall);
        shown = WallJobs.texts(wall.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Sky Weather") && !shown.contains("Quick Notes"));

        // Every offer done: the server lists none and the wall shows its empty text.
        for (int camp = 201; camp <= 203; camp++) {
            // Each call must succeed, because call() fails the test on an error body.
            WallJobs.call(app, "48", "camp_id", String.valueOf(camp));
        }
        // A new activity is built so that a fresh load happens after every camp was marked. The
        // no-data view must be shown and the recycler GONE.
        final EarnMoreActivity empty = Robolectric.buildActivity(EarnMoreActivity.class).setup().get();
        Backend.await(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerview).getVisibility());

        // An offer whose own bonus was raised shows that raise.
        server.answerNext("38", "{\"result\":{\"status\":1},\"datas\":[{\"app\":{\"name\":\"Sky Weather\",\"mobile_app_id\":\"com.example.offer.weather\"},\"amount_inc_offer_per\":20}]}");
        final EarnMoreActivity raised = Robolectric.buildActivity(EarnMoreActivity.class).setup().get();
        final RecyclerView offers = (RecyclerView) raised.findViewById(R.id.recyclerview);
        Backend.await(() -> offers.getAdapter().getItemCount() > 0);
        WallJobs.layout(raised);
        assertTrue(WallJobs.texts(offers).contains("Bonus has increased 20%"));
    }
}
