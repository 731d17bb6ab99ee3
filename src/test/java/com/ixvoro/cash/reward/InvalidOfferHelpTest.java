/*
 * Robolectric test that a failed offer leads from the help screen to the user's invalid offers. It
 * first records an install of offer 202 through ConfigLoader and an HTTP post, then has the server
 * set that offer's type to -2. It opens RewardPurchaseFailInstructionsActivity and follows its
 * check button to InvalidOfferActivity. Next it points the stored server_url at port 1 on the
 * loopback address to get the retry panel, then restores the real url and expects one offer row.
 */
package com.ixvoro.cash.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InvalidOfferHelpTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Cancels requests still in flight before the server stops.
        HttpRequest.cancelAll();
        server.stop();
    }

    @Test
    public void failInstructionsLeadToTheUsersInvalidOffers() throws Exception {
        String uid = Backend.signUp();
        // The user installed an offer whose verification then failed.
        final boolean[] installed = new boolean[1];
        // A one-element array lets the anonymous callbacks set a flag that the test body can read,
        // because captured locals must be effectively final. The callbacks chain two requests: the
        // items loaded for offer 202 are posted to "46", and only the success of that post sets
        // the flag.
        ConfigLoader.loadCampParams(RuntimeEnvironment.getApplication(), 202, new TaskListCallback() {
            @Override
            public void onTasksLoaded(List<HttpRequest.RequestItem> items) {
                HttpRequest.post(RuntimeEnvironment.getApplication(), ApiEndpoints.getUrl("46"), new HttpRequest.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        installed[0] = true;
                    }
                }, items);
            }
        });
        // Waits for the post to succeed, so the server holds the install before the offer's type
        // is changed.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return installed[0];
            }
        });
        server.setOfferType(uid, 202, -2);

        RewardPurchaseFailInstructionsActivity help = Robolectric.buildActivity(RewardPurchaseFailInstructionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardPurchaseFailInstructionsActivity.class)).setup().get();
        help.findViewById(R.id.tv_check).performClick();
        // This intent is reused to build both InvalidOfferActivity instances below, so both visits
        // carry the same extras.
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(InvalidOfferActivity.class.getName(), next.getComponent().getClassName());

        // A visit with no connection shows the retry panel; the next visit loads from the server again.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the next screen already reads the unreachable address.
        settings.edit().putString("server_url", "http://127.0.0.1:1/").commit();
        final InvalidOfferActivity offline = Robolectric.buildActivity(InvalidOfferActivity.class, next).setup().get();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return offline.findViewById(R.id.refresh_layout).isShown();
            }
        });
        // The real server url is restored before the second visit, and the offline instance is
        // simply left behind.
        settings.edit().putString("server_url", server.url()).commit();

        InvalidOfferActivity offers = Robolectric.buildActivity(InvalidOfferActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) offers.findViewById(R.id.offers);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one child row, the single offer whose type was changed above.
                return list.isShown() && list.getChildCount() == 1;
            }
        });
        // The title id comes from com.jalnotia.R, while the description id comes from the app's
        // own R.
        assertEquals("Sky Weather", ((TextView) list.getChildAt(0).findViewById(com.jalnotia.R.id.title)).getText().toString());
        assertEquals("Weather forecast for your city",
                ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());
    }
}
