package app.devicereport;

/**
 * One row of the device compatibility check: what is checked (checkType, title, icon), its
 * result text and whether it passed. status is -1 until the check has run, then 1 passed or 0
 * failed.
 */
public final class MenuItem2 {
    public String title;
    public int iconResId;
    public String message;
    public int status;
    public boolean passed;
    public int checkType;
}
