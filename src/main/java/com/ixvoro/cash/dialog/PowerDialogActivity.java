/*
 * Asks the user to grant usage access: the button opens the usage-access settings screen and, one
 * second later, shows OverlayPopup with the application instance and finishes this activity. Any
 * pending message is removed when the activity is destroyed, so no popup fires after that.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.cash.application.ApplicationProxy;
import com.earn.giftbox.R;

public class PowerDialogActivity extends Activity implements View.OnClickListener {

    private TextView loginView;
    private TextView tipsView;

    /**
     * Handles every message the same way; only message 0 is ever sent.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            OverlayPopup.show(ApplicationProxy.getInstance());
            // Each button tap queues a delayed message, so several taps can queue several;
            // clearing the queue here means only the first one shows the popup.
            mHandler.removeCallbacksAndMessages(null);
            finish();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_power);
        loginView = findViewById(R.id.tv_login);
        loginView.setOnClickListener(this);

        tipsView = findViewById(R.id.tv_tips);

        tipsView.setText(Html.fromHtml(getString(R.string.power_msg, getString(com.jalnotia.R.string.app_name))));

        // A touch outside the window finishes the activity.
        setFinishOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                //跳转权限
                try {
                    // If no activity handles this settings action, the exception is caught and
                    // printed, and the popup is still scheduled below.
                    Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    // Starts the settings screen in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Scheduled whether or not the settings screen opened.
                mHandler.sendEmptyMessageDelayed(0, 1000);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a popup message that is still waiting, so a destroyed activity does not show the
        // popup later.
        mHandler.removeCallbacksAndMessages(null);
    }
}
