/*
 * Holder for one promotion quota row with five text slots, assigned by the adapter after
 * construction; the fifth is shown only when a fifth column exists.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PromoQuotaViewHolder extends RecyclerView.ViewHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;

    public PromoQuotaViewHolder(View view) {
        super(view);
    }
}
