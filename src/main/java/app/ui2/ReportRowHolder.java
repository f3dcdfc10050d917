/*
 * Holds the views of one report row: four text views, an icon, and a left and a right layout.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ReportRowHolder {
    public TextView nameView;
    public TextView valueView;
    public TextView countView;
    public TextView dateView;
    public ImageView iconView;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
}
