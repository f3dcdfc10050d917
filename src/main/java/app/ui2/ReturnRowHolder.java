/*
 * Holds a row's container layout and its title, subtitle and value text views.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ReturnRowHolder {
    public LinearLayout container;
    public TextView title,
                    subtitle,
                    value;
}
