/*
 * Implements OffersRepository with two paths to the endpoint keyed "37". The class is itself the
 * TaskListCallback for the first load, which goes to an OffersRefreshListener. The taskListener
 * field is a separate callback for refreshes, which go to an OffersLoadListener. The fields
 * mContext, view and listener are shared state set by attachView and requestOffers and read later
 * by the network callbacks, so the matching method must run before its callback fires.
 */
package com.ixvoro.cash.history.model;

import android.content.Context;

import com.ixvoro.cash.bean.HistoryOfferBean;
import com.ixvoro.cash.bean.HistoryOffersBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * The last raw offers response is cached in prefs under "history_offers". attachView shows that
 * cache or loads it once. requestOffers refreshes it and passes on only changed offers. Network
 * calls run after ConfigLoader supplies request items on a ThreadManager async thread.
 */
public class HistoryOffersRepository implements OffersRepository,TaskListCallback {

    /**
     * Overwritten by each attachView or requestOffers call; the callbacks read whatever value is
     * current when they run.
     */
    private Context mContext;

    private OffersRefreshListener view;
    private OffersLoadListener listener;

    @Override
    public void attachView(Context context,OffersRefreshListener view) {
        this.view = view;
        mContext = context;

        String cached = PrefUtils.getString(mContext,
                "history_offers");
        // A null, empty or single-space value counts as no cache.
        if (cached != null && !cached.equals("") && !cached.equals(" ")) {
            HistoryOffersBean history = JsonUtils.fromJson(cached,
                    HistoryOffersBean.class);
            // The cached JSON is parsed and shown on the calling thread without any network
            // request.
            this.view.showOffers(history.getDatas());
        }else {
            ThreadManager.postAsync(new Runnable() {
                @Override
                public void run() {
                    // Passing this routes the request items to this class's onTasksLoaded, the
                    // first-load path.
                    ConfigLoader.loadRequestItems(context,HistoryOffersRepository.this);
                }
            });
        }
    }

    @Override
    public void requestOffers(Context context, OffersLoadListener listener) {
        this.listener = listener;
        mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                // Passing taskListener instead of this sends the request items to the refresh
                // path.
                ConfigLoader.loadRequestItems(mContext,taskListener);
            }
        });
    }

    // Refreshes the cached offers; the listener gets the offers only when the response differs from the cache
    TaskListCallback taskListener = new TaskListCallback() {
    @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> list) {

        String cached = PrefUtils.getString(mContext,
                "history_offers");
        // With no cache a refresh sends no request and never calls the listener; attachView's
        // first load is what fills the cache.
        if (cached != null && !cached.equals("") && !cached.equals(" ")) {
            String url = ApiEndpoints.getUrl("37");
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((String) result);
                }

                public void handleResponse(String response) {
                    Logger.log("wss", "history_offer_response = " + response);
                    try {
                        // Compares raw strings, so any textual difference counts as a change, even
                        // a reordering of the same JSON fields.
                        if (isChanged(cached,response)) {
                            HistoryOffersBean history = JsonUtils.fromJson(response,
                                    HistoryOffersBean.class);
                            listener.onOffersLoaded(true,history.getDatas());
                            // The cache is written after the listener is told, so the next refresh
                            // compares against this response.
                            PrefUtils.putString(mContext,
                                    "history_offers",
                                    response);
                        } else {
                            listener.onOffersLoaded(false, null);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // A failed refresh leaves the cache as it was and reports no offers to the listener.
                @Override
                public void onFailure(String error) {
                    listener.onOffersLoaded(false, null);
                }
            };
            // The request items supplied by ConfigLoader are passed through to the HTTP call.
            HttpRequest.send(mContext, url, callback,list);
        }
    }

    };


    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> list) {
        String url = ApiEndpoints.getUrl("37");
        HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                try {
                    HistoryOffersBean history = JsonUtils.fromJson(response,
                            HistoryOffersBean.class);
                    // The view is shown before caching; a JsonSyntaxException skips both and is
                    // only printed.
                    view.showOffers(history.getDatas());
                    PrefUtils.putString(mContext,
                            "history_offers",
                            response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // The title comes from load_offer_info_fail and the error text is passed through
                // unchanged.
                view.showError(mContext.getString(R.string.load_offer_info_fail),error);
            }
        };
        HttpRequest.send(mContext, url, callback,list);
    }

    private boolean isChanged(String cached, String response) {
        // Example: with cache "{a}", a response "{a}" gives false and "{b}" gives true; a null
        // cache always gives false.
        return (cached != null && !cached.equals(response));
    }

    /**
     * Receives the results of the first load made by attachView.
     */
    public interface OffersRefreshListener {
        void showOffers(List<HistoryOfferBean> datas);
        void showError(String title,String exception);
    }
    /**
     * status is true with a list only when the refresh response differs from the cache; otherwise
     * it is false with a null list.
     */
    public interface  OffersLoadListener{
        void onOffersLoaded(boolean status,List<HistoryOfferBean> datas);
    }


}
