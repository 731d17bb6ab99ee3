/*
 * Declares the two presenter actions: loading the prize list and running one draw.
 */
package com.ixvoro.cash.lottery.presenter;

import android.content.Context;

public interface LotteryPresenter {
    void initPrizeList(Context context);
    void startDraw(Context context);
}
