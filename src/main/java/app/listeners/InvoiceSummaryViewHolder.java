/*
 * Caches the child views of one invoice summary row for RecyclerView; the constructor only hands
 * the row view to ViewHolder and sets none of the fields, so each stays null until binding code
 * assigns it.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one list row, as InvoiceSummaryAdapter uses it. Fields are read and written directly.
 */
public final class InvoiceSummaryViewHolder extends RecyclerView.ViewHolder {
    public TextView itemCode;
    public TextView itemDesc;
    public TextView order;
    public TextView totalLineAmount;
    public TextView soValue;
    public TextView unitPrice;
    public ImageView unitPriceImage;
    public TextView customerStock;
    public TextView currencyLabel;
    public TextView lineLevelTax;
    public LinearLayout weightLayout;
    public TextView weight;
    public LinearLayout totalTaxLayout;
    public LinearLayout demandQtyLayout;
    public TextView demandQty;
    public LinearLayout gapQtyLayout;
    public TextView gapQtyValue;
    public ImageView soAchievedImage;
    public TextView promoAmount;
    public LinearLayout soAchievedLayout;
    public LinearLayout thbLayout;
    public ImageView freeGoodImage;
    /**
     * bottomRow1 and bottomRow2 are typed as plain View, so any kind of view can be stored there
     * without a cast.
     */
    public View bottomRow2;
    public View bottomRow1;
    public ImageView productImage;
    public TextView grossAmount;
    public LinearLayout lineAmountLayout;

    /**
     * itemView is the only view this constructor receives; finding the children is left to whoever
     * creates the holder.
     */
    public InvoiceSummaryViewHolder(View itemView) {
        super(itemView);
    }
}
