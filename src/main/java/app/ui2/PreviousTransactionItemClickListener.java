/*
 * Handles a row tap on one of two screens, chosen by mode. In mode 0 it reads the tapped
 * transaction's delivery date, key and document number from the previous-transaction list. It then
 * opens order taking or returns according to the screen's edit mode, and closes the list. Any
 * other mode sends the tapped position back to the caller of the pickup search list and closes it.
 * The activity passed in must be the screen type its mode casts to.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.OrderTransactionManager;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.PickupSearchList;
import com.evdenor.xnapppresales.forms.PreviousTransaction;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.HashMap;

public final class PreviousTransactionItemClickListener extends RowClickListener {
    /**
     * 0 for the previous-transaction screen; any other value for the pickup search list.
     */
    private final int mode;
    private final VelmetixBaseActivity activity;

    public PreviousTransactionItemClickListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onRowClick(AdapterView parent, View view, int position) {
        switch (mode) {
            case 0:
                PreviousTransaction host = ((PreviousTransaction) activity);
                Intent intent = null;
                try {
                    Context context = OrderTransactionManager.currentContext;
                    // Each row is a map of column name to string. The delivery date goes into the
                    // shared OrderTransactionManager state before any screen is opened.
                    OrderTransactionManager.orderDate = (String) ((HashMap) host.dataList.get(position)).get("DeliveryDate");
                    // The key is stored as a string and is converted to an int with
                    // AppUtils.toInt.
                    int prevTransactionKey = AppUtils.toInt((String) ((HashMap) host.dataList.get(position)).get("TransactionKey"));
                    String selectedDocNo = (String) ((HashMap) host.dataList.get(position)).get("DocumentNo");

                    // Edit mode 1 opens order taking with OrderType 2, and edit mode 2 opens
                    // returns with OrderType 1. Any other edit mode starts nothing but still
                    // closes this screen.
                    if (host.editMode == 1) {
                        intent = new Intent(host, OrderTakingV2.class);
                        intent.putExtra("OrderType", 2);
                        intent.putExtra("PrevTransactionKey", prevTransactionKey);
                        intent.putExtra("DocumentNo", selectedDocNo);
                        CommonMethods.startPendingIntent(host, intent, 0);
                    } else if (host.editMode == 2) {
                        intent = new Intent(host, ReturnsDamages.class);
                        intent.putExtra("OrderType", 1);
                        intent.putExtra("PrevTransactionKey", prevTransactionKey);
                        intent.putExtra("DocumentNo", selectedDocNo);
                        CommonMethods.startPendingIntent(host, intent, 0);
                    }
                    host.finish();
                } catch (Exception ex) {
                    AppHelper.logException("setPreviousTransactionListener", ex, PreviousTransactionItemClickListener.class.getSimpleName());
                }
                break;
            default:
                // Resets the static filter flag on the pickup search list before it closes.
                PickupSearchList.hasFilter = false;
                Intent returnIntent = new Intent();
                // The caller gets the raw tapped index under PositionName, with RESULT_OK.
                returnIntent.putExtra("PositionName", position);
                ((PickupSearchList) activity).setResult(Activity.RESULT_OK, returnIntent);
                ((PickupSearchList) activity).finish();
                break;
        }
    }
}
