/*
 * ScrollView whose single child can be pulled past the top or bottom edge and springs back when
 * the touch ends. onLayout records the child's resting bounds. While the scroll sits at an edge,
 * dispatchTouchEvent moves the child by half the drag distance, and on release it lays the child
 * back at those bounds. Every event is still passed to ScrollView, so ordinary scrolling
 * continues.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

    private View contentView;
    private Rect originalRect = new Rect();

    private boolean atTop = false, atBottom = false;
    private boolean isPulled = false;
    private float startY;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                atTop = isScrollAtTop();
                atBottom = isScrollAtBottom();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (atTop || atBottom) {
                    int offset = (int) (ev.getY() - startY);

                    // At the top only downward drags count, and at the bottom only upward ones;
                    // when both hold, as when the content fits inside the view, either direction
                    // counts.
                    boolean canMove = (atTop && offset > 0 || atBottom && offset < 0 || (atBottom && atTop));
                    if (canMove) {
                        // Halves the pull with int truncation: a drag of 80 px moves the child 40
                        // px, and -15 gives -7.
                        offset *= 0.5F;
                        contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                        isPulled = true;
                    }
                } else {
                    // While not at an edge, the start point keeps moving with the finger, so the
                    // pull is measured from where the edge was reached.
                    startY = ev.getY();
                    atTop = isScrollAtTop();
                    atBottom = isScrollAtBottom();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulled) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                    animation.setDuration(500);
                    contentView.startAnimation(animation);
                    // The child is put back at its resting bounds at once, while the 500 ms
                    // animation covers the move visually.
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

                    atTop = false;
                    atBottom = false;
                    isPulled = false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isScrollAtTop() {
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isScrollAtBottom() {
        // With a view 800 px high and content 2000 px, a scrollY of 1200 gives 2000 <= 2000, so
        // the bottom is reached.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
}
