package com.ixvoro.cash.message.fetch;

import android.content.Context;

/**
 * Data layer for the available rewards list: each fetch answers through the callback.
 */
public interface RewardNewsLoader {
    void fetchRewardNews(Context context, RewardNewsFetcher.RewardNewsFetchCallback callback);
}
