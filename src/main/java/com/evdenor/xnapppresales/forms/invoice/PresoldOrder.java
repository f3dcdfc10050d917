/*
 * Lists the current customer's presold orders, or presold returns when the intent extra
 * isFromReturn is true, and leads into order taking. onCreate sets up the toolbar and views, shows
 * a loading dialog and starts a worker thread with ViewLoadRunnable. loadPreviousTransactionData
 * turns the ReportUtil.getPresoldOrders cursor into PreSoldOrderItem rows in transactionRows and
 * then posts ImageLoadRunnable to the UI thread. Toolbar item 117 asks whether to accept or
 * discard a held invoice. Each answer, like item 129, ends in startOrderTakingActivity, which
 * opens InvoiceSalesV2 with an OrderType extra and closes this screen.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.analytics.AnalyticsHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.StartupLoader;

import app.print.DbCommon;
import app.print.HeldOrderDb;
import app.print.ReportUtil;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.data2.InvoiceTransaction;

import app.ui2.ImageLoadRunnable;

import java.util.ArrayList;

import app.listeners.ViewLoadRunnable;

import app.ui5.PresoldOrderAdapter;

import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppHelper;

import app.model2.PreSoldOrderItem;

/**
 * PresoldOrder.java
 * 
 * This will show the previous transaction data.
 */

public class PresoldOrder extends VelmetixBaseActivity {
    public ListView previousTransactionList;
    public TextView outletNameText, ptText;
    public ImageView returnIcon;
    public PresoldOrderAdapter adapter;
    /**
     * Raw list of PreSoldOrderItem rows. It is created in initVariables and appended to by
     * loadPreviousTransactionData, so initVariables must run before the load starts.
     */
    public ArrayList transactionRows;
    public VelmetixPreSalesMain preSalesApp;
    public final Handler handler = new Handler();
    /**
     * Read from the intent in onCreate. It switches the title, the flag passed to
     * ReportUtil.getPresoldOrders and the sign shown on balances.
     */
    public boolean isFromReturn;
    /**
     * Indeterminate dialog shown while the list loads; it is created non-cancelable (last argument
     * false).
     */
    public ProgressDialog loadingDialog;
    /**
     * Id of the accept-or-discard held invoice dialog, set to 1 in the constructor. onDialogAction
     * and onDialogDismiss compare against it, so they react only to this dialog.
     */
    public final int iAcceptAlertType;

    public static final int PRESOLD_MODE_NONE = 0;

    public PresoldOrder() {
        iAcceptAlertType = 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_transaction);

