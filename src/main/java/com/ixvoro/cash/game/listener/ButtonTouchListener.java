package com.ixvoro.cash.game.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for image and text buttons: the view dims while pressed. It never consumes the
 * event, so the view's click listener still runs.
 */
public class ButtonTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
