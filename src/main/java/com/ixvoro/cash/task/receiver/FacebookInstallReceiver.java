/*
 * Watches package installs through one receiver, registered when the instance is first created,
 * and claims the pending Facebook install reward when the Facebook app appears. register stores
 * the presenter, task ID and amount that the next matching install uses, and each call replaces
 * the previous values. A matching install must name the Facebook package and find a preference
 * flag for it set within DAY_IN_MILLIS (86,400,000 ms). For example, a flag set at 10:00 with an
 * install at 09:00 the next day qualifies, but an install at 11:00 does not.
 */
package com.ixvoro.cash.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.ixvoro.cash.task.presenter.TaskActions;
import com.ixvoro.cash.util.PrefUtils;

/**
 * 监听Facebook的app安装,如果安装完成,需要触发对应的reward事件
 */
public class FacebookInstallReceiver {

    private static FacebookInstallReceiver sInstance;
    private Context mContext;
    private TaskActions mITaskPresenter;
    private int mTaskId;
    private int mAmount;

    private FacebookInstallReceiver(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // The receiver is registered once, on the first caller's context.
        mContext.registerReceiver(packageReceiver, filter);
    }

    public static synchronized FacebookInstallReceiver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FacebookInstallReceiver(context);
        }
        return sInstance;
    }

    /**
     * Must be called before an install arrives, since onReceive uses these values.
     */
    public void register(TaskActions iTaskPresenter, int taskId, int amount) {
        mITaskPresenter = iTaskPresenter;
        mTaskId = taskId;
        mAmount = amount;
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For a package: URI, the scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            //接收安装广播
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) && isTargetAppInstalled(packageName)) {
                // The reward request is made first, then a refresh_tasks broadcast follows.
                mITaskPresenter.requestFbInstall(mContext, mTaskId, mAmount);
                //刷新任务列表
                context.sendBroadcast(new Intent("refresh_tasks"));
            }
        }
    };

    // Facebook已标记为安装,且标记时间在24小时以内
    private boolean isTargetAppInstalled(String packageName) {
        // The flag and its timestamp are both stored under the package name.
        return packageName.equals("com.facebook.katana") && PrefUtils.getBoolean(mContext, packageName, false)
                && System.currentTimeMillis() - PrefUtils.getLong(mContext, packageName) <= DateUtils.DAY_IN_MILLIS;
    }
}
