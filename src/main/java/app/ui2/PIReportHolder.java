package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as PIReportAdapter uses it. Fields are read and written directly.
 */
public final class PIReportHolder {
    public TextView itemCode;
    public TextView currStock;
    public TextView piStock;
    public TextView diff;
    public TextView itemDesc;
}
