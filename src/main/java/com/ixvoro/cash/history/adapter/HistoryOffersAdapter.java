/*
 * Shows history offers in a RecyclerView. Each row is inflated from item_history_offers. bindOffer
 * fills the row's icon, task name, formatted date and signed amount from a HistoryOfferBean and
 * its TaskBaseBean. setData keeps the caller's list by reference and refreshes the whole list.
 * clear empties that list and drops it, so getItemCount then returns 0.
 */
package com.ixvoro.cash.history.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.cash.bean.HistoryOfferBean;
import com.ixvoro.cash.bean.TaskBaseBean;
import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.util.StringUtils;
import com.ixvoro.cash.util.TimeFormatter;
import com.earn.giftbox.R;

import java.util.List;

public class HistoryOffersAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Null until setData is called and again after clear; getItemCount counts null as zero items.
     */
    private List<HistoryOfferBean> data;

    public HistoryOffersAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_offers, parent, false);
        return new OfferViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only OfferViewHolder instances.
        bindOffer((OfferViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<HistoryOfferBean> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    public void clear() {
        if (data != null) {
            // This empties the same list object that was passed to setData, not a copy, and does
            // not call notifyDataSetChanged.
            data.clear();
            data = null;
        }
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        public TextView mTitle;
        private TextView mPrice;
        private View divider;
        public ImageView mIcon;

        public OfferViewHolder(View view) {
            super(view);
            // The icon, title and time ids come from com.jalnotia.R, while price and divider use
            // the app's own R.
            mIcon = view.findViewById(com.jalnotia.R.id.icon);
            mTitle = view.findViewById(com.jalnotia.R.id.title);
            timeView = view.findViewById(com.jalnotia.R.id.time);
            mPrice = view.findViewById(R.id.price);
            divider = view.findViewById(R.id.divider);
        }
    }

    public void bindOffer(final OfferViewHolder holder, int position) {
        HistoryOfferBean offerItem = data.get(position);
        // Rows whose item or task is null return before any child view is set.
        if (offerItem == null) {
            return;
        }
        final TaskBaseBean task = offerItem.getTask();
        if (task == null) {
            return;
        }
        // The icon is requested at 50 by 50.
        ImageLoader.loadImage(holder.mIcon, task.getTask_icon(), 50, 50);
        holder.mTitle.setText(task.getTask_name());

        if (StringUtils.isEmpty(offerItem.getDate())) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(TimeFormatter.getString(offerItem.getDate()));
            holder.timeView.setVisibility(View.VISIBLE);
        }
        // Positive amounts get an explicit plus sign: 5 shows "+5", 0 shows "0" and -3 shows "-3".
        if (offerItem.getAmount() > 0) {
            holder.mPrice.setText("+" + offerItem.getAmount());
        } else {
            holder.mPrice.setText(offerItem.getAmount() + "");
        }

        // Only rows after the first set their divider visible; this method never hides it.
        if (position != 0) {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

}
