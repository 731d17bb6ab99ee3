/*
 * Screen listing available rewards fetched through a RewardNewsPresenter. onCreate binds views,
 * builds the list and starts the first load, then sets up the toolbar. The presenter reports back
 * through onRewardNewsLoaded or onError. Each outcome makes exactly one of three areas visible:
 * the list, an empty-data message or a tap-to-retry area. A dots loading indicator runs during
 * each request, and a tap on the retry area starts the same request again.
 */
package com.ixvoro.cash.message;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.common.DividerItemDecoration;
import com.ixvoro.cash.message.adapter.AvailableRewardAdapter;
import com.ixvoro.cash.message.presenter.RewardNewsPresenter;
import com.ixvoro.cash.message.presenter.RewardNewsSource;
import com.ixvoro.cash.message.view.RewardNewsCallback;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.task.widget.FullyLinearLayoutManager;
import com.earn.giftbox.R;

import java.util.List;

/**
 * Function: 显示可用奖励列表
 *
 */
public class AvailableRewardActivity extends BaseActivity implements View.OnClickListener, RewardNewsCallback {

    private RecyclerView rewardList;
    private AvailableRewardAdapter adapter;

    private RelativeLayout mRefreshLayout;
    private DotsTextView loadingView;
    private TextView noDataView;
    private TextView toolbarTitle;
    private Toolbar mToolbar;
    private RelativeLayout toolbarLayout;

    private RewardNewsSource presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_reward);
        // bindViews must run first, because initList and configViews use the bound views; initList
        // already starts the load before configViews sets up the toolbar.
        bindViews();
        initList();
        configViews();
    }

    private void configViews() {
        setToolbar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true); //设置show and hide Up Button(返回箭头默认图片)
            supportActionBar.setDisplayShowTitleEnabled(false);//false hide title
        }
        toolbarTitle.setText("Available Rewards");
        // Replaces the navigation icon after the Up button is enabled; tapping it finishes the
        // activity.
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.toolbar_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The retry area is the only view routed to onClick here, and the switch there handles
        // only its id.
        mRefreshLayout.setOnClickListener(this);
    }


    private void initList() {
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        rewardList.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        adapter = new AvailableRewardAdapter(this);
        rewardList.setAdapter(adapter);
        // A transparent divider drawable supplies the gap between rows.
        rewardList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.list_divider_transparent));

        // The activity serves as both the callback handed to the presenter and the context passed
        // to each load request.
        presenter = new RewardNewsPresenter(this);
        // The indicator starts before the request, so it stays visible until a callback hides it.
        showProgress();
        presenter.loadRewardNews(this);
    }


    private void bindViews() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        rewardList = findViewById(R.id.rewards);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        loadingView = findViewById(R.id.loading);
        noDataView = findViewById(R.id.no_data);
    }

    private void showList() {
        rewardList.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    private void showRefresh() {
        rewardList.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    private void showNoData() {
        rewardList.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_layout:
                showProgress();
                presenter.loadRewardNews(this);
                break;
        }
    }

    @Override
    public void onRewardNewsLoaded(List<RewardNewsBean> rewards) {
        hideProgress();
        if (rewards.isEmpty()) {
            showNoData();
        } else {
            adapter.updateRewards(rewards, true);
            showList();
        }
    }

    @Override
    public void onError(String error) {
        // Any error leads to the retry area; the error text itself is not used.
        hideProgress();
        showRefresh();
    }

    public void showProgress() {
        // Hides the message and retry areas but leaves the list's visibility as it was. start runs
        // only when the indicator is hidden, so repeated calls do not restart it.
        noDataView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        if (loadingView.isHide()) {
            loadingView.show();
            loadingView.start();
        }
    }

    public void hideProgress() {
        // Stops and hides only while the indicator is playing, so a second call does nothing.
        if (loadingView.isPlaying()) {
            loadingView.stop();
            loadingView.hide();
        }
    }
}
