package com.ixvoro.cash.wall.util;

/**
 * A URL to fetch (msg) plus how many attempts it has left.
 */
public class FetchRequest {
    private boolean forced;
    private String id;
    private String msg;
    private int retryCount;

    /**
     * retryCount is the number of attempts remaining. RequestDispatcher decrements it on each
     * failure.
     */
    public FetchRequest(String id, String msg, int retryCount) {
        this.id = id;
        this.msg = msg;
        this.retryCount = retryCount;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
