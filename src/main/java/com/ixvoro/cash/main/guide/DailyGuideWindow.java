/*
 * Shows a full-screen popup for the daily recommendation guide, with one task's icon and name and
 * three tap targets: the offer row, cancel and next. The constructor inflates and binds the layout
 * in bindTask before init wraps that view in a PopupWindow, so the two must run in that order.
 * show() sets the DeviceUtil popup flag and records in GuideManager that the daily guide was
 * shown. Every tap first calls the listener, then dismiss() clears the flag and drops the popup
 * and view. A null task leaves mPopup null, so show() and dismiss() then do nothing.
 */
package com.ixvoro.cash.main.guide;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.util.DeviceUtil;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.main.widget.MainActivity;
import com.earn.giftbox.R;

/**
 * 每日推荐引导
 */
public class DailyGuideWindow implements View.OnClickListener {

    private MainActivity activity;
    /**
     * Null until init runs and again after dismiss; show and dismiss both test it before doing
     * anything.
     */
    private PopupWindow mPopup;
    private View contentView;
    private DailyGuideListener listener;

    public DailyGuideWindow(MainActivity activity, TaskBaseBean task) {
        if (task == null) {
            return;
        }
        this.activity = activity;
        bindTask(task);
        init();
    }

    private void init() {
        // MATCH_PARENT in both directions makes the guide cover the whole window it is shown over.
        mPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        mPopup.setFocusable(false);
        mPopup.setOutsideTouchable(false);
        mPopup.setAnimationStyle(R.style.GuidePopWindowDownUp);
    }

    private void bindTask(TaskBaseBean task) {
        // Inflated with no parent; the popup built in init becomes the view's only host.
        contentView = LayoutInflater.from(activity).inflate(R.layout.guide_daily_popwindow_layout, null, false);
        ImageView ivIcon = contentView.findViewById(R.id.daily_offer_icon);
        TextView tvTitle = contentView.findViewById(R.id.daily_offer_title);
        RelativeLayout dailyOffer = contentView.findViewById(R.id.daily_offer);
        ImageView ivCancel = contentView.findViewById(R.id.display_guide_cancel);
        ImageView ivNext = contentView.findViewById(R.id.display_guide_next);

        // All three targets share this object's onClick, which tells them apart by view id.
        dailyOffer.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        ImageLoader.load(activity, ivIcon, task.getTask_icon());
        tvTitle.setText(task.getTask_name());
    }

    public void setListener(DailyGuideListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (mPopup != null) {
            DeviceUtil.setPopupShowing(activity, true);
            mPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            mPopup.update();
            // Recorded only when the popup is actually shown, so from then on isDailyGuideEnabled
            // returns false.
            GuideManager.setDailyGuideShown(activity, true);
        }
    }

    public void dismiss() {
        if (mPopup != null) {
            DeviceUtil.setPopupShowing(activity, false);
            contentView.setVisibility(View.GONE);
            mPopup.update(0, 0);
            mPopup.dismiss();
            // Clearing both fields makes a second dismiss, or a later show, do nothing.
            contentView = null;
            mPopup = null;
        }
    }

    public interface DailyGuideListener {
        void onOfferClick();

        void onCancel();

        void onNext();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the popup is still on screen during the callback.
        switch (v.getId()) {
            case R.id.daily_offer:
                listener.onOfferClick();
                dismiss();
                break;
            case R.id.display_guide_cancel:
                listener.onCancel();
                dismiss();
                break;
            case R.id.display_guide_next:
                listener.onNext();
                dismiss();
                break;
        }
    }
}
