/*
 * Relative layout that inflates item_task_ad into itself and keeps its ad container. setBean
 * stores a task bean and then calls updateView, and setChildren only records a flag.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.earn.giftbox.R;

/**
 * 所有的广告统一显示在这里
 */
public class TaskAdView extends RelativeLayout {


    private LinearLayout adContainer;
    private Context mContext;
    private TaskBaseBean taskBean;
    private boolean children;

    public TaskAdView(Context context) {
        this(context, null);
    }

    public TaskAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setChildren(boolean children) {
        this.children = children;
    }

    public void setBean(TaskBaseBean child) {
        this.taskBean = child;
        updateView();
    }

    private void updateView() {

    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's views here, so findViewById
        // below can find the ad container.
        mInflater.inflate(R.layout.item_task_ad, this);
        adContainer = findViewById(R.id.ad);
    }
}
