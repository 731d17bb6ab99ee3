/*
 * Connects a RewardNewsCallback to a RewardNewsFetcher. loadRewardNews starts the fetch with the
 * presenter as the fetch callback, and the loaded cards or the error text are relayed to the given
 * callback unchanged.
 */
package com.ixvoro.cash.message.presenter;

import android.content.Context;

import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.message.fetch.RewardNewsFetcher;
import com.ixvoro.cash.message.fetch.RewardNewsLoader;
import com.ixvoro.cash.message.view.RewardNewsCallback;

import java.util.List;

public class RewardNewsPresenter implements RewardNewsSource, RewardNewsFetcher.RewardNewsFetchCallback {
    private RewardNewsCallback callback;
    private RewardNewsLoader fetcher;
    public RewardNewsPresenter(RewardNewsCallback callback) {
        this.callback = callback;
        // Each presenter gets its own fetcher here, and the callback is set before any load can
        // start.
        fetcher = new RewardNewsFetcher();
    }

    @Override
    public void loadRewardNews(Context context) {
        fetcher.fetchRewardNews(context, this);
    }

    @Override
    public void onRewardNewsLoaded(List<RewardNewsBean> rewards) {
        callback.onRewardNewsLoaded(rewards);
    }

    @Override
    public void onError(String errorDescription) {
        callback.onError(errorDescription);
    }
}
