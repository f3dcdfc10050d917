/*
 * Caches one print row's views; PrintListAdapter4 stores it as the row's tag for reuse.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PrintListHolder {

    public TextView docNo;
    public TextView copies;
    public ImageView checkBox;
    public ImageView alreadyPrintedIcon;
    public LinearLayout mainLayout;

}
