/*
 * Holds the views of one list row so that they can be filled without being looked up again. It has
 * no behaviour of its own, and the adapter and the row layout decide which of its text, image and
 * layout views are set.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one list row, as CustomerListAdapter uses it. Fields are read and written directly.
 */
public final class CustomerListHolder {
    public TextView tvCustomerCode;
    public TextView tvAddress;
    public TextView tvAddress1;
    public TextView tvCustomerName;
    public ImageView imgGeocodeStatus;
    public TextView tvTarget1;
    public TextView tvAchieved1;
    public TextView tvTarget2;
    public TextView tvAchieved2;
    public TextView tvLoyaltyStatus1;
    public TextView tvPSStatus1;
    public ImageView imgPerfectStore;
    public ImageView imgNoSalesAlert;
    public ImageView imgVisitStatus;
    public TextView tvAchPercentage1;
    public TextView tvAchPercentage2;
    public TextView tvAvgSales;
    public TextView tvIqData1;
    public TextView tvIqData2;
    public LinearLayout linRow2;
    public ImageView imgVisitCompliance;
    public ImageView imgStockIndicator;
    public ImageView imgBusinessType;
}
