/*
 * Holds the five text cells and the enclosing relative layout of one summary list row.
 */
package app.ui5;

import android.widget.RelativeLayout;
import android.widget.TextView;

 public final  class SummaryRowViewHolder {
    public TextView cellOne;
    public TextView cellTwo;
    public TextView cellThree;
    public TextView cellFour;
    public TextView cellFive;
    public RelativeLayout container;

}
