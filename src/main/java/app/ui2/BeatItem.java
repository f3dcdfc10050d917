package app.ui2;

/**
 * One beat (route day) row of the beat selection and contract beat lists.
 */
public final class BeatItem {
    public String id;
    public String code;
    public int type;
    public String mode;
    public String name;
    public String dayName;
    public String weekName;
    public String beatName;
    public String outletCount;
    public String weekNumber;
    public String dayNumber;
    public String beatId;
    public String weekLabel;
    public String dayLabel;
    public String displayName;
    public int week;
    public int day;
    public String workingDay;
    public int beatInfo;
}
