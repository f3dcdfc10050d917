/*
 * Handles a row click for one of two screens, chosen by which constructor built the listener. For
 * past sales orders (kind 0) a clicked date string that appears in salesDates becomes the selected
 * date, the dot at the listener's index is hidden, and the calendar and sales data are reloaded.
 * For returns (kind 1) a click on the already expanded group opens a date picker for the line in
 * package-month mode, while a click on any other group goes to the screen's list click.
 */
package app.ui2;

import android.view.View;

import app.util4.QuantityType;
import app.model.OrderLine2;

import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.ReturnsDamages;

import java.io.Serializable;

final public class RowClickListener2 implements View.OnClickListener
{

    /**
     * Fixed by the constructor used: 1 for the returns adapter, 0 for the past sales screen; owner
     * and payload types follow it.
     */
    public final int kind;

    public final Object owner;

    public final Serializable payload;

    /**
     * For kind 0 it indexes dotContainers; for kind 1 it is a group index compared with
     * expandedGroupIndex.
     */
    public final int index;

    public RowClickListener2(final ReturnsListAdapter outerInstance, int index2, OrderLine2 returnsDamages)
    {
        kind = 1;
        owner = outerInstance;
        index = index2;
        payload = returnsDamages;
    }

    public RowClickListener2(final PastSalesOrder activity_1, final String child, final int index1)
    {
        kind = 0;
        owner = activity_1;
        payload = child;
        index = index1;
    }

    @Override
    public final void onClick(final View v)
    {
        switch (kind)
        {
            case 0:
                PastSalesOrder pastSalesOrder = (PastSalesOrder) owner;
                // A date that is not in salesDates is ignored. Otherwise the first matching index
                // becomes the selection.
                if (pastSalesOrder.salesDates.contains((String) payload))
                {
                    pastSalesOrder.selectedDateIndex = pastSalesOrder.salesDates.indexOf((String) payload);
                    // The dot is hidden before the calendar is redrawn, and the sales data is
                    // loaded only after the view update.
                    pastSalesOrder.dotContainers[index].setVisibility(View.GONE);
                    pastSalesOrder.updateCalendarView();
                    pastSalesOrder.loadPastSalesData();
                }
                return;
            default:
                ReturnsListAdapter outerInstance = (ReturnsListAdapter) owner;
                final ReturnsDamages screen = outerInstance.ReturnsDamages;
                if (screen.expandedGroupIndex == index)
                {
                    // Both inputMode and quantityType are set to PkgMonth before the picker opens,
                    // so the picker runs with that quantity type.
                    screen.inputMode = QuantityType.PkgMonth;
                    screen.quantityType = QuantityType.PkgMonth;
                    screen.showDatePicker((OrderLine2) payload);
                }
                else
                {
                    // Clicking a group that is not expanded hands its index to the screen's normal
                    // list-click handling.
                    screen.onListItemClick(index);
                }
        }
    }
}
