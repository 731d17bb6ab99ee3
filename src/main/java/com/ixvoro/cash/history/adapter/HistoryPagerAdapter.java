package com.ixvoro.cash.history.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The history screen's pages: one fragment per page. The tabs are a RadioGroup, so no titles.
 */
public class HistoryPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> pages;

    public HistoryPagerAdapter(FragmentManager fm, List<Fragment> pages, Context context) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
