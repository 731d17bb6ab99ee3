/*
 * Shows the stored main balance as five digit views, each counting up from 0 to its own digit.
 * build creates the Dialog and must be called before show, which reads the balance from
 * preferences, starts the digit animations and then shows the Dialog. The window sits at the top
 * of the screen, and the content's minimum width is the screen width.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvoro.cash.main.widget.RiseNumberTextView;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.PrefUtils;
import com.earn.giftbox.R;

public class CongratulationsDialog1 {

    private Context mContext;
    private Dialog dialog;

    private RiseNumberTextView onesView, tenView, hundredView, thousandView, tenThousandView;
    private LinearLayout rootLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout contentLayout;
    private View divider;

    /**
     * Keeps its last value when the stored balance reads as 0, so a stored 0 never overwrites an
     * earlier non-zero balance (it starts at 0).
     */
    private int mBalance;

    public CongratulationsDialog1(Context context) {
        mContext = context;
    }

    public void onCreated() {

    }

    /**
     * Must run before show, which uses dialog without a null check.
     */
    public CongratulationsDialog1 build() {
        rootLayout = new LinearLayout(mContext);
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_congratulations1, null, false);
        // Setting the minimum width to the screen width makes the content span the screen.
        convertView.setMinimumWidth(DensityUtils.getScreenWidth(mContext));

        contentLayout = convertView.findViewById(R.id.relativeLayout);

        divider = convertView.findViewById(R.id.divider);

        onesView = convertView.findViewById(R.id.secret);
        tenView = convertView.findViewById(R.id.ten);
        hundredView = convertView.findViewById(R.id.hundred);
        thousandView = convertView.findViewById(R.id.thousand);
        tenThousandView = convertView.findViewById(R.id.ten_thousand);

        titleLayout = convertView.findViewById(R.id.relativeLayout);

        dialog = new Dialog(mContext, R.style.CongratulationDialogStyle);
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // TOP combined with x and y of 0 places the dialog flush against the top edge.
        window.setGravity(Gravity.TOP | Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    private void initData() {
        // The preference is read twice; a stored 0 skips the assignment and leaves mBalance as it
        // was.
        if (PrefUtils.getInt(mContext, "main_balance") != 0) {
            mBalance = PrefUtils.getInt(mContext, "main_balance");
        }

        //个位
        int onesNumber = mBalance % 10;
        // A zero digit is not animated; that view shows 0. Example: 12345 gives
        // digits 5,4,3,2,1 with durations 500,400,300,200,100 ms, all after a 500 ms delay. Digits
        // above ten-thousands are not shown, so 123456 displays as 23456.
        if (onesNumber != 0) {
            onesView.setRange(0, onesNumber).setDuration(onesNumber * 100).setDelay(500).start();
        } else {
            onesView.setText("0");
        }

        //十位
        int tenNumber = (mBalance / 10) % 10;
        // For 12345, (12345 / 10) % 10 is 1234 % 10, which is 4.
        if (tenNumber != 0) {
            tenView.setRange(0, tenNumber).setDuration(tenNumber * 100).setDelay(500).start();
        } else {
            tenView.setText("0");
        }

        //百位
        int hundredNumber = (mBalance / 100) % 10;
        if (hundredNumber != 0) {
            hundredView.setRange(0, hundredNumber).setDuration(hundredNumber * 100).setDelay(500).start();
        } else {
            hundredView.setText("0");
        }

        //千位
        int thousandNumber = (mBalance / 1000) % 10;
        if (thousandNumber != 0) {
            thousandView.setRange(0, thousandNumber).setDuration(thousandNumber * 100).setDelay(500).start();
        } else {
            thousandView.setText("0");
        }

        //万位
        int tenThousandNumber = (mBalance / 10000) % 10;
        if (tenThousandNumber != 0) {
            tenThousandView.setRange(0, tenThousandNumber).setDuration(tenThousandNumber * 100).setDelay(500).start();
        } else {
            tenThousandView.setText("0");
        }

    }

    public void show() {
        // initData runs before the isShowing check, so calling show again while the dialog is open
        // re-reads the balance and restarts the animations.
        initData();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Returns false before build has created the dialog.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }


    /**
     * Does nothing before build.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
