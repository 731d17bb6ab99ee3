/*
 * Caches the last rewards response in prefs under "history_rewards". attachView shows the parsed
 * cache to a RewardsRefreshListener, or, when there is no cache, loads the endpoint keyed "3" once
 * and stores the result. requestRewards refreshes from the same endpoint and tells a
 * RewardsLoadListener whether anything changed. Network work starts after ConfigLoader supplies
 * request items on a ThreadManager async thread. The class handles the first load as a
 * TaskListCallback, and the taskListener field handles refreshes. Each result carries both the
 * reward entries and the product exchange history from one HistoryRewardsBean.
 */
package com.ixvoro.cash.history.model;

import android.content.Context;

import com.ixvoro.cash.bean.HistoryRewardBean;
import com.ixvoro.cash.bean.HistoryRewardsBean;
import com.ixvoro.cash.bean.ProductExchangeHistoryBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.util.ApiEndpoints;
import com.earn.giftbox.R;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class HistoryRewardsRepository implements RewardsRepository, TaskListCallback {

    /**
     * Shared by both paths and overwritten by the latest attachView or requestRewards call.
     */
    private Context mContext;
    private RewardsRefreshListener view;
    private RewardsLoadListener listener;

    @Override
    public void attachView(Context context,RewardsRefreshListener view) {
        this.view = view;
        mContext = context;
        String cached = PrefUtils.getString(mContext,
                "history_rewards");
        // A null, empty or single-space value counts as no cache.
        if (cached != null && !cached.equals("") && !cached.equals(" ")) {
            // Any exception while parsing the cache is printed, nothing is shown and no network
            // load starts.
            try {
                HistoryRewardsBean history = JsonUtils.fromJson(
                        cached, HistoryRewardsBean.class);
                this.view.showRewards(history.getDatas(), history.getProducts());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ThreadManager.postAsync(new Runnable() {
                @Override
                public void run() {
                    // Passing this routes the request items to this class's onTasksLoaded, the
                    // first-load path.
                    ConfigLoader.loadRequestItems(context, HistoryRewardsRepository.this);
                }
            });
        }
    }

    @Override
    public void requestRewards(Context context, RewardsLoadListener listener) {
        this.listener = listener;
        mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                // Passing taskListener instead of this sends the request items to the refresh
                // path.
                ConfigLoader.loadRequestItems(mContext, taskListener);
            }
        });
    }


    // Refreshes the cached rewards; the listener gets the rewards only when the response differs from the cache
    TaskListCallback taskListener = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> list) {
            String cached = PrefUtils.getString(mContext,
                    "history_rewards");
            // With no cache a refresh sends no request and never calls the listener; attachView's
            // first load is what fills the cache.
            if (cached != null && !cached.equals("") && !cached.equals(" ")) {
                String url = ApiEndpoints.getUrl("3");
                HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String response) {
                        try {

                            // Compares raw strings, so any textual difference in the response
                            // counts as a change.
                            if (isChanged(cached, response)) {
                                HistoryRewardsBean history = JsonUtils.fromJson(
                                        response, HistoryRewardsBean.class);
                                // The listener is told before the cache is written, so the next
                                // refresh compares against this response.
                                listener.onRewardsLoaded(true,history.getDatas(), history.getProducts());
                                PrefUtils
                                        .putString(mContext,
                                                "history_rewards",
                                                response);
                            } else {
                                // An unchanged response reports false with both lists null.
                                listener.onRewardsLoaded(false, null, null);
                            }


                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed refresh leaves the cache as it was and reports no rewards to the listener.
                    @Override
                    public void onFailure(String error) {
                        listener.onRewardsLoaded(false, null, null);
                    }
                };
                // The request items supplied by ConfigLoader are passed through to the HTTP call.
                HttpRequest.send(mContext, url, callback, list);
            }
        }
    };

    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> list) {
        String url = ApiEndpoints.getUrl("3");
        HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                try {
                    HistoryRewardsBean history = JsonUtils.fromJson(
                            response, HistoryRewardsBean.class);
                    // Both lists come from the same parsed bean; a JsonSyntaxException skips
                    // showing and caching and is only printed.
                    view.showRewards(history.getDatas(), history.getProducts());
                    PrefUtils
                            .putString(mContext,
                                    "history_rewards",
                                    response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                // The title comes from load_reward_info_fail and the error text is passed through
                // unchanged.
                view.showError(mContext.getString(R.string.load_reward_info_fail), error);
            }
        };
        HttpRequest.send(mContext, url, callback, list);
    }

    private boolean isChanged(String cached, String response) {
        // Example: a cache of " " gives false even for a different response, while a cache of
        // "{x}" with response "{y}" gives true.
        return (cached != null && !cached.equals("") && !cached.equals(" ") && !cached.equals(response));
    }

    public interface RewardsRefreshListener {
        void showRewards(List<HistoryRewardBean> datas, List<ProductExchangeHistoryBean> productList);
        void showError(String title,String exception);
    }

    /**
     * status is true with both lists only when the refresh response differs from the cache.
     */
    public interface RewardsLoadListener {
        void onRewardsLoaded(boolean status, List<HistoryRewardBean> datas, List<ProductExchangeHistoryBean> productList);
    }


}
