package app.ui4;

import android.widget.TextView;

/**
 * One row of data, as ContractSecondaryAdapter uses it. Fields are read and written directly.
 */
public final class CustomerSession {
    public TextView serialNo;
    public TextView type;
    public TextView quantity;
    public TextView startDate;
    public TextView endDate;
    public TextView dimension;
    public TextView remarks;
}
