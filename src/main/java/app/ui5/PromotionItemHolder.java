/*
 * Passive row holder for a promotion line. Its public view fields start null and are filled by
 * whichever code creates the holder; it adds no behaviour.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PromotionItemHolder extends RecyclerView.ViewHolder {
    public TextView qtyView;
    public TextView codeView;
    public TextView descView;
    public LinearLayout thbLayout;
    public TextView promoView;
    public TextView amountView;


    public PromotionItemHolder(View view) {
        super(view);
    }
}
