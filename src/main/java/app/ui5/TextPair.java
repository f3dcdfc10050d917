/*
 * Pairs a top and a bottom TextView reference, with no behavior.
 */
package app.ui5;

import android.widget.TextView;

public final class TextPair {
    public TextView topText;
    public TextView bottomText;
}
