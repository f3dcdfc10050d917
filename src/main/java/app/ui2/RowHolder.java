/*
 * Holder for one row layout and four text views; it carries no behaviour of its own.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowHolder {
    public LinearLayout rowLayout;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
}
