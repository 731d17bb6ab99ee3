/*
 * A CommonDialog that tells the user their balance is too low. It offers a confirm button that
 * leads to tasks and a cancel button that closes the dialog. Setting it up and each button press
 * report their own statistics event, and the optional listener hears which button was chosen.
 */
package com.ixvoro.cash.reward.dialog;

import android.app.Activity;

import com.ixvoro.cash.dialog.CommonDialog;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

public class InsufficientBalanceDialog extends CommonDialog {

	private InsufficientBalanceListener listener;

	public InsufficientBalanceDialog(Activity activity,
			InsufficientBalanceListener listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	public void initData() {
		StatisticsReporter.reportEventWithCode1(mContext, "1958");
		setTitle(mContext.getString(R.string.balance_insufficient_dialog_title));
		setDesc(mContext.getString(R.string.lottery_fail_content));
		setRateText(mContext.getString(R.string.btn_ok));
		setLaterText(mContext.getString(R.string.btn_cancel));
		// Taps outside do not cancel, so the user has to choose one of the two buttons.
		setCanceledOnTouchOutside(false);
		setTitleBgRes(R.drawable.common_dialog_title_bg);
	}

	@Override
	public void onLaterClick() {
		super.onLaterClick();
		StatisticsReporter.reportEventWithCode2(mContext, "1959");
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public void onRateClick() {
		super.onRateClick();
		
		StatisticsReporter.reportEventWithCode2(mContext, "1960");
		// The dialog is dismissed before onGotoTask runs, so the listener acts after it has
		// closed.
		dismiss();

		if (listener != null) {
			listener.onGotoTask();
		}
	}

	public interface InsufficientBalanceListener {
		void onDismiss();

		void onGotoTask();
	}
}
