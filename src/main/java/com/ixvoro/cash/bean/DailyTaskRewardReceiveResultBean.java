/*
 * Reply to claiming a daily task reward, with an int status, the balance and a message text.
 */
package com.ixvoro.cash.bean;

public class DailyTaskRewardReceiveResultBean {
    private int status;
    private int balance;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getBalance() {
        return balance;
    }

    public String getMessage() {
        return message;
    }
}
