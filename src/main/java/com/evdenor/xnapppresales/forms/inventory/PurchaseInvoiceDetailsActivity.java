/*
 * Shows one purchase invoice passed in through the launching intent: its header fields go into
 * text views, and its line items are loaded into invoiceItems by a background thread while a
 * non-cancellable loading dialog is shown. onCreate sets up the toolbar, then initViews reads the
 * parcelable and creates the database helper, then loadInvoiceInThread starts the worker.
 * loadPurchaseInvoice reads both fields that initViews sets, so that order matters. When invoiceId
 * is anything but 1, the accept button gives way to a footer toolbar whose menu item 137 writes an
 * acknowledgement PDF and opens it.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;

import app.print.PurchaseInvoiceDb;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;

import app.data2.InvoiceAcknowledgementPdf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.ui3.ClickListener;
import app.ui3.TaskRunnable2;

import app.error.ViewUtils2;

import app.util4.AppUtils;
import app.util4.AppConstants;
import app.util4.AppHelper;

public class PurchaseInvoiceDetailsActivity extends VelmetixBaseActivity {
    public static final int DEFAULT_MODE = 0;
    public ListView detailsListView;
    /**
     * Created in initViews; loadPurchaseInvoice fetches the line items through it, so it must
     * exist before the worker thread starts.
     */
    public PurchaseInvoiceDb invoiceDetailsLoader;
    /**
     * Read from the INVOICE_DETAILS extra; if the extras are missing, initViews throws, the
     * exception is only logged, and this stays null.
     */
    public PurchaseInvoiceDetails invoiceDetails;
    public Button acceptButton;
    /**
     * Refilled by loadPurchaseInvoice, which clears it first so that repeated loads do not stack
     * duplicate rows.
     */
    public final ArrayList invoiceItems = new ArrayList<>();
    
    public ProgressDialog progressDialog;
    /**
     * The no-argument constructor binds the handler to the creating thread's looper, which is the
     * UI thread for an activity field.
     */
    public final Handler handler = new Handler();
    
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_invoice_details);
        try
        {
            AppHelper.writeLog(4, "OnCreate " + " start ", this.getClass().getName());
            
            // Sets the first toolbar without the footer menu; initViews may call setupToolbars
            // again with item 137, so this call has to come first.
            setupToolbars(false, false, true, false, false, null, null, getString(R.string.Title_Purchase_Invoice_Details));
            initViews();
            // loadPurchaseInvoice reads invoiceDetailsLoader and invoiceDetails, which initViews
            // has just set.
            loadInvoiceInThread();
            
            AppHelper.writeLog(4, "OnCreate" + " end ", this.getClass().getName());
        }
        catch(Exception ex)
        {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }
    
    public final void initViews()
    {
        try                             
        {
            invoiceDetailsLoader = new PurchaseInvoiceDb(this);
             
            detailsListView = findViewById(R.id.lvInvoiceItem);
            invoiceDetails =(PurchaseInvoiceDetails) getIntent().getExtras().getParcelable("INVOICE_DETAILS");
            acceptButton = findViewById(R.id.btnAccept);
            // Assigns the inherited headerToolbar field to the footer view, so the later
            // setVisibility call acts on the footer.
            headerToolbar = findViewById(R.id.toolbar_footer);

            ((TextView)findViewById(R.id.tvDocNumber)).setText("#"+invoiceDetails.dueDate);
            ((TextView)findViewById(R.id.tvDocDate)).setText(AppUtils.formatDate(invoiceDetails.supplierName, new SimpleDateFormat("dd-MM-yyyy", new Locale("en"))));
            ((TextView)findViewById(R.id.tvDocAmount)).setText(AppUtils.formatDecimal(AppUtils.roundValue(invoiceDetails.totalAmount, StartupLoader.version))+" " +LocationSettings.baseCurrencyCode);

            AppHelper.writeLogWithLevel(Log.VERBOSE, "initalize"+" Doc#:"+invoiceDetails.dueDate, this.getClass().getSimpleName(), "NAV");

            // Any invoiceId other than 1 hides the accept button and shows the footer toolbar with
            // menu item 137. When it equals 1, the button stays and the footer keeps its layout
            // state.
            if(invoiceDetails.invoiceId!=1)
            {
                acceptButton.setVisibility(View.GONE);
                headerToolbar.setVisibility(View.VISIBLE);
                setupToolbars(true, false, true, false, false,
                        new int[]{137}, null,
                        getString(R.string.Title_Purchase_Invoice_Details));
            }
            // The listener is attached in both branches; a button set to GONE receives no taps.
            acceptButton.setOnClickListener(new ClickListener(this, 0));
        }
        catch(Exception ex)
        {
            AppHelper.logException("initalize", ex, getClass().getSimpleName());
        }
    }
    
    public final void loadInvoiceInThread(){
        try {
            // Indeterminate and not cancelable, so Back cannot dismiss it; it stays up until code
            // dismisses it.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);

            AppHelper.writeLogWithLevel(Log.VERBOSE, "loadViewInThread ", getClass().getSimpleName(), "NAV");

            // Each call starts a new plain thread; nothing here keeps a reference to it.
            Thread thread = new Thread(new TaskRunnable2(this, 0));
            thread.start();
        } catch (Exception ex) {
            AppHelper.logException("loadViewInThread", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        //Log Analytics event
        String menuName = item.getTitle().toString();
        // The id used for the branch below is the value returned by ViewUtils2.logItemClick.
        int itemID = ViewUtils2.logItemClick(item, menuName);

        // 137 is the id registered through setupToolbars in initViews, which is done only for
        // invoices whose invoiceId is not 1.
        if(itemID==137) {
            InvoiceAcknowledgementPdf pdfEditor = new InvoiceAcknowledgementPdf();
            // The report is written first, so viewPdf then opens the file at the fixed path under
            // AppConstants.basePath.
            pdfEditor.createReport(this, invoiceDetails);
            AppUtils.viewPdf(this, AppConstants.basePath + "/InvoiceAcknowledgement.pdf");
            return true;
        }
        else return false;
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

            if (handler != null) {
                handler.removeCallbacks(null);
            }

            // Dismissing a dialog that is still showing, for example when the screen closes
            // mid-load, stops its window from outliving the activity.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        catch(Exception ex) {
            AppHelper.logException("onDestroy", ex, getClass().getSimpleName());
        }
    }

    /**
     * Fetches the rows by supplierId and replaces the list contents. If the fetch throws, the list
     * stays cleared and the error is only logged.
     */
    public static void loadPurchaseInvoice(final PurchaseInvoiceDetailsActivity ctx) {
        try
        {
            ctx.invoiceItems.clear();
            ctx.invoiceItems.addAll(ctx.invoiceDetailsLoader.getInvoiceItems(ctx.invoiceDetails.supplierId));
            AppHelper.writeLogWithLevel(Log.VERBOSE, "loadPurchaseInvoice"+
                    " ListSize: " + ctx.invoiceItems.size(), ctx.getClass().getSimpleName(), "NAV");
        }
        catch(Exception ex)
        {
            AppHelper.logException("loadPurchaseInvoice", ex, ctx.getClass().getSimpleName());
        }
    }
}
