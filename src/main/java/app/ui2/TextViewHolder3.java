/*
 * Holds three TextView references for a row: title, subtitle and value.
 */
package app.ui2;

import android.widget.TextView;

public final class TextViewHolder3 {
    public TextView subtitleText;
    public TextView titleText;
    public TextView valueText;
}
