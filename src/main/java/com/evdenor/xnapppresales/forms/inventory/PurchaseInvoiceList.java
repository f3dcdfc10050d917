/*
 * Lists the purchase invoices stored on the device and lets the user refresh them through a sync
 * screen. onCreate builds a toolbar with one download icon, wires item clicks on the list, then
 * starts a background load that refills invoiceItems from PurchaseInvoiceDb behind a
 * non-cancellable loading dialog. The download icon opens VelmetixSync for a result under
 * REQUEST_SYNC, and only a RESULT_OK reply for that code triggers a reload. onDestroy dismisses
 * the dialog if it is still showing and drops the handler.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import app.print.PurchaseInvoiceDb;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;

import java.util.ArrayList;

import app.ui3.ReportRunnable;
import app.ui3.ItemClickListener;

import app.util4.CommonMethods;
import app.util4.AppHelper;

public class PurchaseInvoiceList extends VelmetixBaseActivity {
    public ListView listView;
    /**
     * Request code for the sync screen; onActivityResult compares against it to decide whether to
     * reload.
     */
    public final int REQUEST_SYNC = 10;
     
    /**
     * Not final because onDestroy sets it to null, so anything using it after destruction must
     * check for null.
     */
    public Handler handler = new Handler();

    public ProgressDialog progressDialog;
    
    /**
     * Filled only by loadPurchaseInvoice, which clears it before each fill.
     */
    public final ArrayList invoiceItems = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_purchase_invoice_list);

            // track navigation
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate"+" start", getClass().getSimpleName(), "NAV");

            /*
             * Toolbar
             */
            ArrayList<Integer> item_menu = new ArrayList<>();
            // The only toolbar icon; onMenuIconSelected reacts to this id and ignores every other
            // one.
            item_menu.add(R.id.item_purchase_invoice);
            
            setupCustomToolbar(item_menu,null, getString(R.string.MenuBtnText_Purchase_InvoiceList));

            initViews();
            loadInvoiceInThread();

            AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate"+" end", getClass().getSimpleName(), "NAV");
        }
        catch(Exception ex)
        {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }
    @Override
    public final void onMenuIconSelected(int itemId) {
        try
        {
            if(itemId==R.id.item_purchase_invoice)
            {
                downloadPurchaseInvoice();
            }
        }
        catch(Exception ex)
        {
            AppHelper.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
        }
    }

    private void downloadPurchaseInvoice() {
        try
        {
            Intent intent = new Intent(this, VelmetixSync.class);
            // Tells VelmetixSync which screen launched it.
            intent.putExtra("CallingClass", "PurchaseInvoiceList");
            // Started with REQUEST_SYNC so that the sync screen's reply comes back to
            // onActivityResult with that code.
            CommonMethods.startPendingIntent(this, intent, REQUEST_SYNC);
        }
        catch(Exception ex)
        {
            AppHelper.logException("downloadPurchaseInvoice", ex, getClass().getSimpleName());
        }
    }

    public final void initViews()
    {
        try
        {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "initalize "+"", getClass().getSimpleName(), "NAV");
            listView = findViewById(R.id.lvPurchaseInvoice);
            // Item clicks are handed to ItemClickListener with mode 0 and this activity.
            listView.setOnItemClickListener(new ItemClickListener(0, this));
        }
        catch(Exception ex)
        {
            AppHelper.logException("initalize", ex,getClass().getSimpleName());
        }
    }

    public final void loadInvoiceInThread() {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "loadViewInThread ", getClass().getSimpleName(), "NAV");

            // The dialog is shown before the thread starts so it is already visible while the
            // worker runs; it cannot be cancelled by the user.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);

            // Each call starts a fresh thread, so a reload after sync runs on a new thread and
            // shows a new dialog.
            Thread thread = new Thread(new ReportRunnable(this, 0));
            thread.start();
        } catch (Exception ex) {
            AppHelper.logException("loadViewInThread",ex, getClass().getSimpleName());
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // A cancelled sync or any other request code is ignored, and the list keeps its
            // previous contents.
            if (requestCode == REQUEST_SYNC && resultCode == RESULT_OK) {
                AppHelper.writeLogWithLevel(Log.VERBOSE, "onActivityResult RESULT_OK ",getClass().getSimpleName(), "NAV");
                // This replaces the progressDialog field with a new dialog, so onDestroy only sees
                // the latest one.
                loadInvoiceInThread();
            }
        }
        catch(Exception ex)
        {
            AppHelper.logException("onActivityResult", ex, getClass().getSimpleName());
        }
    }
    @Override
    public final void onResume() {
        super.onResume();

        //Log Screen visit
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), getClass().getSimpleName());
    }
     
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try
        {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onDestroy", getClass().getSimpleName(), "NAV");

            if(handler!=null)
                handler.removeCallbacks(null);
             
            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Callbacks are removed before the reference is dropped, because after this line the
            // handler can no longer be reached.
            handler = null;
        }
        catch(Exception ex) {
            AppHelper.logException("onDestroy",ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens a new PurchaseInvoiceDb on each call and replaces the list contents. If getInvoiceList
     * throws, the list stays empty because it was cleared first.
     */
    public static void loadPurchaseInvoice(final PurchaseInvoiceList ctx) {
        try
        {
            ctx.invoiceItems.clear();
            PurchaseInvoiceDb dbHelper = new PurchaseInvoiceDb(ctx);

            ctx.invoiceItems.addAll(dbHelper.getInvoiceList());
            AppHelper.writeLogWithLevel(Log.VERBOSE, "loadPurchaseInvoice"+" ListSize: " + ctx.invoiceItems.size(),
                    ctx.getClass().getSimpleName(), "NAV");
        }
        catch(Exception ex)
        {
            AppHelper.logException("loadPurchaseInvoice", ex, ctx.getClass().getSimpleName());
        }
    }
}
