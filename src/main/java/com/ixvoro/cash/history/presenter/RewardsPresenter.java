/*
 * Entry points a screen uses for a first rewards load and for later refreshes.
 */
package com.ixvoro.cash.history.presenter;

import android.content.Context;

public interface RewardsPresenter {
    void fetchRewards(Context context);
    void refreshRewards(Context context);
}
