/*
 * Holds one label view so a recycled list row can reuse it.
 */
package app.ui2;

import android.widget.TextView;

public final class TextHolder
{
    public TextView label;
}
