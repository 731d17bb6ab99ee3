/*
 * Loads the balance through the RewardManager singleton and hands the result to the BalanceView
 * given at construction. On success the four values pass through notifyBalance unchanged. On
 * failure an error line is logged and the view's onBalanceFailed is called.
 */
package com.ixvoro.cash.main.balance;

import android.content.Context;

import com.ixvoro.cash.main.view.BalanceView;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.util.Logger;

public class BalanceLoaderImpl implements BalanceLoader {

    private BalanceView viewCallback;

    public BalanceLoaderImpl(BalanceView viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void notifyBalance(int balance, int couponCount, int extraCount, int increment) {
        viewCallback.onBalanceChanged(balance, couponCount, extraCount, increment);
    }

    @Override
    public void loadBalance(Context context) {
        // The context only picks the RewardManager instance; results come back only through this
        // callback, never as a return value.
        RewardManager.getInstance(context).loadCurrency(new RewardManager.BalanceCallback() {
            @Override
            public void onBalanceCurrency(int balance, int couponCount, int extraCount, int increment) {
                notifyBalance(balance, couponCount, extraCount, increment);
            }

            @Override
            public void onCurrencyFailure() {
                Logger.log("wss", "balance_obtain_error:");
                viewCallback.onBalanceFailed();
            }
        });
    }
}
