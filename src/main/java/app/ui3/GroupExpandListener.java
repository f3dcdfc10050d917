/*
 * Reacts to a group being expanded in an ExpandableListView on five screens. The case is chosen by
 * the integer type set at construction, and target is cast to that screen's class. Three cases
 * record the expanded group index on the screen; the load request case also relabels a keypad
 * button and refreshes the row's ratio. The two empties-return fragments forward the index and
 * their items to the static eventHandler of their activity.
 */
package app.ui3;

import android.widget.Button;
import android.widget.ExpandableListView;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheckV2;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.inventory.LTItemBatchCodes;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

import app.ui4.EmptiesReturnFragment3;
import app.ui4.EmptiesReturnFragment4;
import app.util4.AppHelper;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final int type;
    public final Object target;

    public GroupExpandListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onGroupExpand(int i) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                LoadRequest loadRequest = (LoadRequest) obj;
                try {
                    // selectedRow is set before the lookups below, so it stays set even if they
                    // throw.
                    loadRequest.selectedRow = i;
                    Button button = (Button) loadRequest.findViewById(R.id.btnKeyPadCopy);
                    // The group index i is used directly as an index into itemList, so groups and
                    // list entries must be in the same order.
                    StockItem stockItem = (StockItem) loadRequest.itemList.get(i);
                    // The copy button label follows the expanded row: Clear when its request
                    // quantity is above zero, otherwise Copy.
                    if (stockItem.requestQty > 0.0d) {
                        button.setText(loadRequest.getString(R.string.MenuBtnText_Clear));
                    } else {
                        button.setText(loadRequest.getString(R.string.MenuBtnText_Copy));
                    }
                    StockItem selectedItem = (StockItem) loadRequest.itemList.get(i);
                    // The ratio (last month's average sale) is fetched again from stockDb by the row's typeCode on every
                    // expand.
                    selectedItem.ratio = loadRequest.stockDb.getLastMonthSales(String.valueOf(((StockItem) loadRequest.itemList.get(i)).typeCode));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onGroupExpand", e, GroupExpandListener.class.getSimpleName());
                    return;
                }
            case 1:
                int initialLevel = MerchandiseStockCheckV2.INITIAL_LEVEL;
                ((MerchandiseStockCheckV2) obj).expandedGroup = i;
                return;
            case 2:
                LTItemBatchCodes lTItemBatchCodes = (LTItemBatchCodes) obj;
                lTItemBatchCodes.selectedRow = i;
                return;
            case 3:
                // The fragment handles nothing itself: the activity's static eventHandler gets the
                // index together with the fragment's items list.
                EmptiesReturnActivity.eventHandler.onGroupExpand(i, ((EmptiesReturnFragment4) obj).items);
                return;
            default:
                // Same forwarding as the case above, but to NonInvoiceEmptiesReturnActivity's
                // handler with an EmptiesReturnFragment3's items.
                NonInvoiceEmptiesReturnActivity.eventHandler.onGroupExpand(i, ((EmptiesReturnFragment3) obj).items);
                return;
        }
    }
}
