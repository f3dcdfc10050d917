/*
 * Caches the views of one print list row so recycled rows skip lookups.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PrintRowHolder
{
    public TextView docNoText;
    public TextView copiesText;
    public ImageView checkBox;
    public ImageView printedIcon;
    public LinearLayout rowLayout;
}
