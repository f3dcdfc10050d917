/*
 * Holds the views of one returns row, looked up once at inflation and reused whenever the row view
 * is recycled.
 */
package app.ui3;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {

    public TextView itemCodeView;
    public TextView uomView;
    public TextView descView;
    public TextView totalStockView;
    public TextView unloadQtyView;
    public LinearLayout checkListLayout;
}
