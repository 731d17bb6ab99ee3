package com.ixvoro.cash.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixvoro.cash.task.listener.TaskListCallback;
import com.ixvoro.cash.util.HttpRequest.RequestItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the form fields of each server call: the common fields (uid, account, aid, channel, lang,
 * country, vc) plus the call's own inputs, and hands them to the callback on the calling thread.
 */
public class ConfigLoader {

    public ConfigLoader() {
    }

    /** The fields every call carries. Absent values are sent empty. */
    public static List<RequestItem> commonItems(Context ctx) {
        List<RequestItem> items = new ArrayList<>();
        add(items, "uid", PrefUtils.getString(ctx, "giftbox_uid"));
        add(items, "account", PrefUtils.getString(ctx, "giftbox_account"));
        add(items, "aid", DeviceUtil.getAndroidId(ctx));
        add(items, "channel", PrefUtils.getString(ctx, "channel"));
        add(items, "lang", Locale.getDefault().getLanguage());
        add(items, "country", Locale.getDefault().getCountry());
        int vc = 0;
        try {
            vc = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        add(items, "vc", String.valueOf(vc));
        return items;
    }

    static void add(List<RequestItem> items, String name, String value) {
        items.add(new RequestItem(name, value == null ? "" : value));
    }

    /** Keys 3, 37, 39, 53. */
    public static void loadRequestItems(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /** Key 11. */
    public static void loadParams(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /** Keys 1 and 13. */
    public static void loadTasks(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /**
     * Key 2 (order). payAccount is the e-mail or PayPal account, price the price shown to the user,
     * cardLang the selected account or the device language.
     */
    public static void loadTasks(Context ctx, int cardId, String payAccount, int price, String cardLang, TaskListCallback cb) {
        List<RequestItem> items = commonItems(ctx);
        add(items, "card_id", String.valueOf(cardId));
        add(items, "pay_account", payAccount);
        add(items, "price", String.valueOf(price));
        add(items, "card_lang", cardLang);
        cb.onTasksLoaded(items);
    }

    /** Key 52. */
    public static void loadInvalidOffers(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /** Key 22. */
    public static void loadRequestParams(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /** Key 36; page is always 0. */
    public static void loadTaskHeaders(Context ctx, TaskListCallback cb, int page) {
        List<RequestItem> items = commonItems(ctx);
        add(items, "page", String.valueOf(page));
        cb.onTasksLoaded(items);
    }

    /** Keys 23 and 5. */
    public static void loadTaskIdHeaders(Context ctx, TaskListCallback cb, int id) {
        List<RequestItem> items = commonItems(ctx);
        add(items, "task_id", String.valueOf(id));
        cb.onTasksLoaded(items);
    }

    /** Key 55. */
    public static void loadDailyTaskHeaders(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /** Key 56: the same items as loadTaskIdHeaders. */
    public static void loadRewardHeaders(Context ctx, int id, TaskListCallback cb) {
        loadTaskIdHeaders(ctx, cb, id);
    }

    /** Keys 14 (type 1, no code) and 15 (type 2, the entered code). */
    public static void load(Context ctx, int type, String code, TaskListCallback cb) {
        List<RequestItem> items = commonItems(ctx);
        add(items, "type", String.valueOf(type));
        add(items, "code", code);
        cb.onTasksLoaded(items);
    }

    /** Key 38. */
    public static void loadWallParams(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /** Keys 46 (install) and 48 (first open). */
    public static void loadCampParams(Context ctx, int campId, TaskListCallback cb) {
        List<RequestItem> items = commonItems(ctx);
        add(items, "camp_id", String.valueOf(campId));
        cb.onTasksLoaded(items);
    }

    /** Key 48 as the daily re-open claim. */
    public static void loadRewardParams(Context ctx, int campId, TaskListCallback cb) {
        List<RequestItem> items = commonItems(ctx);
        add(items, "camp_id", String.valueOf(campId));
        add(items, "action", "claim");
        cb.onTasksLoaded(items);
    }

    /** Key 47. */
    public static void loadReconnectParams(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }

    /** Keys 8 and 9. */
    public static void load(Context ctx, TaskListCallback cb) {
        cb.onTasksLoaded(commonItems(ctx));
    }
}
