/*
 * One announcement that carries only its content text.
 */
package com.ixvoro.cash.bean;

public class AnnouncementBean {
    private String content;

    public String getContent() {
        return content;
    }
}
