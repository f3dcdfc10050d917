/*
 * Plain holder of the views of one empties return group row, kept on the row so that a reused row
 * is refilled without searching its views again.
 */
package app.ui5;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one empties return group row (empties_return_row), kept as the row's tag by
 * EmptiesReturnAdapter and EmptiesReturnAdapter2.
 */
public final class EmptiesRowTag {
    /**
     * Each field refers to a view inside the row and is null until assigned; a reused row keeps
     * these same views.
     */
    public ImageView orderTakenIcon;
    public TextView unitPriceView;
    public TextView unitPriceLabel;
    public TextView orderValueLabel;
    public TextView itemDescView;
    public TextView itemCodeView;
    public TextView returnQtyView;
    public TextView issuedQtyView;
    public TextView orderValueView;
    public TextView issuedPriceView;
    public TextView returnPriceView;
    public LinearLayout mainLayout;
    public LinearLayout issuedLayout;
    public LinearLayout returnedLayout;
    public LinearLayout issuedMainLayout;
    public LinearLayout returnMainLayout;
    public ImageView orderTakingIcon;
    public LinearLayout bottomRow;
    public TextView currencyText;
}
