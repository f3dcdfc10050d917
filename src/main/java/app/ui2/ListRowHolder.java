/*
 * Holds the three text views and two row layouts of one RecyclerView row; the caller sets these
 * fields after construction.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ListRowHolder extends RecyclerView.ViewHolder
{
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public LinearLayout topRow;
    public LinearLayout bottomRow;
    public ListRowHolder(View itemView)
    {
        super(itemView);
    }
}
