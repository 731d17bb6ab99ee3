package com.ixvoro.cash.util;

import android.app.Activity;
import android.content.Intent;

import com.earn.giftbox.R;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.statistics.DeviceInfo;
import com.ixvoro.cash.webview.WebviewActivity;

/**
 * Help and feedback. Feedback is an e-mail to the server's contact address (pref "upload_email"),
 * or the built-in feedback address, with the device details support needs.
 */
public class HelpLauncher {

    public static void openFeedback(Activity activity) {
        String to = PrefUtils.getString(activity, "upload_email");
        if (StringUtils.isEmpty(to)) {
            to = CommonConstants.FEEDBACK_EMAIL;
        }
        String subject = "[" + activity.getString(R.string.app_name) + DeviceInfo.getVersionName(activity)
                + " android feedback" + "]";
        StringBuilder sb = new StringBuilder("Device Brand:" + AppUtils.getInstance(activity).getDeviceBrand());
        sb.append("\r\nOs Version:" + DeviceInfo.getOsVersion(activity));
        sb.append("\r\n\r\n\r\nSceen Density:" + DeviceInfo.getScreenDensity(activity));
        sb.append("\r\nVersion:" + DeviceInfo.getVersionName(activity));
        sb.append("\r\nUserId:" + PrefUtils.getString(activity, "giftbox_uid"));
        sb.append("\r\nAccount:" + PrefUtils.getString(activity, "giftbox_account"));
        AppUtils.sendEmail(activity, subject, sb.toString(), null, to);
    }

    /**
     * The help page: the FAQ the config names, in the app's web view.
     */
    public static void launchHelp(Activity activity) {
        Intent help = new Intent(activity, WebviewActivity.class);
        help.putExtra("url", CommonConstants.FAQ_URL);
        help.putExtra("title", "Help");
        activity.startActivity(help);
    }
}
