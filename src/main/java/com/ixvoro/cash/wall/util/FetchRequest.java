package com.ixvoro.cash.wall.util;

/**
 * A URL to fetch plus how many attempts it has left.
 */
public class FetchRequest {
    private boolean forced;
    private String id;
    private String url;
    private int retryCount;

    /**
     * retryCount is the number of attempts remaining. RequestDispatcher decrements it on each
     * failure.
     */
    public FetchRequest(String id, String url, int retryCount) {
        this.id = id;
        this.url = url;
        this.retryCount = retryCount;
    }

    public String getUrl() {
        return this.url;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
