package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, as RowListAdapter uses it. Fields are read and written directly.
 */
public final class CollectionViewHolder {
    public TextView invoiceNoText;
    public TextView amountText;
    public TextView paidText;
    public TextView balanceText;
    public TextView invoiceDateText;
    public ImageView selectImage;
    public TextView collectionText;
    public TextView dueDateText;
}
