/*
 * Holds four public, mutable TextView references and has no behavior.
 */
package app.ui2;

import android.widget.TextView;

public final class DatePickerHeaderViews {

    public TextView firstView;
    public TextView secondView;
    public TextView thirdView;
    public TextView fourthView;
}
