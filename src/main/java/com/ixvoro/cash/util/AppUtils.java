package com.ixvoro.cash.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.ixvoro.cash.common.CommonConstants;

import java.util.List;
import java.util.Locale;

/**
 * App, device and package helpers. getInstance(Context) serves the two instance methods.
 */
public class AppUtils {
    private static AppUtils instance;

    protected AppUtils() {
    }

    public static synchronized AppUtils getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public String getAppName(Context ctx) {
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int dpToPx(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context ctx, float dp) { return dpToPx(ctx, dp); }

    public static int dipToPx(Context ctx, float dp) { return dpToPx(ctx, dp); }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the system status bar in px, 0 if the system does not say. */
    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens url with whatever app handles it (market:// goes to the store app). newTask adds
     * FLAG_ACTIVITY_NEW_TASK, needed when ctx is not an Activity.
     */
    public static void openUrl(Context ctx, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Opens the store page of pkg. */
    public static void goToInstall(Context ctx, String pkg) {
        openUrl(ctx, CommonConstants.MARKET_URL_PREFIX + pkg, true);
    }

    public static void openMarket(Context ctx, String pkg) { goToInstall(ctx, pkg); }

    /** Opens an e-mail composer (through a chooser) addressed to "to"; cc may be null. */
    public static void sendEmail(Context ctx, String subject, String body, String cc, String to) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("plain/text");
        Intent chooser = Intent.createChooser(intent, subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    public static boolean isAppInstalled(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(Context ctx, String pkg) { return isAppInstalled(ctx, pkg); }

    /** Starts the launcher activity of pkg, if it has one. */
    public static void openApp(Context ctx, String pkg) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    public static void launchApp(Context ctx, String pkg) { openApp(ctx, pkg); }

    public static boolean hasLauncherIntent(Context ctx, String pkg) {
        return ctx.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }

    public static Context getPackageContext(Context ctx) {
        return ctx.getApplicationContext();
    }

    public static boolean isServiceRunning(Context ctx, String pkg, String className) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (pkg.equals(info.service.getPackageName()) && className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when a process of pkg is among the running processes this app can see. */
    public static boolean isAppRunning(Context ctx, String pkg) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (pkg.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Writes to the app preferences (PrefUtils). */
    public static void putBoolean(Context ctx, String key, boolean value) {
        PrefUtils.putBoolean(ctx, key, value);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** Country of the app's current locale, e.g. "US". */
    public static String getCountry(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getCountry();
    }

    /** Language of the app's current locale, e.g. "en". */
    public static String getLanguage(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    /** Language of the system (device) locale, e.g. "zh". */
    public static String getSystemLanguage(Context ctx) {
        return Locale.getDefault().getLanguage();
    }

    /** A referrer counts when present and not the store's "organic" install marker. */
    public static boolean isValidReferrer(String referrer) {
        return !TextUtils.isEmpty(referrer) && !referrer.contains("organic");
    }
}
