package com.ixvoro.cash.history.presenter;

import android.content.Context;

import com.ixvoro.cash.bean.HistoryOfferBean;
import com.ixvoro.cash.history.model.HistoryOffersRepository;
import com.ixvoro.cash.history.model.OffersRepository;
import com.ixvoro.cash.history.view.HistoryOffersView;

import java.util.List;

/**
 * This class is both the load listener and the refresh listener of its repository.
 */
public class HistoryOffersPresenter implements
        HistoryOffersRepository.OffersLoadListener,
        HistoryOffersRepository.OffersRefreshListener,
        OffersPresenter {

    private HistoryOffersView view;
    private OffersRepository repository;

    public HistoryOffersPresenter(HistoryOffersView view) {
        this.view = view;
        repository = new HistoryOffersRepository();
    }

    @Override
    public void fetchOffers(Context context) {
        // Neither this method nor this call shows progress, yet showOffers and showError
        // both hide it.
        repository.attachView(context, this);
    }

    @Override
    public void refreshOffers(Context context) {
        // Progress is shown only here, and onOffersLoaded hides it once the refresh has answered.
        view.showProgress();
        repository.requestOffers(context, this);
    }

    @Override
    public void showOffers(List<HistoryOfferBean> offers) {
        view.hideProgress();
        view.showOffers(offers);
    }

    @Override
    public void showError(String status, String message) {
        view.hideProgress();
        view.showError(status, message);
    }

    @Override
    public void onOffersLoaded(boolean success, List<HistoryOfferBean> offers) {
        // A failed or unchanged refresh leaves the list on screen as it was.
        view.hideProgress();
        if (success) {
            view.showOffers(offers);
        }
    }
}
