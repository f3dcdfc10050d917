package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder of public references to a detail row's views (titles, value, status, trend icon,
 * group counts, scheme and promotion texts, layouts), with no logic; callers fill and read the
 * fields directly.
 */
public class DetailRowHolder {
    public TextView textViewTitle;
    public TextView textViewSubTitle;
    public TextView textViewValue;
    public TextView textViewStatus;
    public ImageView trendingStatIcon;
    public LinearLayout rowBackGroundLayout;
    public TextView textViewGroupType;
    public TextView textViewGroupCount;
    public TextView textViewDetail;
    public TextView schemeDescText;
    public TextView qualificationText;
    public TextView schemeCodeText;
    public TextView remQuotaText;
    public TextView promotionTypeText;
    public TextView conditionTypeText;
    public TextView promotionAmountText;
    public LinearLayout rowLayout;
    public ImageView conditionIcon;
}
