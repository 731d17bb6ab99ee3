/*
 * Detail screen for one offer-wall task passed in the intent as "wall_detail". The layout is built
 * and a broadcast receiver registered only when that task is present. Each resume refreshes the
 * sign button, binds the task again, and queries the balance; a positive newBonus shows a
 * BonusPopup. onDestroy dismisses the popup and unregisters the receiver.
 */
package com.ixvoro.cash.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.main.balance.BalanceLoader;
import com.ixvoro.cash.main.balance.BalanceLoaderImpl;
import com.ixvoro.cash.main.view.BalanceView;
import com.ixvoro.cash.main.widget.BonusPopup;
import com.ixvoro.cash.util.ActivationManager;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.widget.WallDetailLayout;

public class WallDetailActivity extends BaseActivity implements
        BalanceView,
        WallDetailLayout.BackListener {

    private WallDetailLayout layout;
    private WallTaskBean wallTask;
    private OfferOpenReceiver offerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, layout and receiver both stay null, and onResume and onDestroy
            // check for that.
            wallTask = (WallTaskBean) intent.getSerializableExtra("wall_detail");
            if (wallTask != null) {
                Logger.log("wall_detail", wallTask.getTask_desc());
                Logger.log("wall_detail", "" + wallTask.getApp().getCamp_id());
                layout = new WallDetailLayout(this);
                layout.setWallDetailBackListener(this);
                setContentView(layout);
                registerOfferReceiver();
            }
        }
    }

    private void registerOfferReceiver() {
        offerReceiver = new OfferOpenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("first_install_offer_open_success");
        registerReceiver(offerReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when no task was passed, but the balance is still loaded below.
        if (layout != null) {
            layout.refreshSignButton();
            layout.bindTask(wallTask);
        }
        Logger.log("Batmobi", "WallDetailActivity开始查询金币");

        // The loader is created lazily once and reused on later resumes.
        if (balancePresenter == null) {
            balancePresenter = new BalanceLoaderImpl(this);
        }
        balancePresenter.loadBalance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wallTask = null;
        if (rewardPopup != null && rewardPopup.isPopVisible()) {
            rewardPopup.dismiss();
        }
        // The receiver is only registered when a task was passed in
        if (offerReceiver != null) {
            unregisterReceiver(offerReceiver);
        }
    }

    @Override
    public void onBack() {
        wallTask = null;
        finish();
    }

    private BalanceLoader balancePresenter;
    private BonusPopup rewardPopup;


    @Override
    public void onBalanceChanged(int coins, int bonus, int oldBonus, int newBonus) {
        Logger.log("Batmobi", "WallDetailActivity查询金币成功   balance==" + coins + "  total==" + bonus + "   earn==" + newBonus);
        ActivationManager.getInstance().updateTotal(bonus);
        // Coins are stored under "main_balance", the same key ReconnectDetailActivity writes.
        PrefUtils.putInt(this, "main_balance", coins);
        showRewardPopup(coins, newBonus);
    }

    @Override
    public void onBalanceFailed() {
        Logger.log("Batmobi", "WallDetailActivity查询金币失败");
    }

    public void showRewardPopup(final int coins, final int bonus) {
        // Locks the same class object as ReconnectDetailActivity.showRewardPopup, so popup calls
        // from the two screens run one at a time.
        synchronized (ReconnectDetailActivity.class) {
            // Only a positive bonus shows the popup; the instance is created once and reused.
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

    class OfferOpenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("first_install_offer_open_success")) {
            }
        }
    }
}
