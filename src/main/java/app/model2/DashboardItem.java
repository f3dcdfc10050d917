package app.model2;

/**
 * One KPI row of the location dashboard (KPIDashboardActivity, DashboardAdapter): its names, group,
 * month target and alternate target, achieved value, day and month percentages, threshold,
 * display mode (1 value, 2 pass/fail) and the colour the adapter gives it.
 */
public final class DashboardItem {
    public String label;
    public String localizedLabel;
    public String category;
    public double value;
    public double valueAlt;
    public double percentValue;
    public double actual;
    public double chartValue;
    public double target;
    public int displayMode;
    public int color;
}
