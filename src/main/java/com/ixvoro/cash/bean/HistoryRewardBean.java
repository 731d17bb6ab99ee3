/*
 * One reward-history row. It holds the card as a RewardBean.GsonConvertBean, a date string, an int
 * status and its status_info text.
 */
package com.ixvoro.cash.bean;

import com.ixvoro.cash.reward.bean.RewardBean;

public class HistoryRewardBean {
    private RewardBean.GsonConvertBean card;
    private String date;
    private String status_info;
    private int status;

    public RewardBean.GsonConvertBean getCard() {
        return card;
    }

    public String getDate() {
        return date;
    }

    public String getStatus_info() {
        return status_info;
    }

    public int getStatus() {
        return status;
    }
}
