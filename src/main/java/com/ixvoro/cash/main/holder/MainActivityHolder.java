/*
 * Holds one MainActivity reference in a static field that every caller shares. setActivity and
 * getActivity are static, so they work without getInstance, which creates the single holder on its
 * first call.
 */
package com.ixvoro.cash.main.holder;

import com.ixvoro.cash.main.widget.MainActivity;

public class MainActivityHolder {
    public static MainActivityHolder instance = null;

    private static MainActivity activity;

    private MainActivityHolder() {
    }

    public static MainActivityHolder getInstance() {
        if (instance == null) {
            instance = new MainActivityHolder();
        }
        return instance;
    }

    public static void setActivity(MainActivity activity) {
        MainActivityHolder.activity = activity;
    }

    public static MainActivity getActivity() {
        return activity;
    }

}
