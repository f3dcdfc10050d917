/*
 * Handles list-row clicks for two screens, chosen by the kind given at construction. Kind 0 treats
 * the activity as NotificationMenu and, when the clicked SurveyItem's own kind is 0, logs and
 * starts OrderRequestStatus; other item kinds do nothing. Any other kind treats the activity as
 * UnservicedCustomer, reads the customer map at the clicked position from its static customers
 * list, stores the id and name on the screen, clears the static resetSelection flag and opens
 * sales for that customer. The activity passed in must match the kind, or the cast throws
 * ClassCastException.
 */
package n5;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.UnservicedCustomer;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.orderrequest.NotificationMenu;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;

import java.util.HashMap;

public final class MenuItemClickListener extends RowClickListener {

    public final int kind;
    public final VelmetixBaseActivity activity;

    public MenuItemClickListener(int i, VelmetixBaseActivity aThis) {
        super();
        this.kind = i;
        this.activity = aThis;
    }

    @Override
    public void onRowClick(AdapterView parent, View view, int position) {
        VelmetixBaseActivity activity;
        switch(this.kind){
            case 0:
                activity = this.activity;
                NotificationMenu menu = (NotificationMenu) activity;
                SurveyItem item = (SurveyItem) menu.menuItems.get(position);
                switch (item.kind) {
                    case 0:
                        AppHelper.writeLogWithLevel(2, "NotificationMenu setListViewData Case 0 - OrderRequestStatus:", MenuItemClickListener.class.getSimpleName(), "NAV");
                        Intent intent = new Intent(menu, OrderRequestStatus.class);
                        // Request code 0 is passed with the intent to
                        // CommonMethods.startPendingIntent.
                        CommonMethods.startPendingIntent(menu, intent, 0);
                        return;

                    default:
                }
                break;
            default:
                new HashMap();
                HashMap<String, String> hashmap;
                hashmap = (HashMap) UnservicedCustomer.customers
                        .get(position);
                // The customer id is stored as text in the map; a missing or non-numeric value
                // throws here, before any field of the screen is changed.
                int customerId = Integer.valueOf(hashmap.get("CustomerID"));
                UnservicedCustomer unservicedCustomer = (UnservicedCustomer) this.activity;
                unservicedCustomer.customerId = customerId;
                unservicedCustomer.customerName = hashmap
                        .get("CustomerName");
                // The static flag is cleared before openSalesForCustomer runs, so that call and
                // anything it starts see it as false.
                UnservicedCustomer.resetSelection = false;
                unservicedCustomer.openSalesForCustomer();
                break;

        }
    }
}
