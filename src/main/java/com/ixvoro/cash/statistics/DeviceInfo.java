/*
 * Static getters that read device, locale, telephony, display and package facts, mostly as
 * strings. Free-text values pass through clean, which turns null into "" and replaces "|",
 * carriage returns and line feeds with spaces. Numeric values are formatted with String.valueOf
 * and are not passed through clean. The lookups of this app's own package share getPackageInfo and
 * return "" when it can't be found.
 */
package com.ixvoro.cash.statistics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts for the statistics line and the feedback mails. Every value is non-null and
 * holds no "|" or line break, since it becomes one column of a "|"-separated line.
 */
public class DeviceInfo {

    /**
     * Formats in the device's default time zone; in UTC, 0 gives "1970-01-01 00:00:00". A new
     * formatter is made on each call, so concurrent callers never share one.
     */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String getAndroidId(Context context) {
        return clean(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** App version code. */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** Country of the SIM, else of the locale. */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country comes first. No telephony service or an empty SIM value falls back to
        // the locale's country.
        String country = tm == null ? null : tm.getSimCountryIso();
        if (country == null || country.length() == 0) {
            country = getLocale(context).getCountry();
        }
        // Upper-cased with Locale.US, so "us" becomes "US" whatever the device language.
        return clean(country).toUpperCase(Locale.US);
    }

    /** Device model. */
    public static String getModel() {
        return clean(Build.MODEL);
    }

    /** Android version. */
    public static String getAndroidVersion() {
        return clean(Build.VERSION.RELEASE);
    }

    /** Language of the locale. */
    public static String getLanguage(Context context) {
        return clean(getLocale(context).getLanguage());
    }

    /** Package name of this app. */
    public static String getPackageName(Context context) {
        return clean(context.getPackageName());
    }

    /** CPU ABI and core count. */
    public static String getCpuInfo() {
        // Example: "arm64-v8a x8" on an eight-core device.
        return clean(Build.CPU_ABI) + " x" + Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in MB (0 below API 16). */
    public static long getMemoryInfo(Context context) {
        // ActivityManager.MemoryInfo.totalMem exists from API 16 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes to whole MB, truncating: 4,294,967,296 bytes gives 4096.
        return info.totalMem / (1024 * 1024);
    }

    /** Manufacturer. */
    public static String getManufacturer() {
        return clean(Build.MANUFACTURER);
    }

    /** Brand. */
    public static String getBrand() {
        return clean(Build.BRAND);
    }

    /** Operator code (MCC+MNC) of the SIM. */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : clean(tm.getSimOperator());
    }

    /** Name of the network operator. */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : clean(tm.getNetworkOperatorName());
    }

    /** Screen density in dpi. */
    public static String getDensityDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** "1" on a tablet-sized screen, else "0". */
    public static String getTabletFlag(Context context) {
        // Keeps only the screen-size bits. LARGE and XLARGE are both at least LARGE, so both count
        // as a tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "1" : "0";
    }

    /** First install time of this app, in ms. */
    public static String getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.firstInstallTime);
    }

    /** Last update time of this app, in ms. */
    public static String getLastUpdateTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.lastUpdateTime);
    }

    /** Time zone id. */
    public static String getTimeZone() {
        return clean(TimeZone.getDefault().getID());
    }

    /** Screen width in px. */
    public static String getScreenWidth(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    /** Screen height in px. */
    public static String getScreenHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    /** Package that installed this app, "" when unknown. */
    public static String getInstallerPackageName(Context context) {
        // The package manager gives null when no installer is recorded, and clean turns that into
        // "".
        return clean(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /**
     * Checks any package, not only this app. A found package returns true; NameNotFoundException
     * returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : clean(info.versionName);
    }

    public static String getOsVersion(Context context) {
        // Example: "9 (API 28)".
        return clean(Build.VERSION.RELEASE) + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Scale factor followed by the dpi, e.g. "2.75 (440 dpi)".
        return dm.density + " (" + dm.densityDpi + " dpi)";
    }

    /**
     * Turns NameNotFoundException into null, which each caller maps to "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Locale getLocale(Context context) {
        // Uses the configuration's locale, or the JVM default when that is null.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    private static String clean(String value) {
        // Example: "a|b\nc" becomes "a b c", so a value can never add a column or a line to the
        // record.
        return value == null ? "" : value.replace("|", " ").replace("\r", " ").replace("\n", " ");
    }
}
