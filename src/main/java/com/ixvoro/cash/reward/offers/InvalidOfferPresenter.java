/*
 * Presenter contract for loading invalid offers with a Context.
 */
package com.ixvoro.cash.reward.offers;

import android.content.Context;

public interface InvalidOfferPresenter {
	void loadInvalidOffers(Context context);
}
