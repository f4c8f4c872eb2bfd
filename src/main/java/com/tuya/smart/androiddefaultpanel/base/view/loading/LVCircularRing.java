/*
 * Draws a loading ring: a faint full circle with a brighter 100-degree arc whose start angle
 * follows the running animation. The AnimatedView overrides supply endless restart repeats and
 * build both paints in setupPaint. They also turn each animated value into an angle and redraw.
 * onMeasure sizes the ring to the view's shorter side.
 */
package com.tuya.smart.androiddefaultpanel.base.view.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.tuya.smart.panel.i18n.AnimatedView;

/**
 * Material Design Style Progress Bar
 */
public class LVCircularRing extends AnimatedView {
    public Paint barPaint;
    public Paint viewPaint;
    public float diameter=0.0f;
    public float strokeInset=0.0f;
    public float startAngle=0.0f;
    public RectF arcRect=new RectF();

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LVCircularRing(Context context){
        super(context);
    }

    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.WHITE);
        barPaint.setStrokeWidth(8);
        viewPaint = new Paint();
        viewPaint.setAntiAlias(true);
        viewPaint.setStyle(Paint.Style.STROKE);
        viewPaint.setColor(Color.argb(100,255,255,255));
        viewPaint.setStrokeWidth(8);
    }

    @Override
    public int getAnimationState() {
        return 0;
    }

    @Override
    public int getRepeatCount() {
        // Repeats the animation without end, restarting each cycle.
        return ValueAnimator.INFINITE;
    }

    @Override
    public int getRepeatMode() {
        return ValueAnimator.RESTART;
    }

    @Override
    public void prepareAnimation() {
    }

    @Override
    public void onAnimationValueUpdate(ValueAnimator animator) {
        // Scales the animated value by 360 into degrees; a value of 0.25 gives a start angle of
        // 90, so a run from 0 to 1 is one full turn.
        startAngle= (Float) animator.getAnimatedValue()*360;
        invalidate();
    }

    @Override
    public void onAnimationRepeated(Animator animator) {
    }

    @Override
    public void setupPaint() {
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centre and radius both equal half the diameter, placing the ring in the top-left square;
        // a 200x120 view gets diameter 120, centre (60,60) and a drawn radius of 55 after the
        // inset.
        float radius = diameter/2;
        canvas.drawCircle(radius,radius,radius-strokeInset,viewPaint);
        arcRect=new RectF(strokeInset,strokeInset,diameter-strokeInset,diameter-strokeInset);
        canvas.drawArc(arcRect,startAngle,100,false,barPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() > getMeasuredHeight()) {
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }
        // The 5-pixel inset keeps the 8-pixel stroke, half of which lies outside the path, from
        // being clipped at the view edge.
        strokeInset=5.0f;
    }

    /**
     * Needs the paints from setupPaint, so call only after that has run.
     */
    public void setBarColor(int color) {
        barPaint.setColor(color);
        postInvalidate();
    }

    public void setViewColor(int color) {
        viewPaint.setColor(color);
        postInvalidate();
    }
}
