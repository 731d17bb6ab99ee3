/*
 * Lists reconnect offers in a RecyclerView in up to two sections: offers that have a current
 * sign-day entry, and the rest as pending. A ReconnectPresenter loads the data on resume, on
 * network reconnect and after a reward. It calls back through ReconnectView: showReconnectInfo
 * splits the offers and sums the totals, while showReconnectError and showReconnectReward handle
 * failure and success. Network and app-change observers are registered in initData and removed in
 * onDetach. Package events and going offline only rebuild the sections from the lists already
 * held, without a new fetch.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.section.OfferSection;
import com.ixvoro.cash.section.adapter.OfferSectionAdapter;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.bean.ReconnectInfoBean;
import com.ixvoro.cash.wall.bean.ReconnectRewardBean;
import com.ixvoro.cash.wall.bean.ReconnectSignBean;
import com.ixvoro.cash.wall.bean.ReconnectStateType;
import com.ixvoro.cash.wall.manager.ReconnectManager;
import com.ixvoro.cash.wall.presenter.ReconnectPresenter;
import com.ixvoro.cash.wall.presenter.ReconnectPresenterImpl;
import com.ixvoro.cash.wall.util.AppChangeObserver;
import com.ixvoro.cash.wall.util.PackageListener;
import com.ixvoro.cash.wall.util.PackageMonitor;
import com.ixvoro.cash.wall.view.ReconnectView;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class ReconnectFragment extends Fragment implements View.OnClickListener, NetStateListener
        , ReconnectView, PackageListener, ReconnectAppInfoItemView.AppOperatorListener {

    /**
     * Cleared and refilled on every buildSections call.
     */
    private ArrayList<OfferSection> sections = new ArrayList<>();
    private RelativeLayout mRootLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout availableLayout;
    private TextView totalAvailableText;
    private TextView todayAvailableText;
    private TextView getMoreOffer;
    private TextView getMoreOffer1;
    private ScrollView scrollView;
    private DotsTextView loadingView;
    private LinearLayout noDataLayout;
    private OfferSectionAdapter adapter;
    private ReconnectPresenter presenter;
    /**
     * totalAvailable is the sum of remain_amount over the loaded offers; todayAvailable is copied
     * from the info bean.
     */
    private int totalAvailable;
    private int todayAvailable;
    /**
     * Both lists are created in initData; after filterCurrentSign an offer sits in only one of
     * them.
     */
    private List<ReconnectBean> signList;
    private List<ReconnectBean> pendingList;


    public static ReconnectFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("reconnect", "reconnect");
        ReconnectFragment fragment = new ReconnectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initData, because showLoading in initData reads loadingView.
        View view = inflater.inflate(R.layout.fragment_process, null);
        initViews(view);
        initData();
        return view;
    }

    private void initData() {
        pendingList = new ArrayList<>();
        signList = new ArrayList<>();
        // The presenter is created here and used by onResume, which the lifecycle runs after
        // onCreateView.
        presenter = new ReconnectPresenterImpl(getActivity(), this);
        NetStateObserver.getInstance(getActivity()).addListener(this);
        AppChangeObserver.getInstance(getActivity()).addListener(this);
        // The spinner stays up until showReconnectInfo gets a non-null bean or showReconnectError
        // runs.
        showLoading();
    }

    private void initViews(View view) {
        mRootLayout = view.findViewById(R.id.rl_root);
        scrollView = view.findViewById(R.id.scroll);
        availableLayout = view.findViewById(R.id.available);
        totalAvailableText = view.findViewById(R.id.total_available);
        todayAvailableText = view.findViewById(R.id.today_available);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getMoreOffer = view.findViewById(R.id.get_more_offer);
        getMoreOffer1 = view.findViewById(R.id.get_more_offer1);
        loadingView = view.findViewById(R.id.loading);
        noDataLayout = view.findViewById(R.id.ll_no_data);
        getMoreOffer.setOnClickListener(this);
        getMoreOffer1.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetStateChanged(boolean connected) {
        if (!connected) {
            buildSections();
        } else {
            showLoading();
            presenter.loadReconnect();
        }
    }

    /**
     * Builds a new adapter on every call. When ApplicationProxy has no instance, the old adapter
     * stays in place.
     */
    private void updateAdapter(ArrayList<OfferSection> list) {
        if (ApplicationProxy.getInstance() != null) {
            adapter = new OfferSectionAdapter(ApplicationProxy.getInstance(), list);
            adapter.setAppOperatorListener(this);
            mRecyclerView.setAdapter(adapter);

        }

    }

    /**
     * The isAdded checks guard getString, which throws when the fragment is detached. If it is
     * detached, both sections are skipped and an empty adapter is set.
     */
    public void buildSections() {
        sections.clear();
        if (signList != null && signList.size() > 0 && isAdded()) {
            OfferSection s = new OfferSection(getString(R.string.quickmobile_offer), signList);
            s.setExpanded(true);
            sections.add(s);
        }
        if (pendingList != null && pendingList.size() > 0 && isAdded()) {
            OfferSection s = new OfferSection(getString(R.string.remind_bonus_list), pendingList);
            // The pending section starts expanded only while ReconnectManager reports
            // reconnecting; the sign section is always expanded.
            s.setExpanded(ReconnectManager.getInstance(getActivity()).isReconnecting());
            sections.add(s);
        }
        updateAdapter(this.sections);
    }


    /**
     * Empty look: shows the scroll view and hides the list, the totals and the top more-offers
     * button.
     */
    private void showEmptyState() {
        scrollView.setVisibility(View.VISIBLE);
        getMoreOffer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        availableLayout.setVisibility(View.GONE);
    }

    private void showAvailable() {
        scrollView.setVisibility(View.GONE);
        getMoreOffer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (isAdded()) {
            // The color and size spans start at character 18 and cover as many characters as the
            // number has digits. For example, a total of 350 styles characters 18 to 21,
            // exclusive.
            String totalString = getString(R.string.total_available, totalAvailable);
            SpannableStringBuilder totalBuilder = new SpannableStringBuilder(totalString);
            totalBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5d2f")), 18, 18 + String.valueOf(totalAvailable).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getActivity(), 13.3f)), 18, 18 + String.valueOf(totalAvailable).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalAvailableText.setText(totalBuilder);
            String todayString = getString(R.string.today_available, todayAvailable);
            SpannableStringBuilder todayBuilder = new SpannableStringBuilder(todayString);
            todayBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5d2f")), 18, 18 + String.valueOf(todayAvailable).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getActivity(), 13.3f)), 18, 18 + String.valueOf(todayAvailable).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayAvailableText.setText(todayBuilder);
            availableLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReconnectInfo(ReconnectInfoBean bean) {
        // A null bean is ignored, and loading stays visible.
        if (bean != null) {
            todayAvailable = bean.getToday();
            // A non-null empty list clears only signList and shows the empty state; pendingList
            // and the totals keep their old values. A null list falls into the else branch.
            if (bean.getDatas() != null && bean.getDatas().size() == 0) {
                if (signList != null && signList.size() > 0) {
                    signList.clear();
                }
                showEmptyState();
            } else {
                // ReconnectManager gets the full list before it is split here.
                ReconnectManager.getInstance(getActivity()).setReconnectList(bean.getDatas());
                if (pendingList != null && pendingList.size() > 0) {
                    pendingList.clear();
                }
                if (signList != null && signList.size() > 0) {
                    signList.clear();
                }
                // Recomputed from zero, for example remain amounts of 100 and 250 give 350.
                totalAvailable = 0;
                if (bean != null && bean.getDatas() != null && bean.getDatas().size() > 0) {
                    // Every offer starts in pendingList; filterCurrentSign then moves those with a
                    // current entry into signList.
                    pendingList.addAll(bean.getDatas());
                    for (ReconnectBean b : bean.getDatas()) {
                        totalAvailable += b.getRemain_amount();
                    }
                    filterCurrentSign(bean.getDatas());
                    showAvailable();
                    refreshData();
                }
            }
            // Runs for every non-null bean, including the empty case.
            hideLoading();
        }
    }

    /**
     * Expects pendingList to already hold the offers. The break adds an offer with several current
     * entries only once. It returns the signList field itself, not a copy.
     */
    public List<ReconnectBean> filterCurrentSign(List<ReconnectBean> beans) {
        if (beans != null && beans.size() > 0) {
            for (ReconnectBean b : beans) {
                if (b.getDetail() != null) {
                    for (ReconnectSignBean s : b.getDetail()) {
                        if (s.getStatus() == ReconnectStateType.CURRENTSIGN.getState()) {
                            signList.add(b);
                            pendingList.remove(b);
                            break;
                        }
                    }
                }
            }
        }
        return signList;
    }


    private void refreshData() {
        buildSections();
    }

    @Override
    public void showReconnectError() {
        // Keeps pendingList, drops signList and rebuilds, so only the pending section can remain.
        hideLoading();
        if (signList != null && signList.size() > 0) {
            signList.clear();
        }
        refreshData();
    }

    @Override
    public void showReconnectReward(ReconnectRewardBean rewardBean) {
        // The toast needs the fragment to be attached. rewardBean is dereferenced, so it must be
        // non-null; the list is then fetched again.
        if (isAdded()) {
            Logger.showMessage(getActivity(), getString(R.string.sign_success));
        }
        ActivationManager.getInstance().updateBalance(getActivity(), rewardBean.getBalance());
        showLoading();
        presenter.loadReconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, not only the first one.
        presenter.loadReconnect();
    }

    @Override
    public void showClaimError() {
        if (isAdded()) {
            Logger.showMessage(getActivity(), getString(R.string.sign_fail));
        }
    }

    @Override
    public void onEarnNow(ReconnectBean bean) {
        // Does nothing when the package is not installed. Otherwise it launches the app, then
        // starts PackageMonitor on that package with the presenter.
        if (AppUtils.isInstalled(getActivity(), bean.getPkg_name())) {
            AppUtils.launchApp(getActivity(), bean.getPkg_name());
            PackageMonitor.getInstance(getActivity()).startMonitor(presenter, bean.getPkg_name());
        }
    }

    @Override
    public void onInstall(ReconnectBean bean) {
        // Opens the market only when the package is not installed yet.
        if (!AppUtils.isInstalled(getActivity(), bean.getPkg_name())) {
            AppUtils.openMarket(getContext(), bean.getPkg_name());
        }
    }

    @Override
    public void onOpenDetail(ReconnectBean bean) {
        ReconnectManager.getInstance(getActivity()).openReconnectDetail(bean);
    }

    @Override
    public void onPackageInstalled(String pkg) {

    }

    @Override
    public void onPackageOpened(String pkg) {
        // Rebuilds from the held lists without fetching; onPackageActivated does the same.
        buildSections();
    }

    @Override
    public void onPackageActivated(String pkg) {
        buildSections();
    }

    private void showLoading() {
        // The visibility checks make start and stop run only on a real change, so repeated show or
        // hide calls do nothing.
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            loadingView.stop();
        }
    }

    @Override
    public void onDetach() {
        // Undoes the registrations made in initData and cleans ReconnectManager before the
        // fragment detaches.
        NetStateObserver.getInstance(getActivity()).removeListener(this);
        AppChangeObserver.getInstance(getActivity()).removeListener(this);
        ReconnectManager.getInstance(getActivity()).clean();
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Both buttons open EarnMoreActivity; they differ only in the event code that is reported.
        switch (v.getId()) {
            case R.id.get_more_offer:
                getActivity().startActivity(new Intent(getActivity(), EarnMoreActivity.class));
                StatisticsReporter.reportEventWithCode2(getActivity(), "2002");
                break;
            case R.id.get_more_offer1:
                getActivity().startActivity(new Intent(getActivity(), EarnMoreActivity.class));
                StatisticsReporter.reportEventWithCode2(getActivity(), "2003");
                break;
            default:
                break;
        }
    }
}
