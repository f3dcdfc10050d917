/*
 * Caches the views of one empties row so the row can be refilled without looking its views up
 * again. It has no logic, so every field stays null until an adapter assigns it.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as Empties, EmptiesAdapter use it. Fields are read and written directly.
 */
public final class EmptiesRowHolder {
    public TextView tvDesc;
    public TextView tvIssuedQty;
    public TextView tvReturnQty;
    public TextView tvDiscrepancy;
    public TextView tvTotalValue;
    public TextView tvPrice;
    public TextView tvItemCode;
    public ImageView ivImage;
    public LinearLayout linMainLayout;
    public LinearLayout llProductCard;
    public ImageView ivSelect;
    /**
     * The fields ending in S repeat the names of the fields above, so one holder can carry two
     * sets of the same columns.
     */
    public TextView tvDescS;
    public TextView tvIssuedQtyS;
    public TextView tvReturnQtyS;
    public TextView tvDiscrepancyS;
    public TextView tvTotalValueS;
    public TextView tvPriceS;
    public TextView tvItemCodeS;
    public LinearLayout linIssued;
    public LinearLayout linReturned;
    public ImageView ivImageS;
    public LinearLayout llBottom;
    public LinearLayout llBottomSummary;
    public TextView tvInvoiceNo;
    public TextView tvEmptiesNo;
    public TextView tvInvoiceTrnDate;
    public TextView tvEmptiesTrnDate;
    public TextView tvLblEmpTrnDate;
    public TextView tvLblInvTrnDate;
    public TextView tvQtyValue;
    /**
     * Both tabs are typed as plain View, so any kind of view can serve as a tab.
     */
    public View issuedTab;
    public View returnedTab;
}
