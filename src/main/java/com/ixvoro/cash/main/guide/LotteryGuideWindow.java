/*
 * Builds a full-screen, non-focusable popup for the lottery guide and shows it centred on the
 * given activity. The constructor runs init, which calls createContent before wrapping contentView
 * in the PopupWindow. A null activity leaves the popup unbuilt, so show() does nothing. show()
 * raises the DeviceUtil popup flag and records the lottery flag that GuideManager.showLotteryGuide
 * checks before building another window.
 */
package com.ixvoro.cash.main.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixvoro.cash.util.DeviceUtil;
import com.earn.giftbox.R;

public class LotteryGuideWindow {

    private Activity mActivity;
    private PopupWindow mPopup;
    private RelativeLayout contentView;
    private LotteryGuideListener listener;

    public LotteryGuideWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivity = activity;
        init();
    }

    private void init() {
        createContent();
        mPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        mPopup.setFocusable(false);
        mPopup.setOutsideTouchable(false);
        mPopup.setAnimationStyle(R.style.GuidePopWindowDownUp);
    }

    private void createContent() {
    }

    public void setListener(LotteryGuideListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (mPopup != null) {
            DeviceUtil.setPopupShowing(mActivity, true);
            mPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            mPopup.update();
            // With this flag set, GuideManager.showLotteryGuide skips building a window on later
            // calls.
            GuideManager.setLotteryGuideShown(mActivity, true);
        }
    }

    public interface LotteryGuideListener {

    }

}
