/*
 * Starts a looping drift effect on an ImageView: an AnimationSet that moves the view left at
 * constant speed by the screen width plus a dp offset, fades it from 0.8 to 0.4 alpha and shrinks
 * it to half size. The three variants differ in their offset (160, 320 or 200 dp) and translation
 * duration (22, 25 or 18 s), and in each one the scale lasts twice as long as the translation.
 * Only the third variant also loops the fade and the shrink, and it pivots the shrink at the
 * view's bottom-right corner.
 */
package com.zq.forcefreeapp.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 移动位置工具类
 */
public class TranslateUtil {

    /** 移动动画 **/
    public static void startAnimation1(Context context, ImageView view) {
        // Passing false keeps the children's interpolators separate, so only the translation runs
        // linearly and the fade and shrink keep their default interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        // 平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -ScreenUtil.getScreenWidth(context)
                - DpAndPxUtil.dp2px(context, 160), 0, 0);
        // The view moves from 0 to -(screen width + dp2px(160)) px; with a 1080 px screen and 480
        // returned for 160, that is -1560 px over 22 s.
        translateAnimation.setDuration(22000);
        // Loops forever, jumping back to x = 0 at the start of each cycle.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        // 匀速
        translateAnimation.setInterpolator(new LinearInterpolator());
        // 延迟时间
        translateAnimation.setStartOffset(500);
        // 不保持动画结束的状态
        translateAnimation.setFillAfter(false);
        // 把动画1添加到动画集合中
        animationSet.addAnimation(translateAnimation);

        // 透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.4f);
        alphaAnimation.setDuration(22000);
        alphaAnimation.setRepeatMode(Animation.RESTART);// 重新开始播放
        alphaAnimation.setFillAfter(false);// 不保持动画结束的状态
        animationSet.addAnimation(alphaAnimation);

        // With no pivot given, the shrink is anchored at the view's top-left, and its 44 s
        // duration is twice the translation's.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
        scaleAnimation.setDuration(44000);
        scaleAnimation.setRepeatMode(Animation.RESTART);// 重新开始播放
        scaleAnimation.setFillAfter(false);// 不保持动画结束的状态
        animationSet.addAnimation(scaleAnimation);
        // startAnimation replaces any animation already running on the view.
        view.startAnimation(animationSet);
    }

    /** 移动动画 **/
    public static void startAnimation2(Context context, ImageView view) {
        // Same structure as startAnimation1 with a 320 dp overshoot and 25 s cycles, so this view
        // travels farther and more slowly.
        AnimationSet animationSet2 = new AnimationSet(false);
        // 平移动画
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, -ScreenUtil.getScreenWidth(context)
                - DpAndPxUtil.dp2px(context, 320), 0, 0);
        translateAnimation2.setDuration(25000);
        translateAnimation2.setRepeatCount(Animation.INFINITE);
        translateAnimation2.setRepeatMode(Animation.RESTART);
        //匀速
        translateAnimation2.setInterpolator(new LinearInterpolator());
        //延迟时间
        translateAnimation2.setStartOffset(500);
        //不保持动画结束的状态
        translateAnimation2.setFillAfter(false);
        //把动画1添加到动画集合中
        animationSet2.addAnimation(translateAnimation2);

        //透明度动画
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.8f, 0.4f);
        alphaAnimation2.setDuration(25000);
        alphaAnimation2.setRepeatMode(Animation.RESTART);// 重新开始播放
        alphaAnimation2.setFillAfter(false);//不保持动画结束的状态
        animationSet2.addAnimation(alphaAnimation2);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
        // The scale again spans two translation cycles, at 50 s.
        scaleAnimation2.setDuration(50000);
        scaleAnimation2.setRepeatMode(Animation.RESTART);// 重新开始播放
        scaleAnimation2.setFillAfter(false);//不保持动画结束的状态
        animationSet2.addAnimation(scaleAnimation2);
        view.startAnimation(animationSet2);
    }

    /** 移动动画 **/
    public static void startAnimation3(Context context, ImageView view) {
        // Variant with a 200 dp overshoot and 18 s translation cycles.
        AnimationSet animationSet = new AnimationSet(false);
        // 平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -ScreenUtil.getScreenWidth(context)
                - DpAndPxUtil.dp2px(context, 200), 0, 0);
        translateAnimation.setDuration(18000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        // 匀速
        translateAnimation.setInterpolator(new LinearInterpolator());
        // 延迟时间
        translateAnimation.setStartOffset(500);
        // 不保持动画结束的状态
        translateAnimation.setFillAfter(false);
        // 把动画1添加到动画集合中
        animationSet.addAnimation(translateAnimation);

        // 透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.4f);
        alphaAnimation.setDuration(18000);
        alphaAnimation.setRepeatMode(Animation.RESTART);// 重新开始播放
        // Here the fade also loops forever, so it restarts with each 18 s translation cycle, while
        // the shrink restarts every 36 s.
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setFillAfter(false);// 不保持动画结束的状态
        animationSet.addAnimation(alphaAnimation);

        // The pivot at RELATIVE_TO_SELF 1 on both axes is the view's bottom-right corner, so the
        // image shrinks toward that corner instead of the top-left.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(36000);
        scaleAnimation.setRepeatMode(Animation.RESTART);// 重新开始播放
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setFillAfter(false);// 不保持动画结束的状态
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
    }

}
