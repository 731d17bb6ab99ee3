/*
 * Starting call for a reward-card load; the results come back through the RewardNewsCallback given
 * to the presenter.
 */
package com.ixvoro.cash.message.presenter;

import android.content.Context;

public interface RewardNewsSource {
    public void loadRewardNews(Context context);
}
