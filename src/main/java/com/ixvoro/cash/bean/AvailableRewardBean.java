/*
 * Pairs the ProtocolHeader result with the cards list of available RewardNewsBean rewards.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class AvailableRewardBean {
    private ProtocolHeader result;
    private List<RewardNewsBean> cards;

    public ProtocolHeader getResult() {
        return result;
    }

    public List<RewardNewsBean> getCards() {
        return cards;
    }
}
