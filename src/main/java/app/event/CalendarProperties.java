package app.event;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A calendar event: whether it is enabled and the days it falls on.
 */
public final class CalendarProperties {
    public boolean enabled;
    public final ArrayList<Day> events = new ArrayList<>();

    /** One day of the event. */
    public static final class Day {
        public Calendar date;
    }
}
