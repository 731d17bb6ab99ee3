/*
 * Feeds a RecyclerView with reward cards. Each row is a RewardCard built in code, and binding
 * hands it the bean at that position. The adapter keeps its own list, which updateRewards either
 * appends to or replaces before asking the view to redraw every row.
 */
package com.ixvoro.cash.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.reward.view.RewardCard;

import java.util.ArrayList;
import java.util.List;

public class AvailableRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RewardNewsBean> rewards;
    private Context mContext;
    public AvailableRewardAdapter(Context context) {
        mContext = context;
        this.rewards = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card itself is the row view, so no layout is inflated; the holder casts it back to
        // RewardCard when binding.
        RewardCard card = new RewardCard(mContext);
        return new RewardViewHolder(card);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RewardViewHolder)holder).card.refreshCard(rewards.get(position), 0);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later edits to the caller's list do
     * not show here. With clear set to true the contents are replaced; with false they are
     * appended, e.g. 3 shown plus 2 new gives 5 rows.
     */
    public void updateRewards(List<RewardNewsBean> rewards, boolean clear){
        if(clear){
            this.rewards.clear();
        }
        this.rewards.addAll(rewards);
        notifyDataSetChanged();
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {

        private RewardCard card;
        public RewardViewHolder(View itemView) {
            super(itemView);
            card = (RewardCard)itemView;
        }
    }
}
