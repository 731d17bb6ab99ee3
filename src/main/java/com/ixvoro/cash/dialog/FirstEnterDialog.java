/*
 * Handles clicks on the first-enter dialog: the close view dismisses the dialog, and the image
 * button starts EarnMoreActivity while leaving the dialog open. As a dismiss listener, it passes
 * each dismissal on to DismissListener when one is present.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.earn.giftbox.R;

public class FirstEnterDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Context mContext;
    private Dialog dialog;
    private DismissListener listener;

    public interface DismissListener {

        void onDismissed();
    }

    public FirstEnterDialog(Context context) {
        mContext = context;
    }

    /**
     * Does nothing while dialog is null.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_close:
                dismiss();
                break;
            case R.id.img_btn:
                Intent intent = new Intent(mContext, EarnMoreActivity.class);
                // The dialog is not dismissed here, so it remains open behind the started
                // activity.
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every dismissal, including the one from the close button.
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
