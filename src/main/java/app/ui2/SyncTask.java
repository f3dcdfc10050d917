/*
 * Runs one of three background jobs on its target and reports back through the target's handlers
 * rather than through return values. The license branch reads the service address from the
 * AppConfig preferences, calls the SOAP service, copies the returned settings into AppHelper
 * globals, rebuilds serverApi from them and signals the outcome with message 53 or 54. The save
 * branch guards against overlapping saves with a SAVEORDER marker in app.cartItems and writes the
 * order inside one database transaction. It commits after the report and optional mail, prints if
 * enabled, and posts one follow-up runnable to the target's handler. The remaining branch takes
 * the read lock of target.c.h before gathering ids with collectInvalidatedIds.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.VelmetixSync;

import app.analytics.SoapServiceClient;
import app.data.CustomerData;
import app.data.DashboardQuery;
import app.data.DashboardRepository;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.otp.SyncApi;
import app.print.HeldOrderDb;
import app.print.RtDocumentPrinter;
import app.soap.SoapParameter;
import app.ui3.ActionRunnable;
import app.ui3.DispatchRunnable;
import app.util4.AppHelper;
import app.util4.AppUtils;
import androidx.sqlite.db.SimpleSQLiteQuery;
import l.b_2;
import p1.c_2;
import p1.d_2;
import p1.i_2;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.json.JSONObject;

/**
 * One Runnable whose work is chosen by mode. The target's type depends on the mode: VelmetixSync for
 * 0, OrderTakingV2 for 1, and d_2 for any other value. Passing the wrong type fails with
 * ClassCastException at the first cast.
 */
public final class SyncTask implements Runnable {
    public final Object target;
    public final int mode;

    public SyncTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Reads every row of room_table_modification_log with invalidated = 1 through target.c.g. It
     * is called from the default branch of run while the read lock is held, and sometimes inside a
     * transaction.
     */
    public HashSet collectInvalidatedIds() {
        HashSet localHashSet = new HashSet();
        Cursor cur =
                ((d_2) target)
                        .c.g(
                                new SimpleSQLiteQuery(
                                        "SELECT * FROM"
                                                + " room_table_modification_log WHERE invalidated ="
                                                + " 1;"));
        // The cursor is closed in finally, so a failing read does not leave it open; column 0 of
        // each row becomes an Integer id, and duplicate ids collapse in the set.
        try {
            while (cur.moveToNext()) localHashSet.add(Integer.valueOf(cur.getInt(0)));
        } finally {
            cur.close();
        }
        // The statement held in f runs only when at least one id was found, so an empty log causes
        // no write; the result is the id set, empty when none matched.
        if (!localHashSet.isEmpty()) (
                (d_2) target)
                .f.executeUpdateDelete();
        return localHashSet;
    }

