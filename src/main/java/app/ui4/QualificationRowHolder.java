package app.ui4;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as QualificationListAdapter uses it. Fields are read and written directly.
 */
public final class QualificationRowHolder {
    public TextView codeText;
    public TextView descText;
    public TextView qtyText;
    public TextView uomText;
    public LinearLayout separator;
}
