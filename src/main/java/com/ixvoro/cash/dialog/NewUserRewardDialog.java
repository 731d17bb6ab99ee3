/*
 * Shows the new-user reward amount and count in a custom dialog 270dp wide, built once in the
 * constructor. OK dismisses, reports an event and then notifies the RewardListener. Cancel reports
 * a different event and dismisses. show and dismiss check isShowing, so repeated calls do nothing,
 * and the show event is reported only when the dialog actually appears.
 */
package com.ixvoro.cash.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

public class NewUserRewardDialog {
    private Activity mActivity;

    private Dialog dialog;
    private TextView mAmount;
    private TextView contentText;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Optional and read at click time, so it can be set after construction.
     */
    private RewardListener listener;

    private int rewardAmount;
    private int rewardCount;

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    public NewUserRewardDialog(Activity activity, int amount, int count) {
        this.mActivity = activity;
        this.rewardAmount = amount;
        this.rewardCount = count;
        // Views are bound and filled here, so the texts show only the values passed to this
        // constructor.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_new_user_reward, null, false);
        mAmount = view.findViewById(R.id.amount);
        contentText = view.findViewById(R.id.content);
        okButton = view.findViewById(R.id.ok);
        cancelButton = view.findViewById(R.id.cancel);

        mAmount.setText(String.valueOf(rewardAmount));
        // rewardCount fills the placeholder in the new_user_reward_content string.
        contentText.setText(mActivity.getString(R.string.new_user_reward_content, rewardCount));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before notifying means the listener runs with the dialog already
                // closed.
                dismiss();
                StatisticsReporter.reportEventWithCode2(mActivity, "1969");
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.reportEventWithCode2(mActivity, "1970");
                dismiss();
            }
        });

        dialog = new Dialog(mActivity, R.style.CongratulationDialogStyle);
        dialog.setContentView(view);
        // A tap outside dismisses without reporting any event, unlike the Cancel button.
        dialog.setCanceledOnTouchOutside(true);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed width of 270dp, converted to pixels for the screen density; the other window
        // attributes are written back unchanged.
        lp.width = AppUtils.dp2px(mActivity, 270);
        window.setAttributes(lp);
    }


    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // Reported only when the dialog changes to shown, so a second show() while it is
            // visible adds no event.
            StatisticsReporter.reportEventWithCode1(mActivity, "1978");
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface RewardListener {
        public void onClick();
    }
}
