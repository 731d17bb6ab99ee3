package com.ixvoro.cash.reward.view;

import com.ixvoro.cash.bean.RewardsBean;

/**
 * Callbacks through which the reward presenter delivers the discount cards and loading state.
 */
public interface IDiscountView {
    void showLoading();

    void hideLoading();

    void showDiscountCard(RewardsBean rewardsBean);

    void showDiscountError(String reason);
}
