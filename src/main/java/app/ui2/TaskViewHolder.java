/*
 * Groups four TextView references for one task row.
 */
package app.ui2;

import android.widget.TextView;

public final class TaskViewHolder {
    public TextView taskTitle;
    public TextView taskDesc;
    public TextView completedText;
    public TextView completedLayout;
}
