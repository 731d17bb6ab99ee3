/*
 * Draws a looping store-logo animation as a state machine driven by mCurState. Each
 * ValueAnimator's end listener sets the next state and starts the next animator, and onDraw picks
 * the draw method for the current state. The phases run in this order: 1, a blank 400 ms pause; 2,
 * the icon grows from 1.15 to 1.4 at the centre (300 ms); 3, it shrinks to 1.0 while sliding left
 * (600 ms); 4, it finishes its shift while the character fades in beside it (800 ms); 0, both are
 * held still for 2 s; 5, both fade out (400 ms). The cycle then returns to 1 and restarts itself.
 */
package com.ixvoro.cash.wall.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ixvoro.cash.util.DensityUtils;

public class GooglePlayAnimView extends View {
    ValueAnimator entryAnimator;
    ValueAnimator scaleAnimator;
    ValueAnimator slideAnimator;
    ValueAnimator moveAnimator;
    ValueAnimator fadeOutAnimator;

    /**
     * The current phase: 1 entry, 2 scale, 3 slide, 4 move, 5 fade-out. Any other value, including
     * 0, draws the idle layout.
     */
    int mCurState;

    Drawable icon;

    Drawable character;
    private int characterWidth;
    private int characterHeight;


    private Bitmap iconBitmap;
    private Drawable iconMask;

    private Paint iconPaint;
    private Paint tintPaint;
    private int iconWidth;
    private int iconHeight;

    public GooglePlayAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GooglePlayAnimView(Context context) {
        super(context);
        init();
    }


    private void init() {
        float scaleFactor = 1f;

        // The factor is density * 2 - 2, with a floor of 1. Density 3 gives 4, density 2 gives 2
        // and density 1.5 gives 1.
        scaleFactor = DensityUtils.density * 2 - 2;
        if (scaleFactor < 1f) {
            scaleFactor = 1f;
        }

        icon = EncodedImage.GOOGLE_PLAY_ICON.decodeImage();
        // Images are drawn at 1.3 times the factor over their intrinsic size; for example, a 40 px
        // icon at density 3 becomes 40 * 1.3 * 4 = 208 px. Bounds are set once, and the draw
        // methods translate and scale the canvas instead of changing them.
        iconWidth = (int) (icon.getIntrinsicWidth() * 1.3f * scaleFactor);
        iconHeight = (int) (icon.getIntrinsicHeight() * 1.3f * scaleFactor);
        icon.setBounds(0, 0, iconWidth, iconHeight);

        character = EncodedImage.GOOGLE_PLAY_CHARACTER.decodeImage();
        characterWidth = (int) (character.getIntrinsicWidth() * 1.3f * scaleFactor);
        characterHeight = (int) (character.getIntrinsicHeight() * 1.3f * scaleFactor);
        character.setBounds(0, 0, characterWidth, characterHeight);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        iconBitmap = BitmapUtils.drawableToBitmap(icon);

        initPaints(scaleFactor);
        initScaleAnimator();
        initSlideAnimator();
        initMoveAnimator();
        initFadeOutAnimator();

        // Starts in state 1 to match entryAnimator, which initPaints has already started.
        mCurState = 1;
    }

