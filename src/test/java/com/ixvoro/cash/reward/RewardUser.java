/*
 * Turns three asynchronous app calls into blocking test helpers: loading the card list, loading
 * the balance and placing an order. Each helper registers a callback that writes into a one-slot
 * holder, polls Backend.await until the holder changes, and returns what was written. Callers need
 * a running server and a signed-up user so that an answer arrives.
 */
package com.ixvoro.cash.reward;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.reward.bean.BalanceResultBean;
import com.ixvoro.cash.reward.dialog.RewardDialogHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The user's cards, balance and orders, loaded and placed through the app's own classes. */
public final class RewardUser {
    private RewardUser() {
    }

    /** The server's card list, loaded as the Reward tab loads it. */
    static RewardsBean cards() throws Exception {
        // A one-element array lets the anonymous callback hand its result to the enclosing method
        // after the wait.
        final RewardsBean[] out = new RewardsBean[1];
        RewardManager.getInstance(RuntimeEnvironment.getApplication()).loadRewards(new RewardManager.RewardsCallback() {
            @Override
            public void onRewards(RewardsBean bean) {
                out[0] = bean;
            }
        });
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
        return out[0];
    }

    /** The user's balance as the app loads it from the server. */
    public static int balance() throws Exception {
        // -1 marks "not loaded yet"; any real balance is zero or more, so the wait ends on the
        // first answer. A failure callback leaves -1 in place and the wait keeps polling.
        final int[] out = {-1};
        RewardManager.getInstance(RuntimeEnvironment.getApplication()).loadCurrency(new RewardManager.BalanceCallback() {
            @Override
            public void onBalanceCurrency(int balance, int coupons, int extra, int increment) {
                out[0] = balance;
            }

            @Override
            public void onCurrencyFailure() {
            }
        });
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] >= 0;
            }
        });
        return out[0];
    }

    /** Orders a card as RewardDetailActivity does and returns the server's status. */
    static int order(int cardId, int price) throws Exception {
        final List<Integer> status = new ArrayList<>();
        // The account is fixed here; only the card id and the price change between calls.
        RewardDialogHelper.getInstance().fetchRewards(RuntimeEnvironment.getApplication(), cardId, "me@example.com", price, null,
                new RewardDialogHelper.RewardFetchCallback() {
                    @Override
                    public void onReward(BalanceResultBean bean) {
                        status.add(bean.getStatus());
                    }

                    @Override
                    public void onError(String error) {
                        // An error is recorded as status 0, which callers can tell apart from the
                        // server's status 1 for a placed order.
                        status.add(0);
                    }
                });
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !status.isEmpty();
            }
        });
        // Only the first recorded answer is returned.
        return status.get(0);
    }
}
