/*
 * Declares a single reward request keyed by task id, reported through RewardListener.
 */
package com.ixvoro.cash.task.model;

import android.content.Context;

public interface TaskRewardModel {

    void loadReward(Context context, int id, TaskRewardModelImpl.RewardListener rewardListener);

}
