package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as ContractsBeatAdapter uses it. Fields are read and written directly.
 */
public final class BeatViewHolder {
    public TextView taskTitle;
    public TextView taskDesc;
    public TextView completedText;
    public TextView completedLayout;
    public TextView thirdText;
    public TextView firstText;
    public TextView secondText;
    public TextView fourthText;
    public LinearLayout rowLayout;
}
