/*
 * Shows a plain message with one "OK" button and no title. The text is data1 cast to String, and
 * OK closes the dialog.
 */
package com.ixvoro.cash.dialog;

import android.content.Context;

import com.earn.giftbox.R;

public class MessageDialog extends CommonDialog {

    public MessageDialog(Context mContext, Object data1) {
        super(mContext, data1);
    }

    @Override
    public void initData() {
        setTitleVisible(false);
        setLaterVisible(false);
        setTitleBgRes(R.drawable.ic_discount_less);
        setRateText("OK");
        // A non-String data1 throws ClassCastException here; null passes the cast.
        setDesc((String) data1);
    }

    @Override
    public void onRateClick() {
        super.onRateClick();
        dismiss();
    }
}
