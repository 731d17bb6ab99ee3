/*
 * Shows the offers history page: a list of offers, the sum of their amounts, a loading indicator,
 * and an empty-state label that opens MainActivity when tapped. On every onStart it builds a new
 * adapter and presenter, asks the presenter to refresh and then to fetch, and subscribes to
 * network changes; the presenter reports back through the HistoryOffersView methods here.
 * Regaining the connection starts another refresh. onDestroy clears the adapter and the offers
 * list and sets the list to null.
 */
package com.ixvoro.cash.history.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.HistoryOfferBean;
import com.ixvoro.cash.history.adapter.HistoryOffersAdapter;
import com.ixvoro.cash.history.presenter.HistoryOffersPresenter;
import com.ixvoro.cash.history.presenter.OffersPresenter;
import com.ixvoro.cash.history.view.HistoryOffersView;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryOffersFragment extends Fragment implements
        View.OnClickListener, HistoryOffersView, NetStateListener {

    private RelativeLayout contentContainer;
    private RecyclerView mRecyclerView;
    private DotsTextView loadingView;
    private TextView emptyView;
    private TextView totalView;
    private LinearLayoutManager layoutManager;
    private HistoryOffersAdapter adapter;
    private OffersPresenter presenter;
    private List<HistoryOfferBean> offers;
    /**
     * Sum of getAmount over the offers from the last showOffers call, reset to 0 at the start of
     * each call.
     */
    private int totalAmount;

    public static HistoryOffersFragment newInstance() {
        return new HistoryOffersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_offers, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, not just once, so each time the fragment starts again it
        // rebuilds the list, adapter and presenter, starts a new refresh and adds itself to
        // NetStateObserver again.
        initData();
        configViews();
    }

    private void configViews() {
        emptyView.setOnClickListener(this);
    }

    private void initData() {
        offers = new ArrayList<>();
        // The adapter is created before the presenter calls below, so a result that comes straight
        // back into showOffers already has an adapter to fill.
        adapter = new HistoryOffersAdapter(getActivity());
        presenter = new HistoryOffersPresenter(this);
        // refreshOffers shows progress before fetchOffers attaches, and the presenter hides it
        // when either path answers.
        presenter.refreshOffers(getActivity());
        presenter.fetchOffers(getActivity());
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        // The listener is added only after the presenter has been assigned, so onNetStateChanged
        // always has a presenter to call.
        NetStateObserver.getInstance(getActivity()).addListener(this);
    }

    private void initView(View v) {
        contentContainer = v.findViewById(R.id.container);
        mRecyclerView = v.findViewById(R.id.rv_offers);
        loadingView = v.findViewById(R.id.loading);
        emptyView = v.findViewById(R.id.tv_no_data);
        totalView = v.findViewById(R.id.total);
    }

    @Override
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public void showOffers(List<HistoryOfferBean> offerBeens) {
        // offers is null after onDestroy, so a late callback gets a new list here instead of
        // failing.
        if (offers != null) {
            offers.clear();
        } else {
            offers = new ArrayList<>();
        }
        totalAmount = 0;
        // Example: amounts 10 and 5 give a total of 15, shown as "15" with no currency sign. A
        // null or empty list hides the list, shows the empty label, leaves the adapter's data
        // unchanged and shows a total of 0.
        if (offerBeens != null && offerBeens.size() > 0) {
            for (HistoryOfferBean offer : offerBeens) {
                totalAmount += offer.getAmount();
            }
            offers.addAll(offerBeens);
            adapter.setData(offers);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // getString needs the fragment to be attached, so the label text is set only while the
            // fragment is added; otherwise the layout's own text stays.
            if (isAdded()) {
                emptyView.setText(getString(R.string.history_offer_no_data));
            }
        }
        totalView.setText("" + totalAmount);
        // The container becomes visible in both branches, so it appears after the first result of
        // any size.
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String status, String message) {
        // Only the empty label is shown; the status, message, list visibility and total are left
        // as they were.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(emptyView)) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Sends the extra "task" set to true; the rewards page sends "reward" instead.
            intent.putExtra("task", true);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clear();
        }
        if (offers != null) {
            offers.clear();
            offers = null;
        }
        NetStateObserver.getInstance(getActivity());
        NetStateObserver.onDestroy();
    }

    @Override
    public void onNetStateChanged(boolean connectStatus) {
        // Only a regained connection starts a refresh; losing the connection changes nothing on
        // screen.
        if (connectStatus) {
            presenter.refreshOffers(getActivity());
        }
    }
}
