package com.ixvoro.cash.bean;

/**
 * One message; "read" is kept locally when the list is cached in pref "messages".
 */
public class MessageBean {
    private String type;
    private String title;
    private String content;
    private String icon;
    private String time;
    private boolean read;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
