/*
 * Stand-in for applandeo material-calendar-view: not served on Maven Central;
 * the month pager, holding the callback told of the page selected (b).
 */
package com.applandeo.materialcalendarview.extensions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import calendar.PageSelectionCallback;

public class CalendarViewPager extends ViewPager {
    /** Told the position of each page selected; null tells no one. */
    public PageSelectionCallback b;

    public CalendarViewPager(Context context) {
        super(context);
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
