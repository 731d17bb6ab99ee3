/*
 * Shows the user's invitation code, friend count and coins, lets them copy the code, and lets them
 * submit someone else's referral code. onCreate wires the views, registers for network changes and
 * asks the presenter to load the code. Results come back through the InvitationView methods. A
 * successful apply triggers a balance reload, whose result arrives in onBalanceChanged and may
 * show a bonus popup. The "invitation_had_invited" preference persists between launches and keeps
 * the code-entry row hidden.
 */
package com.ixvoro.cash.invitation.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.ad.luck.AdPlacements;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.invitation.bean.InvitationApplyBean;
import com.ixvoro.cash.invitation.bean.InvitationCodeBean;
import com.ixvoro.cash.invitation.presenter.InvitationPresenter;
import com.ixvoro.cash.invitation.presenter.InvitationPresenterImpl;
import com.ixvoro.cash.invitation.view.InvitationView;
import com.ixvoro.cash.main.balance.BalanceLoader;
import com.ixvoro.cash.main.balance.BalanceLoaderImpl;
import com.ixvoro.cash.main.view.BalanceView;
import com.ixvoro.cash.main.widget.BonusPopup;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.widget.ReboundScrollView;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;

public class InvitationActivity extends BaseActivity implements View.OnClickListener, InvitationView, BalanceView,
        NetStateListener {

    private InvitationPresenter presenter;
    private ReboundScrollView scrollView;
    private DotsTextView loadingView;
    private TextView mTitle;
    private EditText codeInput;
    private ImageView commitButton;
    private TextView invitationCodeText;
    private TextView invitationFriendsText;
    private TextView invitationCoinsText;
    private TextView invitationRuleText;
    private RelativeLayout mRefreshLayout;
    private RelativeLayout copyLayout;
    private BalanceLoader balanceLoader;
    private BonusPopup popupWindow;
    private RelativeLayout containerLayout;
    private RelativeLayout contentLayout;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private RelativeLayout toolbarLayout;

    /**
     * Registers with the shared network observer; onDestroy removes this same listener, so the two
     * calls must stay paired.
     */
    private void init() {
        NetStateObserver.getInstance(ApplicationProxy.getInstance()).addListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_code_layout);
        initView();
        init();
        // The presenter must exist before loadCode is called. Both the content and the refresh
        // panel start hidden, so only the progress indicator shows until the load finishes.
        presenter = new InvitationPresenterImpl(this);
        scrollView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        presenter.loadCode(this);
        // Read only in showApplyResult, which follows an apply tap, so it can be created after the
        // load has been requested.
        balanceLoader = new BalanceLoaderImpl(this);
    }

    private void initView() {
        containerLayout = findViewById(R.id.invitation_container);
        contentLayout = findViewById(R.id.invitation_content);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        mToolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_title);
        setupToolbar(mToolbar);
        // The action bar's own title is turned off so that toolbarTitle's text shows instead, and
        // the navigation listener below makes the up arrow finish the screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText(getString(R.string.invitation_friends));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        scrollView = findViewById(R.id.scrview);
        loadingView = findViewById(R.id.loading);
        mTitle = findViewById(R.id.title_input_referral_code);
        codeInput = findViewById(R.id.input);
        commitButton = findViewById(R.id.commit);
        commitButton.setOnClickListener(this);

        invitationCodeText = findViewById(R.id.invitation_code);
        invitationFriendsText = findViewById(R.id.invitation_friends);
        invitationCoinsText = findViewById(R.id.invitation_coins);
        invitationRuleText = findViewById(R.id.invitation_rule);
        copyLayout = findViewById(R.id.tap);
        copyLayout.setOnClickListener(this);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Set after a successful apply or an "already invited" error; when true, the entry row is
        // hidden from the start.
        if (PrefUtils.getBoolean(this, "invitation_had_invited", false)) {
            hideInvitedViews();
        }
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        if (isConnected) {
            presenter.loadCode(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetStateObserver.getInstance(ApplicationProxy.getInstance()).removeListener(this);
        if (popupWindow != null && popupWindow.isPopVisible()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The refresh panel gets this listener only in showError, so this case runs only after
            // a load failure.
            case R.id.refresh_layout:
                presenter.loadCode(this);
                break;
            case R.id.commit:
                // The entered text is trimmed before it is sent.
                presenter.applyCode(this, codeInput.getText().toString().trim());
                StatisticsReporter.reportEventWithCode2(this, "1908");
                break;
            case R.id.tap:
                // Copies the code as currently displayed, not the cached preference value.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", invitationCodeText.getText()
                        .toString().trim()));
                Logger.showToast(this, getString(R.string.referral_code_copied));
                StatisticsReporter.reportEventWithCode2(this, "1909");
                break;
        }
    }

    @Override
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public void hideProgress() {
        loadingView.setVisibility(View.GONE);
        loadingView.stop();
    }

    @Override
    public void showCodeResult(InvitationCodeBean bean) {
        scrollView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        invitationCodeText.setText(bean.getInvitation_code());
        invitationFriendsText.setText(bean.getInvitation_count() + "");
        invitationCoinsText.setText(bean.getRewards() + "");
        invitationRuleText.setText(bean.getDesc());
        PrefUtils.putString(this, "invitation_code", bean.getInvitation_code());
        PrefUtils.putInt(this, "invitation_friends_count", bean.getInvitation_count());
        PrefUtils.putInt(this, "invitation_coins", bean.getRewards());
        PrefUtils.putString(this, "invitation_desc", bean.getDesc());
    }

    @Override
    public void showError(String message) {
        // Swaps the content for the refresh panel and attaches its click listener only here, so
        // tapping the panel reloads the code.
        scrollView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRefreshLayout.setOnClickListener(this);
    }

    @Override
    public void showApplyResult(InvitationApplyBean bean) {
        // Stores the balance from the apply reply, marks the user as invited and hides the entry
        // row. It then reloads the balance, and the reload's result in onBalanceChanged decides
        // whether the bonus popup appears.
        ActivationManager.getInstance().setBalance(this, bean.getBalance());
        PrefUtils.putBoolean(this, "invitation_had_invited", true);
        hideInvitedViews();
        balanceLoader.loadBalance(this);
    }

    /**
     * Hides the entry title, input and commit button together; called from initView,
     * showApplyResult and showApplyError.
     */
    private void hideInvitedViews() {
        mTitle.setVisibility(View.GONE);
        codeInput.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
    }

    @Override
    public void showApplyError(String message) {
        Logger.showToast(this, message);
        // Exact match with the message InvitationModel produces for apply status -1; any other
        // message, including server messages, only shows the toast.
        if (message.equals("You had invited.")) {
            PrefUtils.putBoolean(this, "invitation_had_invited", true);
            hideInvitedViews();
        }
    }

    /**
     * Wraps the given view in a new LinearLayout placed below invitation_content in the container,
     * with an 8 dp margin on each side, then reports an ad impression for the friend slot; a null
     * view does nothing.
     */
    public void addAdView(View adcontent) {
        if (adcontent != null) {
            LinearLayout linearLayout = new LinearLayout(ApplicationProxy
                    .getInstance());

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            rlp.leftMargin = DensityUtils.dp2px(this, 8.0F);
            rlp.rightMargin = DensityUtils.dp2px(this, 8.0F);
            rlp.topMargin = DensityUtils.dp2px(this, 8.0F);
            rlp.bottomMargin = DensityUtils.dp2px(this, 8.0F);

            rlp.addRule(RelativeLayout.BELOW, R.id.invitation_content);

            containerLayout.addView(linearLayout, rlp);
            linearLayout.addView(adcontent, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            StatisticsReporter.reportAdShow(this, AdPlacements.Slots.adSlotFriend, "friend_ad");
        }
    }

    @Override
    public void onBalanceChanged(int balance, int total, int reserved, int earn) {
        // Saves the total on ActivationManager and the balance under "main_balance", then passes
        // earn on to decide the popup.
        Logger.log("Batmobi","InvitationActivity查询金币成功   balance=="+balance+"  total=="+total+"   earn=="+earn);
        ActivationManager.getInstance().setTotal(total);
        PrefUtils.putInt(this, "main_balance", balance);
        showBonusPopup(balance, earn);
    }

    public void showBonusPopup(int balance, int earn) {
        // Locks on the class object, so calls are serialized across every instance. The popup is
        // created once per activity and reused, and an earn of zero or less shows nothing.
        synchronized (InvitationActivity.class) {
            if (earn > 0) {
                if (popupWindow == null) {
                    popupWindow = new BonusPopup(this);
                }
                popupWindow.show(earn, new BonusPopup.OnDismissListener() {
                    @Override
                    public void onDismissed() {

                    }
                });
            }
        }
    }

    @Override
    public void onBalanceFailed() {
        // A failed balance query is only logged; the screen keeps its current state and no popup
        // appears.
        Logger.log("Batmobi","InvitationActivity查询金币失败");
    }
}
