/*
 * Holds the integer status that ClickUrlResolver checks before calling back.
 */
package com.ixvoro.cash.wall.util;

public class StatusHolder {
    private int status;

    public int getStatus() {
        return this.status;
    }
}
