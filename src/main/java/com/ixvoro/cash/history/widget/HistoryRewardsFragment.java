/*
 * Shows the reward history page: the rewards list, a dollar total summed from each card's price, a
 * loading indicator, and an empty-state label that opens MainActivity when tapped. Its setup runs
 * inside onCreateView, so each new view builds a presenter, an adapter and a row divider,
 * subscribes to network changes, and asks the presenter to refresh and then to fetch. The
 * presenter reports back through the HistoryRewardsView methods here, and regaining the connection
 * starts another refresh. onDestroy clears the adapter and the reward list and sets the list to
 * null.
 */
package com.ixvoro.cash.history.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.HistoryRewardBean;
import com.ixvoro.cash.bean.ProductExchangeHistoryBean;
import com.ixvoro.cash.common.DividerItemDecoration;
import com.ixvoro.cash.history.adapter.HistoryRewardsAdapter;
import com.ixvoro.cash.history.presenter.HistoryRewardsPresenter;
import com.ixvoro.cash.history.presenter.RewardsPresenter;
import com.ixvoro.cash.history.view.HistoryRewardsView;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryRewardsFragment extends Fragment implements
        View.OnClickListener, HistoryRewardsView, NetStateListener {

    private RelativeLayout contentContainer;
    private RecyclerView mRecyclerView;
    private DotsTextView loadingView;
    private TextView emptyView;
    private TextView totalView;
    private LinearLayoutManager layoutManager;
    private HistoryRewardsAdapter adapter;
    private RewardsPresenter presenter;
    private List<HistoryRewardBean> rewards;
    /**
     * Whole-number sum of the card prices from the last showRewards call, reset to 0 at the start
     * of each call.
     */
    private int totalAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_rewards, container, false);
        initView(view);
        // initData has to run after initView because it configures mRecyclerView, and the
        // presenter callbacks it starts use the other bound views.
        initData();
        configViews();
        return view;
    }

    private void configViews() {
        emptyView.setOnClickListener(this);
    }

    public static HistoryRewardsFragment newInstance() {
        return new HistoryRewardsFragment();
    }

    private void initData() {
        rewards = new ArrayList<>();
        presenter = new HistoryRewardsPresenter(this);
        // Registered only after the presenter has been assigned, so onNetStateChanged always has a
        // presenter to call.
        NetStateObserver.getInstance(getActivity()).addListener(this);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.list_divider));
        // The adapter is created before the presenter calls below, so a result that comes straight
        // back into showRewards already has an adapter.
        adapter = new HistoryRewardsAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        // refreshRewards shows progress first, then fetchRewards attaches, and the presenter hides
        // progress when either one answers.
        presenter.refreshRewards(getActivity());
        presenter.fetchRewards(getActivity());
    }


    private void initView(View v) {
        mRecyclerView = v.findViewById(R.id.rv_offers);
        loadingView = v.findViewById(R.id.loading);
        emptyView = v.findViewById(R.id.tv_no_data);
        totalView = v.findViewById(R.id.total);
        contentContainer = v.findViewById(R.id.container);
    }

    @Override
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public void showRewards(List<HistoryRewardBean> historyBeens, List<ProductExchangeHistoryBean> productBeens) {
        // rewards is null after onDestroy, so a late callback gets a new list here.
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
        rewards.clear();
        totalAmount = 0;
        if (historyBeens != null && historyBeens.size() > 0) {
            for (HistoryRewardBean reward : historyBeens) {
                // Drop the leading currency symbol before parsing the price
                String cardPrice = reward.getCard().getPrice().substring(1, reward.getCard().getPrice().length());
                // Each card price must be one leading character followed by a whole number, or
                // Integer.valueOf throws NumberFormatException, and a null card or price throws as
                // well. Example: "$25" and "$10" give 25 and 10, a total of 35.
                totalAmount  += Integer.valueOf(cardPrice);
            }
            rewards.addAll(historyBeens);
            adapter.setData(rewards);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            // A null or empty list hides the list, shows the empty label and leaves the adapter's
            // previous data in place, and the total reads "$0".
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // getString needs the fragment to be attached, so the label text changes only while
            // the fragment is added.
            if (isAdded()) {
                emptyView.setText(getString(R.string.history_reward_no_data));
            }
        }
        // Unlike the offers page, the total has a "$" prefix, for example "$35".
        totalView.setText("$" + totalAmount);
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
        // Only the empty label becomes visible; the status and message are not shown.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(emptyView)) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Sends the extra "reward" set to true; the offers page sends "task" instead.
            intent.putExtra("reward", true);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clear();
        }
        if (rewards != null) {
            rewards.clear();
            rewards = null;
        }
        NetStateObserver.getInstance(getActivity());
        NetStateObserver.onDestroy();
    }

    @Override
    public void onNetStateChanged(boolean connectStatus) {
        // A lost connection is ignored; only reconnecting starts a refresh.
        if (connectStatus) {
            presenter.refreshRewards(getActivity());
        }
    }
}
