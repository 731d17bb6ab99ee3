/*
 * Declares the asynchronous prize-list and draw requests, each answering through its own callback
 * interface.
 */
package com.ixvoro.cash.lottery.request;

import android.content.Context;

public interface LotteryRequest {

    /**
     * 获取奖品列表
     */
    void loadPrizeList(Context context, LotteryRequestImpl.PrizeListCallback callback);

    /**
     * 抽奖
     */
    void loadLottery(Context context, LotteryRequestImpl.DrawCallback callback);
}
