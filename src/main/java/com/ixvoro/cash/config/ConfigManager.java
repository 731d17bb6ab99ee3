/*
 * Loads app settings from a remote source and spreads them into global state, through a single
 * instance created on first use. load builds a RemoteConfigLoader with this manager as its
 * listener. On success, onSettingsLoaded stores the ad id list, copies config strings into
 * CommonConstants, saves the contact email, fills each AdPlacements slot by key lookup, and keeps
 * the dialog list for getDialog and findDialog. Until a load succeeds, getFbPid returns "" and the
 * dialog lookups return null.
 */
package com.ixvoro.cash.config;

import android.content.Context;

import com.ixvoro.cash.ad.luck.AdPlacements;
import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.bean.ConfigBean;
import com.ixvoro.cash.bean.DialogBean;
import com.ixvoro.cash.bean.FBADIDSettingBean;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.config.listener.ConfigListener;
import com.ixvoro.cash.config.loader.ConfigLoader;
import com.ixvoro.cash.config.loader.RemoteConfigLoader;
import com.ixvoro.cash.util.PrefUtils;

import java.util.List;

public class ConfigManager implements ConfigListener{
    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static ConfigManager instance;
    private ConfigLoader loader;

    /**
     * Ad id mappings from the last successful load; while null, getFbPid returns "" for every key.
     */
    private List<FBADIDSettingBean> fbIdSettings;

    public static ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();
        return instance;
    }

    /**
     * Each call builds a new loader and drops the previous one; results arrive later through
     * onSettingsLoaded or onSettingsError.
     */
    public void load(Context context, String referrer) {
        loader = new RemoteConfigLoader(this);
        loader.load(context, referrer);
    }

    @Override
    public void onSettingsLoaded(ConfigBean config, List<FBADIDSettingBean> fbidSetting, List<DialogBean> dialog) {
        // fbIdSettings is assigned inside applySettings before applyConfig runs, because the slot
        // lookups in applyConfig read that field.
        applySettings(config, fbidSetting);
        this.dialogs = dialog;
    }

    private void applySettings(ConfigBean config, List<FBADIDSettingBean> fbidSetting) {
        fbIdSettings = fbidSetting;
        applyConfig(config);

        onApplied();
    }

    /**
     * Errors change nothing, so values from any earlier successful load stay in effect.
     */
    @Override
    public void onSettingsError(String errmsg) {
    }

    private void onApplied() {
    }

    /**
     * config must be non-null, since its getters are called directly; each missing string becomes
     * "", so CommonConstants never receives null from here.
     */
    private void applyConfig(ConfigBean config) {
        CommonConstants.fbLikeUrl = config.getFb_like_url() == null ? "" : config.getFb_like_url();
        CommonConstants.fbLikeHttpUrl = config.getFb_like_http_url() == null ? "" : config.getFb_like_http_url();
        CommonConstants.privacyPolicyUrl = config.getPrivacy_policy() == null ? "" : config.getPrivacy_policy();
        CommonConstants.TERMS_URL = config.getTerms_of_service() == null ? "" : config.getTerms_of_service();
        CommonConstants.FAQ_URL = config.getApp_faq() == null ? "" : config.getApp_faq();
        CommonConstants.FEEDBACK_EMAIL = config.getContact_email() == null ? "" : config.getContact_email();
        // The email is also persisted under "upload_email", using the application instance as the
        // context.
        PrefUtils.putString(ApplicationProxy.getInstance(), "upload_email", CommonConstants.FEEDBACK_EMAIL);

        // apply fb ad placement
        if (fbIdSettings != null) {
            AdPlacements.Slots.adSlotLottery = getFbPid("lottery_ad");//抽奖广告位
            AdPlacements.Slots.adSlotLuck = getFbPid("luck_ad");
            AdPlacements.Slots.adSlotDaily = getFbPid("daily_ad");
            AdPlacements.Slots.adSlotReconnect = getFbPid("reconnect_ad");
            AdPlacements.Slots.adSlotFriend = getFbPid("friend_ad");
            AdPlacements.Slots.adSlotBalanceDisplay = getFbPid("balance_display");
            AdPlacements.Slots.adSlotLocker = getFbPid("locker");
            AdPlacements.Slots.adSlotReceiveGold = getFbPid("tag_receive_gold_ad");
            AdPlacements.Slots.adSlotNotification = getFbPid("notification");
            AdPlacements.Slots.adSlotLock = getFbPid("lock");

            AdPlacements.Slots.adSlotOpenMain = getFbPid("open_mainactivity");
            AdPlacements.Slots.adSlotCloseMain = getFbPid("close_mainactivity");
            AdPlacements.Slots.adSlotCloseCoin = getFbPid("close_coin");
            AdPlacements.Slots.adSlotMonitorUninstall = getFbPid("monitor_uninstall");

            AdPlacements.Slots.adSlotSlotsAbout = getFbPid("slots_about_ad");
            AdPlacements.Slots.adSlotSlotsSendGold = getFbPid("slots_send_gold");

            AdPlacements.Slots.adSlotLockOpen = getFbPid("lock_open");
        }
    }

    /**
     * Linear scan where the first match wins: if two entries both have sp_pid "luck_ad", the
     * earlier entry's fb_pid is returned. Every entry's sp_pid must be non-null, since equals is
     * called on it.
     */
    public String getFbPid(String pidType) {
        if (fbIdSettings != null) {
            for (FBADIDSettingBean bean : fbIdSettings) {
                if (bean.getSp_pid().equals(pidType)) {
                    return bean.getFb_pid();
                }
            }
        }
        return "";
    }

    private List<DialogBean> dialogs;

    /**
     * Only the stored id is trimmed: " promo " in the data matches "promo", but an argument with
     * spaces never matches. Returns the first match, or null when nothing is loaded or no id
     * matches.
     */
    public DialogBean getDialog(String dialogId){
        if (dialogs != null)
            for (DialogBean dialog : dialogs) {
                if (dialog.getDialog_id().trim().equals(dialogId))
                    return dialog;
            }
        return null;
    }

    /**
     * Tries the ids in order and returns the first dialog found; "balance_display_dialog" is never
     * looked up. For ["balance_display_dialog", "x"], only "x" is searched. An empty list returns
     * null.
     */
    public DialogBean findDialog(List<String> dialogOrder){
        DialogBean bean = null;
        for (String name : dialogOrder) {
            if (!name.equals("balance_display_dialog")){
                bean = getDialog(name);
            }
            // bean carries over from earlier names, but it is still null here whenever the loop
            // continues, so skipped names cannot end the loop.
            if (bean != null) break;
        }
        return bean;
    }
}
