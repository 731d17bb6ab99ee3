package com.ixvoro.cash.common;

import android.os.Build;

/**
 * App-wide constants, plus the page URLs and contact address that ConfigManager fills in from the
 * config call (endpoint "49").
 */
public class CommonConstants {

    // Set by ConfigManager.applyConfig; "" until the config call has answered.
    public static String fbLikeUrl = "";
    public static String fbLikeHttpUrl = "";
    public static String privacyPolicyUrl = "";
    public static String TERMS_URL = "";
    public static String FAQ_URL = "";
    /** The contact address, where feedback mails go. */
    public static String FEEDBACK_EMAIL = "";

    // Written just before WallTaskManager.openTaskDetail; 1 when the user is not logged in / the
    // store is missing.
    public static int taskClickFlag;
    public static int installFlag;
    public static int purchaseSuccessFlag;

    /** Store page of a package: the package name is appended. */
    public static final String RATE_URL_PREFIX = "market://details?id=";
    public static final String MARKET_URL_PREFIX = RATE_URL_PREFIX;

    /** Pref key of the daily-sign notification switch (boolean, default true). */
    public static final String KEY_NOTIFY_ENABLED = "key_notify_enabled";
    /** Pref key set when the Facebook task is picked. */
    public static final String facebookTaskKey = "facebook_task";

    // The deployment's keys and ids (placeholders until filled in); none may contain "|".
    public static final String PUSH_KEY = "YOUR_PUSH_KEY";
    public static final String CHANNEL = "YOUR_CHANNEL";
    public static final String USER_ID_SUFFIX = "YOUR_USER_ID_SUFFIX";
    public static final String PRODUCT_ID = "YOUR_PRODUCT_ID";

    /** The translucent status bar is set up above this level (FLAG_TRANSLUCENT_STATUS is API 19). */
    public static final int STATUS_BAR_API_LEVEL = Build.VERSION_CODES.JELLY_BEAN_MR2;

    // Activity results. "Go to tasks" passes from RewardDetailActivity through
    // RewardDiscountActivity up to MainActivity; a closed child screen makes RewardFragment reload.
    public static final int RESULT_GOTO_TASK = 2;
    public static final int RESULT_EXIT_APP = RESULT_GOTO_TASK;
    public static final int RESULT_CHANGE_TASK = RESULT_GOTO_TASK;
    public static final int RESULT_BACK = 3;
    public static final int RESULT_DISCOUNT_CLOSED = RESULT_BACK;
    public static final int RESULT_REFRESH_REWARDS = RESULT_BACK;
}
