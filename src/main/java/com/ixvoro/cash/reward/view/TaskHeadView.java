/*
 * Shows a header with up to three task shortcut slots, filled from the first three entries of a
 * task list. refreshData copies the list into mList and makes slot i visible only when the list
 * has more than i entries; onClick maps each slot to mList by the same index and passes that entry
 * to action. action switches on the task type id to open a screen, start daily sign-in or load a
 * video through the presenter. Slots are never hidden again, so a later, shorter list leaves
 * earlier slots visible with their old text, although their clicks then do nothing because of the
 * size checks.
 */
package com.ixvoro.cash.reward.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.invitation.widget.InvitationActivity;
import com.ixvoro.cash.lottery.widget.LotteryActivity;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.presenter.TaskActions;
import com.ixvoro.cash.task.manager.DailySignLauncher;
import com.ixvoro.cash.task.widget.EarnMoreActivity;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class TaskHeadView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mDailyRelative;
    private ImageView mDailyImg;
    private TextView mDailyText;
    private RelativeLayout mLuckyRelative;
    private ImageView mLuckyImg;
    private TextView mLuckyText;
    private RelativeLayout mFriendsRelative;
    private ImageView mFriendsImg;
    private TextView mFriendsText;
    /**
     * A private copy of the last list given to refreshData; onClick reads only this copy.
     */
    private ArrayList<TaskBaseBean> mList = new ArrayList<>();
    /**
     * Set only by the constructor that takes a presenter; the two layout constructors leave it
     * null.
     */
    private TaskActions mITaskPresenter;

    public TaskHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public TaskHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public TaskHeadView(Context context, TaskActions presenter){
        super(context);
        mContext = context;
        mITaskPresenter = presenter;
        init();
    }

    private void init(){
        // Inflated without a parent and then added with explicit parameters: full width, wrapped
        // height, and a 7dp margin on each side.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_task_head, null, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(mContext, 7.0F);
        params.rightMargin = DensityUtils.dp2px(mContext, 7.0F);
        addView(view, params);
        mDailyRelative = view.findViewById(R.id.daily_offer);
        mDailyRelative.setOnClickListener(this);
        mDailyImg = view.findViewById(R.id.daily_offer_icon);
        mDailyText = view.findViewById(R.id.daily_offer_title);
        mLuckyRelative = view.findViewById(R.id.lucky_wheel);
        mLuckyRelative.setOnClickListener(this);
        mLuckyImg = view.findViewById(R.id.lucky_wheel_icon);
        mLuckyText = view.findViewById(R.id.lucky_wheel_title);
        mFriendsRelative = view.findViewById(R.id.friend);
        mFriendsRelative.setOnClickListener(this);
        mFriendsImg = view.findViewById(R.id.friend_icon);
        mFriendsText = view.findViewById(R.id.friend_title);
    }

    /**
     * A null list is ignored and the previous entries stay; an empty list clears mList, so every
     * slot click then does nothing.
     */
    public void refreshData(List<TaskBaseBean> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            if (mList.size() > 0) {
                mDailyRelative.setVisibility(View.VISIBLE);
                // list and mList hold the same entries here, so reading list directly matches what
                // onClick later uses.
                mDailyText.setText(list.get(0).getTask_name());
                ImageLoader.loadImage(mContext, mDailyImg, list.get(0).getTask_icon(), R.drawable.ic_default_header, R.drawable.ic_default_header);
            }
            if (mList.size() > 1) {
                mLuckyRelative.setVisibility(View.VISIBLE);
                mLuckyText.setText(list.get(1).getTask_name());
                ImageLoader.loadImage(mContext, mLuckyImg, list.get(1).getTask_icon(), R.drawable.ic_default_header, R.drawable.ic_default_header);
            }
            if (mList.size() > 2) {
                mFriendsRelative.setVisibility(View.VISIBLE);
                mFriendsText.setText(list.get(2).getTask_name());
                ImageLoader.loadImage(mContext, mFriendsImg, list.get(2).getTask_icon(), R.drawable.ic_default_header, R.drawable.ic_default_header);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each slot reads the entry at its fixed index (0, 1 or 2), and the size check skips the
        // click when that entry is missing.
        switch (v.getId()) {
            case R.id.daily_offer:
                if (mList.size() > 0) {
                    action(mList.get(0));
                }
                break;
            case R.id.lucky_wheel:
                if (mList.size() > 1) {
                    action(mList.get(1));
                }
                break;
            case R.id.friend:
                if (mList.size() > 2) {
                    action(mList.get(2));
                }
                break;
        }
    }

    /**
     * Type ids 1, 2, 3, 16 and 18 are handled; any other type does nothing on click.
     */
    private void action(TaskBaseBean bean) {
        int taskType = bean.getTask_type_id();
        int taskId = bean.getTask_id();
        switch (taskType) {
            case 1:
                Intent moreIntent = new Intent(mContext, EarnMoreActivity.class);
                mContext.startActivity(moreIntent);
                break;
            case 3:
                // Daily sign-in is the only action that receives the task id.
                DailySignLauncher.getInstance(mContext).openDailySign(taskId);
                StatisticsReporter.reportEventWithCode2(mContext, "1901");
                break;
            case 18:
                Intent lotteryIntent = new Intent(mContext, LotteryActivity.class);
                mContext.startActivity(lotteryIntent);
                StatisticsReporter.reportEvent8000(mContext);
                StatisticsReporter.reportEventWithCode2(mContext, "1905");
                break;
            case 16:
                Intent intent = new Intent(mContext, InvitationActivity.class);
                mContext.startActivity(intent);
                StatisticsReporter.reportEvent9006(mContext);
                StatisticsReporter.reportEventWithCode2(mContext, "1907");
                break;
            case 2:
                // This uses the presenter passed to the third constructor.
                mITaskPresenter.loadVideo(mContext);
                StatisticsReporter.reportEventWithCode2(mContext, "1915");
                break;
        }
    }
}
