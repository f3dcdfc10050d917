/*
 * Plain holder with no behaviour: fields for the text views and two linear layouts of one detail
 * row, among them invoice and empties numbers, their transaction dates and date labels, and total
 * and quantity values.
 */
package app.ui2;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * DetailViewHolder holds the views of one detail row.
 */
public final class DetailViewHolder
{
    public TextView titleText;
    public TextView subtitleText;
    public TextView statusText;
    public TextView noteText;
    public TextView priceText;
    public TextView codeText;
    public LinearLayout detailsContainer;
    public TextView totalText;
    public TextView quantityText;
    public TextView tvInvoiceNo;
    public TextView tvEmptiesNo;
    public TextView tvInvoiceTrnDate;
    public TextView tvEmptiesTrnDate;
    public TextView tvLblEmpTrnDate;
    public TextView tvLblInvTrnDate;
    public LinearLayout llBottom;
    public TextView tvTotalValue;
    public TextView tvQtyValue;
}
