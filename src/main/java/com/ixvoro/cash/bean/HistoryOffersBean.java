/*
 * List wrapper for offer-history rows; datas is null when unset.
 */
package com.ixvoro.cash.bean;

import java.util.List;

public class HistoryOffersBean {
    private List<HistoryOfferBean> datas;

    public List<HistoryOfferBean> getDatas() {
        return datas;
    }
}
