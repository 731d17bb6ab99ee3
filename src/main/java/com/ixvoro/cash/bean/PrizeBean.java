/*
 * One prize, made of an int id and an int amount.
 */
package com.ixvoro.cash.bean;

public class PrizeBean {
    private int id;
    private int amount;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
