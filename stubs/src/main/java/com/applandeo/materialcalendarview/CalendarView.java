/*
 * Stand-in for applandeo material-calendar-view: not served on Maven Central;
 * the calendar view, keeping the arrow images, the day click listener and the marked days it is given.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends FrameLayout {
    public Drawable forwardButtonImage;
    public Drawable previousButtonImage;
    public s2.e_2 onDayClickListener;
    public final List<o2.e_2> events = new ArrayList<>();

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForwardButtonImage(Drawable image) {
        forwardButtonImage = image;
    }

    public void setPreviousButtonImage(Drawable image) {
        previousButtonImage = image;
    }

    public void setOnDayClickListener(s2.e_2 listener) {
        onDayClickListener = listener;
    }

    /** Replaces the marked days with the given ones. */
    public void setEvents(List<o2.e_2> days) {
        events.clear();
        events.addAll(days);
    }

    /** Sets the view up from its layout attributes; the stand-in draws no grid, so it reads none. */
    public static void b(CalendarView view, AttributeSet attrs) {
    }
}
