/*
 * Displays the offer wall: the presenter loads WallTaskBean tasks into a list shared with
 * IntegralwallLayout, which renders them. The presenter reports back through showWall or
 * showLoadError. Network and package observers are registered in init and removed in onDestroy,
 * where WallTaskManager is also cleaned. Regaining the network refreshes the tasks or reloads
 * them, and opening an app updates its matching task row.
 */
package com.ixvoro.cash.wall;

import android.app.Activity;
import android.os.Bundle;

import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.wall.bean.WallInfoBean;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.manager.WallTaskManager;
import com.ixvoro.cash.wall.presenter.IntegralWallPresenter;
import com.ixvoro.cash.wall.presenter.IntegralWallPresenterImpl;
import com.ixvoro.cash.wall.util.AppChangeObserver;
import com.ixvoro.cash.wall.util.PackageListener;
import com.ixvoro.cash.wall.view.IntegralWallView;
import com.ixvoro.cash.wall.widget.IntegralwallLayout;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分墙activity
 */
public class IntegralwallActivity extends Activity implements NetStateListener,
        IntegralWallView, PackageListener, IntegralwallLayout.WallCloseListener {

    private IntegralWallPresenter presenter;
    /**
     * The same list instance is handed to the layout and is changed in place (clear, addAll,
     * remove), so the layout sees updates without being given a new list.
     */
    private List<WallTaskBean> tasks;
    private IntegralwallLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because init calls layout.showLoading.
        initView();
        init();
    }

    private void initView() {
        tasks = new ArrayList<WallTaskBean>();
        layout = new IntegralwallLayout(this, tasks);
        layout.setWallCloseListener(this);
        setContentView(layout);
    }

    private void init() {
        presenter = new IntegralWallPresenterImpl(this, this);
        presenter.loadWall();
        layout.showLoading();

        NetStateObserver.getInstance(this).addListener(this);
        AppChangeObserver.getInstance(this).addListener(this);
    }

    /**
     * 网络状态发生改变
     */
    @Override
    public void onNetStateChanged(boolean isConnected) {
        if (isConnected == true) {
            // Tasks already on screen are only refreshed; an empty wall is loaded again from the
            // presenter.
            if (tasks != null && tasks.size() > 0) {
                layout.refreshTasks();
            } else {
                presenter.loadWall();
                layout.showLoading();
            }
        } else {
            Logger.showToast(this, getString(R.string.net_is_error));
        }
    }

    /**
     * 关闭界面回调
     */
    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onDestroy() {
        NetStateObserver.getInstance(this).removeListener(this);
        AppChangeObserver.getInstance(this).removeListener(this);
        WallTaskManager.getInstance(this).clean();
        super.onDestroy();
    }

    // 去除已安装的任务
    private void removeInstalledTasks(List<WallTaskBean> tasks) {
        if (tasks != null) {
            // After a removal, the index steps back so the shifted element is not skipped. For
            // example, removing index 2 from [a,b,c,d] moves d to index 2, and i-- followed by i++
            // checks index 2 again.
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getApp() != null
                        && AppUtils.isInstalled(
                        this, tasks.get(i).getApp().getMobile_app_id())) {
                    tasks.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public void showWall(WallInfoBean wallInfoBean) {
        layout.hideLoading();
        // WallTaskManager gets the full server list, including tasks whose apps are installed;
        // only the displayed list has those removed.
        WallTaskManager.getInstance(this).setTaskList(wallInfoBean.getDatas());
        if (tasks != null && tasks.size() > 0) {
            tasks.clear();
        }
        if (wallInfoBean.getDatas() != null && wallInfoBean.getDatas().size() > 0) {
            tasks.addAll(wallInfoBean.getDatas());
            removeInstalledTasks(tasks);
            // The currency comes from the first element of the unfiltered server list, so it is
            // still read when every task is filtered out.
            layout.showTotal(wallInfoBean.getDatas().get(0).getCurrency(),
                    wallInfoBean.getTotal_top_field_name(),
                    wallInfoBean.getTotal_bottom_field_name(),
                    wallInfoBean.getTotal_top_field_value(),
                    wallInfoBean.getTotal_bottom_field_value(),
                    wallInfoBean.getTotal_guide());
        } else {
            Logger.showToast(this, getString(R.string.no_task));
        }
    }

    @Override
    public void showLoadError() {
        layout.hideLoading();
        Logger.showToast(this, getString(R.string.get_task_fail));
    }

    @Override
    public void showProgress() {
        // Do nothing.
    }

    @Override
    public void hideProgress() {
        // Do nothing.
    }

    @Override
    public void onPackageInstalled(String pkgName) {
        // Do nothing.
    }

    @Override
    public void onPackageActivated(String pkgName) {
        // Do nothing.
    }

    @Override
    public void onPackageOpened(String pkgName) {
        if (tasks != null && tasks.size() != 0) {
            for (int i = 0; i < tasks.size(); i++) {
                WallTaskBean walltask = tasks.get(i);
                // Only the first task whose app id equals the opened package is updated; any later
                // match is ignored.
                if (walltask.getApp() != null && walltask.getApp().getMobile_app_id().equals(pkgName)) {
                    layout.updateTask(walltask);
                    return;
                }
            }
        }
    }
}
