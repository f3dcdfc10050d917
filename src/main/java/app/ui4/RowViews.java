/*
 * Plain holder for a row's container layout and two texts.
 */
package app.ui4;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViews {
    public LinearLayout container;
    public TextView firstText;
    public TextView secondText;
}
