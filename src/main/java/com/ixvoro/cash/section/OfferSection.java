/*
 * Pairs a section title with its list of reconnect offers and an expanded flag, which starts false
 * as boolean fields default to false. The list is stored as given, not copied.
 */
package com.ixvoro.cash.section;

import com.ixvoro.cash.wall.bean.ReconnectBean;

import java.util.List;

/**
 * One titled, collapsible group of reconnect offers in OfferSectionAdapter.
 */
public class OfferSection {
    private String title;
    private List<ReconnectBean> items;
    private boolean expanded;

    public OfferSection(String title, List<ReconnectBean> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<ReconnectBean> getItems() {
        return items;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
