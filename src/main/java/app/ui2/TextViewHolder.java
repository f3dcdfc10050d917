package app.ui2;

import android.widget.TextView;

/**
 * View holder for a row of four text labels.
 */
public final class TextViewHolder {
    /**
     * The four fields start null, and nothing in this class assigns them.
     */
    public TextView firstLabel;
    public TextView secondLabel;
    public TextView thirdLabel;
    public TextView fourthLabel;
}
