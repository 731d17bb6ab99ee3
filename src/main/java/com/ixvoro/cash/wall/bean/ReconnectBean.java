/*
 * Read-only holder of one reconnect offer as the server sends it. It has no setters and no
 * constructor arguments, so its values can only come from reflection-based filling such as JSON
 * parsing or Java deserialization.
 */
package com.ixvoro.cash.wall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A reconnect (keep-using) offer; type -1 waits for verification, -2 failed it.
 */
public class ReconnectBean implements Serializable {
    /**
     * An integer campaign id, unlike the String campId of DelayOpenAppOffer.
     */
    private int camp_id;
    private String pkg_name;
    private int type;
    private String name;
    private String icon;
    private String guide_desc;
    private int count_amount;
    private int install_amount;
    private int extra_reward;
    private int remain_amount;
    private String details_desc;
    /**
     * Kept as a long, while every other number here is an int.
     */
    private long countdown;
    /**
     * An int flag rather than a boolean; the getter returns the raw number.
     */
    private int is_has_extra;
    /**
     * Null when the server omits the days. Each entry must also be Serializable for this bean to
     * serialize, which ReconnectSignBean is.
     */
    private List<ReconnectSignBean> detail;

    public int getCamp_id() {
        return camp_id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGuide_desc() {
        return guide_desc;
    }

    public int getCount_amount() {
        return count_amount;
    }

    public int getInstall_amount() {
        return install_amount;
    }

    public int getExtra_reward() {
        return extra_reward;
    }

    public int getRemain_amount() {
        return remain_amount;
    }

    public String getDetails_desc() {
        return details_desc;
    }

    public long getCountdown() {
        return countdown;
    }

    public int getIs_has_extra() {
        return is_has_extra;
    }

    public List<ReconnectSignBean> getDetail() {
        return detail;
    }
}
