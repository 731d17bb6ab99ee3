/*
 * Supplies RewardNewsBean cards to an AdapterView as RewardCard views. getView checks the
 * position. buildCardView then either reuses a recycled RewardCard found through its CardHolder
 * tag or creates a new one, and refreshes it with the card and the type last given to setType.
 */
package com.ixvoro.cash.reward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.reward.view.RewardCard;

import java.util.List;

public class RewardCardAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The caller's list is kept as is, not copied, so changes made to it elsewhere show up in the
     * views built afterwards.
     */
    private List<RewardNewsBean> cards;

    private int mType;

    public RewardCardAdapter(Context pContext, List<RewardNewsBean> pRewardNewsBean) {
        mContext = pContext;
        cards = pRewardNewsBean;
    }

    /**
     * The type is only stored here. It reaches cards as they are next built, and nothing here
     * requests a redraw.
     */
    public void setType(int pType) {
        mType = pType;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    /**
     * Returns null for a null list or for any index outside 0 to size minus one; for example,
     * index 3 on a list of three cards.
     */
    public RewardNewsBean getCard(int position) {
        if(cards != null) {
            if (position >= 0 && position < cards.size()) {
                return cards.get(position);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(cards != null) {
            // Out-of-range positions hand back the recycled view unchanged, and that view may be
            // null.
            if (position < 0 || position >= cards.size()) {
                view = convertView;
            } else {
                view = buildCardView(position, convertView, parent);
            }
        } else {
            view = convertView;
        }

        return view;
    }

    private View buildCardView(int pPos, View pConvertView, ViewGroup pParent) {
        CardHolder holder;
        // A recycled view is reused only when its tag is a CardHolder, which marks it as a
        // RewardCard built by this adapter. Any other view is replaced by a new card.
        if (pConvertView != null && pConvertView.getTag() != null && pConvertView.getTag() instanceof CardHolder) {
            holder = (CardHolder) pConvertView.getTag();
        } else {
            pConvertView = new RewardCard(mContext);
            holder = new CardHolder();
            holder.card = (RewardCard) pConvertView;
            pConvertView.setTag(holder);
        }

        holder.card.refreshCard(cards.get(pPos), mType);

        return pConvertView;
    }

    class CardHolder {
        public RewardCard card;
    }
}
