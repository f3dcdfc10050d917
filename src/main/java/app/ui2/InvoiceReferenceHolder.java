package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as InvoiceSelectionAdapter uses it. Fields are read and written directly.
 */
public final class InvoiceReferenceHolder {
    public TextView invoiceNo;
    public TextView date;
    public TextView itemTotalPromotion;
    public TextView documentAmount;
    public TextView availableQuantity;
    public LinearLayout rowLayout;
    public TextView availableQuantityLabel;
    public TextView documentAmountLabel;
    public LinearLayout row2Layout;
    public LinearLayout totalLayout;
    public ImageView statusIcon;
}
