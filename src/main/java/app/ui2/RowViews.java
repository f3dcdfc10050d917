/*
 * Groups the container layout and four text views of one row in public, mutable fields.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViews {
        public LinearLayout container;
        public TextView titleView;
        public TextView subtitleView;
        public TextView valueView;
        public TextView amountView;
    }
