package app.ui5;

import android.widget.Spinner;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one list row, as CategorySpinnerListener, ClickHandler, RefusalReasonAdapter use it. Fields are read and written directly.
 */
public final class ClickableRow extends RecyclerView.ViewHolder {
    public String view;
    public Spinner spinnerReason;
    public TextView itemCode;
    public TextView itemDesc;
    public TextView soValueText;
    public ImageView achievedIcon;
    public TextView thbText;
    public TextView prevQtyText;
    public TextView changedQtyText;
    public TextView unitPriceText;
    public TextView lineAmountText;
    public View reasonButton;
    public String categorySpinner;
    public TextView categoryText;

    public ClickableRow(View itemView) {
        super(itemView);
    }
}
