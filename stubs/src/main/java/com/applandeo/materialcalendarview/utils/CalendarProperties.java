/*
 * Stand-in for applandeo material-calendar-view: not served on Maven Central;
 * only the calendar bounds that this project reads.
 */
package com.applandeo.materialcalendarview.utils;

import java.util.Calendar;

public class CalendarProperties {

    /** First selectable day, or null for no lower bound. */
    public Calendar minimumDate;

    /** Last selectable day, or null for no upper bound. */
    public Calendar maximumDate;
}
