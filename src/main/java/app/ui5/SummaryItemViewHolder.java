/*
 * Keeps the views of one order summary row for RecyclerView, the RecyclerView form of
 * SummaryItemHolder2 with fewer fields. The constructor only passes the row view on, so every
 * field stays null until it is assigned.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one list row, as SummaryItemAdapter uses it. Fields are read and written directly.
 */
public final class SummaryItemViewHolder extends RecyclerView.ViewHolder {
    public TextView codeView;
    public TextView descView;
    public TextView orderView;
    public TextView totalAmountView;
    public TextView soValueView;
    public TextView unitPriceView;
    public ImageView unitPriceIcon;
    public TextView stockView;
    public TextView currencyView;
    public ImageView soAchievedIcon;
    public ImageView promotionIcon;
    public TextView promoAmountView;
    public TextView lineTaxView;
    public LinearLayout thbLayout;
    public ImageView freeGoodIcon;
    public ImageView productImage;
    public LinearLayout lineAmountLayout;

    public SummaryItemViewHolder(View itemView) {
        // The holder remembers only itemView itself.
        super(itemView);
    }
}
