/*
 * Outcome of a lottery request: an int status, the PrizeBean prize, the balance and free_count,
 * with getters only.
 */
package com.ixvoro.cash.bean;

public class LotteryBean {
    private int status;
    private PrizeBean prize;
    private int balance;
    private int free_count;

    public int getStatus() {
        return status;
    }

    public PrizeBean getPrize() {
        return prize;
    }

    public int getBalance() {
        return balance;
    }

    public int getFree_count() {
        return free_count;
    }
}
