/*
 * A LinearLayout that can be built from code or XML: each of the three standard view constructors
 * stores the context in mContext and then runs init, which gets a LayoutInflater from the context.
 */
package com.ixvoro.cash.wall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ReconnectHeadView extends LinearLayout{

    private Context mContext;

    public ReconnectHeadView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ReconnectHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public ReconnectHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
