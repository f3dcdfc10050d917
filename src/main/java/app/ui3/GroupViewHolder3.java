/*
 * Holds the four text views and the check box of one inflated group row, so an adapter can rebind
 * a recycled row without looking its views up again.
 */
package app.ui3;

import android.widget.CheckBox;
import android.widget.TextView;

public final class GroupViewHolder3 {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public CheckBox checkBox;
}
