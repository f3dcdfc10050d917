/*
 * RecyclerView holder for a promotion quota row that only carries five text fields;
 * PromoQuotaAdapter assigns them after construction and writes them on each bind.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PromoQuotaHolder extends RecyclerView.ViewHolder {

    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    public TextView text5;

    public PromoQuotaHolder( View itemView ) {

        super(itemView);
    }


}
