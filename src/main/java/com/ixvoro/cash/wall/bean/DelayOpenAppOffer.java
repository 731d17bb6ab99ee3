/*
 * Plain mutable holder of one pending offer: the campaign and package it belongs to, when its app
 * was installed, and whether it has been shown.
 */
package com.ixvoro.cash.wall.bean;

/**
 * An installed offer app waiting to be opened; kept as JSON in pref "delay_open_offer".
 */
public class DelayOpenAppOffer {
    private String campId;
    private String pkgName;
    private long installTime;
    /**
     * False for a new instance until setIsDisplayed is called.
     */
    private boolean isDisplayed;

    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public void setIsDisplayed(boolean isDisplayed) {
        this.isDisplayed = isDisplayed;
    }
}
