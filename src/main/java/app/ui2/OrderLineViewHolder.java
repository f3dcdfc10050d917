package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as OrderSummaryAdapter uses it. Fields are read and written directly.
 */
public final class OrderLineViewHolder {
    public TextView itemCode;
    public TextView itemDesc;
    public TextView orderQty;
    public TextView totalLineAmt;
    public TextView unitPrice;
    public TextView promoAmt;
    public ImageView promotionImage;
    public LinearLayout lineLevelTaxLayout;
    public TextView lineLevelTax;
    public LinearLayout row3Layout;
    public LinearLayout thbLayout;
    public ImageView freegoodImage;
    public View cstStock;
    public TextView soValue;
    public ImageView soAchievedImage;
}
