/*
 * Shows a one-button "Tips:" dialog whose text comes from the eamil_unvalid string, and OK closes
 * it.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;

import com.earn.giftbox.R;

public class EmailInvalidDialog extends CommonDialog {

    public EmailInvalidDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    public void initData() {
        setLaterVisible(false);
        setRateText(mContext.getString(R.string.btn_ok));
        setTitle("Tips:");
        setDesc(mContext.getString(R.string.eamil_unvalid));
    }

    @Override
    public void onRateClick() {
        super.onRateClick();
        // Closes the dialog after the base click handling has run.
        dismiss();
    }
}
