/*
 * Groups references to a list row's ten text views and two checkboxes, so they can be looked up
 * once and then reused.
 */
package app.ui4;

import android.widget.CheckBox;
import android.widget.TextView;

public final class RowViewHolder4
{
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public CheckBox checkBox;
    public TextView fifthText;
    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public TextView tvDiscount;
    public CheckBox cbSelection;
    public TextView tvNoOfItems;
}
