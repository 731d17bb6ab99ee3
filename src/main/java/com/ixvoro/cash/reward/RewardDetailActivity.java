/*
 * Shows one gift card passed in the intent and lets the user order it with an email or PayPal
 * account. An order goes from the order button through a validity check and email validation to
 * OrderConfirmDialog; its confirm callback checks the coin balance with RewardManager and then
 * calls RewardDialogHelper.fetchRewards, whose status code decides between success, sold out, a
 * changed price and failure. The price in amount is shared by these steps and can be replaced by
 * the server's answer or a reloaded card list. Discount cards also run a one-second countdown
 * driven by a Handler that must be cleared when the screen goes away.
 */
package com.ixvoro.cash.reward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.bean.RewardsBean;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.dialog.EmailInvalidDialog;
import com.ixvoro.cash.dialog.MessageDialog;
import com.ixvoro.cash.reward.balance.RewardManager;
import com.ixvoro.cash.reward.bean.BalanceResultBean;
import com.ixvoro.cash.reward.dialog.InsufficientBalanceDialog;
import com.ixvoro.cash.reward.dialog.OrderConfirmDialog;
import com.ixvoro.cash.reward.dialog.RewardDialogHelper;
import com.ixvoro.cash.reward.dialog.RewardPrefs;
import com.ixvoro.cash.reward.offers.RewardPresenter;
import com.ixvoro.cash.reward.offers.RewardPresenterImpl;
import com.ixvoro.cash.reward.popview.RewardPopCity;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.reward.view.RewardView;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.TimeFormatter;
import com.earn.giftbox.R;

import java.util.List;

