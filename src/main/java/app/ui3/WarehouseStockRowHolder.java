package app.ui3;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as WarehouseStockAdapter uses it. Fields are read and written directly.
 */
public final class WarehouseStockRowHolder {
    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public TextView label5;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public LinearLayout rowLayout;
    public ImageView image4;
}
