/*
 * Watches packages awaiting a reward and calls the presenter's claimReward with a campaign id once
 * one qualifies. The pending list is seeded at construction from preference entries whose value is
 * "packagename" and whose download time is within 24 hours, and startMonitor adds to it. While the
 * list is non-empty, a Timer runs MonitorTask every 5 seconds. When reconnect is enabled, each
 * tick asks ReconnectManager to match pending packages; otherwise it looks for a running pending
 * app and claims after the same package is seen on three consecutive ticks. A claimed package is
 * removed, the timer stops once the list empties, and list access is guarded by lock.
 */
package com.ixvoro.cash.wall.util;

import android.app.ActivityManager;
import android.content.Context;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DeviceUtil;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.ReconnectBean;
import com.ixvoro.cash.wall.manager.ReconnectManager;
import com.ixvoro.cash.wall.presenter.ReconnectPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PackageMonitor {
    private List<String> pendingPackages;
    /**
     * Time the same running package has been seen, counted in 5000 ms steps.
     */
    private int elapsedMillis;
    private ReconnectPresenter listener;
    private Context mContext;
    private Timer timer;
    private MonitorTask monitorTask;
    /**
     * The package found running on the previous tick, or empty when none.
     */
    private String lastPackage;
    private ActivityManager activityManager;
    /**
     * A zero-length array used only as the monitor for pendingPackages.
     */
    private byte[] lock = new byte[0];

    private static PackageMonitor instance;

    private PackageMonitor(Context context) {
        // The context must be non-null because the lines below dereference mContext. The
        // application context is kept so the singleton outlives any single screen.
        this.mContext = (context != null ? context.getApplicationContext() : null);
        this.timer = new Timer();
        this.monitorTask = new MonitorTask();
        this.activityManager = ((ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE));
        initData();
    }

    private void initData() {
        this.pendingPackages = new ArrayList();

        // Keys whose stored value equals "packagename" are taken as package names.
        Map<String, ?> map = PrefUtils.getAll(mContext);
        for (String key : map.keySet()) {
            if ("packagename".equals(map.get(key))) {
                if (isOpenValid(key)) {
                    this.pendingPackages.add(key);
                }
            }
        }
        this.lastPackage = "";
        synchronized (this.lock) {
            if (!this.pendingPackages.isEmpty()) {
                scheduleTimer();
            }
        }
    }

    public static synchronized PackageMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new PackageMonitor(context);
        }
        return instance;
    }

    /**
     * Only the first presenter is kept. Every call reschedules the timer, which restarts the cycle
     * with an immediate first run.
     */
    public void startMonitor(ReconnectPresenter presenter, String packageName) {
        if (this.listener == null) {
            this.listener = presenter;
        }
        synchronized (this.lock) {
            if (!this.pendingPackages.contains(packageName)) {
                this.pendingPackages.add(packageName);
            }
        }
        Logger.log("Batmobi", "start_monitor");
        try {
            scheduleTimer();
        } catch (Exception e) {
            Logger.log("Batmobi", "startMonitor_exception");
            e.printStackTrace();
        }
    }

    /**
     * A TimerTask cannot be scheduled twice and a cancelled Timer accepts no tasks, so both are
     * discarded and recreated on each schedule.
     */
    private void scheduleTimer() {
        cancelTimer();
        if (this.monitorTask == null) {
            this.monitorTask = new MonitorTask();
        }
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.timer != null && this.monitorTask != null) {
            this.timer.schedule(this.monitorTask, 0, 5000);
        }
    }

    private void cancelTimer() {
        if (this.monitorTask != null) {
            this.monitorTask.cancel();
            this.monitorTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Removing the last pending package stops the timer until startMonitor schedules it again.
     */
    private void removePending(String pendingPackage) {
        synchronized (this.lock) {
            if (this.pendingPackages.contains(pendingPackage)) {
                this.pendingPackages.remove(pendingPackage);
            }
            if (this.pendingPackages.isEmpty()) {
                cancelTimer();
            }
        }
    }

    private boolean isReconnectEnabled() {
        return DeviceUtil.reconnectEnabled;
    }

    private String downloadKey(String key) {
        return key + "_download";
    }

    private String installKey(String key) {
        return key + "_install";
    }

    /**
     * True when the install timestamp is later than the download timestamp. For example, with
     * download 1000, install 2000 and now 5000, the check is 4000 > 3000, which is true.
     */
    private boolean isActivateValid(String pkgName) {
        long currentTime = System.currentTimeMillis();
        long downloadTime = PrefUtils.getLong(this.mContext, downloadKey(pkgName));
        long installTime = PrefUtils.getLong(this.mContext, installKey(pkgName));
        return currentTime - downloadTime > currentTime - installTime;
    }

    /**
     * True when the stored download time is at most 86400000 ms, 24 hours, before now, so a
     * download 25 hours ago fails.
     */
    private boolean isOpenValid(String pkgName) {
        long currentTime = System.currentTimeMillis();
        return currentTime - PrefUtils.getLong(this.mContext, downloadKey(pkgName)) <= 86400000;
    }

    class MonitorTask extends TimerTask {
        @Override
        public void run() {
            ReconnectBean reconnectBean;
            // In reconnect mode, matching is left entirely to ReconnectManager.
            if (isReconnectEnabled()) {
                if ((pendingPackages != null) && (!pendingPackages.isEmpty())) {
                    reconnectBean = ReconnectManager.getInstance(mContext).findReconnectByPkgs(pendingPackages);
                    Logger.log("reconnect", "isAboveAndroidM()");
                    // Without a listener yet (timer started by initData) the match stays pending.
                    if (reconnectBean != null && listener != null) {
                        Logger.log("reconnect", "reconnectBean != null" + reconnectBean.getPkg_name());
                        listener.claimReward(reconnectBean.getCamp_id());
                        removePending(reconnectBean.getPkg_name());
                    }
                }
            } else if (activityManager != null) {
                String pkgName = null;
                // Finds the first pending package that is running; the result is used after the
                // lock is released.
                synchronized (lock) {
                    if ((pendingPackages == null) || (pendingPackages.isEmpty())) {
                        return;
                    }
                    for (String pendingPackage : pendingPackages) {
                        if (AppUtils.isAppRunning(mContext, pendingPackage)) {
                            pkgName = pendingPackage;
                            break;
                        }
                    }
                }
                Logger.log("reconnect", "pkgName = " + pkgName);
                Logger.log("reconnect", "!isOpenValid(pkgName) = " + !isOpenValid(pkgName));
                Logger.log("reconnect", "!isActivateValid(pkgName) = " + !isActivateValid(pkgName));
                Logger.log("reconnect", "mLastOpenPackageName = " + lastPackage);

                // If no pending app is running, the code falls back to ReconnectManager matching,
                // as in reconnect mode.
                if (pkgName == null) {
                    reconnectBean = ReconnectManager.getInstance(mContext).findReconnectByPkgs(pendingPackages);
                    Logger.log("reconnect", "isAboveAndroidM()");
                    if (reconnectBean != null && listener != null) {
                        Logger.log("reconnect", "pkgName == null_reconnectBean != null" + reconnectBean.getPkg_name());
                        listener.claimReward(reconnectBean.getCamp_id());
                        removePending(reconnectBean.getPkg_name());
                    }
                } else {
                    // Sightings at three consecutive ticks give elapsed values of 0, 5000 and
                    // 10000, so the claim check happens on the third tick.
                    if (pkgName.equals(lastPackage)) {
                        elapsedMillis += 5000;
                        if (elapsedMillis >= 10000) {
                            synchronized (lock) {
                                // Checked again under the lock because a claim on another path may
                                // have removed the package since the scan.
                                if (pendingPackages.contains(pkgName)) {
                                    int campId = ReconnectManager.getInstance(mContext).getCampIdByPkg(pkgName);
                                    Logger.log("reconnect", "Reconnect_客服端激活!");
                                    Logger.log("reconnect", "campId = " + campId);
                                    // -1 means no campaign id is known, and a null listener
                                    // means none is set yet; the package then stays pending but
                                    // the counter still resets.
                                    if (campId != -1 && listener != null) {
                                        listener.claimReward(campId);
                                        removePending(pkgName);
                                    }
                                }
                            }
                            elapsedMillis = 0;
                            lastPackage = "";
                        }
                    } else {
                        // A different package restarts the count.
                        elapsedMillis = 0;
                        lastPackage = pkgName;
                    }
                }
            }
        }
    }
}
