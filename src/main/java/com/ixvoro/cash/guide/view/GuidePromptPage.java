/*
 * Inflates guide_prompt_page into itself and keeps the page_bg image so callers can set it from a
 * resource id or a BitmapDrawable.
 */
package com.ixvoro.cash.guide.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.earn.giftbox.R;

/**
 * View that simply displays an image.
 */
public class GuidePromptPage extends LinearLayout {


    private ImageView pageImage;
    private int mId;

    public GuidePromptPage(Context context) {
        super(context);
        init(context);
    }

    public GuidePromptPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout, so
        // findViewById below searches this view's own children.
        View view = inflater.inflate(R.layout.guide_prompt_page, this);
        pageImage = view.findViewById(R.id.page_bg);
    }


    /**
     * Stores the value in mId without calling super, so the View id returned by getId is not
     * changed by this call.
     */
    @Override
    public void setId(int id) {
        this.mId = id;
    }

    public void setPageBg(int id) {
        // Both setters do nothing if page_bg was not found during init.
        if (pageImage != null) {
            pageImage.setImageResource(id);
        }
    }

    public void setPageBg(BitmapDrawable bit) {
        if (pageImage != null) {
            pageImage.setImageDrawable(bit);
        }
    }

}
