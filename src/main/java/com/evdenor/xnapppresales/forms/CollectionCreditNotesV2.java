/*
 * Lists a customer's pending invoices or credit notes for one payment type and lets the user pick
 * rows to carry back to the calling screen. In onCreate, initialize() allocates the lists, fills
 * the header amounts and opens a cursor from PaymentCollector; only then can loadInvoiceData()
 * turn each cursor row into an OrderLine, re-mark rows already held in selectedCreditNotes, and
 * bind the list through RowListAdapter. Search text narrows the display into filteredInvoices,
 * which holds the same OrderLine objects as invoices. On Next, each selected row becomes an
 * OptionItem in the static selectedCreditNotes, which outlives this activity and is how the caller
 * gets the choice.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.AmountFormat;
import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteSettings;
import app.data.SalesmanRepository;

import app.error.ViewUtils2;

import app.model2.OptionItem;
import app.model2.OrderLine;

import app.print.DrawableHelper;

import app.ui2.ItemSelectionListener;
import app.ui2.NavClickListener;
import app.ui2.RowListAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.util.ArrayList;

public class CollectionCreditNotesV2 extends VelmetixBaseActivity {

    /**
     * Static so the caller and later instances can see it; initialize() replaces it with a new
     * list, and onNextClicked and confirmExit read it.
     */
    public static ArrayList invoices;
    /**
     * Filled by loadDenominations; both count and value arrays are sized to the location's
     * denomination count.
     */
    public static double[] denominations;
    public static int[] denominationCounts;
    public static double[] denominationValues;
    /**
     * When this extra is true, rows react to clicks and the footer toolbar with the Next item
     * stays visible; otherwise the list is read-only.
     */
    public static final String EXTRA_EDIT_CREDIT_NOTES = "EDIT_CREDIT_NOTES";

    public ListView listView;
    public TextView documentNoView;
    public TextView salesmanCreditView;
    public TextView customerCreditView;
    public TextView netPayableView;
    public TextView dueAmountView;
    public TextView exposureView;

    /**
     * Comes from the caller's TotalBalanceAmount extra, rounded to AmountFormat.decimalPlaces
     * before any display.
     */
    public double totalBalance;
    /**
     * Passed to the pending-invoice query; the value 5 also switches the header label to credit
     * notes instead of payments.
     */
    public int paymentType = 0;

    public String filterText = "";

    /**
     * Refilled on each search; it holds references to the same OrderLine objects as invoices, so a
     * selection in either list is seen by both.
     */
    public ArrayList filteredInvoices;
    public Cursor invoiceCursor;
    public RowListAdapter invoiceAdapter;

    /**
     * Dialog code that confirmExit passes to showAlertDialog and onDialogAction matches to leave
     * the screen.
     */
    public final int okRequestCode = 1;

    /**
     * Shared result of this screen: cleared and rebuilt in onNextClicked, and read in
     * loadInvoiceData so earlier picks show as selected when the screen opens again.
     */
    public static final ArrayList<OptionItem> selectedCreditNotes = new ArrayList<>();

    public VelmetixPreSalesMain app;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns true the instance finishes at once, without a layout or any data
        // loading.
        boolean isRecreate = AppUtils.markActivityLoaded(this);
        if (!isRecreate) {
            setContentView(R.layout.activity_collection_credit_notes_v2);
            paymentType = getIntent().getExtras().getInt("PAYMENT_TYPE");
            totalBalance = getIntent().getDoubleExtra("TotalBalanceAmount", 0);
            // amountBackup keeps the same rounded value that totalBalance holds.
            amountBackup = totalBalance = AppUtils.roundDecimal(totalBalance, AmountFormat.decimalPlaces);
            String payVia = paymentType == 5 ? getString(R.string.LblText_CreditNotes) : getString(R.string.LblText_Payments);
            ((TextView) findViewById(R.id.tvPayVia)).setText(payVia);
            footerToolbar = findViewById(R.id.toolbar_footer);
            ArrayList icons = new ArrayList();
            icons.add(Integer.valueOf(102));
            setupCustomToolbar(icons, null, getString(R.string.LblText_Collection));

            try {
                AppHelper.writeLogWithLevel(4, "loaded collection credit note screen", this.getClass().getSimpleName(), "NAV");
                // Must be set before initialize(), which prefixes every amount with
                // app.currencySymbol.
                app = (VelmetixPreSalesMain) this.getApplicationContext();
                // Order matters: initialize() creates the invoices list and the cursor that
                // loadInvoiceData() reads.
                initialize();
                loadInvoiceData();

                findViewById(R.id.btnDone).setOnClickListener(new NavClickListener(1, CollectionCreditNotesV2.this));

                Drawable drawableCardTop = findViewById(R.id.llAmount).getBackground();
                drawableCardTop = DrawableHelper.wrap(drawableCardTop);
                // mutate() gives this view its own drawable state, so tinting does not change
                // other views that share the same background resource.
                TintUtils.setTint(drawableCardTop.mutate(), appResources.getColor(R.color.xva_App_Primary_Color, null));

                Drawable drawableDone = findViewById(R.id.btnDone).getBackground();
                drawableDone = DrawableHelper.wrap(drawableDone);
                TintUtils.setTint(drawableDone.mutate(), appResources.getColor(R.color.xva_App_Primary_Color, null));

                findViewById(R.id.viewSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            } catch (Exception e) {
                AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CollectionCreditNotes - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onSearchTextChanged(String searchText) {
        // Kept in a field so later code can read the current filter.
        filterText = searchText;
        try {
            filteredInvoices.clear();
            if (CollectionCreditNotesV2.invoices != null) {
                try {
                    for (int i = 0; i < CollectionCreditNotesV2.invoices.size(); i++) {
                        OrderLine customer = (OrderLine) (CollectionCreditNotesV2.invoices.get(i));
                        String invoiceName = customer.invoicePrefix;
                        // A row matches if its number equals the filter exactly, or if prefix plus
                        // number contains it, ignoring case; with prefix "CN" and number 42, the
                        // filter "n4" matches because "CN42" contains "N4".
                        String invoiceNumber = String.valueOf(                                customer.invoiceNumber);

                        String invoiceNumberName = invoiceName + invoiceNumber;

                        // An empty filter adds nothing to filteredInvoices; the full list is shown
                        // below instead.
                        if (filterText.equals("")) {
                        } else { // Filtered Data
                            if (invoiceNumber.equals(filterText)
                                    || invoiceNumberName.toUpperCase().contains(filterText.toString().toUpperCase())) {
                                filteredInvoices.add(customer);
                            }
                        }
                    }

                    if (!filterText.equals("")) {
                        // Each search builds a fresh adapter, so the list view is rebound on every
                        // change of text.
                        showInvoices(filteredInvoices);
                    } else {
                        showInvoices(CollectionCreditNotesV2.invoices);
                    }
                } catch (Exception e1) {
                    AppHelper.logException("filterdData", e1, this.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            AppHelper.logException("filteredData", e, this.getClass().getSimpleName());
        }
        // Runs even when filtering threw, since both exceptions are caught above.
        AppUtils.saveHistory(this, searchText);
    }

    @SuppressLint("WrongConstant")
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        String itemName = item.getTitle().toString();
        // logItemClick yields the id switched on; only item_next has an action, and every item
        // reports itself handled.
        switch (ViewUtils2.logItemClick(item, itemName)) {
            case R.id.item_next:
                onNextClicked();
                break;
        }
        return true;
    }

    public final void onNextClicked() {
        ArrayList invoiceList;
        try {
            AppHelper.writeLogWithLevel(4, "btnNext collection credit note screen", this.getClass().getSimpleName(), "NAV");
            // Always reads the full invoice list. Both lists hold the same OrderLine objects, so
            // selections made in a filtered view are seen here, and selected rows hidden by the
            // current filter are still collected.
            invoiceList = CollectionCreditNotesV2.invoices;
        } catch (Exception e) {
            AppHelper.logException("btnNext", e, this.getClass().getSimpleName());
            return;
        }

        try {
            // The shared list is replaced, not merged; if the loop throws, it may stay partly
            // filled and the activity stays open.
            CollectionCreditNotesV2.selectedCreditNotes.clear();
            for (Object obj : invoiceList) {
                OrderLine orderLine = (OrderLine) obj;
                if (orderLine.selected) {
                    OptionItem optionItem = new OptionItem();
                    // The carried value is total minus already paid, not the BalanceAmount column:
                    // a 150 total with 40 already paid gives 110.
                    optionItem.value = orderLine.totalAmount - orderLine.alreadyPaid;
                    optionItem.code = orderLine.invoiceNumber;
                    optionItem.name = orderLine.invoicePrefix;
                    optionItem.unit = orderLine.invoiceDate;
                    CollectionCreditNotesV2.selectedCreditNotes.add(optionItem);
                }
            }

            // Only a success code is returned; the caller reads the picks from the static
            // selectedCreditNotes.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e2) {
            AppHelper.logException("btnNext", e2, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    public final void onHide() {

    }

    public final void initialize() {
        try {
            // New list objects each time, so any list reference taken before this call no longer
            // tracks the screen.
            invoices = new ArrayList();
            filteredInvoices = new ArrayList();
            TextView tvTotalDue = findViewById(R.id.tvPaidFooter);

            // The footer shows String.valueOf of the rounded balance without decimal formatting,
            // so a balance of 100 appears as "100.0", unlike the due-amount view below.
            String amt = app.currencySymbol + String.valueOf(totalBalance);
            tvTotalDue.setText(amt);
            listView = findViewById(R.id.list);

            documentNoView = findViewById(R.id.tvDocumentNo);
            salesmanCreditView = findViewById(R.id.txtSalesManCrBalance);
            customerCreditView = findViewById(R.id.txtCustomerCrBalance);
            netPayableView = findViewById(R.id.tvNetPayable);

            dueAmountView = findViewById(R.id.tvDueAmt);
            exposureView = findViewById(R.id.txtSalesmanExposureBalance);

            dueAmountView.setText(app.currencySymbol
                    + AppUtils.formatDouble(totalBalance, AmountFormat.decimalPlaces));
            documentNoView.setText(getIntent().getStringExtra(
                    "DOCUMENT_NUMBER"));
            netPayableView.setText(app.currencySymbol
                    + AppUtils.formatDouble(
                    getIntent().getDoubleExtra("InvoiceAmt", 0),
                    AmountFormat.decimalPlaces));
            // Route credit left is the route credit limit minus credit used, rounded and then
            // formatted to the same number of places.
            salesmanCreditView.setText(app.currencySymbol
                    + AppUtils.formatDouble(AppUtils.roundDecimal(RouteSettings.creditLimit - RouteSettings.getUsedRouteCredit(), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
            customerCreditView.setText(app.currencySymbol
                    + AppUtils.formatDouble(AppUtils.roundDecimal(getIntent().getDoubleExtra("CreditBal", 0), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));

            // A negative exposure limit hides the exposure row; otherwise it shows the limit minus
            // the total credit balance over divisions.
            if (SalesmanRepository.exposureLimit >= 0) {
                exposureView.setText(app.currencySymbol
                        + AppUtils.formatDecimal(SalesmanRepository.exposureLimit
                        - DivisionInfo.getTotalCreditBalance()));

                findViewById(R.id.linExposure).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.linExposure).setVisibility(View.GONE);
            }

            // Callers coming from collection hide the document header.
            if (getIntent()
                    .getBooleanExtra("IS_FROM_COLLECTION", false))
                findViewById(R.id.llHeader).setVisibility(View.GONE);

            loadDenominations();

            //On Item Click
            if (getIntent().getBooleanExtra(EXTRA_EDIT_CREDIT_NOTES, false)) {
                listView.setOnItemClickListener(new ItemSelectionListener(1, CollectionCreditNotesV2.this));
            } else {
                footerToolbar.setVisibility(View.GONE);
            }

            PaymentCollector paymentCollector = new PaymentCollector(this);
            // The cursor is opened here but read and closed in loadInvoiceData.
            invoiceCursor = paymentCollector.getPendingInvoicesCreditNotes(paymentType);
        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public double amountBackup = 0;

    /**
     * Each cursor row becomes one OrderLine, with columns looked up by name; a null cursor leaves
     * an empty list that is still shown.
     */
    public final void loadInvoiceData() {
        try {
            invoices.clear();
            if (invoiceCursor != null) {
                if (invoiceCursor.moveToFirst())
                    do {
                        OrderLine invoice = new OrderLine();
                        int customerId = invoiceCursor.getInt(invoiceCursor
                                .getColumnIndex("CustomerID"));

                        invoice.invoiceNumber = invoiceCursor.getInt(invoiceCursor
                                .getColumnIndex("InvoiceNumber"));
                        invoice.invoicePrefix = invoiceCursor.getString(invoiceCursor
                                .getColumnIndex("InvoicePrefix"));
                        invoice.invoiceDate = invoiceCursor.getString(invoiceCursor
                                .getColumnIndex("InvoiceDate"));
                        invoice.totalAmount = invoiceCursor
                                .getDouble(invoiceCursor
                                        .getColumnIndex("TotalInvoiceAmount"));
                        invoice.balance = invoiceCursor.getDouble(invoiceCursor
                                .getColumnIndex("BalanceAmount"));
                        invoice.paidAmount = invoiceCursor.getDouble(invoiceCursor
                                .getColumnIndex("PaidAmount"));
                        invoice.alreadyPaid = invoiceCursor.getDouble(invoiceCursor
                                .getColumnIndex("AlreadyPaid"));
                        invoice.amountPaid = invoiceCursor.getDouble(invoiceCursor
                                .getColumnIndex("AmountPaid"));
                        invoice.sapNo = invoiceCursor.getString(invoiceCursor
                                .getColumnIndex("SAPNo"));
                        int divisionId = invoiceCursor.getInt(invoiceCursor
                                .getColumnIndex("DivisionID"));
                        invoice.loyaltyPoints = invoiceCursor.getInt(invoiceCursor
                                .getColumnIndex("LoyaltyPoints"));
                        // AmountBal is read as a float, unlike the other amounts, which are read
                        // as doubles.
                        invoice.amountBalance = invoiceCursor.getFloat(invoiceCursor
                                .getColumnIndex("AmountBal"));
                        invoice.dueDate = invoiceCursor.getString(invoiceCursor
                                .getColumnIndex("DueDate"));

                        // A row starts unselected and becomes selected only if a stored pick has
                        // the same prefix and invoice number.
                        invoice.selected = false;
                        if (CollectionCreditNotesV2.selectedCreditNotes != null && CollectionCreditNotesV2.selectedCreditNotes.size() > 0) {
                            for (Object optionItem : CollectionCreditNotesV2.selectedCreditNotes) {
                                OptionItem item = (OptionItem) optionItem;
                                if (item.name.equals(invoice.invoicePrefix) && (item.code == invoice.invoiceNumber)) {
                                    invoice.selected = true;
                                    break;
                                }
                            }
                        }

                        invoices.add(invoice);

                    } while (invoiceCursor.moveToNext());
                // Closed after one full pass; the field still refers to the closed cursor, so a
                // second call would fail in moveToFirst and only log.
                invoiceCursor.close();
            }

            // Shows the full list; any search filter is applied only when the text changes.
            showInvoices(invoices);
        } catch (Exception e) {
            AppHelper.logException("loadInvoiceData", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int which) {
        try {
            // Finishing here sets no result, so the caller gets the default cancelled code and the
            // picks are not rebuilt.
            if (which == okRequestCode) {
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int which) {

    }

    /**
     * The system back key goes through confirmExit instead of closing at once.
     */
    @Override
    public final void onBackPressed() {
        try {
            confirmExit();
        } catch (Exception e) {
            AppHelper.logException("onBackPressed", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Asks before leaving only when at least one row is selected; with none selected the screen
     * closes straight away.
     */
    public final void confirmExit() {
        try {

            for (int i = 0; i < CollectionCreditNotesV2.invoices.size(); i++) {
                OrderLine customer = (OrderLine) (CollectionCreditNotesV2.invoices.get(i));
                if (customer.selected) {
                    showAlertDialog(this.getString(R.string.LblText_Exit),
                            this.getString(R.string.Msg_DoUWantGoBack),
                            okRequestCode, false, false,
                            this.getResources().getString(
                                    R.string.LblText_Ok),
                            this.getResources().getString(
                                    R.string.Msg_Cancel));
                    // One prompt is enough, so the scan stops at the first selected row.
                    return;
                }
            }

            finish();
        } catch (Exception e) {
            AppHelper.logException("onKeyDown", e, this.getClass().getSimpleName());
        }
    }

    /**
     * The adapter receives the given list itself, so changes it makes to selection affect the
     * shared OrderLine objects.
     */
    public final void showInvoices(ArrayList filinvoices) {
        try {
            invoiceAdapter = new RowListAdapter(this, filinvoices);
            listView.setAdapter(invoiceAdapter);
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Copies counts and values by index from AppConstants; if those arrays are shorter than the
     * location's denominations, the exception is logged and the arrays are left partly filled.
     */
    public final void loadDenominations() {
        try {
            denominations = LocationSettings.getDenominations();
            denominationCounts = new int[denominations.length];
            denominationValues = new double[denominations.length];
            for (int i = 0; i < denominations.length; i++) {
                denominationCounts[i] = AppConstants.denominationCounts[i];
                denominationValues[i] = AppConstants.denominationValues[i];
            }
        } catch (Exception e) {
            AppHelper.logException("setDenomination", e, this.getClass().getSimpleName());
        }
    }
}
