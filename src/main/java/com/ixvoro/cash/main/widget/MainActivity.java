/*
 * Main screen: a drawer, a toolbar showing the coin balance and an animated gift button, and a
 * three-page ViewPager (reward, task, reconnect) with tabs. onCreate binds the views and builds
 * the fragments and adapter. It also registers the broadcast receivers, the network listener, the
 * notification load and the message subscription, and schedules a config-driven dialog 800 ms
 * later. Every onResume reloads the balance through BalanceLoader, which answers through
 * onBalanceChanged or onBalanceFailed. It then routes the current intent's action or extras to a
 * tab or another screen, or otherwise runs the startup dialog. The startupDialogShown flag is
 * shared by the handler, the intent routing and the system-dialog receiver, and it decides whether
 * that startup dialog runs again on a later resume.
 */
package com.ixvoro.cash.main.widget;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvoro.cash.ad.luck.LuckAdManager;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.attendance.view.AttendanceCallback;
import com.ixvoro.cash.attendance.util.NotificationHelper;
import com.ixvoro.cash.bean.DialogBean;
import com.ixvoro.cash.bean.MessageBean;
import com.ixvoro.cash.bean.NotificationInformationBean;
import com.ixvoro.cash.bean.NotificationInformationsBean;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.common.widget.DialogSlots;
import com.ixvoro.cash.config.ConfigManager;
import com.ixvoro.cash.dialog.CongratulationsDialog1;
import com.ixvoro.cash.dialog.NewUserRewardDialog;
import com.ixvoro.cash.dialog.RatingDialog;
import com.ixvoro.cash.dialog.RedirectDialog;
import com.ixvoro.cash.guide.dialog.RateDialogListener;
import com.ixvoro.cash.history.widget.HistoryActivity;
import com.ixvoro.cash.lottery.widget.LotteryActivity;
import com.ixvoro.cash.main.adapter.MainPagerAdapter;
import com.ixvoro.cash.main.balance.BalanceLoader;
import com.ixvoro.cash.main.balance.BalanceLoaderImpl;
import com.ixvoro.cash.main.guide.GuideManager;
import com.ixvoro.cash.main.guide.LotteryGuideWindow;
import com.ixvoro.cash.main.holder.MainActivityHolder;
import com.ixvoro.cash.main.view.BalanceView;
import com.ixvoro.cash.main.view.FrameImageView;
import com.ixvoro.cash.message.MessageActivity;
import com.ixvoro.cash.message.model.MessageModel;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.RewardFragment;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.DailySignActivity;
import com.ixvoro.cash.task.manager.InterstitialAdManager;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.task.widget.TaskFragment;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DeviceUtil;
import com.ixvoro.cash.util.HelpLauncher;
import com.ixvoro.cash.util.HttpRequest;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.util.StatusBarHelper;
import com.ixvoro.cash.wall.widget.ReconnectFragment;
import com.ixvoro.cash.webview.WebviewActivity;
import com.earn.giftbox.R;
import com.google.gson.reflect.TypeToken;
import com.lorsalin.statistic.LuckyStatistics;
import com.zz.push.notification.PushNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the callback target for the app bar, drawer menu, pager, clicks, notification loading,
 * balance loading, messages, network state and two fragments, so most of its public methods are
 * entered from those sources rather than called here.
 */
public class MainActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, AttendanceCallback, BalanceView, MessageModel.MessageListener, NetStateListener, RewardFragment.IOnChangeTask, TaskFragment.OnRefreshStateListener {

    private Toolbar mToolbar;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private RiseNumberTextView balanceText;
    private FrameImageView giftView;
    private TextView messageDotView;
    /**
     * Unread badge inside the drawer's message menu item; refreshMessageBadge keeps it showing the
     * same text and visibility as messageDotView.
     */
    private TextView navMessageDotView;


    private View contentView;
    private View headerView;
    private TextView versionText;
    private TextView coinsText;

    /**
     * Frames handed to giftView in this order by startGiftAnimation; gift1 appears both first and
     * last in the array.
     */
    private int[] giftFrames = {R.drawable.gift1, R.drawable.gift2, R.drawable.gift3, R.drawable.gift4,
            R.drawable.gift5, R.drawable.gift6, R.drawable.gift7, R.drawable.gift8, R.drawable.gift1};

