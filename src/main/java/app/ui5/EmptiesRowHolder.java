/*
 * Keeps the views of one empties return row so that binding a recycled row needs no new view
 * lookups. Every field starts null.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one empties return row (empties_return_row) in RowAdapter2's recycler list.
 */
public final class EmptiesRowHolder extends RecyclerView.ViewHolder {
    public ImageView imgOrderTaken;
    public TextView unitPrice;
    public TextView unitPriceLabel;
    public TextView orderValueLabel;
    public TextView itemDesc;
    public TextView itemCode;
    public TextView returnQty;
    public TextView issuedQty;
    public TextView orderValue;
    public TextView issuedPrice;
    public TextView returnPrice;
    public LinearLayout linIssuedMain;
    public LinearLayout linReturnMain;
    public ImageView imgOrderTaking;

    /**
     * Passes only the row view to RecyclerView.ViewHolder; the fields must be assigned before they
     * are used.
     */
    public EmptiesRowHolder(View itemView) {
        super(itemView);
    }
}
