/*
 * Reports a service problem selected by an integer error type in data1. Type -1 shows the
 * terms_of_service text with a single email button that composes a feedback email with device and
 * account details. Type -2 shows check_network, and any other value shows no_available_data; both
 * offer Retry and Cancel. Retry dismisses and calls the RetryListener, while Cancel finishes the
 * hosting Activity.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;

import com.jalnotia.R;
import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.statistics.DeviceInfo;

public class ServiceErrorDialog extends CommonDialog {
    /**
     * Optional; without it, Retry only closes the dialog.
     */
    private RetryListener listener;

    public ServiceErrorDialog(Activity mContext, int errorType) {
        super(mContext, errorType);
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }


    /**
     * Builds the same device report as the rating feedback, adds the stored account, and passes
     * the stored upload_email as the last argument to AppUtils.sendEmail.
     */
    private void sendFeedbackEmail(){
        String mUserId = PrefUtils.getString(mContext, "giftbox_uid");
        String subject = "[" + mContext.getString(R.string.app_name) + DeviceInfo.getVersionName(mContext) +
                " android feedback" + "]";
        StringBuilder sb = new StringBuilder("Device Brand:" + AppUtils.getInstance(mContext).getDeviceBrand());
        sb.append("\r\nOs Version:" + DeviceInfo.getOsVersion(mContext));
        sb.append("\r\n\r\n\r\nSceen Density:" + DeviceInfo.getScreenDensity(mContext));
        sb.append("\r\nVersion:" + DeviceInfo.getVersionName(mContext));
        sb.append("\r\nUserId:" + mUserId);
        sb.append("\r\nAccount:" + PrefUtils.getString(mContext, "giftbox_account"));
        AppUtils.sendEmail(mContext, subject, sb.toString(), null, PrefUtils.getString(mContext, "upload_email"));
    }


    @Override
    public void initData() {
        // The cast unboxes an Integer, so a null data1 throws NullPointerException.
        int errorType = (Integer) data1;

        setCanceledOnTouchOutside(false);
        setTitle("Tips:");
        // Only -1 hides the Later button; every other value, including unexpected ones, gets Retry
        // and Cancel.
        if (errorType == -1) {
            setDesc(mContext.getString(com.earn.giftbox.R.string.terms_of_service));
            setRateText(mContext.getString(com.earn.giftbox.R.string.text_email));
            setLaterVisible(false);
        } else {
            if (errorType == -2) {
                setDesc(mContext.getString(com.earn.giftbox.R.string.check_network));
            } else {
                setDesc(mContext.getString(com.earn.giftbox.R.string.no_available_data));
            }
            setRateText(mContext.getString(com.earn.giftbox.R.string.text_retry));
            setLaterText(mContext.getString(com.earn.giftbox.R.string.btn_cancel));
        }
    }

    @Override
    public void onRateClick() {
        super.onRateClick();
        // The dialog is closed before the email is composed or the retry callback runs.
        dismiss();
        int errorType = (Integer) data1;
        if (errorType == -1) {
            sendFeedbackEmail();
        } else if (errorType == -2) {
            if (listener != null) {
                listener.onRetry();
            }
        } else {
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    @Override
    public void onLaterClick() {
        super.onLaterClick();
        int errorType = (Integer) data1;
        // Type -1 has no Later button and nothing happens here; every other type finishes the
        // Activity, which relies on mContext being the Activity passed to the constructor.
        if (errorType == -1) {
        } else if (errorType == -2) {
            ((Activity)mContext).finish();
        } else {
            ((Activity)mContext).finish();
        }
    }

    public interface RetryListener {
        public void onRetry();
    }
}
