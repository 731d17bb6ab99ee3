/*
 * Reply to a daily attendance request: an int status, a task type and the balance.
 */
package com.ixvoro.cash.bean;

public class DailyAttendanceBean {
    private int status;
    private int tasktype;
    private int balance;

    public int getStatus() {
        return status;
    }

    public int getTasktype() {
        return tasktype;
    }

    public int getBalance() {
        return balance;
    }
}
