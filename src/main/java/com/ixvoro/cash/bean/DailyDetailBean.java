/*
 * Daily sign-in state: a status, the signlist of integers, a current_index, the balance and a
 * sign_info text. signlist stays null when unset.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class DailyDetailBean {
    private int status;
    private List<Integer> signlist;
    private int current_index;
    private int balance;
    private String sign_info;

    public int getStatus() {
        return status;
    }

    public List<Integer> getSignlist() {
        return signlist;
    }

    public int getCurrent_index() {
        return current_index;
    }

    public int getBalance() {
        return balance;
    }

    public String getSign_info() {
        return sign_info;
    }
}
