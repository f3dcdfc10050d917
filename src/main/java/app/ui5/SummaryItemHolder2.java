/*
 * Plain holder of the views of one order summary row, kept so that a reused row is refilled
 * without new view lookups. Every field starts null.
 */
package app.ui5;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as SummaryItemAdapter2 uses it. Fields are read and written directly.
 */
public final class SummaryItemHolder2 {
    public TextView demandQtyView;
    public TextView weightView;
    public TextView itemCodeView;
    public TextView promoAmtView;
    public TextView itemDescView;
    public TextView orderView;
    public TextView totalLineAmtView;
    public TextView soValueView;
    public TextView lineLevelTaxView;
    /**
     * The LinearLayout fields hold the containers around some of the values, so a container can be
     * hidden together with its text and label instead of hiding the text alone.
     */
    public LinearLayout totalTaxLayout;
    public TextView cstStockView;
    public TextView unitPriceView;
    public TextView thbView;
    public ImageView soAchievedImage;
    public ImageView unitPriceImage;
    public LinearLayout soAchievedLayout;
    public ImageView freegoodImage;
    public LinearLayout thbLayout;
    public LinearLayout demandQtyLayout;
    public LinearLayout weightLayout;
    public TextView grossAmtView;
    public LinearLayout bottomRow1Layout;
    public LinearLayout bottomRow2Layout;
    public LinearLayout gapQtyLayout;
    public LinearLayout lineAmountLayout;
    public TextView gapQtyView;
}
