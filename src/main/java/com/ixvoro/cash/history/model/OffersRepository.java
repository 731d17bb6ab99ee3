/*
 * Contract for reward-free offer history loading: attachView shows the first list, and
 * requestOffers refreshes it.
 */
package com.ixvoro.cash.history.model;

import android.content.Context;

public interface OffersRepository {

    void requestOffers(Context context,HistoryOffersRepository.OffersLoadListener listener);
    void attachView(Context context,HistoryOffersRepository.OffersRefreshListener view);

}
