/*
 * Runs one of three jobs chosen by the mode given at construction, and each job casts the shared
 * payload to the type it needs. The customer-click job checks free storage, route type, whether a
 * customer is already selected, and days since the last sale, then either prompts or opens the
 * customer. The e-invoice job calls the status API with the form's stored document number and
 * prefix, records the outcome on the form, then clears those fields. The stock job takes the sync
 * screen's reentrant lock, asks the SOAP service for a modification time and compares it with a
 * saved preference. It downloads and applies stock only when the time differs, and each branch of
 * that comparison ends by releasing the lock.
 */
package app.ui2;

import android.content.Context;
import app.analytics.SoapServiceClient;
import app.chat.ChatGroupTask;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data2.InvoiceTransaction;
import app.otp.SyncApi;
import app.soap.SoapParameter;
import app.ui4.CustomerInventoryHandler;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;

/**
 * The work depends on mode. Mode 0 handles a customer list click with a CustomItemRunnable
 * payload. Mode 1 updates e-invoice status with a CollectionSummaryV1 payload. Any other value
 * runs the customer stock update with an VelmetixSync payload.
 */
public final class BackgroundTask8 implements Runnable {
    /**
     * Picks the branch in run(): 0, 1, or any other value for the default branch.
     */
    public final int mode;
    /**
     * Cast in run() to the type the mode requires; each cast sits outside that branch's try block,
     * so a mismatched payload throws ClassCastException out of run().
     */
    public final Object payload;

