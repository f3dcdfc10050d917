/*
 * Passive row holder with public text and layout fields for a summary line; they start null and
 * are filled by the code that creates the holder.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryItemHolder extends RecyclerView.ViewHolder {
    public TextView promoView;
    public TextView codeView;
    public TextView qtyView;
    public TextView descView;
    public TextView amountView;
    public LinearLayout thbLayout;

    public SummaryItemHolder(View view) {
        super(view);
    }
}
