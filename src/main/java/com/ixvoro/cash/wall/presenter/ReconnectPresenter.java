/*
 * Declares loading the reconnect list and claiming the reward for one campaign.
 */
package com.ixvoro.cash.wall.presenter;

public interface ReconnectPresenter
{
    void loadReconnect();

    void claimReward(int campId);
}
