/*
 * Responds to a group of an expandable list collapsing, for one of two screens chosen by kind. For
 * kind 0 the target is StockTakeV2: the handler hides the keypad, clamps negative counts to zero,
 * sums the four location quantities into the line's total and refreshes its unit texts. It then
 * hands the line to updateMainOrderDetails with the saleable or the empties list, picked by the
 * selected tab, before clearing and focusing the scan field. Any other kind forwards the position
 * and the fragment's items to EmptiesReturnActivity.eventHandler.
 */
package app.ui2;

import android.view.View;
import android.widget.ExpandableListView;

import app.data.LocationSettings;
import app.model.OrderLine2;
import app.ui4.EmptiesReturnFragment2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.StockTakeV2;

public final class GroupCollapseHandler implements ExpandableListView.OnGroupCollapseListener
{
    /**
     * Cast to StockTakeV2 when kind is 0 and to EmptiesReturnFragment2 for every other kind, so
     * the pair given to the constructor must match.
     */
    public final Object target;
    // selects which screen this listener serves
    public final int kind;
    
    public GroupCollapseHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onGroupCollapse(int groupPosition) {
        Object target;
        target = this.target;
        // Only 0 has its own branch; every other value, not just 1, takes the default.
        switch (this.kind) {
            case 0:
                // Recomputes the collapsed line's total over its four locations (as keyed into
                // shelfQty, backQty, storeQty and endCapQty) and pushes it back to the screen, so the
                // row's total cell and the footer read it after OK. Any exception is logged and skips
                // every remaining step, including the scan field reset.
                try {
                    ((StockTakeV2)target).openedGroupIndex = -1;
                    // groupPosition indexes orderItems directly; a position out of range throws
                    // into the catch below, after openedGroupIndex has already been set to -1.
                    OrderLine2 orderLine = (OrderLine2)((StockTakeV2)target).orderItems.get(groupPosition);
                    ((StockTakeV2)target).keypadLayout.setVisibility(View.GONE);
                    double total;
                    // Base quantities are clamped in place in both modes, so after a collapse none
                    // of the four is negative.
                    if (orderLine.shelfQty < 0.0) {
                        orderLine.shelfQty = 0.0;
                    }
                    // With bin-level locations the total is built from the alternate quantities
                    // instead of the base ones.
                    if (LocationSettings.useLocationBinLevel == 1) {
                        // Example with bin level on: shelfAltQty -2, backAltQty 3, storeAltQty 0
                        // and endCapAltQty 1.5 give totalQty 0 + 3 + 0 + 1.5 = 4.5.
                        total = Math.max(0.0, orderLine.shelfAltQty);
                    }
                    else {
                        total = orderLine.shelfQty;
                    }
                    total += 0.0;
                    if (orderLine.backQty < 0.0) {
                        orderLine.backQty = 0.0;
                    }
                    double locationQty;
                    if (LocationSettings.useLocationBinLevel == 1) {
                        locationQty = Math.max(0.0, orderLine.backAltQty);
                    }
                    else {
                        locationQty = orderLine.backQty;
                    }
                    total += locationQty;
                    if (orderLine.storeQty < 0.0) {
                        orderLine.storeQty = 0.0;
                    }
                    if (LocationSettings.useLocationBinLevel == 1) {
                        locationQty = Math.max(0.0, orderLine.storeAltQty);
                    }
                    else {
                        locationQty = orderLine.storeQty;
                    }
                    total += locationQty;
                    if (orderLine.endCapQty < 0.0) {
                        orderLine.endCapQty = 0.0;
                    }
                    if (LocationSettings.useLocationBinLevel == 1) {
                        orderLine.totalQty = total + Math.max(0.0, orderLine.endCapAltQty);
                    }
                    else {
                        // Example without bin level: shelfQty 2, backQty -1 (clamped to 0),
                        // storeQty 4 and endCapQty 1 give totalQty 7.
                        orderLine.totalQty = total + orderLine.endCapQty;
                    }
                    // The alternate quantities are clamped here; the total above already counts
                    // negative ones as zero.
                    if (LocationSettings.useLocationBinLevel == 1) {
                        if (orderLine.shelfAltQty < 0.0) {
                            orderLine.shelfAltQty = 0.0;
                        }
                        if (orderLine.backAltQty < 0.0) {
                            orderLine.backAltQty = 0.0;
                        }
                        if (orderLine.storeAltQty < 0.0) {
                            orderLine.storeAltQty = 0.0;
                        }
                        if (orderLine.endCapAltQty < 0.0) {
                            orderLine.endCapAltQty = 0.0;
                        }
                    }
                    if (LocationSettings.useLocationBinLevel == 1) {
                        // Each unit text is recomputed from its location's quantity, the bin
                        // quantities in bin mode and the plain ones otherwise, with the current
                        // text passed in as the last argument.
                        orderLine.firstUomText = AppHelper.getAutoUomByItem(orderLine.firstBinQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.firstUomText);
                        orderLine.secondUomText = AppHelper.getAutoUomByItem(orderLine.secondBinQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.secondUomText);
                        orderLine.thirdUomText = AppHelper.getAutoUomByItem(orderLine.thirdBinQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.thirdUomText);
                        orderLine.fourthUomText = AppHelper.getAutoUomByItem(orderLine.fourthBinQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.fourthUomText);
                    }
                    else {
                        orderLine.firstUomText = AppHelper.getAutoUomByItem(orderLine.firstQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.firstUomText);
                        orderLine.secondUomText = AppHelper.getAutoUomByItem(orderLine.secondQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.secondUomText);
                        orderLine.thirdUomText = AppHelper.getAutoUomByItem(orderLine.thirdQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.thirdUomText);
                        orderLine.fourthUomText = AppHelper.getAutoUomByItem(orderLine.fourthQuantity, (StockTakeV2)target, orderLine.itemCode, orderLine.fourthUomText);
                    }
                    // The total's display text is built from totalQty, with an empty string in
                    // place of a current text.
                    orderLine.totalDisplayQty = AppHelper.getAutoUomByItem(orderLine.totalQty, (StockTakeV2)target, orderLine.itemCode, "");
                    ((StockTakeV2)target).updateMainOrderDetails(((StockTakeV2)target).stockTabs.getSelectedTabPosition() == 0 ? ((StockTakeV2)target).saleableItems : ((StockTakeV2)target).emptyItems, orderLine);
                    ((StockTakeV2)target).onDataUpdated();
                    ((android.widget.EditText) ((StockTakeV2)target).findViewById(com.evdenor.xnappsales.R.id.edtScan)).setText("");
                    ((StockTakeV2)target).setScanFieldFocus();
                }
                catch (Exception ex) {
                    // Whatever ran before the failure is kept, for example the hidden keypad and
                    // any clamped counts; nothing is rolled back.
                    AppHelper.logException("initialize-enableAutoUom", ex, GroupCollapseHandler.class.getSimpleName());
                }
                return;
            default:
                // There is no try block here, so an exception from the forwarded handler reaches
                // the caller of onGroupCollapse.
                EmptiesReturnActivity.eventHandler.onGroupCollapse(groupPosition, ((EmptiesReturnFragment2)target).items);
                return;
        }
    }
}
