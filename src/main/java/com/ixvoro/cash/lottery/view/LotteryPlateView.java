/*
 * Draws the wheel image turned by currentAngle about its center, and spins it with a Handler that
 * handles message 0 every frameDelay ms. After start() the wheel speeds up at the set
 * acceleration; above speed 1.2 it holds speed until setRequestSuccess(true) and then decelerates,
 * while stop() decelerates at once toward item 0. Once speed is 0.1 or less it creeps until
 * currentAngle enters the target window from setTarget, and message 1 then ends the spin and calls
 * the RotationListener. setTarget does nothing while the item count is 0.
 */
package com.ixvoro.cash.lottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * description: 抽奖转盘
 */
public class LotteryPlateView extends AppCompatImageView {
    private float currentAngle;// 当前转过的角度
    private boolean started;// 是否点击了抽奖
    private boolean stopping;// 是否在停止中
    private Drawable mDrawable;
    private int mWidth, mHeight;
    private double anglePerItem;// 每个item占的角度
    private int mItemCount;//item的个数
    private int targetIndex;// 要停下来的item位置(下标)
    private double targetStart, targetEnd;// 目标item的起始与结束角度
    private double sectorStart, sectorEnd;// 命中目标的范围
    private double acceleration; // 加速度
    private double speed = 0;// 初速度是0
    private boolean spinning;// 是否在转动中
    private float centerX, centerY;// 要旋转的中心点
    /**
     * Also the time step in the motion formulas, so speed is in degrees per millisecond.
     */
    int frameDelay = 20;// 每帧动画之间的延迟(ms)
    private RotationListener rotationListener;
    private boolean requestSucceeded;

    public LotteryPlateView(Context context) {
        this(context, null);
    }

