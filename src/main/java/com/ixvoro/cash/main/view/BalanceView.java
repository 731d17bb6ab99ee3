package com.ixvoro.cash.main.view;

/**
 * Gets balance results from BalanceLoaderImpl; the four ints arrive in the order declared here.
 */
public interface BalanceView {
    void onBalanceChanged(int balance, int giftCurrency, int real_giftcard, int giftcard);
    void onBalanceFailed();
}
