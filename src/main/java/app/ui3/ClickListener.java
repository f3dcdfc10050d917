/*
 * Handles debounced clicks for four screens, choosing the action by the integer type given at
 * construction and casting target to the class that type expects. Type 0 shows a loading dialog on
 * a purchase invoice screen. It then hands the rest to ActionRunnable type 0 on a new thread,
 * passing this listener so the worker can reach the activity. Type 1 copies a customer profile's
 * fields into an Intent and starts the details screen. Type 2 validates a survey and asks for
 * confirmation, and any other type toggles select-all on a print report list.
 */
package app.ui3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.evdenor.xnapppresales.forms.CustomerProfileOtherDetailsActivity;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.SalesmanSurvey;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceDetailsActivity;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

import app.analytics.AnalyticsHelper;
import app.ui4.PrintReportFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

public final class ClickListener extends DebouncedClickListener {
    public final int type;
    public final Object target;

    public ClickListener(Object target, int type) {
        super(0);
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClicked(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PurchaseInvoiceDetailsActivity purchaseInvoiceDetailsActivity = (PurchaseInvoiceDetailsActivity) obj;
                // The last two arguments make the dialog indeterminate and not cancelable, so the
                // user cannot close it while the invoice job runs; the worker's offline branch is
                // where it is dismissed.
                purchaseInvoiceDetailsActivity.progressDialog = ProgressDialog.show(purchaseInvoiceDetailsActivity, "", purchaseInvoiceDetailsActivity.getString(R.string.Msg_Loading), true, false);
                AppHelper.writeLogWithLevel(2, "btnAccept clicked", ClickListener.class.getSimpleName(), "NAV");
                // The worker gets this listener, not the activity, because ActionRunnable type 0
                // casts its target to ClickListener and reads the activity from that listener's
                // target.
                new Thread(new ActionRunnable(this, 0)).start();
                return;
            case 1:
                AnalyticsHelper.logEvent("customer_profile_view_more_info");
                CustomerProfileV1 customerProfileV1 = (CustomerProfileV1) obj;
                Intent intent = new Intent(customerProfileV1, CustomerProfileOtherDetailsActivity.class);
                // The first four extras are read from the profile's text views as they stand at
                // click time, so they carry what the screen shows rather than stored data.
                intent.putExtra("storeName", customerProfileV1.storeNameView.getText().toString());
                intent.putExtra("streetName", customerProfileV1.streetNameView.getText().toString());
                intent.putExtra("adddress", customerProfileV1.addressView.getText().toString());
                intent.putExtra("statusMode", customerProfileV1.statusModeValueView.getText().toString());
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerProfileV1.customerDetails);
                intent.putExtra("creditDays", customerProfileV1.creditDaysText);
                intent.putExtra("creditLimit", customerProfileV1.creditLimitText);
                intent.putExtra("freq", customerProfileV1.extraInfoText);
                intent.putExtra("status", customerProfileV1.creditStatusText);
                intent.putExtra("selDivCode", customerProfileV1.selectedDivisionName);
                // photoCaptureRequested is cleared before the details screen starts, and the
                // launch goes through CommonMethods.startPendingIntent with request code 100.
                customerProfileV1.photoCaptureRequested = false;
                CommonMethods.startPendingIntent(customerProfileV1, intent, 100);
                return;
            case 2:
                SalesmanSurvey salesmanSurvey = (SalesmanSurvey) obj;
                try {
                    // The confirmation dialog appears only when validateData returns true; on
                    // false the click ends here with nothing shown by this code.
                    if (salesmanSurvey.validateData()) {
                        salesmanSurvey.showAlertDialog(salesmanSurvey.getString(R.string.Msg_Title_Alert), salesmanSurvey.getString(R.string.Msg_Confirmatory), 0, false, true, salesmanSurvey.getString(R.string.Msg_Yes), salesmanSurvey.getString(R.string.Msg_No));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Exceptions from validation or from building the dialog are logged under the
                    // survey's class name and otherwise swallowed.
                    AppHelper.logException("onBtnDone", e, salesmanSurvey.getClass().getSimpleName());
                    return;
                }
            default:
                PrintReportFragment printReportFragment = (PrintReportFragment) obj;
                // The flag flips on each click. The logo background shows the new state, then
                // every row is set to match it.
                if (!printReportFragment.allSelected) {
                    printReportFragment.logoView.setBackgroundResource(R.drawable.nested_rounded_bg);
                    printReportFragment.allSelected = true;
                } else {
                    printReportFragment.logoView.setBackgroundResource(R.drawable.rounded_white_bg_two);
                    printReportFragment.allSelected = false;
                }
                // Each row's selection is the map entry under columnKeys[6], written as "1" or
                // "0". The map is written back into items and passed to updateMainList. For
                // example, with three rows and allSelected turning true, all three rows get "1".
                for (int index = 0; index < printReportFragment.items.size(); index++) {
                    HashMap hashMap = (HashMap) printReportFragment.items.get(index);
                    if (printReportFragment.allSelected) {
                        hashMap.put(printReportFragment.columnKeys[6], "1");
                        printReportFragment.items.set(index, hashMap);
                        printReportFragment.updateMainList(hashMap);
                    } else {
                        hashMap.put(printReportFragment.columnKeys[6], "0");
                        printReportFragment.items.set(index, hashMap);
                        printReportFragment.updateMainList(hashMap);
                    }
                }
                // A single notifyDataSetChanged after the loop redraws the list once for all
                // changed rows.
                printReportFragment.adapter.notifyDataSetChanged();
                return;
        }
    }
}
