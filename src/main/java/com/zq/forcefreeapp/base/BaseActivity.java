/*
 * Subclasses supply layoutId and may override initView and initData, which run after binding, so
 * the bound views are ready in both. The activity list is static and shared by every subclass:
 * entries join in onCreate and leave in onDestroy.
 */
package com.zq.forcefreeapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the layout from layoutId(), binds the views, then runs initView and initData. Keeps the open
 * activities so that removeAllActivity can close them all; a swipe to the right goes back unless a
 * screen turns that off with setNeedBackGesture(false).
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds strong references, so a finished activity stays listed until its onDestroy runs.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private Unbinder unbinder;
    private boolean needBackGesture = true;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        setContentView(layoutId());
        unbinder = ButterKnife.bind(this);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts as back when it moves more than 300 px right and less than 150 px
                // vertically; speed is not checked. A null e1 never triggers back.
                if (e1 != null && e2.getX() - e1.getX() > 300 && Math.abs(e2.getY() - e1.getY()) < 150) {
                    onBackPressed();
                    // Returning true makes dispatchTouchEvent consume the event, so the view under
                    // the finger does not get it.
                    return true;
                }
                return false;
            }
        });
        initView();
        initData();
    }

    public abstract int layoutId();

    public void initView() {
    }

    public void initData() {
    }

    public void setNeedBackGesture(boolean needBackGesture) {
        this.needBackGesture = needBackGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event passes through the detector first. Only the event that completes a back
        // fling is consumed, and all earlier events reach the views as normal.
        if (needBackGesture && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes every activity this class keeps, this one included.
     */
    public void removeAllActivity() {
        // Iterates over a copy because onDestroy removes entries. finish only requests the close,
        // so the list empties as each activity is destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens at destroy time, not at finish, so the list matches the activities still
        // alive.
        activities.remove(this);
        if (unbinder != null) unbinder.unbind();
    }
}
