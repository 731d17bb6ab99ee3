/*
 * Callbacks through which a presenter toggles loading, shows reward history together with product
 * exchange history, or reports an error with a status and a message.
 */
package com.ixvoro.cash.history.view;

import com.ixvoro.cash.bean.HistoryRewardBean;
import com.ixvoro.cash.bean.ProductExchangeHistoryBean;

import java.util.List;

public interface HistoryRewardsView {
    void showProgress();

    void showRewards(List<HistoryRewardBean> rewards, List<ProductExchangeHistoryBean> exchanges);

    void hideProgress();

    void showError(String status, String message);
}
