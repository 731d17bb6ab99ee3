/*
 * Process-wide singleton that keeps the last balance and total in memory; getInstance creates it
 * lazily under the class lock. The Context overloads for the balance store the value and then
 * broadcast. The total setters only store.
 */
package com.ixvoro.cash.util;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the latest balance and total. The Context-taking setters also tell the main screen to
 * reload the balance (broadcast ACTION_UPDATE_CURRENCY).
 */
public class ActivationManager {
    public static final String ACTION_UPDATE_CURRENCY = "com.ixvoro.cash.update.currency";

    private static ActivationManager instance;

    private int balance;
    private int total;

    protected ActivationManager() {
    }

    public static synchronized ActivationManager getInstance() {
        if (instance == null) {
            instance = new ActivationManager();
        }
        return instance;
    }

    public void updateBalance(int balance) {
        this.balance = balance;
    }

    public void updateBalance(Context ctx, int balance) {
        updateBalance(balance);
        // setPackage limits delivery to receivers in this app's own package.
        ctx.sendBroadcast(new Intent(ACTION_UPDATE_CURRENCY).setPackage(ctx.getPackageName()));
    }

    /**
     * setBalance and update are other names for updateBalance(ctx, balance); setCoins and
     * updateTotal likewise just call setTotal.
     */
    public void setBalance(Context ctx, int balance) { updateBalance(ctx, balance); }

    public void update(Context ctx, int balance) { updateBalance(ctx, balance); }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCoins(int total) { setTotal(total); }

    public void updateTotal(int total) { setTotal(total); }
}
