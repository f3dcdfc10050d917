/*
 * A plain holder for the views of one dashboard row. It has no behaviour; the code that inflates
 * the row must assign its fields.
 */
package app.ui5;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DashboardViewHolder {
    public TextView achievedText;
    public TextView actualText;
    public TextView balanceText;
    public LinearLayout borderLayout;
    public LinearLayout chartLayout;
    public LinearLayout moreLayout;
    public TextView labelText;
    public TextView targetText;
    public LinearLayout rowLayout;
    public ImageView statusIcon;
    public TextView passFailText;

    public TextView percentText;
    public TextView countText;
    public TextView customerText;

    public TextView detailText;

    public LinearLayout separatorLayout;
    public ImageView arrowIcon;
}