    public BackgroundTask8(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public void run() {
        Object payload = this.payload;
        switch (this.mode) {
            case 0: {
                // The runnable carries the clicked list position in code and the click handler in
                // target.
                var customerClickRunnable = (CustomItemRunnable) payload;
                {
                    // position indexes the static CustomerSelectionBase.allCustomers list and is
                    // reused for logging, the merchandise menu, the date check and the final
                    // click.
                    int position = customerClickRunnable.code;
                    try {
                        AppHelper.writeLog(2, "onCustomItemClick - CustomerId: " + ((CustomerDetails) CustomerSelectionBase.allCustomers.get(position)).status, this.getClass().getSimpleName(), "NAV");
                        // A free size of 0 or less skips the storage check. Otherwise a size below
                        // LocationSettings.minimumStorage shows the low-memory alert and nothing
                        // else happens. Example: minimum 500 and free 300 gives the alert; free 0
                        // falls through to the route check.
                        long freeStorageSize = AppUtils.getAvailableInternalMemorySize();
                        var clickHandler = (ItemClickHandler4) customerClickRunnable.target;
                        if (freeStorageSize > 0 && LocationSettings.minimumStorage > freeStorageSize) {
                            AppHelper.writeLog(2, "DeviceMinimumStorage: " + LocationSettings.minimumStorage + ":: Available Storage : " + freeStorageSize, this.getClass().getSimpleName(), "NAV");
                            AppUtils.showAlertDialog((CustomerSelectionV2)clickHandler.activity, ((CustomerSelectionV2)clickHandler.activity).getString(R.string.Msg_LowMemory), ((CustomerSelectionV2)clickHandler.activity).getString(R.string.Msg_Disp_AlertLowMemory));
                        } else if (RouteControlRepository.routeType == 10) {
                            // Route type 10 sends every click to the merchandise menu, bypassing
                            // the selected-customer and no-sales checks.
                            CustomerSelectionV2.showMerchandiseMenu((CustomerSelectionV2)clickHandler.activity, position);
                        } else if (((CustomerSelectionV2)clickHandler.activity).selectedCustomerIndex != -1) {
                            AppHelper.writeLog(2, "current clicked  - CustomerId: " + ((CustomerDetails) CustomerSelectionBase.allCustomers.get(position)).status + " previously selected   - CustomerId: " + ((CustomerSelectionV2)clickHandler.activity).selectedCustomerIndex, this.getClass().getSimpleName(), "NAV");
                            MessageBuilder.create((CustomerSelectionV2)clickHandler.activity, 1, 1, ((CustomerSelectionV2)clickHandler.activity).getString(R.string.Msg_Cust_Activity_Progress)).show();
                        } else {
                            // Stays 0 if the date calculation throws, and 0 can never exceed a
                            // positive limit, so the no-sales prompt is then skipped.
                            int dateDifference = 0;
                            try {
                                // Takes the absolute day difference from the customer's area
                                // field, truncated to int.
                                dateDifference = (int) Math.abs(AppUtils.getDateDifference(((CustomerDetails) CustomerSelectionBase.allCustomers.get(position)).area));
                                AppHelper.writeLog(2, "getDateDifference " + dateDifference, this.getClass().getSimpleName(), "NAV");
                            } catch (Exception dateException) {
                                AppHelper.logException("getDateDifference ", dateException, this.getClass().getSimpleName());
                            }

                            int noSalesDaysLimit = LocationSettings.noSalesDaysLimit;
                            // All four conditions must hold: a positive limit, no-sales mode 2, a
                            // gap beyond the limit and a route type other than 8. Example: limit
                            // 30, mode 2, gap 45, route 3 gives the prompt; a gap of 30 opens the
                            // customer directly.
                            if (noSalesDaysLimit > 0 && LocationSettings.noSalesMode == 2 && dateDifference > noSalesDaysLimit && RouteControlRepository.routeType != 8) {
                                AppHelper.writeLog(2, "getNoOfNoSalesDays ", this.getClass().getSimpleName(), "NAV");
                                String noSale = ((CustomerSelectionV2)clickHandler.activity).getString(R.string.LblText_company);
                                // A location prefix starting with UL_ swaps in a different company
                                // label.
                                if (LocationSettings.locationPrefix.startsWith("UL_")) {
                                    noSale = ((CustomerSelectionV2)clickHandler.activity).getString(R.string.LblText_unilever);
                                }

                                // Reads LANGUAGE from the AppConfig preferences. A missing key
                                // makes toString() throw, which reaches the outer catch, so only a
                                // log entry results.
                                String languageName = ((CustomerSelectionV2)clickHandler.activity).getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getAll().get("LANGUAGE").toString();
                                // these languages show the message without a company name
                                if (languageName.equals(((CustomerSelectionV2)clickHandler.activity).getString(R.string.LblText_Cambodia)) || languageName.equals(((CustomerSelectionV2)clickHandler.activity).getString(R.string.LblText_Laos)) || languageName.equals(((CustomerSelectionV2)clickHandler.activity).getString(R.string.LblText_Thai))) {
                                    noSale = "";
                                }

                                // The format string receives the company label, possibly empty,
                                // and the day limit.
                                noSale = String.format(((CustomerSelectionV2)clickHandler.activity).getResources().getString(R.string.LblText_noSale), noSale, noSalesDaysLimit);
                                ((CustomerSelectionV2)clickHandler.activity).dialogPosition = position;
                                ((CustomerSelectionV2)clickHandler.activity).showAlertDialog(((CustomerSelectionV2)clickHandler.activity).getString(R.string.Msg_Prompt), noSale, ((CustomerSelectionV2)clickHandler.activity).dialogIdPerformClick, true, false, ((CustomerSelectionV2)clickHandler.activity).getString(R.string.Msg_Ok), "");
                            } else {
                                ((CustomerSelectionV2)clickHandler.activity).performCustomerClick((CustomerDetails) CustomerSelectionBase.allCustomers.get(position), position);
                            }
                        }
                    } catch (Exception ex) {
                        // Failures in any step above are logged with the clicked customer's
                        // status.
                        AppHelper.logException("onCustomItemClick - CustomerId: " + ((CustomerDetails) CustomerSelectionBase.allCustomers.get(position)).status, ex, this.getClass().getSimpleName());
                    }
                }
                break;
            }
            case 1: {
                final CollectionSummaryV1 form = (CollectionSummaryV1) payload;
                final int id = form.documentNumber;
                final String path = form.documentPrefix;
                // The status sent is the static QR transaction count from InvoiceTransaction, read
                // before the call.
                final int status = InvoiceTransaction.qrTransactionCount;
                try {
                    // Progress is shown before the network call; the finally block hides it again
                    // whatever the outcome.
                    form.showProgressMessage(PromotionCalculator2.app.getResources().getString(R.string.MSG_FOR_UPDATE_EINVOICE_STATUS_API), true);

                    // A null response throws at isEmpty, and the catch records that exception's
                    // message.
                    String message = form.eInvoiceApi.updateEInvoiceStatus(id, status,path);
                    if (!message.isEmpty()) {
                        // Only responses the form accepts are parsed; a non-empty response it
                        // rejects leaves eInvoiceStatusMessage unchanged.
                        if ((form.isEInvoiceStatusOk(message))) {
                            JSONObject json = new JSONObject(message);
                            // A status_id key counts as success and clears the message; any other
                            // accepted JSON is stored whole as the error text.
                            if (json.has("status_id")) {
                                form.eInvoiceStatusMessage = "";
                            } else {
                                form.eInvoiceStatusMessage = message; // error message
                            }
                        }
                    } else {
                        form.eInvoiceStatusMessage = "updateEInvoiceStatusApiCall response null or empty";
                    }
                } catch (Exception ex) {
                    // The exception message becomes the status message and may be null.
                    form.eInvoiceStatusMessage = ex.getMessage();
                    AppHelper.logException("updateEInvoiceStatus",ex, PromotionCalculator2.app.getClass().getSimpleName());
                } finally {
                    // The stored transaction id is cleared whether or not the call succeeded.
                    AppUtils.saveStringPref(form, "EInvoiceTransactionID", "");
                    form.showProgressMessage(PromotionCalculator2.app.getResources().getString(R.string.MSG_FOR_UPDATE_EINVOICE_STATUS_API), false);
                }
                // Number and prefix are reset after the try, so a later run sends 0 and an empty
                // prefix unless the form sets them again.
                form.documentNumber = 0;
                form.documentPrefix = "";
                break;
            }
            default: {
                ChatGroupTask syncTask = VelmetixSync.syncTask;
                var customer = (VelmetixSync)payload;
                {
                    // The lock is held across both SOAP round trips; every result branch below
                    // releases it.
                    customer.lockReentrant();
                    // Starts empty, so a failed call falls through to the last branch and sends
                    // 38.
                    String response = "";
                    SyncApi serverApi = customer.serverApi;
                    try {
                        // The call carries two parameters: the SQL connection name and the route
                        // number.
                        SoapParameter connectionParam = new SoapParameter();
                        connectionParam.name = "SQLConnectionName";
                        connectionParam.value = AppHelper.sqlConnectionName;
                        SoapParameter routeParam = new SoapParameter();
                        SoapParameter[] params = {connectionParam, routeParam};
                        routeParam.name = "aintRouteNumber";
                        routeParam.value = RouteControlRepository.routeNumber;
                        // This call asks only for the last modification time of customer stock,
                        // not for the stock itself.
                        response = ((SoapServiceClient) serverApi.service).call("GetCustomerStockUpdateModifiedTime", params);
                    } catch (Exception ex) {
                        AppHelper.logException("GetCustomerStockUpdateModifiedTime", ex, SyncApi.class.getSimpleName());
                    }
                    // The literal text Null sends 39 and downloads nothing.
                    if (response.equalsIgnoreCase("Null")) {
                        customer.messageHandler.sendEmptyMessage(39);
                        customer.unLockReentrant();
                    } else if (response.length() != 0 && !response.contains("anyType{}") && response.length() > 10) {
                        ChatGroupTask currentSyncTask = VelmetixSync.syncTask;
                        // The new time is staged under the TEMP key and copied to the real key
                        // only after a successful apply, so a failed apply leaves the old time in
                        // place for the next run.
                        AppUtils.saveStringPref(customer, "LASTMODIFIEDTIME_CUSTOMERSTOCKTEMP", response);
                        // The same time as the last applied one means nothing changed, so 39 is
                        // sent.
                        if (response.equalsIgnoreCase(AppUtils.getPreference(customer, "LASTMODIFIEDTIME_CUSTOMERSTOCK"))) {
                            customer.messageHandler.sendEmptyMessage(39);
                            customer.unLockReentrant();
                        } else {
                            try {
                                // Requests stock changes since the last applied time.
                                String value = customer.serverApi.getCustomerStockUpdate(AppUtils.getPreference(customer, "LASTMODIFIEDTIME_CUSTOMERSTOCK"));
                                CustomerInventoryHandler customerInventoryHandler = new CustomerInventoryHandler();
                                customerInventoryHandler.context = customer;
                                customerInventoryHandler.source = (VelmetixPreSalesMain)customer.getApplicationContext();
                                // A count of -1 or lower means the apply failed; 0 or more counts
                                // as success.
                                long count = customerInventoryHandler.syncCustomerInventory(value);
                                if (count > -1L) {
                                    customer.messageHandler.sendEmptyMessage(37);
                                    AppUtils.saveStringPref(customer, "LASTMODIFIEDTIME_CUSTOMERSTOCK", AppUtils.getPreference(customer, "LASTMODIFIEDTIME_CUSTOMERSTOCKTEMP"));
                                    customer.unLockReentrant();
                                } else {
                                    // On failure, a real response sends 38, while an empty or
                                    // anyType{} response sends 39.
                                    if (!value.isEmpty() && !value.contains("anyType{}")) {
                                        customer.messageHandler.sendEmptyMessage(38);
                                    } else {
                                        customer.messageHandler.sendEmptyMessage(39);
                                    }

                                    customer.unLockReentrant();
                                }
                            } catch (Exception ex) {
                                // An exception during download or apply sends no message; it is
                                // only logged, then the lock is released.
                                AppHelper.logException("startCustomerStockUpdate run = ", ex, AppConstants.TAG);
                                customer.unLockReentrant();
                            }
                        }
                    } else {
                        // Placeholder responses send 39; other short or empty ones, including a
                        // failed call, send 38.
                        if (response.contains("anyType{}")) {
                            customer.messageHandler.sendEmptyMessage(39);
                        } else {
                            customer.messageHandler.sendEmptyMessage(38);
                        }

                        customer.unLockReentrant();
                    }
                }
                break;
            }
        }

    }
}
