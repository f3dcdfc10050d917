package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder of public references to an item row's texts, status icon and layout views, with no
 * logic of its own.
 */
public class ItemRowHolder2 {
    public TextView descriptionText;
    public TextView codeText;
    public ImageView statusIcon;
    public TextView stockText;
    public LinearLayout mainLayout;
    public LinearLayout qtyLayout;
    public LinearLayout freeGoodLayout;
    public LinearLayout stockLayout;
}
