/*
 * Fetches the list of inactive offers from the server and hands it to an InvalidOffersCallback.
 * loadInvalidOffers saves the context and callback, then on a background thread asks ConfigLoader
 * for request parameters. ConfigLoader answers through onTasksLoaded, which posts them to endpoint
 * "52" and parses the reply.
 */
package com.ixvoro.cash.reward.model;

import android.content.Context;

import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.bean.InvalidOffersBean;
import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;

import java.util.List;

public class InvalidOffersModel implements InvalidOfferLoader, TaskListCallback {
    private Context mContext;
    private InvalidOffersCallback invalidOffersCallback;

    @Override
    public void loadInvalidOffers(final Context context, InvalidOffersCallback callback) {
        // Both fields are replaced on every call, so if calls overlap, the earlier request's
        // result goes to the latest callback.
        mContext = context;
        invalidOffersCallback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadInvalidOffers(context, InvalidOffersModel.this);
            }
        });
    }

    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> list) {
        HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                // A null response calls neither onOffers nor onError, so the caller receives
                // nothing.
                if (response != null) {
                    // The raw reply is cached and flagged in RewardManager before parsing, so even
                    // a reply that ends in onError is stored.
                    PrefUtils.putString(mContext, "pref_invalid_offers", response);
                    RewardManager.getInstance(ApplicationProxy.getInstance()).setInvalidOffersCached(true);
                    InvalidOffersBean bean = JsonUtils.fromJson(response, InvalidOffersBean.class);
                    // An unparseable or result-less reply passes the raw response text as the
                    // error.
                    if (bean == null || bean.getResult() == null) {
                        invalidOffersCallback.onError(response);
                        return;
                    }
                    // A success status alone is not enough: a null un_active_offers list also goes
                    // to onError, with the server message.
                    if (bean.getResult().getStatus() == JsonStatusType.REQUEST_SUCCESS && bean.getUn_active_offers() != null) {
                        invalidOffersCallback.onOffers(bean.getUn_active_offers());
                    } else {
                        invalidOffersCallback.onError(bean.getResult().getMsg());
                    }
                }
            }

            @Override
            public void onError(String error) {
                invalidOffersCallback.onError(error);
            }
        };
        HttpRequest.post(mContext, ApiEndpoints.getUrl("52"), callback, list);
    }

    public interface InvalidOffersCallback {
        void onOffers(List<WallTaskBean> list);

        void onError(String error);
    }

}
