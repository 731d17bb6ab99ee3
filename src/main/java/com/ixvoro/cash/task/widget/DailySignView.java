/*
 * Draws a row of day icons joined by a horizontal line, with a "+coins" label under each icon.
 * setSignList stores a copy of the coins and today's index, then asks for a new layout and a
 * redraw. onMeasure works out the height from the icon bitmap's size. onDraw spreads the icons
 * evenly across the measured width. Nothing is drawn until setSignList receives a non-empty list.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily check-in strip: one icon per day of the cycle with its coins below, drawn like
 * ReconnectSignView. Days up to the current index are checked in, the last day is the gift box.
 */
public class DailySignView extends View {

    private List<Integer> coinsList = new ArrayList<>();
    /**
     * -1 means no day is drawn as checked in until setSignList supplies an index.
     */
    private int currentIndex = -1;
    /**
     * Each bitmap is decoded once, in init. Measuring and placement use only successBitmap's size
     * for all three.
     */
    private Bitmap successBitmap, bgBitmap, giftBitmap;
    private Paint linePaint, coinsPaint, iconPaint, dayPaint;

    public DailySignView(Context context) {
        this(context, null);
    }

    public DailySignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        successBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_success);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_bg);
        giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_gift);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width as the line's thickness, whatever the style is.
        linePaint.setStrokeWidth(ReconnectSignView.dp2px(getContext(), 2));
        linePaint.setColor(getResources().getColor(R.color.daily_line_color));

        coinsPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        coinsPaint.setTextSize(ReconnectSignView.dp2px(getContext(), 13));
        coinsPaint.setTextAlign(Paint.Align.CENTER);
        coinsPaint.setColor(getResources().getColor(R.color.daily_success_text_color));

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayPaint.setTextSize(ReconnectSignView.dp2px(getContext(), 20));
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setColor(getResources().getColor(R.color.daily_days_color));
    }

    /**
     * @param coins        coins of each day of the cycle
     * @param currentIndex zero-based index of today's check-in
     */
    public void setSignList(List<Integer> coins, int currentIndex) {
        // A null or empty list is ignored, so the view keeps the previous coins and index.
        if (coins == null || coins.size() == 0) {
            return;
        }
        // The list is copied, so later changes to the caller's list do not reach onDraw.
        coinsList = new ArrayList<>(coins);
        this.currentIndex = currentIndex;
        requestLayout();
        invalidate();
    }

    private int topOffset() {
        return ReconnectSignView.dp2px(getContext(), 21F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Icon row, then the coin text half an icon below it, plus room for the text's descent.
        int imgHeight = successBitmap.getHeight();
        // The coin text baseline sits half an icon below the icon row. This matches onDraw, plus
        // the text's descent and an 8dp margin.
        int height = topOffset() + imgHeight + imgHeight / 2 + (int) coinsPaint.descent()
                + ReconnectSignView.dp2px(getContext(), 8F);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dayCount = coinsList.size();
        if (dayCount < 1) {
            return;
        }
        int leftOffset = ReconnectSignView.dp2px(getContext(), 42F);
        int topOffset = topOffset();
        int lineOffsetTop = ReconnectSignView.dp2px(getContext(), 10F);
        int textOffsetTop = ReconnectSignView.dp2px(getContext(), 4F);
        int imgHeight = successBitmap.getHeight();
        int imgWidth = successBitmap.getWidth();
        // Equal gaps between the icons across the view's width.
        float gap = (float) (getWidth() - leftOffset * 2 - dayCount * imgWidth) / dayCount;
        // The line is drawn 10dp above the bottom of the icons, so it passes behind them.
        float lineY = topOffset + imgHeight - lineOffsetTop;
        // The line runs from the first icon's centre to the last icon's centre. With a single day
        // it has zero length.
        canvas.drawLine(leftOffset + imgWidth / 2, lineY,
                leftOffset + (imgWidth + gap) * (dayCount - 1) + imgWidth / 2, lineY, linePaint);
        for (int i = 0; i < dayCount; i++) {
            float left = leftOffset + (imgWidth + gap) * i;
            float centerX = left + imgWidth / 2;
            // The checked test comes before the gift test, so a checked-in last day shows the
            // success icon instead of the gift.
            if (i <= currentIndex) {
                canvas.drawBitmap(successBitmap, left, topOffset, iconPaint);
            } else if (i == dayCount - 1) {
                canvas.drawBitmap(giftBitmap, left, topOffset, iconPaint);
            } else {
                // Days still to come show their day number on the background icon.
                canvas.drawBitmap(bgBitmap, left, topOffset, iconPaint);
                canvas.drawText(String.valueOf(i + 1), centerX, topOffset + imgHeight / 2 + textOffsetTop, dayPaint);
            }
            // The coins are drawn for every day, whatever icon state the day shows.
            canvas.drawText("+" + coinsList.get(i), centerX, topOffset + imgHeight + imgHeight / 2, coinsPaint);
        }
    }
}
