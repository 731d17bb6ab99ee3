/*
 * Shows a list of WallTaskBean offers in a RecyclerView, using one inflated row layout for every
 * item. Callers fill or refresh the data through replaceOffers, which redraws the whole list.
 * onBindViewHolder then copies the offer's app name, description, icon and amount into the views
 * an OfferHolder looked up once when the row was created.
 */
package com.ixvoro.cash.reward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.util.ImageLoader;
import com.ixvoro.cash.wall.bean.WallTaskBean;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

public class InvalidOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter. replaceOffers copies elements into this list rather than keeping the
     * caller's list, so later changes to that list are not seen here.
     */
    private List<WallTaskBean> offers;

    public InvalidOfferAdapter(Context pContext) {
        mContext = pContext;
        offers = new ArrayList<>();
    }

    /**
     * With pClearPre false the new offers are appended after the current ones; with true they
     * replace them. Either way every row is rebound, since notifyDataSetChanged gives no item
     * ranges. A null list makes ArrayList.addAll throw.
     */
    public void replaceOffers(List<WallTaskBean> pWallOfferBeen, boolean pClearPre) {
        if (pClearPre) {
            offers.clear();
        }
        offers.addAll(pWallOfferBeen);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_item_task_normal, parent, false);
        return new OfferHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.offers.size() == 0) {
            return;
        }
        OfferHolder offerHolder = (OfferHolder) holder;

        WallTaskBean wallTaskBean = offers.get(position);

        offerHolder.titleView.setText(wallTaskBean.getApp().getName());
        offerHolder.descView.setText(wallTaskBean.getApp().getDescription());
        // ic_default is passed for both drawable arguments, so the same image is used while the
        // icon loads and if it cannot be loaded.
        ImageLoader.loadImage(mContext, offerHolder.iconView, wallTaskBean.getApp().getIcon(), R.drawable.ic_default, R.drawable.ic_default);
        offerHolder.amountView.setText(wallTaskBean.getOffer_amount() + wallTaskBean.getQuantity() + "");
        offerHolder.containerView.setBackgroundResource(R.drawable.bg_white_corner);

        // Rows are recycled, so the divider is reset to visible on every bind before being hidden
        // for the first row. Without the reset, a holder last bound at position 0 would keep its
        // divider hidden when reused further down.
        offerHolder.dividerView.setVisibility(View.VISIBLE);

        if (position == 0) {
            offerHolder.dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.offers.size();
    }

    /**
     * Looks up the row's child views once, at creation, so each later bind reuses them instead of
     * calling findViewById again.
     */
    class OfferHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private TextView amountView;
        private RelativeLayout containerView;
        private View dividerView;

        public OfferHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.jalnotia.R.id.icon);
            titleView = itemView.findViewById(com.jalnotia.R.id.title);
            descView = itemView.findViewById(R.id.desc);
            amountView = itemView.findViewById(R.id.amount);
            containerView = itemView.findViewById(R.id.container);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
