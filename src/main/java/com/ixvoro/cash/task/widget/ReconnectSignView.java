/*
 * Draws a horizontal row of check-in days, each shown as an icon with its coin amount beneath,
 * joined by a line. refreshData turns the given beans into SignDay entries, picks an icon type
 * from each status, stores the count in dayCount and requests a redraw. onDraw then spaces the
 * icons evenly across the screen width. Nothing is drawn until refreshData has received a
 * non-empty list.
 */
package com.ixvoro.cash.task.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.wall.bean.ReconnectSignBean;
import com.earn.giftbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义签到View
 */
public class ReconnectSignView extends View {

    /**
     * 连续签到的天数
     */
    private int dayCount = 0;
    /**
     * Decoded once in init; the size of successBitmap is used to place every icon, so the four
     * images are laid out as if they were equal in size.
     */
    private Bitmap successBitmap, failBitmap, bgBitmap, giftBitmap;
    /**
     * refreshData keeps this list the same length as dayCount, which onDraw relies on when
     * indexing.
     */
    private List<SignDay> signDays;
    private Paint linePaint, coinsPaint, iconPaint, dayPaint;

    public enum CircleType {
        SUCCESS,//签到成功
        DEFAULT,//未签到
        GIFT,//宝箱
        FAIL,//签到失败
    }

    /**
     * One day's entry for drawing: the day number, the coin amount shown as +coins, and the icon
     * type.
     */
    class SignDay {
        private int day;
        private int coins;
        private CircleType circleType;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public CircleType getCircleType() {
            return circleType;
        }

        public void setCircleType(CircleType circleType) {
            this.circleType = circleType;
        }

        @Override
        public String toString() {
            return "Reconnect{" + "day=" + day + ", mCoins=" + coins + ", mCircleType=" + circleType + '}';
        }
    }

    public ReconnectSignView(Context context) {
        this(context, null);
    }

    public ReconnectSignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReconnectSignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        signDays = new ArrayList<>();
        successBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_success);
        failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_fail);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_bg);
        giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_daily_gift);

        // 底部的线
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(ReconnectSignView.dp2px(getContext(), 2));
        linePaint.setColor(getResources().getColor(R.color.daily_line_color));

        coinsPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        coinsPaint.setTextSize(dp2px(getContext(), 13));
        coinsPaint.setStrokeWidth(dp2px(getContext(), 1.7F));
        coinsPaint.setTextAlign(Paint.Align.CENTER);
        coinsPaint.setColor(getResources().getColor(R.color.daily_success_text_color));
        coinsPaint.setStyle(Paint.Style.FILL);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        iconPaint.setTextAlign(Paint.Align.CENTER);

        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dp2px(getContext(), 20));
        dayPaint.setStrokeWidth(dp2px(getContext(), 2.6F));
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setColor(getResources().getColor(R.color.daily_days_color));
        dayPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dayCount >= 1) {
            int leftOffset = dp2px(getContext(), 42F);
            int topOffset = dp2px(getContext(), 21F);
            int lineOffsetTop = dp2px(getContext(), 10F);
            int imgHeight = successBitmap.getHeight();// 获取图片高
            int imgWidth = successBitmap.getWidth();// 获取图片宽
            int textOffsetTop = dp2px(getContext(), 4F);
            // 图片之间平均的宽
            float distance_width = (getScreenWidth() - leftOffset * 2 - dayCount * imgWidth) / dayCount;
            // The line runs from the centre of the first icon to the centre of the last,
            // lineOffsetTop above the icons' bottom edge.
            canvas.drawLine(leftOffset + imgWidth / 2, topOffset + imgHeight - lineOffsetTop, leftOffset + (imgWidth + distance_width) * (dayCount - 1) + imgWidth / 2, topOffset + imgHeight - lineOffsetTop, linePaint);
            for (int i = 0; i < dayCount; i++) {
                // 绘制图标
                if (signDays.get(i).getCircleType() == CircleType.GIFT) {
                    // Icon i starts at leftOffset + (imgWidth + gap) * i; with the numbers above,
                    // that is 126 + 118 * i.
                    canvas.drawBitmap(giftBitmap, leftOffset + (imgWidth + distance_width) * i, topOffset, iconPaint);
                } else if (signDays.get(i).getCircleType() == CircleType.DEFAULT) {
                    canvas.drawBitmap(bgBitmap, leftOffset + (imgWidth + distance_width) * i, topOffset, iconPaint);
                    // Only DEFAULT days show their day number, centred on the background image and
                    // nudged down by textOffsetTop.
                    canvas.drawText(String.valueOf(signDays.get(i).getDay()), leftOffset + (imgWidth + distance_width) * i + imgWidth / 2, topOffset + imgHeight / 2 + textOffsetTop, dayPaint);
                } else if (signDays.get(i).getCircleType() == CircleType.SUCCESS) {
                    canvas.drawBitmap(successBitmap, leftOffset + (imgWidth + distance_width) * i, topOffset, iconPaint);
                } else if (signDays.get(i).getCircleType() == CircleType.FAIL) {
                    canvas.drawBitmap(failBitmap, leftOffset + (imgWidth + distance_width) * i, topOffset, iconPaint);
                }
                // Coin text is drawn for every day, even one whose type was left unset, with its
                // baseline half an icon height below the icon.
                canvas.drawText("+" + signDays.get(i).getCoins(), leftOffset + (imgWidth + distance_width) * i + imgWidth / 2, topOffset + imgHeight + imgHeight / 2, coinsPaint);
            }
        }
    }

    public void refreshData(List<ReconnectSignBean> dailyBonusBeanList) {
        // An empty or null list returns without touching dayCount or signDays, so the previous row
        // stays on screen.
        if (dailyBonusBeanList == null || dailyBonusBeanList.size() == 0) {
            return;
        } else {
            if (signDays == null) {
                signDays = new ArrayList<>();
            }
            if (signDays.size() > 0) {
                signDays.clear();
            }

            dayCount = dailyBonusBeanList.size();
            for (int i = 0; i < dayCount; i++) {
                SignDay signDay = new SignDay();
                signDay.setDay(dailyBonusBeanList.get(i).getDay());
                signDay.setCoins(dailyBonusBeanList.get(i).getAmount());
                int status = dailyBonusBeanList.get(i).getStatus();

                // The last day shows SUCCESS when its status is 1 and a gift box for any other
                // status.
                if (i == dayCount - 1) {
                    if (status == 1) {
                        signDay.setCircleType(CircleType.SUCCESS);
                    } else {
                        signDay.setCircleType(CircleType.GIFT);
                    }
                } else {
                    // For the other days, 0 is FAIL, 1 is SUCCESS, and 2 or 3 is the plain
                    // numbered background; any other status leaves the type null, so no icon is
                    // drawn for that day.
                    if (status == 0) {
                        signDay.setCircleType(CircleType.FAIL);
                    } else if (status == 1) {
                        signDay.setCircleType(CircleType.SUCCESS);
                    } else if (status == 2) {
                        signDay.setCircleType(CircleType.DEFAULT);
                    } else if (status == 3) {
                        signDay.setCircleType(CircleType.DEFAULT);
                    }
                }
                signDays.add(signDay);
            }
            Logger.log("xha", signDays.toString());
            invalidate();
        }
    }

    /**
     * Spacing uses the full display width rather than this view's width.
     */
    private int getScreenWidth() {
        return this.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to px
     */
    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 13 dp at density 1.5 gives 19.5 + 0.5 = 20.0, which is cast
        // to 20.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
