/*
 * Shows the discount reward cards with a countdown to the end of the discount event, and routes
 * taps on a card to its detail screen or to a dialog. Each onResume asks a presenter to load the
 * discounts. The activity implements the view interface that presenter is given, so it receives
 * loading state, card data or an error reason. remainTime is shared state: loaded data sets it, a
 * Handler lowers it once per second, and both the choice of dialog on a tap and the detail
 * screen's countdown extra depend on it. Closing paths set a "discount closed" result, and an
 * exit-app result from the detail screen is passed on upward.
 */
package com.ixvoro.cash.reward;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.dialog.DiscountRewardcardOverDialog;
import com.ixvoro.cash.dialog.DiscountSoldOutDialog;
import com.ixvoro.cash.reward.adapter.RewardCardAdapter;
import com.ixvoro.cash.reward.offers.RewardPresenter;
import com.ixvoro.cash.reward.offers.RewardPresenterImpl;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.reward.view.IDiscountView;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.TimeFormatter;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class RewardDiscountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IDiscountView {

    private Toolbar mToolbar;
    private RelativeLayout toolbarLayout;
    private TextView toolbarTitle;
    private RelativeLayout mRefreshLayout;
    private ListView mListView;
    private RewardCardAdapter mRewardAdapter;
    private List<RewardNewsBean> mRewards;
    private RewardPresenter presenter;
    private DotsTextView loadingView;
    private TextView countdownText, endsInText;
    /**
     * Remaining event time in milliseconds; each tick subtracts 1000, and zero or below means the
     * event is over.
     */
    private long remainTime;
    private DiscountSoldOutDialog overDialog;
    private DiscountRewardcardOverDialog rewardCardOverDialog;

    // Ticks the countdown once per second until the event ends
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message stands for one elapsed second, e.g. 3500 becomes 2500, 1500, 500 and
            // then -500, so the fourth tick shows the over text and stops.
            remainTime -= 1000;
            if (remainTime <= 0) {
                endsInText.setVisibility(View.GONE);
                countdownText.setText("The event is over ");
                // Drops any pending tick so the chain ends here.
                mHandler.removeCallbacksAndMessages(null);
            } else {
                countdownText.setText(TimeFormatter.format(remainTime));
                // Re-posts itself, so the countdown is one self-renewing message chain, not a
                // repeating timer.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_discount);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created once and reused, so every return to the foreground, including
        // coming back from the detail screen, reloads the discounts.
        if (presenter == null) {
            presenter = new RewardPresenterImpl(this, this);
        }
        presenter.loadDiscount(this);
    }

    private void initView() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);

        initToolbar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //给左上角图标的左边加上一个返回的图标
            actionBar.setDisplayHomeAsUpEnabled(true);
            //去掉标题显示
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbarTitle.setText(getString(R.string.special_discount));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown first so no tick updates views of a finishing screen.
                mHandler.removeCallbacksAndMessages(null);
                setResult(CommonConstants.RESULT_DISCOUNT_CLOSED);
                finish();
            }
        });

        mRefreshLayout = findViewById(R.id.refresh_layout);
        // This is the retry area shown on a load error; tapping it repeats the load through
        // onClick.
        mRefreshLayout.setOnClickListener(this);

        countdownText = findViewById(R.id.tv_countdown);
        endsInText = findViewById(R.id.tv_ends_in);
        loadingView = findViewById(R.id.loading);

        mListView = findViewById(R.id.listview);
        // The empty, non-selectable header shifts every item position by one, which is why
        // onItemClick reads position - 1.
        mListView.addHeaderView(new View(this), null, false);
        mListView.setOnItemClickListener(this);

        // The adapter is handed this same list instance, and showDiscountCard refills it in place
        // and then notifies the adapter.
        mRewards = new ArrayList<>();
        mRewardAdapter = new RewardCardAdapter(this, mRewards);
        mRewardAdapter.setType(1);
        mListView.setAdapter(mRewardAdapter);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public void hideLoading() {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showDiscountCard(RewardsBean rewardsBean) {
        // Only a non-empty card list hides the retry area and replaces the rows; a null or empty
        // result leaves the rows untouched and only marks the event as over.
        if (rewardsBean != null && rewardsBean.getDiscount_cards() != null && rewardsBean.getDiscount_cards().size() > 0) {
            mRefreshLayout.setVisibility(View.GONE);
            mRewards.clear();
            mRewards.addAll(rewardsBean.getDiscount_cards());
            mRewardAdapter.notifyDataSetChanged();
            remainTime = rewardsBean.getRemain_time();
            // Shows the starting value right away, since the first tick comes only after one
            // second.
            countdownText.setText(TimeFormatter.format(rewardsBean.getRemain_time()));
            if (remainTime > 0) {
                // Each load clears any running chain first; otherwise repeated loads would run two
                // chains and the countdown would fall two seconds per second.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                endsInText.setVisibility(View.GONE);
                countdownText.setText("The event is over ");
            }
        } else {
            // Zeroing remainTime also ends a chain that is already running, because its next tick
            // sees 0 - 1000 and stops.
            remainTime = 0;
            endsInText.setVisibility(View.GONE);
            countdownText.setText("The event is over ");
        }

    }

    @Override
    public void showDiscountError(String reason) {
        // The header view counts in getCount, so only rows beyond it are loaded cards.
        if (mListView == null || mListView.getCount() <= mListView.getHeaderViewsCount()) {
            // An error after cards have loaded keeps the old list on screen; the retry area
            // appears only when no card rows exist.
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        // Taps are ignored until at least one card is loaded.
        if (mRewards != null && mRewards.size() > 0) {
            // position - 1 skips the list header view
            if (remainTime <= 0) {
                // Once the event is over, any card opens the over dialog, and redeeming from it
                // opens the detail with flag 1.
                rewardCardOverDialog = new DiscountRewardcardOverDialog(this);
                rewardCardOverDialog.setListener(new DiscountRewardcardOverDialog.RedeemListener() {
                    @Override
                    public void onRedeem() {
                        rewardCardOverDialog.dismiss();
                        startRewardDetail(mRewards.get(position - 1), 1);
                    }
                });
                rewardCardOverDialog.show();
            } else {
                // While the event runs, a card with discounts left opens the detail directly with
                // flag 0; a sold-out card shows a dialog whose redeem action opens the detail with
                // flag 1.
                if (mRewards.get(position - 1).getRemain_discount_count() > 0) {
                    // The countdown stops here; the reload in onResume restarts it when this
                    // screen returns.
                    mHandler.removeCallbacksAndMessages(null);
                    startRewardDetail(mRewards.get(position - 1), 0);
                } else {
                    overDialog = new DiscountSoldOutDialog(this, mRewards.get(position - 1).getCard_type_name());
                    overDialog.setListener(new DiscountSoldOutDialog.RedeemListener() {
                        @Override
                        public void onRedeem() {
                            overDialog.dismiss();
                            startRewardDetail(mRewards.get(position - 1), 1);
                        }
                    });
                    overDialog.show();
                }
            }

            // Reported on every card tap, whichever dialog or screen follows.
            StatisticsReporter.reportEventWithCode2(this, "1954");

        }
    }

    /**
     * Passes the card, the current remainTime and the flag; onActivityResult checks only the
     * result code, not this request code.
     */
    private void startRewardDetail(RewardNewsBean rewardNewsBean, int flag) {
        Intent intent = new Intent(this, RewardDetailActivity.class);
        intent.putExtra("reward_bean", rewardNewsBean);
        intent.putExtra("reward_discount_countdown", remainTime);
        intent.putExtra("reward_discount_refresh", flag);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_layout:
                // Reuses onResume to repeat the presenter load.
                onResume();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports the closed result before finishing, as the toolbar arrow does.
        setResult(CommonConstants.RESULT_DISCOUNT_CLOSED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears pending ticks so no message touches this activity after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        setResult(CommonConstants.RESULT_DISCOUNT_CLOSED);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An exit-app result from the detail screen is passed to this screen's caller, and this
        // screen closes too, so the exit travels up the stack.
        if (resultCode == CommonConstants.RESULT_EXIT_APP) {
            setResult(CommonConstants.RESULT_EXIT_APP);
            finish();
        }
    }
}
