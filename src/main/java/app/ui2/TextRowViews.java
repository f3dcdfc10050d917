/*
 * Holds five text views of one row, filled and read by callers.
 */
package app.ui2;

import android.widget.TextView;

public final class TextRowViews {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;

}
