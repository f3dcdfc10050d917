package app.ui2;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as FreeGoodAdjustmentAdapter uses it. Fields are read and written directly.
 */
public final class FreeGoodRowHolder {
    public TextView itemCodeText;
    public TextView itemDescText;
    public TextView stockText;
    public EditText qtyEdit;
    public LinearLayout mainLayout;
    public ImageView statusIcon;
    public LinearLayout stockQtyLayout;
    public ImageView itemImage;
}
