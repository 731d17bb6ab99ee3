/*
 * Runs the daily sign-in screen, which shows a seven-slot sign strip, the coin balance, a
 * push-notification switch and a list of daily tasks whose finished rows can be claimed for coins.
 * onCreate reads the sign day from the intent, shows the loading view and asks the task model for
 * sign detail. showDetail then binds the strip and requests the task list, and onDailyTasks
 * rebuilds the task rows from it. A claim tap records its row in clickedIndex and calls the reward
 * presenter, whose showReward greys that row. The "main_balance" preference is the shared
 * baseline: showDetail, onBalanceChanged and showReward write it, and showReward subtracts it from
 * the new balance to size the reward popup.
 */
package com.ixvoro.cash.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.ad.luck.AdPlacements;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.bean.DailyDetailBean;
import com.ixvoro.cash.bean.DailyTaskBean;
import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.lottery.widget.LotteryActivity;
import com.ixvoro.cash.main.balance.BalanceLoader;
import com.ixvoro.cash.main.balance.BalanceLoaderImpl;
import com.ixvoro.cash.main.view.BalanceView;
import com.ixvoro.cash.main.widget.BonusPopup;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.manager.InterstitialAdManager;
import com.ixvoro.cash.task.manager.VideoRewardManager;
import com.ixvoro.cash.task.model.TaskModel;
import com.ixvoro.cash.task.model.TaskModelImpl;
import com.ixvoro.cash.task.presenter.TaskLoader;
import com.ixvoro.cash.task.presenter.TaskRewardPresenter;
import com.ixvoro.cash.task.view.ProgressView;
import com.ixvoro.cash.task.view.TaskMessageView;
import com.ixvoro.cash.task.widget.DailySignView;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.widget.LoadingView;
import com.earn.giftbox.R;
import com.zz.push.notification.PushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日任务签到
 */
public class DailySignActivity extends BaseActivity implements View.OnClickListener, BalanceView, TaskMessageView, ProgressView, TaskModelImpl.DailyDetailListener, TaskModelImpl.DailyTaskListener, TaskModelImpl.VideoListener {
    private ImageView backButton;
    private TextView totalCoinsText;
    /**
     * Day index from the "daily_detail" extra, 0 when the extra is absent; it is sent with every
     * sign detail request, including retries from the refresh panel.
     */
    private int signDayIndex;
    private TextView signDescText;
    private ToggleButton notifyToggle;
    private LinearLayout sevenSignLayout;

    /**
     * Retry panel, visible only after showDetailError, which is also where its click listener is
     * attached.
     */
    private RelativeLayout mRefreshLayout;
    private TextView signInfoText;
    private LoadingView loadingView;
    private RelativeLayout contentLayout;
    /**
     * Created once and re-added to sevenSignLayout on every bind; bindSignDetail clears the layout
     * first because a view can have only one parent.
     */
    private DailySignView dailySignView;
    private TaskModel taskModel;
    private BalanceLoader mainPresenter;
    private TaskLoader taskPresenter;
    /**
     * Created on first use in showRewardPopup and reused for every later reward.
     */
    private BonusPopup rewardPopup;
    private LinearLayout dailyTaskLayout;
    private ScrollView scrollView;
    /**
     * Row of the last tapped claim button. showReward updates this row, so it must index
     * into amountViews and completedIcons.
     */
    private int clickedIndex;
    /**
     * Modal spinner reached through showProgress/hideProgress; it is created lazily, kept after
     * dismissal for reuse, and released in onDestroy.
     */
    private Dialog progressDialog;
    private LoadingView progressView;
    /**
     * Becomes true once the task rows are first built, and stays true; onResume waits for it so
     * that the first task request stays with showDetail.
     */
    private boolean tasksLoaded;

