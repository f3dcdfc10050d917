/*
 * Holds the row views of a detail list item so each is found only once.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class DetailViewHolder2
{
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public ImageView statusIcon;
    public TextView amountView;
}
