/*
 * Reports a slot error with a single cancel image; a tap notifies the CancelListener and then
 * dismisses. Setup is builder-style: setListener and build return this. build must run before
 * show, since show uses the dialog created there. A show without build only prints the resulting
 * exception.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixvoro.cash.game.listener.ButtonTouchListener;
import com.earn.giftbox.R;

public class SlotErrorDialog {
    private Context mContext;
    private Dialog dialog;

    private ImageView cancelButton;

    /**
     * Optional and read at click time, so it may be set before or after build.
     */
    private CancelListener listener;

    public SlotErrorDialog(Context context) {
        this.mContext = context;
    }

    public SlotErrorDialog setListener(CancelListener listener) {
        this.listener = listener;
        return this;
    }

    public SlotErrorDialog build() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_slot_error, null, false);
        cancelButton = v.findViewById(R.id.iv_cancel);

        cancelButton.setOnTouchListener(new ButtonTouchListener());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still on screen.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        dialog = new Dialog(mContext, R.style.CongratulationDialogStyle);
        dialog.setContentView(v);
        // A tap outside closes the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);

        return this;
    }

    public void show() {
        try {
            // Any exception from show, such as a NullPointerException before build or a
            // BadTokenException for a finished Activity, is printed and swallowed, so callers are
            // not told the dialog failed to appear.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface CancelListener {
        public void onCancel();
    }
}
