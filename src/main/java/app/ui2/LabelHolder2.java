/*
 * Holds a single TextView reference that its users set and read.
 */
package app.ui2;

import android.widget.TextView;

public final class LabelHolder2 {
    public TextView label;
}
