/*
 * Caches the views of one stock-take row: item texts, expiry and stock indicators, and for each of
 * the shelf, display, store and end-cap locations a layout, a title and a quantity row. Fields
 * stay null until assigned.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One row of data, as KeyPadClickListener, StockTakeExpandableAdapter use it. Fields are read and written directly.
 */
public final class KeyPadLocations {
    /**
     * shelf, back and store are typed as plain View, so any kind of view fits; there is no end-cap
     * counterpart among them.
     */
    public View shelf;
    public View back;
    public View store;
    public ImageView stockStatusImage;
    public View stockIndicatorLayout;
    public TextView stockIndicatorText;
    public RelativeLayout row2Layout;
    public LinearLayout expiryDateLayout;
    public TextView expiryDateView;
    public TextView expiryDateTitle;
    public TextView totalPriceView;
    public TextView itemDesc;
    public TextView itemCodeView;
    public TextView qtyView;
    public LinearLayout shelfLayout;
    public TextView shelfTitle;
    public LinearLayout displayLayout;
    public TextView displayTitle;
    public LinearLayout storeLayout;
    public TextView storeTitle;
    public LinearLayout endCapLayout;
    public TextView endCapTitle;
    public ImageView stockTakeImage;
    public LinearLayout qtyShelfRow;
    public LinearLayout qtyDisplayRow;
    public LinearLayout qtyStoreRow;
    public LinearLayout qtyEndCapRow;
    /**
     * Location texts exist for display, store and end cap; the shelf has none.
     */
    public TextView displayLocation;
    public TextView storeLocation;
    public TextView endCapLocation;
}
