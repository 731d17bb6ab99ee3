/*
 * Claims a reward for a task id: loadReward stores the Context and listener, then has ConfigLoader
 * build the request headers with this object as the TaskListCallback. onTasksLoaded sends them to
 * the URL keyed "56" and reports the parsed balance or the server's message.
 */
package com.ixvoro.cash.task.model;

import android.content.Context;

import com.ixvoro.cash.bean.DailyTaskRewardReceiveResultBean;
import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ApiEndpoints;
import com.ixvoro.cash.util.ConfigLoader;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.HttpRequest.ApiCallback;
import com.ixvoro.cash.util.HttpRequest.RequestItem;
import com.ixvoro.cash.util.JsonUtils;

import java.util.List;

/**
 * Acts as its own TaskListCallback, so only one reward request's listener is held at a time; a
 * second loadReward replaces both fields.
 */
public class TaskRewardModelImpl implements TaskListCallback, TaskRewardModel {

    private Context context;

    private RewardListener rewardListener;

    @Override
    public void loadReward(Context context, final int id, RewardListener rewardListener) {
        this.context = context;
        this.rewardListener = rewardListener;
        ThreadManager.postAsync(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.loadRewardHeaders(context, id, TaskRewardModelImpl.this);
            }
        });
    }

    public interface RewardListener {
        void onRewardReceived(int balance);
        void onRewardError(String error);
    }

    @Override
    public void onTasksLoaded(List<RequestItem> requestItems) {
        String url = ApiEndpoints.getUrl("56");
        ApiCallback api = new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public void onFailure(String msg) {
                // A transport failure passes HttpRequest's message straight to onRewardError.
                rewardListener.onRewardError(msg);
            }

            public void handleSuccess(String jsonStr){
                // A null body produces no callback; any status other than REQUEST_SUCCESS goes to
                // onRewardError with the reply's message.
                if (jsonStr != null) {
                    DailyTaskRewardReceiveResultBean resultBean = JsonUtils.fromJson(jsonStr, DailyTaskRewardReceiveResultBean.class);
                    int status = resultBean.getStatus();
                    if (status == JsonStatusType.REQUEST_SUCCESS) {
                        rewardListener.onRewardReceived(resultBean.getBalance());
                    }else {
                        rewardListener.onRewardError(resultBean.getMessage());
                    }
                }
            }
        };
        HttpRequest.send(context, url, api, requestItems);
    }
}
