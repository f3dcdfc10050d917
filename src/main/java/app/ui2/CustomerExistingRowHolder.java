/*
 * Holds the views of one list row so that they can be filled without being looked up again. The
 * class has no behaviour of its own, and the adapter decides which fields are set.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one list row, as CustomerListAdapter3 uses it. Fields are read and written directly.
 */
public final class CustomerExistingRowHolder {
    public TextView codeView;
    public TextView addressView;
    public TextView nameView;
    public ImageView addStatusIcon;
    public TextView target1View;
    public TextView achieved1View;
    public TextView target2View;
    public TextView achieved2View;
    public TextView loyaltyStatusView;
    public ImageView perfectStoreIcon;
    public TextView achPercentage1View;
    public TextView achPercentage2View;
    public TextView avgSalesView;
    public TextView iqData1View;
    public TextView iqData2View;
    public TextView psStatusView;
    /**
     * These last three fields hold layouts rather than text or image views, so a row's containers
     * can be reached as well as its contents.
     */
    public LinearLayout mainLayout;
    public RelativeLayout row2Layout;
    public LinearLayout borderLayout;
}
