package app.ui2;

import android.widget.TextView;

/**
 * TextViewTriple holds three text views of one row.
 */
public final class TextViewTriple
{
    /**
     * All three fields start null until they are assigned.
     */
    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;
}
