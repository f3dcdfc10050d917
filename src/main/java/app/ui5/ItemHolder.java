/*
 * Holds a list row's container and two text views for reuse.
 */
package app.ui5;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemHolder {
    public LinearLayout container;
    public TextView primaryText;
    public TextView secondaryText;
}
