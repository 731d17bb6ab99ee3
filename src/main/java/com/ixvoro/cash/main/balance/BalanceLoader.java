/*
 * Contract for starting a balance load that needs an Android context.
 */
package com.ixvoro.cash.main.balance;

import android.content.Context;

public interface BalanceLoader {
    void loadBalance(Context context);
}
