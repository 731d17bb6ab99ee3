/*
 * Shows an order summary of reward name, price and email in a 270dp-wide Dialog, with each value
 * in bold, and hands the reward's card id to a listener on submit. initView inflates and wires all
 * views in the constructor. bindOrder must run before submit is pressed, because the click handler
 * reads the stored reward. Both buttons dismiss the dialog and report a statistics event.
 */
package com.ixvoro.cash.reward.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.util.AppUtils;
import com.earn.giftbox.R;

public class OrderConfirmDialog {

	private Activity mActivity;
	private RewardNewsBean reward;
	private OrderConfirmListener listener;

	private Dialog dialog;

	private TextView mTitle;
	private TextView nameView;
	private TextView tipsView;
	private TextView mPrice;
	private TextView emailView;
	private TextView submitButton;
	private TextView cancelButton;

	public OrderConfirmDialog(Activity activity) {
		mActivity = activity;
		initView();
	}

	public void showTips() {
		tipsView.setVisibility(View.VISIBLE);
	}

	public void setListener(OrderConfirmListener l) {
		listener = l;
	}

	/**
	 * The bold span starts at index 8 and covers 6 characters plus the price's digits; for price
	 * 500 that is indexes 8 to 17 (end exclusive).
	 */
	public void setPrice(int price) {
		String priceContent = mActivity.getString(R.string.order_price, price);
		SpannableStringBuilder style = new SpannableStringBuilder(priceContent);
		// setSpan throws IndexOutOfBoundsException if the formatted string is shorter than the
		// computed end.
		style.setSpan(new StyleSpan(Typeface.BOLD), 8, 8 + 6
				+ String.valueOf(price).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPrice.setText(style);
	}

	public void bindOrder(RewardNewsBean reward, int price, String email) {
		this.reward = reward;

		String name = mActivity.getString(R.string.order_name,
				this.reward.getDesc());
		SpannableStringBuilder nameBuilder = new SpannableStringBuilder(name);
		// Bold starts at index 7 and covers the description's length; a 10-character description
		// bolds indexes 7 to 17.
		nameBuilder.setSpan(new StyleSpan(Typeface.BOLD), 7, 7
				+ this.reward.getDesc().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameView.setText(nameBuilder);

		String priceContent = mActivity.getString(R.string.order_price, price);
		SpannableStringBuilder style = new SpannableStringBuilder(priceContent);
		style.setSpan(new StyleSpan(Typeface.BOLD), 8, 8 + 6
				+ String.valueOf(price).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPrice.setText(style);

		String mail = mActivity.getString(R.string.order_email, email);
		SpannableStringBuilder mailBuilder = new SpannableStringBuilder(mail);
		// String.valueOf keeps a null email from throwing here; it measures the text "null", which
		// is 4 characters.
		mailBuilder.setSpan(new StyleSpan(Typeface.BOLD), 8,
				8 + String.valueOf(email).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		emailView.setText(mailBuilder);
	}

	private void initView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_order_confirm, null, false);
		mTitle = view.findViewById(com.jalnotia.R.id.title);
		nameView = view.findViewById(R.id.name);
		mPrice = view.findViewById(R.id.price);
		emailView = view.findViewById(R.id.email);
		tipsView = view.findViewById(R.id.tips);
		submitButton = view.findViewById(R.id.submit);
		cancelButton = view.findViewById(R.id.cancel);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// reward is null until bindOrder runs, so pressing submit before that throws a
					// NullPointerException.
					listener.onConfirm(reward.getCard_id());
				}
				dismiss();
				StatisticsReporter.reportEventWithCode2(mActivity, "1540");
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				StatisticsReporter.reportEventWithCode2(mActivity, "1541");
			}
		});

		dialog = new Dialog(mActivity, R.style.CongratulationDialogStyle);
		dialog.setContentView(view);
		// Tapping outside closes the dialog without calling the listener or reporting a statistics
		// event.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = AppUtils.dpToPx(mActivity, 270.0F);
		window.setAttributes(params);
	}

	public void show() {
		// The isShowing checks make repeated show and dismiss calls harmless.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface OrderConfirmListener {
		void onConfirm(int cardId);
	}
}
