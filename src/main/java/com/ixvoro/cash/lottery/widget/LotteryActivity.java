/*
 * Runs the lucky-wheel screen. initView asks the presenter for the prize list, and showPrizes
 * saves the item count, draw cost, balance and free count in PrefUtils, where the pointer click,
 * startPlate and the wheel's stop listener read them back. A pointer tap either opens the
 * insufficient-balance dialog or starts the wheel and the draw request together. The draw reply
 * aims the wheel and lets it decelerate, while a failed or unmatched reply stops it at item 0.
 * When a successful spin stops, the saved prize amount decides whether the sound and win screen
 * appear, and back navigation is ignored while the wheel turns.
 */
package com.ixvoro.cash.lottery.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.bean.JsonStatusType;
import com.ixvoro.cash.bean.LotteryBean;
import com.ixvoro.cash.bean.PrizeBean;
import com.ixvoro.cash.bean.PrizeListBean;
import com.ixvoro.cash.dialog.CongratulationsDialogActivity3;
import com.ixvoro.cash.dialog.PrizeFailDialog;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.lottery.LotteryManager;
import com.ixvoro.cash.lottery.presenter.LotteryPresenter;
import com.ixvoro.cash.lottery.presenter.LotteryPresenterImpl;
import com.ixvoro.cash.lottery.view.LotteryPlateView;
import com.ixvoro.cash.lottery.view.LotteryView;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.main.widget.RiseNumberTextView;
import com.ixvoro.cash.reward.dialog.InsufficientBalanceDialog;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

import java.util.List;

