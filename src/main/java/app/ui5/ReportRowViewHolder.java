/*
 * Holds the progress bar and six text cells of one report list row.
 */
package app.ui5;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ReportRowViewHolder {
    public ProgressBar progressBar;
    public TextView cellOne;
    public TextView cellTwo;
    public TextView cellThree;
    public TextView cellFour;
    public TextView cellFive;
    public TextView cellSix;

}
