/*
 * Loads a reward for a task type through TaskRewardModelImpl and passes either the reward amount
 * or an error message straight to a message view. No progress state is shown around the request.
 */
package com.ixvoro.cash.task.presenter;

import android.content.Context;

import com.ixvoro.cash.task.model.TaskRewardModel;
import com.ixvoro.cash.task.model.TaskRewardModelImpl;
import com.ixvoro.cash.task.view.TaskMessageView;

public class TaskRewardPresenter implements TaskLoader, TaskRewardModelImpl.RewardListener {

    private TaskMessageView view;
    private TaskRewardModel model;

    public TaskRewardPresenter(TaskMessageView v) {
        view = v;
        model = new TaskRewardModelImpl();
    }

    @Override
    public void loadData(Context context, int type) {
        model.loadReward(context, type, this);
    }

    @Override
    public void onRewardReceived(int rewards) {
        view.showReward(rewards);
    }

    @Override
    public void onRewardError(String message) {
        view.showMessage(message);
    }
}
