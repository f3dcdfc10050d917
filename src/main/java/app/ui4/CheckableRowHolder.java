/*
 * Groups three text views and a checkbox for one list row, with no logic.
 */
package app.ui4;

import android.widget.CheckBox;
import android.widget.TextView;

 final class CheckableRowHolder {
        protected TextView titleView;
        protected TextView subtitleView;
        protected TextView valueView;
        protected CheckBox checkBox;
 }
