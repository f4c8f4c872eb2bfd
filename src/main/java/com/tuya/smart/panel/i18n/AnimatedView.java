/*
 * Provides a base custom View whose drawing is driven by a linear ValueAnimator. A play method
 * stops any current run, builds a fresh animator over 0 to 1, calls prepareAnimation, then starts
 * it. Each tick goes to onAnimationValueUpdate and each repeat goes to onAnimationRepeated;
 * getRepeatCount and getRepeatMode supply the repeat settings, which are read when the animator is
 * built. The single animator field is the shared state: every play replaces it and stopAnimation
 * reuses it. Helpers convert dp to pixels and measure text with a Paint.
 */
package com.tuya.smart.panel.i18n;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class AnimatedView extends View {
    /**
     * Null until the first play call; after stopAnimation it still refers to the ended animator
     * rather than becoming null.
     */
    public ValueAnimator animator;

    public abstract void onAnimationValueUpdate(ValueAnimator valueAnimator);

    public abstract void prepareAnimation();

    public abstract void setupPaint();

    public abstract int getAnimationState();

    public abstract void onAnimationRepeated(Animator animator);

    public abstract int getRepeatMode();

    public abstract int getRepeatCount();

    public AnimatedView(Context context) {
        this(context, null);
    }

    public AnimatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the superclass constructor, so the field initializers and constructor
        // body of a subclass have not executed yet when setupPaint is called.
        this.setupPaint();
    }

    /**
     * Each call creates a new animator and overwrites the field. Repeat modes RESTART and REVERSE
     * are passed on; any other value keeps the animator default.
     */
    private ValueAnimator startValueAnimator(float minAnimationSeek, float maxAnimationSeek, long length) {
        this.animator = ValueAnimator.ofFloat(minAnimationSeek, maxAnimationSeek);
        this.animator.setDuration(length);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setRepeatCount(this.getRepeatCount());
        if (ValueAnimator.RESTART == this.getRepeatMode()) {
            this.animator.setRepeatMode(ValueAnimator.RESTART);
        } else if (ValueAnimator.REVERSE == this.getRepeatMode()) {
            this.animator.setRepeatMode(ValueAnimator.REVERSE);
        }

        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator mValueAnimator) {
                AnimatedView.this.onAnimationValueUpdate(mValueAnimator);
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator mAnimator) {
                super.onAnimationEnd(mAnimator);
            }

            public void onAnimationRepeat(Animator mAnimator) {
                super.onAnimationRepeat(mAnimator);
                AnimatedView.this.onAnimationRepeated(mAnimator);
            }

            public void onAnimationStart(Animator mAnimator) {
                super.onAnimationStart(mAnimator);
            }
        });
        if (!this.animator.isRunning()) {
            // prepareAnimation is called before start, so it always comes ahead of the first
            // onAnimationValueUpdate of this run.
            this.prepareAnimation();
            this.animator.start();
        }

        return this.animator;
    }

    public int dpToPx(float dp) {
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, returned as 28, where plain truncation would give
        // 27.
        return (int) (dp * scale + 0.5F);
    }

    public float measureTextWidth(Paint paint, String text) {
        Rect rect = new Rect();
        // getTextBounds gives the tight bounds of the drawn glyphs, so the width can differ from
        // Paint.measureText; a null text fails at text.length().
        paint.getTextBounds(text, 0, text.length(), rect);
        return (float) rect.width();
    }

    public float measureTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return (float) rect.height();
    }

    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative above the baseline, so descent minus ascent is the full line extent:
        // ascent -30 and descent 8 give 38, whatever characters are drawn.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    public void playDefaultAnimation() {
        this.stopAnimation();
        // Stopping first keeps a single live animator in the field; the new run goes from 0 to 1
        // linearly over 500 ms.
        this.startValueAnimator(0.0F, 1.0F, 500L);
    }

    public void playAnimation(int length) {
        this.stopAnimation();
        this.startValueAnimator(0.0F, 1.0F, (long) length);
    }

    public void stopAnimation() {
        if (this.animator != null) {
            // clearAnimation only clears a View animation; the ValueAnimator itself is halted by
            // the cancel and end calls that follow, with its repeat count zeroed first.
            this.clearAnimation();
            this.animator.setRepeatCount(0);
            this.animator.cancel();
            this.animator.end();
            if (0 == this.getAnimationState()) {
                this.animator.setRepeatCount(0);
                this.animator.cancel();
                this.animator.end();
            }
        }
    }
}
