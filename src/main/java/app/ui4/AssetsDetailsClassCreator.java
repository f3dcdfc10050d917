package app.ui4;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one promotion summary row (promotionsummary_listview_readonly), kept as the row's tag
 * by PromotionSummaryAdapter.
 */
public final class AssetsDetailsClassCreator {
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public TextView extraText;
    public TextView labelText;
    public LinearLayout titleRow;
    public ImageView arrowImage;
    public ImageView productImage;
    public TextView endDateText;
    public TextView itemDescText;
    public ImageView discretionaryImage;
}
