/*
 * Holds four TextView references for a RecyclerView row; the constructor does not set them, so
 * they start null.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public TextView codeText;
    public TextView descriptionText;
    public TextView priceText;
    public TextView valueText;

    public ItemViewHolder2(View view) {
        super(view);
    }
}
