/*
 * Keeps per-guide shown flags in preferences and opens the guide popups. Each isXGuideEnabled
 * method combines the master switch under PREF_GUIDE with that guide's own flag. The daily, friend
 * and quick-mobi guides stay enabled only until their flag is set, which each window's show()
 * does. The showX methods build the window on the activity held by MainActivityHolder, attach the
 * listener and show it. The lottery guide instead checks its own flag here before building. For
 * example, with the master switch on, isDailyGuideEnabled is true at first and false after one
 * daily show.
 */
package com.ixvoro.cash.main.guide;

import android.app.Activity;
import android.content.Context;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.main.holder.MainActivityHolder;

import java.util.List;

/**
 * 引导管理
 */
public class GuideManager {

    /**
     * Master switch for all guides; read through getFlag, unlike the per-guide flags.
     */
    private static final String PREF_GUIDE = "giftbox_displayguide";
    private static final String PREF_DAILY = "guide_daily_pref";
    private static final String PREF_QUICKMOBI = "guide_quickmobi_pref";
    private static final String PREF_FRIEND = "guide_friend_pref";
    private static final String PREF_DOING = "guide_doing_pref";
    private static final String PREF_LOTTERY = "guide_lottery_pref";

    public static boolean isGuideEnabled(Context context) {
        return PrefUtils.getFlag(context, PREF_GUIDE);
    }

    public static void setGuideEnabled(Context context, boolean enabled) {
        PrefUtils.putBoolean(context, PREF_GUIDE, enabled);
    }

    public static boolean isDailyGuideEnabled(Context context) {
        // The flag defaults to false, so a guide never shown counts as enabled whenever the master
        // switch is on.
        boolean result = PrefUtils.getBoolean(context, PREF_DAILY, false);
        return isGuideEnabled(context) && !result;
    }

    public static void setDailyGuideShown(Context context, boolean result) {
        PrefUtils.putBoolean(context, PREF_DAILY, result);
    }

    public static boolean isFriendGuideEnabled(Context context) {
        boolean result = PrefUtils.getBoolean(context, PREF_FRIEND, false);
        return isGuideEnabled(context) && !result;
    }

    public static void setFriendGuideShown(Context context, boolean result) {
        PrefUtils.putBoolean(context, PREF_FRIEND, result);
    }

    public static boolean isQuickMobiGuideEnabled(Context context) {
        boolean result = PrefUtils.getBoolean(context, PREF_QUICKMOBI, false);
        return isGuideEnabled(context) && !result;
    }

    public static void setQuickMobiGuideShown(Context context, boolean result) {
        PrefUtils.putBoolean(context, PREF_QUICKMOBI, result);
    }

    /**
     * The lottery guide has no enabled query; only showLotteryGuide reads this flag.
     */
    public static void setLotteryGuideShown(Context context, boolean result) {
        PrefUtils.putBoolean(context, PREF_LOTTERY, result);
    }

    // Unlike the other guides, this one is enabled only once its pref has been set
    public static boolean isDoingGuideEnabled(Context context) {
        boolean enabled = isGuideEnabled(context);
        boolean result = PrefUtils.getBoolean(context, PREF_DOING, false);
        return enabled && result;
    }

    /**
     * Unlike the other setters, a true value here is what turns the doing guide on.
     */
    public static void setDoingGuideShown(Context context, boolean result) {
        PrefUtils.putBoolean(context, PREF_DOING, result);
    }

    public static void showDailyGuide(TaskBaseBean task, DailyGuideWindow.DailyGuideListener listener) {
        // The window is built on the activity from MainActivityHolder; setListener must come
        // before show, since every tap calls the listener.
        DailyGuideWindow window = new DailyGuideWindow(MainActivityHolder.getActivity(), task);
        window.setListener(listener);
        window.show();
    }

    public static void showFriendGuide(TaskBaseBean task, FriendGuideWindow.FriendGuideListener listener) {
        FriendGuideWindow window = new FriendGuideWindow(MainActivityHolder.getActivity(), task);
        window.setListener(listener);
        window.show();
    }

    public static void showQuickMobiGuide(List<TaskBaseBean> tasks, QuickMobiGuideWindow.QuickMobiGuideListener listener) {
        QuickMobiGuideWindow window = new QuickMobiGuideWindow(MainActivityHolder.getActivity(), tasks);
        window.setListener(listener);
        window.show();
    }

    public static void showLotteryGuide(Activity activity, LotteryGuideWindow.LotteryGuideListener listener) {
        // Only this guide's flag is tested here, not the master switch; once a lottery guide has
        // been shown, later calls build nothing.
        boolean result = PrefUtils.getBoolean(activity, PREF_LOTTERY, false);
        if (!result) {
            LotteryGuideWindow window = new LotteryGuideWindow(activity);
            window.setListener(listener);
            window.show();
        }
    }

}
