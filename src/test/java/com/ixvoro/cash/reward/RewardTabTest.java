/*
 * Checks the Reward tab's fragment, and one pressed-state layout, under Robolectric. The server
 * clock is pinned ten seconds before midnight, so the discount countdown has known values. The
 * list test waits for the cards and the notice ticker, reads rows, and opens a card's detail. It
 * then moves the main looper forward to see the discount header switch from opening the event to
 * showing a wait toast. The tint test uses no server data and checks only how ClickedRelative
 * wraps its background when pressed.
 */
package com.ixvoro.cash.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.reward.view.RewardFragment;
import com.ixvoro.cash.util.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RewardTabTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Ten seconds before midnight: the day's discount event ends in 10 s.
        ZoneId zone = ZoneId.systemDefault();
        // The local time and the clock share the system zone, so the fixed instant is 23:59:50 in
        // whatever zone the test runs.
        server.setClock(Clock.fixed(LocalDateTime.of(2024, 3, 1, 23, 59, 50).atZone(zone).toInstant(), zone));
    }

    @After
    public void tearDown() {
        HttpRequest.cancelAll();
        server.stop();
    }

    @Test
    public void rewardTabListsCardsCountsDownAndShowsAnnouncements() throws Exception {
        Backend.signUp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists for the lookups that follow.
        final RewardFragment fragment = RewardFragment.getInstance("");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        final TextView ticker = (TextView) fragment.getView().findViewById(R.id.notice);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows are the discount header plus three cards; the ticker becomes shown
                // only after the announcements have loaded.
                return list.getCount() == 4 && ticker.isShown();
            }
        });
        assertEquals("Sign in 7 days in a row for 100 coins on day 7.", ticker.getText().toString());

        // Row 0 is the discount header; the cards follow with name, price and coin price.
        shadowOf(list).populateItems();
        View paypal = list.getChildAt(1);
        assertEquals("PayPal", ((TextView) paypal.findViewById(R.id.reward_card_title)).getText().toString());
        assertEquals("$1", ((TextView) paypal.findViewById(R.id.reward_card_price)).getText().toString());
        assertEquals(activity.getString(R.string.reward_card_coins, 10000),
                ((TextView) list.getChildAt(3).findViewById(R.id.reward_card_amount)).getText().toString());

        // A tap on a card opens its detail screen with the card and the discount countdown.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a card opens its detail", detail);
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((RewardNewsBean) detail.getSerializableExtra("reward_bean")).getCard_id());
        // The clock is fixed at ten seconds before midnight, so the remaining event time passed to
        // the detail screen is exactly 10000 ms.
        assertEquals(10000, detail.getLongExtra("reward_discount_countdown", 0));

        // The header opens the discount event while it runs, and only a wait message after its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(fragment.mCountDown > 0 && fragment.mCountDown <= 6000);
        // The header is built by the adapter and clicked directly, so its own click listener
        // chooses between the event screen and the toast.
        View header = list.getAdapter().getView(0, null, list);
        header.performClick();
        assertEquals(RewardDiscountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Seven more seconds take the countdown past the 10-second mark, so the same header now
        // only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        header.performClick();
        assertEquals("Please wait for the next discount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pressedLayoutIsTintedWithThePressColour() {
        Context context = RuntimeEnvironment.getApplication();
        ClickedRelative layout = new ClickedRelative(context);
        layout.setBackground(new ColorDrawable(Color.WHITE));
        layout.setPressed(true);
        // When pressed, the background becomes a LayerDrawable whose first layer carries a
        // LightingColorFilter; its multiply colour must equal the press colour resource.
        LightingColorFilter tint = (LightingColorFilter) ((LayerDrawable) layout.getBackground()).getDrawable(0).getColorFilter();
        assertEquals(context.getResources().getColor(R.color.click_effect_press_color), tint.getColorMultiply());
    }
}
