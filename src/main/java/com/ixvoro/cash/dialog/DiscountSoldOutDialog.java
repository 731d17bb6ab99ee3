/*
 * Asks whether to still redeem a discounted gift card that is sold out, as a two-button
 * CommonDialog. initData builds the message from data1 and sets OK and Cancel labels. OK notifies
 * the RedeemListener, if one is set, and reports one event code. Cancel reports a different code.
 * show and dismiss keep the showing flag in step with the calls made through this class.
 */
package com.ixvoro.cash.dialog;

import android.content.Context;

import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

public class DiscountSoldOutDialog extends CommonDialog<String, String, String, String> {

    /**
     * Optional; when it is null, OK only runs the base click handling and reports the event.
     */
    private RedeemListener listener;
    private boolean showing;

    public DiscountSoldOutDialog(Context mContext, String desc) {
        super(mContext, desc);
    }


    public void setListener(RedeemListener listener) {
        this.listener = listener;
    }

    @Override
    public void initData() {
        // data1 goes between "The " and " Gift Card"; a null data1 prints as the text "null".
        String desc = "The " + data1 + " Gift Card in discount has been sold out.Do you still want to redeem it?";
        setDesc(desc);
        setTitleVisible(false);
        setRateText(mContext.getString(R.string.btn_ok));
        setLaterText(mContext.getString(R.string.btn_cancel));
        setTitleBgRes(R.drawable.ic_discount_less);
        // Touching outside does not close this dialog, so the user must pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRateClick() {
        super.onRateClick();
        // The listener is read at click time, so setListener may be called any time before the
        // tap.
        if (listener != null) {
            listener.onRedeem();
        }
        StatisticsReporter.reportEventWithCode2(mContext, "1956");
    }

    @Override
    public void onLaterClick() {
        super.onLaterClick();
        StatisticsReporter.reportEventWithCode2(mContext, "1955");
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() returns, so the flag turns true only if the base show did not
        // throw.
        showing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    public interface RedeemListener {
        public void onRedeem();
    }
}
