package app.ui2;

import android.widget.ExpandableListView;

import app.data.LocationSettings;
import app.model.OrderLine2;
import app.ui4.EmptiesReturnFragment2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.StockTakeV2;

/**
 * Collapse handler shared by two screens. kind picks the screen, and target must be of the
 * matching type.
 */
public final class GroupCollapseHandler implements ExpandableListView.OnGroupCollapseListener
{
    public final Object target;
    // selects which screen this listener serves
    public final int kind;
    
    /**
     * kind 0 expects a StockTakeV2 target. Any other kind expects an EmptiesReturnFragment2.
     */
    public GroupCollapseHandler(Object obj1, int i) {
        this.kind = i;
        this.target = obj1;
    }
    
    @Override
    public final void onGroupCollapse(int i) {
        Object obj;
        obj = this.target;
        switch (this.kind) {
            case 0:
                // Recomputes the collapsed line and pushes it back to the screen. Any exception is
                // logged and skips every remaining step, including the scan field reset.
                try {
                    ((StockTakeV2)obj).openedGroupIndex = -1;
                    OrderLine2 orderLine = (OrderLine2)((StockTakeV2)obj).orderItems.get(i);
                    ((StockTakeV2)obj).keypadLayout.setVisibility(8);
                    double d;
                    // Negative unit quantities are clamped to zero before they are summed, so they
                    // never lower the total.
                    if (orderLine.firstQuantity < 0.0) {
                        orderLine.firstQuantity = 0.0;
                    }
                    // With bin-level locations the total is built from the bin quantities instead
                    // of the unit quantities.
                    if (LocationSettings.useLocationBinLevel == 1) {
                        d = orderLine.firstBinQuantity;
                    }
                    else {
                        d = orderLine.firstQuantity;
                    }
                    d += 0.0;
                    if (orderLine.secondQuantity < 0.0) {
                        orderLine.secondQuantity = 0.0;
                    }
                    double d2;
                    if (LocationSettings.useLocationBinLevel == 1) {
                        d2 = orderLine.secondBinQuantity;
                    }
                    else {
                        d2 = orderLine.secondQuantity;
                    }
                    d += d2;
                    if (orderLine.thirdQuantity < 0.0) {
                        orderLine.thirdQuantity = 0.0;
                    }
                    if (LocationSettings.useLocationBinLevel == 1) {
                        d2 = orderLine.thirdBinQuantity;
                    }
                    else {
                        d2 = orderLine.thirdQuantity;
                    }
                    d += d2;
                    if (orderLine.fourthQuantity < 0.0) {
                        orderLine.fourthQuantity = 0.0;
                    }
                    if (LocationSettings.useLocationBinLevel == 1) {
                        // Example without bins: quantities 2, -1, 3 and 0 become 2, 0, 3 and 0,
                        // giving a total of 5.
                        orderLine.totalQuantity = d + orderLine.fourthBinQuantity;
                    }
                    else {
                        orderLine.totalQuantity = d + orderLine.fourthQuantity;
                    }
                    // The bin quantities are clamped here, after the total has already been
                    // computed from them.
                    if (LocationSettings.useLocationBinLevel == 1) {
                        if (orderLine.firstBinQuantity < 0.0) {
                            orderLine.firstBinQuantity = 0.0;
                        }
                        if (orderLine.secondBinQuantity < 0.0) {
                            orderLine.secondBinQuantity = 0.0;
                        }
                        if (orderLine.thirdBinQuantity < 0.0) {
                            orderLine.thirdBinQuantity = 0.0;
                        }
                        if (orderLine.fourthBinQuantity < 0.0) {
                            orderLine.fourthBinQuantity = 0.0;
                        }
                    }
                    // Each UOM text is recomputed from the same set of quantities that fed the
                    // total, and the current text is passed along with it.
                    if (LocationSettings.useLocationBinLevel == 1) {
                        orderLine.firstUomText = AppHelper.getAutoUomByItem(orderLine.firstBinQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.firstUomText);
                        orderLine.secondUomText = AppHelper.getAutoUomByItem(orderLine.secondBinQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.secondUomText);
                        orderLine.thirdUomText = AppHelper.getAutoUomByItem(orderLine.thirdBinQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.thirdUomText);
                        orderLine.fourthUomText = AppHelper.getAutoUomByItem(orderLine.fourthBinQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.fourthUomText);
                    }
                    else {
                        orderLine.firstUomText = AppHelper.getAutoUomByItem(orderLine.firstQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.firstUomText);
                        orderLine.secondUomText = AppHelper.getAutoUomByItem(orderLine.secondQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.secondUomText);
                        orderLine.thirdUomText = AppHelper.getAutoUomByItem(orderLine.thirdQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.thirdUomText);
                        orderLine.fourthUomText = AppHelper.getAutoUomByItem(orderLine.fourthQuantity, (StockTakeV2)obj, orderLine.itemCode, orderLine.fourthUomText);
                    }
                    // The total's UOM text is recomputed with an empty string in place of a
                    // current text.
                    orderLine.totalUomText = AppHelper.getAutoUomByItem(orderLine.totalQuantity, (StockTakeV2)obj, orderLine.itemCode, "");
                    ((StockTakeV2)obj).updateMainOrderDetails(((StockTakeV2)obj).stockTabs.getSelectedTabPosition() == 0 ? ((StockTakeV2)obj).saleableItems : ((StockTakeV2)obj).emptyItems, orderLine);
                    ((StockTakeV2)obj).onDataUpdated();
                    ((android.widget.EditText) ((StockTakeV2)obj).findViewById(com.evdenor.xnappsales.R.id.edtScan)).setText("");
                    ((StockTakeV2)obj).setScanFieldFocus();
                }
                catch (Exception ex) {
                    AppHelper.logException("initialize-enableAutoUom", ex, GroupCollapseHandler.class.getSimpleName());
                }
                return;
            default:
                // Other kinds hand collapsing to the shared handler, together with the fragment's
                // items.
                EmptiesReturnActivity.eventHandler.onGroupCollapse(i, ((EmptiesReturnFragment2)obj).items);
                return;
        }
    }
}