    private RewardManager mRewardManager;
    private MainPagerAdapter pagerAdapter;

    private List<String> tabTitles;
    private List<Fragment> mFragments;
    private ActionBarDrawerToggle drawerToggle;
    private BalanceLoader balanceLoader;

    private ActionReceiver actionReceiver;
    private CongratulationsDialog1 congratulationsDialog;
    private BonusPopup earnPopup;
    /**
     * Set to true by showBalanceDialog when the config dialog is shown; the handler's message 0
     * reads it to skip the congratulations dialog in that case, then clears it so the two dialogs
     * are not stacked.
     */
    private boolean balanceDialogShowing;
    private NewUserRewardDialog noviceDialog;
    /**
     * Set in onCreate; reportStayDuration subtracts it from the current time to get the
     * milliseconds spent before messages arrived.
     */
    private long createTime;
    private SystemDialogReceiver systemDialogReceiver;

    /**
     * Only message 0 is handled; showStartupDialog sends it 800 ms after building the dialog. The
     * congratulations dialog shows only when the "balance_display_dialog" config has frequency
     * type 0 or 1, no balance dialog is showing, and more than its interval has passed since the
     * stored time. Example: interval 3,600,000 ms and last shown 1,000,000 ms ago, so 1,000,000 is
     * not greater and nothing shows.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // onPause nulls this field when it dismisses the dialog, so it may need
                    // rebuilding here.
                    if (congratulationsDialog == null) {
                        congratulationsDialog = new CongratulationsDialog1(MainActivity.this).build();
                    }
                    DialogBean balancedialog = ConfigManager.getInstance().getDialog("balance_display_dialog");
                    long currentTimeMillis = System.currentTimeMillis();
                    if (balancedialog != null
                            && (balancedialog.getFrequency_type() == 0 || balancedialog.getFrequency_type() == 1)
                            && !balanceDialogShowing
                            && currentTimeMillis - PrefUtils.getLong(MainActivity.this, "balance_display_dialog_show_last_time") > balancedialog.getInterval()) {
                        congratulationsDialog.show();
                        PrefUtils.put(MainActivity.this, "balance_display_dialog_show_last_time", currentTimeMillis);
                    }
                    // Runs whether or not the dialog appeared: the balance flag is consumed,
                    // startupDialogShown stops handleIntentAction from running showStartupDialog
                    // again on later resumes, and removing all messages drops any duplicate
                    // message 0 queued by repeated showStartupDialog calls.
                    balanceDialogShowing = false;
                    startupDialogShown = true;
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    private RedirectDialog balanceDialog;
    /**
     * False means the next resume with no intent action runs showStartupDialog; it is set true by
     * the handler, the novice branch and redirects that open another screen, and cleared by home,
     * recent apps and some redirects.
     */
    private boolean startupDialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DeviceUtil.init(this);
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        StatisticsReporter.reportEvent0001(ApplicationProxy.getInstance());
        MainActivityHolder.getInstance();
        MainActivityHolder.setActivity(this);
        setContentView(R.layout.activity_main);
        setupStatusBar();
        bindViews();
        initData();
        // Posted during onCreate, before onResume can send message 0 with the same 800 ms delay,
        // so this normally fires first and balanceDialogShowing is already set when the handler
        // checks it.
        ThreadManager.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                showBalanceDialog();
            }
        }, 800);
    }

    /**
     * After this, MessageModel delivers results through onMessagesLoaded and onError.
     */
    private void registerMessageListener() {
        MessageModel.getInstance(getApplicationContext()).subscribe(this);
    }

    /**
     * Newly loaded messages are put in front of the list stored as JSON under "messages", then the
     * badge is recounted. Example: stored [A, B] and loaded [C] give [C, A, B]. No duplicate
     * filtering is done; an empty stored string starts from an empty list.
     */
    @Override
    public void onMessagesLoaded(List<MessageBean> data) {
        reportStayDuration();
        String message = PrefUtils.getString(this, "messages");
        List<MessageBean> messages = new ArrayList<>();
        if (!TextUtils.isEmpty(message)) {
            messages = JsonUtils.fromJson(message, new TypeToken<List<MessageBean>>() {
            }.getType());
        }
        messages.addAll(0, data);
        PrefUtils.putString(this, "messages", JsonUtils.toJson(messages));
        refreshMessageBadge();
    }

    @Override
    public void onError(String msg) {
    }

    /**
     * Stores the milliseconds since onCreate under "enter_app_long_time" before reporting event
     * 2201, so the value saved is the elapsed time at the moment messages arrived.
     */
    private void reportStayDuration() {
        PrefUtils.put(this, "enter_app_long_time", System.currentTimeMillis() - createTime);
        StatisticsReporter.reportEventWithCode(this, "2201");
    }

    /**
     * The two version checks are independent; above STATUS_BAR_API_LEVEL the status bar is made
     * translucent, light and transparent, and below Lollipop the legacy adjustment runs, so both
     * can run depending on that constant.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT > CommonConstants.STATUS_BAR_API_LEVEL) {
            setTranslucentWindow(true);
            StatusBarHelper statusBar = new StatusBarHelper(this);
            statusBar.setTranslucent(true);
            statusBar.setLightMode(true);
            statusBar.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            applyLegacyTranslucency();
        }
    }

    /**
     * Adds FLAG_TRANSLUCENT_STATUS and stops the first content child from fitting system windows.
     * A first child exactly as tall as the status bar is removed, and the next child's top margin
     * is reduced by the status-bar height when it is at least that large. Example: height 24 px,
     * topMargin 30 px, so the margin becomes 6.
     */
    private void applyLegacyTranslucency() {
        Window window = getWindow();
        ViewGroup group = findViewById(android.R.id.content);
        View childView = group.getChildAt(0);
        if (childView != null) {
            ViewCompat.setFitsSystemWindows(childView, false);
        }
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (childView != null && childView.getLayoutParams() != null && childView.getLayoutParams().height == statusBarHeight) {
            group.removeView(childView);
            childView = group.getChildAt(0);
        }
        if (childView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
            if (lp != null && lp.topMargin >= statusBarHeight) {
                lp.topMargin -= statusBarHeight;
                childView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, leaving the other window flags as they
     * were, then writes the attributes back.
     */
    private void setTranslucentWindow(boolean flag) {
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        if (flag) {
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            localLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(localLayoutParams);
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated activity_main
     * layout.
     */
    private void bindViews() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // Requires the menu_message item to have an action view containing dot_message; the lookup
        // chain does not check for null.
        navMessageDotView = navigationView.getMenu().findItem(R.id.menu_message).getActionView().findViewById(R.id.dot_message);
        contentView = findViewById(R.id.content_main);
        mToolbar = contentView.findViewById(R.id.toolbar);
        tabLayout = contentView.findViewById(R.id.tab_layout);
        mViewPager = contentView.findViewById(R.id.viewpager);
        balanceText = contentView.findViewById(R.id.balance);
        messageDotView = contentView.findViewById(R.id.dot_message);
        giftView = contentView.findViewById(R.id.gift);

        // The drawer header holds the version label and the coupon count that onBalanceChanged
        // later updates.
        headerView = navigationView.getHeaderView(0);
        versionText = headerView.findViewById(R.id.version_code);
        coinsText = headerView.findViewById(R.id.total_coins);
        versionText.setText("V" + AppUtils.getVersionName(this));
    }


    /**
     * Titles and fragments are added in the same order, so page 0 is reward, 1 is task and 2 is
     * reconnect; switchToRewardTab, onChangeTask and switchToReconnectTab rely on these indexes.
     * pagerAdapter and mRewardManager are created before configViews, which uses both.
     */
    private void initData() {
        tabTitles = new ArrayList<>();
        mFragments = new ArrayList<>();

        tabTitles.add(getString(R.string.tab_reward));
        tabTitles.add(getString(R.string.tab_earn));
        tabTitles.add(getString(R.string.tab_process));

        RewardFragment rewardFragment = RewardFragment.getInstance("");
        // This activity receives onChangeTask from the reward fragment, which moves the pager to
        // the task page.
        rewardFragment.setChangeTaskListener(this);
        mFragments.add(rewardFragment);
        mFragments.add(TaskFragment.newInstance());
        mFragments.add(ReconnectFragment.newInstance());

        registerReceivers();
        DeviceUtil.configure(true, this);
        balanceLoader = new BalanceLoaderImpl(this);
        mRewardManager = RewardManager.getInstance(this);
        startGiftAnimation();
        NetStateObserver.getInstance(this).addListener(this);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabTitles, mFragments);
        configViews();
        NotificationHelper.load(this, this);
        registerMessageListener();
    }

    /**
     * The toggle's override opens the drawer if onDrawerOpened fires while it is not reported
     * open, then reports event 0008.
     */
    private void configViews() {
        setSupportActionBar(mToolbar);
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!MainActivity.this.mDrawerLayout.isDrawerOpen(drawerView)) {
                    MainActivity.this.mDrawerLayout.openDrawer(drawerView);
                }
                StatisticsReporter.reportEventWithCode2(MainActivity.this, "0008");
            }
        };
        drawerToggle.syncState();
        mDrawerLayout.setDrawerListener(drawerToggle);
        mToolbar.setNavigationIcon(R.drawable.navigation_icon);

        // ColorStateList uses the first entry whose states match: the first entry (not pressed)
        // covers the normal look and the second the pressed look, paired index by index with
        // colors and colors2.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
        };
        int[] colors = new int[]{getResources().getColor(R.color.menu_item_text_normal),
                getResources().getColor(R.color.menu_item_text_pressed)
        };
        int[] colors2 = new int[]{getResources().getColor(R.color.menu_item_icon_normal),
                getResources().getColor(R.color.menu_item_icon_pressed)
        };

        navigationView.setItemTextColor(new ColorStateList(states, colors));
        navigationView.setItemIconTintList(new ColorStateList(states, colors2));
        navigationView.setItemBackground(getResources().getDrawable(R.drawable.click_effect_transparent));
        navigationView.setNavigationItemSelectedListener(this);

        mViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment alive when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        // Until the balance has loaded, the texts keep their layout values; afterwards the cached
        // "main_balance", written by onBalanceChanged, is shown at once.
        if (mRewardManager.isBalanceLoaded()) {
            balanceText.setText(String.valueOf(PrefUtils.getInt(this, "main_balance")));
            coinsText.setText("" + mRewardManager.getCouponCount());
        }
        giftView.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        refreshMessageBadge();
        // Without a novice offer the screen opens on the task page.
        if (!RewardManager.getInstance(this).hasNoviceOffer())
            onChangeTask();
    }

    /**
     * Reads the stored JSON list and counts entries not marked read. Example: 120 unread gives
     * "99+" and 5 gives "5". Both badges are hidden at zero; if nothing is stored, the badges keep
     * their current state.
     */
    private void refreshMessageBadge() {
        String message = PrefUtils.getString(this, "messages");
        if (!TextUtils.isEmpty(message)) {
            List<MessageBean> messages = JsonUtils.fromJson(message, new TypeToken<List<MessageBean>>() {
            }.getType());
            List<MessageBean> unreadMessages = new ArrayList<>();
            if (messages != null && messages.size() > 0) {
                for (MessageBean messageBean : messages) {
                    if (!messageBean.isRead()) unreadMessages.add(messageBean);
                }
            }

            if (unreadMessages.size() > 0) {
                String text = unreadMessages.size() > 99 ? "99+" : (unreadMessages.size() + "");
                messageDotView.setText(text);
                messageDotView.setVisibility(View.VISIBLE);
                navMessageDotView.setText(text);
                navMessageDotView.setVisibility(View.VISIBLE);
            } else {
                messageDotView.setVisibility(View.GONE);
                navMessageDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both receivers are unregistered in onDestroy; the second watches CLOSE_SYSTEM_DIALOGS so
     * home and recent-apps presses can reset startupDialogShown.
     */
    private void registerReceivers() {
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixvoro.cash.update.currency");
        intentFilter.addAction("redirect_reward");
        intentFilter.addAction("com.ixvoro.cash.current.tab");
        intentFilter.addAction("com.ixvoro.cash_ad_luck");
        intentFilter.addAction("go_to_history_offer");
        intentFilter.addAction("go_to_history_reward");
        intentFilter.addAction("from_notification");
        intentFilter.addAction("diaplay_balance");
        intentFilter.addAction("update_dot_message");
        intentFilter.addAction("refresh_main_locker_switch");
        registerReceiver(actionReceiver, intentFilter);
        systemDialogReceiver = new SystemDialogReceiver();
        IntentFilter systemDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(systemDialogReceiver, systemDialogFilter);
    }


    /**
     * Every selection closes the drawer and returns true, which marks the item as selected;
     * unknown ids only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_message:
                startActivity(new Intent(this, MessageActivity.class));
                StatisticsReporter.reportEventWithCode2(this, "3005");
                break;
            case R.id.menu_history:
                startActivity(new Intent(this, HistoryActivity.class));
                StatisticsReporter.reportEventWithCode2(this, "3012");
                break;
            case R.id.menu_rate:
                new RatingDialog(this).build().show();
                StatisticsReporter.reportEvent1102(this);
                StatisticsReporter.reportEventWithCode2(this, "3004");
                break;
            case R.id.menu_help:
                HelpLauncher.launchHelp(this);
                StatisticsReporter.reportEvent1103(this);
                break;
            case R.id.menu_faq:
                Intent faq = new Intent(this, WebviewActivity.class);
                faq.putExtra("url", CommonConstants.FAQ_URL);
                faq.putExtra("title", "FAQ");
                startActivity(faq);
                StatisticsReporter.reportEvent1104(this);
                break;
            case R.id.menu_term:
                Intent term = new Intent(this, WebviewActivity.class);
                term.putExtra("url", CommonConstants.TERMS_URL);
                term.putExtra("title", "Term of service");
                startActivity(term);
                StatisticsReporter.reportEvent1105(this);
                break;
            default:
                break;
        }
        mDrawerLayout.closeDrawers();
        return true;
    }

    /**
     * Restarted from ActionReceiver on the "com.ixvoro.cash_ad_luck" broadcast after the gift
     * click stops it.
     */
    private void startGiftAnimation() {
        giftView.setRepeatCount(-1);
        giftView.setAnimationFrames(giftFrames);
        giftView.start();
    }


    /**
     * The step count lives in prefs, so each call can advance it. From 0 a gain over 200 moves it
     * to 1, and from 0 or 1 a gain over 400 moves it to 2. Example: with yesterday_balance at
     * 1000, a balance of 1250 moves it to 1. A later 1450 moves it to 2, and after that it
     * returns false for the rest of the day.
     */
    private boolean shouldShowRateGuide(int balance) {
        // The first balance of a day is that day's start, and the day's steps begin again at 0.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(PrefUtils.getString(this, "rate_guide_day"))) {
            PrefUtils.putString(this, "rate_guide_day", today);
            PrefUtils.put(this, "yesterday_balance", balance);
            PrefUtils.put(this, "today_rate_time", 0);
        }
        int lastBalance = PrefUtils.getInt(this, "yesterday_balance");
        int rateTime = PrefUtils.getInt(this, "today_rate_time");
        // Checked before the 200 test, so a large jump skips step 1: from step 0 a gain of 500
        // moves straight to 2 in one call.
        if (balance - lastBalance > 400 && rateTime < 2) {
            PrefUtils.put(this, "today_rate_time", 2);
            return true;
        }
        // Only step 0 qualifies here; at step 1 a gain between 201 and 400 returns false.
        if (balance - lastBalance > 200 && rateTime == 0) {
            PrefUtils.put(this, "today_rate_time", 1);
            return true;
        }
        return false;
    }

    /**
     * Called back by balanceLoader. It writes coins to "main_balance" for the next configViews and
     * passes the coupon count to ActivationManager before checking the rate guide and earn popup.
     */
    @Override
    public void onBalanceChanged(int coins, int couponCount, int extraCount, int earn) {
        balanceText.setText(String.valueOf(coins));
        coinsText.setText(String.valueOf(couponCount));
        ActivationManager.getInstance().setCoins(couponCount);
        PrefUtils.put(this, "main_balance", coins);
        handleEarnUpdate(coins, earn);
    }

    /**
     * The rate prompt takes priority and returns early, so an earn popup is not shown on the same
     * update. Because && is evaluated left to right, shouldShowRateGuide runs, and may advance the
     * day's step in prefs, before the congratulationsDialog checks.
     */
    public void handleEarnUpdate(int coins, int earn) {
        synchronized (MainActivity.class) {
            Logger.d("wss", "earn = " + earn);
            if (!PrefUtils.getBoolean(this, "rate_record", false) && shouldShowRateGuide(coins) && congratulationsDialog != null && !congratulationsDialog.isShowing()) {
                new RateDialogListener(this).showCongratulationsDelayed();
                return;
            }
            // Only a positive earn opens the popup; the popup is created once and reused.
            if (earn > 0) {
                if (earnPopup == null) earnPopup = new BonusPopup(MainActivity.this);
                earnPopup.show(earn, new BonusPopup.OnDismissListener() {
                    @Override
                    public void onDismissed() {
                    }
                });
            }
        }
    }

    /**
     * With both guide flags set, onRefreshState(-1) moves to the reward page, while -1 keeps the
     * lottery guide from showing; "enter_lottery_face" is cleared either way.
     */
    @Override
    public void onBalanceFailed() {
        boolean showDoingGuide = PrefUtils.getBoolean(this, "guide_doing_pref", false);
        boolean showGiftGuide = PrefUtils.getFlag(this, "giftbox_displayguide");
        if (showDoingGuide && showGiftGuide) {
            onRefreshState(-1);
        }
        if (PrefUtils.getBoolean(this, "enter_lottery_face", false)) {
            PrefUtils.putBoolean(this, "enter_lottery_face", false);
        }
    }


    /**
     * onResume runs after this, so replacing the intent lets handleIntentAction and the extra
     * checks see the new launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * handleIntentAction clears any intent with a non-empty action, so the extra checks below only
     * act on intents without an action. Each matching extra clears the intent, so at most one
     * extra acts and it does not repeat on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        balanceLoader.loadBalance(this);
        handleIntentAction();
        if (getIntent() != null && getIntent().getBooleanExtra("reward", false)) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            switchToRewardTab();
            setIntent(null);
        }
        if (getIntent() != null && getIntent().getBooleanExtra("task", false)) {
            onChangeTask();
            setIntent(null);
        }
        if (getIntent() != null && getIntent().getBooleanExtra("wall", false)) {
            switchToReconnectTab();
            setIntent(null);
        }
        if (getIntent() != null && getIntent().getBooleanExtra("more", false)) {
            setIntent(null);
        }
    }

    /**
     * Three branches are tried in priority order. The daily guide opens the task page. A nonzero
     * stored novice amount shows the novice dialog, after the amount is replaced by -1. Otherwise,
     * if startupDialogShown is false, a new congratulations dialog is built and message 0 is
     * queued.
     */
    private void showStartupDialog() {
        if (!PrefUtils.getBoolean(this, "accept_terms", false)) {
            PrefUtils.putBoolean(this, "accept_terms", true);
        }
        if (GuideManager.isDailyGuideEnabled(this)) {
            mViewPager.setCurrentItem(1);
        }
        else if (PrefUtils.getInt(this, "novice_coins_amount") != 0) {
            // Both values are read before the amount is overwritten, and they are passed to the
            // dialog as the bonus and the price.
            int noviceBonus = PrefUtils.getInt(this, "novice_coins_amount");
            int price = PrefUtils.getInt(this, "to_1_coins");
            PrefUtils.put(this, "novice_coins_amount", -1);
            if (noviceDialog == null) {
                noviceDialog = new NewUserRewardDialog(this, noviceBonus, price);
            }
            noviceDialog.setListener(new NewUserRewardDialog.RewardListener() {
                @Override
                public void onClick() {
                    startActivity(new Intent(MainActivity.this, EarnMoreActivity.class));
                }
            });
            noviceDialog.show();
            RewardManager.getInstance(this).setNovice(false);
            startupDialogShown = true;
        }
        else if (!startupDialogShown){
            // The handler's message 0, 800 ms later, decides whether this dialog is actually
            // shown.
            congratulationsDialog = new CongratulationsDialog1(this).build();
            congratulationsDialog.onCreated();
            mHandler.sendEmptyMessageDelayed(0, 800);
        }
    }

    /**
     * Redirect actions that open another screen set startupDialogShown to true so returning here
     * does not pop the startup dialog. Reward and reconnect set it to false. Any non-empty action,
     * recognised or not, clears the intent. The startup dialog is considered only when there is no
     * action.
     */
    private void handleIntentAction() {
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())) {
            if (getIntent().getAction().equals("redirect_reward")) {
                startupDialogShown = false;
                switchToRewardTab();
            } else if (getIntent().getAction().equals("redirect_dailyoffer")) {
                onChangeTask();
                startActivity(new Intent(this, DailySignActivity.class));
                startupDialogShown = true;
            } else if (getIntent().getAction().equals("redirect_wheel")) {
                onChangeTask();
                startActivity(new Intent(this, LotteryActivity.class));
                startupDialogShown = true;
            } else if (getIntent().getAction().equals("redirect_quickmobi")) {
                onChangeTask();
                startActivity(new Intent(this, EarnMoreActivity.class));
                startupDialogShown = true;
            } else if (getIntent().getAction().equals("redirect_reconnect")) {
                startupDialogShown = false;
                switchToReconnectTab();
            }
            setIntent(null);
        } else if (!startupDialogShown) {
            showStartupDialog();
        }
    }

    /**
     * Runs only while the novice amount is exactly 0. The last-shown time is stored per dialog id
     * under "<id>_show_last_time". Example: interval 86,400,000 ms and last shown 7,200,000 ms
     * ago, so no show. The RedirectDialog is built from the first bean seen and reused on later
     * calls.
     */
    private void showBalanceDialog() {
        if (PrefUtils.getInt(this, "novice_coins_amount") == 0) {
            DialogBean dialogBean = ConfigManager.getInstance().findDialog(DialogSlots.MAIN);
            long currentTimeMillis = System.currentTimeMillis();
            if (dialogBean != null
                    && (dialogBean.getFrequency_type() == 0 || dialogBean.getFrequency_type() == 1)
                    && (currentTimeMillis - PrefUtils.getLong(this, dialogBean.getDialog_id() + "_show_last_time") > dialogBean.getInterval())) {
                balanceDialogShowing = true;
                if (balanceDialog == null) {
                    balanceDialog = new RedirectDialog(MainActivity.this, dialogBean.getDialog_type(), dialogBean.getContent(), dialogBean.getRedirect_id(), dialogBean.getDialog_id());
                }
                balanceDialog.show();
                PrefUtils.put(this, dialogBean.getDialog_id() + "_show_last_time", currentTimeMillis);
            }
        }
    }

    private void switchToRewardTab() {
        mViewPager.setCurrentItem(0);
    }

    private void switchToReconnectTab() {
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onChangeTask() {
        mViewPager.setCurrentItem(1);
    }

    /**
     * Only a change to connected reloads the balance; losing the network does nothing here.
     */
    @Override
    public void onNetStateChanged(boolean state) {
        if (state) {
            balanceLoader.loadBalance(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each page reports its own event; page 2 reports two.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            StatisticsReporter.reportEvent0003(this);
        } else if (position == 1) {
            StatisticsReporter.reportEvent0002(this);
        } else if (position == 2) {
            StatisticsReporter.reportEvent0005(this);
            StatisticsReporter.reportEventWithCode2(this, "2001");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Always returns to page 0. The lottery guide appears only when the doing guide is enabled and
     * state is not -1, after which setDoingGuideShown is passed false.
     */
    @Override
    public void onRefreshState(int state) {
        mViewPager.setCurrentItem(0);
        if (GuideManager.isDoingGuideEnabled(this) && state != -1) {
            GuideManager.showLotteryGuide(MainActivity.this, new LotteryGuideWindow.LotteryGuideListener() {
            });
            GuideManager.setDoingGuideShown(this, false);
        }
    }

    /**
     * For each notification, the push handler (when one is set) receives the id and the redirect
     * id minus 1023, for example 1030 becomes 7, and a local notification is posted.
     */
    @Override
    public void onSuccess(NotificationInformationsBean notificationInformationsBean) {
        if (notificationInformationsBean != null && notificationInformationsBean.getData().size() > 0) {
            for (NotificationInformationBean notificationBean : notificationInformationsBean.getData()) {
                if (PushNotificationManager.getInstance(this).getNotificationHandler() != null)
                    PushNotificationManager.getInstance(this).getNotificationHandler().onNotificationRedirect(notificationBean.getNotification_id(),
                            notificationBean.getRedirect_id() - 1023);
                NotificationHelper.showNotification(getApplicationContext(), notificationBean);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }


    /**
     * Dismissed dialogs are nulled so the handler and showStartupDialog build fresh ones on the
     * next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (congratulationsDialog != null && congratulationsDialog.isShowing()) {
            congratulationsDialog.dismiss();
            congratulationsDialog = null;
        }
        if (noviceDialog != null && noviceDialog.isShowing()) {
            noviceDialog.dismiss();
            noviceDialog = null;
        }
    }

    /**
     * Removing pending handler messages keeps message 0 from building or showing a dialog after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (giftView != null) giftView.stop();
        if (actionReceiver != null) unregisterReceiver(actionReceiver);
        if (systemDialogReceiver != null) unregisterReceiver(systemDialogReceiver);
        NetStateObserver.getInstance(MainActivity.this);
        NetStateObserver.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        LuckyStatistics.getInstance(this).flush();
        if (earnPopup != null && earnPopup.isPopVisible()) earnPopup.dismiss();
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime;

    /**
     * Back first closes an open drawer. If an interstitial is loading it is cancelled instead.
     * Otherwise two presses within 2000 ms exit. Example: presses at 10,000 and 11,500 ms differ
     * by 1,500, so the activity finishes; at 12,500 the gap is 2,500, so the toast shows again and
     * the time resets.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
                return true;
            }
            if (InterstitialAdManager.getInstance(this, null).loading) {
                InterstitialAdManager.getInstance(this, null).cancel();
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastBackPressTime > 2000) {
                    Logger.showToast(this, getResources().getString(R.string.one_more));
                    lastBackPressTime = currentTimeMillis;
                    return true;
                } else {
                    try {
                        HttpRequest.cancelAll();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached after a cancelled interstitial, a finish, or any other key.
        return super.onKeyUp(keyCode, event);
    }


    /**
     * RESULT_CHANGE_TASK from any request switches to the task page; otherwise request 2306 is
     * forwarded to the fragment on the current page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == CommonConstants.RESULT_CHANGE_TASK) {
            onChangeTask();
        } else if (requestCode == 2306) {
            pagerAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * The gift click stops the animation before launching; the "com.ixvoro.cash_ad_luck" broadcast
     * restarts it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance:
                startActivity(new Intent(this, HistoryActivity.class));
                StatisticsReporter.reportEvent1402(this);
                StatisticsReporter.reportEventWithCode2(this, "3011");
                break;
            case R.id.gift:
                StatisticsReporter.reportEventWithCode2(this, "3002");
                if (giftView != null) giftView.stop();
                LuckAdManager.launchTryLuck(MainActivity.this);
                StatisticsReporter.reportEvent1401(this);
                break;
        }
    }


    /**
     * Inner class so each branch can call this activity's methods directly; each action maps onto
     * the same method used by the intent routing or lifecycle code.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.ixvoro.cash.update.currency")) {
                // Reloads the balance; the lifecycle's own onResume handles the intent.
                balanceLoader.loadBalance(MainActivity.this);
            } else if (action != null && action.equals("com.ixvoro.cash.current.tab")) {
                onChangeTask();
            } else if (action != null && action.equals("redirect_reward")) {
                switchToRewardTab();
            } else if (action != null && action.equals("com.ixvoro.cash_ad_luck")) {
                if (giftView != null) giftView.start();
            } else if (action != null && action.equals("go_to_history_reward")) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            } else if (action != null && action.equals("go_to_history_offer")) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            } else if (action != null && action.equals("diaplay_balance")) {
                // Unlike handleIntentAction, this call does not check startupDialogShown first, so
                // the daily-guide and novice branches can run again.
                showStartupDialog();
            } else if (action != null && action.equals("update_dot_message")) {
                refreshMessageBadge();
            }
        }
    }

    /**
     * Clearing startupDialogShown on a home-key or recent-apps reason means the next onResume
     * without an intent action runs showStartupDialog again.
     */
    private class SystemDialogReceiver extends BroadcastReceiver {
        private final String reasonExtraKey = "reason";
        private final String homeKeyReason = "homekey";
        private final String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing reason extra leaves the flag unchanged.
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(reasonExtraKey);
                if (reason != null) {
                    if (reason.equals(homeKeyReason)) {
                        startupDialogShown = false;
                    }
                    if (reason.equals(recentAppsReason)) {
                        startupDialogShown = false;
                    }
                }
            }
        }
    }
}
