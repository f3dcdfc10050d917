/*
 * Caches the code, description, quantity, stock, image and layout views of one load transfer row
 * for LoadTransferAdapter.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LoadTransferRowHolder {
    public TextView itemCodeText;
    public TextView itemDescText;
    public ImageView itemImage;
    public TextView qtyText;
    public TextView stockText;
    public LinearLayout rowLayout;
}
