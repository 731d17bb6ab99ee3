/*
 * Loads the reconnect list and claims a reconnect reward over HTTP, and both follow the same path.
 * A Runnable posted to ThreadManager asks ConfigLoader for request parameters, and the matching
 * TaskListCallback field sends them to a URL from ApiEndpoints. The parsed reply then goes to the
 * callback stored by the public method. Each public method replaces its stored callback, so a
 * reply goes to whichever callback was set last for that kind of request.
 */
package com.ixvoro.cash.wall.model;

import android.content.Context;

import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.wall.bean.ReconnectInfoBean;
import com.ixvoro.cash.wall.bean.ReconnectRewardBean;

import java.util.List;

public class ReconnectModelImpl implements ReconnectModel
{
    private Context mContext;
    private ReconnectCallback reconnectCallback;
    private RewardCallback rewardCallback;

    public ReconnectModelImpl(Context context)
    {
        this.mContext = context;
    }

    @Override
    public void loadReconnect(final Context context, ReconnectCallback callback)
    {
        this.reconnectCallback = callback;
        ThreadManager.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                // ConfigLoader gets the context passed to this method, while the request is sent
                // with mContext from the constructor.
                ConfigLoader.loadReconnectParams(context, reconnectTaskCallback);
            }
        });
    }

    @Override
    public void claimReward(final Context context, final int campId, RewardCallback callback)
    {
        // Stored before the Runnable is posted, so the reply handler finds the callback passed to
        // the latest claimReward call.
        this.rewardCallback = callback;

        ThreadManager.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                ConfigLoader.loadRewardParams(context, campId, claimTaskCallback);
            }
        });
    }

    TaskListCallback reconnectTaskCallback = new TaskListCallback()
    {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestItems)
        {
            String url = ApiEndpoints.getUrl("47");
            HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback()
            {
                @Override
                public void onSuccess(Object result)
                {
                    handleResponse((String) result);
                }

                public void handleResponse(String response)
                {
                    Logger.logLong("r_detail", "返回的reconnect列表" + response, 150);
                    ReconnectInfoBean reconnectInfoBean = JsonUtils.fromJson(response, ReconnectInfoBean.class);
                    // Any reply that parses is passed on, even one with an empty or null datas
                    // list. Unlike the wall load, the filtering is left to the presenter.
                    if (reconnectInfoBean != null)
                    {
                        if (reconnectCallback != null)
                        {
                            reconnectCallback.onInfoLoaded(reconnectInfoBean);
                        }

                    }
                    else
                    {
                        if (reconnectCallback != null)
                        {
                            reconnectCallback.onInfoError();
                        }
                    }
                }

                @Override
                public void onFailure(String error)
                {
                    if (reconnectCallback != null)
                    {
                        reconnectCallback.onInfoError();
                    }
                }
            };

            HttpRequest.sendRequest(mContext, url, callback, requestItems);
        }
    };

    TaskListCallback claimTaskCallback = new TaskListCallback()
    {
        @Override
        public void onTasksLoaded(List<HttpRequest.RequestItem> requestItems)
        {
            // Same endpoint key as activateReconnect in IntegralwallModelImpl, but here the reply
            // is parsed and handed to the reward callback.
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
                    Logger.log("r_detail", "已经打开  请求48接口成功");
                    Logger.logLong("tasklist", "请求打开成功  " + response, 150);

                    ReconnectRewardBean rewardBean = JsonUtils.fromJson(response, ReconnectRewardBean.class);
                    // Success depends only on the reply parsing to a non-null ReconnectRewardBean;
                    // its contents are not checked here.
                    if (rewardBean != null)
                    {
                        Logger.log("r_detail", "已经打开  cBean != null");
                        //领取成功
                        if (rewardCallback != null)
                        {
                            rewardCallback.onRewardLoaded(rewardBean);
                        }
                    }
                    else
                    {
                        Logger.log("r_detail", "已经打开  cBean == null");
                        //领取失败
                        if (rewardCallback != null)
                        {
                            rewardCallback.onRewardError();
                        }
                    }
                }

                @Override
                public void onFailure(String error)
                {
                    Logger.log("r_detail", "已经打开  请求48接口失败");
                    if (rewardCallback != null)
                    {
                        rewardCallback.onRewardError();
                    }
                }

            };

            HttpRequest.sendRequest(mContext, url, callback, requestItems);
        }
    };

    /**
     * onInfoLoaded gets the parsed list reply, which this class never passes as null. onInfoError
     * covers a failed request or a reply that parses to null.
     */
    public interface ReconnectCallback
    {
        void onInfoLoaded(ReconnectInfoBean infoBean);

        void onInfoError();
    }

    /**
     * onRewardLoaded gets the parsed claim reply; onRewardError covers a failed request or a reply
     * that parses to null.
     */
    public interface RewardCallback
    {
        void onRewardLoaded(ReconnectRewardBean rewardBean);

        void onRewardError();
    }
}
