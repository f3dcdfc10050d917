/*
 * Handles a tapped row on two list screens, chosen by action. Action 0 opens the add/edit form for
 * the ship-to address in the clicked row, and any other action handles a returns and damages line.
 * The activity is cast to the screen type for its action, and position indexes that screen's own
 * list.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.LocationSettings;
import app.ui5.RowClickListener;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnapppresales.forms.ShipToAddressList;
import com.evdenor.xnapppresales.forms.ShiptoAddressAddEdit;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import java.io.Serializable;

public final class ListItemClickListener2 extends RowClickListener {

    public final int action;
    public final VelmetixBaseActivity activity;

    public ListItemClickListener2(int action, VelmetixBaseActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onRowClick(AdapterView<?> parent, View view, int position) {
        VelmetixBaseActivity activity = this.activity;
        switch (action) {
            case 0:
                ShipToAddressList shipActivity = (ShipToAddressList) activity;
                
                try {
                    // The edit form receives the list screen's customer, order type and subtype
                    // plus the clicked row's ship address id, and is started with code 1.
                    // Failures, such as a position outside listItems, are only logged.
                    Intent intent = new Intent(shipActivity, ShiptoAddressAddEdit.class);
                    intent.putExtra("CustomerId", shipActivity.customerId);
                    intent.putExtra("OLTYPE", shipActivity.orderType);
                    intent.putExtra("SUBTYPE", shipActivity.subType);
                    ShipAddressRow row = shipActivity.listItems.get(position);
                    intent.putExtra("ShipAddressID", row.shipAddressId);
                    CommonMethods.startPendingIntent(shipActivity, intent,
                            1);
                } catch (Exception e) {
                    AppHelper.logException("onItemClick", e,
                            ListItemClickListener2.class.getSimpleName());
                }
                break;
            default:
                
                ReturnsDamages rd = (ReturnsDamages) activity;
                // Batch capture mode 2 opens the batch details screen with code 66, passing the
                // clicked line and its position under the group-position key. Other modes let the
                // screen handle the click itself. This branch has no try/catch, so errors reach
                // the caller.
                if (LocationSettings.batchCaptureMode == 2) {
                    Intent intent = new Intent(rd, ReturnsDamagesBatchDetails.class);
                    intent.putExtra("OrderDetails", (Serializable) rd.invoiceItems.get(position));
                    intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION",
                            position);
                    CommonMethods.startPendingIntent(rd, intent,
                            66);
                } else {
                    rd.onListItemClick(position);
                }
                break;
        }
    }

}