    private void initPaints(float scaleFactor) {
        // The entry animator is a 400 ms blank pause; when it ends, the state moves to 2 and the
        // scale phase starts. It is started before its listener is added, which still works
        // because the end callback only arrives on a later frame.
        entryAnimator = ValueAnimator.ofFloat(0f, 1f);
        entryAnimator.setDuration(400);
        entryAnimator.start();
        entryAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurState = 2;
                scaleAnimator.start();
            }
        });
        tintPaint = new Paint();
        tintPaint.setColor(Color.CYAN);
        tintPaint.setAntiAlias(true);
        tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        iconMask = EncodedImage.GOOGLE_PLAY_ICON_MASK.decodeImage();
        iconMask.setBounds(0, 0, (int) (iconMask.getIntrinsicWidth() * scaleFactor), (int) (iconMask.getIntrinsicHeight() * scaleFactor));
    }

    private void initScaleAnimator() {
        // The scale ends at 1.4, the same value drawSlideIn starts from, so the hand-off between
        // phases has no jump.
        scaleAnimator = ValueAnimator.ofFloat(1.15f, 1.4f);
        scaleAnimator.setDuration(300);
        scaleAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurState = 3;
                slideAnimator.start();
            }
        });
    }

    private void initSlideAnimator() {
        slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.setDuration(600);
        slideAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurState = 4;
                moveAnimator.start();
            }
        });
    }

    private void initMoveAnimator() {
        moveAnimator = ValueAnimator.ofFloat(0f, 1f);
        moveAnimator.setDuration(800);
        moveAnimator.setInterpolator(new DecelerateInterpolator());
        moveAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurState = 0;
                // State 0 holds the finished layout, drawn by drawIdle, for 2000 ms before the
                // fade-out starts.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCurState = 5;
                        fadeOutAnimator.start();
                    }
                }, 2000);
            }
        });
    }

    private void initFadeOutAnimator() {
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setDuration(400);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurState = 1;

                // drawMove and drawFadeOut change the drawables' alpha. Restoring full opacity
                // here keeps both images visible in the next cycle.
                icon.setAlpha(255);
                character.setAlpha(255);

                entryAnimator.start();
            }
        });
    }

    /**
     * A no-op adapter, so each phase only needs to override onAnimationEnd.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mCurState) {
            case 1:
                break;
            case 2:
                drawScaleIn(canvas);
                break;
            case 3:
                drawSlideIn(canvas);
                break;
            case 4:
                drawMove(canvas);
                break;
            case 5:
                drawFadeOut(canvas);
                break;
            default:
                drawIdle(canvas);
                break;
        }
        // Requesting a new frame after every draw keeps the view repainting continuously. The
        // animators have no update listeners, so this is the only way their changing values reach
        // the screen.
        invalidate();
    }

    /**
     * Centring uses (view size - size * scale) / 2 before scaling. For example, a 200 px icon in a
     * 1000 px view at scale 1.4 is placed at x = (1000 - 280) / 2 = 360.
     */
    private void drawScaleIn(Canvas canvas) {
        float scale = (float) scaleAnimator.getAnimatedValue();
        // Draws nothing unless the scale animator is running.
        if (!scaleAnimator.isRunning()) {
            return;
        }

        canvas.save();

        float occupySize = iconWidth;
        float occupyH = iconHeight;

        float posX = (getMeasuredWidth() - occupySize * scale) / 2;
        float posY = (getMeasuredHeight() - occupyH * scale) / 2;

        canvas.translate(posX, posY);

        canvas.scale(scale, scale);

        icon.draw(canvas);

        canvas.restore();
    }

    private void drawSlideIn(Canvas canvas) {
        if (!slideAnimator.isRunning()) {
            return;
        }

        float scale;

        int padding = 27;
        float progress = slideAnimator.getAnimatedFraction();
        // The scale falls from 1.4 at progress 0 to 1.0 at progress 1, picking up where the scale
        // phase left off.
        scale = 1.0f + 0.39999998f * (1.0f - progress);

        // This is the shift from the centre to the icon's place in the final row: half the row
        // width minus half the icon width, capped at iconHeight. For example, iconWidth 100 and
        // characterWidth 200 give 327 / 2 - 50 = 113, which an iconHeight of 100 caps to 100.
        int slideDistance = (iconWidth + characterWidth + padding) / 2 - iconWidth / 2;
        if (this.iconHeight <= slideDistance) {
            slideDistance = this.iconHeight;
        }

        float occupySize = iconWidth;
        float occupyH = iconHeight;

        float posX = (getMeasuredWidth() - occupySize * scale) / 2;
        float posY = (getMeasuredHeight() - occupyH * scale) / 2;

        // The leftward shift follows the animated fraction, which is eased by ValueAnimator's
        // default interpolator.
        posX -= slideDistance * progress;

        canvas.save();
        canvas.translate(posX, posY);

        canvas.scale(scale, scale);

        icon.draw(canvas);

        canvas.restore();
    }

    private void drawMove(Canvas canvas) {
        if (!moveAnimator.isRunning()) {
            return;
        }
        float progress = moveAnimator.getAnimatedFraction();

        int padding = 27;
        // Recomputes the same capped shift as drawSlideIn, so this phase starts exactly where the
        // slide ended, now drawn at scale 1.
        int fullDistance = (iconWidth + characterWidth + padding) / 2 - iconWidth / 2;
        int slideDistance = fullDistance;
        if (this.iconHeight <= slideDistance) {
            slideDistance = this.iconHeight;
        }
        // remaining shift after the slide-in phase, covered while the character fades in
        int leftOffset = fullDistance - slideDistance;
        // Ends at the centre minus fullDistance, which matches drawIdle's left edge up to integer
        // rounding. In the example from drawSlideIn, the remaining 13 px are covered during this
        // phase.
        float posX = (getMeasuredWidth() - iconWidth) / 2 - slideDistance;
        posX -= leftOffset * progress;

        canvas.save();
        float imgPosY = (getMeasuredHeight() - this.iconHeight) / 2;
        canvas.translate(posX, imgPosY);
        icon.draw(canvas);
        canvas.restore();

        canvas.save();
        // The character sits 27 px (a fixed, unscaled gap) to the right of the icon and is centred
        // vertically on its own height.
        float characterX = posX + iconWidth + padding;
        float characterY = (getMeasuredHeight() - this.characterHeight) / 2;
        canvas.translate(characterX, characterY);
        // The character's alpha rises from 0 to 255, following the decelerating progress.
        character.setAlpha((int) (255 * progress));
        character.draw(canvas);
        canvas.restore();
    }


    private void drawFadeOut(Canvas canvas) {
        if (!fadeOutAnimator.isRunning()) {
            return;
        }

        int padding = 27;
        int combinedWidth = iconWidth + characterWidth + padding;

        // Uses the same layout as drawIdle, with the row of icon, gap and character centred as a
        // whole. For example, a 1000 px view with a 200 px icon and a 300 px character gives a 527
        // px row and posX = 473 / 2 = 236.
        float posX = (getMeasuredWidth() - combinedWidth) / 2;
        float posY = (getMeasuredHeight() - iconHeight) / 2;

        // The animated value falls from 1 to 0 with acceleration and is applied to both drawables
        // as an alpha from 255 down to 0.
        float alpha = (float) fadeOutAnimator.getAnimatedValue();
        canvas.save();
        canvas.translate(posX, posY);
        icon.setAlpha((int) (alpha * 255));
        icon.draw(canvas);
        canvas.restore();

        canvas.save();
        float characterX = posX + iconWidth + padding;
        float characterY = (getMeasuredHeight() - this.characterHeight) / 2;
        canvas.translate(characterX, characterY);
        character.setAlpha((int) (alpha * 255));
        character.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the static final layout; onDraw uses it for state 0.
     */
    private void drawIdle(Canvas canvas) {
        int padding = 27;
        int combinedWidth = iconWidth + characterWidth + padding;

        float posX = (getMeasuredWidth() - combinedWidth) / 2;
        float posY = (getMeasuredHeight() - iconHeight) / 2;

        canvas.save();
        canvas.translate(posX, posY);
        icon.draw(canvas);
        canvas.restore();

        canvas.save();
        float characterX = posX + iconWidth + padding;
        float characterY = (getMeasuredHeight() - this.characterHeight) / 2;
        canvas.translate(characterX, characterY);
        character.draw(canvas);
        canvas.restore();
    }

    public static class BitmapUtils {
        /**
         * Reads the intrinsic size first, so the drawable must be non-null here, even though
         * drawableToBitmapSized checks for null.
         */
        public static Bitmap drawableToBitmap(Drawable drawable) {
            return drawableToBitmapSized(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        public static Bitmap drawableToBitmapSized(Drawable drawable, int width, int height) {
            Bitmap bitmap = null;
            if (drawable != null) {
                // Returns the drawable's own backing bitmap and ignores width and height.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    return bitmapDrawable.getBitmap();
                }

                Canvas canvas = new Canvas();
                // Non-positive sizes, such as the -1 intrinsic size of drawables that have none,
                // give null. When a bitmap is drawn, the drawable's bounds are left at 0, 0,
                // width, height.
                if (width > 0 && height > 0) {

                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                }
            }
            return bitmap;
        }
    }

}
