/*
 * Lists offers in un_active_offers as WallTaskBean items, alongside the ProtocolHeader result of
 * the response.
 */
package com.ixvoro.cash.bean;

import com.ixvoro.cash.wall.bean.WallTaskBean;

import java.util.List;

public class InvalidOffersBean {
    private ProtocolHeader result;
    private List<WallTaskBean> un_active_offers;

    public ProtocolHeader getResult() {
        return result;
    }

    public List<WallTaskBean> getUn_active_offers() {
        return un_active_offers;
    }
}
