/*
 * Tests the history screen against a local backend. setUp starts the server, requests an account
 * through RewardManager and waits for its callback. That callback and every order callback append
 * to the shared answers list, so await(n) waits by counting entries. The test places orders,
 * settles some on the server and opens the activity. It then reads each tab's rows by binding the
 * tab's adapter directly, drops and restores connectivity, and checks that both tabs reload.
 */
package com.ixvoro.cash.history;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.earn.giftbox.R;
import com.ixvoro.cash.Backend;
import com.ixvoro.cash.reward.bean.BalanceResultBean;
import com.ixvoro.cash.history.widget.HistoryActivity;
import com.ixvoro.cash.history.widget.HistoryOffersFragment;
import com.ixvoro.cash.history.widget.HistoryRewardsFragment;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.reward.dialog.RewardDialogHelper;
import com.ixvoro.cash.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private BackendServer server;
    private Application app;
    /**
     * Holds one entry per finished request, in arrival order: a Boolean from the account callback,
     * then a BalanceResultBean or an error String per order. Only its size is read.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        RewardManager.getInstance(app).requestAccount(new RewardManager.AccountCallback() {
            @Override
            public void onResult(boolean ok, int status, int balance, com.ixvoro.cash.bean.AppUpdateTipBean tip) {
                answers.add(ok);
            }
        });
        // The account must exist before a test reads giftbox_uid or places an order, so setUp
        // waits for the first answer.
        await(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until at least n answers have arrived. n counts from setUp, so the account answer is
     * the first.
     */
    private void await(final int n) throws Exception {
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= n;
            }
        });
    }

    /** Redeems a card through the app's own order request. */
    private void order(int cardId, int price) throws Exception {
        // Success and failure each add exactly one answer, so the wait below ends either way;
        // which outcome came back is not checked here.
        RewardDialogHelper.getInstance().fetchRewards(app, cardId, "me@example.com", price, null,
                new RewardDialogHelper.RewardFetchCallback() {
                    @Override
                    public void onReward(BalanceResultBean bean) {
                        answers.add(bean);
                    }

                    @Override
                    public void onError(String error) {
                        answers.add(error);
                    }
                });
        // Waits for this request only: the size before the call plus one. After setUp the first
        // order waits for 2 and the third waits for 4.
        await(answers.size() + 1);
    }

    /** The tab's list as rows bound by its own adapter, waiting until the server's answer fills it. */
    private static List<View> rows(final Fragment tab, final int count) throws Exception {
        // Both tabs use the same list id, so the fragment passed in decides which list is found.
        // Its view must already exist.
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rv_offers);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count rather than at least, so a cached list of another
                // length keeps the poll going until the server's answer replaces it.
                return list.getAdapter().getItemCount() == count;
            }
        });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows are created and bound straight from the adapter instead of read from the
            // laid-out list, so every position is available whether or not it would be on screen.
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(h, i);
            rows.add(h.itemView);
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListOrdersWithTheirStatesAndCoinMovesWithTheirTotal() throws Exception {
        // The uid written by the sign-up in setUp, used to credit and settle on the server as this
        // user.
        String uid = PrefUtils.getString(app, "giftbox_uid");
        // A visit before any order: the empty answer is kept and shown first on the next visit.
        Robolectric.buildActivity(HistoryActivity.class, new Intent(app, HistoryActivity.class)).setup();
        // Waits until the first visit has cached its (empty) rewards answer, so that cache exists
        // before any order is placed.
        Backend.await(() -> !android.text.TextUtils.isEmpty(PrefUtils.getString(app, "history_rewards")));
        // The balance starts at the 500 novice coins; 7000 more cover the three orders (1000 +
        // 1000 + 5000), leaving 500.
        server.credit(uid, 7000, "Offer completed");
        order(1, 1000);
        order(1, 1000);
        order(2, 5000);
        // Orders are indexed in the order they were placed: index 0 succeeds, index 1 fails, index
        // 2 stays pending.
        server.settleOrder(uid, 0, true);
        server.settleOrder(uid, 1, false);

        // Opened as the drawer's history item does.
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, new Intent(app, HistoryActivity.class)).setup().get();
        // The pager holds both tabs as fragments, so each is found by its type.
        Fragment rewardsTab = null;
        Fragment coinsTab = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryRewardsFragment) {
                rewardsTab = f;
            } else if (f instanceof HistoryOffersFragment) {
                coinsTab = f;
            }
        }

        // The newest order comes first: row 0 is the pending $5 order, row 1 the failed one, row 2
        // the first, settled order.
        List<View> orders = rows(rewardsTab, 3);
        assertEquals("Verifying", text(orders.get(0), R.id.status_info));
        assertEquals("$5", text(orders.get(0), R.id.price));
        assertEquals("Failed", text(orders.get(1), R.id.status_info));
        assertEquals(View.VISIBLE, orders.get(1).findViewById(R.id.iv_fail).getVisibility());
        assertEquals("Succeeded", text(orders.get(2), R.id.status_info));
        // $7 is 1 + 1 + 5, so the failed order still counts toward the total.
        assertEquals("$7", text(rewardsTab.getView(), R.id.total));
        assertEquals(View.VISIBLE, rewardsTab.getView().findViewById(R.id.rv_offers).getVisibility());
        assertEquals(View.GONE, rewardsTab.getView().findViewById(R.id.tv_no_data).getVisibility());

        // Coins: novice bonus, the credit, three redemptions and the refund of the failed one.
        List<View> coins = rows(coinsTab, 6);
        // Newest first again: row 0 is the +1000 refund, row 1 the -5000 order and row 5 the
        // novice +500. The total is 500 + 7000 - 7000 + 1000 = 1500.
        assertEquals("+1000", text(coins.get(0), R.id.price));
        assertEquals("-5000", text(coins.get(1), R.id.price));
        assertEquals("+500", text(coins.get(5), R.id.price));
        assertEquals("1500", text(coinsTab.getView(), R.id.total));

        a.findViewById(R.id.rb_offers).performClick();
        // Tapping the offers button moves the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.history_pager)).getCurrentItem());

        // The network drops and returns: both tabs refresh, show the new answers and hide their loading views.
        server.settleOrder(uid, 2, true);
        server.credit(uid, 100, "Offer completed");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // The disconnect and the reconnect are sent as two broadcasts with a wait between them, so
        // the app sees the network go and come back.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> true);
        shadowOf(cm).setActiveNetworkInfo(on);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final View rewardsLoading = rewardsTab.getView().findViewById(R.id.loading);
        final View coinsLoading = coinsTab.getView().findViewById(R.id.loading);
        // Both loading views must be gone before the lists are read, or the old answers could
        // still be showing.
        Backend.await(() -> rewardsLoading.getVisibility() == View.GONE && coinsLoading.getVisibility() == View.GONE);
        // Settling index 2 turns the newest row to Succeeded, and the extra 100 coins make 1500 +
        // 100 = 1600.
        assertEquals("Succeeded", text(rows(rewardsTab, 3).get(0), R.id.status_info));
        assertEquals("1600", text(coinsTab.getView(), R.id.total));
    }
}
