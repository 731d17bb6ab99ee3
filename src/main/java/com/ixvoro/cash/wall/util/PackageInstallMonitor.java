/*
 * Follows apps installed from offers through install, open and activation. When a package
 * installs, packageReceiver queues it if recordDownload saw it within the last day, and stores its
 * install time. If the package maps to a campaign, it activates that campaign, adds a delay offer,
 * starts DelayOfferService if it is not running, and opens the app. While packages are queued,
 * MonitorTask runs every five seconds and takes the first queued package that is in the
 * foreground. After ten seconds of passing checks it credits the campaign if the clicked ad has
 * not expired, then drops the package. The timer follows screen and clock broadcasts and stops
 * when the queue empties.
 */
package com.ixvoro.cash.wall.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.thread.ThreadManager;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.LoginUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.manager.ReconnectManager;
import com.ixvoro.cash.wall.manager.WallTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PackageInstallMonitor {
    /**
     * A zero-length array used only as the monitor guarding pendingPackages.
     */
    private byte[] lock = new byte[0];

    private Context mContext;
    /**
     * Installed packages waiting to be seen in the foreground. The list is rebuilt from
     * preferences in initData and changed only under lock.
     */
    private List<String> pendingPackages;
    private Timer timer;

    private ActivityManager activityManager;

    private ScreenStateReceiver screenReceiver;
    private TimeChangeReceiver timeReceiver;

    private MonitorTask monitorTask;

    /**
     * Time credited by MonitorTask runs, shared by all packages. It resets to 0 after a failed
     * check or after each ten-second decision.
     */
    private int elapsedMillis;

    private static PackageInstallMonitor sInstance;

    private String lastOpenPackage;

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For ACTION_PACKAGE_ADDED the data is a package: URI, whose scheme-specific part is
            // the package name.
            String packageName = intent.getData().getSchemeSpecificPart();

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Logger.log("Batmobi", "isOpenValid(packageName) = " + isOpenValid(packageName));
                if (isOpenValid(packageName)) {
                    boolean wasEmpty = false;
                    synchronized (lock) {
                        wasEmpty = pendingPackages.isEmpty();
                        pendingPackages.add(packageName);
                    }
                    Logger.log("Batmobi", "mTimer==null" + (timer == null));
                    Logger.log("Batmobi", "mAACTimerTask == null" + (monitorTask == null));

                    // The timer is restarted when the queue was empty before this add or after
                    // stopTimer cleared the timer. Otherwise the running timer already covers the
                    // new package.
                    if (wasEmpty || timer == null || monitorTask == null) {
                        Logger.log("Batmobi", "start_monitor");
                        try {
                            startMonitor();
                        } catch (Exception e) {
                            Logger.log("Batmobi", "startMonitor_exception");
                            e.printStackTrace();
                        }
                    }

                    // This install timestamp must be later than the download timestamp, or
                    // isActivateValid rejects the package.
                    recordInstall(packageName);
                }
            }

            Logger.log("Batmobi", "IntegralwallManager.getInstance(mContext).getCampId(packageName)" + WallTaskManager.getInstance(mContext).getCampIdByPkg(packageName));
            // The campaign lookup runs for every install broadcast, including packages not queued
            // above. A result of -1 means no mapping, so the clicked-ad record is tried next.
            int campId = WallTaskManager.getInstance(mContext)
                    .getCampIdByPkg(packageName);

            if (campId == -1) {
                final AdClickInfo adClicked = AdClickedUtils.getInstance(mContext)
                        .getClickedOffer(packageName);
                if (null != adClicked) {
                    campId = Integer.parseInt(adClicked.getCampId());
                    Logger.log("Batmobi", "监听打开 campId:" + campId);
                }
            }

            if (campId != -1) {
                WallTaskManager.getInstance(mContext).activateIntegralTask(mContext, campId);
                mContext.sendBroadcast(new Intent("refresh_tasks"));
                StatisticsReporter.reportEvent3032(mContext, campId + "");

                // The same timestamp is used for the offer and, when the service starts, as the
                // reference day. That offer's first display check therefore counts against that
                // day.
                long installTime = System.currentTimeMillis();
                DelayOfferStore.getInstance(mContext).addOffer(DelayOfferStore.createOffer(campId + "", packageName, installTime, false));
                if (!AppUtils.isServiceRunning(mContext, mContext.getPackageName(), DelayOfferService.class.getName())) {
                    Logger.log("wss", "启动DelayOfferService!");
                    DelayOfferStore.getInstance(mContext).saveDayInstallTime(installTime);
                    mContext.startService(new Intent(mContext, DelayOfferService.class));
                }
                Logger.log("Batmobi", "准备打开:" + packageName);
                //开启app
                ThreadManager.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.openApp(mContext, packageName);
                    }
                });
            }
        }
    };

    private PackageInstallMonitor(Context context) {
        // Keeps the application context, because the singleton lives for the process.
        // packageReceiver is registered here and never unregistered by this class.
        mContext = context != null ? context.getApplicationContext() : null;

        timer = new Timer();
        // These starting objects are not scheduled. startMonitor cancels them and builds fresh
        // ones.
        monitorTask = new MonitorTask();
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        mContext.registerReceiver(packageReceiver, filter);

        initData();
    }

    private void initData() {
        pendingPackages = new ArrayList<>();
        Map<String, ?> all = PrefUtils.getAll(mContext);
        Set<String> pkgs = all.keySet();
        for (String pkg : pkgs) {
            // The value "packagename" marks entries written by recordInstall. Packages whose
            // download is more than a day old are not requeued.
            if ("packagename".equals(all.get(pkg)) && isOpenValid(pkg)) {
                pendingPackages.add(pkg);
            }
        }

        lastOpenPackage = "";
        synchronized (lock) {
            if (!pendingPackages.isEmpty()) {
                startMonitor();
            }
        }
    }

    public static synchronized PackageInstallMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageInstallMonitor(context);
        }

        return sInstance;
    }

    private void startMonitor() {
        registerScreenReceiver();
        registerTimeReceiver();
        startTimer();
    }

    /**
     * The screen receiver stays registered, so a later screen-on broadcast starts the timer again.
     */
    public void stop() {
        unregisterTimeReceiver();
        stopTimer();
    }

    public boolean checkAndRestart() {
        // Restarts when the queue is empty or the timer is gone, and returns true. With an empty
        // queue, each run of MonitorTask returns at once.
        if (pendingPackages.isEmpty() || timer == null || monitorTask == null) {
            startMonitor();
            return true;
        }

        return false;
    }

    private void registerTimeReceiver() {
        // Each call registers the receiver again with a new filter.
        if (timeReceiver == null) {
            timeReceiver = new TimeChangeReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(timeReceiver, filter);
    }

    private void unregisterTimeReceiver() {
        if (timeReceiver != null) {
            mContext.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }

    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(screenReceiver, filter);
    }

    /**
     * A cancelled TimerTask or Timer cannot be scheduled again, so both are cancelled and fresh
     * ones are built each time. Synchronized with stopTimer, because the screen, time-change and
     * timer threads start and stop the timer concurrently.
     */
    private synchronized void startTimer() {
        stopTimer();
        if (monitorTask == null) {
            monitorTask = new MonitorTask();
        }

        if (timer == null) {
            timer = new Timer();
        }

        if (timer != null && monitorTask != null) {
            // No initial delay, then a run every 5000 ms on the Timer's own thread.
            timer.schedule(monitorTask, 0, 5 * 1000);
        }
    }

    private synchronized void stopTimer() {
        if (monitorTask != null) {
            monitorTask.cancel();
            monitorTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    class MonitorTask extends TimerTask {
        @Override
        public void run() {
            if (activityManager == null) {
                return;
            }
            String pkgName = "";
            synchronized (lock) {
                if (pendingPackages == null || pendingPackages.isEmpty()) {
                    return;
                }

                // Only the first foreground package in list order is handled per run.
                for (String p : pendingPackages) {
                    boolean ret = LoginUtils.getInstance(mContext).isAppOnForeground(mContext, p);
                    Logger.log("Batmobi", "ret:" + ret + "   pkgName = " + p);
                    if (ret) {
                        pkgName = p;
                        break;
                    }
                }
            }

            Logger.log("Batmobi", "pkgName = " + pkgName);

            Logger.log("Batmobi", "!isOpenValid(pkgName) = " + !isOpenValid(pkgName));
            Logger.log("Batmobi", "!isActivateValid(pkgName) = " + !isActivateValid(pkgName));
            Logger.log("Batmobi", "mLastOpenPackageName = " + lastOpenPackage);


            // A package with a download more than a day old, or with an install not after its
            // download, is dropped, and the accumulated time is discarded.
            if (!(isOpenValid(pkgName)) || !(isActivateValid(pkgName))) {
                removePackage(pkgName);
                elapsedMillis = 0;
                lastOpenPackage = "";
                return;
            }

            // Example: the first passing run gives 5000 and the second gives 10000, which reaches
            // the threshold. A package must therefore pass on two runs.
            elapsedMillis += 5 * 1000;

            if (elapsedMillis >= 10 * 1000) {
                synchronized (lock) {
                    // Checked again under lock because another thread may have removed the package
                    // since the scan.
                    if (pendingPackages.contains(pkgName)) {
                        final AdClickInfo adClicked = AdClickedUtils.getInstance(mContext).getClickedOffer(pkgName);

                        Logger.log("Batmobi", "null != adClicked = " + (null != adClicked));
                        Logger.log("Batmobi", "!adClicked.isExpired() = " + (null != adClicked && !adClicked.isExpired()));

                        // Crediting needs an unexpired clicked-ad record. Otherwise the package is
                        // dropped below without credit.
                        if (null != adClicked && !adClicked.isExpired()) {
                            Logger.log("Batmobi", "客服端激活!");

                            Logger.log("Batmobi", "IntegralwallManager.getInstance(mContext).getCampId(pkgName) = " + WallTaskManager.getInstance(mContext).getCampIdByPkg(pkgName));

                            int campId = WallTaskManager.getInstance(mContext)
                                    .getCampIdByPkg(pkgName);

                            // Falls back to the campaign id stored with the clicked ad when
                            // WallTaskManager has no mapping.
                            if (campId == -1) {
                                campId = Integer.parseInt(adClicked.getCampId());
                                Logger.log("Batmobi", "监听激活 campId:" + campId);
                            }

                            ReconnectManager.getInstance(mContext).setCanReconnect(true);
                            mContext.sendBroadcast(new Intent("refresh_tasks"));

                            WallTaskManager.getInstance(mContext).activateReconnectTask(mContext, campId);
                            StatisticsReporter.reportEvent3033(mContext, campId + "");

                            mContext.sendBroadcast(new Intent("first_install_offer_open_success"));
                            //完成任务后移除延迟应用
                            DelayOfferStore.getInstance(mContext).removeOffer(campId + "");
                        }

                        // The package is dropped in both cases. This may call stop from inside
                        // this task, which Timer.cancel allows; the current run is the last.
                        removePackage(pkgName);
                    }
                }

                elapsedMillis = 0;
                lastOpenPackage = "";
            }
        }
    }

    private void removePackage(String pkgName) {
        // Clearing the preference records keeps initData from queuing the package again. An empty
        // queue stops the timer and the time-change receiver.
        synchronized (lock) {
            if (pendingPackages.contains(pkgName)) {
                pendingPackages.remove(pkgName);

                clearPackageRecords(pkgName);
            }

            if (pendingPackages.isEmpty()) {
                stop();
            }
        }
    }

    private class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                // The timer is rebuilt after a clock change, so the five-second schedule restarts
                // from now.
                stopTimer();
                startTimer();
            }
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                // Timer start and stop are handed to a TaskRunner instead of being done inside
                // onReceive.
                TaskRunner task = new TaskRunner(new Runnable() {
                    @Override
                    public void run() {
                        startTimer();
                    }
                });
                task.start();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                TaskRunner task = new TaskRunner(new Runnable() {
                    @Override
                    public void run() {
                        stopTimer();
                    }
                });
                task.start();
            }
        }
    }

    private String downloadKey(String pkgName) {
        return pkgName + "_download";
    }

    private String installKey(String pkgName) {
        return pkgName + "_install";
    }

    /**
     * Example: download at 1000, install at 5000, now 9000. sinceDownload is 8000 and sinceInstall
     * is 4000, so the result is true. An install recorded before the download gives false.
     */
    private boolean isActivateValid(String pkgName) {
        long now = System.currentTimeMillis();
        long sinceDownload = now - PrefUtils.getLong(mContext, downloadKey(pkgName));
        long sinceInstall = now - PrefUtils.getLong(mContext, installKey(pkgName));
        Logger.log("Batmobi", "download:" + sinceDownload + "     install:" + sinceInstall);

        return sinceDownload > sinceInstall;
    }

    /**
     * Example: a download 25 hours ago gives 90000000, above 86400000, so the result is false.
     */
    private boolean isOpenValid(String pkgName) {
        long now = System.currentTimeMillis();
        long duration = now - PrefUtils.getLong(mContext, downloadKey(pkgName));

        // valid within one day of the download
        return duration <= 86400000L;
    }

    private void clearPackageRecords(String pkgName) {
        // Removing the key equal to the package name deletes the "packagename" marker that
        // initData scans for.
        PrefUtils.remove(mContext, pkgName);
        PrefUtils.remove(mContext, downloadKey(pkgName));
        PrefUtils.remove(mContext, installKey(pkgName));
    }

    /**
     * Must run before the install. A call after the install makes isActivateValid reject the
     * package.
     */
    public void recordDownload(String packageName) {
        Logger.log("Batmobi", "packageName:" + packageName);
        PrefUtils.putLong(mContext, downloadKey(packageName), System.currentTimeMillis());
    }

    private void recordInstall(String packageName) {
        // The marker value is what initData matches to restore the queue after a restart.
        PrefUtils.putString(mContext, packageName, "packagename");
        PrefUtils.putLong(mContext, installKey(packageName), System.currentTimeMillis());
    }
}
