package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class holds the View data elements related to each row in a list.
 * This helps to re-use the elements during inflating the list.
 */
public final class RowViewHolder5 {

    /**
     * All fields stay null until the adapter assigns them.
     */
    public TextView subtitleView;
    
    public TextView titleView;

    public LinearLayout rowLayout;

}
