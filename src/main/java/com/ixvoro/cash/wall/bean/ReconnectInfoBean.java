/*
 * Wraps the reconnect list response: the offers in datas plus an integer today value.
 */
package com.ixvoro.cash.wall.bean;

import java.util.List;

public class ReconnectInfoBean {
    private List<ReconnectBean> datas;
    private int today;

    public List<ReconnectBean> getDatas() {
        return datas;
    }

    public int getToday() {
        return today;
    }
}
