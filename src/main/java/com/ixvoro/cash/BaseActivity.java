package com.ixvoro.cash;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's toolbar screens. The three toolbar methods are one action under the names the
 * subclasses use: each makes the toolbar the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
