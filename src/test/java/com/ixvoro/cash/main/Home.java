/*
 * Shared helpers for the main-package tests. signUp creates an account through Backend, loads the
 * config and waits until a known dialog entry is present, so callers see the loaded config. open
 * launches MainActivity with the given action through setup().
 */
package com.ixvoro.cash.main;

import android.app.Application;
import android.content.Intent;

import com.ixvoro.cash.Backend;
import com.ixvoro.cash.config.ConfigManager;
import com.ixvoro.cash.main.widget.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the splash leaves behind for the home screen: an account on the server and the loaded config. */
public final class Home {
    private Home() {
    }

    public static String signUp() throws Exception {
        String uid = Backend.signUp();
        ConfigManager.getInstance().load(RuntimeEnvironment.getApplication(), "");
        // A non-null balance_display_dialog entry is the sign that the config load has finished.
        Backend.await(() -> ConfigManager.getInstance().getDialog("balance_display_dialog") != null);
        return uid;
    }

    public static ActivityController<MainActivity> open(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // A null action gives a plain launch; the redirect actions pick a tab or screen.
        Intent intent = new Intent(app, MainActivity.class).setAction(action);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
}
