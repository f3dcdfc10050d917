package app.ui2;

/**
 * One beat (route day) row of the beat selection and contract beat lists.
 */
public final class BeatItem {
    public String mode;
    public String beatId;
    public String weekLabel;
    public String dayLabel;
    public String displayName;
    public int week;
    public int day;
    public String workingDay;
    public int beatInfo;
}
