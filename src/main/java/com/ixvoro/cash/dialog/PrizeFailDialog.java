package com.ixvoro.cash.dialog;

import android.app.Activity;

import com.earn.giftbox.R;

/**
 * Single OK button. An outside tap does not close it.
 */
public class PrizeFailDialog extends CommonDialog{

    public PrizeFailDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    public void initData() {
        setDesc(mContext.getString(R.string.get_information_from_prize_fail));
        setTitle(mContext.getString(R.string.lottery_fail_title));
        setRateText(mContext.getString(R.string.btn_ok));
        setLaterVisible(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRateClick() {
        // OK simply closes the dialog.
        super.onRateClick();
        dismiss();
    }
}
