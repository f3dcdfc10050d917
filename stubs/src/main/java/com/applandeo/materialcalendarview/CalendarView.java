/*
 * Stand-in for applandeo material-calendar-view: not served on Maven Central; the calendar view
 * keeps the button images, the day click listener and the day events the project hands it, and
 * draws no month grid.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.applandeo.materialcalendarview.utils.CalendarProperties;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {
    public final CalendarProperties properties = new CalendarProperties();
    public Drawable forwardButtonImage;
    public Drawable previousButtonImage;
    public Object onDayClickListener;
    public final List events = new ArrayList();

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        b(this, attrs);
    }

    /** Sets the view up from its layout attributes; the stand-in reads none. */
    public static void b(CalendarView view, AttributeSet attrs) {
        view.setOrientation(VERTICAL);
    }

    public void setForwardButtonImage(Drawable image) {
        this.forwardButtonImage = image;
    }

    public void setPreviousButtonImage(Drawable image) {
        this.previousButtonImage = image;
    }

    public void setOnDayClickListener(Object listener) {
        this.onDayClickListener = listener;
    }

    public void setEvents(List events) {
        this.events.clear();
        this.events.addAll(events);
    }
}
