/*
 * Plays a frame animation on an image view from either resource ids or bitmaps. It posts a
 * Runnable to the view's own message queue for each frame. start saves the current drawable; the
 * runnable then advances the index, sets the frame and reposts itself every 70 ms, pausing 1.5 s
 * after each full pass. When repeatCount passes are done, or on stop, the index and pass count go
 * back to zero and the saved drawable is restored.
 */
package com.ixvoro.cash.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FrameImageView extends AppCompatImageView {
    private Drawable originalDrawable;//原来的图片
    private int[] resourceFrames;
    private Bitmap[] bitmapFrames;
    /**
     * Once bitmap frames are set this stays true, so the bitmap array is used from then on even if
     * resource frames are set later.
     */
    private boolean useBitmapFrames;
    private int frameIndex;// 当前设置图片的index
    private int loopCount;

    private long frameDuration = 70L;

    private long loopDelay = 1500L;

    private int repeatCount = -1; //默认一直循环

    private Runnable frameRunner = new Runnable() {
        protected boolean loopFinished;

        private void advanceFrame() {
            int length;
            if(useBitmapFrames) {
                length = bitmapFrames.length;
            } else {
                length = resourceFrames.length;
            }
            if(0 != length) {
                // Trace with three frames from a reset: the first two runs show frames 1 and 2.
                // The third run wraps the index to 0 and counts a pass, and the next run only
                // waits 1.5 s. The run after that clears the flag and shows frame 0 without
                // advancing.
                if(!loopFinished) {
                    ++frameIndex;
                    // 当播放完一组后，loopCount+1
                    if(frameIndex >= length) {
                        loopFinished = true;
                        ++loopCount;
                        frameIndex %= length;
                    }
                } else {
                    loopFinished = false;
                }
            } else {
                // An empty frame array sets the index to -1, so run shows nothing and stops
                // posting.
                frameIndex = -1;
            }

        }

        public void run() {
            advanceFrame();
            if(loopFinished) {
                postDelayed(this, loopDelay);
            } else if(frameIndex != -1) {
                if(useBitmapFrames) {
                    setImageBitmap(bitmapFrames[frameIndex]);
                } else {
                    setImageResource(resourceFrames[frameIndex]);
                }


                // After repeatCount full passes the original image comes back.
                if (repeatCount != -1) {
                    if (loopCount >= repeatCount) {
                        rewind();
                    } else {
                        postDelayed(this, frameDuration);
                    }
                } else {
                    postDelayed(this, frameDuration);
                }
            }
        }
    };

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationFrames(int[] frames) {
        this.resourceFrames = frames;
    }

    public void setAnimationFrames(Bitmap[] frames) {
        this.bitmapFrames = frames;
        this.useBitmapFrames = true;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    private void reset() {
        this.frameIndex = 0;
        this.loopCount = 0;
        if(this.originalDrawable != null) {
            setImageDrawable(this.originalDrawable);
        }

    }

    public void start() {
        stop();
        captureDrawable();
        post(this.frameRunner);
    }

    public void stop() {
        removeCallbacks(this.frameRunner);
        reset();
    }

    private void captureDrawable() {
        this.originalDrawable = getDrawable();
    }

    private void rewind() {
        reset();
    }
}
