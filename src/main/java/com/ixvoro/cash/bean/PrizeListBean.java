/*
 * Prize board data: the prizes list, an amount, the balance, free_count and the lucky_desc text.
 * prizes stays null when unset.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class PrizeListBean {
    private List<PrizeBean> prizes;
    private int amount;
    private int balance;
    private int free_count;
    private String lucky_desc;

    public List<PrizeBean> getPrizes() {
        return prizes;
    }

    public int getAmount() {
        return amount;
    }

    public int getBalance() {
        return balance;
    }

    public int getFree_count() {
        return free_count;
    }

    public String getLucky_desc() {
        return lucky_desc;
    }
}
