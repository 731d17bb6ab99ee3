/*
 * Follows a rating, with data1 true meaning five stars. For true, the main button opens
 * RATE_URL_PREFIX plus the package name and sets rate_record in preferences. For false, it sends
 * an ACTION_SEND email to FEEDBACK_EMAIL with device details and the stored user id. Either button
 * closes the dialog.
 */
package com.ixvoro.cash.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.statistics.DeviceInfo;
import com.earn.giftbox.R;

public class RatingResultDialog extends CommonDialog<Boolean, String, String, String> {

    public RatingResultDialog(Context mContext, boolean rateState) {
        super(mContext, rateState);
    }


    @Override
    public void initData() {
        if (data1) {
            setTitle(mContext.getString(R.string.five_star_title));
            setDesc(mContext.getString(R.string.five_star_desc));
            setRateText(mContext.getString(R.string.rate_us));
            setLaterText(mContext.getString(R.string.later));
            // The two variants differ only in strings and title background; both keep a Later
            // button.
            setTitleBgRes(R.drawable.five_rating_bg);
        } else {
            setTitle(mContext.getString(R.string.no_five_star_title));
            setDesc(mContext.getString(R.string.no_five_star_desc));
            setRateText(mContext.getString(R.string.feed_back));
            setLaterText(mContext.getString(R.string.later));
            setTitleBgRes(R.drawable.common_dialog_title_bg);
        }
    }

    @Override
    public void onRateClick() {
        if (data1) {
            AppUtils.openUrl(mContext, CommonConstants.RATE_URL_PREFIX + mContext.getPackageName(), true);
            // rate_record is written without checking what openUrl did.
            PrefUtils.putBoolean(mContext, "rate_record", true);
        } else {
            String mUserId = PrefUtils.getString(mContext, "giftbox_uid");
            // Subject has the form [<app name><version> android feedback], with no space between
            // name and version; app_name comes from the com.jalnotia resources.
            String subject = "[" + mContext.getString(com.jalnotia.R.string.app_name) + DeviceInfo.getVersionName(mContext) +
                    " android feedback" + "]";
            // The body lists brand, OS version, screen density, version and user id, separated by
            // CRLF line breaks.
            StringBuilder sb = new StringBuilder("Device Brand:" + AppUtils.getInstance(mContext).getDeviceBrand());
            sb.append("\r\nOs Version:" + DeviceInfo.getOsVersion(mContext));
            sb.append("\r\n\r\n\r\nSceen Density:" + DeviceInfo.getScreenDensity(mContext));
            sb.append("\r\nVersion:" + DeviceInfo.getVersionName(mContext));
            sb.append("\r\nUserId:" + mUserId);
    
            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the activity start even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String[] email = {CommonConstants.FEEDBACK_EMAIL};
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (!TextUtils.isEmpty(sb)) {
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            }
            // The type limits which apps resolve the intent; if none does, startActivity throws
            // ActivityNotFoundException.
            intent.setType("plain/text");
            mContext.startActivity(intent);
        }
        // Reached on both branches, so the dialog closes after either action.
        dismiss();
    }

    @Override
    public void onLaterClick() {
        dismiss();
    }
}
