package app.ui5;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one list row, as PrinterListAdapter uses it. Fields are read and written directly.
 */
public final class PrinterRowHolder {
    public View row;
    public TextView nameView;
    public TextView addressView;
}
