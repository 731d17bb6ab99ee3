/*
 * Offers a cancel-or-confirm choice on two image buttons for the slot screen. Cancel reports one
 * event code and dismisses. OK reports another, calls the ConfirmListener if one is set, and then
 * dismisses. Setup is builder-style, and build must run before show. A tap outside dismisses
 * without reporting anything.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixvoro.cash.game.listener.ButtonTouchListener;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.earn.giftbox.R;

public class SlotInsufficientDialog {
    private Context mContext;
    private Dialog dialog;

    private ImageView cancelButton;
    private ImageView okButton;

    /**
     * Read at click time, so it may be set before or after build.
     */
    private ConfirmListener listener;

    public SlotInsufficientDialog(Context context) {
        this.mContext = context;
    }

    public SlotInsufficientDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public SlotInsufficientDialog build() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_slot_insufficient, null, false);
        cancelButton = v.findViewById(R.id.iv_cancel);
        okButton = v.findViewById(R.id.iv_ok);

        cancelButton.setOnTouchListener(new ButtonTouchListener());
        okButton.setOnTouchListener(new ButtonTouchListener());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.reportEventWithCode2(mContext, "5201");
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting comes first, so the event is recorded even if the listener throws.
                StatisticsReporter.reportEventWithCode2(mContext, "5202");
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        dialog = new Dialog(mContext, R.style.CongratulationDialogStyle);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);

        return this;
    }

    public void show() {
        // Not guarded like the other slot dialogs: calling this before build throws
        // NullPointerException.
        dialog.show();
    }

    public void dismiss() {
        // The null check lets dismiss be called before build without effect.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ConfirmListener {
        public void onConfirm();
    }
}
