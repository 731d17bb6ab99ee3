/*
 * Measures a RecyclerView by measuring every adapter item up front. onMeasure takes each item's
 * view from the recycler. It measures the view against the RecyclerView's own spec in the cross
 * direction and without a limit along the list. It adds the sizes along the orientation, keeps the
 * largest across it, and returns the view to the recycler. chooseSize then fits the totals plus
 * padding to the incoming specs.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager that measures every item, so a RecyclerView inside a ScrollView wraps its
 * whole content instead of one screen.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * One Rect reused for every child's decoration insets, so measuring doesn't allocate per item.
     */
    private final Rect insets = new Rect();

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Auto-measure would skip onMeasure below.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            // Space the child can't use: RecyclerView padding, its margins and its decoration
            // insets. getChildMeasureSpec subtracts this from the available size.
            int hPad = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int vPad = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            // The scrolling direction is unbounded; the other follows the RecyclerView's spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(vertical ? widthSpec : unspecified, hPad, lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(vertical ? unspecified : heightSpec, vPad, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // A child's footprint counts margins and insets but not the RecyclerView's padding,
            // which is added once after the loop.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            if (vertical) {
                // Vertical example: three items 100px tall, each with a 1px bottom margin and no
                // padding, sum to 303.
                height += childHeight;
                width = Math.max(width, childWidth);
            } else {
                width += childWidth;
                height = Math.max(height, childHeight);
            }
            // Each measured view goes back to the recycler, so the later layout pass can reuse it.
            recycler.recycleView(child);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // chooseSize keeps an EXACTLY size, caps the total at an AT_MOST size, and for UNSPECIFIED
        // takes the larger of the total and the minimum.
        setMeasuredDimension(chooseSize(widthSpec, width, getMinimumWidth()),
                chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
