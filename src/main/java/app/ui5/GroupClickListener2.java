/*
 * Keeps the views of one purchase order summary row for RecyclerView. The constructor only passes
 * the row view on, so every field stays null until it is assigned.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one purchase order summary row (purchase_order_summary_list), bound by
 * PurchaseOrderSummaryAdapter.
 */
public final class GroupClickListener2 extends RecyclerView.ViewHolder {
    public TextView descriptionText;
    public TextView itemCodeText;
    public TextView pcValueText;
    public ImageView freegoodImage;
    public TextView perItemValueText;
    public TextView taxValueText;
    public TextView discountValueText;
    public TextView totalValueText;
    public ImageView image;

    public GroupClickListener2(View itemView) {
        super(itemView);
    }
}
