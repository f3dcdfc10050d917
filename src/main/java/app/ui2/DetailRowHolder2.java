package app.ui2;

import android.widget.TextView;

/**
 * Holds the five column text views of one list row.
 */
public final class DetailRowHolder2 {
    /** column one view */
    public TextView colOne;
    /** column two view */
    public TextView colTwo;
    /** column three view */
    public TextView colThree;
    /** column four view */
    public TextView colFour;
    /** column five view */
    public TextView colFive;
}
