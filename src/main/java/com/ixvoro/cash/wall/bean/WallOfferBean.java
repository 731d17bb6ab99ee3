/*
 * Serializable holder of one advertised app, with read-only snake_case fields filled by
 * deserialization. It holds the app's identity, its display text and icon, and three URLs for the
 * click and its callbacks.
 */
package com.ixvoro.cash.wall.bean;

import java.io.Serializable;

/**
 * The advertised app of a wall task.
 */
public class WallOfferBean implements Serializable {
    private int camp_id;
    /**
     * A String app id, kept apart from the integer camp_id.
     */
    private String mobile_app_id;
    private String name;
    private String icon;
    private String description;
    private String click_url;
    /**
     * The two callback URLs are stored apart from click_url, so the click address and the
     * reporting addresses can differ.
     */
    private String click_callback_url;
    private String install_callback_url;

    public int getCamp_id() {
        return camp_id;
    }

    public String getMobile_app_id() {
        return mobile_app_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getClick_callback_url() {
        return click_callback_url;
    }

    public String getInstall_callback_url() {
        return install_callback_url;
    }
}
