/*
 * Collects a star rating. build inflates the layout, puts the app name into the title and listens
 * to touches on the RatingBar. While the finger moves, each 25 pixels of horizontal travel
 * refreshes a label for the current whole-star rating. On release this dialog closes and a
 * RatingResultDialog opens, the positive variant only for exactly five stars. build must run
 * before show, or show does nothing.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DensityUtils;
import com.earn.giftbox.R;

public class RatingDialog implements View.OnTouchListener {

    private Context mContext;
    private Dialog dialog;

    private TextView mTitle;
    private TextView mDesc;
    private RatingBar ratingBar;

    public RatingDialog(Context context) {
        this.mContext = context;
    }

    public RatingDialog build() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.rating_dialog, null, false);
        // Minimum width is four fifths of the screen; integer division happens first, so a 1080 px
        // screen gives 216 * 4 = 864.
        v.setMinimumWidth(DensityUtils.getScreenWidth(mContext) / 5 * 4);
        mTitle = v.findViewById(R.id.tv_title);
        mDesc = v.findViewById(R.id.tv_desc);
        ratingBar = v.findViewById(R.id.ratingBar1);
        ratingBar.setOnTouchListener(this);

        dialog = new Dialog(mContext, R.style.CongratulationDialogStyle);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        mTitle.setText(mContext.getString(R.string.feedback_title, AppUtils.getInstance(mContext).getAppName(mContext)));

        return this;
    }

    public void show() {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * X of the last touch-down or label refresh; horizontal movement is measured from here.
     */
    float touchStartX;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - touchStartX;
                // Threshold in pixels: with a start of 100, a move to 124 changes nothing, while
                // 126 refreshes the label and resets the start to 126.
                if (Math.abs(moveX) >= 25) {
                    touchStartX = event.getX();
                    // The cast drops fractions, so 3.5 stars counts as 3.
                    int rating = (int)ratingBar.getRating();
                    String text = "";
                    if (rating == 0) {
                        text = "Strongly dislike!";
                    } else if (rating == 1) {
                        text = "Strongly dislike!";
                    } else if (rating == 2) {
                        text = "Dislike";
                    } else if (rating == 3) {
                        text = "Neither like or dislike";
                    } else if (rating == 4) {
                        text = "Like";
                    } else if (rating == 5) {
                        text = "Love it!";
                    }
                    mDesc.setText(text);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int rating = (int)ratingBar.getRating();
                // Only a whole rating of 5 selects the positive result; 4.5 truncates to 4 and
                // gives the other variant.
                RatingResultDialog resultDialog = new RatingResultDialog(mContext, rating == 5 ? true : false);

                // Every ACTION_UP ends this dialog, even a tap that left the rating unchanged.
                dismiss();
                resultDialog.show();
                break;
        }
        // Touch listeners run before the view's own handling. getRating therefore reads the bar's
        // state before this event is applied, and returning false still lets the RatingBar process
        // the event.
        return false;
    }
}
