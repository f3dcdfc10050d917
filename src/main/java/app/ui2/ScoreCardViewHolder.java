/*
 * Plain holder with no behaviour for three row layouts, four text views and an icon, filled and
 * read directly.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ScoreCardViewHolder {
    public LinearLayout row1;
    public LinearLayout row2;
    public LinearLayout row3;
    public TextView headerText;
    public TextView valueText;
    public TextView subText;
    public TextView amountText;
    public ImageView icon;
}
