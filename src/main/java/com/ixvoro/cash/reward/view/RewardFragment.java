/*
 * Shows a list of reward cards under a discount banner header, with a rotating notice strip above
 * them. onCreateView binds the views, then initData registers for network changes and asks the
 * presenter to load rewards. The presenter answers through showRewards, which hides the refresh
 * panel and refills mRewards, the list the adapter was built on. After each load with a positive
 * remaining time, a Handler counts mCountDown down once per second; that value is passed to the
 * detail screen and decides whether the header click opens the discount screen. Announcements
 * start on every resume, and their text is cached in preferences so the next view creation can
 * show it at once.
 */
package com.ixvoro.cash.reward.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvoro.cash.announcement.presenter.AnnouncementPresenter;
import com.ixvoro.cash.announcement.presenter.AnnouncementStarter;
import com.ixvoro.cash.announcement.view.AnnouncementView;
import com.ixvoro.cash.bean.AnnouncementBean;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.dialog.MessageDialog;
import com.ixvoro.cash.reward.RewardDetailActivity;
import com.ixvoro.cash.reward.RewardDiscountActivity;
import com.ixvoro.cash.reward.adapter.RewardCardAdapter;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.reward.dialog.InsufficientBalanceDialog;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.offers.RewardPresenterImpl;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.MessageUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class RewardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AnnouncementView, InsufficientBalanceDialog.InsufficientBalanceListener, NetStateListener,
        RewardDiscountHeadView.IOnHeaderListener, RewardView {

    private ListView mListView;
    private RewardCardAdapter mRewardAdapter;
    /**
     * Handed to RewardCardAdapter when it is built; refreshCards and onDestroyView clear and
     * refill this same object rather than reassigning the field.
     */
    private List<RewardNewsBean> mRewards;
    private ImageView mRefreshImg;
    private RelativeLayout mRefreshLayout;
    private RewardManager mRewardManager;
    private AnnouncementStarter mIAnnouncePresenter;
    private RelativeLayout mRlNotice;
    private ImageView mIvNotice;
    private TipView mMarqueueTextView;
    private IOnChangeTask mOnChangeTask;
    private RewardDiscountHeadView mHeadView;
    private MessageDialog mSoldoutDialog;
    /**
     * Each handler tick subtracts 1000 after a one-second delay, so this is counted in
     * milliseconds; once it reaches zero or below, the header click only shows a toast.
     */
    public long mCountDown;
    private RewardPresenterImpl mRewardPresenter;

    /**
     * The tag is stored under "tag" in the arguments; nothing in this class reads it back.
     */
    public static RewardFragment getInstance(String tag) {
        RewardFragment rewardFragment = new RewardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        rewardFragment.setArguments(bundle);
        return rewardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: configViews attaches mHeadView from initViews and mRewardAdapter from
        // initData, so both must exist first.
        View view = inflater.inflate(R.layout.fragment_reward, container, false);
        initViews(view);
        initData();
        configViews();
        return view;
    }

    private void initViews(View view) {
        mListView = view.findViewById(R.id.listview);
        mRefreshImg = view.findViewById(R.id.refresh_click);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRlNotice = view.findViewById(R.id.rl_notice);
        mMarqueueTextView = view.findViewById(R.id.notice);
        mIvNotice = view.findViewById(R.id.iv_notice);
        // The cast assumes the notice icon's drawable is an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mIvNotice.getDrawable();
        mAnimationDrawable.start();
        // Tips cached by the last addAnnounces call let the notice show before the announcement
        // presenter answers; a missing or empty list hides the strip.
        List<String> tips = PrefUtils.getStringList(getActivity(), "announcement_news");
        if (tips != null && tips.size() > 0) {
            mMarqueueTextView.setTipList(tips);
            mRlNotice.setVisibility(View.VISIBLE);
        } else {
            mRlNotice.setVisibility(View.GONE);
        }
        mHeadView = new RewardDiscountHeadView(getActivity());
        // Registering this fragment routes banner taps to onHeaderClick.
        mHeadView.setListener(this);
    }

    private void initData() {
        mRewards = new ArrayList<>();
        mRewardManager = RewardManager.getInstance(getActivity());
        // Paired with removeListener in onDestroyView, so each created view registers exactly
        // once.
        NetStateObserver.getInstance(getActivity()).addListener(this);
        mRewardPresenter = new RewardPresenterImpl(getActivity(), this);
        mRewardAdapter = new RewardCardAdapter(getActivity(), mRewards);
        mRewardAdapter.setType(0);
        getRewards();
        mIAnnouncePresenter = new AnnouncementPresenter(this);
    }


    private void configViews() {
        mListView.setOnItemClickListener(this);
        // The header goes in before setAdapter, which older platform versions require, and it is
        // not selectable, so list position 0 is the header and never a card.
        mListView.addHeaderView(mHeadView, null, false);
        mListView.setAdapter(mRewardAdapter);
        mRefreshLayout.setOnClickListener(this);
    }

    private void getRewards() {
        mRewardPresenter.loadRewards();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onGotoTask() {
        if (mOnChangeTask != null) {
            mOnChangeTask.onChangeTask();
        }
    }

    @Override
    public void showRewards(RewardsBean rewardDatas) {
        // A result that arrives after the fragment is detached is dropped, because the steps below
        // touch views and getActivity().
        if (!isAdded()) {
            return;
        }
        hideRefresh();
        refreshCards(rewardDatas);
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    /**
     * The context argument only decides whether FLAG_ACTIVITY_NEW_TASK is added; the Intent itself
     * is always built from getActivity().
     */
    private void gotoRewardDetailActivity(Context context, RewardNewsBean bean) {
        Intent intent = new Intent(getActivity(), RewardDetailActivity.class);
        intent.putExtra("reward_bean", bean);
        intent.putExtra("reward_discount_countdown", mCountDown);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 1000 is shared with the discount screen opened from onHeaderClick.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so either screen returning RESULT_REFRESH_REWARDS triggers a
        // reload.
        if (resultCode == CommonConstants.RESULT_REFRESH_REWARDS) {
            getRewards();
        }
    }

    /**
     * Hands the cached string stored under "reward_card_data" to RewardManager.updateRewards and
     * shows the result only on success with non-null cards while the fragment is still added.
     */
    private void checkRewardData() {
        String rewardCache = PrefUtils.getString(getActivity(), "reward_card_data");
        if (rewardCache != null) {
            mRewardManager.updateRewards(rewardCache, new RewardManager.UpdateCallback() {
                @Override
                public void onUpdateData(boolean success, RewardsBean rewardDatas) {
                    if (isAdded() && success && rewardDatas != null && rewardDatas.getCards() != null) {
                        refreshCards(rewardDatas);
                    }
                }
            });
        }
    }

    /**
     * The balance values in the callback are ignored: any successful load opens the detail screen,
     * and a failure shows a toast; in both cases the card's check state is cleared first.
     */
    private void checkTotalCoin(final Context context, final RewardNewsBean bean, final RewardCard view) {
        RewardManager.getInstance(context).loadCurrency(new RewardManager.BalanceCallback() {
            @Override
            public void onBalanceCurrency(int balance, int couponCount, int extraCount, int increment) {
                if (!isAdded()) {
                    return;
                }
                if (view != null) {
                    view.hideCheck();
                }
                gotoRewardDetailActivity(context, bean);
            }

            @Override
            public void onCurrencyFailure() {
                if (view != null) {
                    view.hideCheck();
                }
                Toast.makeText(context, context.getString(R.string.obtain_coin_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Swaps the card list for the refresh panel and restarts the spin animation on every call; the
     * visibility checks only skip redundant changes.
     */
    private void showRefresh() {
        if (mRefreshLayout.getVisibility() == View.GONE) {
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
        }
        mRefreshImg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.giftbox_click_refresh_progress));
    }

    private void hideRefresh() {
        // The null checks let this run even before initViews has bound the views.
        if (mRefreshLayout != null && mRefreshLayout.getVisibility() == View.VISIBLE) {
            mRefreshLayout.setVisibility(View.GONE);
        }
        if (mListView != null && mListView.getVisibility() == View.GONE) {
            mListView.setVisibility(View.VISIBLE);
        }
        if (mRefreshImg != null) {
            mRefreshImg.clearAnimation();
        }
    }

    /**
     * Clears the old cards, updates the banner, and restarts the countdown only when the new
     * remaining time is positive; a zero or negative value leaves the current mCountDown and any
     * pending ticks unchanged.
     */
    private void refreshCards(RewardsBean rewardDatas) {
        if (mRewards != null && mRewards.size() > 0) {
            mRewards.clear();
        }
        mHeadView.setData(rewardDatas.getDiscount_banner());
        if (rewardDatas.getRemain_time() > 0) {
            mCountDown = rewardDatas.getRemain_time();
            // Dropping pending ticks first keeps one chain running; without it, each reload would
            // add a chain and speed up the countdown.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
        mRewards.addAll(rewardDatas.getCards());
        // The list is re-laid out and the adapter notified only when the refilled list has at
        // least one card.
        if (mRewards != null && mRewards.size() > 0) {
            mListView.requestLayout();
            mRewardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addAnnounces(List<AnnouncementBean> newAnnounceList, int interval) {
        // Answers that arrive once the fragment is gone are dropped.
        if (!isAdded()) {
            return;
        }
        // The interval is stored in milliseconds, so an interval of 30 becomes 30000.
        PrefUtils.putLong(getActivity(), "announce_server_interval", (long) (interval * 1000));
        List<String> newTips = new ArrayList<>();
        // An empty or null list hides the strip but leaves the previous tips in preferences, so
        // the next initViews still shows them.
        if (newAnnounceList != null && newAnnounceList.size() > 0) {
            for (AnnouncementBean bean : newAnnounceList) {
                newTips.add(bean.getContent());
            }
            mRlNotice.setVisibility(View.VISIBLE);
            mMarqueueTextView.setTipList(newTips);
            PrefUtils.putStringList(getActivity(), "announcement_news", newTips);
        } else {
            mRlNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetStateChanged(boolean isNetWorking) {
        if (!isAdded()) {
            return;
        }
        // Going offline shows the refresh panel; coming back online hides it and redraws the cards
        // already held, without reloading; a new load only comes from tapping the panel.
        if (!isNetWorking) {
            showRefresh();
        } else {
            hideRefresh();
            mListView.requestLayout();
            mRewardAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // configViews registers this listener only on the refresh panel.
        if (v.equals(mRefreshLayout)) {
            mRewardPresenter.loadRewards();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRewardManager != null) {
            mRewardManager.clean();
        }
        // Clears the list the adapter shares, so a recreated view starts with no old cards.
        if (mRewards != null) {
            mRewards.clear();
        }
        // initData adds the listener again when the view is created anew.
        NetStateObserver.getInstance(getActivity()).removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is started on every resume, so announcements refresh each time the
        // fragment comes back to the foreground.
        if (mIAnnouncePresenter == null) {
            mIAnnouncePresenter = new AnnouncementPresenter(this);
        }
        mIAnnouncePresenter.start(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only RewardCard rows react; position 1 maps to mRewards.get(0) because of the header.
        if (view instanceof RewardCard) {
            ((RewardCard) view).startCheck();

            // position 0 is the discount header view
            RewardNewsBean bean = mRewards.get(position - 1);
            // A card with zero remaining discount count shows the sold-out dialog, which is
            // created once and reused; any other count opens the detail screen.
            if (bean.getRemain_discount_count() == 0) {
                if (mSoldoutDialog == null) {
                    mSoldoutDialog = new MessageDialog(getActivity(), "The card is sold out. Please wait for inventory replenishment or redeem other gift cards.");
                }
                mSoldoutDialog.show();
            } else {
                gotoRewardDetailActivity(getActivity(), bean);
            }
            // Both events are reported whether or not the card is sold out.
            StatisticsReporter.reportEvent7000(getActivity(), bean.getCard_id() + "");
            StatisticsReporter.reportEventWithCode2(getActivity(), "1538");
        }
    }

    /**
     * Each message takes 1000 off mCountDown and reposts itself until the value is zero or below;
     * for example, 2500 goes to 1500, then 500, then -500, and the chain stops.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mCountDown -= 1000;
            if (mCountDown <= 0) {
                mHandler.removeCallbacksAndMessages(null);
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });

    /**
     * onGotoTask forwards to this listener and does nothing when none is set.
     */
    public void setChangeTaskListener(IOnChangeTask onChangeTask) {
        this.mOnChangeTask = onChangeTask;
    }

    @Override
    public void onHeaderClick() {
        StatisticsReporter.reportEventWithCode2(getActivity(), "1953");
        // Opens the discount screen only while the countdown is running, using the same request
        // code as the detail screen.
        if (mCountDown > 0) {
            startActivityForResult(new Intent(getContext(), RewardDiscountActivity.class), 1000);
        } else {
            MessageUtils.showToast(getContext(), "Please wait for the next discount");
        }
    }

    /**
     * Implemented by the host so that the insufficient-balance dialog's go-to-task action can
     * switch it to a task screen.
     */
    public interface IOnChangeTask {
        void onChangeTask();
    }
}
