package com.ixvoro.cash.history.presenter;

import android.content.Context;

import com.ixvoro.cash.bean.HistoryRewardBean;
import com.ixvoro.cash.bean.ProductExchangeHistoryBean;
import com.ixvoro.cash.history.model.HistoryRewardsRepository;
import com.ixvoro.cash.history.model.RewardsRepository;
import com.ixvoro.cash.history.view.HistoryRewardsView;

import java.util.List;

/**
 * This class is both the load listener and the refresh listener of its repository.
 */
public class HistoryRewardsPresenter implements
        HistoryRewardsRepository.RewardsLoadListener,
        HistoryRewardsRepository.RewardsRefreshListener,
        RewardsPresenter {

    private HistoryRewardsView view;
    private RewardsRepository repository;

    public HistoryRewardsPresenter(HistoryRewardsView view) {
        this.view = view;
        this.repository = new HistoryRewardsRepository();
    }

    @Override
    public void fetchRewards(Context context) {
        // Neither this method nor this call shows progress, yet showRewards and showError
        // both hide it.
        repository.attachView(context, this);
    }

    @Override
    public void refreshRewards(Context context) {
        // Progress is shown only here, and onRewardsLoaded hides it once the refresh has answered.
        view.showProgress();
        repository.requestRewards(context, this);
    }

    @Override
    public void showRewards(List<HistoryRewardBean> rewards, List<ProductExchangeHistoryBean> exchanges) {
        view.hideProgress();
        view.showRewards(rewards, exchanges);
    }

    @Override
    public void showError(String status, String message) {
        view.hideProgress();
        view.showError(status, message);
    }

    @Override
    public void onRewardsLoaded(boolean success, List<HistoryRewardBean> rewards,
                                   List<ProductExchangeHistoryBean> exchanges) {
        // A failed or unchanged refresh leaves both lists on screen as they were.
        view.hideProgress();
        if (success) {
            view.showRewards(rewards, exchanges);
        }
    }
}
