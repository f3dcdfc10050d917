/*
 * Plain holder for the two TextView references of one row.
 */
package app.ui2;

import android.widget.TextView;

public final class TextViewHolder2 {

    public TextView firstText;
    public TextView secondText;
}
