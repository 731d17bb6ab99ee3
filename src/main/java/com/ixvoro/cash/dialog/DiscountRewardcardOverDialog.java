/*
 * Configures CommonDialog to tell the user the event is over and ask whether to redeem at the
 * original price, with OK and cancel buttons and no title. OK calls the RedeemListener and reports
 * code "1962"; cancel dismisses and reports "1961". A shown flag follows calls to this class's
 * show and dismiss.
 */
package com.ixvoro.cash.dialog;

import android.content.Context;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

public class DiscountRewardcardOverDialog extends CommonDialog {

    /**
     * Set to true by show even when CommonDialog.show skips showing (for example with a
     * non-Activity context), and reset only through dismiss below.
     */
    private boolean shown;

    /**
     * Read at click time, so it can be set after construction; it is still null while initData
     * runs.
     */
    private RedeemListener listener;

    public void setListener(RedeemListener listener) {
        this.listener = listener;
    }

    public DiscountRewardcardOverDialog(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        setDesc("The event is over.Do you want to redeem it with the original price?");
        setTitleVisible(false);
        setRateText(mContext.getString(R.string.btn_ok));
        setLaterText(mContext.getString(R.string.btn_cancel));
        setTitleBgRes(R.drawable.ic_discount_less);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRateClick() {
        // The inherited hook is empty, so OK does not dismiss the dialog; it stays open unless the
        // listener closes it.
        super.onRateClick();
        if (listener != null) {
            listener.onRedeem();
        }
        StatisticsReporter.reportEventWithCode2(mContext, "1962");
    }

    @Override
    public void onLaterClick() {
        // The inherited onLaterClick calls dismiss, which resolves to the override below, so shown
        // becomes false before the event is reported.
        super.onLaterClick();
        StatisticsReporter.reportEventWithCode2(mContext, "1961");
    }

    @Override
    public void show() {
        super.show();
        shown = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
    }

    public interface RedeemListener {

        void onRedeem();
    }
}
