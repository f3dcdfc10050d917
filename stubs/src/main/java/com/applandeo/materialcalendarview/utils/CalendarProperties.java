// Stand-in for applandeo material-calendar-view (CalendarProperties): not served on Maven Central;
// holds only the date bounds the project's code reads.
package com.applandeo.materialcalendarview.utils;

import java.util.Calendar;

public class CalendarProperties {
    public Calendar minimumDate;
    public Calendar maximumDate;
}
