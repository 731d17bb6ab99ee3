/*
 * Fetches reward cards the same way messages are fetched. fetchRewardNews stores the context and
 * callback and loads request items through ConfigLoader on a background thread, and onTasksLoaded
 * then posts to endpoint "53". A reply with status 1 delivers bean.getCards() to the callback,
 * other statuses deliver the server's message as an error, and transport errors pass through
 * onError unchanged.
 */
package com.ixvoro.cash.message.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.ixvoro.cash.bean.AvailableRewardBean;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;

import java.util.List;

public class RewardNewsFetcher implements RewardNewsLoader, TaskListCallback {

    private Context mContext;
    private RewardNewsFetchCallback callback;
    @Override
    public void fetchRewardNews(final Context context, RewardNewsFetchCallback callback) {
        this.mContext = context;
        this.callback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                // Uses the context parameter directly; it is the same object just stored in
                // mContext.
                ConfigLoader.loadRequestItems(context, RewardNewsFetcher.this);
            }
        });
    }

    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> items) {
        String url = ApiEndpoints.getUrl("53");
        HttpRequest.ApiCallback apiCallback = new HttpRequest.ApiCallback() {
            public void handleResponse(String response){
                // An empty or null response reaches neither callback method here, so the caller
                // waiting on this fetch gets no reply at all.
                if(!TextUtils.isEmpty(response)){
                    AvailableRewardBean bean = JsonUtils.fromJson(response,AvailableRewardBean.class);
                    int status = bean.getResult().getStatus();
                    if(status == 1){
                        callback.onRewardNewsLoaded(bean.getCards());
                    }else {
                        callback.onError(bean.getResult().getMsg());
                    }
                }
            }
            @Override
            public void onSuccess(Object data) {
                handleResponse((String)data);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        };
        HttpRequest.sendRequest(mContext,url,apiCallback,items);
    }

    public interface RewardNewsFetchCallback{
        public void onRewardNewsLoaded(List<RewardNewsBean> rewards);
        public void onError(String error);
    }
}
