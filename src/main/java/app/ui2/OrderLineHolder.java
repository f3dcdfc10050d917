/*
 * Plain holder of the view references for one order-line row, including before, after and total
 * row views; callers set and read the public fields directly.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class OrderLineHolder {
    public TextView itemCode;
    public TextView itemDesc;
    public TextView orderQty;
    public TextView totalLineAmt;
    public TextView promoAmt;
    public LinearLayout row3Layout;
    public View totalRow;
    public View beforeRow;
    public View afterRow;
}
