/*
 * Presenter contract for loading the reward list and loading discount cards.
 */
package com.ixvoro.cash.reward.offers;

import android.content.Context;

public interface RewardPresenter {
	void loadRewards();
	void loadDiscount(Context context);
}