    /**
     * Executes the work for the selected mode.
     * For {@code mode == 0} it performs a SOAP call to authenticate the device license
     * and populates global runtime configuration from the returned JSON.
     * For {@code mode == 1} it performs the "save order" workflow (transaction, held orders,
     * optional e-mail and printing), resetting global state and posting follow-up UI actions.
     * For the default mode it reads the table invalidation log and checks the registered observers.
     *
     * @side-effects reads/writes global state via {@link AppHelper}, {@link VelmetixPreSalesMain},
     * {@link OrderTransactionManager}, updates UI via {@code handler.post(...)}, sends messages via
     * {@code messageHandler}, and writes the downloaded configuration to {@link SharedPreferences}.
     * @errors exceptions are logged via {@code AppHelper.logException}; mode 1 ensures the
     * global cleanup even on exceptions.
     * @post may replace the sync API instance, update configuration, or emit UI updates.
     */
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                app.ui2.SyncTask syncTask = this;
                // AppConfig is opened with mode 0 (private); a stored LICENSESERVICEURL value is
                // preferred, and the built-in address is used only when that key was never
                // written.
                String licenseServiceUrl = ((VelmetixSync) syncTask.target).getSharedPreferences("AppConfig", 0)
                        .getString("LICENSESERVICEURL", "https://sync.example/SyncService/SyncService.asmx");
                AppHelper.writeLog(
                        Log.INFO,
                        "Calling AuthenticateDeviceLicenseKey:" + licenseServiceUrl,
                        syncTask.getClass().getSimpleName());
                SoapServiceClient soapServiceClient = new SoapServiceClient(
                        "http://soap.example/",
                        "http://soap.example/",
                        licenseServiceUrl);
                String returnJson = "";
                try {
                    SoapParameter connectionParam = new SoapParameter();
                    connectionParam.name = "SQLConnectionName";
                    connectionParam.value = "XFSAASPRD_SELFIE_Connection";
                    SoapParameter licenseKeyParam = new SoapParameter();
                    SoapParameter[] params = new SoapParameter[]{connectionParam, licenseKeyParam};
                    licenseKeyParam.name = "LicenseKey";
                    // The log line masks the key, and the real key is assigned only after this log
                    // call.
                    AppHelper.writeLog(
                            Log.INFO,
                            "Call AuthenticateDeviceLicenseKey  with Param: SQLConnectionName: XFSAASPRD_SELFIE_Connection, LicenseKey : ****",
                            SyncApi.class.getSimpleName());
                    // params[1] is the same object as licenseKeyParam.
                    params[1].value = AppUtils.getDeviceLicenseKey();
                    returnJson = soapServiceClient.call("AuthenticateDeviceLicenseKey", params);
                    AppHelper.writeLog(
                            Log.INFO,
                            " AuthenticateDeviceLicenseKey  with response: ".concat(returnJson),
                            SyncApi.class.getSimpleName());
                } catch (Exception e) {
                    // The exception is only logged; execution continues with returnJson still
                    // empty when the call threw, and that empty text goes to getErrorMessage.
                    AppHelper.logException("AuthenticateDeviceLicenseKey", e, SyncApi.class.getSimpleName());
                }
                AppHelper.writeLog(
                        Log.INFO,
                        "strReturnJson:".concat(returnJson),
                        syncTask.getClass().getSimpleName());
                String errorMessage = AppUtils.getErrorMessage(
                        returnJson);
                AppHelper.writeLog(
                        Log.INFO,
                        "strMessage:" + errorMessage,
                        syncTask.getClass()
                                .getSimpleName());
                // Only an empty error message counts as success; any other text sends 54 without
                // touching the globals.
                if (errorMessage.equals("")) {
                    try {
                        SharedPreferences.Editor prefsEditor;
                        // Only the first element of LicenseKeyDetails is used; a missing key, a
                        // wrong type or an empty array throws and sends 54.
                        JSONObject jsnobject = new JSONObject(
                                returnJson).getJSONArray("LicenseKeyDetails").getJSONObject(0);
                        // The globals are assigned before persisting, so an exception partway
                        // through the preferences block leaves them updated in memory while apply
                        // is never reached and nothing is stored.
                        AppHelper.webServiceUrl = jsnobject.getString("VelmetixSalesServiceURL");
                        AppHelper.sqlConnectionName = jsnobject.getString("VelmetixSalesSQLConnection");
                        AppHelper.principleNumber = jsnobject.getInt("PrincipleNumber");
                        // With exploreMode other than 0, the downloaded settings stay in memory
                        // only; the new SyncApi and message 53 follow in both cases.
                        if (AppHelper.exploreMode == 0) {
                            prefsEditor = ((VelmetixSync) syncTask.target)
                                    .getSharedPreferences("AppConfig", 0)
                                    .edit();
                            prefsEditor.putString(
                                    "WEBSERVICEURL", AppHelper.webServiceUrl);
                            prefsEditor.putString("SQLCONNECTIONNAME", AppHelper.sqlConnectionName);
                            prefsEditor.putString("DEVICEID", jsnobject.getString("IMEINo"));
                            prefsEditor.putInt("ISDEVICELICENSEKEYDOWNLOADED", 1);
                            prefsEditor.putString("MOBILELOGOURL", jsnobject.getString("MobileLogoURL"));
                            prefsEditor.putString(
                                    "MOBILELOGINLOGOURL", jsnobject.getString("MobileLoginLogoURL"));
                            prefsEditor.putString(
                                    "MOBILELOGINCLIENTLOGOURL",
                                    jsnobject.getString(
                                            "MobileLoginClientLogoURL"));
                            prefsEditor.putString(
                                    "MOBILEPRIMARYCOLOR", jsnobject.getString("MobilePrimaryColor"));
                            prefsEditor.putString(
                                    "MOBILESECONDARYCOLOR",
                                    jsnobject.getString(
                                            "MobileSecondaryColor"));
                            prefsEditor.putString(
                                    "MOBILETERTIARYCOLOR", jsnobject.getString("MobileTertiaryColor"));
                            prefsEditor.putString(
                                    "ModifiedDateTime", jsnobject.getString("ModifiedDateTime"));
                            prefsEditor.putString(
                                    "WEBSTORESQLCONNECTION",
                                    jsnobject.getString(
                                            "WebstoreConnection"));
                            prefsEditor.putString(
                                    "WEBSTORESERVICEURL", jsnobject.getString("WebstoreAPIUrl"));
                            prefsEditor.putInt(
                                    "PRINCIPLENUMBER", AppHelper.principleNumber);
                            // apply writes asynchronously, so the values are visible in this
                            // process at once but may reach disk later.
                            prefsEditor.apply();
                        }
                        ((VelmetixSync) syncTask.target)
                                .serverApi = new SyncApi((VelmetixSync) syncTask.target, AppHelper.webServiceUrl);
                        ((VelmetixSync) (syncTask.target)).messageHandler.sendEmptyMessage(53);
                    } catch (Exception e) {
                        // Any failure while parsing, storing or building the SyncApi sends 54
                        // instead of 53.
                        AppHelper.logException("startEndOfDaySync", e,
                                syncTask.getClass().getSimpleName());
                        ((VelmetixSync) syncTask.target).messageHandler.sendEmptyMessage(54);
                    }
                } else {
                    ((VelmetixSync) syncTask.target).messageHandler.sendEmptyMessage(54);
                }
                return;
            }
            case 1: {
                // Process the order saving workflow, then post UI updates back to the main thread.
                // The try/finally ensures global cleanup happens even on errors.
                int code = OrderTakingV2.orderType;
                // The application object holds cartItems, which carries the SAVEORDER marker
                // shared by every run, and the database whose transaction wraps the save.
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) ((OrderTakingV2) target).getApplicationContext();
                boolean saved = false;
                // busy becomes true only when another save already holds the marker; it keeps the
                // finally block from clearing that save's marker and transaction data.
                boolean busy = false;
                try {
                    // do ... while (false) runs once and lets each break skip the rest of the save
                    // with saved still false.
                    do {
                        // Only save when at least one line has a positive amount.
                        boolean hasAmount = false;
                        // For example, net values of 0 and -5 give no save and the failure
                        // runnable is posted, while 0 and 12 continue.
                        for (OrderLine2 line : TransactionBase.filterIds) {
                            if (line.netValue > 0) {
                                hasAmount = true;
                                break;
                            }
                        }
                        if (!hasAmount) {
                            break;
                        }
                        if (app.cartItems.contains("SAVEORDER")) {
                            // Another save is already in progress, abort this attempt.
                            busy = true;
                            break;
                        }
                        // The marker is added before beginTransaction, so if anything from here
                        // throws, finally still removes it.
                        app.cartItems.add("SAVEORDER");
                        app.database.beginTransaction();
                        // Exactly 1 selects the single-tax held order delete; any other value,
                        // including 2, uses the plain delete.
                        if (LocationSettings.singleTaxEnabled == 1) {
                            HeldOrderDb.deleteHoldedOrderWithSingleTax(AppHelper.printMode, (OrderTakingV2) this.target);
                        } else {
                            HeldOrderDb.deleteHeldOrder(AppHelper.printMode, (OrderTakingV2) this.target);
                        }
                        // If we're editing an existing document (has a row index), update or re-submit it.
                        int documentNumber = 0;
                        String signaturePath = "";
                        // -1 marks a new order; any other index is an existing row being edited.
                        if (((OrderTakingV2) this.target).editingRowIndex != -1) {
                            // Only a completed order with status 4 is saved again under its old
                            // document number; every other edited order is updated in place by
                            // updatePreviousTransaction.
                            boolean isCompletedReturn = ((OrderTakingV2) this.target).isCompleted && (((OrderTakingV2) this.target).orderStatus == 4);
                            if (isCompletedReturn) {
                                OrderTransactionManager orderTransactionManager = ((OrderTakingV2) this.target).database;
                                documentNumber = orderTransactionManager.getDocumentNumber(((OrderTakingV2) this.target).editingRowIndex);
                                // The signature path is looked up only for signatureMode 1 or 2;
                                // otherwise it stays empty.
                                if (RouteSettings.signatureMode == 2 || RouteSettings.signatureMode == 1) {
                                    signaturePath = ((OrderTakingV2) this.target).getSignaturePath(((OrderTakingV2) this.target).editingRowIndex);
                                }
                                // A document number of 0 or less writes nothing for this row,
                                // although the UI action and dispatch below still follow.
                                if (documentNumber > 0) {
                                    int customerId = CustomerData.customerId;
                                    OrderTransactionManager.cancelPreviousRequest(((OrderTakingV2) this.target).editingRowIndex, customerId);
                                    OrderTransactionManager.saveRequestHeader(documentNumber, signaturePath, ((OrderTakingV2) this.target).isCompleted);
                                    // The detail lines are saved after the header, under the key
                                    // getLastTransactionKey returns at that point.
                                    OrderTransactionManager.saveOrderDetail(((OrderTakingV2) this.target).database.getLastTransactionKey(), TransactionBase.filterIds, false);
                                }
                            } else {
                                ((OrderTakingV2) this.target).database.updatePreviousTransaction(((OrderTakingV2) this.target).editingRowIndex, TransactionBase.filterIds, false);
                            }
                            ((OrderTakingV2) this.target).runOnUiThread(new ActionRunnable((OrderTakingV2) this.target, 1));
                            // Only value 1 starts dispatch, on a new thread so this save continues
                            // without waiting for it.
                            if (LocationSettings.dispatchAfterSave == 1) {
                                new Thread(new DispatchRunnable((OrderTakingV2) this.target, 1)).start();
                            }
                        } else {
                            // New order path: either submit with auto order number or normal order.
                            if (RouteSettings.autoDocNumbering == 1 && LocationSettings.docNumberLimit > 0) {
                                int next = RtDocumentPrinter.orderNumber + 1;
                                OrderTransactionManager.saveRequestHeader(next, "", false);
                            } else {
                                OrderTransactionManager.saveOrderHeader(AppHelper.printMode);
                            }
                            OrderTransactionManager.saveOrderDetail(((OrderTakingV2) this.target).database.getLastTransactionKey(), TransactionBase.filterIds, false);
                            // The counter is advanced on both new order paths, and the later print
                            // uses this new value.
                            RtDocumentPrinter.orderNumber = RtDocumentPrinter.orderNumber + 1;
                            RtDocumentPrinter.incrementDocumentNumber((OrderTakingV2) this.target, "OrderPrefix");
                        }
                        // Any nonzero value recomputes the route's SalesQuotaUsed as the sum of
                        // QuotaUsed over RtRouteProductCapQuota; a failure here is logged and does
                        // not stop the save.
                        if (RouteSettings.routeQuotaEnabled != 0) {
                            app = (VelmetixPreSalesMain) ((OrderTakingV2) target).getApplicationContext();
                            try {
                                String updateQuotaQuery = "UPDATE RtRouteDetails SET SalesQuotaUsed = (SELECT SUM(QuotaUsed) AS QuotaUsed FROM RtRouteProductCapQuota) WHERE RouteNumber = " + RouteControlRepository.routeNumber;
                                if (!updateQuotaQuery.equals("")) {
                                    app.database.execute(updateQuotaQuery);
                                }
                            } catch (Exception e) {
                                AppHelper.logException("updateUsedCapQuota", e, DashboardQuery.class.getSimpleName());
                            }
                        }
                        // Build report/print flow after DB updates are done.
                        String report = ((OrderTakingV2) this.target).database.createOrderReport(((OrderTakingV2) this.target).editingRowIndex, (OrderTakingV2) this.target, TransactionBase.filterIds);
                        if (AppHelper.autoEmail == 1) {
                            AppUtils.sendMail(1, AppHelper.reportEmailId, report, null);
                        }
                        app.database.setTransactionSuccessful();
                        app.database.endTransaction();
                        // The beat target update runs after endTransaction, outside the save
                        // transaction.
                        DashboardRepository.updateBeatTarget((OrderTakingV2) this.target, RouteControlRepository.routeWeekNumber, RouteControlRepository.routeDayNumber);
                        if (LocationSettings.printReceiptEnabled == 1) {
                            int orderNumberToPrint;
                            // The number to print is the stored document number for an edited row,
                            // or the counter advanced above for a new one; with prefix SO and
                            // number 42 the print key is SO-42.
                            if (((OrderTakingV2) this.target).editingRowIndex != -1) {
                                OrderTransactionManager orderTransactionManager = ((OrderTakingV2) this.target).database;
                                orderNumberToPrint = orderTransactionManager.getDocumentNumber(((OrderTakingV2) this.target).editingRowIndex);
                            } else {
                                orderNumberToPrint = RtDocumentPrinter.orderNumber;
                            }
                            String printData = RtDocumentPrinter.orderPrefix + "-" + String.valueOf(orderNumberToPrint);
                            printData = OrderTransactionManager.getPrintLogXML(printData);
                            ((OrderTakingV2) this.target).createOrderReport(AppHelper.printMode, ((OrderTakingV2) this.target).editingRowIndex, orderNumberToPrint, printData);
                        }
                        // Reached only when no break or exception occurred; every other path posts
                        // PostActionRunnable below.
                        saved = true;
                    } while (false);
                } catch (Exception e) {
                    // The transaction is ended without being marked successful, the error is
                    // logged, and saved stays false.
                    app.database.endTransaction();
                    AppHelper.logException("saveOrder", e, ((OrderTakingV2) this.target).getClass().getSimpleName());
                } finally {
                    // Final global reset for the save workflow.
                    if (!busy) {
                        // Runs after success, empty orders and errors alike, but not when busy,
                        // which keeps the other save's state intact.
                        OrderTransactionManager.resetTransactionData();
                        app.cartItems.remove("SAVEORDER");
                    }
                }
                if (!saved) {
                    ((OrderTakingV2) this.target).handler.post(new PostActionRunnable(this, 0));
                    return;
                }
                // A single-tax save can start another pass: retryCount is zeroed, and if
                // loadHeldOrderTaxId leaves it above 0, loadHeldItemData runs, vatOrderCount is
                // incremented and UiTaskRunnable is posted instead of ActionRunnable6.
                if (LocationSettings.singleTaxEnabled != 0 && OrderTakingV2.isSaving) {
                    OrderTakingV2.retryCount = 0;
                    HeldOrderDb.loadHeldOrderTaxId(AppHelper.printMode, (OrderTakingV2) this.target);
                    if (OrderTakingV2.retryCount > 0) {
                        ((OrderTakingV2) this.target).loadHeldItemData();
                        OrderTakingV2.vatOrderCount++;
                        ((OrderTakingV2) this.target).handler.post(new UiTaskRunnable(this, 1));
                        return;
                    }
                }
                ((OrderTakingV2) this.target).handler.post(new ActionRunnable6(this, 1));
                return;
            }
            default: {
                // The read lock is acquired inside try, and every early return below still
                // releases it in finally.
                Lock lock =
                        ((d_2) target)
                                .c
                                .h
                                .readLock();
                // null means no read happened, which the check after the lock tells apart from an
                // empty result.
                HashSet idSet = null;
                try {
                    lock.lock();
                    // Three checks skip the work: a() returning false, compareAndSet(true, false)
                    // on d failing, or the writable database already being in a transaction. A
                    // successful compareAndSet clears d, so only the run whose call succeeds
                    // continues.
                    if (!((d_2) target).a()) return;
                    if (!((d_2) target)
                            .d.compareAndSet(true, false)) return;
                    if (((d_2) target)
                            .c
                            .c
                            .getWritableDatabase()
                            .inTransaction()) return;
                    i_2 localQueryDatabase =
                            ((d_2) target).c;
                    // When f is set, the ids are gathered inside a transaction on the writable
                    // database, marked successful only if collectInvalidatedIds returns normally;
                    // endTransaction runs in either case.
                    if (!localQueryDatabase.f) {
                        idSet = collectInvalidatedIds();
                    } else {
                        SupportSQLiteDatabase supportSQLiteDatabase =
                                localQueryDatabase.c.getWritableDatabase();
                        supportSQLiteDatabase.beginTransaction();
                        idSet = null;
                        try {
                            idSet = collectInvalidatedIds();
                            supportSQLiteDatabase.setTransactionSuccessful();
                        } finally {
                            supportSQLiteDatabase.endTransaction();
                        }
                    }
                } catch (IllegalStateException | SQLiteException e) {
                    // Skip this refresh when the database can't be read.
                } finally {
                    lock.unlock();
                }
                // Observers are visited only when at least one id was collected; a skipped or
                // failed read leaves idSet null.
                if ((idSet != null) && (!idSet.isEmpty()))
                    synchronized (((d_2) target).h) {
                        b_2 iterator = (b_2) ((d_2) target).h.iterator();
                        if (iterator.hasNext()) {
                            // A registered observer can't be notified here; fail fast.
                            ((c_2) ((Map.Entry) iterator.next()).getValue())
                                    .getClass();
                            throw null;
                        }
                    }
            }
        }
    }
}
