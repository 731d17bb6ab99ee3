package com.ixvoro.cash.reward.model;

import android.content.Context;

/**
 * Loads the reward cards and the discount cards; each load answers through its own callback.
 */
public interface DiscountModel {
    void loadRewards(Context context, RewardModel.RewardsCallback callback);

    void loadDiscountCards(Context context, RewardModel.DiscountCallback callback);
}
