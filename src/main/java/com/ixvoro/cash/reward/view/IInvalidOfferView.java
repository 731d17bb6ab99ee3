package com.ixvoro.cash.reward.view;

import com.ixvoro.cash.wall.bean.WallTaskBean;

import java.util.List;

/**
 * Callbacks through which the invalid-offer presenter delivers offers, errors and progress.
 */
public interface IInvalidOfferView {
    void showInvalidOffers(List<WallTaskBean> offers);

    void loadInvalidOffersFail(String msg);

    void showProgress();

    void hideProgress();
}
