/*
 * Contract for reward history loading: attachView shows the first rewards, and requestRewards
 * refreshes them.
 */
package com.ixvoro.cash.history.model;

import android.content.Context;

public interface RewardsRepository {

    void requestRewards(Context context,HistoryRewardsRepository.RewardsLoadListener listener);
    void attachView(Context context,HistoryRewardsRepository.RewardsRefreshListener view);

}
