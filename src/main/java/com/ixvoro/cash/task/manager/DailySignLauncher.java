/*
 * Opens the daily sign screen from a process-wide instance, passing a reward-day count as an
 * intent extra.
 */
package com.ixvoro.cash.task.manager;

import android.content.Context;
import android.content.Intent;

import com.ixvoro.cash.task.DailySignActivity;

public class DailySignLauncher {

    private static DailySignLauncher sInstance;
    private Context mContext;

    private DailySignLauncher(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return that instance and ignore their
     * argument.
     */
    public static synchronized DailySignLauncher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DailySignLauncher(context);
        }
        return sInstance;
    }

    public void openDailySign(int rewardDays) {
        try {
            if (mContext != null) {
                Intent intent = new Intent(mContext, DailySignActivity.class);
                intent.putExtra("daily_detail", rewardDays);
                // Needed because the held context may not be an Activity; any failure in starting
                // the screen is printed and swallowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
