/*
 * Routes list-row clicks by the mode given at construction. Mode 0 works on OrderRequestStatus:
 * while the database is updating it only shows a dialog; otherwise it takes the order from
 * filteredOrders when filterChanged is set, else from allOrderItems, and for status 1, 4 or 5 with
 * editMode other than 1 starts FreeGoodsDeficit with the customer, document, transaction key and
 * status as extras. Every other mode works on LIReturns and records which row and which quantity
 * view were clicked.
 */
package n5;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.LIReturns;
import com.evdenor.xnapppresales.forms.orderrequest.FreeGoodsDeficit;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnappsales.R;

public final class OrderRequestItemClickListener extends RowClickListener {

    public final int mode;
    public final VelmetixBaseActivity activity;

    public OrderRequestItemClickListener(int i, VelmetixBaseActivity aThis) {
        super();
        this.mode = i;
        this.activity = aThis;
    }

    @Override
    public void onRowClick(AdapterView parent, View view, int position) {

        VelmetixBaseActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                OrderRequestStatus status = (OrderRequestStatus) activity;
                if (status.app.databaseUpdating) {
                    AppUtils.showDatabaseUpdateDialog();
                } else {
                    OrderRequestItem currentOrder;
                    // The position indexes whichever list the screen is showing, so filterChanged
                    // must match the list currently bound to the view.
                    if (status.filterChanged)
                        currentOrder = (OrderRequestItem) status.filteredOrders.get(position);
                    else
                        currentOrder = (OrderRequestItem) status.allOrderItems.get(position);

                    int settlementValue = currentOrder.requestStatus;
                    // Example: status 4 with editMode 0 opens FreeGoodsDeficit; status 2, or
                    // status 1 with editMode 1, does nothing.
                    if (settlementValue == 1 || settlementValue == 4 || settlementValue == 5) {
                        int customerId = currentOrder.customerId;
                        int transactionKey = currentOrder.transactionKey;
                        String documentNo = currentOrder.documentNo;
                        int editMode = currentOrder.editMode;
                        if (editMode != 1) {
                            // Cleared before leaving, so later clicks read allOrderItems until the
                            // screen sets the flag again.
                            status.filterChanged = false;
                            Intent intent = new Intent(status,
                                    FreeGoodsDeficit.class);
                            intent.putExtra("CustomerID", customerId);
                            intent.putExtra("DocumentNo", documentNo);
                            intent.putExtra("TransactionKey",
                                    transactionKey);
                            intent.putExtra("RequestStatus",
                                    settlementValue);
                            CommonMethods.startPendingIntent(status, intent, 0);
                            AppHelper.writeLogWithLevel(2, "OrderRequestStatus onItemClick - startactivity FreeGoodsDeficit:", OrderRequestItemClickListener.class.getSimpleName(), "NAV");
                            boolean hasExtra = (status.getIntent()).hasExtra(null);
                            if (hasExtra) {
                                status.finish();

                            }
                            return;
                        }

                        return;
                    }

                    return;
                }
                return;
            default:
                // Only the id of the row's tvUnloadQty view and the position are stored; no value
                // is read here.
                int uid = ((TextView) view.findViewById(R.id.tvUnloadQty)).getId();
                LIReturns returns = (LIReturns) activity;
                returns.editingValueViewId = uid;
                returns.selectedIndex = position;
                break;
        }
    }
}
