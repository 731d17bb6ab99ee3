/*
 * Four static methods each read the stored account and uid preferences, turn a missing value into
 * an empty string, and forward them with the caller's extra, type and value to the inherited
 * sendTypedEvent. The methods differ only in the code string, which is "5", "8", "14" or "18". The
 * leading 2 and the 1 after uid are the same in every call.
 */
package com.ixvoro.cash.statistics;

import android.content.Context;

import com.ixvoro.cash.util.PrefUtils;

/**
 * 特殊统计事件上报器
 * 
 * 提供特定业务场景的统计上报功能
 */
public class SpecialStatisticsReporter extends BaseStatistics {

    /**
     * Type-5事件上报
     *
     */
    public static void reportType5(Context context,String extra, String type, int value) {
        // Both preference reads run on every call rather than being cached, so an account or uid
        // saved after start-up is used by the next report.
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // The caller's type is a separate argument from the "5" literal, so both reach
        // sendTypedEvent side by side.
        sendTypedEvent(context, 2, account, uid, 1, "5", extra, type, value);
    }
    
    /**
     * Type-8事件上报
     *
     */
    public static void reportType8(Context context,String extra, String type, int value) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendTypedEvent(context, 2, account, uid, 1, "8", extra, type, value);
    }
    
    /**
     * Type-14事件上报
     *
     */
    public static void reportType14(Context context,String extra, String type, int value) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendTypedEvent(context, 2, account, uid, 1, "14", extra, type, value);
    }


    /**
     * Type-18事件上报
     *
     */
    public static void reportType18(Context context, String extra, String type, int value) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // reportType18 matches the other three line for line, so adding a new type means copying
        // this body and changing only the code literal.
        sendTypedEvent(context, 2, account, uid, 1, "18", extra, type, value);
    }



}
