/*
 * Hands load requests to InvalidOffersModel with itself as the callback, then passes the offer
 * list or error string on to the view it was built with.
 */
package com.ixvoro.cash.reward.offers;

import android.content.Context;

import com.ixvoro.cash.reward.model.InvalidOfferLoader;
import com.ixvoro.cash.reward.model.InvalidOffersModel;
import com.ixvoro.cash.reward.view.IInvalidOfferView;
import com.ixvoro.cash.wall.bean.WallTaskBean;

import java.util.List;

public class InvalidOfferPresenterImpl implements
		InvalidOffersModel.InvalidOffersCallback, InvalidOfferPresenter {

	private IInvalidOfferView invalidOfferView;
	private InvalidOfferLoader invalidOfferModel;

	public InvalidOfferPresenterImpl(IInvalidOfferView invalidOfferView) {
		this.invalidOfferView = invalidOfferView;
		invalidOfferModel = new InvalidOffersModel();
	}

	@Override
	public void loadInvalidOffers(Context context) {
		invalidOfferModel.loadInvalidOffers(context, this);
	}

	@Override
	public void onOffers(List<WallTaskBean> offers) {
		// The list reaches the view unchanged, with no null or empty check.
		invalidOfferView.showInvalidOffers(offers);
	}

	@Override
	public void onError(String error) {
		invalidOfferView.loadInvalidOffersFail(error);
	}
}
