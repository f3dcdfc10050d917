/*
 * Caches one inventory check row's views so InventoryCheckAdapter looks them up once per inflated
 * row rather than on every bind.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class InventoryCheckHolder {
    public TextView itemCodeText;
    public TextView itemDescText;
    public LinearLayout baseLayout;
    public LinearLayout qtyRow;
    public ImageView invoiceSalesImage;
    public LinearLayout mainLayout;
    public ImageView statusImage;
}
