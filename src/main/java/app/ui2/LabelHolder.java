/*
 * Plain holder for five TextView references, with no behaviour of its own.
 */
package app.ui2;

import android.widget.TextView;

public final class LabelHolder {
    public TextView firstLabel;
    public TextView secondLabel;
    public TextView thirdLabel;
    public TextView fourthLabel;
    public TextView fifthLabel;
}
