/*
 * Gathers device, locale, network, screen, memory and package facts through static getters. Each
 * getter queries the platform on every call, and nothing is cached or shared between calls.
 * Several getters turn null into "" or 0 so callers get a value. getRom and getModel hand Build
 * fields through unchanged. The two version getters go through getPackageInfo, which yields null
 * when the app's own package is not found.
 */
package com.jalnotia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device and app facts sent with every SDK request (see CommonParams).
 */
public class DeviceInfo {

    public static String getUserAgent(Context context) {
        // The http.agent system property holds the VM's default HTTP user agent. When it is
        // absent, "" is returned.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /**
     * The advertising id needs Google Play services, which this build does not carry, so it is
     * always empty.
     */
    public static String getAdvertisingId(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getLocale(Context context) {
        return Locale.getDefault().toString();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The version code is 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "wifi", "mobile" (or another type name in lower case), or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // getTypeName gives names such as "WIFI" or "MOBILE". Lower-casing with Locale.US keeps
        // the result the same whatever the device language, for example in Turkish, where "I" does
        // not lower-case to "i".
        return info.getTypeName().toLowerCase(Locale.US);
    }

    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Total memory in bytes, from /proc/meminfo; 0 when it cannot be read.
     */
    public static long getRamSize() {
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"));
            // Only the first line is read. If that line does not start with MemTotal:, the method
            // returns 0.
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                // All non-digits are stripped, then the value is converted from kB to bytes.
                // "MemTotal:  3882924 kB" becomes 3882924 * 1024 = 3976114176.
                return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static boolean isTablet(Context context) {
        // The masked size class is compared as a number, so both large and xlarge screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no TelephonyManager or no name, this returns "".
        String operator = tm == null ? null : tm.getNetworkOperatorName();
        return operator == null ? "" : operator;
    }

    public static String getRom(Context context) {
        return Build.DISPLAY;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request no extra package data. The caller needs only versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