        try
        {
            // The application object is cast to VelmetixPreSalesMain. Its isPreSalesMode flag
            // picks the toolbar items here and the credit label visibility in setVariables.
            preSalesApp = (VelmetixPreSalesMain) getApplicationContext();

            // With module time tracking on, loadTrackerDetails runs before any other setup.
            // onDestroy later writes the time spent under the same "Delivery" key.
            if(LocationSettings.trackModuleTime == 1)
                loadTrackerDetails("Delivery");

            // When markActivityLoaded returns true, the activity finishes at once and skips all
            // setup, including the loading thread.
            if(AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate", this.getClass().getSimpleName(), "NAV");

            isFromReturn = getIntent().getBooleanExtra("isFromReturn", false);

            // Presales mode offers only item 117. Otherwise item 129 is added and the title reads
            // previous transaction rather than presold order. isFromReturn selects the return
            // title in both modes.
            if(preSalesApp.isPreSalesMode){
                setupToolbars(true, false, true, false,
                        false, new int[]{ 117 },	null, isFromReturn ? getString(R.string.TitleText_PreSoldReturn) : getString(R.string.TitleText_PreSoldOrder));
            }
            else {
                setupToolbars(true, false, true, false,
                        false, new int[]{ 117, 129 },	null, isFromReturn ? getString(R.string.TitleText_PreSoldReturn) : getString(R.string.TitleText_PreviousTransaction));
            }


            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate", this.getClass().getSimpleName(), "NAV");

            // Order matters: initVariables binds the views and creates transactionRows, and
            // setVariables then writes to those views. Only after both does the loader thread
            // start filling the list.
            initVariables();
            setVariables();

            try
            {
                // The dialog is shown before the thread starts. If showing it or starting the
                // thread throws, the error is logged and no rows are loaded.
                loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                Thread loadViewThread = new Thread(new ViewLoadRunnable(this, 0));
                loadViewThread.start();
            }
            catch (Exception e) {
                AppHelper.logError("loadViewInThread", e, this.getClass().getSimpleName());
            }

        }
        catch(Exception ex)
        {
            AppHelper.logError("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            // Returns true for the two handled ids, even when their action throws and is logged.
            // Any other id returns false, so the item is left to other handlers.
            switch (item.getItemId()) {
                case 117:
                    try {
                        // Order taking does not start here. The user's choice arrives in
                        // onDialogAction for accept or onDialogDismiss for discard, both keyed by
                        // iAcceptAlertType.
                        showAlertDialog(this.getString(R.string.MenuBtnText_Invoice), getString(R.string.Msg_AcceptOrDiscardHeldInvoice), iAcceptAlertType, false, false, this.getString(R.string.Msg_Accept), this.getString(R.string.Msg_Discard));

                    } catch (Exception ex) {
                        AppHelper.logError("btnHeldOrder", ex, this.getClass().getSimpleName());
                    }
                    break;

                case 129:
                    try {
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "btnOrder", this.getClass().getSimpleName(), "NAV");

                        // Item 129 skips the held invoice question and starts order taking with
                        // OrderType 0, the same value used after a discard.
                        startOrderTakingActivity(0);

                    } catch (Exception ex) {
                        AppHelper.logError("btnOrder", ex, this.getClass().getSimpleName());
                    }
                    break;

                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logError("onToolBarMenuItemSelected", ex, this.getClass().getSimpleName());
        }

        return true;
    }



    public final void initVariables() {
        try {
            previousTransactionList = (ListView) findViewById(R.id.listView_PrevTrn);
            outletNameText = (TextView) findViewById(R.id.tvOutletName);
            ptText = (TextView) findViewById(R.id.tvPt);
            returnIcon = (ImageView) findViewById(R.id.imageView2);
            transactionRows = new ArrayList();

        } catch (Exception ex) {
            AppHelper.logError("initVariables", ex, this.getClass().getSimpleName());
        }
    }

    public final void setVariables() {
        try {
            outletNameText.setText(CustomerData.customerName);

            if(preSalesApp.isPreSalesMode){
                // The credit label text and its icon are shown only in presales mode and only when
                // the LblText_CR resource is non-empty. Outside presales mode both keep their
                // layout visibility.
                if(!getResources().getString(R.string.LblText_CR).isEmpty()){
                    ptText.setVisibility(View.VISIBLE);
                    returnIcon.setVisibility(View.VISIBLE);
                }else {
                    ptText.setVisibility(View.GONE);
                    returnIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            AppHelper.logError("setVariables", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Appends to activity.transactionRows and never clears it, so a second call would hold each
     * row twice.
     */
    public static void loadPreviousTransactionData(
            PresoldOrder activity) {

        Cursor cursor = null;
        String invoiceNo;
        PreSoldOrderItem trn;


        try {

            cursor = ReportUtil.getPresoldOrders(activity, activity.isFromReturn);

            // A null cursor, or one with no rows, skips the loop, but the ImageLoadRunnable is
            // still posted below.
            if (cursor != null && cursor.moveToFirst()) {
                // count gives 1-based serial numbers in cursor order; for example, the third row
                // gets serialNo 3.
                int count = 1;
                do {
                    trn = new PreSoldOrderItem();
                    // Preset to 0 and later replaced by the SOReferenceNo column. A missing column
                    // throws and ends the whole load rather than leaving 0.
                    trn.soReferenceNo = 0;
                    // The display number joins prefix and number with a dash, so prefix PS and
                    // number 42 give PS-42. Prefix and number are also stored separately below.
                    invoiceNo = cursor.getString(cursor
                            .getColumnIndexOrThrow("PreSoldOrderPrefix"))
                            + "-"
                            + cursor.getString(cursor
                            .getColumnIndexOrThrow("PreSoldOrderNumber"));

                    trn.serialNo = count;
                    trn.invoiceNumber = invoiceNo;
                    // OrderDate is kept twice: formatted with StartupLoader.dateFormat for display
                    // here, and raw in orderDate below.
                    trn.displayDate = AppUtils.formatDate(cursor.getString(cursor
                            .getColumnIndexOrThrow("OrderDate")), StartupLoader.dateFormat);
                    trn.orderNumber = cursor.getInt(cursor
                            .getColumnIndexOrThrow("PreSoldOrderNumber"));
                    trn.orderPrefix = cursor.getString(cursor
                            .getColumnIndexOrThrow("PreSoldOrderPrefix"));
                    trn.paymentType = cursor.getInt(cursor
                            .getColumnIndexOrThrow("PaymentType"));
                    trn.documentSource = cursor.getInt(cursor
                            .getColumnIndexOrThrow("DocumentSource"));

                    double balanceAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("BalanceDueAmount"));

                    // The balance is kept as text. For returns a positive balance gets a leading
                    // minus, so 15.5 becomes -15.5. Zero or negative values, and all non-return
                    // balances, are shown as read.
                    String showBalanceAmount = "" + balanceAmount;
                    if(activity.isFromReturn && balanceAmount > 0)
                        showBalanceAmount = "-" + balanceAmount;

                    trn.balanceAmount = showBalanceAmount;

                    trn.roundOffAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("RoundOffAmount"));
                    trn.orderDate = cursor.getString(cursor
                            .getColumnIndexOrThrow("OrderDate"));
                    trn.customerId = cursor.getInt(cursor
                            .getColumnIndexOrThrow("PreSoldCustomerId"));
                    trn.enableEdit = cursor.getInt(cursor
                            .getColumnIndexOrThrow("EnableEdit"));
                    trn.editDocumentSeries = cursor.getInt(cursor
                            .getColumnIndexOrThrow("EditDocumentSeries"));
                    trn.soDocumentNumber = cursor.getString(cursor
                            .getColumnIndexOrThrow("SODocumentNumber"));
                    trn.soDocumentDate = cursor.getString(cursor
                            .getColumnIndexOrThrow("SODocumentDate"));
                    trn.soReferenceNo = cursor.getInt(cursor
                            .getColumnIndexOrThrow("SOReferenceNo"));
                    trn.promoRecalculate = cursor.getInt(cursor
                            .getColumnIndexOrThrow("PromoRecalculate"));

                    // showCreditLabel is only ever set to true here and never reset, so it keeps
                    // its default when LblText_CR is empty.
                    if(!activity.getResources().getString(R.string.LblText_CR).isEmpty()){
                        trn.showCreditLabel = true;
                    }

                    trn.couponSource = cursor.getString(cursor.getColumnIndexOrThrow("CouponSource"));

                    activity.transactionRows.add(trn);
                    count++;
                } while (cursor.moveToNext());
            }

            // Posted to the UI thread after the loop, and only when nothing threw before it. An
            // exception partway leaves the rows already added in transactionRows and skips this
            // post.
            activity.runOnUiThread(new ImageLoadRunnable(2, activity));

        } catch (Exception e) {
            AppHelper.logError("loadPreviousTransactionData", e,
                    activity.getClass().getSimpleName());
        }
        finally
        {
            // The cursor is closed on every path, including after a failure inside the loop.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            // Accepting resumes the held invoice with OrderType 1.
            if (iAlertMsgType == iAcceptAlertType) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "Accept held Invoice clicked :: iAlertMsgType -> " + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
                AppHelper.writeLogWithLevel(Log.VERBOSE, "btnHeldOrder", this.getClass().getSimpleName(), "NAV");
                startOrderTakingActivity(1);
            }
        } catch (Exception ex) {
            AppHelper.logError("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int iAlertMsgType) {
        try {
            if (iAlertMsgType == iAcceptAlertType) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "Discard held Invoice clicked :: iAlertMsgType -> " + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

                // Discarding deletes the held order through HeldOrderDb first, then starts a new
                // order with OrderType 0.
                HeldOrderDb.deleteHeldOrder(2, this);
                startOrderTakingActivity(0);
            }
        } catch (Exception ex) {
            AppHelper.logError("doCancel", ex, this.getClass().getSimpleName());
        }
    }

    // When back key is pressed
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        AppHelper.writeLogWithLevel(Log.VERBOSE, "onKeyDown", this.getClass().getSimpleName(), "NAV");
        // Only the first back press (repeat count 0) finishes the screen. Held-key repeats and all
        // other keys return false and are not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    /**
     * Toggles the outlet name block: GONE becomes VISIBLE, and any other state, INVISIBLE
     * included, becomes GONE.
     */
    public void btnCollapseExpand(View v) {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "btnCollapseExpand", this.getClass().getSimpleName(), "NAV");

            LinearLayout collapseLayout = (LinearLayout) findViewById(R.id.linOutletName);

            if(collapseLayout.getVisibility() == View.GONE){
                collapseLayout.setVisibility(View.VISIBLE);
            }
            else {
                collapseLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            AppHelper.logError("btnCollapseExpand", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {

        AppUtils.removeLoadedActivity(this,"PresoldOrder - onDestroy");
        super.onDestroy();

        // Time tracking inserts a new record when trackerRecordCount is 0 and updates otherwise.
        // The insert uses trackerStartMillis and the update uses trackerStartTime.
        if (LocationSettings.trackModuleTime == 1) {
            if (trackerRecordCount == 0)
                DbCommon.insertModuleTimeSpent(this, "Delivery", trackerStartMillis);
            else
                DbCommon.updateModuleTimeSpent(this, "Delivery", trackerStartTime);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume logs a screen view named after this class and reapplies the app language.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

        AppUtils.setLanguage(this);
    }


    /**
     * orderType is passed to InvoiceSalesV2 as the OrderType extra: 1 after accepting a held
     * invoice, 0 for a new order.
     */
    public final void startOrderTakingActivity(int orderType) {
        try {
            // These static InvoiceTransaction fields are set before the next activity starts.
            // loyaltyCode gets today's date as yyyy-MM-dd, and invoiceNumberFiscal gets the
            // current customer code.
            InvoiceTransaction.loyaltyCode = AppUtils.formatCurrentDate("yyyy-MM-dd");
            InvoiceTransaction.invoiceNumberFiscal = CustomerData.customerCode;
            Intent intent = new Intent(this, InvoiceSalesV2.class);
            intent.putExtra("OrderType", orderType);

            CommonMethods.startPendingIntent(PresoldOrder.this, intent, 0);
            // finish follows the start call, so this screen leaves the back stack.
            finish();
        } catch (Exception ex) {
            AppHelper.logError("startOrderTakingActivity", ex, this.getClass().getSimpleName());
        }
    }

}
