/*
 * Handles a tapped row on one of two list screens, chosen by kind. Kind 0 takes the route at the
 * tapped position on RouteList and stores its serial number as the device id, both in a static
 * field and in preferences. It then closes the screen with RESULT_OK. Any other kind stores the
 * tapped pre-order from PreOrderTransaction in a static field, starts order taking and closes that
 * screen.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.model.MultiLocationRoute;
import app.ui5.RowClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.PreOrderTransaction;
import com.evdenor.xnapppresales.forms.RouteList;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class ItemClickListener5 extends RowClickListener {

    public final int kind;
    public final VelmetixBaseActivity activity;

    public ItemClickListener5(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final void onRowClick(AdapterView parent, View var2, int srNo) {
        switch (this.kind) {
            case 0:
                RouteList routeList = (RouteList) this.activity;


                try {

                    // srNo indexes whichever list the screen shows: the filtered routes while a
                    // filter is on, otherwise all routes for the location.
                    if (routeList.isFiltered) {
                        AppHelper.deviceType = ((MultiLocationRoute) routeList.filteredRoutes.get(srNo)).serialNumber;
                    } else {
                        AppHelper.deviceType = ((MultiLocationRoute) routeList.routesForLocation.get(srNo)).serialNumber;
                    }

                    AppUtils.saveStringPref(routeList, "DEVICEID", AppHelper.deviceType);
                    routeList.setResult(Activity.RESULT_OK);
                    routeList.finish();
                } catch (Exception ex) {
                    AppHelper.logException("onItemClick - RouteList", ex, ItemClickListener5.class.getSimpleName());
                }
                break;
            default:
                PreOrderTransaction preOrderTransaction = (PreOrderTransaction) this.activity;


                AppConstants.selectedPreOrder = (String) preOrderTransaction.preOrderList.get(srNo);
                // The second argument is true only when the screen was not opened from the
                // operation menu.
                if (preOrderTransaction.fromOperationMenu) {
                    preOrderTransaction.startOrderTakingActivity(4, false);
                } else {
                    preOrderTransaction.startOrderTakingActivity(4, true);
                }

                preOrderTransaction.finish();
        }
    }
}
