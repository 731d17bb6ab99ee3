/*
 * Shows a full-screen, non-focusable popup with a frame-animated prize background and a "+N" coin
 * count that scales up, then closes it after about three seconds. A java.util.Timer ticks every
 * 500 ms on its own thread and adds to a static elapsed counter. Once the counter reaches 3500 it
 * sends message 0 to a Handler. On the handler's thread, that message dismisses the popup and
 * calls the listener, but only if the activity is still alive.
 */
package com.ixvoro.cash.main.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.earn.giftbox.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义弹窗，bonus动画
 */

public class BonusPopup {
    private Activity mActivity;
    private DismissHandler dismissHandler;
    private PopupWindow mPopup;
    private ImageView prizeImage;
    private TextView prizeText;
    private BonusPopup.OnDismissListener listener;
    private AnimationDrawable prizeAnimation;
    private boolean mIsVisible;

    /**
     * Dismiss threshold in elapsed-timer milliseconds; ticks start at 0 ms, so the seventh tick
     * reaches it, about 3000 ms after show.
     */
    private final static long SHOW_DURATION = 3500;
    private final static int TICK = 500; // 500ms
    private Timer timer;
    /**
     * Static, so one counter is shared by every BonusPopup; cancelTimers sets it back to zero.
     */
    private static long elapsedMillis = 0;
    private DismissTimerTask timerTask;

    public BonusPopup(Activity activity) {
        this.mActivity = activity;
        init();
    }

    private void init() {
        // The Handler is created here, on the thread that constructs the popup, so handleMessage
        // runs on that thread rather than the timer's.
        dismissHandler = new DismissHandler(mActivity);

        View root = LayoutInflater.from(mActivity).inflate(R.layout.bounus_anmation_layout,
                null);
        mPopup = new PopupWindow(root, LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, false);
        mPopup.setFocusable(false);
        mPopup.setOutsideTouchable(false);
        mPopup.setAnimationStyle(R.style.PopAnimationDownUp);

        prizeImage = root.findViewById(R.id.prize_img);
        prizeText = root.findViewById(R.id.prize_coins);
        prizeImage.setBackgroundResource(R.drawable.bonus_prize_bg);
        // The background is expected to be an AnimationDrawable; the cast is what lets show start
        // it and check whether it is running.
        prizeAnimation = (AnimationDrawable) prizeImage.getBackground();
    }

    public void show(int earnedCoins, BonusPopup.OnDismissListener listener) {
        if (mPopup == null) {
            return;
        }
        this.listener = listener;
        mIsVisible = true;
        if (prizeAnimation != null && !prizeAnimation.isRunning()) {
            prizeAnimation.start();
        }

        // When the activity is null or finishing, nothing is shown and no dismiss timer starts.
        if (mActivity != null && mActivity.isFinishing() == false) {
            try {
                // The anchor must be attached to the activity's window, whose token the popup takes.
                View parent = mActivity.getWindow().getDecorView();
                mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
                // Grows the text from zero to 1.7 times its size around its centre over one
                // second. It first waits 200 ms, during which fillBefore keeps it at scale zero.
                ScaleAnimation animation = new ScaleAnimation(0f, 1.7f, 0f, 1.7f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1000);
                animation.setRepeatCount(0);
                animation.setFillBefore(true);
                animation.setStartOffset(200);

                prizeText.setText("+" + earnedCoins);
                prizeText.startAnimation(animation);

                scheduleDismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // Not shown, so no dismiss is coming: the popup ends here.
                mIsVisible = false;
                if (listener != null) {
                    listener.onDismissed();
                }
            }

        }
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mIsVisible = false;
            prizeImage.clearAnimation();
            prizeText.clearAnimation();
            mPopup.dismiss();
        }
    }

    public boolean isPopVisible() {
        return mIsVisible;
    }

    class DismissHandler extends Handler {

        WeakReference<Activity> activityRef;

        private Object mLock = new Object();

        public DismissHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // Messages arriving after the activity is gone or finishing are dropped, so neither
            // dismiss nor the listener runs.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 0:
                        synchronized (mLock) {
                            dismiss();
                            if (listener != null) {
                                listener.onDismissed();
                            }
                        }
                        break;
                }
            }
        }
    }

    public interface OnDismissListener {
        void onDismissed();
    }

    class DismissTimerTask extends TimerTask {

        private boolean scheduled;

        @Override
        public void run() {
            elapsedMillis += TICK;
            if (elapsedMillis >= SHOW_DURATION) {
                if (dismissHandler != null) {
                    dismissHandler.sendEmptyMessage(0);
                }
                // Cancelling its own Timer from inside a task is allowed and stops further ticks
                // once this run returns.
                cancelTimers();
            }
        }
    }

    private void scheduleDismiss() {
        // A java.util.TimerTask can be scheduled only once and a cancelled Timer accepts no new
        // tasks. So both are cancelled, nulled and created afresh on each show, which also
        // restarts the elapsed count from zero.
        cancelTimers();
        if (timerTask == null) {
            timerTask = new DismissTimerTask();
        }
        if (timer == null) {
            timer = new Timer();
        }
        if(timer != null && timerTask != null){
            synchronized (timerTask){
                if(timerTask.scheduled != true){
                    timerTask.scheduled = true;
                    timer.schedule(timerTask, 0L, TICK);
                }
            }
        }
    }

    private void cancelTimers() {
        if (timerTask != null) {
            synchronized (timerTask) {
                timerTask.cancel();
                timerTask.scheduled = false;
                timerTask = null;
            }
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        elapsedMillis = 0;
    }


}
