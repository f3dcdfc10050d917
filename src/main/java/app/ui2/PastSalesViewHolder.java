package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, as PastSalesOrderAdapter uses it. Fields are read and written directly.
 */
public final class PastSalesViewHolder {
    public TextView itemName;
    public TextView orderText;
    public ImageView imageView;
    public TextView itemNumText;
    public ImageView selectIcon;
}
