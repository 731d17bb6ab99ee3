/*
 * Lists the callbacks the presenter uses to deliver prize-list and draw results and errors.
 */
package com.ixvoro.cash.lottery.view;

import com.ixvoro.cash.bean.LotteryBean;
import com.ixvoro.cash.bean.PrizeListBean;

public interface LotteryView {

    void showPrizes(PrizeListBean result);

    void showDrawResult(LotteryBean result);

    void showPrizesError(String error);

    void showDrawError(String error);
}
