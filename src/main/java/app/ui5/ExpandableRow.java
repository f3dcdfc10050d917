/*
 * Plain holder of the views of one expandable stock row. Its fields are assigned once when the row
 * is built and read again each time the row is reused.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as ExpandCollapseAction, StockListAdapter use it. Fields are read and written directly.
 */
public final class ExpandableRow {
    /**
     * Fields start null. A reused row keeps whatever visibility was set for its previous item, so
     * a view shown or hidden for one item must be set again on every bind.
     */
    public ImageView expandIcon;
    public ImageView collapseIcon;
    public LinearLayout expiryContainer;
    public TextView itemCodeText;
    public TextView qtyText;
    public TextView itemDescText;
    public TextView damageQtyText;
    public TextView expiryDateText;
    public LinearLayout row1Layout;
    public View image3View;
    public ImageView defaultImageView;
    public LinearLayout baseLayout;
    public LinearLayout expiringSoonLayout;
    public LinearLayout upDownArrowLayout;
    public View upArrowView;
    public View downArrowView;
    public TextView expiringText;
    public TextView totalQtyText;
    public LinearLayout addExpiryRowsLayout;
    public LinearLayout infoLayout;
}
