/*
 * Shows a full-screen guide popup that replays the task list as hidden placeholders and makes just
 * one task tappable. bindTasks walks the list in order, adding an 8dp divider and invisible rows
 * for each task, until the first task with type id 1, which addTask adds as a visible, clickable
 * entry. A tap on that entry calls onTaskClick and dismisses. The cancel and end buttons go
 * through onClick to the listener and then dismiss. show() and dismiss() handle the DeviceUtil
 * popup flag and the quick-mobi shown flag as the other guide windows do.
 */
package com.ixvoro.cash.main.guide;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.DeviceUtil;
import com.ixvoro.cash.main.widget.MainActivity;
import com.ixvoro.cash.task.widget.TaskItemView;
import com.ixvoro.cash.task.widget.TaskTitleView;
import com.earn.giftbox.R;

import java.util.List;

public class QuickMobiGuideWindow implements View.OnClickListener {

    private MainActivity activity;
    private PopupWindow mPopup;
    private View contentView;
    /**
     * Holds the rows built by bindTasks and addTask, in list order.
     */
    private LinearLayout container;
    private QuickMobiGuideListener listener;

    public QuickMobiGuideWindow(MainActivity activity, List<TaskBaseBean> list) {
        if (list == null) {
            return;
        }
        this.activity = activity;
        bindTasks(list);
        init();
    }

    private void init() {
        mPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        mPopup.setFocusable(false);
        mPopup.setOutsideTouchable(false);
        mPopup.setAnimationStyle(R.style.GuidePopWindowDownUp);
    }

    private void bindTasks(List<TaskBaseBean> list) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.guide_quickmobi_popwindow_layout, null, false);
        container = contentView.findViewById(R.id.container);
        // With no type-1 task, every row stays invisible and only cancel and end can be tapped.
        for (int i = 0; i < list.size(); i++) {
            View divider = new View(activity);
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 8.0F)));
            container.addView(divider);

            // A type-1 task is shown clickable and ends the list
            if (list.get(i).getTask_type_id() == 1) {
                addTask(list.get(i));
                break;
            }
            // INVISIBLE rows still take their space, so the visible entry from addTask sits at the
            // position it would have in the full list.
            if (list.get(i).getTask_is_dir() == 1) { // 目录
                TaskTitleView title = new TaskTitleView(activity);
                title.setData(list.get(i));
                title.setVisibility(View.INVISIBLE);
                container.addView(title);

                // Only the first min(children, imp size) children are added; for example, six
                // children with an imp size of 3 give three rows.
                int count = list.get(i).getTask_childrens().size() < list.get(i).getTask_childs_imp_size() ? list.get(i).getTask_childrens().size() :
                        list.get(i).getTask_childs_imp_size();
                for (int j = 0; j < count; j++) {
                    TaskItemView item = new TaskItemView(activity);
                    // The child rows get a divider (5, 5) before their data is set, as addTask's
                    // rows do not.
                    item.addDivider(5, 5);
                    item.setBean(list.get(i).getTask_childrens().get(j));
                    item.setVisibility(View.INVISIBLE);
                    container.addView(item);
                }
            } else {
                TaskItemView item = new TaskItemView(activity);
                item.setBean(list.get(i));
                item.setVisibility(View.INVISIBLE);
                container.addView(item);
            }
        }

        ImageView ivCancel = contentView.findViewById(R.id.display_guide_cancel);
        ImageView ivEnd = contentView.findViewById(R.id.display_guide_end);

        ivCancel.setOnClickListener(this);
        ivEnd.setOnClickListener(this);
    }

    private void addTask(TaskBaseBean data) {
        if (data.getTask_is_dir() == 1) { // 目录
            TaskTitleView title = new TaskTitleView(activity);
            title.setData(data);
            // An empty child list takes the else branch; a first child with type id 10001 gets the
            // white-corner background instead of the top one.
            if (data.getTask_childrens().size() > 0 && data.getTask_childrens().get(0).getTask_type_id() == 10001) {
                title.setBackground(R.drawable.bg_white_corner);
            } else {
                title.setBackground(R.drawable.task_title_top_bg);
            }
            // The show-more option appears only when the task's show-more field is 1.
            if (data.getTask_show_more() == 1) { // 任务可更多
                title.setShowMore(true);
            }
            // The title's item listener fires for any child tapped, and each tap has the same
            // effect: onTaskClick, then dismiss.
            title.setOnItemClickListener(new TaskTitleView.OnItemClickListener() {
                @Override
                public void onItemClick(TaskBaseBean item) {
                    listener.onTaskClick();
                    dismiss();
                }
            });
            container.addView(title);
        } else { // 单任务
            TaskItemView item = new TaskItemView(activity);
            item.setBean(data);
            item.setBackground(R.drawable.bg_white_corner);
            // A single task is clickable as a whole row, with the same callback-then-dismiss order
            // as a directory.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTaskClick();
                    dismiss();
                }
            });
            container.addView(item);
        }
        // Requested after the only visible row is added.
        container.requestLayout();
    }

    public void setListener(QuickMobiGuideListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (mPopup != null) {
            DeviceUtil.setPopupShowing(activity, true);
            mPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            mPopup.update();
            // Sets the flag that makes isQuickMobiGuideEnabled return false from now on.
            GuideManager.setQuickMobiGuideShown(activity, true);
        }
    }

    public void dismiss() {
        if (mPopup != null) {
            DeviceUtil.setPopupShowing(activity, false);
            contentView.setVisibility(View.GONE);
            mPopup.update(0, 0);
            mPopup.dismiss();
            // With both fields cleared, repeated dismiss calls and later show calls do nothing.
            contentView = null;
            mPopup = null;
        }
    }

    public interface QuickMobiGuideListener {
        void onTaskClick();

        void onCancel();

        void onEnd();
    }

    @Override
    public void onClick(View v) {
        // Only cancel and end arrive here; task taps go through the listeners set in addTask.
        switch (v.getId()) {
            case R.id.display_guide_cancel:
                listener.onCancel();
                dismiss();
                break;
            case R.id.display_guide_end:
                listener.onEnd();
                dismiss();
                break;
        }
    }
}
