/*
 * Plain holder of view references for one list row: a container, an icon and four text views, with
 * no behaviour.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MenuItemHolder {
    public LinearLayout container;
    public ImageView icon;
    public TextView itemCode;
    public TextView uom;
    public TextView focQty;
    public TextView focValue;
}
