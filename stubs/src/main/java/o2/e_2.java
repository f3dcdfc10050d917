/*
 * Stand-in for applandeo material-calendar-view: not served on Maven Central;
 * one marked day of the calendar: the drawable shown and the day.
 */
package o2;

import java.util.Calendar;

public class e_2 {
    public final int imageResource;
    public final Calendar calendar;

    public e_2(int imageResource, Calendar calendar) {
        this.imageResource = imageResource;
        this.calendar = calendar;
    }
}
