/*
 * Loads reward cards, discount cards and the user's balance from the server, each through the same
 * chain. A load method saves the context and callback, a background task asks ConfigLoader for
 * request parameters, and the matching TaskListCallback posts them and parses the reply. Rewards
 * and discounts both post to endpoint "1" and parse the same JSON shape into a RewardsBean,
 * differing only in which callback receives it. The balance posts to endpoint "13", and each reply
 * goes to the callback saved by the latest matching load call.
 */
package com.ixvoro.cash.reward.model;

import android.content.Context;

import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.bean.UserBalance;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardModel implements DiscountModel {
    private RewardsCallback rewardsCallback;
    private Context mContext;
    /**
     * Static, unlike rewardsCallback and mContext: a discount or balance load on any instance
     * replaces the callback for every instance.
     */
    private static DiscountCallback discountCallback;
    private static BalanceCallback balanceCallback;
    /**
     * Handles replies for loadRewards. mContext is read only when the parameters arrive, so a
     * later load on this instance can change which context the post uses.
     */
    TaskListCallback rewardsTask = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestList) {
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((String) response);
                }

                public void handleSuccess(String response) {
                    // A null response produces no callback at all, unlike the balance path, which
                    // reports failure.
                    if (response != null) {
                        RewardsBean bean = new RewardsBean();
                        try {
                            JSONObject rewardsResult = new JSONObject(response);
                            // Missing keys leave their fields unset. A JSONException stops
                            // parsing, but the partly filled bean is still delivered to onRewards,
                            // not onError.
                            if (rewardsResult.has("cards")) {
                                bean.setCards(JsonUtils.<List<RewardNewsBean>>fromJson(rewardsResult.optJSONArray("cards").toString(), new TypeToken<List<RewardNewsBean>>() {
                                }.getType()));
                            }
                            if (rewardsResult.has("discount_cards")) {
                                bean.setDiscount_cards(JsonUtils.<List<RewardNewsBean>>fromJson(rewardsResult.optJSONArray("discount_cards").toString(), new TypeToken<List<RewardNewsBean>>() {
                                }.getType()));
                            }
                            if (rewardsResult.has("remain_time")) {
                                // optLong yields 0 when the value is not a number.
                                bean.setRemain_time(rewardsResult.optLong("remain_time"));
                            }
                            if (rewardsResult.has("discount_banner")) {
                                bean.setDiscount_banner(rewardsResult.optString("discount_banner"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The null check lets loadRewards be called with a null callback without a
                        // crash.
                        if (rewardsCallback != null) {
                            rewardsCallback.onRewards(bean);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    if (rewardsCallback != null) {
                        rewardsCallback.onError(error);
                    }
                }
            };
            HttpRequest.post(mContext, ApiEndpoints.getUrl("1"), callback, requestList);
        }
    };

    /**
     * Same parsing as rewardsTask, but results go to the static discountCallback.
     */
    TaskListCallback discountTask = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestList) {
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((String) response);
                }

                public void handleSuccess(String response) {
                    if (response != null) {
                        RewardsBean bean = new RewardsBean();
                        try {
                            JSONObject rewardsResult = new JSONObject(response);
                            if (rewardsResult.has("cards")) {
                                bean.setCards(JsonUtils.<List<RewardNewsBean>>fromJson(rewardsResult.optJSONArray("cards").toString(), new TypeToken<List<RewardNewsBean>>() {
                                }.getType()));
                            }
                            if (rewardsResult.has("discount_cards")) {
                                bean.setDiscount_cards(JsonUtils.<List<RewardNewsBean>>fromJson(rewardsResult.optJSONArray("discount_cards").toString(), new TypeToken<List<RewardNewsBean>>() {
                                }.getType()));
                            }
                            if (rewardsResult.has("remain_time")) {
                                bean.setRemain_time(rewardsResult.optLong("remain_time"));
                            }
                            if (rewardsResult.has("discount_banner")) {
                                bean.setDiscount_banner(rewardsResult.optString("discount_banner"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // As in rewardsTask, a bean that failed to parse partway through is still
                        // reported as discounts.
                        if (discountCallback != null) {
                            discountCallback.onDiscounts(bean);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    if (discountCallback != null) {
                        discountCallback.onError(error);
                    }
                }
            };
            HttpRequest.post(mContext, ApiEndpoints.getUrl("1"), callback, requestList);
        }
    };

    /**
     * Handles replies for loadBalance and reports through the static balanceCallback.
     */
    TaskListCallback balanceTask = new TaskListCallback() {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestList) {
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((String) response);
                }

                public void handleSuccess(String response) {
                    if (response != null) {
                        // Logs the full raw reply before parsing.
                        Logger.log("wss", "RewardModel_Banlance_response = " + response);

                        UserBalance balance = JsonUtils.fromJson(response, UserBalance.class);
                        // Only a present result with success status counts; a missing result or
                        // any other status calls onFailure.
                        if (balance.getResult() != null
                                && balance.getResult().getStatus() == JsonStatusType.REQUEST_SUCCESS) {
                            if (balanceCallback != null) {
                                // The argument order maps balance, total_balance and
                                // frozen_balance onto the interface parameters balance_available,
                                // balance_total and balance_frozen.
                                balanceCallback.onBalance(balance.getBalance(), balance.getTotal_balance(), balance.getFrozen_balance());
                            }
                        } else {
                            if (balanceCallback != null) {
                                balanceCallback.onFailure();
                            }
                        }
                    } else {
                        // A null reply is reported as a failure here.
                        if (balanceCallback != null) {
                            balanceCallback.onFailure();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // The error text is dropped because BalanceCallback has no parameter for it.
                    if (balanceCallback != null) {
                        balanceCallback.onFailure();
                    }
                }
            };
            HttpRequest.post(mContext, ApiEndpoints.getUrl("13"), callback, requestList);
        }
    };

    /**
     * Replaces the shared discount callback before any work starts; the request itself runs in a
     * ThreadManager background task.
     */
    public void loadDiscountCards(final Context context, DiscountCallback callback) {
        mContext = context;
        discountCallback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadTasks(context, discountTask);
            }
        });
    }

    /**
     * Unlike the discount and balance loads, this callback is per instance, so two RewardModel
     * objects can load rewards without replacing each other's listener.
     */
    @Override
    public void loadRewards(final Context context, RewardsCallback callback) {
        mContext = context;
        rewardsCallback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadTasks(context, rewardsTask);
            }
        });
    }

    /**
     * Waits one second on the background thread before requesting parameters; an interrupt ends
     * the wait early and the load still goes ahead.
     */
    public void loadBalance(final Context context, BalanceCallback callback) {
        mContext = context;
        balanceCallback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ConfigLoader.loadTasks(context, balanceTask);
            }
        });
    }

    /**
     * Receives the parsed reward lists, or the error text from the HTTP layer.
     */
    public interface RewardsCallback {
        void onRewards(RewardsBean bean);

        void onError(String error);
    }

    /**
     * Receives the same RewardsBean shape as RewardsCallback, filled from the discount request.
     */
    public interface DiscountCallback {
        void onDiscounts(RewardsBean beans);

        void onError(String error);
    }

    /**
     * onBalance receives three int amounts; onFailure covers a null reply, a failed request and a
     * non-success status.
     */
    public interface BalanceCallback {
        void onBalance(int balance_available, int balance_total, int balance_frozen);

        void onFailure();
    }
}
