/*
 * One offer-history row: the TaskBaseBean task, a date string and an int amount.
 */
package com.ixvoro.cash.bean;

public class HistoryOfferBean {
    private TaskBaseBean task;
    private String date;
    private int amount;

    public TaskBaseBean getTask() {
        return task;
    }

    public String getDate() {
        return date;
    }

    public int getAmount() {
        return amount;
    }
}
