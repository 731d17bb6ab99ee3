/*
 * Receives the outcome of a reward-card load, either the cards from the response or an error text.
 */
package com.ixvoro.cash.message.view;

import com.ixvoro.cash.bean.RewardNewsBean;

import java.util.List;

public interface RewardNewsCallback {
    public void onRewardNewsLoaded(List<RewardNewsBean> rewards);
    public void onError(String error);
}