public class LotteryActivity extends BaseActivity implements View.OnClickListener, LotteryView, InsufficientBalanceDialog.InsufficientBalanceListener, NetStateListener {
    private DotsTextView loadingView;
    private Toolbar mToolbar;
    private LotteryPlateView plateView;
    private ImageView plateFrame;
    private ImageView pointerView;//指针按钮
    private AnimationDrawable frameAnimation;//转盘边框动画
    private RelativeLayout lotteryContainer, lotteryCheckLayout;//抽奖容器
    private RiseNumberTextView balanceView;//余额
    private TextView msgView, leftTimeView;//提示信息
    private LotteryPresenter presenter;
    private int lastPrizeIndex;
    private SoundPool soundPool;
    private int soundId;
    private RelativeLayout toolbarLayout;
    private TextView toolbarTitle;
    private RelativeLayout mRefreshLayout;
    float currentVolume, maxVolume, volumeRatio;
    private AudioManager mAudioManager;
    private InsufficientBalanceDialog insufficientDialog;//余额不足弹窗
    private PrizeListBean mPrizeListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        // Removed again in onDestroy; onNetStateChanged reloads the prize list on reconnect.
        NetStateObserver.getInstance(this).addListener(this);
        PrefUtils.putBoolean(this, "enter_lottery_face", true);
        // Allows up to 5 streams on the music stream; the ring loaded next plays when a spin ends
        // with a prize.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.crystalring, 0);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initView();
    }

    private void initView() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText(getString(R.string.lucky_well));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.toolbar_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the back key, the toolbar arrow does nothing while the wheel turns.
                if (!plateView.isSpinning()) {
                    finish();
                }
            }
        });
        mRefreshLayout = findViewById(R.id.refresh_layout);
        msgView = findViewById(R.id.msg);
        leftTimeView = findViewById(R.id.left_time);
        loadingView = findViewById(R.id.loading);
        lotteryCheckLayout = findViewById(R.id.lottery_check_layout);
        lotteryContainer = findViewById(R.id.lottery_container);
        plateView = findViewById(R.id.plate);
        plateFrame = findViewById(R.id.plate_frame);
        pointerView = findViewById(R.id.pointer_plate);
        balanceView = findViewById(R.id.balance);
        // Created before initPrizeList, whose reply arrives through showPrizes or showPrizesError.
        presenter = new LotteryPresenterImpl(this);
        showProgress();
        presenter.initPrizeList(this);
        plateView.setOnRotatingListener(new LotteryPlateView.RotationListener() {
            @Override
            public void onSpinStopped(boolean hasPrize) {
                // Re-enabled on every stop, since the tap that started the spin disabled it.
                pointerView.setEnabled(true);
                // hasPrize is false when the wheel was stopped through stop(), so errors end the
                // spin without sound or win screen.
                if (hasPrize) {
                    // Uses the amount saved by showDrawResult; zero or less still refreshes the
                    // balance but skips the sound and win screen.
                    if (PrefUtils.getInt(LotteryActivity.this, "current_lottery_coin") > 0) {
                        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Plays at the media volume's share of its maximum, e.g. 5 of 15 gives
                        // 0.33 on both channels.
                        volumeRatio = currentVolume / maxVolume;
                        soundPool.play(soundId, volumeRatio, volumeRatio, 1, 0, 1f);
                        Intent intent = new Intent(LotteryActivity.this, CongratulationsDialogActivity3.class);
                        intent.putExtra("earn", PrefUtils.getInt(LotteryActivity.this, "current_lottery_coin"));
                        startActivity(intent);
                    }
                    startFrameAnimation();
                    balanceView.setText(String.valueOf(PrefUtils.getInt(LotteryActivity.this, "lottery_balance")));
                }
            }
        });
        pointerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set only by a successful prize-list load; until then a tap just shows the
                // no-network message.
                if (mPrizeListBean != null) {
                    int freeCount = PrefUtils.getInt(LotteryActivity.this, "lottery_left_tiem");
                    int balance = PrefUtils.getInt(LotteryActivity.this, "lottery_balance");
                    int amount = PrefUtils.getInt(LotteryActivity.this, "lottery_amount");
                    // A draw needs a free spin left or a balance covering the cost: 0 free spins,
                    // a balance of 40 and a cost of 50 open the dialog.
                    if (freeCount <= 0 && balance < amount) {
                        insufficientDialog.show();
                    } else {
                        pointerView.setEnabled(false);
                        stopFrameAnimation();
                        // The wheel starts before the reply arrives, speeding up until
                        // showDrawResult or showDrawError decides how it stops.
                        startPlate();
                        presenter.startDraw(LotteryActivity.this);
                        StatisticsReporter.reportEvent9002(LotteryActivity.this);
                        StatisticsReporter.reportEventWithCode2(LotteryActivity.this, "1906");
                    }

                } else {
                    Logger.showMessage(LotteryActivity.this, JsonStatusType.NO_NETWORK);
                }
            }
        });
        initPlateFrame();
        startFrameAnimation();
        // Created last; only the pointer click above uses it.
        insufficientDialog = new InsufficientBalanceDialog(LotteryActivity.this, this);
    }

    public void startPlate() {
        if (plateView != null) {
            // Set on every spin from the last prize list, before showDrawResult calls setTarget,
            // which needs a nonzero count.
            int itemCount = PrefUtils.getInt(this, "lottery_item_count");
            plateView.setItemCount(itemCount);
            // Positive, so speed climbs from 0.5 toward the 1.2 top speed.
            plateView.setAcceleration(0.0004);
            plateView.start();
        }
    }

    public void initPlateFrame() {
        plateFrame.setBackgroundResource(R.drawable.lottery_plate_frame);
        // The cast needs lottery_plate_frame to be an animation-list drawable.
        frameAnimation = (AnimationDrawable) plateFrame.getBackground();
    }

    public void startFrameAnimation() {
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            frameAnimation.start();
        }
    }

    public void stopFrameAnimation() {
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }

    public void showProgress() {
        if (lotteryCheckLayout != null && loadingView != null && lotteryContainer != null) {
            // Shows the loader and hides the wheel and the retry layout until a prize-list reply
            // arrives.
            if (lotteryCheckLayout.getVisibility() == View.GONE) {
                lotteryCheckLayout.setVisibility(View.VISIBLE);
                loadingView.start();
            }
            if (lotteryContainer.getVisibility() == View.VISIBLE) {
                lotteryContainer.setVisibility(View.GONE);
            }
            if(mRefreshLayout.getVisibility() == View.VISIBLE){
                mRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPrizes(PrizeListBean result) {
        if(lotteryCheckLayout.getVisibility() == View.VISIBLE)
            hideProgress();
        // A null reply or prize list shows the retry layout instead of the wheel.
        if (result != null && result.getPrizes() != null) {
            // The list size becomes the number of wheel sectors used by startPlate.
            PrefUtils.putInt(this, "lottery_item_count", result.getPrizes().size());
            PrefUtils.putInt(this, "lottery_amount", result.getAmount());
            PrefUtils.putInt(this, "lottery_balance", result.getBalance());
            PrefUtils.putInt(this, "lottery_left_tiem", result.getFree_count());
            balanceView.setText(String.valueOf(result.getBalance()));
            leftTimeView.setText(getString(R.string.left_time, result.getFree_count()));
            msgView.setText(result.getLucky_desc());
            // Kept for the click guard and for findPrizeIndex.
            mPrizeListBean = result;
            if (lotteryContainer != null && lotteryContainer.getVisibility() == View.GONE) {
                lotteryContainer.setVisibility(View.VISIBLE);
            }
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            lotteryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDrawResult(LotteryBean result) {
        // A missing prize counts as one not in the list.
        int index = result != null && result.getPrize() != null ? findPrizeIndex(result.getPrize().getId()) : -1;
        if (index != -1) {
            if (result != null && result.getPrize() != null) {
                // Saved for the stop listener, which shows the win screen only when this is above
                // 0.
                PrefUtils.putInt(this, "current_lottery_coin", result.getPrize().getAmount());
                PrefUtils.putInt(this, "lottery_balance", result.getBalance());
                PrefUtils.putInt(this, "lottery_left_tiem", result.getFree_count());
                // The new balance is shared with ActivationManager and the main_balance preference
                // as well.
                ActivationManager.getInstance().updateBalance(result.getBalance());
                PrefUtils.putInt(this, "main_balance", result.getBalance());
                // Aimed at the negated index: index 3 on an 8-item wheel becomes target 5, a stop
                // window of 216 to 234 degrees.
                plateView.setTarget(-index);
                // Called after setTarget, so the deceleration this allows heads for the right
                // item.
                plateView.setRequestSuccess(true);
                lastPrizeIndex = index;
                leftTimeView.setText(getString(R.string.left_time, result.getFree_count()));
                if (result.getPrize().getAmount() > 0) {
                    bindManagerContext();
                }
                // Broadcasts the update_prizes_history action after every matched draw.
                sendBroadcast(new Intent("update_prizes_history"));
            } else {
                lastPrizeIndex = -1;
            }
        } else {
            // Settles the wheel as showDrawError does, so it does not turn on with no target.
            plateView.stop();
            Logger.showMessage(LotteryActivity.this, getString(R.string.lottery_error));
        }
    }

    public void hideProgress(){
        if (lotteryCheckLayout != null && loadingView != null) {
            if(lotteryCheckLayout.getVisibility() == View.VISIBLE){
                loadingView.stop();
                lotteryCheckLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPrizesError(String error) {
        // The retry layout gets its click listener here; onClick reloads the prize list from it.
        lotteryContainer.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        hideProgress();
        mRefreshLayout.setOnClickListener(this);
    }

    @Override
    public void showDrawError(String error) {
        // Decelerates to item 0 and reports hasPrize false, so no win screen follows the failure
        // dialog.
        plateView.stop();
        new PrizeFailDialog(LotteryActivity.this).show();
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        // Reloading is skipped during a spin, so the prize list never changes under a turning
        // wheel.
        if (isConnected && !plateView.isSpinning()) {
            if (presenter != null) {
                showProgress();
                presenter.initPrizeList(this);
            }
        }
    }

    /**
     * Returns the first position whose prize id matches, or -1 when the saved count is 0, the list
     * is empty or nothing matches; relies on mPrizeListBean, which the pointer click required
     * before the draw.
     */
    private int findPrizeIndex(int prizeId) {
        if (PrefUtils.getInt(this, "lottery_item_count") != 0) {
            List<PrizeBean> list = mPrizeListBean.getPrizes();
            int size;
            if (list != null && (size = list.size()) > 0) {
                for (int i = 0; i < size; i++) {
                    if (list.get(i).getId() == prizeId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry tap: show the loader and request the prize list again.
            case R.id.refresh_layout:
                showProgress();
                presenter.initPrizeList(this);
                break;
            case R.id.iv_back:
                if(!plateView.isSpinning()){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key is ignored while the wheel turns.
        if(!plateView.isSpinning()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopFrameAnimation();
        // Nulled so the frame-animation helpers become no-ops after destruction.
        frameAnimation = null;
        // Frees the loaded ring sound.
        soundPool.release();
        NetStateObserver.getInstance(this).removeListener(this);
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Called from the insufficient-balance dialog; opens MainActivity with the task extra set to
     * true.
     */
    @Override
    public void onGotoTask() {
        Intent intent = new Intent(LotteryActivity.this, MainActivity.class);
        intent.putExtra("task", true);
        startActivity(intent);
    }

    /**
     * Stores this activity as the shared LotteryManager's context; called only after a prize above
     * 0.
     */
    private void bindManagerContext() {
        LotteryManager.getInstance().setContext(LotteryActivity.this);
    }
}
