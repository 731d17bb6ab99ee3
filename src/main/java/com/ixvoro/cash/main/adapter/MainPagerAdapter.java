/*
 * Serves the home screen's pages and their titles from two parallel lists indexed by position. The
 * page count comes from pages alone, so titles must hold at least as many entries or getPageTitle
 * fails for the later positions.
 */
package com.ixvoro.cash.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home screen's tabs: one fragment per page, titled for the TabLayout.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> pages;

    public MainPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> pages) {
        super(fm);
        this.titles = titles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
