/*
 * Holds the views of one customer row for a RecyclerView that PromoDetailsAdapter owns. The
 * constructor finds four numbered text views and the customer-name text view in the inflated row
 * and keeps them in fields. It also finds three LinearLayouts but keeps them only in local
 * variables. The adapter fills the fields when it binds the row.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;

public final class CustomerRowHolder extends RecyclerView.ViewHolder {
    public final TextView customerNameText;
    public final TextView detailText;

    public final TextView fourthText;
    public final PromoDetailsAdapter owner;

    public final TextView secondText;

    public final TextView thirdText;

    /**
     * Each lookup gives null if the row layout lacks that id, and the field then holds null for
     * the life of the holder.
     */
    public CustomerRowHolder(PromoDetailsAdapter owner2, View view) {
        super(view);
        this.owner = owner2;
        LinearLayout row1 = (LinearLayout) view.findViewById(R.id.lstRow1);
        this.detailText = (TextView) view.findViewById(R.id.tv1);
        this.secondText = (TextView) view.findViewById(R.id.tv2);
        this.thirdText = (TextView) view.findViewById(R.id.tv3);
        this.fourthText = (TextView) view.findViewById(R.id.tv4);
        LinearLayout row = (LinearLayout) view.findViewById(R.id.lstRow);
        this.customerNameText = (TextView) view.findViewById(R.id.tvCustName);
        LinearLayout separator = (LinearLayout) view.findViewById(R.id.linPromoSeparator);
    }
}
