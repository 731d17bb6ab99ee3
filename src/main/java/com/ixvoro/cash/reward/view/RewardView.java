/*
 * Callbacks for delivering a loaded reward list, an error message, and the start and end of
 * loading to a screen.
 */
package com.ixvoro.cash.reward.view;

import com.ixvoro.cash.bean.RewardsBean;

public interface RewardView {
    void showRewards(RewardsBean rewardDatas);

    void showError(String errorMsg);

    void showLoading();

    void hideLoading();
}
