/*
 * Holds a row's container layout and its title text view together.
 */
package app.ui5;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViews {
    public LinearLayout container;
    public TextView title;
}
