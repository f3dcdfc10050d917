package com.evdenor.xnapppresales.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.util4.SlowScroller;

// Custom ViewPager that prevents swipe and uses a slow scroller for animation
public class NonSwipeableViewPager extends ViewPager {
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Use reflection to replace ViewPager's internal scroller with SlowScroller
        try {
            Class<?> viewPagerClass = ViewPager.class;

            // Get private mScroller field and allow access
            Field scrollerField = viewPagerClass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            // Create custom slow scroller using decelerate interpolator
            Interpolator interpolator = new DecelerateInterpolator();
            SlowScroller scroller = new SlowScroller(getContext(), interpolator);

            // Override ViewPager scrolling behavior
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Disable touch interception to prevent swipe gestures
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting means child views still get their touches, but a drag never starts a
        // page change.
        return false;
    }

    // Ignore touch events entirely
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes no gestures, so pages change only through setCurrentItem from
        // code.
        return false;
    }
}
