/*
 * Shows reward history in a RecyclerView. Each row is a HistoryRewardCard built in code with the
 * activity, and binding hands that row's HistoryRewardBean to the card's bind method. The list
 * starts empty. setData replaces it and refreshes the list. clear empties the list and nulls it,
 * so the item count becomes 0.
 */
package com.ixvoro.cash.history.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.cash.bean.HistoryRewardBean;
import com.ixvoro.cash.history.widget.HistoryRewardCard;

import java.util.ArrayList;
import java.util.List;

public class HistoryRewardsAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<HistoryRewardBean> data;

    public HistoryRewardsAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();

    }


    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is created directly rather than inflated, so parent and viewType are not used.
        HistoryRewardCard card = new HistoryRewardCard(activity);
        return new RewardViewHolder(card);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReward((RewardViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public void setData(List<HistoryRewardBean> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    public void clear() {
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {
        private HistoryRewardCard card;

        public RewardViewHolder(View view) {
            super(view);
            // The cast holds because onCreateViewHolder always passes a HistoryRewardCard.
            card = (HistoryRewardCard) view;
        }
    }

    public void bindReward(final RewardViewHolder holder, int position) {
        HistoryRewardBean item = data.get(position);
        // Null entries are skipped, and the card is not bound for them.
        if (item == null) {
            return;
        }
        holder.card.bind(item);
    }

}
