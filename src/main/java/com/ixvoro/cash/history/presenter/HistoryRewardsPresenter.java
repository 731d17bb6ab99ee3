package com.ixvoro.cash.history.presenter;

import android.content.Context;

import com.ixvoro.cash.bean.HistoryRewardBean;
import com.ixvoro.cash.bean.ProductExchangeHistoryBean;
import com.ixvoro.cash.history.model.HistoryRewardsRepository;
import com.ixvoro.cash.history.model.RewardsRepository;
import com.ixvoro.cash.history.view.HistoryRewardsView;

import java.util.List;

/**
 * This class is both the load listener and the refresh listener, so the casts below choose which
 * role the repository receives.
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
        // Neither this method nor this call shows progress, yet onRewardsLoaded and onRewardsError
        // both hide it.
        repository.loadRewards(context, (HistoryRewardsRepository.RewardsLoadListener) this);
    }

    @Override
    public void refreshRewards(Context context) {
        // Progress is shown only here. onRewardsRefreshed never hides it, so it stays until a load
        // callback arrives.
        view.showProgress();
        repository.requestRewards(context, (HistoryRewardsRepository.RewardsRefreshListener) this);
    }

    @Override
    public void onRewardsLoaded(List<HistoryRewardBean> rewards, List<ProductExchangeHistoryBean> exchanges) {
        view.hideProgress();
        view.showRewards(rewards, exchanges);
    }

    @Override
    public void onRewardsError(String status, String message) {
        view.hideProgress();
        view.showError(status, message);
    }

    @Override
    public void onRewardsRefreshed(boolean success, List<HistoryRewardBean> rewards,
                                   List<ProductExchangeHistoryBean> exchanges) {
        // If the refresh fails, both lists on screen and the progress indicator are left
        // unchanged.
        if (success) {
            view.showRewards(rewards, exchanges);
        }
    }
}
