/*
 * Handles clicks in a rate dialog: confirm dismisses it and reports event 1301, while rate
 * dismisses it, opens a store URL made from a prefix plus the package name, stores "rate_record"
 * as true and reports event 1300. showCongratulationsDelayed separately opens
 * CongratulationsDialogActivity2 after 1000 ms.
 */
package com.ixvoro.cash.guide.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.dialog.CongratulationsDialogActivity2;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.PrefUtils;

public class RateDialogListener implements View.OnClickListener {
    private TextView confirmView;
    private TextView rateView;
    private Dialog mDialog;
    private Activity mActivity;


    /**
     * With this constructor the dialog and views stay null, so onClick matches nothing and only
     * showCongratulationsDelayed is useful.
     */
    public RateDialogListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * The rate dialog and its two buttons; clicks on other views do nothing.
     */
    public RateDialogListener(Activity activity, Dialog dialog, TextView confirm, TextView rate) {
        this(activity);
        mDialog = dialog;
        confirmView = confirm;
        rateView = rate;
    }

    /**
     * 延时1秒显示恭喜页面
     */
    public void showCongratulationsDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the runnable does not check whether the activity is finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivity(new Intent(mActivity, CongratulationsDialogActivity2.class));
            }
        }, 1000);

    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed only while the activity is alive, to avoid touching a dialog of
        // a finishing activity.
        if (view.equals(confirmView)) {
            if (mDialog != null && mActivity != null && !mActivity.isFinishing()) {
                mDialog.dismiss();
                StatisticsReporter.reportEvent1301(mActivity);
            }
        } else if (view.equals(rateView)) {
            if (mDialog != null && mActivity != null && !mActivity.isFinishing()) {
                mDialog.dismiss();
            }
            // The URL is opened and the preference written even when the dialog could not be
            // dismissed.
            AppUtils.openUrl(mActivity, CommonConstants.MARKET_URL_PREFIX + mActivity.getPackageName(), true);
            PrefUtils.putBoolean(mActivity,"rate_record",true);
            if (mActivity != null) {
                StatisticsReporter.reportEvent1300(mActivity);
            }
        }
    }
}
