/*
 * Fields of the config response: the ProtocolHeader result, recommended ad type names, an
 * is_exchange_need_fb int flag, the ConfigBean links, the fb_pid_configs pairs behind
 * AdPlacements.Slots, the DialogBean list and a top-level msg. Each list is null when absent.
 */
package com.ixvoro.cash.bean;

import java.util.List;

/**
 * Response of the config call, cached raw in pref "config".
 */
public class SettingsBean {
    private ProtocolHeader result;
    private List<String> recommend_ads_type;
    private int is_exchange_need_fb;
    private ConfigBean config;
    private List<FBADIDSettingBean> fb_pid_configs;
    private List<DialogBean> dialog_configs;
    private String msg;

    public ProtocolHeader getResult() {
        return result;
    }

    public List<String> getRecommend_ads_type() {
        return recommend_ads_type;
    }

    public int getIs_exchange_need_fb() {
        return is_exchange_need_fb;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public List<FBADIDSettingBean> getFb_pid_configs() {
        return fb_pid_configs;
    }

    public List<DialogBean> getDialog_configs() {
        return dialog_configs;
    }

    public String getMsg() {
        return msg;
    }
}
