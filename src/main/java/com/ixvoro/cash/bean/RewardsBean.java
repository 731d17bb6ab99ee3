/*
 * Holds the reward screen's two card lists, a long remain_time and a discount banner string.
 * Setters let callers build or rewrite the object before it is stored as JSON.
 */
package com.ixvoro.cash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward cards and discount cards; also cached as JSON in prefs.
 */
public class RewardsBean {
    /**
     * Both lists start empty, so a new RewardsBean has empty lists rather than null ones. The
     * setters can still put null back.
     */
    private List<RewardNewsBean> cards = new ArrayList<>();
    private List<RewardNewsBean> discount_cards = new ArrayList<>();
    private long remain_time;
    private String discount_banner;

    public List<RewardNewsBean> getCards() {
        return cards;
    }

    /**
     * Stores the given list itself without copying it, so later changes the caller makes to that
     * list show here.
     */
    public void setCards(List<RewardNewsBean> cards) {
        this.cards = cards;
    }

    public List<RewardNewsBean> getDiscount_cards() {
        return discount_cards;
    }

    public void setDiscount_cards(List<RewardNewsBean> discount_cards) {
        this.discount_cards = discount_cards;
    }

    public long getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(long remain_time) {
        this.remain_time = remain_time;
    }

    public String getDiscount_banner() {
        return discount_banner;
    }

    public void setDiscount_banner(String discount_banner) {
        this.discount_banner = discount_banner;
    }
}
