/*
 * Serves two screens. One constructor binds a RewardView for loadRewards through the RewardManager
 * singleton, and the other binds an IDiscountView for loadDiscount through RewardModel. Each
 * instance holds only one of the two views, and the other stays null. loadDiscount shows a loading
 * state, and both the success and error callbacks hide it before showing their result.
 */
package com.ixvoro.cash.reward.offers;

import android.content.Context;

import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.reward.model.DiscountModel;
import com.ixvoro.cash.reward.model.RewardModel;
import com.ixvoro.cash.reward.model.RewardModel.DiscountCallback;
import com.ixvoro.cash.reward.view.IDiscountView;
import com.ixvoro.cash.reward.view.RewardView;

public class RewardPresenterImpl implements DiscountCallback, RewardPresenter {

	private Context mContext;
	private RewardView rewardView;

	private IDiscountView discountView;
	private DiscountModel discountModel;

	public RewardPresenterImpl(Context context, RewardView view) {
		mContext = context;
		rewardView = view;
		discountModel = new RewardModel();
	}

	public RewardPresenterImpl(Context context, IDiscountView view) {
		mContext = context;
		discountView = view;
		discountModel = new RewardModel();
	}

	@Override
	public void loadRewards() {
		RewardManager.getInstance(mContext).loadRewards(
				new RewardManager.RewardsCallback() {

					@Override
					public void onRewards(RewardsBean bean) {
						// A null bean or an empty card list never reaches the view. rewardView is
						// null on instances built with an IDiscountView, so only RewardView
						// instances should call loadRewards.
						if (bean != null && bean.getCards() != null
								&& bean.getCards().size() > 0) {
							rewardView.showRewards(bean);
						}
					}
				});
	}

	@Override
	public void loadDiscount(Context context) {
		// The null check lets the model run for a RewardView instance too; its results are then
		// dropped.
		if(discountView != null){
			discountView.showLoading();
		}
		discountModel.loadDiscountCards(context, this);
	}

	@Override
	public void onError(String error) {
		if(discountView != null){
			discountView.hideLoading();
			discountView.showDiscountError(error);
		}
	}

	@Override
	public void onDiscounts(RewardsBean bean) {
		if(discountView != null){
			discountView.hideLoading();
			discountView.showDiscountCard(bean);
		}
	}

}
