package com.ixvoro.cash.wall.model;

import android.content.Context;

/**
 * Reconnect offers: loading the list and claiming a day's reward.
 */
public interface ReconnectModel
{
    void loadReconnect(Context context, ReconnectModelImpl.ReconnectCallback callback);

    void claimReward(Context context, int campId, ReconnectModelImpl.RewardCallback callback);
}
