package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class holds the View data elements related to each row in a list.
 * This helps to re-use the elements during inflating the list.
 */
public final class ItemViewHolder3 {

    /**
     * Every field stays null until the adapter assigns it.
     */
    public TextView codeView;
    
    public TextView priceView;

    public TextView titleView;
    
    public TextView subtitleView;

    public LinearLayout rowLayout;
    
    public LinearLayout detailLayout;

}
