/*
 * getItemOffsets reserves one drawable-sized gap after every child, and onDraw paints the drawable
 * into that gap. Both pick their axis from the orientation fixed at construction. A vertical list
 * gets full-width strips under each row; any other orientation gets full-height strips right of
 * each item.
 */
package com.ixvoro.cash.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable between the items of a linear list, below each row (vertical) or to
 * the right of each column (horizontal).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Loaded once in the constructor. Its intrinsic height, or width for the horizontal case, is
     * both the reserved gap and the drawn size.
     */
    private final Drawable mDivider;
    /**
     * Compared only with LinearLayoutManager.VERTICAL, so every other value is treated as
     * horizontal.
     */
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation, int drawableResId) {
        mDivider = ContextCompat.getDrawable(context, drawableResId);
        mOrientation = orientation;
    }

    /**
     * ItemDecoration.onDraw runs before the children are drawn, so the divider sits underneath the
     * items.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Only attached children are visited, and each one gets a divider, including the last item
        // in the list.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the divider with a moving row. For example, bottom 120,
            // bottomMargin 4 and translationY 0.4 give top 124; with an intrinsic height of 2,
            // bottom is 126.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, right edge 300, rightMargin 0 and translationX 1.6 give left 302; with
            // an intrinsic width of 2, right is 304.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap goes below or after every item, the last one included, to match what
        // drawVertical and drawHorizontal paint.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
