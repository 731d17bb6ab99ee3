/*
 * Footer row for a task that shows its icon and name, an optional more indicator, and a container
 * that holds child views. The layout is inflated in the constructor, and setData fills the row
 * from a TaskBaseBean. Single-view addView calls are redirected into the container.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.util.ImageLoader;
import com.earn.giftbox.R;

/***
 * 任务底部View
 */
public class TaskBottomView extends RelativeLayout {

    private Context mContext;
    private ImageView mIcon;
    private TextView mTitle;
    private LinearLayout container;
    private ImageView moreView;

    public TaskBottomView(Context context) {
        this(context, null);
    }

    public TaskBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_task_bottom, this);
        // The icon and title ids come from com.jalnotia.R, while more and container come from the
        // app's own R.
        mIcon = findViewById(com.jalnotia.R.id.icon);
        mTitle = findViewById(com.jalnotia.R.id.title);
        moreView = findViewById(R.id.more);
        container = findViewById(R.id.container);
    }

    public void setData(TaskBaseBean taskBean) {
        bindData(taskBean);
    }

    private void bindData(TaskBaseBean taskBean) {
        ImageLoader.load(mContext, mIcon, taskBean.getTask_icon());
        mTitle.setText(taskBean.getTask_name());
        // Hidden first so a reused view does not keep an earlier visible state; it is shown only
        // when both task_is_dir and task_show_more equal 1.
        moreView.setVisibility(GONE);
        if (taskBean.getTask_is_dir() == 1 && taskBean.getTask_show_more() == 1) {
            moreView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void addView(View view) {
        // Only this one-argument overload is redirected; other addView overloads still add to the
        // layout itself, and container must already have been found by initView.
        container.addView(view);
    }
}
