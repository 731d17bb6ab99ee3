/*
 * Each static method reports one event by reading the account and uid preferences, replacing a
 * null result with an empty string, and passing them to the inherited sendEvent. The arguments are
 * positional: a leading 1, account, uid, a free-text slot, the action type string, a value and the
 * event code. Most methods fix every argument except account and uid. The others take the
 * free-text slot, event code or value from the caller, and the two ad methods map an ad name to a
 * code first.
 */
package com.ixvoro.cash.statistics;

import android.content.Context;

import com.ixvoro.cash.util.PrefUtils;

/**
 * 普通统计事件上报器
 * 
 * 提供基础行为事件的统计上报功能
 */
public class StatisticsReporter extends BaseStatistics {
    
    /**
     * Code "0001" is sent with action type "1", while 0002 and most later fixed codes use "2".
     */
    public static void reportEvent0001(Context context) {
        // Both lookups run on every call, so values written to preferences after start-up are used
        // by the next report without any refresh step.
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Codes are strings, so leading zeros survive, and "0001" is sent as written with an empty
        // free-text slot and value 1.
        sendEvent(context, 1, account, uid, "", "1", 1, "0001");
    }

    /**
     * Same shape as reportEvent0001, but with action type "2" and code "0002".
     */
    public static void reportEvent0002(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "0002");
    }

    /**
     * Sends code "0003" with action type "2", and only the code differs from reportEvent0002.
     */
    public static void reportEvent0003(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "0003");
    }

    /**
     * Code "1001" with action type "2". There is no shared helper, so a change to how account or
     * uid is read must be repeated in every method of this class.
     */
    public static void reportEvent1001(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }

        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1001");
    }

    /**
     * Code "2000" with action type "2". reportEvent2000Type8 sends the same code with type "8", so
     * the two are told apart only by that slot.
     */
    public static void reportEvent2000(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "2000");
    }

    /**
     * Code "1952" with action type "2". There is no caller input, so every call produces the same
     * event apart from account and uid.
     */
    public static void reportEvent1952(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1952");
    }

    /**
     * 事件 2000，动作类型 8
     *
     * @param context
     */
    public static void reportEvent2000Type8(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Only the action type separates this report from reportEvent2000, since the code,
        // free-text slot and value are identical.
        sendEvent(context, 1, account, uid, "", "8", 1, "2000");
    }
    
    /**
     * 动作类型 9 的event上报
     * 
     * @param context the context
     * @param eventCode 事件代码
     */
    public static void reportEventWithCode(Context context, String eventCode) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // The caller's code goes into the last slot unchanged, and a null eventCode is passed
        // through as null, unlike account and uid.
        sendEvent(context, 1, account, uid, "", "9", 1, eventCode);
    }

    /**
     * @param context
     */
    public static void reportEvent4000(Context context) {
        // Account and uid are read exactly as in the other methods, and the code literal "4000"
        // below is what sets this method apart.
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "4000");
    }


    /**
     * @param context
     */
    public static void reportEvent7000(Context context, String pkg) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // pkg fills the free-text slot that the parameterless methods leave empty, and it is
        // forwarded as given, including null.
        sendEvent(context, 1, account, uid, pkg, "2", 1, "7000");
    }

    public static void reportEvent3032(Context context, String pkg) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Action type "4" is used only by this method in the file, and pkg again fills the
        // free-text slot.
        sendEvent(context, 1, account, uid, pkg, "4", 1, "3032");
    }

    public static void reportEvent3033(Context context, String pkg) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Action type "5" appears only here; otherwise the method mirrors reportEvent3032, using
        // code "3033".
        sendEvent(context, 1, account, uid, pkg, "5", 1, "3033");
    }

    /**
     * Codes "8000" and "9002" below use the same fixed pattern of action type "2", value 1 and an
     * empty free-text slot.
     */
    public static void reportEvent8000(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "8000");
    }

    /**
     * Code "9002", where only the last literal differs from reportEvent8000.
     */
    public static void reportEvent9002(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "9002");
    }

    /**
     * Codes 1102 through 1105 below are four separate methods whose bodies are identical apart
     * from the code literal.
     */
    public static void reportEvent1102(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1102");
    }

    public static void reportEvent1103(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1103");
    }

    public static void reportEvent1104(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1104");
    }

    public static void reportEvent1105(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1105");
    }

    /**
     * Codes "1201" and "1202" share the fixed action type "2" pattern, while reportEvent1203 below
     * differs by taking a caller string.
     */
    public static void reportEvent1201(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1201");
    }

    public static void reportEvent1202(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1202");
    }

    /**
     * cnt fills the free-text slot, not the value slot, so the value stays 1 whatever count is
     * passed; for example, cnt "3" sends "3" with value 1.
     */
    public static void reportEvent1203(Context context, String cnt) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, cnt, "2", 1, "1203");
    }

    public static void reportEvent3019(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Action type "3" is used only by this method in the file, with code "3019".
        sendEvent(context, 1, account, uid, "", "3", 1, "3019");
    }

    public static void reportEvent1300(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Codes "1300" and "1301" use action type "2" and value 1, with no caller input.
        sendEvent(context, 1, account, uid, "", "2", 1, "1300");
    }

    public static void reportEvent1301(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1301");
    }

    /**
     * Code "0005" keeps its leading zeros because codes are passed as strings.
     */
    public static void reportEvent0005(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "0005");
    }

    /**
     * Codes "1401" and "1402" follow the same fixed pattern.
     */
    public static void reportEvent1401(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1401");
    }

    public static void reportEvent1402(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1402");
    }

    /**
     * Code "1205" sits apart from 1201 to 1203, so searching for the literal is the way to find
     * every sender of a code.
     */
    public static void reportEvent1205(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1205");
    }

    /**
     * Code "1004" follows the same fixed pattern as reportEvent1001.
     */
    public static void reportEvent1004(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        sendEvent(context, 1, account, uid, "", "2", 1, "1004");
    }

    /**
     * 根据ad类型选择事件代码后上报（动作类型 1），未知类型的事件代码为空
     */
    public static void reportAdShow(Context context, String pkg, String ad) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Initializing event makes it definitely assigned for the call below, even when no case
        // matches.
        String event = "";

        // Switching on a null ad string throws NullPointerException before sendEvent is reached,
        // so no report is sent.
        switch (ad) {
            case "lottery_ad":
                // For example, "luck_ad" maps to "1602" and "friend_ad" maps to "1604", so the
                // codes do not follow the order of the cases.
                event = "1601";
                break;
            case "friend_ad":
                event = "1604";
                break;
            case "luck_ad":
                event = "1602";
                break;
            case "daily_ad":
                event = "1603";
                break;
            case "balance_display":
                event = "1605";
                break;
            case "tag_receive_gold_ad":
                event = "1606";
                break;
        }

        // pkg fills the free-text slot, and action type "1" is what distinguishes a show from the
        // click report.
        sendEvent(context, 1, account, uid, pkg, "1", 1, event);
    }

    /**
     * 根据ad类型选择事件代码后上报（动作类型 2），未知类型的事件代码为空
     */
    public static void reportAdClick(Context context, String pkg, String ad) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        String event = "";

        // This table duplicates the one in reportAdShow, so a new ad name added to one switch is
        // not picked up by the other.
        switch (ad) {
            case "lottery_ad":
                event = "1601";
                break;
            case "friend_ad":
                event = "1604";
                break;
            case "luck_ad":
                event = "1602";
                break;
            case "daily_ad":
                event = "1603";
                break;
            case "balance_display":
                event = "1605";
                break;
            case "tag_receive_gold_ad":
                event = "1606";
                break;
        }

        // Action type "2" is the only difference from reportAdShow's call, so the same ad produces
        // one code for both show and click.
        sendEvent(context, 1, account, uid, pkg, "2", 1, event);
    }

    /**
     * @param context
     */
    public static void reportEvent9006(Context context) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Code "9006" with action type "2" and value 1.
        sendEvent(context, 1, account, uid, "", "2", 1, "9006");
    }

    /**
     * 动作类型 2 的event上报
     *
     * @param context  the context
     * @param eventCode 事件代码
     */
    public static void reportEventWithCode2(Context context, String eventCode) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Behaves like reportEventWithCode except that the action type is "2" instead of "9"; for
        // example, code "4000" here sends exactly what reportEvent4000 sends.
        sendEvent(context, 1, account, uid, "", "2", 1, eventCode);
    }

    /**
     * 动作类型 1 的event上报
     *
     * @param context  the context
     * @param eventCode 事件代码
     */
    public static void reportEventWithCode1(Context context, String eventCode) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // Action type "1" with the caller's code, so passing "0001" reproduces reportEvent0001
        // exactly.
        sendEvent(context, 1, account, uid, "", "1", 1, eventCode);
    }

    /**
     * 动作类型 10 的event上报
     *
     * @param context  the context
     * @param eventCode 事件代码
     * @param value    数值
     * @param pkg      the package name
     */
    public static void reportEventCode10(Context context, String eventCode, int value, String pkg) {
        // value is not range-checked, so zero or negative numbers are forwarded as given; for
        // example, -1 is sent as -1.
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // The seventh argument carries the caller's value instead of the constant 1. For example,
        // (context, "X", 5, pkg) sends value 5 under code "X" with action type "10".
        sendEvent(context, 1, account, uid, pkg, "10", value, eventCode);
    }

    /**
     * 动作类型 2 的event上报，附带额外信息
     *
     * @param context  the context
     * @param eventCode 事件代码
     * @param tag      the tag
     */

    public static void reportEventWithExtra(Context context, String eventCode, String tag) {
        String account = PrefUtils.getString(context, "giftbox_account");
        if (account == null) {
            account = "";
        }
        String uid = PrefUtils.getString(context, "giftbox_uid");
        if (uid == null) {
            uid = "";
        }

        // tag fills the free-text slot with action type "2", so reportEventWithExtra(context,
        // "7000", pkg) sends the same arguments as reportEvent7000(context, pkg).
        sendEvent(context, 1, account, uid, tag, "2", 1, eventCode);
    }
}