    /**
     * Per-row views in task order, rebuilt with each task list; showReward indexes both lists with
     * clickedIndex.
     */
    private List<TextView> amountViews;
    private List<ImageView> completedIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daily_sign_detail_main);
        mainPresenter = new BalanceLoaderImpl(this);
        taskPresenter = new TaskRewardPresenter(this);
        init();
        taskModel = new TaskModelImpl();
        // Views must be bound before showLoading touches them, and taskModel and signDayIndex must
        // be set before loadDailySign sends the request.
        initView();
        showLoading();
        loadDailySign();
    }

    private void initView() {
        scrollView = findViewById(com.jalnotia.R.id.scrollView);
        backButton = findViewById(R.id.daily_detail_back);
        backButton.setOnClickListener(this);
        totalCoinsText = findViewById(R.id.daily_detail_total_coins);
        signDescText = findViewById(R.id.daily_detail_sign_desc);
        notifyToggle = findViewById(R.id.daily_detail_notify_tip);
        notifyToggle.setOnClickListener(this);
        sevenSignLayout = findViewById(R.id.daily_detail_seven_sign);
        loadingView = findViewById(R.id.daily_detail_loading);
        contentLayout = findViewById(R.id.daily_detail_content);
        dailySignView = new DailySignView(this);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        signInfoText = findViewById(R.id.sign_desc);
        dailyTaskLayout = findViewById(R.id.ll_daily_task);
    }

    @Override
    protected void onResume() {
        // The balance is reloaded on every resume, so a reward earned on another screen reaches
        // onBalanceChanged and shows its popup here.
        if (mainPresenter == null) {
            mainPresenter = new BalanceLoaderImpl(this);
        }
        mainPresenter.loadBalance(this);
        if (taskModel == null) {
            taskModel = new TaskModelImpl();
        }

        // The task list is reloaded on resume only after it has loaded once, so progress made in a
        // task screen opened from a row shows on return.
        if (tasksLoaded)
            taskModel.loadDailyTask(this, this);

        super.onResume();
    }

    private void init() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("daily_detail")) {
                signDayIndex = intent.getIntExtra("daily_detail", 0);
            }
        }
    }

    /**
     * The answer arrives in showDetail on success or in showDetailError on failure.
     */
    private void loadDailySign() {
        taskModel.dailyDetailSign(this, this, signDayIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            progressView = null;
        }
        if (rewardPopup != null && rewardPopup.isPopVisible()) {
            rewardPopup.dismiss();
        }
    }

    /**
     * Hides the content and the retry panel and starts the loading animation; it is used on create
     * and on every retry.
     */
    public void showLoading() {
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        mRefreshLayout.setVisibility(View.GONE);
        loadingView.show();
    }

    public void hideLoading() {
        loadingView.hide();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void bindSignDetail(DailyDetailBean json) {
        // With a null or empty sign list nothing is bound, so the balance text and the strip from
        // any earlier bind stay as they were.
        if (json == null || json.getSignlist() == null  || json.getSignlist().size() == 0) {
            return;
        }
        totalCoinsText.setText(json.getBalance() + "");

        String daysText = getResources().getString(R.string.daily_detail_sign_day);
        // current_index is zero-based, so the shown day is current_index + 1 with a singular or
        // plural suffix: index 0 appends " day" and formats with 1, index 2 appends " days" and
        // formats with 3.
        daysText = String.format((json.getCurrent_index() + 1 > 1) ? daysText + " days" : daysText + " day", json.getCurrent_index() + 1);
        signDescText.setText(daysText);

        if (sevenSignLayout.getChildCount()>0){
            sevenSignLayout.removeAllViews();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,15);
        sevenSignLayout.addView(dailySignView, lp);
        dailySignView.setSignList(json.getSignlist(), json.getCurrent_index());
        refreshNotifySwitch();
    }

    private void refreshNotifySwitch() {
        // A flag that was never written reads as true, so notifications show as on by default.
        if (PrefUtils.getBoolean(this, CommonConstants.KEY_NOTIFY_ENABLED, true)) {
            notifyToggle.setChecked(true);
        } else {
            notifyToggle.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips before its click listener runs, so isChecked is the new state: off
        // stops the push service, on configures it with PUSH_KEY and the stored channel, and
        // either state is then saved.
        if (v.equals(notifyToggle)) {
            if (!notifyToggle.isChecked()) {
                PushClient.getInstance(ApplicationProxy.getInstance()).stopCoreServiceIfRunning();
                StatisticsReporter.reportEventWithCode2(ApplicationProxy.getInstance(), "1903");
            } else {
                StatisticsReporter.reportEventWithCode2(ApplicationProxy.getInstance(), "1902");
                PushClient.getInstance(ApplicationProxy.getInstance()).configure(CommonConstants.PUSH_KEY, PrefUtils.getString(this, "channel"));
            }
            PrefUtils.putBoolean(this, CommonConstants.KEY_NOTIFY_ENABLED, notifyToggle.isChecked());
        } else if (v.equals(backButton)) {
            finish();
        } else if (v.equals(mRefreshLayout)) {
            showLoading();
            loadDailySign();
        }
    }

    /**
     * Every caller shares this single popup, and its dismiss callback does nothing.
     */
    private void showRewardPopup(int reward) {
        if (rewardPopup == null) {
            rewardPopup = new BonusPopup(this);
        }
        rewardPopup.show(reward, new BonusPopup.OnDismissListener() {
            @Override
            public void onDismissed() {
            }
        });
    }

    @Override
    public void showDetail(Context context, DailyDetailBean bean) {
        // The task list is requested before the bean is examined, so it loads even when the sign
        // list is empty.
        taskModel.loadDailyTask(this, this);
        hideLoading();
        bindSignDetail(bean);
        // On a successful sign, the popup shows the current day's entry, signlist[current_index],
        // when the list has one.
        if (bean.getStatus() == JsonStatusType.REQUEST_SUCCESS && bean.getSignlist() != null
                && bean.getCurrent_index() < bean.getSignlist().size()) {
            showRewardPopup(bean.getSignlist().get(bean.getCurrent_index()));
        }
        // sign_info is set only when the content goes from hidden to visible, that is, on the
        // first success after loading or after a retry.
        if (contentLayout.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
            signInfoText.setText(bean.getSign_info());
        }
        mRefreshLayout.setVisibility(View.GONE);
        // Stores the balance as the baseline that showReward compares against.
        PrefUtils.putInt(this, "main_balance", bean.getBalance());
    }

    @Override
    public void showDetailError(String string) {
        hideLoading();
        contentLayout.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        // Attaching the listener here makes the panel clickable only after a failure; a tap goes
        // through onClick to showLoading and a new request.
        mRefreshLayout.setOnClickListener(this);
    }

    /**
     * Wraps the ad in a container with 8dp margins placed below the task list, scrolls to the
     * bottom and reports the impression; a null view is ignored.
     */
    public void addAdView(View view) {
        if (view != null) {
            LinearLayout adContainer = new LinearLayout(ApplicationProxy.getInstance());
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adLayoutParams.leftMargin = DensityUtils.dp2px(this, 8.0F);
            adLayoutParams.rightMargin = DensityUtils.dp2px(this, 8.0F);
            adLayoutParams.topMargin = DensityUtils.dp2px(this, 8.0F);
            adLayoutParams.bottomMargin = DensityUtils.dp2px(this, 8.0F);
            adLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_daily_task);
            contentLayout.addView(adContainer, adLayoutParams);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            adContainer.addView(view, params);
            // Posted so that the scroll runs after the new container has been laid out; an
            // immediate fullScroll would still use the old content height.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            StatisticsReporter.reportAdShow(ApplicationProxy.getInstance(), AdPlacements.Slots.adSlotDaily, "daily_ad");
        }
    }

    @Override
    public void onDailyTasks(List<DailyTaskBean> tasks) {
        // A null or empty list keeps the rows already shown and leaves tasksLoaded unchanged.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        buildTaskItems(tasks);
    }

    @Override
    public void onDailyTaskError(String error) {

    }

    private void buildTaskItems(final List<DailyTaskBean> tasks) {
        // Every call replaces all rows, so a reload from onResume redraws progress and claim
        // states from scratch.
        tasksLoaded = true;
        dailyTaskLayout.removeAllViews();
        dailyTaskLayout.setVisibility(View.VISIBLE);
        // Both lists are recreated in step with the rows, so a row's index in them equals its
        // position in tasks.
        amountViews = new ArrayList<>();
        completedIcons = new ArrayList<>();

        for (int i = 0; i < tasks.size(); i++){
            final DailyTaskBean dailyTask = tasks.get(i);
            final View mainTaskView = LayoutInflater.from(this).inflate(R.layout.daily_sign_task_item_layout, null, false);
            TextView taskTitle = mainTaskView.findViewById(R.id.tv_task_name);
            taskTitle.setText(dailyTask.getTitle());
            TextView taskProcess = mainTaskView.findViewById(R.id.tv_task_process);
            taskProcess.setText(dailyTask.getRate_of_progress() + "/" + dailyTask.getProgress());
            ImageView finishedIcon = mainTaskView.findViewById(R.id.iv_completed);

            completedIcons.add(finishedIcon);
            final TextView amount = mainTaskView.findViewById(R.id.tv_amount);
            amountViews.add(amount);
            ProgressBar progressBar = mainTaskView.findViewById(R.id.pb_process);
            progressBar.setMax(dailyTask.getProgress());
            progressBar.setProgress(dailyTask.getRate_of_progress());
            // The bar is half the screen wide and 5dp tall, and sits 7dp below the progress text.
            RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(this) / 2, AppUtils.dipToPx(this, 5.0F));
            pbParams.addRule(RelativeLayout.BELOW, R.id.tv_task_process);
            pbParams.setMargins(0, AppUtils.dipToPx(this, 7.0F), 0 ,0);
            progressBar.setLayoutParams(pbParams);
            // Captured so the claim click records which row showReward should update.
            final int position = i;
            // Each row takes one of three states. It is claimable when progress equals the target
            // and has_got_reward is 0, it shows "Got" with the tick when has_got_reward is 1, and
            // otherwise it shows the amount in grey with no click handler. For example, 3/3
            // unclaimed is claimable and 2/3 is grey.
            if (dailyTask.getProgress() == dailyTask.getRate_of_progress() && dailyTask.getHas_got_reward() == 0){
                amount.setBackgroundResource(R.drawable.coin_background);
                amount.setText(dailyTask.getAmount() + "");
                amount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's redirect id selects the claim event code that is reported
                        // before the request is sent.
                        String rewardDailyCode = "";
                        switch (dailyTask.getRedirect_id()){
                            case 1024:
                                rewardDailyCode = "3025";
                                break;
                            case 1025:
                                rewardDailyCode = "3026";
                                break;
                            case 1026:
                                rewardDailyCode = "3027";
                                break;
                            case 1032:
                                rewardDailyCode = "3028";
                                break;
                            case 1033:
                                rewardDailyCode = "3029";
                                break;
                        }
                        StatisticsReporter.reportEventWithCode2(ApplicationProxy.getInstance(), rewardDailyCode);
                        // The spinner and clickedIndex are set before the request, so that
                        // showReward or showMessage can close the spinner and showReward can find
                        // the row.
                        showProgress();
                        clickedIndex = position;
                        taskPresenter.loadData(DailySignActivity.this, dailyTask.getTask_id());
                    }
                });
            } else if (dailyTask.getHas_got_reward() == 1){
                finishedIcon.setVisibility(View.VISIBLE);
                amount.setBackgroundResource(R.drawable.coin_background_grey);
                amount.setText("Got");
            } else {
                amount.setBackgroundResource(R.drawable.coin_background_grey);
                amount.setText(dailyTask.getAmount() + "");
            }

            dailyTaskLayout.addView(mainTaskView);
            // An 8dp spacer goes between rows but not after the last one.
            if (i < tasks.size() - 1){
                View divider = new View(this);
                ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 8.0F));
                divider.setLayoutParams(dividerParams);
                dailyTaskLayout.addView(divider);
            }
            // Tapping the row body routes by redirect id: 1024 and 1025 open other screens, 1032
            // plays a reward video with this activity as listener, 1033 loads an interstitial that
            // drives this activity's progress dialog, and 1026 only reports its event.
            mainTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int taskId = dailyTask.getRedirect_id();
                    String taskDailyCode = "";
                    switch (taskId) {
                        case 1024:
                            taskDailyCode = "3020";
                            startActivity(new Intent(DailySignActivity.this, EarnMoreActivity.class));
                            break;
                        case 1025:
                            taskDailyCode = "3021";
                            startActivity(new Intent(DailySignActivity.this, LotteryActivity.class));
                            break;
                        case 1026:
                            taskDailyCode = "3022";
                            break;
                        case 1032:
                            taskDailyCode = "3023";
                            VideoRewardManager.getInstance(DailySignActivity.this).playRewardVideo(DailySignActivity.this, DailySignActivity.this);
                            break;
                        case 1033:
                            taskDailyCode = "3024";
                            InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(DailySignActivity.this, null);
                            interstitialAdManager.setProgressView(DailySignActivity.this);
                            interstitialAdManager.loadAd(DailySignActivity.this);
                            break;
                        default:
                            break;
                    }
                    StatisticsReporter.reportEventWithCode2(ApplicationProxy.getInstance(), taskDailyCode);
                }
            });
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void showVideoError(Context context, String message) {
        Logger.showMessage(context, message);
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.LoadingDialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressView = new LoadingView(this);
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            createProgressDialog();
        }
        // The content view is set after show() and sized to a 50dp square; any exception from
        // showing is only printed.
        try {
            progressDialog.show();
            progressView.show();
            progressDialog.setContentView(progressView, new ViewGroup.LayoutParams(DensityUtils.dp2px(this, 50.0F), DensityUtils.dp2px(this, 50.0F)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the dialog and its animation; the dialog object is kept, so the next
     * showProgressDialog reuses it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressView.hide();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public void onBalanceChanged(int balance, int addBalance, int withdraw, int rewardBalance) {
        // Only a positive rewardBalance shows a popup and moves the baseline, so an ordinary
        // balance refresh leaves main_balance alone.
        if (rewardBalance > 0){
            showRewardPopup(rewardBalance);
            PrefUtils.putInt(this, "main_balance", balance);
        }
    }

    @Override
    public void onBalanceFailed() {

    }

    @Override
    public void showReward(int balance) {
        hideProgress();
        // Marks the clicked row claimed, then shows the gain over the stored baseline. For
        // example, a baseline of 500 and a balance of 650 show 150 and store 650; a balance of 500
        // or less shows no popup.
        amountViews.get(clickedIndex).setBackgroundResource(R.drawable.coin_background_grey);
        completedIcons.get(clickedIndex).setVisibility(View.VISIBLE);
        amountViews.get(clickedIndex).setText("Got");
        // Disabling the view stops its click listener, so a second tap cannot send another claim
        // for the same row.
        amountViews.get(clickedIndex).setEnabled(false);
        if (balance - PrefUtils.getInt(this, "main_balance") > 0){
            showRewardPopup(balance - PrefUtils.getInt(this, "main_balance"));
            PrefUtils.putInt(this, "main_balance", balance);
        }
    }

    @Override
    public void showMessage(String error) {
        // This is the error path of a claim: the spinner closes and the message shows, while the
        // row stays claimable.
        hideProgress();
        Logger.showMessage(this, error);
    }
}
