/*
 * Reward history: card rows in datas and product exchanges in products. Either list may be null.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class HistoryRewardsBean {
    private List<HistoryRewardBean> datas;
    private List<ProductExchangeHistoryBean> products;

    public List<HistoryRewardBean> getDatas() {
        return datas;
    }

    public List<ProductExchangeHistoryBean> getProducts() {
        return products;
    }
}
