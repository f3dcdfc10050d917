package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one list row, as CollectionFilterAdapter, ItemClickListener use it. Fields are read and written directly.
 */
public final class CashCollectionHolder extends RecyclerView.ViewHolder {
    public TextView itemText;
    public LinearLayout headerLayout;
    public LinearLayout collectionRowLayout;
    public TextView chequeDateText;
    public TextView chequeNoText;
    public TextView chequeAmountText;
    public LinearLayout collRowLayout;
    public TextView refNoText;
    public TextView amountText;
    public ImageView deleteIcon;
    public View selectionView;

    public CashCollectionHolder(View itemView) {
        super(itemView);
    }
}
