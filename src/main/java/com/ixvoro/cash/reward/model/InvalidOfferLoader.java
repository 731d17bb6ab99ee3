package com.ixvoro.cash.reward.model;

import android.content.Context;

/**
 * Loads the offers the server marks inactive and answers through the callback.
 */
public interface InvalidOfferLoader {
    void loadInvalidOffers(Context context, InvalidOffersModel.InvalidOffersCallback callback);
}
