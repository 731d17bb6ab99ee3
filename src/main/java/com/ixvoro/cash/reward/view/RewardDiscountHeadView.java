package com.ixvoro.cash.reward.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixvoro.cash.util.ImageLoader;
import com.earn.giftbox.R;

/**
 * Header of the reward list: the discount event's banner, full width. A tap goes to the
 * IOnHeaderListener, which decides whether the discount screen can open.
 */
public class RewardDiscountHeadView extends ImageView implements View.OnClickListener {

    private IOnHeaderListener mListener;

    public RewardDiscountHeadView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(this);
    }

    public void setListener(IOnHeaderListener listener) {
        mListener = listener;
    }

    /**
     * An empty or failed banner shows the default card background instead.
     */
    public void setData(String bannerUrl) {
        ImageLoader.load(getContext(), this, bannerUrl, R.drawable.reward_card_default_bg,
                R.drawable.reward_card_default_bg);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onHeaderClick();
        }
    }

    public interface IOnHeaderListener {
        void onHeaderClick();
    }
}
