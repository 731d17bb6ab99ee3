package com.ixvoro.cash.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.ixvoro.cash.dialog.PowerDialogActivity;

import java.util.List;

/**
 * Usage-access ("login" to the offer tracking) checks. Offers are credited by seeing the installed
 * app in the foreground, which on API 21+ needs the usage-access permission.
 */
public class LoginUtils {
    private static LoginUtils instance;

    protected LoginUtils() {
    }

    public static synchronized LoginUtils getInstance(Context ctx) {
        if (instance == null) {
            instance = new LoginUtils();
        }
        return instance;
    }

    /**
     * True when usage access is still missing: the permission prompt (PowerDialogActivity) is
     * opened and the caller should not go on. False when the caller can proceed.
     */
    public boolean checkLogin(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasUsageAccess(ctx)) {
            Intent intent = new Intent(ctx, PowerDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return true;
        }
        return false;
    }

    private static boolean hasUsageAccess(Context ctx) {
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Whether pkg is the app in the foreground: on API 21+ the last app moved to the foreground in
     * the past minute of usage events, before that the foreground running process.
     */
    public boolean isAppOnForeground(Context ctx, String pkg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return false;
            }
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String last = null;
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    last = event.getPackageName();
                }
            }
            return pkg.equals(last);
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && pkg.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
