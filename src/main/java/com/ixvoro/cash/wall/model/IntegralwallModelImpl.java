/*
 * Loads the offer wall and sends two kinds of campaign activation over HTTP. Each public method
 * posts a Runnable to ThreadManager. The Runnable asks ConfigLoader for request parameters and
 * hands it one of the three TaskListCallback fields. That callback sends the request to a URL from
 * ApiEndpoints and handles the reply. Wall results go to the IntegralWallCallback stored by
 * loadWall, while activation replies are only logged and passed to ActivationManager.
 */
package com.ixvoro.cash.wall.model;

import android.content.Context;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.wall.bean.WallInfoBean;

import java.util.List;

public class IntegralwallModelImpl implements IntegralWallModel
{
    private Context mContext;
    /**
     * Each loadWall call sets this, and it is read only when a reply arrives. If loadWall runs
     * again before an earlier reply comes back, that earlier reply also goes to the newer
     * callback.
     */
    private IntegralWallCallback callback;

    public IntegralwallModelImpl(Context context)
    {
        this.mContext = context;
    }

    @Override
    public void loadWall(final Context context, IntegralWallCallback callback)
    {
        this.callback = callback;
        ThreadManager.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                StatisticsReporter.reportEventWithCode2(mContext, "1957");
                // ConfigLoader gets the context passed to this method, but the HTTP request is
                // sent with mContext from the constructor.
                ConfigLoader.loadWallParams(context, wallTaskCallback);
            }
        });
    }

    @Override
    public void activateIntegral(final Context context, final int campId)
    {
        ThreadManager.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                ConfigLoader.loadCampParams(context, campId, activateIntegralCallback);
            }
        });
    }

    @Override
    public void activateReconnect(final Context context, final int campId)
    {
        ThreadManager.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                ConfigLoader.loadCampParams(context, campId, activateReconnectCallback);
            }
        });
    }

    TaskListCallback wallTaskCallback = new TaskListCallback()
    {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requests)
        {
            String url = ApiEndpoints.getUrl("38");
            HttpRequest.ApiCallback apiCallback = new HttpRequest.ApiCallback()
            {
                @Override
                public void onSuccess(Object result)
                {
                    handleResponse((String) result);
                }

                public void handleResponse(String response)
                {
                    try
                    {
                        Logger.log("wall", "wall_response = " + response);

                        WallInfoBean allInfoBean = JsonUtils.fromJson(response, WallInfoBean.class);
                        // A reply that parses but has a null or empty datas list counts as an
                        // error, so onWallLoaded only ever gets at least one entry.
                        if (allInfoBean != null && allInfoBean.getDatas() != null && allInfoBean.getDatas().size() > 0)
                        {
                            if (callback != null)
                            {
                                // This call sits inside the try, so an exception thrown by the
                                // receiving code lands in the catch below and is followed by
                                // onWallError.
                                callback.onWallLoaded(allInfoBean);
                            }
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onWallError();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A response that cannot be parsed or handled counts as an error too.
                        e.printStackTrace();
                        if (callback != null)
                        {
                            callback.onWallError();
                        }
                    }
                }

                @Override
                public void onFailure(String error)
                {
                    // A failed request gives the same onWallError as an empty reply, so the
                    // receiver cannot tell the two apart.
                    if (callback != null)
                    {
                        callback.onWallError();
                    }
                }
            };

            HttpRequest.sendRequest(mContext, url, apiCallback, requests);
        }
    };

    TaskListCallback activateIntegralCallback = new TaskListCallback()
    {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestItems)
        {
            String url = ApiEndpoints.getUrl("46");
            // This local named callback hides the IntegralWallCallback field inside this class
            // body, so activation replies never reach the wall callback.
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback()
            {
                @Override
                public void onSuccess(Object result)
                {
                    handleResponse((String) result);
                }

                public void handleResponse(String response)
                {
                    Logger.log("Batmobi", "激活——response = " + response);

                    // Any successful reply updates ActivationManager with 0 whatever the body
                    // holds; a failed request is only logged.
                    ActivationManager.getInstance().update(mContext, 0);
                }

                @Override
                public void onFailure(String error)
                {
                    Logger.log("Batmobi", "激活——error = " + error);
                }
            };

            HttpRequest.sendRequest(mContext, url, callback, requestItems);
        }
    };

    TaskListCallback activateReconnectCallback = new TaskListCallback()
    {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestItems)
        {
            // Uses the same endpoint key as the reward claim in ReconnectModelImpl, but uses the
            // reply body only for logging.
            String url = ApiEndpoints.getUrl("48");
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback()
            {
                @Override
                public void onSuccess(Object result)
                {
                    handleResponse((String) result);
                }

                public void handleResponse(String response)
                {
                    Logger.log("Batmobi", "激活——response = " + response);

                    ActivationManager.getInstance().update(mContext, 0);
                }

                @Override
                public void onFailure(String error)
                {
                    Logger.log("Batmobi", "激活——error = " + error);
                }
            };

            HttpRequest.sendRequest(mContext, url, callback, requestItems);
        }
    };

    /**
     * onWallLoaded gets a reply with at least one entry. onWallError covers a failed request, a
     * reply with no entries, and any exception while the reply is handled.
     */
    public interface IntegralWallCallback
    {
        void onWallLoaded(WallInfoBean wallInfoBean);

        void onWallError();
    }
}
