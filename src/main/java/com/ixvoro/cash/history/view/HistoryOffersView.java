/*
 * Callbacks through which a presenter toggles loading, shows an offers list or reports an error
 * with a status and a message.
 */
package com.ixvoro.cash.history.view;

import com.ixvoro.cash.bean.HistoryOfferBean;

import java.util.List;

public interface HistoryOffersView {
    void showProgress();

    void showOffers(List<HistoryOfferBean> offers);

    void hideProgress();

    void showError(String status, String message);
}
