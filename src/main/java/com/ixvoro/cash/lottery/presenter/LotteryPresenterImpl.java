/*
 * Connects a LotteryView to the request layer. Each action is handed to a LotteryRequestImpl with
 * this object as its callback, and each result or error from that request is forwarded unchanged
 * to the matching view method.
 */
package com.ixvoro.cash.lottery.presenter;

import android.content.Context;

import com.ixvoro.cash.bean.LotteryBean;
import com.ixvoro.cash.bean.PrizeListBean;
import com.ixvoro.cash.lottery.request.LotteryRequest;
import com.ixvoro.cash.lottery.request.LotteryRequestImpl;
import com.ixvoro.cash.lottery.view.LotteryView;

public class LotteryPresenterImpl implements LotteryRequestImpl.PrizeListCallback,
        LotteryRequestImpl.DrawCallback, LotteryPresenter {

    private LotteryRequest requester;
    private LotteryView view;

    public LotteryPresenterImpl(LotteryView view) {
        this.view = view;
        // Each presenter owns its own requester, so replies from it reach only this presenter's
        // view.
        requester = new LotteryRequestImpl();
    }

    @Override
    public void initPrizeList(Context context) {
        requester.loadPrizeList(context, this);
    }

    @Override
    public void startDraw(Context context) {
        requester.loadLottery(context, this);
    }

    @Override
    public void onPrizesLoaded(PrizeListBean result) {
        view.showPrizes(result);
    }

    @Override
    public void onDrawSuccess(LotteryBean result) {
        view.showDrawResult(result);
    }

    @Override
    public void onPrizesError(String error) {
        view.showPrizesError(error);
    }

    @Override
    public void onDrawError(String error){
        view.showDrawError(error);
    }
}
