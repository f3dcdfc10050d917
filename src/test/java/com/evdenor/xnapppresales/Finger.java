package com.evdenor.xnapppresales;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/**
 * A finger's tap: a touch at the centre of the part of a view that the window shows, sent down the window's view
 * tree as Android dispatches a touch (so size, place and what covers the view count, as on a device).
 */
public final class Finger {

    private Finger() {
    }

    /** Taps the view; fails when it is not shown, has no size or lies outside its window. */
    public static void tap(View view) {
        View root = view.getRootView();
        ShadowLooper.idleMainLooper();
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            Rect window = new Rect();
            root.getWindowVisibleDisplayFrame(window);
            int w = root.getWidth() > 0 ? root.getWidth() : window.width(), h = root.getHeight() > 0 ? root.getHeight() : window.height();
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError(name(view) + " is not on the screen: " + view.getWidth() + "x" + view.getHeight() + " px at "
                    + view.getLeft() + "," + view.getTop() + " in a " + root.getWidth() + "x" + root.getHeight() + " px window");
        }
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** A finger laid near the foot of the view's shown part and drawn slowly up by px; it rests before it lifts, so nothing flings. */
    public static void dragUp(View view, float px) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX(), from = shown.bottom - 5;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, from - px * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, from - px, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
