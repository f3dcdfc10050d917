/*
 * Holds references to the views of a summary row for a RecyclerView. The constructor only passes
 * the row view to the base class, so whoever creates the holder must look up and assign every
 * field before binding.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryViewHolder4 extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView summary;
    public LinearLayout topRow;
    public LinearLayout middleRow;
    public LinearLayout footerRow;
    public LinearLayout bottomRow;
    public TextView value;
    public ImageView icon;
    public ImageView statusIcon;
    public TextView subtitle;

    public SummaryViewHolder4(View itemView) {
        super(itemView);
    }
}
