/*
 * Plain holder for three text views of one row, with no behaviour.
 */
package app.listeners;

import android.widget.TextView;

public final class TextViewHolder {

    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;
}
