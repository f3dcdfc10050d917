package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as MerchandiseExpiryAdapter uses it. Fields are read and written directly.
 */
public final class ExpiryViewHolder {
    public TextView batchNoView;
    public TextView expiryQtyView;
    public LinearLayout rowLayout;
}
