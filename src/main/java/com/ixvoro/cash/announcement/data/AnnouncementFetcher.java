/*
 * Loads announcements in two hops and reports them through AnnouncementCallback. start keeps the
 * context and callback in fields, then posts to ThreadManager's single async thread a call to
 * ConfigLoader.loadParams with this object as the TaskListCallback. onTasksLoaded posts the
 * request items it receives to the URL ApiEndpoints gives for key "11", parses the reply as
 * AnnouncementsBean and passes its list and next_time to the callback. Request errors and
 * malformed JSON go to onError instead. start must run first, since onTasksLoaded reads both
 * fields.
 */
package com.ixvoro.cash.announcement.data;

import android.content.Context;

import com.ixvoro.cash.bean.AnnouncementBean;
import com.ixvoro.cash.bean.AnnouncementsBean;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class AnnouncementFetcher implements AnnouncementDataSource, TaskListCallback {
    private Context mContext;
    private AnnouncementCallback callback;

    @Override
    public void start(Context context, AnnouncementCallback cb){
        this.callback = cb;
        this.mContext = context;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadParams(mContext, AnnouncementFetcher.this);
            }
        });
    }
    @Override
    public void onTasksLoaded(List<HttpRequest.RequestItem> requests){
        // The local name hides the callback field, so the anonymous class reaches the stored one
        // through AnnouncementFetcher.this.callback.
        HttpRequest.ApiCallback callback = new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                parseResponse((String) data);
            }

            public void parseResponse(String response) {
                try {
                    AnnouncementsBean bean = JsonUtils.fromJson(response, AnnouncementsBean.class);

                    AnnouncementFetcher.this.callback.onLoaded(bean.getDatas(), bean.getNext_time());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    AnnouncementFetcher.this.callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                AnnouncementFetcher.this.callback.onError(error);
            }
        };

        HttpRequest.post(mContext, ApiEndpoints.getUrl("11"), callback, requests);
    }

    public interface AnnouncementCallback {
        void onLoaded(List<AnnouncementBean> list, int next);
        void onError(String err);
    }
}
