/*
 * Runs one of three tasks, chosen by the mode given at construction, against a target that is cast
 * to a matching type. Mode 0 handles a tap on a customer in the selection list. It resets the
 * shared quick-action flags, applies the unplanned-customer limit and the storage check, blocks a
 * second customer while one is in progress, and either prompts about days without sales or passes
 * the click on to the screen. Mode 1 repairs the database and reports progress through the
 * settings screen's handler. Any other mode dispatches a synthetic down and up touch to an edit
 * text.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DbLogRepair;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.MerchandiseMenuV2;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.Map;

public final class TaskRunnable6 implements Runnable {

    /**
     * mode picks the branch, and target must be a CustomerItemClickTask, a ConfigAdvancedSettings,
     * or an EditTextBackEvent to match it.
     */
    public final int mode;
    public final Object target;


    public TaskRunnable6(Object target, int mode) {
        this.mode = mode;
        this.target = target;

    }

    @Override
    public final void run() {


        String statusId = "";


        CustomerDetails selectedCustomerDetails = null;
        Object obj = target;
        switch (mode)
        {
            case 0:


                // The wrapper supplies the list position, the tapped customer, the unplanned flag
                // and the owning screen; indx is also used to look up allCustomers when logging.
                CustomerItemClickTask collectWrapper = (CustomerItemClickTask) obj;
                int indx = collectWrapper.position;

                try {


                    // The quick-action flags are reset before any check, so even a click that is
                    // rejected clears the order, collection, return and edit actions.
                    CustomerSelectionV2.isUnplannedOrNew = collectWrapper.selected;
                    CustomerSelectionBase.isCollectionAction = false;
                    CustomerSelectionBase.isOrderAction = false;
                    CustomerSelectionBase.isReturnAction = false;
                    CustomerSelectionBase.isEditAction = false;

                    // performClick is cleared on every tap before any check, so a rejected tap
                    // still leaves it false.
                    CustomerSelectionV2 block = (CustomerSelectionV2) collectWrapper.owner.block;
                    block.performClick = false;

                    selectedCustomerDetails = collectWrapper.customer;

                    if (CustomerSelectionV2.isUnplannedOrNew) {
                        AppHelper.writeLogWithLevel(2, "setItemClickEvent :: onCustomItemClick - CustomerId: isUnplannedOrNew click" + selectedCustomerDetails.status, TaskRunnable6.class.getSimpleName(), "NAV");


                        // Remaining plan capacity is the daily limit minus the customers already
                        // counted. For example, 10 minus 10 gives 0, which blocks the unplanned
                        // customer.
                        int dayPlanPendingCustomerCount = RouteSettings.dailyCustomerLimit - AppHelper.existingCustomerLimit;

                        // The limit applies only to unplanned or new customers. An unplannedFlag
                        // of 1 blocks them whatever capacity is left.
                        if ((LocationSettings.unplannedFlag == 1) || (dayPlanPendingCustomerCount <= 0)) {
                            MessageBuilder.create(block, 0, 3, block.getString(R.string.Msg_UnpalnnedCustomerTransactionLimit))
                                    .show();
                            return;
                        }

                    }


                    AppHelper.writeLogWithLevel(2, "setItemClickEvent :: onCustomItemClick - CustomerId: " + selectedCustomerDetails.status, TaskRunnable6.class.getSimpleName(), "NAV");


                    long availableSize = AppUtils.getAvailableInternalMemorySize();
                    // The minimum-storage rule applies only when a positive free size is reported;
                    // a result of 0 or less skips the check and lets the tap proceed.
                    if (availableSize > 0 && LocationSettings.minimumStorage > availableSize) {
                        AppHelper.writeLogWithLevel(2, "DeviceMinimumStorage: " + LocationSettings.minimumStorage + ":: Available Storage : " + availableSize, TaskRunnable6.class.getSimpleName(), "NAV");


                        /* ignore onClick if device storage is less than Minimum threshold storage */
                        String title = block.getString(R.string.Msg_LowMemory);
                        String msg = block.getString(R.string.Msg_Disp_AlertLowMemory);
                        AppUtils.showAlertDialog(block, title, msg);


                    } else {
                        // Route type 10 goes straight to the merchandise menu, skipping the
                        // in-progress and no-sales checks. Request code 11 tags that launch.
                        if (RouteControlRepository.routeType == 10) {
                            try {
                                block.loadCustomerRelatedDetails(selectedCustomerDetails);
                                CustomerSelectionV2.selectedCustomer = selectedCustomerDetails;
                                block.recordVisitStart(selectedCustomerDetails.status);
                                block.startGpsCapturing();
                                Intent priIntent = new Intent(block, MerchandiseMenuV2.class);
                                block.startActivityForResult(priIntent, 11);
                            } catch (Exception e) {
                                AppHelper.logException("showMerchandiseMenu with customerDetails ", e, block.getClass().getSimpleName());
                            }

                        } else {
                            // An index other than -1 means another customer's activity is still
                            // open, so the new tap is refused.
                            if (block.selectedCustomerIndex != -1) {

                                AppHelper.writeLogWithLevel(2, "current clicked  - CustomerId: " + ((CustomerDetails) CustomerSelectionBase.allCustomers.get(indx)).status + " previously selected   - CustomerId: " + block.selectedCustomerIndex, TaskRunnable6.class.getSimpleName(), "NAV");

                                MessageBuilder.create(block, 1, 1, block.getString(R.string.Msg_Cust_Activity_Progress))
                                        .show();
                                return;

                            }

                            int dateDiff = 0;


                            try {
                                // The difference is taken as an absolute value. If it cannot be
                                // computed, dateDiff stays 0, which never triggers the no-sales
                                // prompt.
                                dateDiff = (int) Math.abs(AppUtils.getDateDifference(selectedCustomerDetails.area));
                                AppHelper.writeLogWithLevel(2, "getDateDifference " + dateDiff, TaskRunnable6.class.getSimpleName(), "NAV");

                            } catch (Exception e) {
                                AppHelper.logException("getDateDifference ", e, TaskRunnable6.class.getSimpleName());
                            }


                            // Example: with noSalesDays 30 and noSalesMode 2, a customer 45 days
                            // past their date gets the prompt outside route type 8, while one at
                            // 30 days goes straight through.
                            if (LocationSettings.noSalesDays > 0 && LocationSettings.noSalesMode == 2 && dateDiff > LocationSettings.noSalesDays && RouteControlRepository.routeType != 8) {

                                AppHelper.writeLogWithLevel(2, "getNoOfNoSalesDays ", TaskRunnable6.class.getSimpleName(), "NAV");

                                String liteTypeFrom = block.getString(R.string.LblText_company);
                                if (LocationSettings.companyPrefix.startsWith("UL_"))
                                    liteTypeFrom = block.getString(R.string.LblText_unilever);

                                SharedPreferences preferences = block.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
                                Map<String, ?> map = preferences.getAll();
                                // For the Cambodia, Laos and Thai language settings, the company
                                // word is left out of the message below.
                                String checkCountry = map.get("LANGUAGE").toString();

                                if (checkCountry.equals(block.getString(R.string.LblText_Cambodia)) || checkCountry.equals(block.getString(R.string.LblText_Laos)) || checkCountry.equals(block.getString(R.string.LblText_Thai))) {

                                    liteTypeFrom = "";

                                }

                                // The format string receives the company word first and the day
                                // limit second.
                                String msg = String.format(block.getResources().getString(R.string.LblText_noSale), liteTypeFrom, LocationSettings.noSalesDays);


                                // The position and details are stored on the screen before the
                                // dialog opens, so whatever handles dialogIdPerformClick can reach
                                // the same customer.
                                block.dialogPosition = indx;
                                block.pendingDetails = selectedCustomerDetails;

                                block.showAlertDialog(block.getString(R.string.Msg_Prompt), msg, block.dialogIdPerformClick, true, false, block.getString(R.string.Msg_Ok), "");


                            } else {


                                // All checks passed, so the screen carries out its normal customer
                                // selection for this position.
                                block.performCustomerClick(selectedCustomerDetails, indx);

                            }
                        }
                    }
                } catch (Exception ex) {

                    // The log looks up the customer by position in allCustomers rather than using
                    // the wrapper's customer.
                    AppHelper.logException("setItemClickEvent :: onCustomItemClick - CustomerId: " + ((CustomerDetails) CustomerSelectionBase.allCustomers.get(indx)).status, ex, TaskRunnable6.class.getSimpleName());
                }
                break;



            case 1:


            ConfigAdvancedSettings configAdvancedSettings = (ConfigAdvancedSettings) obj;
            // The placeholder text is set before message 0, so the handler has a status to show
            // while the repair runs.
            configAdvancedSettings.savedConnName = "In Progress...";
            Handler timerHandler = configAdvancedSettings.repairListener;
            timerHandler.sendEmptyMessage(0);
            // Only a return value of 1 counts as success; any other value is reported as a failed
            // repair.
            if (new DbLogRepair(configAdvancedSettings).repairDatabase() == 1) {
                configAdvancedSettings.isRepaired = true;
                statusId = statusId + configAdvancedSettings.getString(R.string.Msg_Repair_Completed);
            } else {
                configAdvancedSettings.isRepaired = false;
                statusId = statusId + configAdvancedSettings.getString(R.string.Msg_Repair_Failed);
            }
            // statusId starts empty, so the final status is exactly the completed or failed
            // message.
            configAdvancedSettings.savedConnName = statusId;
            // Message 2 is sent after savedConnName holds the final status, and message 1 follows
            // it. This keeps the same order as the in-progress update above.
            timerHandler.sendEmptyMessage(2);
            timerHandler.sendEmptyMessage(1);



                break;

            default:
                // simulate a tap (down, then up) on the edit text
                float f = 0.0F;
                // Action 0 is ACTION_DOWN, with both coordinates and the meta state set to zero.
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, f, f, 0);
                EditTextBackEvent editTextBackEvent = (EditTextBackEvent) obj;
                editTextBackEvent.dispatchTouchEvent(event);
                // Action 1 is ACTION_UP at the same point, which completes the tap started above.
                editTextBackEvent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, f, f, 0));

                break;
        }
    }
}
