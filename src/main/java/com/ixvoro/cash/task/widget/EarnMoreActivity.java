/*
 * Shows a list of install-and-open offer tasks, with a loading indicator and an empty-state text.
 * A presenter is created on the first resume and asked to load the wall on every resume. It
 * reports back through showProgress, hideProgress, showWall and showLoadError. showWall hands the
 * full list to WallTaskManager and keeps a local copy, without apps already on the device, for the
 * adapter. Network and package observers are registered in onCreate and removed in onDestroy. A
 * network reconnect reloads an empty list, opening a listed package removes its task, and leaving
 * by back sends a refresh_tasks broadcast.
 */
package com.ixvoro.cash.task.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.BaseActivity;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.reward.monitor.NetStateListener;
import com.ixvoro.cash.reward.monitor.NetStateObserver;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.task.TaskDetailsAdapter;
import com.ixvoro.cash.wall.bean.WallInfoBean;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.presenter.IntegralWallPresenter;
import com.ixvoro.cash.wall.presenter.IntegralWallPresenterImpl;
import com.ixvoro.cash.wall.manager.WallTaskManager;
import com.ixvoro.cash.wall.util.AppChangeObserver;
import com.ixvoro.cash.wall.util.PackageListener;
import com.ixvoro.cash.wall.view.IntegralWallView;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class EarnMoreActivity extends BaseActivity implements View.OnClickListener, NetStateListener, IntegralWallView, PackageListener {
    private ImageView backButton;
    private TextView emptyText;
    private DotsTextView loadingView;
    private RecyclerView mRecyclerView;
    private RelativeLayout toolbar;
    private RelativeLayout tipsLayout;
    private TextView contentText;

    private IntegralWallPresenter taskPresenter;
    private TaskDetailsAdapter taskAdapter;

    /**
     * Local copy of the loaded tasks, with installed apps filtered out, which is given to the
     * adapter; it is null until the first showWall and is edited in place by removeTask.
     */
    private List<WallTaskBean> taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_more);
        initView();
        initData();
    }


    private void initView() {
        emptyText = findViewById(R.id.no_data);
        loadingView = findViewById(R.id.loading);
        mRecyclerView = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.iv_back);
        tipsLayout = findViewById(R.id.relative_tips);
        contentText = findViewById(R.id.text_content);
        contentText.setText("Download and open the apps to earn coins .After verification succeed, you can get daily bonus.\n" + "The more offers you do,the greater the chance of verification success is.");
        FullyLinearLayoutManager myLayoutManager1 = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myLayoutManager1.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(myLayoutManager1);
        myLayoutManager1.setSmoothScrollbarEnabled(true);
        taskAdapter = new TaskDetailsAdapter(this);
        mRecyclerView.setAdapter(taskAdapter);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        // Both observers are obtained through getInstance; these registrations must stay paired
        // with the removeListener calls in onDestroy.
        NetStateObserver.getInstance(this).addListener(this);
        AppChangeObserver.getInstance(this).addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is built once and reused, but loadWall runs on each resume, so coming back
        // from an offer app reloads the list.
        if (taskPresenter == null) {
            taskPresenter = new IntegralWallPresenterImpl(this, this);
        }
        taskPresenter.loadWall();
    }

    @Override
    public void onBackPressed() {
        // The broadcast goes out before finishing; the back arrow also routes here through
        // onClick, so both exits send it.
        sendBroadcast(new Intent("refresh_tasks"));
        close();
    }

    @Override
    public void onDestroy() {
        NetStateObserver.getInstance(this).removeListener(this);
        AppChangeObserver.getInstance(this).removeListener(this);
        WallTaskManager.getInstance(ApplicationProxy.getInstance()).clean();
        super.onDestroy();
    }

    private void close() {
        finish();
        // Called right after finish so the given exit animations replace the default transition.
        overridePendingTransition(R.anim.push_up_right_in, R.anim.push_up_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPackageOpened(String packageName) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        // Only the first task whose app id equals the opened package name is passed on, and
        // removeTask then drops it only if that app is installed.
        for (int i = 0; i < taskList.size(); i++) {
            WallTaskBean taskBean = taskList.get(i);
            if (taskBean.getApp() != null) {
                if (taskBean.getApp().getMobile_app_id().equals(packageName)) {
                    removeTask(taskBean);
                    return;
                }
            }
        }
    }

    @Override
    public void onPackageActivated(String packageName) {
    }

    @Override
    public void onPackageInstalled(String packageName) {
    }

    @Override
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public void hideProgress() {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onNetStateChanged(boolean xNetIsConnected) {
        // Reconnecting with tasks already loaded only redraws them; with none loaded it asks the
        // presenter for the wall again. Losing the connection just shows a toast.
        if (xNetIsConnected) {
            if (taskList != null && taskList.size() > 0) {
                taskAdapter.notifyDataSetChanged();
            } else {
                taskPresenter.loadWall();
            }
        } else {
            Logger.showToast(this, getString(R.string.net_is_error));
        }
    }

    private void removeInstalledTasks(List<WallTaskBean> apps) {
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).getApp() != null) {
                    if (AppUtils.isAppInstalled(this, apps.get(i).getApp().getMobile_app_id())) {
                        apps.remove(i);
                        // Steps back after a removal because the next element has shifted into
                        // index i. For [A installed, B installed, C], removing A at 0 moves B to
                        // 0, and i goes to -1 then 0, so B is checked too.
                        i--;
                    }
                }
            }
        }
    }

    @Override
    public void showWall(WallInfoBean wallInfoBean) {
        // The manager receives the unfiltered list, including apps already installed; only the
        // local copy below is filtered.
        WallTaskManager.getInstance(ApplicationProxy.getInstance()).setTaskList(wallInfoBean.getDatas());

        if (taskList == null) {
            taskList = new ArrayList<WallTaskBean>();
        }
        // The local list is reused across loads, so it is cleared before the new data is added.
        if (taskList != null && taskList.size() > 0) {
            taskList.clear();
        }
        if (wallInfoBean.getDatas() != null && wallInfoBean.getDatas().size() > 0) {
            taskList.addAll(wallInfoBean.getDatas());
            removeInstalledTasks(taskList);
            taskAdapter.setTasks(taskList, true);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadError() {
        mRecyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Requires taskBean.getApp() to be non-null; nothing is removed while the app is not
     * installed.
     */
    public void removeTask(WallTaskBean taskBean) {
        if (AppUtils.isAppInstalled(this, taskBean.getApp().getMobile_app_id())) {
            for (WallTaskBean bean : taskList) {
                if (bean.getApp() != null) {
                    if (bean.getApp().getMobile_app_id().equals(taskBean.getApp().getMobile_app_id())) {
                        taskList.remove(bean);
                        // Breaking right after the removal ends the for-each before its iterator
                        // would see the changed list, and only the first task with a matching id
                        // is removed.
                        break;
                    }
                }
            }
            taskAdapter.notifyDataSetChanged();
        }
    }
}
