/*
 * A compound row view that inflates item_task_children into itself and fills it from a
 * TaskBaseBean: name, optional description, amount and icon. Either the amount or a more icon is
 * shown, depending on whether the amount is positive. Callers can add 2dp divider lines with dp
 * margins and swap the container background.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.common.widget.CircleImageView;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.TimeFormatter;
import com.earn.giftbox.R;

public class TaskItemView extends RelativeLayout {

    private Context mContext;
    private CircleImageView icon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mAmount;
    private ImageView moreIcon;
    private TextView countdownText;
    private RelativeLayout container;

    public TaskItemView(Context context) {
        this(context, null);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * A null bean leaves the row showing whatever it showed before.
     */
    public void setBean(TaskBaseBean bean) {
        bindData(bean);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_task_children, this);
        // Icon and title ids are resolved from com.jalnotia.R, so item_task_children must define
        // them there.
        icon = findViewById(com.jalnotia.R.id.icon);
        mTitle = findViewById(com.jalnotia.R.id.title);
        mDesc = findViewById(R.id.desc);
        mAmount = findViewById(R.id.amount);
        moreIcon = findViewById(R.id.more);
        countdownText = findViewById(R.id.tv_countdown);
        container = findViewById(R.id.container);

        // The countdown text is given the measured width and height of the amount text, so both
        // fill the same box.
        ViewGroup.LayoutParams params = countdownText.getLayoutParams();
        params.width = DensityUtils.measureWidth(mAmount);
        params.height = DensityUtils.measureHeight(mAmount);
        countdownText.setLayoutParams(params);
    }

    private void bindData(TaskBaseBean bean) {
        if (bean != null) {
            mTitle.setText(bean.getTask_name());
            // A description that is null or only whitespace hides the field; otherwise the
            // untrimmed text is shown.
            if (bean.getTask_desc() == null || TextUtils.isEmpty(bean.getTask_desc().trim())) {
                mDesc.setVisibility(View.GONE);
            } else {
                mDesc.setText(bean.getTask_desc());
                mDesc.setVisibility(View.VISIBLE);
            }
            // The amount text is always set, even when the branch below hides it.
            mAmount.setText(bean.getTask_amount() + "");
            ImageLoader.load(mContext, icon, bean.getTask_icon(), R.drawable.ic_default);

            // An amount of 0 or less shows the more icon instead. INVISIBLE rather than GONE keeps
            // the hidden view's space, so the layout does not shift between rows.
            if (bean.getTask_amount() > 0) {
                mAmount.setVisibility(VISIBLE);
                moreIcon.setVisibility(INVISIBLE);
            } else {
                mAmount.setVisibility(INVISIBLE);
                moreIcon.setVisibility(VISIBLE);
            }
        }
    }

    public void addDivider(int left, int right) {
        View edgeDivider = new View(mContext);
        edgeDivider.setBackgroundResource(R.drawable.task_divider);
        edgeDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 2));
        params.leftMargin = DensityUtils.dp2px(mContext, left);
        params.rightMargin = DensityUtils.dp2px(mContext, right);
        container.addView(edgeDivider, params);
        requestLayout();
    }

    /**
     * Takes milliseconds. Above five minutes (300000 ms) the TimeFormatter output is used;
     * otherwise whole seconds are shown, for example 125000 gives "125s" and 999 gives "0s".
     */
    private void setCountDown(long countdown) {
        String text;
        if (countdown > 60 * 5 * 1000) {
            text = TimeFormatter.format(countdown);
        } else {
            text = countdown / 1000 + "s";
        }
        countdownText.setText(text);
    }

    public void setBackground(int resId) {
        container.setBackgroundResource(resId);
    }
}
