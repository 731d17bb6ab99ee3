/*
 * Shows one reconnect campaign, passed in the intent as "reconnect_detail", and lets the user
 * install or open its app. Opening the app starts PackageMonitor with the presenter. A reward
 * result makes the presenter reload the campaign list, and showReconnectInfo then swaps in the
 * entry with the same camp_id and binds it again. Each resume reloads the balance, and a positive
 * newBonus shows a BonusPopup that is dismissed in onDestroy.
 */
package com.ixvoro.cash.wall;

import android.content.Intent;
import android.os.Bundle;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.main.balance.BalanceLoader;
import com.ixvoro.cash.main.balance.BalanceLoaderImpl;
import com.ixvoro.cash.main.view.BalanceView;
import com.ixvoro.cash.main.widget.BonusPopup;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.bean.ReconnectInfoBean;
import com.ixvoro.cash.wall.bean.ReconnectRewardBean;
import com.ixvoro.cash.wall.presenter.ReconnectPresenter;
import com.ixvoro.cash.wall.presenter.ReconnectPresenterImpl;
import com.ixvoro.cash.wall.util.PackageMonitor;
import com.ixvoro.cash.wall.view.ReconnectView;
import com.ixvoro.cash.wall.widget.ReconnectDetailLayout;

/**
 * 重连详情页activity
 */
public class ReconnectDetailActivity extends BaseActivity implements
        ReconnectDetailLayout.BackListener,
        ReconnectDetailLayout.SignListener,
        ReconnectView,
        BalanceView {

    private ReconnectDetailLayout layout;
    private ReconnectBean reconnectBean;
    private ReconnectPresenter reconnectPresenter;
    private BalanceLoader balancePresenter;
    private BonusPopup rewardPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // All setup, including the layout, happens only when an intent is present.
            reconnectBean = (ReconnectBean) intent.getSerializableExtra("reconnect_detail");
            reconnectPresenter = new ReconnectPresenterImpl(this, this);
            layout = new ReconnectDetailLayout(this);
            layout.setBackListener(this);
            layout.setSignListener(this);
            layout.bindData(reconnectBean);
            setContentView(layout);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // Binding again on each focus gain updates the install and open state after the user
            // returns from the store or from the app.
            layout.bindData(reconnectBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loader is created once and reused, but the balance is queried on every resume.
        if (balancePresenter == null) {
            balancePresenter = new BalanceLoaderImpl(this);
        }
        balancePresenter.loadBalance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reconnectBean = null;
        if (rewardPopup != null && rewardPopup.isPopVisible()) {
            rewardPopup.dismiss();
        }
    }

    @Override
    public void onBack() {
        reconnectBean = null;
        finish();
    }

    @Override
    public void onEarnNow(final ReconnectBean reconnect) {
        if (AppUtils.isInstalled(this, reconnect.getPkg_name())) {
            // The app is launched on a background thread while the package monitor is started on
            // the calling thread, keyed by the same package name.
            ThreadManager.postAsync(new Runnable() {
                @Override
                public void run() {
                    AppUtils.openApp(ReconnectDetailActivity.this, reconnect.getPkg_name());
                }
            });
            PackageMonitor.getInstance(this).startMonitor(reconnectPresenter, reconnect.getPkg_name());
        }
    }

    @Override
    public void onInstall(ReconnectBean reconnect) {
        // The install page opens only for an app that is not yet installed; otherwise the tap does
        // nothing.
        if(!AppUtils.isInstalled(this, reconnect.getPkg_name())) {
            AppUtils.goToInstall(this, reconnect.getPkg_name());
        }
    }

    @Override
    public void showReconnectInfo(ReconnectInfoBean reconnectInfo) {
        if (reconnectInfo != null && reconnectInfo.getDatas() != null && reconnectInfo.getDatas().size() != 0) {
            for (ReconnectBean item : reconnectInfo.getDatas()) {
                // Entries are matched by camp_id; the first match replaces the held bean and the
                // rest are not examined.
                if (item != null && reconnectBean != null && item.getCamp_id() == reconnectBean.getCamp_id()) {
                    reconnectBean = item;
                    layout.bindData(item);
                    break;
                }
            }
        }
    }

    @Override
    public void showReconnectError() {
        // Do nothing.
    }

    @Override
    public void showReconnectReward(ReconnectRewardBean result) {
        // After a reward, the campaign list is reloaded so that showReconnectInfo can bind the
        // updated state of this campaign.
        reconnectPresenter.loadReconnect();
    }

    @Override
    public void showClaimError() {
    }

    @Override
    public void onBalanceChanged(int coins, int bonus, int oldBonus, int newBonus) {
        // The total goes to ActivationManager, coins are saved under "main_balance", and newBonus
        // decides whether the popup appears.
        ActivationManager.getInstance().updateTotal(bonus);
        PrefUtils.putInt(this, "main_balance", coins);
        showRewardPopup(coins, newBonus);
    }

    @Override
    public void onBalanceFailed() {
    }

    public void showRewardPopup(final int coins, final int bonus) {
        synchronized (ReconnectDetailActivity.class) {
            // A zero or negative bonus shows nothing; one popup instance is created lazily and
            // reused for later bonuses.
            if (bonus > 0) {
                if (rewardPopup == null) {
                    rewardPopup = new BonusPopup(this);
                }
                rewardPopup.show(bonus, new BonusPopup.OnDismissListener() {
                    @Override
                    public void onDismissed() {
                    }
                });
            }
        }
    }
}
