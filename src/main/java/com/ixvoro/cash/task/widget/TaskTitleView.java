/*
 * A header row for a task group. It inflates item_task_title into itself, shows a bean's icon,
 * name and title tips, and passes taps to an OnItemClickListener. bindData shows the more icon
 * only for beans whose dir and show-more flags are both 1. setShowMore can override that and also
 * decides whether a tap on the whole container counts.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.util.ImageLoader;
import com.earn.giftbox.R;

public class TaskTitleView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTitle;
    private TextView mDesc;
    private ImageView mIcon;
    private ImageView moreIcon;
    private TaskBaseBean bean;
    private OnItemClickListener itemClickListener;
    private boolean clickable;
    private RelativeLayout container;

    public TaskTitleView(Context context) {
        this(context, null);
    }

    public TaskTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_task_title, this);
        mIcon = v.findViewById(com.jalnotia.R.id.icon);
        mTitle = v.findViewById(com.jalnotia.R.id.title);
        mDesc = findViewById(R.id.desc);
        moreIcon = v.findViewById(R.id.more);
        container = findViewById(R.id.container);
        container.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    /**
     * data must be non-null, since bindData reads it without a check.
     */
    public void setData(TaskBaseBean data) {
        bean = data;
        bindData();
    }

    private void bindData() {
        ImageLoader.loadSized(mIcon, bean.getTask_icon(), 30, 30);
        mTitle.setText(bean.getTask_name());
        mDesc.setText(bean.getTask_title_tips());
        moreIcon.setVisibility(GONE);
        // Shown only when both flags equal 1; any other value leaves the icon gone.
        if (bean.getTask_is_dir() == 1 && bean.getTask_show_more() == 1) {
            moreIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * A container tap is passed on only after setShowMore(true), while a tap on the more icon is
     * always passed on. Both need setOnItemClickListener to have been called first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                if (clickable) {
                    itemClickListener.onItemClick(bean);
                }
                break;
            case R.id.more:
                itemClickListener.onItemClick(bean);
                break;
        }
    }

    /**
     * Called after setData, this overrides the visibility bindData chose. A later setData resets
     * the icon from the bean but leaves clickable as it is.
     */
    public void setShowMore(boolean clickable) {
        if (clickable) {
            this.clickable = true;
            moreIcon.setVisibility(VISIBLE);
        } else {
            this.clickable = false;
            moreIcon.setVisibility(GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setBackground(int resId) {
        container.setBackgroundResource(resId);
    }

    public interface OnItemClickListener {
        void onItemClick(TaskBaseBean bean);

    }
}
