/*
 * Fetches the message list from the server in two asynchronous steps. fetchMessages stores the
 * context and callback, then asks ConfigLoader on a background thread for request items, passing
 * itself as the TaskListCallback so the items arrive in onTasksLoaded. onTasksLoaded sends the
 * request for endpoint "39" with those items and routes the JSON reply, parsed into MessagesBean,
 * to the stored callback. Because context and callback live in fields, a second fetch started
 * before the first finishes sends the first fetch's results to the second caller.
 */
package com.ixvoro.cash.message.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.ixvoro.cash.bean.MessageBean;
import com.ixvoro.cash.bean.MessagesBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;

import java.util.List;

public class MessageFetcher implements MessageLoader,TaskListCallback{

    private Context mContext;
    private MessageFetchCallback callback;
    @Override
    public void fetchMessages(final Context context , MessageFetchCallback callback) {
        this.mContext = context;
        this.callback = callback;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadRequestItems(mContext, MessageFetcher.this);
            }
        });
    }

    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> items) {
        String url = ApiEndpoints.getUrl("39");
        HttpRequest.ApiCallback apiCallback = new HttpRequest.ApiCallback() {
            public void handleResponse(String response){
                // An empty response is an error.
                if(!TextUtils.isEmpty(response)){
                    MessagesBean bean = JsonUtils.fromJson(response,MessagesBean.class);
                    // Any status other than 1, such as 0, is reported through onError with the
                    // server's message text.
                    int status = bean.getResult().getStatus();
                    if(status == 1){
                        callback.onMessagesLoaded(bean.getMsgs());
                    }else {
                        callback.onError(bean.getResult().getMsg());
                    }
                }else {
                    // The empty or null response itself is passed on as the error text.
                    callback.onError(response);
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

    public interface MessageFetchCallback{
        public void onMessagesLoaded(List<MessageBean> messages);
        public void onError(String error);
    }
}
