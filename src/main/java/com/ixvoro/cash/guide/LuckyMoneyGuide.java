/*
 * Acts as a start screen: it first asks RewardManager for the account, may show a forced or
 * optional update dialog, then either goes straight on (terms already accepted) or starts loading
 * balance, messages and either rewards or tasks while a 500 ms timer polls. The load callback that
 * completes the set of flags hides the loading view and shows the start button, or the timer does
 * so after 10 seconds. The start button leads to MainActivity or IndexActivity. The callbacks, the
 * timer thread and GuideHandler share contentReady and the timer fields, and finish() drops the
 * handler so that later timer ticks post nothing.
 */
package com.ixvoro.cash.guide;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.bean.AppUpdateTipBean;
import com.ixvoro.cash.bean.MessageBean;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.config.ConfigManager;
import com.ixvoro.cash.dialog.ServiceErrorDialog;
import com.ixvoro.cash.dialog.UpdateDialog;
import com.ixvoro.cash.game.IndexActivity;
import com.ixvoro.cash.guide.shortcut.ShortcutHelper;
import com.ixvoro.cash.guide.view.GuideFaceLayout;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.message.model.MessageModel;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.task.manager.TaskListPresenter;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;
import com.google.gson.reflect.TypeToken;
import com.zz.push.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LuckyMoneyGuide extends AppCompatActivity implements GuideFaceLayout.OnStartListener, MessageModel.MessageListener {
    private Timer timer;
    private GuideTimerTask timerTask;
    /**
     * Built during construction on the main thread, so its messages are handled on the UI thread:
     * what 0 reveals the content, what 1 does nothing.
     */
    private GuideHandler handler = new GuideHandler(this);
    /**
     * Set in init(); the timer task measures its 10-second cutoff from this moment.
     */
    private long mStartTime = 0L;
    /**
     * Content appears once balanceLoaded, messagesLoaded and one of rewardsLoaded or tasksLoaded
     * are all true. Each callback checks the other flags, so whichever finishes last reveals the
     * content.
     */
    private boolean rewardsLoaded = false;
    private boolean balanceLoaded = false;
    private boolean messagesLoaded = false;
    private boolean tasksLoaded = false;
    private ServiceErrorDialog tipDialog;
    private GuideFaceLayout faceLayout;
    /**
     * Read once in onCreate from "accept_terms" and never changed here; both init() and load()
     * branch on it.
     */
    private boolean termsAccepted;
    /**
     * Set by whichever path reveals the content; the timer task stops once it sees it true.
     */
    private boolean contentReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before init(), which decides whether to hide the link.
        termsAccepted = PrefUtils.getBoolean(this, "accept_terms", false);
        faceLayout = new GuideFaceLayout(this);
        setContentView(faceLayout);
        init();
    }

    private void init() {
        faceLayout.setListener(this);
        faceLayout.startLoading();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The timer and task are created here but are not scheduled until startTimer() runs from
        // load().
        timer = new Timer();

        timerTask = new GuideTimerTask();
        mStartTime = System.currentTimeMillis();

        if (termsAccepted) {
            faceLayout.hideLink();
        }
        // Nothing else loads until this account request answers, so every later step hangs off its
        // callback.
        checkUpdate();
    }

    private void checkUpdate() {
        // On success the config is loaded with the stored referrer, the channel is saved as
        // "is_channel" for onStartClicked, and a shortcut is attempted before an update dialog is
        // chosen.
        RewardManager.getInstance(ApplicationProxy.getInstance()).requestAccount(new RewardManager.AccountCallback() {
            @Override
            public void onResult(boolean succeed, int errorCode, final int channel, final AppUpdateTipBean tipBean) {
                if (succeed) {
                    ConfigManager.getInstance().load(ApplicationProxy.getInstance(), PrefUtils.getString(LuckyMoneyGuide.this, "referrer"));
                    PrefUtils.putInt(LuckyMoneyGuide.this, "is_channel", channel);
                    ShortcutHelper.createShortcut(ApplicationProxy.getInstance());
                    // Forced update: the only ways out are installing (open click URL, finish) or
                    // exit; load() never runs on this path.
                    if (tipBean != null && tipBean.getIs_force_update() == 1) {
                        final UpdateDialog forceDialog = new UpdateDialog(LuckyMoneyGuide.this, tipBean);
                        forceDialog.setListener(new UpdateDialog.UpdateDialogListener() {
                            @Override
                            public void onInstallClick() {
                                AppUtils.openUrl(LuckyMoneyGuide.this, tipBean.getClick_url(), true);
                                LuckyMoneyGuide.this.finish();
                            }

                            @Override
                            public void onLaterClick() {
                                exit();
                            }
                        });
                        forceDialog.show();
                    } else if (tipBean != null && tipBean.getIs_force_update() == 0 && System.currentTimeMillis() - PrefUtils.getLong(LuckyMoneyGuide.this, "last_update_tips_time") >= PrefUtils.getLong(LuckyMoneyGuide.this, "update_tips_interval")
                            && NetworkUtils.isWifiConnected(LuckyMoneyGuide.this)) {
                        final UpdateDialog tipsDialog = new UpdateDialog(LuckyMoneyGuide.this, tipBean);
                        tipsDialog.setListener(new UpdateDialog.UpdateDialogListener() {

                            @Override
                            public void onInstallClick() {
                                AppUtils.openUrl(LuckyMoneyGuide.this, tipBean.getClick_url(), true);
                                LuckyMoneyGuide.this.finish();
                            }

                            @Override
                            public void onLaterClick() {
                                tipsDialog.dismiss();
                                // Declining the optional update carries on with normal loading on
                                // the same channel.
                                load(channel);
                            }
                        });
                        tipsDialog.show();
                        // Timestamps are saved when the dialog is shown, whatever the user picks;
                        // an interval of 24 hours is stored as 24*60*60*1000 = 86,400,000 ms.
                        PrefUtils.putLong(LuckyMoneyGuide.this, "last_update_tips_time", System.currentTimeMillis());
                        PrefUtils.putLong(LuckyMoneyGuide.this, "update_tips_interval", tipBean.getInterval() * 60 * 60 * 1000);
                    } else {
                        load(channel);
                    }
                } else {
                    // On failure the error dialog's retry reruns the whole account request; it is
                    // not shown once the activity is finishing.
                    tipDialog = new ServiceErrorDialog(LuckyMoneyGuide.this, errorCode);
                    tipDialog.setListener(retryListener);
                    if (!LuckyMoneyGuide.this.isFinishing()) {
                        tipDialog.show();
                    }
                }
            }
        });
    }


    private ServiceErrorDialog.RetryListener retryListener = new ServiceErrorDialog.RetryListener() {
        @Override
        public void onRetry() {
            checkUpdate();
        }
    };

    private void load(int channel) {
        // With terms already accepted no loading happens; it behaves as if start had been tapped.
        if (termsAccepted) {
            onStartClicked();
        } else {
            if (!getPackageName().equals("") || channel == 1 || AppUtils.isValidReferrer(PrefUtils.getString(this, "referrer"))) {
                // The timer starts before the loads, so the 10-second cap covers them all.
                startTimer();
                observeBalance();
                // Only one of rewards or tasks is loaded, which is why the reveal checks accept
                // either flag.
                if (RewardManager.getInstance(ApplicationProxy.getInstance()).hasNoviceOffer()) {
                    observeRewards();
                } else {
                    observeTasks();
                }
                registerMessageListener();
            } else {
                // Without loading, the start button appears at once and the timer never runs.
                faceLayout.showStartButton();
            }
        }
    }

    private void exit() {
        finish();
    }

    private void observeTasks() {
        TaskListPresenter.getInstance(ApplicationProxy.getInstance()).bind(new TaskListPresenter.TaskCountListener() {
            @Override
            public void onCountUpdated(int count) {
                // Only a count of exactly 1 marks the tasks as loaded; any other count leaves
                // the 10-second timer to show content.
                if (count == 1) {
                    tasksLoaded = true;
                    if (balanceLoaded && messagesLoaded) {
                        stopTimer();
                        contentReady = true;
                        faceLayout.hideLoading();
                        faceLayout.showStartButton();
                    }
                }
            }
        });
    }

    private void registerMessageListener() {
        // Results arrive through onMessagesLoaded and onError on this activity.
        MessageModel.getInstance(ApplicationProxy.getInstance()).subscribe(this);
    }

    private void observeRewards() {
        RewardManager.getInstance(ApplicationProxy.getInstance()).loadRewards(new RewardManager.RewardsCallback() {
            @Override
            public void onRewards(RewardsBean rewardsBean) {
                // Set regardless of the bean's content; only arrival counts.
                rewardsLoaded = true;
                if (balanceLoaded && messagesLoaded) {
                    stopTimer();
                    contentReady = true;
                    faceLayout.hideLoading();
                    faceLayout.showStartButton();
                }
            }
        });
    }

    private void observeBalance() {
        RewardManager.getInstance(ApplicationProxy.getInstance()).loadBalance(new RewardManager.DoneCallback() {
            @Override
            public void onDone() {
                balanceLoaded = true;
                if (messagesLoaded && (rewardsLoaded || tasksLoaded)) {
                    stopTimer();
                    contentReady = true;
                    faceLayout.hideLoading();
                    faceLayout.showStartButton();
                }
            }
        });
    }

    @Override
    public void onStartClicked() {
        // IndexActivity is opened only when all three checks fail (empty package name, channel not
        // 1, invalid referrer); otherwise MainActivity.
        if (getPackageName().equals("") && PrefUtils.getInt(this, "is_channel") != 1
                && !AppUtils.isValidReferrer(PrefUtils.getString(this, "referrer"))) {
            startActivity(new Intent(this, IndexActivity.class));
            finish();
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> models) {
        messagesLoaded = true;
        // New messages are put ahead of the stored ones and the whole list is saved back as JSON:
        // stored [A,B] plus models [C] gives [C,A,B]. Duplicates are not removed.
        String messages = PrefUtils.getString(this, "messages");
        List<MessageBean> messageBeanList = new ArrayList<>();
        if (!TextUtils.isEmpty(messages)) {
            messageBeanList = JsonUtils.fromJson(messages, new TypeToken<List<MessageBean>>() {
            }.getType());
        }
        messageBeanList.addAll(0, models);
        PrefUtils.putString(this, "messages", JsonUtils.toJson(messageBeanList));
        if (balanceLoaded &&
                (tasksLoaded || rewardsLoaded)) {
            stopTimer();
            contentReady = true;
            faceLayout.hideLoading();
            faceLayout.showStartButton();
        }
    }

    /**
     * messagesLoaded stays false here, so after an error only the 10-second timer reveals the
     * content.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * As an inner class it reaches the activity's fields directly; the weak reference is used only
     * for the null and finishing check.
     */
    class GuideHandler extends Handler {
        private Object mLock;

        WeakReference<LuckyMoneyGuide> guideRef;

        public GuideHandler(LuckyMoneyGuide guide) {
            mLock = new Object();
            guideRef = new WeakReference<LuckyMoneyGuide>(guide);
        }

        @Override
        public void handleMessage(Message msg) {
            LuckyMoneyGuide guide = guideRef.get();
            if (guide == null || guide.isFinishing()) {
                return;
            }
            if (msg.what == 0) {
                synchronized (mLock) {
                    // The same reveal steps as the load callbacks, here triggered by the timer's
                    // what 0 message.
                    contentReady = true;
                    faceLayout.hideLoading();
                    faceLayout.showStartButton();
                }
            } else if (msg.what == 1) {
            }

        }

    }

    @Override
    public void finish() {
        // The handler is dropped before finishing, so pending reveal messages are discarded.
        clear();
        super.finish();
        // Must follow super.finish() to replace the exit transition.
        overridePendingTransition(R.anim.not_change, R.anim.exit_out);
    }

    private void clear() {
        if (handler != null) {
            // Nulling the handler also makes the timer task stop itself on its next tick.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private synchronized void startTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so any old pair is stopped and
        // fresh ones are built.
        stopTimer();
        if (timerTask == null) {
            timerTask = new GuideTimerTask();
        }
        if (timer == null) {
            timer = new Timer();
        }

        if (timer != null && timerTask != null) {
            synchronized (timerTask) {
                // The flag, guarded by the task's monitor, prevents scheduling the same task
                // twice; delay 0 makes the first tick immediate.
                if (!timerTask.scheduled) {
                    timerTask.scheduled = true;
                    timer.schedule(timerTask, 0, 500);
                }
            }

        }
    }

    /**
     * Called on both the UI thread and the timer thread, so it holds the activity's lock; cancelling
     * a Timer from inside its own task is allowed.
     */
    private synchronized void stopTimer() {
        if (timerTask != null) {
            synchronized (timerTask) {
                timerTask.cancel();
                timerTask.scheduled = false;
                // Nulled so the next startTimer() creates a new task.
                timerTask = null;
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs every 500 ms on the Timer's thread, so it only posts messages and never touches views.
     */
    class GuideTimerTask extends TimerTask {
        private boolean scheduled;

        public void run() {
            // 10000 ms after mStartTime the content is shown, whichever loads have finished.
            // The UI thread may null the handler at any time, so it is read once.
            GuideHandler handler = LuckyMoneyGuide.this.handler;
            if (contentReady || System.currentTimeMillis() - mStartTime >= 10000) {
                if (handler != null)
                    handler.sendEmptyMessage(0);
                // After at most one reveal message the timer is stopped, so no further ticks
                // follow.
                stopTimer();
            } else {
                // A null handler means the activity has finished, so the timer shuts itself down.
                if (handler != null)
                    handler.sendEmptyMessage(1);
                else
                    stopTimer();
            }
        }

    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
