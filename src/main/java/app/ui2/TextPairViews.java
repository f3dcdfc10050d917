package app.ui2;

import android.widget.TextView;

/**
 * Lightweight view holder for a pair of text views.
 */
public final class TextPairViews {
    /**
     * Both fields start null until the row's builder assigns them.
     */
    public TextView firstText;
    public TextView secondText;
}