    public LotteryPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryPlateView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 转过指定角度,并重新确定范围在0-360
     */
    private void rotateBy(double degrees) {
        // Only values above 360 wrap, e.g. 350 plus 20 gives 10; exactly 360 is kept.
        currentAngle += degrees;
        if (currentAngle > 360) {
            currentAngle %= 360;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initDrawable();
        if (mWidth != 0 && mHeight != 0) {
            // 绕中心点旋转画布后绘制
            int sc = canvas.getSaveCount();
            canvas.translate(centerX, centerY);
            canvas.rotate(currentAngle);
            canvas.translate(-centerX, -centerY);
            mDrawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * 顺时针旋转
     */
    public void start() {
        started = true;
        spinning = true;
        // A speed of 0.5 turns the wheel 10 degrees a frame; at acceleration 0.0004, speed rises
        // 0.008 a frame and passes 1.2 after about 88 frames.
        speed = 0.5;
        stopping = false;
        requestSucceeded = false;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 减速并停在第一个item
     */
    public void stop() {
        started = false;
        stopping = true;
        // Aims at item 0 using the current item count; the listener later receives false because
        // started was cleared.
        setTarget(0);
        acceleration = -0.0004;//初始加速度
        // Drops a frame already pending, so only one frame chain runs.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 主要取得图片的宽高与中点
     */
    private void initDrawable() {
        if (mWidth == 0 || mHeight == 0) {
            if (getDrawable() == null) {
                mDrawable = getBackground();
            } else {
                mDrawable = getDrawable();
            }
            Rect rect = mDrawable.getBounds();
            mWidth = rect.right - rect.left;
            mHeight = rect.bottom - rect.top;
            centerX = mWidth / 2;
            centerY = mHeight / 2;
        }
    }

    /**
     * 初始化奖品个数
     */
    public void setItemCount(int mItemCount) {
        // Must be nonzero, or the angle per item is infinite.
        this.mItemCount = mItemCount;
        // e.g. 8 items give 45 degrees, 7 give 51.43.
        anglePerItem = 360.0 / mItemCount;
    }

    /**
     * 设置目标index用于计算目标的范围角度
     */
    public void setTarget(int target) {
        if (mItemCount == 0) {
            return;
        }
        // Normalizes any index, including the negated ones the activity passes: with 8 items, -3
        // becomes 5.
        target %= mItemCount;
        if (target < 0) {
            target += mItemCount;
        }
        // Each item is centred on index times anglePerItem; with 8 items, index 5 spans 202.5 to
        // 247.5 degrees and index 0 spans 337.5 to 22.5, wrapping through zero.
        targetStart = (360 - anglePerItem / 2 + target * anglePerItem) % 360;
        targetEnd = (anglePerItem / 2 + target * anglePerItem) % 360;
        targetIndex = target;
        updateSectorBounds();
    }

    /**
     * 更新扇形范围
     */
    private void updateSectorBounds() {
        double margin = 0;
        if (targetIndex == 0) {
            // Both branches trim 30% of the item angle from each side, leaving the middle 40%: 216
            // to 234 degrees for index 5 of 8, or 351 through 0 to 9 for index 0.
            margin = anglePerItem * 0.3;//两侧各留出扇形角度的0.3倍
        } else {
            margin = anglePerItem * 0.3;
        }
        sectorStart = targetStart + margin;
        sectorEnd = targetEnd - margin;
    }

    /**
     * 判断是否落在指定的扇形内
     */
    private boolean isInTargetSector() {
        boolean result = false;
        // 注意最后一个扇形最后扇形中间点时的临界状态
        if (targetIndex == 0) {
            result = (currentAngle > sectorStart && currentAngle < 360)
                    || (currentAngle >= 0 && currentAngle < sectorEnd);
        } else {
            // For any nonzero index the window does not wrap, since its start and end both lie
            // between 0 and 360.
            result = (currentAngle > sectorStart && currentAngle < sectorEnd);
        }
        return result;
    }

    /**
     * 控制旋转
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!stopping) {// 正常转动中...
                        // At top speed, the wheel decelerates only once the draw reply has set a
                        // target; otherwise acceleration is zeroed so speed holds.
                        if (speed > 1.2) {
                            if (requestSucceeded) {
                                acceleration = -0.0004;
                                stopping = true;
                            } else {
                                acceleration = 0;
                            }
                        }
                        speed = speed + acceleration * frameDelay;
                        // The next frame is queued first; the chain ends only when the wheel lands
                        // in the target window and message 1 is sent.
                        mHandler.sendEmptyMessageDelayed(0, frameDelay);
                        rotateBy(speed * frameDelay + acceleration * frameDelay
                                * frameDelay / 2);
                    } else {
                        // At -0.0004, speed drops 0.008 a frame, so going from 1.2 to 0.1 takes
                        // about 138 frames.
                        if (speed > 0.1) {
                            speed = speed + acceleration * frameDelay;
                            mHandler.sendEmptyMessageDelayed(0, frameDelay);
                            rotateBy(speed * frameDelay + acceleration * frameDelay
                                    * frameDelay / 2);
                        } else {
                            if (isInTargetSector()) {// 落在指定区间
                                mHandler.sendEmptyMessage(1);
                            } else {// 继续转动,直到落在指定区间
                                // Keeps creeping at the final speed, which after the -0.0004
                                // deceleration ends between 0.092 and 0.1, so each step turns
                                // roughly 1.8 to 1.9 degrees until the window is reached.
                                mHandler.sendEmptyMessageDelayed(0, frameDelay);
                                rotateBy(speed * frameDelay + acceleration * frameDelay
                                        * frameDelay / 2);
                            }
                        }
                    }
                    invalidate();
                    break;
                case 1:
                    spinning = false;
                    speed = 0;
                    mHandler.removeMessages(0);
                    // started is true after start() and false after stop(), telling the listener
                    // whether the spin followed a successful draw.
                    if(rotationListener != null)
                        rotationListener.onSpinStopped(started);
                    break;
            }
            return true;
        }
    });

    public void setOnRotatingListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    /**
     * 判断是否是转动状态
     */
    public boolean isSpinning() {
        return spinning;
    }

    /**
     * 设置加速度
     */
    public void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }

    /**
     * 设置是否请求成功
     */
    public void setRequestSuccess(boolean isSuccess){
        // Must follow setTarget; the next frame above speed 1.2 then begins deceleration toward
        // that target.
        this.requestSucceeded = isSuccess;
    }

    public interface RotationListener {

        /**
         * 当转盘静止时
         *
         * @param hasPrize (true:正常抽奖后停止 ;false:调用stop()后停止)
         */
        void onSpinStopped(boolean hasPrize);
    }
}
