/*
 * Groups five public TextView references so one row's labels can be kept and handed around
 * together.
 */
package app.ui4;

import android.widget.TextView;

public final class AssignmentViewHolder {

    public TextView labelOne;
    public TextView labelTwo;
    public TextView labelThree;
    public TextView labelFour;
    public TextView labelFive;
}
