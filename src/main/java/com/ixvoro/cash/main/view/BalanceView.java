/*
 * Callback for balance results: four counts on success, or a failure signal.
 */
package com.ixvoro.cash.main.view;

public interface BalanceView {
    void onBalanceChanged(int balance, int couponCount, int extraCount, int increment);
    void onBalanceFailed();
}
