/*
 * Hosts the history screen: a toolbar whose back arrow finishes the activity, and a two-page
 * ViewPager, rewards at index 0 and offers at index 1, kept in step with a two-button RadioGroup.
 * onCreate must bind the views first, then build the fragment list and register a broadcast
 * receiver, and only then configure the toolbar and pager, because the adapter needs the fragment
 * list and the receiver moves the pager. A GO_TO_HISTORY_OFFER broadcast switches to the offers
 * page, and the receiver stays registered until onDestroy unregisters it.
 */
package com.ixvoro.cash.history.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.history.adapter.HistoryPagerAdapter;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * The IntentFilter and the onReceive check both match this action string.
     */
    private static final String GO_TO_HISTORY_OFFER = "go_to_history_offer";
    private Toolbar mToolbar;
    private RelativeLayout toolbarLayout;
    private TextView toolbarTitle;
    private ViewPager mViewPager;
    private RadioGroup tabGroup;
    private RadioButton rewardsRadio;
    private RadioButton offersRadio;
    private List<Fragment> mFragments;
    private HistoryPagerAdapter pagerAdapter;
    private int mPosition;
    private String currentTabName;
    private BroadcastReceiver offerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
        initData();
        configViews();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(HistoryRewardsFragment.newInstance());
        mFragments.add(HistoryOffersFragment.newInstance());
        mPosition = -1;
        initListeners();
        registerOfferReceiver();
    }

    private void registerOfferReceiver () {
        offerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeats the filter's action test and guards against an intent that carries no
                // action.
                if (intent.getAction() != null && intent.getAction().equals(GO_TO_HISTORY_OFFER)) {
                    mViewPager.setCurrentItem(1);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(GO_TO_HISTORY_OFFER);
        // The receiver is registered on this activity, so it must be unregistered in onDestroy or
        // the activity leaks it.
        registerReceiver(offerReceiver, intentFilter);
    }

    private void initView() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        mViewPager = findViewById(R.id.history_pager);
        tabGroup = findViewById(R.id.radiogroup);
        offersRadio = findViewById(R.id.rb_offers);
        rewardsRadio = findViewById(R.id.rb_rewards);
    }

    private void configViews() {
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText(getString(R.string.history));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.toolbar_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With both listeners set, a swipe checks the matching radio button and a tap on a radio
        // button moves the pager, so each path ends up calling the other.
        mViewPager.addOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), mFragments, this);
        mViewPager.setAdapter(pagerAdapter);
        // There are only two pages, so any limit of 1 or more keeps both fragments alive and
        // switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListeners() {
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Index 0 is the rewards page and index 1 is the offers page, which matches the order
        // initData adds the fragments in.
        if (R.id.rb_rewards == checkedId) {
            mViewPager.setCurrentItem(0);
        } else if (R.id.rb_offers == checkedId) {
            mViewPager.setCurrentItem(1);
            // RadioGroup.check fires this listener whenever the checked id changes, so the event
            // is reported each time the offers button becomes checked, whether by a tap, a swipe
            // or the broadcast.
            StatisticsReporter.reportEventWithCode2(this, "3001");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before clean() sets mViewPager to null, so onReceive never
        // reaches a null pager.
        unregisterReceiver(offerReceiver);
        clean();
    }

    private void clean() {
        if (tabGroup != null) {
            tabGroup = null;
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (rewardsRadio != null) {
            rewardsRadio = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the matching radio button keeps the tabs in step with swipes, and
        // RadioGroup.check does nothing for a button that is already checked, which stops the two
        // listeners from calling each other in a loop.
        if (position == 0) {
            currentTabName = HistoryOffersFragment.class.getSimpleName();
            tabGroup.check(R.id.rb_rewards);
        } else if (position == 1) {
            currentTabName = HistoryRewardsFragment.class.getSimpleName();
            tabGroup.check(R.id.rb_offers);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
