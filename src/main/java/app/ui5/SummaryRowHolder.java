/*
 * RecyclerView view holder that exposes a summary row's name, code, quantity, amount and total
 * text views as public fields, left null by the constructor.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryRowHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView codeView;
    public TextView quantityView;

    public TextView amountView;
    public TextView totalView;

    public SummaryRowHolder(View itemView) {
        super(itemView);
    }
}
