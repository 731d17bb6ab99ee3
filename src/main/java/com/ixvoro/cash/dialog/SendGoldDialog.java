/*
 * Builds a dialog that tells the user an amount of gold, using the send_gold string with that
 * amount filled in. create must run before show, because show uses the Dialog that create builds.
 * Both the close and OK buttons dismiss it, and touching outside cancels it.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.game.listener.ButtonTouchListener;
import com.earn.giftbox.R;

public class SendGoldDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog dialog;
    private RelativeLayout background;
    private ImageView closeButton;
    private TextView messageText;
    /**
     * Amount passed to the send_gold format string in create.
     */
    private int gold;
    private TextView okButton;
    private FrameLayout adContainer;

    public SendGoldDialog(Context context, int gold) {
        this.mContext = context;
        this.gold = gold;
    }

    public SendGoldDialog create() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_slots_send_gold, null, false);

        background = v.findViewById(R.id.background);
        closeButton = v.findViewById(R.id.close);
        // ButtonTouchListener handles touches, while clicks are routed separately to onClick
        // below.
        closeButton.setOnTouchListener(new ButtonTouchListener());
        // This id comes from com.jalnotia.R, not the app's own R class.
        messageText = v.findViewById(com.jalnotia.R.id.text);
        messageText.setText(mContext.getString(R.string.send_gold,gold));
        okButton = v.findViewById(R.id.ok);
        okButton.setOnTouchListener(new ButtonTouchListener());

        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        adContainer = v.findViewById(R.id.ad);
        dialog = new Dialog(mContext, R.style.CongratulationDialogStyle);

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);

        // The dialog sits at the top of the screen, centered horizontally.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


        // Returning this allows chaining, as in new SendGoldDialog(ctx, 5).create().show().
        return SendGoldDialog.this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Does nothing before create has built the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other id is ignored; close and ok share the same branch.
        switch (v.getId()) {
            case R.id.close:
            case R.id.ok:
                dismiss();
                break;
        }
    }
}
