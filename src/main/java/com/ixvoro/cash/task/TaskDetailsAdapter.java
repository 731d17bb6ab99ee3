/*
 * Lists wall tasks in a RecyclerView, drawing tasks with task_type_id 10001 as ad rows and all
 * other tasks as normal rows. Consecutive normal rows form one visual group: each row's background
 * (single, top, middle or bottom) and divider are chosen from whether its neighbours are ads or
 * list ends. setTasks either appends to the list or replaces it, and rebinds everything. A tap on
 * a normal row always reports an event and opens the task detail when the login check returns
 * false.
 */
package com.ixvoro.cash.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.common.CommonConstants;
import com.ixvoro.cash.statistics.StatisticsReporter;
import com.ixvoro.cash.task.widget.TaskAdView;
import com.ixvoro.cash.util.DensityUtils;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.LoginUtils;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.ixvoro.cash.wall.manager.WallTaskManager;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Backing list for view types, binding and clicks; it changes only in setTasks, which then
     * calls notifyDataSetChanged.
     */
    private List<WallTaskBean> taskList;

    public TaskDetailsAdapter(Context context) {
        mContext = context;
        taskList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for normal tasks and 2 for type 10001; any value other than 1
        // inflates the ad layout.
        if (viewType == 1){
            return new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_item_task_normal, parent, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_item_task_ad, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With an empty list nothing is bound.
        if (taskList.size() == 0){
            return;
        }
        if (holder instanceof NormalViewHolder){
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            WallTaskBean wallTaskBean = taskList.get(position);
            normalViewHolder.titleView.setText(wallTaskBean.getApp().getName());
            normalViewHolder.descView.setText(wallTaskBean.getApp().getDescription());
            if (wallTaskBean.getAmount_inc_offer_per() > 0){
                normalViewHolder.increaseView.setText("Bonus has increased " + wallTaskBean.getAmount_inc_offer_per() + "%");
                normalViewHolder.increaseView.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.increaseView.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(mContext, normalViewHolder.iconView, wallTaskBean.getApp().getIcon(), 50, 50, R.drawable.ic_default, R.drawable.ic_default);

            normalViewHolder.amountView.setText(wallTaskBean.getOffer_amount() + wallTaskBean.getQuantity() + "");
            // The middle shape is the default and is replaced based on the neighbours: a row with
            // ads or list ends on both sides is fully rounded, a row that starts a run gets the
            // top shape, a row between two normal rows stays middle, and a row that ends a run
            // gets the bottom shape. For example, in [ad, A, B, C, ad], A is top, B is middle and
            // C is bottom.
            normalViewHolder.containerLayout.setBackgroundResource(R.drawable.task_item_mid_bg);
            //同种类型只有一个
            if (taskList.size() == 1 || (position > 0 && taskList.get(position - 1).getTask_type_id() == 10001
                    && position < taskList.size() - 1 && taskList.get(position + 1).getTask_type_id() == 10001)
                    || (position == 0 && position < taskList.size() - 1 && taskList.get(position + 1).getTask_type_id() == 10001)
                    || (position == taskList.size() - 1 && position > 0 && taskList.get(position - 1).getTask_type_id() == 10001)){
                normalViewHolder.containerLayout.setBackgroundResource(R.drawable.bg_white_click_corner);
            } else if ((position == 0 && position < taskList.size() - 1 && taskList.get(position + 1).getTask_type_id() != 10001)
                    || (position > 0 && taskList.get(position - 1).getTask_type_id() == 10001
                    && position < taskList.size() - 1 && taskList.get(position + 1).getTask_type_id() != 10001)) {
                normalViewHolder.containerLayout.setBackgroundResource(R.drawable.task_item_top_bg);
            } else if ((position > 0 && taskList.get(position - 1).getTask_type_id() != 10001
                    && position < taskList.size() - 1 && taskList.get(position + 1).getTask_type_id() != 10001)) {
                normalViewHolder.containerLayout.setBackgroundResource(R.drawable.task_item_mid_bg);
            } else if ((position > 0 && taskList.get(position - 1).getTask_type_id() != 10001
                    && position < taskList.size() - 1 && taskList.get(position + 1).getTask_type_id() == 10001)
                    || (position == taskList.size() - 1 && position > 0 && taskList.get(position - 1).getTask_type_id() != 10001)){
                normalViewHolder.containerLayout.setBackgroundResource(R.drawable.task_item_bottom_bg);
            }
            // The divider separates a normal row from a normal row above it, so it is hidden where
            // nothing normal is above.
            normalViewHolder.dividerView.setVisibility(View.VISIBLE);
            //position=0或上一个是广告
            if (position == 0 || (position > 0 && taskList.get(position - 1).getTask_type_id() == 10001)){
                normalViewHolder.dividerView.setVisibility(View.GONE);
            }
        }else {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // A new TaskAdView is built on each bind and the container is cleared first, so a
            // recycled holder never keeps the previous ad.
            TaskAdView taskAdView = new TaskAdView(mContext);
            taskAdView.setBean(taskList.get(position));
            adViewHolder.adContainer.removeAllViews();
            // An 8dp spacer is added only above an ad that follows a normal row, separating the ad
            // from the grouped run above it.
            if (position > 0 && taskList.get(position - 1).getTask_type_id() != 10001){
                View view = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 8.0F));
                adViewHolder.adContainer.addView(view, params);
            }
            adViewHolder.adContainer.addView(taskAdView);
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    /**
     * With refresh false the new tasks are appended after the existing ones, and with true they
     * replace them; in both cases every row is rebound.
     */
    public void setTasks(List<WallTaskBean> tasks, boolean refresh){
        if (refresh){
            this.taskList.clear();
        }
        this.taskList.addAll(tasks);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Called for every position, so this type id decides both which holder is created and
        // which branch of onBindViewHolder runs.
        if (taskList.get(position).getTask_type_id() == 10001){
            return 2;
        } else {
            return 1;
        }
    }

    class NormalViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private TextView increaseView;
        private TextView amountView;
        private RelativeLayout containerLayout;
        private View dividerView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.jalnotia.R.id.icon);
            titleView = itemView.findViewById(com.jalnotia.R.id.title);
            descView = itemView.findViewById(R.id.desc);
            amountView = itemView.findViewById(R.id.amount);
            increaseView = itemView.findViewById(R.id.tv_increase);
            containerLayout = itemView.findViewById(R.id.container);
            dividerView = itemView.findViewById(R.id.divider);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // taskClickFlag is set to 1 when checkLogin returns false and to 0 otherwise.
                    // Only in the false case is the detail opened, using the position at click
                    // time, and any exception from that is printed. The event is reported on every
                    // click.
                    boolean login = LoginUtils.getInstance(mContext).checkLogin(mContext);
                    CommonConstants.taskClickFlag = !login ? 1 : 0;
                    if (!login){
                        try {
                            WallTaskManager.getInstance(mContext).openTaskDetail(taskList.get(getAdapterPosition()));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    StatisticsReporter.reportEventWithCode2(mContext, "1913");
                }
            });
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad);
        }
    }
}
