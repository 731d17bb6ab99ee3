/*
 * One pair of sp_pid and fb_pid strings, as found in SettingsBean.fb_pid_configs.
 */
package com.ixvoro.cash.bean;

public class FBADIDSettingBean {
    private String sp_pid;
    private String fb_pid;

    public String getSp_pid() {
        return sp_pid;
    }

    public String getFb_pid() {
        return fb_pid;
    }
}
