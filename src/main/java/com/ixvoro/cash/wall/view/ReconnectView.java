/*
 * What ReconnectPresenterImpl calls to show the reconnect list, a claimed reward, or a failure of
 * either request.
 */
package com.ixvoro.cash.wall.view;

import com.ixvoro.cash.wall.bean.ReconnectInfoBean;
import com.ixvoro.cash.wall.bean.ReconnectRewardBean;

public interface ReconnectView
{
    void showClaimError();

    void showReconnectInfo(ReconnectInfoBean infoBean);

    void showReconnectError();

    void showReconnectReward(ReconnectRewardBean rewardBean);
}
