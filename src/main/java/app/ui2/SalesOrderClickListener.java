/*
 * Forwards a click to the past sales order screen's navigateWeek, passing false when mode is 0 and
 * true for every other mode; nothing else is changed.
 */
package app.ui2;

import android.view.View;

import com.evdenor.xnapppresales.forms.PastSalesOrder;

public final class SalesOrderClickListener implements View.OnClickListener {
    public final int mode;
    public final PastSalesOrder order;

    public SalesOrderClickListener(PastSalesOrder order, int mode) {
        this.mode = mode;
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PastSalesOrder pastSalesOrder = this.order;
        switch (this.mode) {
            case 0:
                int i = PastSalesOrder.NONE;
                pastSalesOrder.navigateWeek(false);
                return;
            default:
                int i2 = PastSalesOrder.NONE;
                pastSalesOrder.navigateWeek(true);
                return;
        }
    }
}
