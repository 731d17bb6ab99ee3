/*
 * Entry points a screen uses for a first offers load and for later refreshes.
 */
package com.ixvoro.cash.history.presenter;

import android.content.Context;

public interface OffersPresenter {
    void fetchOffers(Context context);
    void refreshOffers(Context context);
}
