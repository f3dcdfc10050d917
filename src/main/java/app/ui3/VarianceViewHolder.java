package app.ui3;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as VarianceListAdapter uses it. Fields are read and written directly.
 */
public final class VarianceViewHolder {
    public TextView itemCodeView;
    public TextView uomView;
    public TextView descView;
    public TextView qtyView;
    public TextView totalStockView;
    public ImageView imageView;
    public LinearLayout checkListLayout;
}
