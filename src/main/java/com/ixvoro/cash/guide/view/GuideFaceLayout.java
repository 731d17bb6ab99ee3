/*
 * Builds a guide screen that has a loading animation, a start button and a link text, and passes
 * start-button clicks to a registered OnStartListener. Construction inflates gift_guide_layout,
 * finds the three child views and adds the layout as this view's only child. Callers then run the
 * animation with startLoading, stopLoading and hideLoading. showStartButton makes the button
 * visible and wires its touch and click handling, so a click only reaches the listener after that
 * call.
 */
package com.ixvoro.cash.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.cash.game.listener.ButtonTouchListener;
import com.ixvoro.cash.reward.view.DotsTextView;
import com.ixvoro.cash.util.StringUtils;
import com.earn.giftbox.R;

public class GuideFaceLayout extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout layout;
    private TextView linkView;
    private TextView btnStart;
    private DotsTextView loadingView;
    private Context mContext;


    public void setListener(OnStartListener listener) {
        this.listener = listener;
    }


    private OnStartListener listener;

    public GuideFaceLayout(Context context) {
        super(context);
        // Assigned before initView because initView passes mContext to StringUtils.setupLinkText.
        this.mContext = context;
        initView();
    }

    public GuideFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Inflated with no parent and then added below with MATCH_PARENT params, so the guide
            // layout fills this RelativeLayout.
            layout = (RelativeLayout) inflater.inflate(R.layout.gift_guide_layout, null, false);
            loadingView = layout.findViewById(R.id.guide_loading);
            btnStart = layout.findViewById(R.id.btn_start);
            linkView = layout.findViewById(R.id.tv_link);
            StringUtils.setupLinkText(mContext, linkView);
            addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startLoading() {
        // The isPlaying check means repeated calls do not call start again on an animation that is
        // already running.
        if (!loadingView.isPlaying()) {
            loadingView.start();
        }
    }

    public void stopLoading() {
        if (loadingView.isPlaying()) {
            loadingView.stop();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // This click listener is only attached in showStartButton, so this case runs only
            // after that call; a null listener makes the click do nothing.
            case R.id.btn_start:
                if (listener != null) {
                    listener.onStartClicked();
                }
                break;
        }
    }

    public void hideLink() {
        linkView.setVisibility(View.INVISIBLE);
    }

    public void hideLoading() {
        // Stops the animation before hiding it; INVISIBLE keeps the view's space in the layout.
        stopLoading();
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void showStartButton() {
        btnStart.setVisibility(View.VISIBLE);
        // ButtonTouchListener takes the touch events, while this class takes the click and
        // forwards it through onClick.
        btnStart.setOnTouchListener(new ButtonTouchListener());
        btnStart.setOnClickListener(this);
    }

    public interface OnStartListener {
        void onStartClicked();
    }

}
