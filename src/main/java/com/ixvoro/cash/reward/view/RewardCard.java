package com.ixvoro.cash.reward.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.bean.RewardNewsBean;
import com.ixvoro.cash.util.ImageLoader;
import com.earn.giftbox.R;

/**
 * One gift card row in a ListView or RecyclerView: brand background, icon, name, price and coin
 * amount. Type 0 is the plain reward list; type 1 is the discount list, which also shows the
 * original amount struck through and how many discounted cards are left. startCheck shows a
 * dots indicator on the card until hideCheck or the next refreshCard.
 */
public class RewardCard extends RelativeLayout {
    private View mBody;
    private ImageView mIcon;
    private ImageView mTag;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mLeft;
    private TextView mAmount;
    private TextView mOriginal;
    private DotsTextView mCheck;

    public RewardCard(Context context) {
        super(context);
        initView();
    }

    public RewardCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Rows are created in code, so the card asks for the full list width itself.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_reward_card, this);
        mBody = findViewById(R.id.reward_card_body);
        mIcon = findViewById(R.id.reward_card_icon);
        mTag = findViewById(R.id.reward_card_tag);
        mTitle = findViewById(R.id.reward_card_title);
        mPrice = findViewById(R.id.reward_card_price);
        mLeft = findViewById(R.id.reward_card_left);
        mAmount = findViewById(R.id.reward_card_amount);
        mOriginal = findViewById(R.id.reward_card_original);
        mOriginal.setPaintFlags(mOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mCheck = findViewById(R.id.reward_card_check);
    }

    public void refreshCard(RewardNewsBean card, int type) {
        // A reused row must not keep the check indicator of the card it showed before.
        hideCheck();
        // Card types 1 to 4 choose a brand background, as on the history cards; any other value
        // falls back to the google_pay drawable.
        switch (card.getCard_type_id()) {
            case 1:
                mBody.setBackgroundResource(R.drawable.paypal);
                break;
            case 2:
                mBody.setBackgroundResource(R.drawable.google_pay);
                break;
            case 3:
                mBody.setBackgroundResource(R.drawable.amazon);
                break;
            case 4:
                mBody.setBackgroundResource(R.drawable.itunes);
                break;
            default:
                mBody.setBackgroundResource(R.drawable.google_pay);
        }
        ImageLoader.load(mIcon, card.getIcon(), 50, 50);
        if (!TextUtils.isEmpty(card.getTag_img())) {
            mTag.setVisibility(VISIBLE);
            ImageLoader.load(mTag, card.getTag_img(), 36, 18);
        } else {
            mTag.setVisibility(GONE);
        }
        mTitle.setText(card.getCard_type_name());
        mPrice.setText(card.getPrice());
        mAmount.setText(getContext().getString(R.string.reward_card_coins, card.getAmount()));
        if (type == 1) {
            mOriginal.setVisibility(VISIBLE);
            mOriginal.setText(getContext().getString(R.string.reward_card_coins, card.getOriginal_amount()));
            mLeft.setVisibility(VISIBLE);
            mLeft.setText(getContext().getString(R.string.giftcard_left,
                    card.getRemain_discount_count(), card.getDiscount_count()));
        } else {
            mOriginal.setVisibility(GONE);
            mLeft.setVisibility(GONE);
        }
    }

    public void startCheck() {
        mCheck.setVisibility(VISIBLE);
        if (!mCheck.isPlaying()) {
            mCheck.start();
        }
    }

    public void hideCheck() {
        if (mCheck.isPlaying()) {
            mCheck.stop();
        }
        mCheck.setVisibility(GONE);
    }
}
