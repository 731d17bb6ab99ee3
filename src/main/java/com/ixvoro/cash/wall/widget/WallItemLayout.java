/*
 * Custom row view that inflates its child layout into itself and fills it from one task bean. The
 * constructors store the context and call init, which looks up every child view once. setData then
 * rebinds them in one of two styles: promoted when the task's quantity is nonzero, normal
 * otherwise. Since the list adapter hands the same instance different tasks, each branch resets
 * the visibility, background, padding and colour that the other branch changes.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.earn.giftbox.R;

public class WallItemLayout extends LinearLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mIntroduction;
    private TextView mCoin;
    private TextView mPromote;
    private LinearLayout mDivideLine;
    private LinearLayout mDivideContent;
    private LinearLayout mPrice;

    /**
     * Same context that was passed to super; used for the DensityUtils and ImageLoader calls.
     */
    private Context mContext;

    public WallItemLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WallItemLayout(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout and returns this view, so the lookups below search those new children.
        View parent = inflater.inflate(R.layout.integral_wall_item_layout, this);

        mIcon = parent.findViewById(R.id.wall_item_icon);
        mTitle = parent.findViewById(R.id.wall_item_title);
        mDescription = parent.findViewById(R.id.wall_item_des);
        mIntroduction = parent.findViewById(R.id.wall_item_introduction);
        mCoin = parent.findViewById(R.id.wall_item_coin);
        mPromote = parent.findViewById(R.id.wall_item_promote);
        mDivideLine = parent.findViewById(R.id.wall_item_divide_line);
        mDivideContent = parent.findViewById(R.id.wall_item_divide_content);
        mPrice = parent.findViewById(R.id.wall_item_price);
    }

    /**
     * The task and its app must be non-null, because both branches call task.getApp() without a
     * check.
     */
    public void setData(WallTaskBean task) {
        // In the promoted style the promote label shows the base amount and the coin label shows
        // the sum; for example task_amount 10 and quantity 5 show "10" and "+15".
        if (task.getQuantity() != 0) {
            if (mPromote.getVisibility() == View.GONE) {
                mPromote.setVisibility(View.VISIBLE);
                mPromote.setText("" + task.getTask_amount());
            } else {
                mPromote.setText("" + task.getTask_amount());
            }
            // Removes the coin background that the normal branch sets, because the promoted look
            // is drawn on mPrice instead.
            mCoin.setBackgroundResource(0);
            mPrice.setBackgroundResource(R.drawable.wall_item_icon_promote_bg);
            setIcon(task.getApp().getIcon());
            // Name and description are trimmed here only after a null check, since calling trim on
            // null would throw.
            if (task.getApp().getName() != null) {
                mTitle.setText(task.getApp().getName().trim());
            }
            if (task.getTask_desc() != null) {
                mDescription.setText(task.getTask_desc().trim());
            }
            mIntroduction.setText(task.getGuide_desc());
            // Zero padding undoes the padding the normal branch adds around the coin label.
            mCoin.setPadding(0, 0, 0, 0);
            mCoin.setTextColor(Color.parseColor("#ff9a33"));
            mCoin.setText("+" + (task.getTask_amount() + task.getQuantity()));
        } else {
            if (mPromote.getVisibility() == View.VISIBLE) {
                mPromote.setVisibility(View.GONE);
            }
            // Removes the promoted background from the price container, which an earlier promoted
            // task may have set on this reused view.
            mPrice.setBackgroundResource(0);
            setIcon(task.getApp().getIcon());
            mTitle.setText(task.getApp().getName());
            mDescription.setText(task.getTask_desc());
            mIntroduction.setText(task.getGuide_desc());
            // Pads all four sides of the coin label with the result of DensityUtils.dip2px for
            // 6.0.
            mCoin.setPadding(
                    DensityUtils.dip2px(mContext, 6.0F),
                    DensityUtils.dip2px(mContext, 6.0F),
                    DensityUtils.dip2px(mContext, 6.0F),
                    DensityUtils.dip2px(mContext, 6.0F)
            );
            mCoin.setTextColor(Color.parseColor("#ffffff"));
            mCoin.setText("+" + task.getTask_amount());
            // setBackground exists only from API 16; older versions set the same drawable through
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCoin.setBackground(getResources().getDrawable(R.drawable.wall_item_icon_normal_bg));
            } else {
                mCoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.wall_item_icon_normal_bg));
            }
        }
        // Both divider views end up hidden for every task, whichever branch ran.
        if (mDivideContent.getVisibility() == View.VISIBLE) {
            mDivideContent.setVisibility(View.GONE);
        }
        if (mDivideLine.getVisibility() == View.VISIBLE) {
            mDivideLine.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches of setData load the row icon through this method, with ic_default passed for
     * both drawable arguments.
     */
    private void setIcon(String imgUrl) {
        ImageLoader.loadImage(mContext, mIcon, imgUrl, 55, 55, R.drawable.ic_default, R.drawable.ic_default);
    }
}
