/*
 * Shows a full-screen popup for the friend guide, with one task's icon and name and three tap
 * targets: the friend row, cancel and next. bindTask inflates the layout and wires the clicks
 * before init builds the PopupWindow around that view, so that order is required. show() raises
 * the DeviceUtil popup flag and records the friend-guide flag in GuideManager. Each tap calls the
 * matching listener method and then dismiss(), which lowers the flag and releases the popup. With
 * a null task nothing is built, and show() and dismiss() return at once.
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

public class FriendGuideWindow implements View.OnClickListener {

    private MainActivity activity;
    /**
     * Set only by init; set back to null by dismiss, so its null state is what gates show and
     * dismiss.
     */
    private PopupWindow mPopup;
    private View contentView;
    private FriendGuideListener listener;

    public FriendGuideWindow(MainActivity activity, TaskBaseBean task) {
        if (task == null) {
            return;
        }
        this.activity = activity;
        bindTask(task);
        init();
    }

    private void init() {
        mPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        mPopup.setFocusable(false);
        mPopup.setOutsideTouchable(false);
        mPopup.setAnimationStyle(R.style.GuidePopWindowDownUp);
    }

    private void bindTask(TaskBaseBean task) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.guide_friend_popwindow_layout, null, false);
        ImageView ivIcon = contentView.findViewById(R.id.friend_icon);
        TextView tvTitle = contentView.findViewById(R.id.friend_title);
        // The clickable row carries the friend id that onClick matches to call onFriendClick.
        RelativeLayout friend = contentView.findViewById(R.id.friend);
        ImageView ivCancel = contentView.findViewById(R.id.display_guide_cancel);
        ImageView ivNext = contentView.findViewById(R.id.display_guide_next);

        friend.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        ImageLoader.load(activity, ivIcon, task.getTask_icon());
        tvTitle.setText(task.getTask_name());
    }

    public void setListener(FriendGuideListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (mPopup != null) {
            // The flag goes up before the popup appears and comes down in dismiss.
            DeviceUtil.setPopupShowing(activity, true);
            mPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            mPopup.update();
            // Once set, isFriendGuideEnabled reports false, so this guide is offered only until it
            // has been shown.
            GuideManager.setFriendGuideShown(activity, true);
        }
    }

    public void dismiss() {
        if (mPopup != null) {
            DeviceUtil.setPopupShowing(activity, false);
            contentView.setVisibility(View.GONE);
            mPopup.update(0, 0);
            mPopup.dismiss();
            // After this, the window cannot be shown again; a new instance is needed.
            contentView = null;
            mPopup = null;
        }
    }

    public interface FriendGuideListener {
        void onFriendClick();

        void onCancel();

        void onNext();
    }

    @Override
    public void onClick(View v) {
        // Every branch calls the listener before dismiss, so the listener must be set before any
        // tap.
        switch (v.getId()) {
            case R.id.friend:
                listener.onFriendClick();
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
