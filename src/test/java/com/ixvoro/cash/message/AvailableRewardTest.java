/*
 * Robolectric test of AvailableRewardActivity against the local backend. It signs up, opens the
 * screen with the starting balance and waits for the no-data view. It then credits coins on the
 * server and opens a fresh screen to check which reward cards are listed. tearDown cancels pending
 * HTTP requests before it stops the server.
 */
package com.ixvoro.cash.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.reward.RewardUser;
import com.ixvoro.cash.util.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AvailableRewardTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        HttpRequest.cancelAll();
        server.stop();
    }

    /**
     * Builds a new activity through the full setup lifecycle, so each call makes its own load with
     * the balance at that moment.
     */
    private AvailableRewardActivity open() {
        return Robolectric.buildActivity(AvailableRewardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AvailableRewardActivity.class)).setup().get();
    }

    @Test
    public void listsTheCardsTheUserCanRedeemOrNoData() throws Exception {
        String uid = Backend.signUp();
        // Too few coins for any card: "no data".
        final AvailableRewardActivity none = open();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.findViewById(R.id.no_data).isShown();
            }
        });
        // With no card to show, the list itself is GONE rather than just empty.
        assertEquals(View.GONE, none.findViewById(R.id.rewards).getVisibility());

        // With 1000 coins the discounted and the plain PayPal cards can be redeemed.
        server.credit(uid, 1000 - RewardUser.balance(), "test");
        // Opened after crediting 1000 minus the current balance, which puts the balance at exactly
        // 1000 whatever sign-up granted; for example, a balance of 200 gets a credit of 800. A
        // fresh screen is opened so that it loads with the new balance.
        AvailableRewardActivity some = open();
        final RecyclerView list = (RecyclerView) some.findViewById(R.id.rewards);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the list is shown with exactly two child rows, the two cards that
                // 1000 coins can pay for.
                return list.isShown() && list.getChildCount() == 2;
            }
        });
        // Row 0 is the discounted card at 800 coins and row 1 is the plain PayPal card at 1000,
        // both within the 1000-coin balance.
        assertEquals(some.getString(R.string.reward_card_coins, 800),
                ((TextView) list.getChildAt(0).findViewById(R.id.reward_card_amount)).getText().toString());
        assertEquals(some.getString(R.string.reward_card_coins, 1000),
                ((TextView) list.getChildAt(1).findViewById(R.id.reward_card_amount)).getText().toString());
        assertEquals("PayPal", ((TextView) list.getChildAt(1).findViewById(R.id.reward_card_title)).getText().toString());
    }
}