public class RewardDetailActivity extends BaseActivity implements View.OnClickListener,
        InsufficientBalanceDialog.InsufficientBalanceListener, OrderConfirmDialog.OrderConfirmListener,
        RewardPopCity.CityListener, RewardView {

    private RelativeLayout toolbarLayout;
    private Toolbar mToolbar;
    private TextView toolbarTitle;

    /**
     * Read from the "reward_bean" extra; most handlers dereference it without a null check.
     */
    private RewardNewsBean rewardBean;
    private EditText emailInput;
    private TextView orderButton;
    private ImageView bannerView;
    private TextView titleView, amountView, tipsView, mLastCoin;

    private InsufficientBalanceDialog insufficientDialog;

    /**
     * Coin price of the card; starts from the bean and is replaced by a reloaded list or a
     * changed-price answer.
     */
    private int amount;
    /**
     * Stays null until onCitySelected runs, and is passed to fetchRewards as is.
     */
    private String selectedAccount;

    private LinearLayout orderLayout;
    private DotsTextView orderCheck;

    private TextView useRuleView;
    private OrderConfirmDialog confirmDialog;

    private LinearLayout countdownLayout;
    private TextView countdownView, endsInView;
    private RewardPresenter presenter;
    /**
     * Remaining discount time in milliseconds; -1 when the intent has no countdown extra.
     */
    private long countdownMillis;
    private TextView paypalTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_detail_layout);
        // Views are bound first because initData binds the card into them.
        initView();
        initData();
    }

    private void initView() {
        emailInput = findViewById(R.id.email_address);
        emailInput.setOnFocusChangeListener(new EmailFocusListener());

        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        initToolbar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText(getString(R.string.gift_card_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        orderButton = findViewById(R.id.reward_detail_order);
        orderButton.setOnClickListener(this);

        bannerView = findViewById(R.id.banner);
        titleView = findViewById(com.jalnotia.R.id.title);
        amountView = findViewById(R.id.amount);
        mLastCoin = findViewById(R.id.last_coin);
        tipsView = findViewById(R.id.tips);
        orderLayout = findViewById(R.id.order_layout);
        orderCheck = findViewById(R.id.order_check);
        useRuleView = findViewById(R.id.use_rule);
        countdownLayout = findViewById(R.id.countdown_time);
        countdownView = findViewById(R.id.tv_countdown);
        endsInView = findViewById(R.id.tv_ends_in);
        paypalTipsView = findViewById(R.id.tv_paypal_tips);
    }

    private void initData() {
        // Created before handleIntent, which may call loadRewards on it.
        presenter = new RewardPresenterImpl(this,this);
        handleIntent(getIntent());
        // A stored email is prefilled with the cursor at its end; otherwise the hint asks for a
        // PayPal account when card type is 1 and for an email in every other case.
        String email = RewardPrefs.getEmail(RewardDetailActivity.this);
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
            emailInput.setSelection(emailInput.getText().toString().length());
        } else {
            if (rewardBean != null && rewardBean.getCard_type_id() == 1) {
                emailInput.setHint("Input a valid PayPal account");
            }else{
                emailInput.setHint(getString(R.string.email_tap));
            }
        }
        insufficientDialog = new InsufficientBalanceDialog(this, this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(orderButton)) {
            if (RewardDialogHelper.getInstance().isValid(rewardBean.getCard_id())) {

                String email = emailInput.getText().toString();
                // The email is validated trimmed but stored as typed, while the confirm dialog
                // gets the trimmed text.
                if (email == null || email.equals("") || !AppUtils.isEmail(email.trim())) {
                    new EmailInvalidDialog(this).show();
                } else {
                    RewardPrefs.setEmail(RewardDetailActivity.this, email);
                    // The sold-out flag blocks only non-discount cards; a discount card still
                    // reaches the confirm dialog.
                    if (rewardBean.getIs_discount()==0&&soldOut) {
                        return;
                    }
                    confirmDialog = new OrderConfirmDialog(this);
                    confirmDialog.bindOrder(rewardBean, amount, emailInput.getText().toString().trim());
                    confirmDialog.setListener(this);
                    confirmDialog.show();
                }
            }
            // Reported on every tap of the order button, whether or not an order went ahead.
            StatisticsReporter.reportEventWithCode2(this, "1539");
        }
    }


    @Override
    public void onCitySelected(String city, String account) {
        selectedAccount = account;
        RewardPrefs.setCountry(this, city);
    }

    @Override
    public void onDismiss() {
        orderCheck.stop();
        orderCheck.setVisibility(View.GONE);
    }

    @Override
    public void onGotoTask() {
        // The result code lets the caller switch to tasks after this screen closes.
        setResult(CommonConstants.RESULT_GOTO_TASK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(CommonConstants.RESULT_BACK);
        // The result is set before super.onBackPressed finishes the activity so the caller
        // receives it.
        mHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Every other way out (go to task included) drops the pending ticks here.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each message is one tick. Example with 2500 ms: the first tick, sent with no delay, shows
     * 1500; the next shows 500; the third reaches -500 and shows the end text. With the -1 default
     * the first tick already ends it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            countdownMillis -= 1000;
            if (countdownMillis <= 0) {
                endsInView.setVisibility(View.GONE);
                countdownView.setText("The event is over ");
                mHandler.removeCallbacksAndMessages(null);
            } else {
                countdownView.setText(TimeFormatter.format(countdownMillis));
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

    private void handleIntent(Intent intent) {
        if (intent != null) {
            rewardBean = (RewardNewsBean) intent.getSerializableExtra("reward_bean");
            countdownMillis = intent.getLongExtra("reward_discount_countdown", -1);
            // A flag of 1 reloads the card list so showRewards can pick up the current price.
            int refresh = intent.getIntExtra("reward_discount_refresh", 0);
            if(refresh==1){
                presenter.loadRewards();
            }
            // The dialogs and views read amount, so it is set before bindReward.
            amount = rewardBean.getAmount();
            bindReward();
        } else {
            Logger.showToast(this, "no data!");
        }
    }

    private void bindReward() {
        // Only discount cards show the countdown and start the ticks.
        if (rewardBean.getIs_discount()==1) {
            countdownLayout.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(0);
        } else {
            countdownLayout.setVisibility(View.GONE);
        }
        titleView.setText(rewardBean.getDesc());
        amountView.setText(String.valueOf(amount));
        mLastCoin.setText(String.valueOf(rewardBean.getOriginal_amount()));
        // The remaining-count tip shows only for a discount card with at least one left.
        if (rewardBean.getRemain_discount_count() > 0&&rewardBean.getIs_discount()==1) {
            tipsView.setVisibility(View.VISIBLE);
            int left = rewardBean.getRemain_discount_count();
            int total = rewardBean.getDiscount_count();
            String tips = getString(R.string.giftcard_left, left, total);
            SpannableStringBuilder style = new SpannableStringBuilder(tips);
            // The span colors the left count, assumed to start at offset 5 of the formatted text;
            // for 12 left it covers characters 5 to 7.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.background_orange)), 5, 5 + String.valueOf(left).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.setText(style);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        // Each # in the rule text becomes a line break.
        useRuleView.setText(rewardBean.getDetail_desc().replace("#","\n"));

        ImageLoader.load(this, bannerView, rewardBean.getBanner(), 236,
                151,R.drawable.reward_card_default_bg,R.drawable.reward_card_default_bg);
    }

    /**
     * After a price change the remaining-count tip is hidden.
     */
    private void refreshAmount() {
        amountView.setText(String.valueOf(amount));
        tipsView.setVisibility(View.GONE);
    }

    /**
     * The account is sent as typed, not trimmed, along with the current amount and selected
     * account.
     */
    private void purchase(int cardId) {
        RewardDialogHelper.getInstance().fetchRewards(this, cardId, emailInput.getText().toString(), amount,
                selectedAccount, new RewardDialogHelper.RewardFetchCallback() {
                    @Override
                    public void onReward(BalanceResultBean resultBean) {
                        hideOrderLoading();
                        orderButton.setEnabled(true);
                        // Status 1 is success and opens the success screen.
                        if (resultBean.getStatus() == 1) {
                            Logger.showToast(RewardDetailActivity.this, getString(R.string.order_success));
                            startActivity(new Intent(RewardDetailActivity.this, RewardPurchaseSuccessActivity.class));
                        } else if (resultBean.getStatus() == -6) {
                            if(mSoldoutDialog==null){
                                mSoldoutDialog = new MessageDialog(RewardDetailActivity.this,"The card is sold out. Please wait for inventory replenishment or redeem other gift cards.");
                            }
                            mSoldoutDialog.show();
                            markSoldOut();
                        } else if (resultBean.getStatus() <= -3) {
                            amount = resultBean.getAmount();
                            refreshAmount();
                            confirmDialog.setPrice(amount);
                            confirmDialog.showTips();
                            confirmDialog.show();
                        } else {
                            confirmDialog.dismiss();
                            Logger.showToast(RewardDetailActivity.this, getString(R.string.order_fail) + " " +
                                    resultBean.getError_msg());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Logger.showToast(RewardDetailActivity.this, message);
                        hideOrderLoading();
                        orderButton.setEnabled(true);
                    }
                });
    }

    private MessageDialog mSoldoutDialog;

    private boolean soldOut;

    /**
     * The flag set here is what onClick checks before opening the confirm dialog.
     */
    private void markSoldOut() {
        orderButton.setText("Sold out");
        orderButton.setBackgroundColor(Color.parseColor("#ababab"));
        soldOut = true;
    }

    @Override
    public void onConfirm(int cardId) {
        showOrderLoading();
        orderButton.setEnabled(false);
        checkBalance(rewardBean.getCard_id(), amount);
    }

    /**
     * 检查币余额是否足够下单
     */
    private void checkBalance(final int cardId, final int amount) {
        RewardManager.getInstance(this).loadCurrency(new RewardManager.BalanceCallback() {
            @Override
            public void onBalanceCurrency(int currency, int couponCount, int extraCount, int increment) {
                // A balance equal to the price is enough; below it the confirm dialog closes and
                // the insufficient-balance dialog opens.
                if (currency >= amount) {
                    // 余额足够，继续订单流程
                    purchase(cardId);
                } else {
                    // 币不足
                    hideOrderLoading();
                    orderButton.setEnabled(true);
                    confirmDialog.dismiss();
                    showInsufficientDialog();
                }
            }

            @Override
            public void onCurrencyFailure() {
                hideOrderLoading();
                orderButton.setEnabled(true);
                Logger.showToast(RewardDetailActivity.this, "obtain coin fail!");
            }
        });
    }

    private void showInsufficientDialog() {
        if (insufficientDialog != null) {
            insufficientDialog.show();
        }
    }

    private void showOrderLoading() {
        // Showing only from GONE, and hiding only from VISIBLE, keeps repeated calls from
        // restarting or double-stopping the dots.
        if (orderLayout != null && orderLayout.getVisibility() == View.GONE) {
            orderLayout.setVisibility(View.VISIBLE);
            orderCheck.setVisibility(View.VISIBLE);
            if (!orderCheck.isPlaying()) {
                orderCheck.start();
            }
        }
    }

    private void hideOrderLoading() {
        if (orderLayout != null && orderLayout.getVisibility() == View.VISIBLE) {
            orderLayout.setVisibility(View.GONE);
            if (orderCheck.isPlaying()) {
                orderCheck.stop();
            }
        }
    }

    @Override
    public void showRewards(RewardsBean rewardsBean) {
        // The card is matched by id; if the reloaded list lacks it, the price stays as it was.
        List<RewardNewsBean> rewards = rewardsBean.getCards();
        for (RewardNewsBean item : rewards) {
            if (item.getCard_id() == rewardBean.getCard_id()) {
                amount = item.getAmount();
                refreshAmount();
                break;
            }
        }
    }

    /**
     * Loading and error callbacks from the presenter change nothing here, so a failed reload keeps
     * the intent's price.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {
    }

    /**
     * Swaps the hint out on focus and back on blur, choosing the PayPal wording for card type 1.
     */
    class EmailFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The PayPal tips are shown on focus only for card type 1 and hidden for other types.
            if (hasFocus) {
                emailInput.setHint("");
                if (rewardBean!= null && rewardBean.getCard_type_id() == 1) {
                    paypalTipsView.setVisibility(View.VISIBLE);
                } else {
                    paypalTipsView.setVisibility(View.GONE);
                }
            } else {
                if (rewardBean!= null && rewardBean.getCard_type_id() == 1) {
                    emailInput.setHint("Input a valid PayPal account");
                }else{
                    emailInput.setHint(getString(R.string.email_tap));
                }
            }
        }
    }
}
