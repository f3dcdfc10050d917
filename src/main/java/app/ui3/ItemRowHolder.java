/*
 * Holds an item row's name, quantity, thumbnail and status views and two layouts, so they can be
 * reused across binds.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemRowHolder {
    public TextView nameText;
    public TextView qtyText;
    public ImageView thumbImage;
    public ImageView statusImage;
    public LinearLayout baseLayout;
    public LinearLayout qtyLayout;
}
