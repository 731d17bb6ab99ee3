/*
 * One dialog setting from the config response, as found in SettingsBean's dialog_configs. It has a
 * string dialog_id, an int frequency_type with a long interval, an int dialog_type, content text
 * and a redirect_id.
 */
package com.ixvoro.cash.bean;

public class DialogBean {
    private String dialog_id;
    private int frequency_type;
    private long interval;
    private int dialog_type;
    private String content;
    private int redirect_id;

    public String getDialog_id() {
        return dialog_id;
    }

    public int getFrequency_type() {
        return frequency_type;
    }

    public long getInterval() {
        return interval;
    }

    public int getDialog_type() {
        return dialog_type;
    }

    public String getContent() {
        return content;
    }

    public int getRedirect_id() {
        return redirect_id;
    }
}
