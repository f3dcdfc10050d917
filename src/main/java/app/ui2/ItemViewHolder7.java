package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as SpotDiscountAdapter uses it. Fields are read and written directly.
 */
public final class ItemViewHolder7 {
    public TextView itemCodeView;
    public TextView promoAmountView;
    public TextView itemDescView;
    public TextView orderView;
    public TextView totalLineAmtView;
    public TextView lineTaxView;
    public TextView unitPriceView;
    public TextView thbView;
    public ImageView promotionIcon;
    public ImageView unitPriceIcon;
    public LinearLayout row3Layout;
    public ImageView freeGoodIcon;
    public ImageView discountImage;
    public LinearLayout thbLayout;
    public LinearLayout lineTaxLayout;
}
