/*
 * Data for an update prompt: an int force-update flag, a click URL, a long interval, and the icon,
 * title and content strings. The class has getters only.
 */
package com.ixvoro.cash.bean;

public class AppUpdateTipBean {
    private int is_force_update;
    private String click_url;
    private long interval;
    private String icon;
    private String title;
    private String content;

    public int getIs_force_update() {
        return is_force_update;
    }

    public String getClick_url() {
        return click_url;
    }

    public long getInterval() {
        return interval;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
