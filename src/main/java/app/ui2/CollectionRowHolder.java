package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one list row.
 */
public final class CollectionRowHolder {
    /**
     * Plain view holder; whoever inflates the row assigns these views.
     */
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    /** the row container */
    public LinearLayout rowLayout;
}
