/*
 * Runs one of three UI steps on the wrapped runnable's activity, picked by mode. Mode 0 finishes
 * loading a CustomerSelectionV2 screen, mode 1 switches a ConfigAdvancedSettings window to full
 * screen, and any other mode binds a LoadRequestAdapter to an AddNewLoadRequest list. The wrapped
 * task only carries the activity, and each branch casts it to BackgroundTask2, DelayedUiTask or
 * DeferredAction, so its type must match the mode. In mode 0 the steps run in a fixed order:
 * filters and footer, credit check, revisit of a pending customer, then view pagers and closing
 * the progress dialog.
 */
package app.ui2;

import android.util.Log;
import android.view.WindowManager;

import app.data.RouteControlRepository;
import app.ui3.DeferredAction;
import app.ui3.LoadRequestAdapter;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.inventory.AddNewLoadRequest;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;

/**
 * Runnable that performs one of several UI actions, chosen by its mode.
 */

public final class DeferredUiTask implements Runnable {

    /** Which action this runnable performs (see {@link #run()}). */
    public final int mode;
    /** Runnable holding the object the action operates on. */
    public final Runnable task;

    /**
     * Nothing here checks that the runnable's type fits the mode, so a mismatch only shows up as a
     * ClassCastException when run() casts it.
     */
    public DeferredUiTask(Runnable runnable, int mode) {
        this.mode = mode;
        this.task = runnable;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                final BackgroundTask2 bt2 = (BackgroundTask2) task;
                final ArrayList<CustomerDetails> customers2 = CustomerSelectionBase.allCustomers;
                // The merchandise menu opens on its own only when the shared customer list exists,
                // holds exactly one entry and the route type is 10. For example, two customers on
                // route type 10 skip it.
                if (customers2 != null && customers2.size() == 1 && RouteControlRepository.routeType == 10) {
                    CustomerSelectionV2.showMerchandiseMenu(((CustomerSelectionV2) bt2.activity), 0);
                }

                ((CustomerSelectionV2) bt2.activity).loadBeatCategoryFilter();
                ((CustomerSelectionV2) bt2.activity).loadSurveyFilter();
                ((CustomerSelectionV2) bt2.activity).loadProductSectorFilter();
                ((CustomerSelectionV2) bt2.activity).loadCompetitorFilter();
                ((CustomerSelectionV2) bt2.activity).loadSurveyStatusFilter();
                ((CustomerSelectionV2) bt2.activity).loadBusinessTypeFilter();
                ((CustomerSelectionV2) bt2.activity).setFooter();
                AppHelper.writeLog(Log.INFO, "loadCreditCheckForCust called in loadviewinthread ", DeferredUiTask.class.getName());

                ((CustomerSelectionV2) bt2.activity).loadCreditCheck(customers2);

                // Revisit the pending customer, if any, and navigate to its operation screen
                final CustomerSelectionV2 selection = (CustomerSelectionV2) bt2.activity;
                // Any exception while revisiting is logged and swallowed, so the view pagers still
                // load and the dialog is still dismissed below.
                try {
                    AppHelper.writeLogWithLevel(2, " revisitCustomer start -revisit key " + selection.routeSelection,
                            selection.getClass().getSimpleName(), "NAV");
                    // A revisit needs a nonzero route selection and a selectedCustomerIndex other
                    // than the -1 sentinel. Customers are matched on their status field, not their
                    // position, and a null list throws inside the loop and is caught below.
                    if (selection.routeSelection != 0 && selection.selectedCustomerIndex != -1) {
                        int index = 0;
                        for (CustomerDetails details : customers2) {
                            // With selectedCustomerIndex 7 and status values 3, 7, 7, the first
                            // match is at index 1, so getCustomerDetails(1) is used. The break
                            // means later matches are never reached.
                            if (details.status == selection.selectedCustomerIndex) {
                                // The index counts positions in allCustomers and is given to
                                // getCustomerDetails, so both must use the same order.
                                CustomerSelectionV2.selectedCustomer = selection.getCustomerDetails(index);
                                AppHelper.writeLogWithLevel(2,
                                        " revisitCustomer calling navtoOpratoin Cust Id :" + selection.selectedCustomerIndex
                                                + "-revisit key: " + selection.routeSelection,
                                        selection.getClass().getSimpleName(), "NAV");
                                selection.navigateToOperations(CustomerSelectionV2.selectedCustomer);
                                // Resetting to -1 stops the next load from navigating to the same
                                // customer again, since the check above then fails.
                                selection.selectedCustomerIndex = -1;
                                break;
                            }
                            index++;
                        }
                    }
                } catch (Exception e) {
                    FormHelpers.logCustomerSelectionV2Error(selection, "revisitCustomer", e);
                }

                ((CustomerSelectionV2) bt2.activity).loadViewPagers();
                // The dialog is dismissed last, after the pagers load, and only if it exists and
                // is still showing.
                if (((CustomerSelectionV2) bt2.activity).progressDialog != null
                        && ((CustomerSelectionV2) bt2.activity).progressDialog.isShowing()) {
                    ((CustomerSelectionV2) bt2.activity).progressDialog.dismiss();
                }
                break;
            case 1:
                // Adding FLAG_FULLSCREEN alone is not enough, because a set
                // FLAG_FORCE_NOT_FULLSCREEN overrides it, so the second flag is cleared as well.
                final DelayedUiTask dt = (DelayedUiTask) task;
                ((ConfigAdvancedSettings) dt.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((ConfigAdvancedSettings) dt.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                // Every mode other than 0 and 1 lands here, so the task must be a DeferredAction
                // whose target is an AddNewLoadRequest.
                final AddNewLoadRequest activity = (AddNewLoadRequest) ((DeferredAction) task).target;
                final ArrayList items = activity.items;
                LoadRequestAdapter loadRequestAdapter = new LoadRequestAdapter(activity, items);
                activity.listView.setAdapter(loadRequestAdapter);
                // The loading dialog is closed only after the adapter is set, so the list already
                // holds its items when the dialog goes away.
                activity.loadingDialog.dismiss();
                break;
        }
    }
}
