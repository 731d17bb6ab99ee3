/*
 * Response holder of a reward claim, carrying only the resulting integer balance.
 */
package com.ixvoro.cash.wall.bean;

public class ReconnectRewardBean {
    private int balance;

    public int getBalance() {
        return balance;
    }
}
