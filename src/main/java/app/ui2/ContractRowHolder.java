package app.ui2;

import android.widget.TextView;

/**
 * Views of one list row, as MultiModeAdapter uses it. Fields are read and written directly.
 */
public final class ContractRowHolder {
    public TextView serialNumber;
    public TextView type;
    public TextView quantity;
    public TextView startDate;
    public TextView endDate;
    public TextView dimension;
    public TextView remarks;
}
