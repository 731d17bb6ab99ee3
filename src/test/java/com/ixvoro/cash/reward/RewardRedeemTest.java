/*
 * Drives the reward detail screen against a backend server that is started for each test. Each
 * test signs up a user, credits coins on the server, opens RewardDetailActivity with a card loaded
 * through RewardUser, types an account and taps Order. It then follows the dialogs that appear.
 * Dialogs are read from Robolectric's latest-dialog record, so each step inspects a dialog before
 * the next one replaces it. Server answers arrive asynchronously, so every check on balance, a
 * started activity or a new dialog comes after a Backend.await poll.
 */
package com.ixvoro.cash.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RewardRedeemTest {
    /**
     * Created in setUp and stopped in tearDown, so each test starts with its own server state.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Pending requests are cancelled before the server stops, so a late callback cannot land
        // in the next test or in a destroyed activity.
        HttpRequest.cancelAll();
        server.stop();
    }

    /** The detail screen as the Reward tab opens it for a card. */
    private RewardDetailActivity open(RewardNewsBean card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class);
        intent.putExtra("reward_bean", card);
        // A fixed 60000 ms countdown extra under the same key the Reward tab fills, as
        // RewardTabTest checks.
        intent.putExtra("reward_discount_countdown", 60000L);
        return Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
    }

    /**
     * Looks a card up by its server id and fails at once when it is missing, rather than handing a
     * null to open().
     */
    private static RewardNewsBean card(java.util.List<RewardNewsBean> cards, int id) {
        for (RewardNewsBean c : cards) {
            if (c.getCard_id() == id) {
                return c;
            }
        }
        throw new AssertionError("no card " + id);
    }

    /** Types the account and taps Order. */
    private static void order(RewardDetailActivity activity, String account) {
        ((EditText) activity.findViewById(R.id.email_address)).setText(account);
        activity.findViewById(R.id.reward_detail_order).performClick();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits until the latest dialog is a showing one of the given layout view, unlike the one before. */
    private static Dialog awaitDialog(final Dialog before, final int viewId) throws Exception {
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = dialog();
                return d != before && d.isShowing() && d.findViewById(viewId) != null;
            }
        });
        // Read again after the wait, because the latest dialog is the one the condition has just
        // matched.
        return dialog();
    }

    @Test
    public void confirmedOrderDeductsThePriceAndOpensTheSuccessScreen() throws Exception {
        String uid = Backend.signUp();
        // The returned value is used as the balance after crediting, which is the base for the
        // final check: card 2 costs 5000, so the balance afterwards must be balance - 5000.
        int balance = server.credit(uid, 6000, "test");
        final RewardDetailActivity activity = open(card(RewardUser.cards().getCards(), 2));

        order(activity, "me@example.com");
        // The confirmation is read right after the tap, with no wait, and shows the card, price
        // and typed account.
        Dialog confirm = dialog();
        assertEquals("Order: Google Play gift card $5", text(confirm, R.id.name));
        assertEquals("Amount: 5000 coins", text(confirm, R.id.price));
        assertEquals("E-mail: me@example.com", text(confirm, R.id.email));
        confirm.findViewById(R.id.submit).performClick();
        // Success shows as a started activity, not a dialog; peek leaves the intent queued so that
        // getNextStartedActivity below can take it.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(RewardPurchaseSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(balance - 5000, RewardUser.balance());
    }

    @Test
    public void accountCheckChangedPriceLowBalanceAndSoldOut() throws Exception {
        String uid = Backend.signUp();
        // Crediting 950 minus the current balance leaves exactly 950 coins, whatever the sign-up
        // bonus was. That amount lies between the stale price of 900 and the real price of 1000.
        server.credit(uid, 950 - RewardUser.balance(), "test");
        RewardsBean cards = RewardUser.cards();
        // The PayPal card as listed before the server raised its price from 900 to 1000 coins.
        RewardNewsBean stale = JsonUtils.fromJson(JsonUtils.toJson(card(cards.getCards(), 1))
                .replace("\"amount\":1000", "\"amount\":900"), RewardNewsBean.class);
        // The JSON round trip changes only the amount, so the screen offers the card at 900 while
        // the server prices it at 1000.
        RewardDetailActivity activity = open(stale);
        EditText account = (EditText) activity.findViewById(R.id.email_address);
        // A PayPal card asks for a PayPal account in the input hint.
        assertEquals("Input a valid PayPal account", account.getHint().toString());

        // "my paypal" is not an e-mail address, so the invalid-address dialog appears instead of a
        // confirmation.
        order(activity, "my paypal");
        assertEquals(activity.getString(R.string.eamil_unvalid), text(dialog(), R.id.tv_desc));

        // The server answers with the new price: the confirmation comes back with it and a tip.
        order(activity, "me@example.com");
        Dialog confirm = dialog();
        // The confirmation still carries the stale price; the server's price only comes back after
        // submit.
        assertEquals("Amount: 900 coins", text(confirm, R.id.price));
        confirm.findViewById(R.id.submit).performClick();
        // The same confirmation dialog is shown again with new contents, so the wait checks
        // visibility rather than a new dialog. The price, the tips view and the screen's amount
        // field are then read from the objects already held.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog().isShowing();
            }
        });
        assertEquals("Amount: 1000 coins", text(confirm, R.id.price));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tips).getVisibility());
        assertEquals("1000", ((TextView) activity.findViewById(R.id.amount)).getText().toString());

        // 950 coins do not pay for 1000.
        confirm.findViewById(R.id.submit).performClick();
        // Waiting for a dialog that is not the confirmation and has a title view tells the
        // insufficient-balance dialog apart from the confirmation being shown again.
        Dialog low = awaitDialog(confirm, R.id.tv_title);
        assertEquals(activity.getString(R.string.balance_insufficient_dialog_title), text(low, R.id.tv_title));

        // Someone took the last discounted card between listing and ordering.
        server.credit(uid, 15050, "test");
        RewardDetailActivity discount = open(card(cards.getDiscount_cards(), 2));
        // Each direct order goes through the app's own request and must return status 1 before the
        // screen places its own order.
        for (int i = 0; i < 3; i++) {
            assertEquals(1, RewardUser.order(2, 4000));
        }
        order(discount, "me@example.com");
        confirm = dialog();
        confirm.findViewById(R.id.submit).performClick();
        Dialog soldOut = awaitDialog(confirm, R.id.tv_desc);
        assertTrue(text(soldOut, R.id.tv_desc).startsWith("The card is sold out."));
        // The sold-out answer also relabels the screen's order button.
        assertEquals("Sold out", ((TextView) discount.findViewById(R.id.reward_detail_order)).getText().toString());
        assertEquals(4000, RewardUser.balance());
    }
}
