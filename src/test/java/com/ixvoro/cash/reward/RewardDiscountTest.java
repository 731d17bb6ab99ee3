/*
 * Robolectric tests of RewardDiscountActivity, the list of discounted gift cards, with the server
 * clock fixed just before the day's event ends. The first test credits coins and buys the three
 * discounted Google Play cards through RewardUser.order. It then checks the list's prices and
 * stock, the sold-out dialog, the price refresh in RewardDetailActivity, and the countdown after a
 * pause and resume with the clock moved one second. The second test stops the server before the
 * screen opens, so that it reaches the retry panel, and checks the result code set on back.
 */
package com.ixvoro.cash.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RewardDiscountTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Three seconds before midnight: the day's discount event ends in 3 s.
        ZoneId zone = ZoneId.systemDefault();
        // With a fixed clock the server's time does not move, so every countdown below is measured
        // from this instant until setClock is called again.
        server.setClock(Clock.fixed(LocalDateTime.of(2024, 3, 1, 23, 59, 57).atZone(zone).toInstant(), zone));
    }

    @After
    public void tearDown() {
        HttpRequest.cancelAll();
        server.stop();
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null once the latest dialog has stopped showing, so a dismissed dialog is not
        // read as the current one.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString() : null;
    }

    @Test
    public void discountListShowsSoldOutAndEndedDialogs() throws Exception {
        String uid = Backend.signUp();
        // 17000 coins cover three discounted cards at 4000 each (12000) plus one plain card at
        // 5000 bought later, which uses exactly the 17000 credited.
        server.credit(uid, 17000, "test");
        // The three discounted Google Play cards of the day are sold.
        for (int i = 0; i < 3; i++) {
            // Each of the three orders for card 2 at 4000 must report 1.
            assertEquals(1, RewardUser.order(2, 4000));
        }

        ActivityController<RewardDiscountActivity> controller = Robolectric.buildActivity(RewardDiscountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardDiscountActivity.class)).setup();
        RewardDiscountActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getCount comes from the adapter; child views exist only after populateItems
                // below.
                return list.getCount() == 3;
            }
        });
        shadowOf(list).populateItems();
        // Row 1 shows the discounted price of 800 next to the original 1000, and row 2 shows 0 of
        // 3 left after the three purchases.
        View paypal = list.getChildAt(1);
        assertEquals(activity.getString(R.string.reward_card_coins, 800),
                ((TextView) paypal.findViewById(R.id.reward_card_amount)).getText().toString());
        assertEquals(activity.getString(R.string.reward_card_coins, 1000),
                ((TextView) paypal.findViewById(R.id.reward_card_original)).getText().toString());
        assertEquals(activity.getString(R.string.giftcard_left, 0, 3),
                ((TextView) list.getChildAt(2).findViewById(R.id.reward_card_left)).getText().toString());

        // A sold-out card asks whether to redeem it at the full price; OK opens it for a price refresh.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // performItemClick is given the row view, its position, and an id equal to the position.
        assertEquals("The Google Play Gift Card in discount has been sold out.Do you still want to redeem it?", dialogText());
        // The dialog's OK button has the id rating_us.
        ShadowDialog.getLatestDialog().findViewById(R.id.rating_us).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, ((RewardNewsBean) detail.getSerializableExtra("reward_bean")).getCard_id());
        // Card id 2 matches the sold-out card ordered above, and the refresh flag is 1 here
        // against 0 for a card still in stock below.
        assertEquals(1, detail.getIntExtra("reward_discount_refresh", 0));
        // The refreshed detail takes the plain card's price, and an order at that price goes through.
        final TextView price = (TextView) Robolectric.buildActivity(RewardDetailActivity.class, detail).setup().get()
                .findViewById(R.id.amount);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 5000 is the plain card's price, and the order below uses it: 12000 already spent
                // plus 5000 makes the whole 17000 credited.
                return price.getText().toString().equals("5000");
            }
        });
        assertEquals(1, RewardUser.order(2, 5000));

        // A card still in stock opens directly while the event runs.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The default of -1 tells a missing extra apart from the 0 put for a card still in stock.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("reward_discount_refresh", -1));
        // Back from the detail screen a second later, the list reloads and the countdown runs again.
        ZoneId zone = ZoneId.systemDefault();
        server.setClock(Clock.fixed(LocalDateTime.of(2024, 3, 1, 23, 59, 58).atZone(zone).toInstant(), zone));
        // Pausing and then resuming stands for coming back from the detail screen, and the reload
        // reads the clock that was just moved.
        controller.pause().resume();
        final TextView countdown = (TextView) activity.findViewById(R.id.tv_countdown);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // TimeFormatter.format(2000) is the text for 2000 ms left, the two seconds from
                // the new fixed time to midnight.
                return countdown.getText().toString().equals(TimeFormatter.format(2000));
            }
        });

        // Once the countdown has run out, every card brings the "event is over" dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Idling three seconds runs the countdown past its two remaining seconds while the server
        // clock is not moved. The trailing space is part of the expected text.
        assertEquals("The event is over ", countdown.getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("The event is over.Do you want to redeem it with the original price?", dialogText());
    }

    @Test
    public void failedFirstLoadOffersRetryAndBackReportsClosed() throws Exception {
        // Stopping the server before the screen exists makes its first load fail, which brings up
        // the retry panel.
        server.stop();
        RewardDiscountActivity activity = Robolectric.buildActivity(RewardDiscountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardDiscountActivity.class)).setup().get();
        final View retry = activity.findViewById(R.id.refresh_layout);
        Backend.await(() -> retry.getVisibility() == View.VISIBLE);
        // The system back button closes the screen with the result that makes the Reward tab reload.
        activity.onBackPressed();
        assertEquals(CommonConstants.RESULT_DISCOUNT_CLOSED, shadowOf(activity).getResultCode());
    }
}
