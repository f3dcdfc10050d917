/*
 * A plain holder that carries one TextView reference.
 */
package app.ui4;

import android.widget.TextView;

public final class LabelHolder {
    public TextView label;
}
