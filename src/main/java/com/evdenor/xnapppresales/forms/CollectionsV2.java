/*
 * Android screen for collecting payments against a customer's open documents. It reads pending
 * rows from a cursor into OrderLine objects, lists them with a search filter, and lets the user
 * tick rows, type amounts on a numeric keypad, or take payments entered on other screens. Row
 * state lives in the OrderLine objects held by invoiceList, filteredList and allInvoices, while
 * the static fields carry the mode flags, denominations and payment entries. Depending on
 * RouteSettings.transactionType, collectionMode and the ALLOCATION extra, amounts go on per row,
 * are spread over rows in list order, or are matched between credit rows and invoices. Dialog
 * buttons, footer and header actions and returned activity results move the flow on to
 * CollectionSummaryV1, which gets the totals worked out here.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.InvoiceFilter;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaskRepository;

import graphics.TintUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model2.MenuItem2;
import app.model2.OptionItem;
import app.model2.OrderLine;

import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.StringHelper;

import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;

import app.report.CustomerBalanceReportBuilder;
import app.report.OrderReportBuilder12;
import app.report.PdfReportWriter2;
import app.report.PrintUtils;
import app.report.ReceiptReportBuilder;

import app.ui2.ActivityActionClickListener;
import app.ui2.CollectionsListAdapter;
import app.ui2.ItemClickHandler6;
import app.ui2.ParsedRecord;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

/**
 * Builds on CustomKeypad. keypadLayout, footerToolbar, setKeypadText, maxLength, startsNewValue,
 * overwriteMode and the btnKeyPad handlers are not declared in this class and come from the
 * superclass chain, so their behaviour is set there. The static fields below outlive any one
 * instance: initViews resets most of them when the screen opens, and the exit dialog nulls the two
 * lists.
 */
public class CollectionsV2 extends CustomKeypad {
    /**
     * Set true when the FIFO/on-account dialog is dismissed, or by validateBeforeSummary when no
     * row is ticked under transactionType 0 or 2. While true, select-all shows a message instead
     * of acting, the paid label switches to the on-account text, and applyPaymentsToInvoices
     * leaves the rows alone. onActivityResult clears it once no positive payment entry is left.
     */
    public static boolean onAccountPayment;
    public static boolean hideChequeList;
    /**
     * Set by the positive button of the REQUEST_ON_ACCOUNT dialog, or directly by onAddPayment
     * under transactionType 1. When true, onActivityResult spreads returned payments with
     * applyPaymentsFifo instead of applyPaymentsToInvoices, and navigateToCollectionSummary skips
     * its confirmation prompt.
     */
    public static boolean fifoAllocation;
    /**
     * Filled by loadDenominations from LocationSettings; the two arrays below are sized to match
     * it and start from the AppConstants defaults at the same indices.
     */
    public static double[] denominations;
    public static int[] denominationQuantities;
    public static double[] denominationValues;
    /**
     * Read from the ALLOCATION intent extra in onCreate before initViews runs, because initViews
     * picks the cursor query from it. Most amount logic branches on it, and REQUEST_EXIT sets it
     * back to false.
     */
    public static boolean allocationMode;
    /**
     * Raw list of OrderLine rows for the customer, built by loadInvoiceData and left unfiltered by
     * search. REQUEST_EXIT sets it to null, so code that reads it later relies on initViews having
     * made a new one.
     */
    public static ArrayList invoiceList;
    /**
     * Payment records, read for their amount and flag fields. While it is not empty, ticking a row
     * or using select-all first asks to reset the data. Keypad edits in setValue and
     * btnKeyPadBackSpace empty it.
     */
    public static ArrayList<ParsedRecord> paymentEntries;
    /**
     * First visible list position, saved by handleRowSelection and moved one step when keypad up
     * or down set a scroll flag.
     */
    public static int savedScrollPosition = -1;
    /**
     * -1 means a normal visit. Any other value makes loadInvoiceData keep just the row with that
     * invoice number, ticked, and makes onCreate go straight to the summary. onDestroy puts it
     * back to -1.
     */
    public static int quickPayInvoiceNumber = -1;
    /**
     * Rows matching the current search. filterInvoices adds the same OrderLine references that
     * invoiceList holds, so a write to a filtered row is also seen through invoiceList. Across the
     * class a non-empty list is taken to mean a search is in effect.
     */
    public ArrayList filteredList;
    public TextView balanceText;
    public TextView paidText;
    /**
     * Gate for the select-all action. The clearing and spreading loops set it false partway
     * through and set it back to true when they finish.
     */
    public boolean selectionEnabled;
    /**
     * Replaced with a new adapter on every updateInvoiceList call; notifyDataSetChanged calls
     * elsewhere refresh whichever adapter is current.
     */
    public CollectionsListAdapter invoiceAdapter;
    public CheckBox selectAllCheckBox;
    /**
     * Sent to the summary as the ALLOCATION extra; navigateToCollectionSummary sets it, and the
     * quick-pay path in onCreate sets it to false.
     */
    public boolean allocation;
    /**
     * Stored by showResetDialog so that the Yes handler knows whether to run the header-wide clear
     * or the row clear.
     */
    public boolean resetAllData;
    public VelmetixPreSalesMain application;
    public ListView listView;
    public TextView emptyText;
    /**
     * Chosen in initViews and closed by loadInvoiceData once its rows are read.
     */
    public Cursor invoiceCursor;
    /**
     * The empty string means no filter is in effect; filterInvoices and updateInvoiceList both
     * test for it.
     */
    public String searchText = "";
    /**
     * allInvoices index of the row last committed or ticked through the keypad; -1 means none.
     * Back, search and the keypad arrows use it to commit that row's entry.
     */
    public int lastCheckedIndex = -1;
    /**
     * allInvoices index of the row the keypad is editing; -1 means none. It is also passed to
     * findViewById as a view id, so the amount TextView of the edited row is looked up by an id
     * equal to this number.
     */
    public int keypadIndex = -1;
    /**
     * The list indexed by keypadIndex and lastCheckedIndex, and walked by the allocation methods.
     * handleRowSelection passes it to updateInvoiceList when a keypad arrow is used.
     */
    public ArrayList allInvoices = new ArrayList();
    /**
     * Set by onBtnKeyPadDown and onBtnKeyPadUp, read and cleared in handleRowSelection to move
     * savedScrollPosition by one row.
     */
    public boolean scrollDown = false;
    public boolean scrollUp = false;
    /**
     * Flipped by the select-all action and passed as the new tick state. Reset to false whenever a
     * clearing or spreading pass unticks a row, so the next select-all ticks again.
     */
    public boolean selectAllToggled = false;

    // Dialog request codes
    public final int REQUEST_EXIT = 1;
    /**
     * For REQUEST_ON_ACCOUNT the positive button (onDialogAction) picks FIFO spreading and the
     * negative button (onDialogDismiss) picks an on-account payment.
     */
    public final int REQUEST_ON_ACCOUNT = 2;
    public final int REQUEST_CONTINUE = 3;
    /**
     * For REQUEST_PRINT the positive button prints the customer balance text and the negative
     * button writes and opens a PDF, but only when balanceReportEnabled is 1.
     */
    public final int REQUEST_PRINT = 4;
    public final int REQUEST_RESET = 5;

    /**
     * From the FOR_INVOICE_OVERDUE_CLEAR extra. When true, loadInvoiceData keeps only rows whose
     * due date is before today, and the flag is passed on to the summary.
     */
    public boolean overdueClearOnly = false;
    /**
     * Sum of the amounts entered on ticked type-2 rows, worked out by distributeReturns and sent
     * as the INVOICE_AMOUNT extra. distributeReturns sets it back to 0.0 on each call, so it stays
     * 0.0 outside allocation mode.
     */
    public double invoiceAmount = 0.0;

    // ─── setOnCheckboxClick ──────────────────────────────────────────────────
    public static void setOnCheckboxClick(CollectionsV2 activity, boolean checked, int position) {
        // Static entry point for a row checkbox change. With payment entries present, the tick is
        // not applied here: the row-mode reset dialog opens instead, and its Yes clears all ticked
        // rows through clearPaymentsOnDeselect.
        try {
            if (paymentEntries.size() > 0) {
                activity.showResetDialog(false);
            } else {
                // Passes false for forSelectAll, so applyCheckBoxState takes its single-row branch
                // and treats position as an index into the displayed list.
                activity.applyCheckBoxState(position, checked, false);
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(activity, "setOnCheckboxClick", e);
        }
    }

    // True if any payment entry is of type 'P'
    public static boolean hasPdcEntry() {
        boolean pdcEntry = false;
        // Stops at the first matching flag. An empty list returns false. There is no catch here,
        // so a null paymentEntries, as left after REQUEST_EXIT, throws to the caller.
        for (int i = 0; i < paymentEntries.size(); i++) {
            final ParsedRecord payment = (ParsedRecord) paymentEntries.get(i);
            if (payment.flag == 'P') {
                pdcEntry = true;
                break;
            }
        }
        return pdcEntry;
    }

    public static boolean hasPaidEntry() {
        // Counts only strictly positive amounts: entries of -5 and 0 give false, and adding one of
        // 0.01 gives true. onActivityResult uses a false result to drop the on-account and FIFO
        // modes.
        for (int i = 0; i < paymentEntries.size(); i++) {
            final ParsedRecord payment = (ParsedRecord) paymentEntries.get(i);
            final double paying = payment.amount;
            if ((paying) != 0 && (paying) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the footer action ids; the select-all action depends on the header state.
     */
    public static ArrayList getFooterActions(boolean isHeaderSelectAllChecked) {
        ArrayList actions = new ArrayList<>();
        actions.add(Integer.valueOf(102));
        actions.add(Integer.valueOf(103));
        // 102 and 103 are added for every transaction type. The third id is added only for
        // transactionType 0 or 2: 131 when the header is fully ticked and 146 otherwise.
        // onMenuIconSelected handles 131 and 146 in the same branch. For example, transactionType
        // 1 gives [102, 103].
        int transactionType = RouteSettings.transactionType;
        if (transactionType == 0 || transactionType == 2) {
            actions.add(Integer.valueOf(isHeaderSelectAllChecked ? 131 : 146));
        }
        return actions;
    }

    // ─── onCreate ─────────────────────────────────────────────────────────────
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before any getString call in this method.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            // Starts tracking for the "Collection" module; onDestroy writes the time spent when
            // auditEnabled is still 1.
            if (LocationSettings.auditEnabled == 1) {
                loadTrackerDetails("Collection");
            }
            // A true result finishes the activity before any layout or data is set up, so none of
            // the later fields are set in that case.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.collectionsv1);
            // Must be read before initViews, which chooses the pending-invoice query from
            // allocationMode.
            allocationMode = getIntent().getBooleanExtra("ALLOCATION", false);
            footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
            // The first toolbar is built with select-all unticked; refreshSelectAllState rebuilds
            // it when every row is ticked.
            setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                    getString(R.string.TitleText_Collections));
            // initViews creates invoiceList and invoiceCursor, so it has to run before
            // loadInvoiceData, which reads both.
            initViews();
            loadInvoiceData();
            // Quick pay skips the labels and the list and Next listeners and opens the summary at
            // once. onActivityResult then finishes this screen when the summary returns for code
            // 3.
            if (quickPayInvoiceNumber != -1) {
                AppHelper.writeLogWithLevel(3, "Quick Pay - Go To Collection Summary ",
                        getClass().getSimpleName(), "NAV");
                allocation = false;
                openCollectionSummary();
            } else {
                // Limit given to the keypad superclass for amount entry on this screen.
                maxLength = 10.0;
                balanceText.setText(" " + application.currencySymbol
                        + AppUtils.formatDouble(getTotalBalance(), StartupLoader.version));
                // Picks the footer label: "Paid" unless transactionType is 2, or collectionMode is
                // non-zero and allocation mode is on, in which case it is "Alloc". For example,
                // collectionMode 1 with ALLOCATION true shows "Alloc"; collectionMode 0 shows
                // "Paid" whatever the extra says.
                if (RouteSettings.transactionType != 2
                        && (RouteSettings.collectionMode == 0 || !allocationMode)) {
                    paidText.setText(getString(R.string.LblText_Paid));
                    paidText.append(": " + application.currencySymbol + "0");
                } else {
                    paidText.setText(getString(R.string.LblText_Alloc));
                    paidText.append(": " + application.currencySymbol + "0");
                }
                // Row clicks and the Next button are handed to helper listeners built with code 1
                // and this activity.
                listView.setOnItemClickListener(new ItemClickHandler6(1, this));
                findViewById(R.id.btnNext).setOnClickListener(new ActivityActionClickListener(1, this));
            }
            // mutate() gives the Next button background its own drawable state, so the
            // primary-colour tint does not spread to other views sharing the same drawable.
            TintUtils.setTint(
                    DrawableHelper.wrap(findViewById(R.id.btnNext).getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "onCreate", e);
        }
    }

    // ─── initViews ────────────────────────────────────────────────────────────
    public final void initViews() {
        try {
            // Resets the static state for a fresh visit: no on-account or FIFO mode, empty payment
            // and row lists, and no credit notes chosen on CollectionCreditNotesV2.
            application = (VelmetixPreSalesMain) getApplicationContext();
            final Intent receivedIntent = getIntent();
            overdueClearOnly = receivedIntent.getBooleanExtra("FOR_INVOICE_OVERDUE_CLEAR", false);
            fifoAllocation = false;
            onAccountPayment = false;
            selectionEnabled = true;
            invoiceList = new ArrayList();
            paymentEntries = new ArrayList();
            filteredList = new ArrayList();
            CollectionCreditNotesV2.selectedCreditNotes.clear();
            balanceText = (TextView) findViewById(R.id.tvBalance);
            paidText = (TextView) findViewById(R.id.tvPaidFooter);
            selectAllCheckBox = (CheckBox) findViewById(R.id.cbSelectAll);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad starts hidden; row selection and the keypad arrows show and use it.
            keypadLayout.setVisibility(View.GONE);
            final TextView txtHead = (TextView) findViewById(R.id.tvCustomerName);
            txtHead.setText(CustomerData.customerName);
            listView = (ListView) findViewById(R.id.list);
            emptyText = (TextView) findViewById(R.id.tvNoMatchItem);
            final PaymentCollector payment = new PaymentCollector(this);
            // invoiceFilterMode 1 loads all invoices whatever the other settings. Otherwise the
            // allocation query is used only when collectionMode is non-zero and allocation mode is
            // on, and every other case loads positive invoices. pendingQuery is set before each
            // no-argument getPendingInvoices call, which therefore reads the filter from that
            // static.
            if (LocationSettings.invoiceFilterMode == 1) {
                PaymentCollector.pendingQuery = InvoiceFilter.AllInvoices;
                invoiceCursor = payment.getPendingInvoices();
            } else {
                if (RouteSettings.collectionMode != 0) {
                    if (!allocationMode) {
                        PaymentCollector.pendingQuery = InvoiceFilter.PositiveInvoices;
                        invoiceCursor = payment.getPendingInvoices();
                    } else {
                        PaymentCollector.pendingQuery = InvoiceFilter.Allocation;
                        invoiceCursor = payment.getPendingInvoices();
                    }
                } else {
                    PaymentCollector.pendingQuery = InvoiceFilter.PositiveInvoices;
                    invoiceCursor = payment.getPendingInvoices();
                }
            }
            // Rebuilds the static denomination arrays from defaults each time the screen starts.
            loadDenominations();
            // INVISIBLE rather than GONE keeps the select-all checkbox's space in the layout for
            // transactionType 1.
            if (RouteSettings.transactionType == 1) {
                selectAllCheckBox.setVisibility(View.INVISIBLE);
            }
            // Each keypad key and the keypad panel get the primary background colour one by one.
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUp));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDown));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad0));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad2));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad3));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad4));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad5));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad6));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad7));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad8));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad9));
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "initialize", e);
        }
    }

    // ─── isAllSelected ────────────────────────────────────────────────────────
    public final void refreshSelectAllState() {
        // Starts false and becomes true only when the loop reaches a ticked row. It breaks back to
        // false at the first unticked row, so [ticked, ticked] gives true, [ticked, unticked]
        // gives false, and an empty allInvoices gives false.
        boolean allChecked = false;
        try {
            // If this returns true, all invoices are checked.
            for (int i = 0; i < allInvoices.size(); i++) {
                if (!((OrderLine) allInvoices.get(i)).selected) {
                    allChecked = false;
                    break;
                }
                allChecked = true;
            }
            // Rebuilds the toolbar so the select-all action id, 131 or 146, matches the tick state
            // just found.
            if (allChecked) {
                setupCustomToolbar(getFooterActions(true), buildHeaderMenuItems(),
                        getString(R.string.TitleText_Collections));
            } else {
                setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                        getString(R.string.TitleText_Collections));
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "isAllSelected", e);
        }
    }

    // ─── loadInvoiceData ──────────────────────────────────────────────────────
    public final void loadInvoiceData() {
        try {
            // Clearing first keeps a second load from adding duplicate rows.
            invoiceList.clear();
            if (invoiceCursor != null) {
                if (invoiceCursor.moveToFirst()) {
                    do {
                        final OrderLine ord = new OrderLine();
                        invoiceCursor.getInt(invoiceCursor.getColumnIndex("CustomerID"));
                        ord.invoiceNumber = invoiceCursor
                                .getInt(invoiceCursor.getColumnIndex("InvoiceNumber"));
                        ord.invoicePrefix = invoiceCursor
                                .getString(invoiceCursor.getColumnIndex("InvoicePrefix"));
                        ord.invoiceDate = invoiceCursor
                                .getString(invoiceCursor.getColumnIndex("InvoiceDate"));
                        ord.totalAmount = invoiceCursor
                                .getDouble(invoiceCursor.getColumnIndex("TotalInvoiceAmount"));
                        ord.balance = invoiceCursor
                                .getDouble(invoiceCursor.getColumnIndex("BalanceAmount"));
                        // balance and originalBalance both start from BalanceAmount. Entries
                        // change balance, and originalBalance is what zero entries, resets and
                        // caps return to.
                        ord.originalBalance = invoiceCursor
                                .getDouble(invoiceCursor.getColumnIndex("BalanceAmount"));

                        // Only the four paid columns are rounded by roundingMode. Mode 0 keeps the
                        // raw value, 1 floors, 2 rounds up, and 3 calls roundValue with 0
                        // decimals: a PaidAmount of 12.6 becomes 12 under mode 1 and 13 under mode
                        // 2. Any other mode value leaves these four fields unset by this switch.
                        switch (LocationSettings.roundingMode) {
                            case 0:
                                ord.paidAmount = invoiceCursor
                                        .getDouble(invoiceCursor.getColumnIndex("PaidAmount"));
                                ord.originalPaidAmount = invoiceCursor
                                        .getDouble(invoiceCursor.getColumnIndex("PaidAmount"));
                                ord.alreadyPaid = invoiceCursor
                                        .getDouble(invoiceCursor.getColumnIndex("AlreadyPaid"));
                                ord.amountPaid = invoiceCursor
                                        .getDouble(invoiceCursor.getColumnIndex("AmountPaid"));
                                break;
                            case 1:
                                ord.paidAmount = Math
                                        .floor(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("PaidAmount")));
                                ord.originalPaidAmount = Math
                                        .floor(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("PaidAmount")));
                                ord.alreadyPaid = Math
                                        .floor(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("AlreadyPaid")));
                                ord.amountPaid = Math
                                        .floor(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("AmountPaid")));
                                break;
                            case 2:
                                ord.paidAmount = Math
                                        .ceil(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("PaidAmount")));
                                ord.originalPaidAmount = Math
                                        .ceil(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("PaidAmount")));
                                ord.alreadyPaid = Math
                                        .ceil(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("AlreadyPaid")));
                                ord.amountPaid = Math
                                        .ceil(invoiceCursor
                                                .getDouble(invoiceCursor
                                                        .getColumnIndex("AmountPaid")));
                                break;
                            case 3:
                                ord.paidAmount = AppUtils.roundValue(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("PaidAmount")),0);
                                ord.originalPaidAmount = AppUtils.roundValue(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("PaidAmount")),0);
                                ord.alreadyPaid = AppUtils.roundValue(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("AlreadyPaid")),0);
                                ord.amountPaid = AppUtils.roundValue(invoiceCursor.getDouble(invoiceCursor.getColumnIndex("AmountPaid")),0);
                                break;
                        }
                        ord.sapNo = invoiceCursor.getString(invoiceCursor.getColumnIndex("SAPNo"));
                        invoiceCursor.getInt(invoiceCursor.getColumnIndex("DivisionID"));
                        ord.loyaltyPoints = invoiceCursor.getInt(invoiceCursor
                                .getColumnIndex("LoyaltyPoints"));
                        // amountBalance is not written anywhere else in this class, so the
                        // clearing and spreading passes that restart from it begin from the loaded
                        // figure each time.
                        ord.amountBalance = invoiceCursor.getDouble(invoiceCursor
                                .getColumnIndex("AmountBal"));
                        // Every row starts with no entry and allocationState 0, whatever was paid
                        // before.
                        ord.enteredText = "0";
                        ord.enteredAmount = 0.0;
                        ord.allocationState = 0;
                        ord.orderStatus = invoiceCursor.getString(invoiceCursor
                                .getColumnIndex("OrderStatus"));
                        ord.documentSource = invoiceCursor
                                .getInt(invoiceCursor.getColumnIndex("DocumentSource"));
                        // Cursor.getColumnIndex returns -1 for a missing column, so DueDate and
                        // DocumentType are optional. A missing DueDate becomes an empty string,
                        // and a missing DocumentType leaves documentType and its label unset.
                        int index = invoiceCursor.getColumnIndex("DueDate");
                        if (index != -1) {
                            ord.dueDate = invoiceCursor.getString(index);
                        } else {
                            ord.dueDate = "";
                        }
                        index = invoiceCursor.getColumnIndex("DocumentType");
                        if (index != -1) {
                            ord.documentType = invoiceCursor.getInt(index);

                            // Codes 0 and 2 both take the invoice label, 1 payment, 3 sales
                            // return, 4 debit notes, 5 credit notes, and other codes an empty
                            // label.
                            switch (ord.documentType) {
                                case 0:
                                    ord.documentTypeName = getString(R.string.LblText_DocType_Invoice);
                                    break;
                                case 1:
                                    ord.documentTypeName = getString(R.string.LblText_DocType_Payment);
                                    break;
                                case 2:
                                    ord.documentTypeName = getString(R.string.LblText_DocType_Invoice);
                                    break;
                                case 3:
                                    ord.documentTypeName = getString(R.string.LblText_DocType_SalesReturn);
                                    break;
                                case 4:
                                    ord.documentTypeName = getString(R.string.LblText_DocType_DebitNotes);
                                    break;
                                case 5:
                                    ord.documentTypeName = getString(R.string.LblText_DocType_CreditNotes);
                                    break;
                                default:
                                    ord.documentTypeName = "";
                                    break;
                            }
                        }
                        // Quick pay matches on invoice number alone, not prefix. On a match the
                        // list is cut down to that one ticked row and the loop stops, so later
                        // cursor rows are not read; the cursor is still closed below.
                        if (quickPayInvoiceNumber != -1
                                && ord.invoiceNumber == quickPayInvoiceNumber) {
                            ord.selected = true;
                            invoiceList.clear();
                            invoiceList.add(ord);
                            break;
                        }

                        // In overdue mode rows not before today are dropped, not shown unticked.
                        if (overdueClearOnly) {
                            if (AppUtils.isDateBeforeToday(ord.dueDate)) {
                                ord.selected = false;
                                invoiceList.add(ord);
                            }
                        } else {
                            ord.selected = false;
                            invoiceList.add(ord);
                        }
                    } while (invoiceCursor.moveToNext());
                }
                invoiceCursor.close();
            }
            // Runs even when the cursor is null, so the empty-data message is shown in that case.
            updateInvoiceList(invoiceList);
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "loadInvoiceData", e);
        }
    }

    // ─── navigatetoCollectionSummary ──────────────────────────────────────────
    public final void navigateToCollectionSummary(boolean isAllocation) {
        try {
            // The flag is stored first because the summary may be opened here or later from the
            // REQUEST_CONTINUE Yes button. On-account and FIFO visits skip the prompt.
            allocation = isAllocation;
            if (onAccountPayment || fifoAllocation) {
                openCollectionSummary();
                return;
            }
            showAlertDialog(getString(R.string.Msg_Prompt),
                    getString(R.string.Msg_DoUWantToContinue), REQUEST_CONTINUE, false, false,
                    getString(R.string.LblText_Ok), getString(R.string.Msg_Cancel));
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "navigatetoCollectionSummary", e);
        }
    }

    // ─── prepareToolbarFooterOptionsMenu ──────────────────────────────────────
    public final void showExitDialog() {
        try {
            // The Ok button arrives in onDialogAction as REQUEST_EXIT, which clears the shared
            // state and finishes.
            showAlertDialog(getString(R.string.LblText_Exit),
                    getString(R.string.Msg_DoUWantGoBack), REQUEST_EXIT, false, false,
                    getResources().getString(R.string.LblText_Ok),
                    getResources().getString(R.string.Msg_Cancel));
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "prepareToolbarFooterOptionsMenu", e);
        }
    }

    // ─── resetDialog ──────────────────────────────────────────────────────────
    public final void showResetDialog(boolean headerReset) {
        try {
            // resetAllData must be set before the dialog opens, because onDialogAction reads it
            // when Yes is pressed.
            resetAllData = headerReset;
            showAlertDialog(getString(R.string.TitleText_Collections),
                    getString(R.string.Msg_DeselectResetData), REQUEST_RESET, false, true,
                    getString(R.string.Msg_Yes), getString(R.string.Msg_No));
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "resetDialog", e);
        }
    }

    // ─── setAdapter ───────────────────────────────────────────────────────────
    public final void updateInvoiceList(ArrayList invoiceList) {
        try {
            // A new adapter is set on each call; handleRowSelection repositions the list itself
            // after calling this.
            invoiceAdapter = new CollectionsListAdapter(this, invoiceList);
            listView.setAdapter(invoiceAdapter);
            if (invoiceList != null && invoiceList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                footerToolbar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                if (null != searchText && !searchText.toString().isEmpty()) {
                    emptyText.setText(getString(R.string.LblText_serachNotFound));
                } else {
                    emptyText.setText(getString(R.string.Msg_No_Data_Available));
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "setAdapter", e);
        }
    }

    // ─── search ───────────────────────────────────────────────────────────────
    @Override
    public final void onSearchTextChanged(String newText) {
        try {
            // An open keypad is closed and its pending entry committed for lastCheckedIndex before
            // filtering, and both indices are cleared, so neither index still points into the list
            // the filter is about to replace.
            searchText = newText;
            if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                if (lastCheckedIndex != -1 && allInvoices.size() > 0) {
                    final OrderLine items = (OrderLine) allInvoices.get(lastCheckedIndex);
                    updateBalanceCalculation(keypadIndex, items);
                }
                lastCheckedIndex = -1;
                keypadIndex = -1;
            }
            filterInvoices();
            // The new text is saved to search history even when it is empty.
            AppUtils.saveHistory(this, newText);
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "prepareToolbarFooterOptionsMenu", e);
        }
    }

    // ─── setBalCalculation ────────────────────────────────────────────────────
    public final void updateBalanceCalculation(int updateIndex, OrderLine updateItem) {
        try {
            // When the edited row is not type 2, every other row of type 3 or 1 is cleared back to
            // its original state, so only one such row keeps an entry at a time. Editing a type-2
            // row leaves them alone. updateIndex must be a valid allInvoices index whenever
            // allInvoices is non-empty; otherwise get throws and the catch skips the rest.
            for (int i = 0; i < allInvoices.size(); i++) {
                if (((OrderLine) allInvoices.get(updateIndex)).documentType != 2) {
                    if (updateIndex != i && (((OrderLine) allInvoices.get(i)).documentType == 3 || ((OrderLine) allInvoices.get(i)).documentType == 1)) {
                        ((OrderLine) allInvoices.get(i)).enteredAmount = 0.0;
                        ((OrderLine) allInvoices.get(i)).selected = false;
                        ((OrderLine) allInvoices.get(i)).balance = ((OrderLine) allInvoices.get(i)).originalBalance;
                        ((OrderLine) allInvoices.get(i)).enteredText = "0";
                        ((OrderLine) allInvoices.get(i)).paidAmount = ((OrderLine) allInvoices.get(i)).alreadyPaid;
                    }
                }
            }

            // collectionMode 2 skips the amount work here; that mode is handled in
            // recalculateRemainingBalance.
            if (RouteSettings.collectionMode != 2) {
                // A negative original balance is rounded as its magnitude and then negated, so
                // roundValue only sees positive numbers: -10.456 becomes -(roundValue(10.456)).
                double paying = AppUtils.roundValue(updateItem.enteredAmount, StartupLoader.version);

                double invAmnt;
                if (updateItem.originalBalance < 0.0) {
                    invAmnt = AppUtils.roundValue((updateItem.originalBalance * -1), StartupLoader.version) * -1;
                } else {
                    invAmnt = AppUtils.roundValue(updateItem.originalBalance, StartupLoader.version);
                }

                // The same rounding mode is applied to the entry and the cap so the comparison
                // below uses like values; mode 0 and unknown modes leave both as they are.
                switch (LocationSettings.roundingMode) {
                    case 1:
                        paying = Math.floor(paying);
                        invAmnt = Math.floor(invAmnt);
                        break;
                    case 2:
                        paying = Math.ceil(paying);
                        invAmnt = Math.ceil(invAmnt);
                        break;
                    case 3:
                        paying = AppUtils.roundValue(paying,0);
                        invAmnt = AppUtils.roundValue(invAmnt,0);
                        break;
                }

                // A non-zero entry that does not exceed the cap ticks the row: with a cap of 100,
                // alreadyPaid 20 and an entry of 30, paidAmount is 50 and balance 70. An entry
                // above the cap matches no branch and leaves the row as it was.
                if (paying != 0) {
                    if (paying <= invAmnt) {
                        double oldPayment = updateItem.alreadyPaid;
                        double paid = paying;
                        updateItem.paidAmount = oldPayment + paid;
                        updateItem.balance = invAmnt - paying;
                        updateItem.enteredText = AppUtils.truncateToDefaultDecimals(paying);
                        updateItem.selected = true;
                    }
                } else {
                    // A zero entry unticks the row and puts balance, text and paid back to their
                    // loaded values.
                    updateItem.selected = false;
                    updateItem.balance = updateItem.originalBalance;
                    updateItem.enteredText = "0";
                    updateItem.paidAmount = updateItem.alreadyPaid;
                }
                updateItem.allocationState = 0;

                invoiceAdapter.notifyDataSetChanged();
                double total = 0.0;
                // Shown only for transactionType 2, or collectionMode 1 in allocation mode. Ticked
                // rows of invoiceList are rounded one by one and added with sumAmounts, so 0.1
                // plus 0.2 gives 0.3 rather than 0.30000000000000004.
                if (RouteSettings.transactionType == 2
                        || (RouteSettings.collectionMode == 1 && allocationMode)) {
                    for (int i = 0; i < invoiceList.size(); i++) {
                        if (((OrderLine) invoiceList.get(i)).selected) {
                            double roundedAmount = AppUtils.roundValue(((OrderLine) invoiceList.get(i)).enteredAmount, StartupLoader.version);
                            switch (LocationSettings.roundingMode) {
                                case 1:
                                    roundedAmount = Math.floor(roundedAmount);
                                    break;
                                case 2:
                                    roundedAmount = Math.ceil(roundedAmount);
                                    break;
                                case 3:
                                    roundedAmount = AppUtils.roundValue(roundedAmount,0);
                                    break;
                            }
                            total = sumAmounts(total, roundedAmount);
                        }
                    }
                    paidText.setText(getString(R.string.LblText_Alloc));
                    paidText.append(": " + application.currencySymbol
                            + AppUtils.formatDouble(total, StartupLoader.version));
                    balanceText
                            .setText(application.currencySymbol
                                    + AppUtils.formatDouble(getTotalBalance(),
                                    StartupLoader.version));
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "setBalCalculation", e);
        }
    }

    // ─── resetRemainingBalance ────────────────────────────────────────────────
    public final void resetBalancesToOriginal() {
        // Only ticked rows get their balance back, and entered amounts and ticks are kept. There
        // is no catch, so a failure goes to the caller's handler.
        for (int i = 0; i < allInvoices.size(); i++) {
            if (((OrderLine) allInvoices.get(i)).selected) {
                ((OrderLine) allInvoices.get(i)).balance = ((OrderLine) allInvoices.get(i)).originalBalance;
            }
        }
        invoiceAdapter.notifyDataSetChanged();
    }

    public final void applyCheckBoxState(int checkedPosition, boolean selectCheckBox, boolean forSelectAll) {
        try {
            // Select-all works on the filtered rows while a search is in effect and on invoiceList
            // otherwise. Rows for which DbCommon.isPdcAvailable is true are not changed and are
            // counted for the message below.
            if (forSelectAll) {// on select all header
                int validPaymentCount = 0;
                if (filteredList.size() > 0) {
                    for (int i = 0; i < filteredList.size(); i++) {
                        if (!DbCommon.isPdcAvailable(this, ((OrderLine) filteredList.get(i)).invoiceNumber, ((OrderLine) filteredList.get(i)).invoicePrefix)) {
                            ((OrderLine) filteredList.get(i)).selected = selectCheckBox;
                            // Under transactionType 2 the amount is applied or cleared for the
                            // filtered row, then again for its invoiceList match found by number
                            // and prefix; both calls pass the filtered index i.
                            if (RouteSettings.transactionType == 2) {
                                if (selectCheckBox) {
                                    allocateSelectedRow(i, ((OrderLine) filteredList.get(i)), false);
                                } else {
                                    allocateUnselectedRow(i, ((OrderLine) filteredList.get(i)));
                                }
                            }
                            for (int j = 0; j < invoiceList.size(); j++) {
                                if (((OrderLine) filteredList.get(i)).invoiceNumber == ((OrderLine) invoiceList.get(j)).invoiceNumber && ((OrderLine) filteredList.get(i)).invoicePrefix.equals(((OrderLine) invoiceList.get(j)).invoicePrefix)) {
                                    ((OrderLine) invoiceList.get(j)).selected = selectCheckBox;
                                    if (RouteSettings.transactionType == 2) {
                                        if (selectCheckBox) {
                                            allocateSelectedRow(i, ((OrderLine) invoiceList.get(j)), false);
                                        } else {
                                            allocateUnselectedRow(i, ((OrderLine) invoiceList.get(j)));
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            validPaymentCount++;
                        }
                    }
                } else {
                    for (int i = 0; i < invoiceList.size(); i++) {
                        if (!DbCommon.isPdcAvailable(this, ((OrderLine) invoiceList.get(i)).invoiceNumber, ((OrderLine) invoiceList.get(i)).invoicePrefix)) {
                            // In collectionMode 2, select-all does not use selectCheckBox: type-2
                            // rows flip their own tick and all other rows are unticked. A ticked
                            // type-2 row therefore becomes unticked even when the header is being
                            // ticked.
                            if (RouteSettings.collectionMode == 2) {
                                if (((OrderLine) invoiceList.get(i)).documentType == 2) {
                                    if (((OrderLine) invoiceList.get(i)).selected) {
                                        ((OrderLine) invoiceList.get(i)).selected = false;
                                    } else {
                                        ((OrderLine) invoiceList.get(i)).selected = true;
                                    }
                                } else {
                                    ((OrderLine) invoiceList.get(i)).selected = false;
                                }
                            } else {
                                ((OrderLine) invoiceList.get(i)).selected = selectCheckBox;
                            }
                            if (RouteSettings.transactionType == 2) {
                                if (selectCheckBox) {
                                    allocateSelectedRow(i, ((OrderLine) invoiceList.get(i)), false);
                                } else {
                                    allocateUnselectedRow(i, ((OrderLine) invoiceList.get(i)));
                                }
                            }
                        } else {
                            validPaymentCount++;
                        }
                    }
                }

                // The count is reported only when ticking; unticking skips the message.
                if (selectCheckBox && validPaymentCount > 0) {
                    MessageBuilder.create(this, 0, 1,
                            validPaymentCount + " " + getString(R.string.Msg_PDCRecordAvailable)).show();
                }
            } else {// normal row check
                // With a search in effect, checkedPosition indexes filteredList and the matching
                // invoiceList row is found by number and prefix. Without one, it indexes
                // invoiceList directly.
                if (filteredList.size() > 0) {
                    ((OrderLine) filteredList.get(checkedPosition)).selected = selectCheckBox;
                    for (int i = 0; i < invoiceList.size(); i++) {
                        if (((OrderLine) filteredList.get(checkedPosition)).invoiceNumber == ((OrderLine) invoiceList.get(i)).invoiceNumber
                                && ((OrderLine) filteredList.get(checkedPosition)).invoicePrefix
                                .equals(((OrderLine) invoiceList.get(i)).invoicePrefix)) {
                            ((OrderLine) invoiceList.get(i)).selected = selectCheckBox;
                            break;
                        }
                    }
                } else {
                    // Unticking while the keypad is open closes the keypad and shows the footer
                    // again.
                    if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
                        if (!selectCheckBox) {
                            keypadLayout.setVisibility(View.GONE);
                            footerToolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    ((OrderLine) invoiceList.get(checkedPosition)).selected = selectCheckBox;
                }

                // Apply amount
                if (RouteSettings.transactionType == 2) {
                    // Under transactionType 2 the row comes from whichever list is shown, and true
                    // marks a keypad-driven selection so the keypad follows this row.
                    if (selectCheckBox) {
                        allocateSelectedRow(checkedPosition, ((OrderLine) (filteredList.size() > 0 ? filteredList : invoiceList).get(checkedPosition)), true);
                    } else {
                        allocateUnselectedRow(checkedPosition, ((OrderLine) (filteredList.size() > 0 ? filteredList : invoiceList).get(checkedPosition)));
                    }
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "setCheckBoxData", e);
        }
    }

    @Override
    public final void onBackRequested() {
        // The platform back press and the toolbar back both end at the same exit dialog.
        showExitDialog();
    }

    // ─── setDenomination ──────────────────────────────────────────────────────
    public final void loadDenominations() {
        try {
            denominations = LocationSettings.getDenominations();
            // The copy loop reads the AppConstants default arrays at each index, so they must be
            // at least as long as denominations; a shorter one throws and is logged.
            denominationQuantities = new int[denominations.length];
            denominationValues = new double[denominations.length];
            for (int i = 0; i < denominations.length; i++) {
                denominationQuantities[i] = AppConstants.defaultDenominationQuantities[i];
                denominationValues[i] = AppConstants.defaultDenominationValues[i];
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "setDenomination", e);
        }
    }

    public final void applyFullAmount(OrderLine row) {
        // Enters the row's full open balance as its amount: it is rounded by magnitude, then by
        // roundingMode, so 45.678 under mode 1 becomes 45. The truncated string is parsed back so
        // enteredAmount matches the text shown in the view with id keypadIndex. There is no catch,
        // so a missing view throws to the caller.
        double a = row.originalBalance;
        double balance;
        if (a < 0) {
            balance = AppUtils.roundValue((a * -1), StartupLoader.version) * -1;
        } else {
            balance = AppUtils.roundValue(a, StartupLoader.version);
        }
        switch (LocationSettings.roundingMode) {
            case 1:
                balance = Math.floor(balance);
                break;
            case 2:
                balance = Math.ceil(balance);
                break;
            case 3:
                balance = AppUtils.roundValue(balance,0);
                break;
        }
        String amount = AppUtils.truncateToDefaultDecimals(balance);
        row.enteredAmount = AppUtils.toDouble(amount);
        ((TextView) findViewById(keypadIndex)).setText(amount);
        updateBalanceCalculation(keypadIndex, row);
    }

    // ─── setRemaingInvoiceBal ─────────────────────────────────────────────────
    public final void recalculateRemainingBalance(int updateIndex) {
        // Does anything only in allocation mode. It matches one ticked credit row of type 3 or 1
        // against the ticked type-2 rows, and writes the credit row to
        // CollectionCreditNotesV2.selectedCreditNotes for use elsewhere.
        try {
            if (allocationMode) {
                double totalCreditPaid = 0.0;
                double finalAmnt = 0.0;
                double paidInvoices = 0.0;
                Iterator<OrderLine> rowIterator = allInvoices.iterator();

                while (rowIterator.hasNext()) {
                    OrderLine row = rowIterator.next();
                    int documentType = row.documentType;
                    // Non-credit rows only add to paidInvoices, the sum of ticked type-2 entries.
                    // This sum is taken before the invoice rows are adjusted below.
                    if (documentType != 3 && documentType != 1) {
                        if (documentType == 2 && row.selected) {
                            paidInvoices = paidInvoices + row.enteredAmount;
                        }
                        continue;
                    }
                    // The shared credit-note list is cleared for each ticked credit row, so with
                    // several ticked the last one in list order is kept. totalCreditPaid is its
                    // entry negated and finalAmnt its open amount negated; a credit row with total
                    // -100 and nothing paid gives finalAmnt 100.
                    if (row.selected) {
                        ArrayList creditNotes = CollectionCreditNotesV2.selectedCreditNotes;
                        creditNotes.clear();
                        OptionItem item = new OptionItem();
                        item.value = row.totalAmount - row.alreadyPaid;
                        item.code = row.invoiceNumber;
                        item.name = row.invoicePrefix;
                        item.unit = row.invoiceDate;
                        creditNotes.add(item);
                        totalCreditPaid = row.enteredAmount * -1;
                        finalAmnt = (row.totalAmount - row.alreadyPaid) * -1;
                    }
                }
                // With no entry on a ticked credit row nothing is reallocated.
                if (totalCreditPaid != 0.0) {
                    // collectionMode 2 uses the credit's open amount (finalAmnt, rounded by mode)
                    // on the ticked type-2 rows in list order. Each row takes up to what is left.
                    // Example: credit 100, rows entered 60 and 70. Row one keeps 60 with balance 0
                    // and leaves 40. Row two gets entered 40 and balance 30, and the leftover
                    // becomes -30.
                    if (RouteSettings.collectionMode == 2) {
                        switch (LocationSettings.roundingMode) {
                            case 1:
                                finalAmnt = Math.floor(finalAmnt);
                                break;
                            case 2:
                                finalAmnt = Math.ceil(finalAmnt);
                                break;
                            case 3:
                                finalAmnt = AppUtils.roundValue(finalAmnt,0);
                                break;
                        }
                        boolean paidFlag = false;
                        double pending = 0.0;
                        double remain = 0.0;
                        double nextPayAmnt = 0.0;

                        for (OrderLine row : (ArrayList<OrderLine>) allInvoices) {
                            if (row.documentType == 2) {
                                if (row.selected) {
                                    double payment = row.enteredAmount;
                                    // Once nothing is left, later ticked type-2 rows are unticked
                                    // and zeroed.
                                    if (finalAmnt > 0.0) {
                                        if (finalAmnt >= payment) {
                                            remain = finalAmnt - payment;
                                            if (remain > 0.0) {
                                                pending = row.originalBalance - payment;
                                            }
                                            finalAmnt = payment;
                                        } else {
                                            remain = finalAmnt - payment;
                                            if (remain < 0.0) {
                                                pending = remain * -1;
                                            }
                                        }
                                        row.balance = pending;
                                        row.enteredAmount = finalAmnt;
                                        row.enteredText = AppUtils.truncateToDefaultDecimals(finalAmnt);
                                        nextPayAmnt = finalAmnt;
                                        finalAmnt = remain;
                                    } else {
                                        row.selected = false;
                                        row.balance = 0.0;
                                        row.enteredAmount = 0.0;
                                        row.enteredText = AppUtils.truncateToDefaultDecimals(0.0);
                                    }
                                    paidFlag = true;
                                    continue;
                                }
                                // Unticked type-2 rows are zeroed: balance 0 and no entry, not
                                // their original balance.
                                row.balance = 0.0;
                                row.enteredAmount = 0.0;
                                row.enteredText = AppUtils.truncateToDefaultDecimals(0.0);
                            }
                        }
                        // paidFlag means at least one ticked type-2 row was seen. The ticked
                        // credit row then shows the leftover credit as its balance, with entry
                        // paidInvoices (or the last row's share when that is 0), or balance 0 and
                        // its full total once the credit is used up. Unticked credit rows go back
                        // to their original balance.
                        if (paidFlag) {
                            for (OrderLine row : (ArrayList<OrderLine>) allInvoices) {
                                int documentType = row.documentType;
                                if (documentType == 3 || documentType == 1) {
                                    if (row.selected) {
                                        if (remain > 0.0) {
                                            row.balance = remain;
                                            row.enteredAmount = paidInvoices != 0.0 ? paidInvoices
                                                    : nextPayAmnt;
                                            row.enteredText = AppUtils
                                                    .truncateToDefaultDecimals(paidInvoices != 0.0 ? paidInvoices
                                                            : nextPayAmnt);
                                        } else {
                                            row.balance = 0.0;
                                            row.enteredAmount = row.totalAmount;
                                            row.enteredText = AppUtils
                                                    .truncateToDefaultDecimals(row.enteredAmount);
                                        }
                                    } else {
                                        row.balance = row.originalBalance;
                                        row.enteredAmount = 0.0;
                                        row.enteredText = AppUtils.truncateToDefaultDecimals(0.0);
                                    }
                                }
                            }
                        }
                    } else {
                        // Other modes walk the ticked type-2 rows with totalCreditPaid, the credit
                        // entry negated. Once it turns negative, paidFlag is set and that row and
                        // all later ones keep their original balance. totalCreditPaid drops by
                        // each ticked row's entry.
                        double amount;
                        boolean paidFlag = false;
                        for (int i = 0; i < allInvoices.size(); i++) {
                            if (i == updateIndex && ((OrderLine) allInvoices.get(updateIndex)).documentType == 2) {
                                if (((OrderLine) allInvoices.get(i)).selected) {
                                    if (totalCreditPaid < 0.0) {
                                        paidFlag = true;
                                    }
                                    if (paidFlag) {
                                        ((OrderLine) allInvoices.get(i)).balance = ((OrderLine) allInvoices.get(i)).originalBalance;
                                    } else {
                                        // For the row being edited: when its total exceeds the
                                        // credit, balance = total - (alreadyPaid + credit). With
                                        // total 100, alreadyPaid 10 and credit 30, balance is 60.
                                        // Otherwise the balance is the gap between entry and
                                        // credit when the entry is larger, else 0.
                                        if (((OrderLine) allInvoices.get(i)).totalAmount > totalCreditPaid) {
                                            amount = ((OrderLine) allInvoices.get(i)).alreadyPaid + totalCreditPaid;
                                            amount = ((OrderLine) allInvoices.get(i)).totalAmount - amount;
                                            ((OrderLine) allInvoices.get(i)).balance = amount;

                                        } else {
                                            amount = totalCreditPaid - ((OrderLine) allInvoices.get(i)).enteredAmount;
                                            if (amount < 0.0) {
                                                amount = amount * -1;
                                            }
                                            if (((OrderLine) allInvoices.get(i)).enteredAmount > totalCreditPaid) {
                                                if (amount < 0) {
                                                    amount = amount * -1;
                                                }
                                                ((OrderLine) allInvoices.get(i)).balance = amount;
                                            } else {
                                                ((OrderLine) allInvoices.get(i)).balance = 0;
                                            }
                                        }
                                    }
                                    totalCreditPaid = totalCreditPaid - ((OrderLine) allInvoices.get(i)).enteredAmount;
                                }
                            } else if (i != updateIndex && ((OrderLine) allInvoices.get(i)).documentType == 2) {
                                if (((OrderLine) allInvoices.get(i)).selected) {
                                    if (totalCreditPaid < 0.0) {
                                        paidFlag = true;
                                    }
                                    if (paidFlag) {
                                        ((OrderLine) allInvoices.get(i)).balance = ((OrderLine) allInvoices
                                                .get(i)).originalBalance;
                                    } else {
                                        // For other ticked rows the balance is |credit -
                                        // originalBalance| when the entry reaches the credit, else
                                        // 0. With credit 50 and a row of 80 entered in full,
                                        // balance is 30 and the credit then drops to -30.
                                        amount = totalCreditPaid - ((OrderLine) allInvoices.get(i)).originalBalance;
                                        if (amount < 0) {
                                            amount = amount * -1;
                                        }

                                        if (((OrderLine) allInvoices.get(i)).enteredAmount >= totalCreditPaid
                                                && !paidFlag) {
                                            ((OrderLine) allInvoices.get(i)).balance = amount;
                                        } else {
                                            ((OrderLine) allInvoices.get(i)).balance = 0.0;
                                        }
                                    }
                                    totalCreditPaid = totalCreditPaid - ((OrderLine) allInvoices.get(i)).enteredAmount;
                                }
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "setRemaingInvoiceBal", e);
        }
    }

    // ─── footer actions ───────────────────────────────────────────────────────
    @Override
    public final void onMenuIconSelected(int actionId) {
        String noText = null;
        // Commits any open keypad entry before any action runs, so the actions read up-to-date
        // rows.
        btnKeyPadOk(null);
        // Print of open items: one map per invoiceList row with amount, balance, prefix, number,
        // date and due date as strings. A failure partway is logged and the rows mapped so far are
        // still printed.
        if (actionId == 2) {
            ArrayList list = new ArrayList();
            try {
                for (OrderLine order : (ArrayList<OrderLine>) invoiceList) {
                    HashMap map = new HashMap();
                    map.put("Amount", String.valueOf(order.totalAmount));
                    map.put("Balance", String.valueOf(order.balance));
                    map.put("InvoicePrefix", AppUtils.nullToEmpty(order.invoicePrefix));
                    map.put("InvocieNo", String.valueOf(order.invoiceNumber));
                    map.put("Date", String.valueOf(order.invoiceDate));
                    map.put("DueDate", String.valueOf(order.dueDate));
                    list.add(map);
                }
            } catch (final Exception e) {
                StringHelper.logCollectionsError(this, "btnPrint", e);
            }

            // The plain text is built first, though the label-printer branch below builds its own
            // text.
            String printText = PrintUtils.buildOpenItemsText(list);
            // A fixed company-name match sends the list to the label printer, sized by the
            // builder's page count. An exception in appendOpenItems is logged and what was
            // appended is still printed.
            if (LocationSettings.companyName.contains("ALBAHAR")) {
                ReceiptReportBuilder reportBuilder = new ReceiptReportBuilder();
                StringBuilder builder = null;
                try {
                    builder = new StringBuilder();
                    reportBuilder.appendOpenItems(builder, list);
                } catch (Exception e) {
                    AppHelper.logException("printOpenItemList", e, ReceiptReportBuilder.class.getSimpleName());
                }
                String text = builder != null ? builder.toString() : noText;
                int labelLength = reportBuilder.pageCount;
                ZebraPrinterHelper helper = new ZebraPrinterHelper(this, labelLength);
                helper.printReport(text, "", "logo_albahara_reverse.JPG");
            } else {
                // Otherwise a second fixed company name, compared case-insensitively, prints in
                // the background unless routePrinter is 7 or 10. All other cases use
                // PrinterHelper, with a logo only for AppConstants.logoCompanyName.
                int routePrinter = RouteSettings.routePrinter;
                if (routePrinter != 7 && routePrinter != 10 && LocationSettings.companyName.equalsIgnoreCase("ABBAR")) {
                    OrderReportBuilder12 orderReport = new OrderReportBuilder12(this);
                    orderReport.printInBackground(printText, "");
                } else {
                    PrinterHelper helper = new PrinterHelper(this);
                    if (LocationSettings.companyName.equalsIgnoreCase(AppConstants.logoCompanyName)) {
                        helper.printText(printText, "logo_iffco_ksa.png", "");
                    } else {
                        helper.printText(printText, "", "");
                    }
                }
            }
        } else if (actionId == 103) {
            // btnKeyPadOk will show the footer again once it sees the keypad GONE.
            if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                // closes keypad and applies the entered amount
                btnKeyPadOk(null);
            }
        } else if (actionId == 131 || actionId == 146) {
            // Select-all is refused in on-account mode. It is also ignored unless transactionType
            // is 0 or 2 and selectionEnabled is true.
            if (onAccountPayment) {
                MessageBuilder.create(this, 0, 1, getString(R.string.Msg_OnAccount)).show();
            } else {
                int transactionType = RouteSettings.transactionType;
                if ((transactionType == 0 || transactionType == 2) && selectionEnabled) {
                    // The toggle is flipped first, and its new value is the tick state applied to
                    // every eligible row.
                    if (selectAllToggled) {
                        selectAllToggled = false;
                    } else {
                        selectAllToggled = true;
                    }
                    boolean selectCheckBox = selectAllToggled;

                    try {// closes keypad
                        if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
                            keypadLayout.setVisibility(View.GONE);
                            footerToolbar.setVisibility(View.VISIBLE);
                        }
                        // Resets all allocated data
                        if (!onAccountPayment && !fifoAllocation && paymentEntries.size() > 0) {
                            showResetDialog(true);
                            setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                                    getString(R.string.TitleText_Collections));
                            selectAllToggled = false;
                        } else {
                            applyCheckBoxState(0, selectCheckBox, true);
                        }

                        // Bulk allocation under transactionType 2 leaves no row as the keypad
                        // target.
                        if (RouteSettings.transactionType == 2) {
                            keypadIndex = -1;
                        }
                    } catch (final Exception e) {
                        StringHelper.logCollectionsError(this,
                                "setCheckBoxOnCheckkBoxHeaderClick", e);
                    }
                    hideKeyboard();
                    // The icon is refreshed from the new tick states, then the list shown is
                    // rebuilt, filtered while a search is in effect.
                    refreshSelectAllState();
                    if (filteredList.size() > 0) {
                        updateInvoiceList(filteredList);
                    } else {
                        updateInvoiceList(invoiceList);
                    }
                }
            }
        } else if (actionId == R.id.item_next) {
            if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                btnKeyPadOk(null);
            }
            // onAddPayment runs whether or not the keypad was open; the entry has already been
            // committed by the call at the top.
            onAddPayment();
        } else if (actionId == 5) {
            // Action 5 starts the credit-note screen with PAYMENT_TYPE 5 and waits for no result.
            Intent intent = new Intent(this, CollectionCreditNotesV2.class);
            intent.putExtra("PAYMENT_TYPE", 5);
            intent.putExtra(CollectionCreditNotesV2.EXTRA_EDIT_CREDIT_NOTES, false);
            startActivity(intent);
        } else if (actionId == 6) {
            // Action 6 starts it with PAYMENT_TYPE 1 and request code 0; onActivityResult has no
            // branch for 0, so its final branch drops the modes when no positive payment entry is
            // left.
            Intent intent = new Intent(this, CollectionCreditNotesV2.class);
            intent.putExtra("PAYMENT_TYPE", 1);
            intent.putExtra(CollectionCreditNotesV2.EXTRA_EDIT_CREDIT_NOTES, false);
            CommonMethods.startPendingIntent(this, intent, 0);
        } else if (actionId == 7) {
            // The positive button prints and the negative one saves a PDF; both come back through
            // REQUEST_PRINT.
            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantToContinue),
                    REQUEST_PRINT, false, true, getString(R.string.TitleText_Print),
                    getString(R.string.MenuBtnText_SaveAsPDF));
        }
    }

    public final double subtractAmounts(double a, double b) {
        double sub = 0.0;
        try {
            // BigDecimal.valueOf goes through Double.toString, so 0.3 - 0.1 gives 0.2 rather than
            // 0.19999999999999998. NaN or infinite input throws NumberFormatException, which is
            // logged, and 0.0 is returned.
            sub = BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "subtractTwoDoubleValues", e);
        }
        return sub;
    }

    public final double sumAmounts(double a, double b) {
        double addition = 0.0;
        try {
            // Same decimal-string arithmetic as subtractAmounts: 0.1 + 0.2 returns 0.3, and NaN or
            // infinite input returns 0.0 after logging.
            addition = BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "sumTwoDoubleValues", e);
        }
        return addition;
    }

    public final void validateAndAllocate(OrderLine invoice) {
        // In collectionMode 0 with allocation mode, filling a row is blocked when some row in
        // invoiceList already has a negative entry and differs from this one in prefix and in
        // number (or both numbers are 0). A negative row with the same prefix and another number
        // does not block. All other cases fill the full amount straight away.
        if (RouteSettings.collectionMode == 0 && allocationMode) {
            for (OrderLine items : (ArrayList<OrderLine>) invoiceList) {
                if (items.enteredAmount < 0) {
                    if ((invoice.invoiceNumber != items.invoiceNumber || (invoice.invoiceNumber == 0 && items.invoiceNumber == 0)) && !invoice.invoicePrefix.equals(items.invoicePrefix)) {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_One_NegativeInvoice_Allocation)).show();
                        return;
                    }
                }
            }
            applyFullAmount(invoice);
        } else {
            applyFullAmount(invoice);
        }
    }

    /**
     * Prepare header options menu
     * @param menu
     */
    @Override
    public final void populateHeaderOneClickMenu(SubMenu menu) {
        // The first item, id -1, is an "Option" title coloured with a span. Print (id 2) and the
        // balance report (id 7) are exclusive through the same company-name test. Both ids match
        // onMenuIconSelected branches, and the set mirrors buildHeaderMenuItems.
        try {
            menu.clear();
            menu.add(-1, -1, 0, "Option");
            SpannableString s = new SpannableString(getResources().getString(R.string.Lbl_Option));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bgclr_tbar_title)), 0, s.length(), 0);
            MenuItem optionMenuItem = menu.findItem(-1);
            optionMenuItem.setTitle(s);
            if (!LocationSettings.companyName.contains(AppConstants.balanceReportCompany)) {
                menu.add(1, 2, 2, R.string.TitleText_Print);
                MenuItem printItem = menu.findItem(2);
                printItem.setIcon(R.drawable.header_menu_print);
            }
            if (LocationSettings.companyName.contains(AppConstants.balanceReportCompany)) {
                menu.add(1, 7, 7, R.string.TitleText_OutletBalanceReport);
                MenuItem balanceReportItem = menu.findItem(7);
                balanceReportItem.setIcon(R.drawable.header_menu_cust_balance);
            }
        } catch (Exception e) {
            StringHelper.logCollectionsError(this, "prepareToolbarHeaderOptionsMenu", e);
        }
    }

    @Override
    public void btnKeyPadBackSpace(View v) {
        // Any keypad edit drops payments brought back from other screens. The last character goes,
        // and an empty result shows "0": "5" becomes "0" and "12.5" becomes "12.". An empty
        // enteredText makes substring throw, which is logged. Balances are recalculated here, but
        // updateBalanceCalculation waits for OK.
        try {
            paymentEntries.clear();
            OrderLine items = (OrderLine) allInvoices.get(keypadIndex);
            String backSpace = items.enteredText;
            String tmpText = backSpace.substring(0, backSpace.length() - 1);
            if (tmpText.length() == 0)
                tmpText = "0";
            ((TextView) findViewById(keypadIndex)).setText(tmpText);
            items.enteredText = tmpText;
            items.enteredAmount = AppUtils.toDouble(tmpText);
            setKeypadText(items.enteredText);
            recalculateRemainingBalance(keypadIndex);
            distributeReturns();
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "btnKeyPadBackSpace", e);
        }
    }

    /**
     * Shows the footer again once the keypad is hidden, then applies the pending keypad entry.
     */
    @Override
    public void btnKeyPadOk(View v) {
        try {
            // The superclass handles the key first; if that leaves the keypad GONE, the footer is
            // shown again.
            super.btnKeyPadOk(v);
            if (keypadLayout != null && (keypadLayout.getVisibility() == View.GONE)) {
                footerToolbar.setVisibility(View.VISIBLE);
            }
            // Commit order matters: updateBalanceCalculation fixes the edited row's balance and
            // tick, recalculateRemainingBalance then reads those to match credits, and
            // distributeReturns totals the result for the footer. keypadIndex is cleared
            // afterwards so a second OK commits nothing.
            if (keypadIndex >= 0) {
                OrderLine items = (OrderLine) allInvoices.get(keypadIndex);
                updateBalanceCalculation(keypadIndex, items);
                recalculateRemainingBalance(keypadIndex);
                distributeReturns();
                keypadIndex = -1;
                invoiceAdapter.notifyDataSetChanged();
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "btnKeyPadOk", e);
        }
    }

    // ─── setValue ─────────────────────────────────────────────────────────────
    @Override
    public final void setValue(String value) {
        // Takes the keypad's string for the row at keypadIndex and caps it at the rounded original
        // balance. With a balance of 50 and 60 typed, a message shows and the entry becomes "50".
        // A negative balance caps any positive input down to it, so -20 with 5 typed gives -20.
        // Balance itself waits for OK; a null value changes nothing.
        try {
            AppHelper.writeLogWithLevel(2, "setValue - " + value,
                    getClass().getSimpleName(), "NAV");
            OrderLine items = (OrderLine) allInvoices.get(keypadIndex);
            if (value != null) {
                String enteredAmount = value;
                double result = AppUtils.toDouble(enteredAmount);
                double availableBal = AppUtils.roundValue(items.originalBalance, StartupLoader.version);
                switch (LocationSettings.roundingMode) {
                    case 1:
                        availableBal = Math.floor(availableBal);
                        result = Math.floor(result);
                        break;
                    case 2:
                        availableBal = Math.ceil(availableBal);
                        result = Math.ceil(result);
                        break;
                    case 3:
                        availableBal = AppUtils.roundValue(availableBal,0);
                        result = AppUtils.roundValue(result,0);
                        break;
                }

                if (result > availableBal) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_GreaterThanCollectionAmount)).show();
                    enteredAmount = AppUtils.truncateToDefaultDecimals(availableBal);
                    result = availableBal;
                }
                items.enteredText = enteredAmount;
                items.enteredAmount = AppUtils.toDouble(enteredAmount);

                // paidAmount is what was paid before plus this entry; balance is not touched until
                // updateBalanceCalculation runs.
                result = items.alreadyPaid + result;
                items.paidAmount = result;
                setKeypadText(items.enteredText);
                startsNewValue = false;
                overwriteMode = true;

                TextView tv = (TextView) findViewById(keypadIndex);
                tv.setText(enteredAmount);
                // Typing an amount discards earlier payment entries, as backspace does.
                paymentEntries.clear();
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "setValue", e);
        }
    }

    public final void handleRowSelection(int position, boolean isKeyPadKeyPressed) {
        // While the keypad is shown the footer is hidden, so they don't show together.
        if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
            footerToolbar.setVisibility(View.GONE);
        }
        savedScrollPosition = listView.getFirstVisiblePosition();
        // After a keypad arrow the saved position moves one row (not above 0 or past the last
        // row), the list is rebuilt from allInvoices, the flags are cleared, and the target row is
        // shown at offset -1 from the top.
        if (isKeyPadKeyPressed) {
            if (scrollUp) {
                if (savedScrollPosition != 0) {
                    savedScrollPosition = savedScrollPosition - 1;
                }
            }
            if (scrollDown) {
                if (savedScrollPosition < invoiceAdapter.getCount() - 1) {
                    savedScrollPosition = savedScrollPosition + 1;
                }
            }
            updateInvoiceList(allInvoices);
            scrollDown = false;
            scrollUp = false;
            listView.setSelectionFromTop(position, -1);
        }
        // For transactionType 2, collectionMode 0 or allocation mode, a row with a negative total
        // is handled at once. A negative entry goes back to 0 and is committed; otherwise the full
        // open amount is filled through validateAndAllocate. For a credit row of -40 with entry 0,
        // the entry becomes the rounded original balance.
        if (RouteSettings.transactionType == 2
                || RouteSettings.collectionMode == 0
                || allocationMode) {
            OrderLine items = ((OrderLine) allInvoices.get(position));
            // Negative document (credit)
            if (items.totalAmount < 0) {
                if (items.enteredAmount < 0) {
                    items.enteredAmount = AppUtils.toDouble("0");
                    ((TextView) findViewById(keypadIndex)).setText("0");
                    updateBalanceCalculation(keypadIndex, items);
                } else {
                    validateAndAllocate(items);
                }
            }
        }
    }

    public final void allocateSelectedRow(int selectedPosition, OrderLine row, boolean isKeyPadKeyPressed) {
        try {
            // A row with a positive total is filled with its original balance, rounded only by
            // roundingMode: 99.5 becomes 100 under mode 2 and 99 under mode 1. A zero or negative
            // total goes down the credit-note path below.
            if (row.totalAmount > 0) {// If invoice then apply the full amount
                setKeypadText("0");
                Double tempAmount = row.originalBalance;
                switch (LocationSettings.roundingMode) {
                    case 1:
                        tempAmount = Math.floor(row.originalBalance);
                        break;
                    case 2:
                        tempAmount = Math.ceil(row.originalBalance);
                        break;
                    case 3:
                        tempAmount = AppUtils.roundValue(row.originalBalance,0);
                        break;
                }
                row.enteredAmount = tempAmount;
                updateBalanceCalculation(selectedPosition, row);

            }
            // A keypad-driven selection makes this row the keypad target and the last edited row;
            // a bulk one leaves no keypad target.
            if (isKeyPadKeyPressed) {
                keypadIndex = selectedPosition;
                lastCheckedIndex = selectedPosition;
            } else {
                keypadIndex = -1;
            }
            ((OrderLine) allInvoices.get(selectedPosition)).allocationState = 1;
            if (row.totalAmount > 0) {// If invoice then apply the full amount
                handleRowSelection(selectedPosition, isKeyPadKeyPressed);
            } else {
                // keypadIndex is set before validateAndAllocate because applyFullAmount looks up
                // the amount view by that id.
                keypadIndex = selectedPosition;// if credit note
                validateAndAllocate(row);
            }
            if (!isKeyPadKeyPressed) {
                keypadIndex = -1;
            }
            invoiceAdapter.notifyDataSetChanged();
            // Runs with keypadIndex, which is -1 for bulk selection; then the footer totals are
            // refreshed.
            recalculateRemainingBalance(keypadIndex);
            distributeReturns();
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "allocateIndividualSelected", e);
        }
    }

    public final void allocateUnselectedRow(int unselectedPosition, OrderLine row) {
        try {
            // A positive-total row gets a zero entry, which updateBalanceCalculation turns into an
            // unticked row with its loaded balance.
            if (row.totalAmount > 0) {// If invoice then clear the amount
                row.enteredAmount = 0.0;
                updateBalanceCalculation(unselectedPosition, row);
            }
            if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }
            // A negative-total row is handled as in handleRowSelection: a negative entry goes back
            // to 0, and any other entry leads to a full fill. Rows with a zero total skip both
            // blocks.
            if (row.totalAmount < 0) {// credit note
                keypadIndex = unselectedPosition;
                if (row.enteredAmount < 0) {
                    row.enteredAmount = AppUtils.toDouble("0");
                    ((TextView) findViewById(keypadIndex)).setText("0");
                    updateBalanceCalculation(keypadIndex, row);
                } else {
                    validateAndAllocate(row);
                }
            }
            // The keypad target is cleared but the row stays the last edited one, so back or
            // search can still commit it.
            keypadIndex = -1;
            lastCheckedIndex = unselectedPosition;
            invoiceAdapter.notifyDataSetChanged();
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "allocateIndividualUnSelected", e);
        }
    }

    @Override
    public final void onDialogAction(int requestCode) {
        try {
            String data = null;
            // Exiting clears the shared allocation flag and nulls both static lists before
            // finishing, so a later visit depends on initViews building them again.
            if (requestCode == REQUEST_EXIT) {
                allocationMode = false;
                invoiceList = null;
                paymentEntries = null;
                finish();
                AppUtils.saveHistoryToFile(this);
            } else if (requestCode == REQUEST_ON_ACCOUNT) {
                // The positive button of the FIFO/on-account choice picks FIFO before the summary
                // checks.
                fifoAllocation = true;
                validateBeforeSummary();
            } else if (requestCode == REQUEST_CONTINUE) {
                AppHelper.writeLogWithLevel(3, "Do you want to continue - Yes clicked", getClass().getSimpleName(), "NAV");
                openCollectionSummary();
            } else if (requestCode == REQUEST_PRINT) {
                // The customer balance header and the rows of invoiceList are added to one text. A
                // failure partway is logged and the partial text is still printed.
                ArrayList tmpList = invoiceList;
                StringBuilder rptBuilder = null;
                try {
                    rptBuilder = new StringBuilder();
                    CustomerBalanceReportBuilder.appendCustomerBalance(rptBuilder);
                    CustomerBalanceReportBuilder.appendOrderReport(rptBuilder, tmpList);
                    AppHelper.writeLogWithLevel(2, "DbCustomerBalanceReport_NORTHWIND generateOrderReport",
                            CustomerBalanceReportBuilder.class.getSimpleName(), "NAV");
                } catch (Exception e) {
                    AppHelper.logException("generateOrderReport", e, CustomerBalanceReportBuilder.class.getSimpleName());
                }
                if (rptBuilder != null) {
                    data = rptBuilder.toString();
                }
                PrinterHelper printerHelper = new PrinterHelper(this);
                if (LocationSettings.companyName.equalsIgnoreCase(AppConstants.logoCompanyName)) {
                    printerHelper.printText(data, "logo_iffco_ksa.png", "");
                } else {
                    printerHelper.printText(data, "", "");
                }
            } else if (requestCode == REQUEST_RESET) {
                AppHelper.writeLogWithLevel(3, "Reset data - Yes clicked", getClass().getSimpleName(), "NAV");
                // Header reset clears rows without reloading denominations; row reset also
                // rebuilds the denominations. Either way the list shown is redrawn.
                if (resetAllData) {
                    clearPaymentsOnHeaderDeselect();
                } else {
                    clearPaymentsOnDeselect();
                }
                if (filteredList.size() > 0) {
                    updateInvoiceList(filteredList);
                } else {
                    updateInvoiceList(invoiceList);
                }
            }

        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "doOkClick", e);
        }
    }

    public final void applyPaymentsToInvoices() {
        try {
            // transactionType 2 amounts are already on the rows, so only the footer is updated
            // here. With any 'P' entry, ticked balances go back to their originals and the footer
            // shows the entered total and checked balance. Otherwise the footer balance is the
            // checked balance minus the entered total, and under a non-zero roundingMode anything
            // below 1 shows as 0: 100.4 - 99.8 = 0.6 shows 0.
            if (RouteSettings.transactionType == 2) {
                if (hasPdcEntry()) {
                    resetBalancesToOriginal();
                }
                double checkedPayable = AppUtils.roundValue(getTotalPaid(), StartupLoader.version);
                double checkBal = AppUtils.roundValue(getCheckedBalance(), StartupLoader.version);
                if (hasPdcEntry()) {
                    paidText.setText(getString(R.string.LblText_Paid) + " : "
                            + application.currencySymbol
                            + AppUtils.formatDouble(getTotalPaid(), StartupLoader.version));
                    balanceText.setText(application.currencySymbol
                            + AppUtils.formatDouble(checkBal, StartupLoader.version));
                } else {
                    double checkedBal = checkBal - checkedPayable;
                    if (LocationSettings.roundingMode != 0 && checkedBal < 1)
                        checkedBal = 0.0;
                    balanceText.setText(application.currencySymbol
                            + AppUtils.formatDouble(checkedBal, StartupLoader.version));
                }
            } else {
                // payable is the sum of every payment entry amount, negative ones included.
                double payable = 0.0;
                for (int paymentEntryIndex = 0; paymentEntryIndex < paymentEntries.size(); paymentEntryIndex++) {
                    final ParsedRecord payment = (ParsedRecord) paymentEntries.get(paymentEntryIndex);
                    if (!AppUtils.nullToEmpty(String.valueOf(payment.amount)).equals(""))
                        payable += payment.amount;
                }
                if (onAccountPayment) {
                    paidText.setText(
                            getString(R.string.LblText__OnAccount_Paid) + " : "
                                    + application.currencySymbol
                                    + AppUtils
                                    .formatDouble(payable, StartupLoader.version));
                } else {
                    paidText.setText(getString(R.string.LblText_Paid) + " : "
                            + application.currencySymbol
                            + AppUtils.formatDouble(payable, StartupLoader.version));
                }

                // Spreads payable over ticked rows in order, the filtered ones while a search is
                // in effect. Each row is due its loaded amountBalance and takes the smaller of
                // that and what is left. With 150 over rows due 100 and 80, the first ends at
                // balance 0, the second at balance 30 with 50 paid, and a third ticked row is
                // unticked and reset. A negative payable changes no row.
                if (!onAccountPayment) {
                    if (filteredList.size() > 0) {
                        for (int i = 0; i < filteredList.size(); i++) {
                            final OrderLine items = (OrderLine) filteredList.get(i);
                            boolean checked = items.selected;
                            if (checked && payable > 0) {
                                double due = items.amountBalance;
                                double remainingPayment;
                                double pendingBalance;
                                if (due <= payable) {
                                    remainingPayment = payable - due;
                                    payable = due;
                                    pendingBalance = 0.0;
                                } else {
                                    // Under a non-zero roundingMode a leftover balance below 1
                                    // counts as settled.
                                    pendingBalance = due - payable;
                                    if (LocationSettings.roundingMode != 0 && pendingBalance < 1)
                                        pendingBalance = 0.0;
                                    remainingPayment = 0.0;
                                }
                                // The row's share is rounded after the split. With due 80 and 50.7
                                // left under mode 1, the balance stays 29.3 while the entry shows
                                // 50.
                                switch (LocationSettings.roundingMode) {
                                    case 1:
                                        payable = Math.floor(payable);
                                        break;
                                    case 2:
                                        payable = Math.ceil(payable);
                                        break;
                                    case 3:
                                        payable = AppUtils.roundValue(payable,0);
                                        break;
                                }

                                ((OrderLine) filteredList.get(i)).balance = (float) AppUtils.roundDecimal(
                                        pendingBalance, StartupLoader.version);
                                ((OrderLine) filteredList.get(i)).enteredText = AppUtils.formatDouble(
                                                AppUtils.roundDecimal(payable, StartupLoader.version),
                                                StartupLoader.version)
                                        .replace(",", "");
                                // When something was paid before, paidAmount adds the unrounded
                                // share to it; otherwise it is the share through roundDecimal.
                                if (items.alreadyPaid != 0) {
                                    ((OrderLine) filteredList.get(i)).paidAmount = (float) (items.alreadyPaid + payable);
                                    ((OrderLine) filteredList.get(i)).amountPaid = (float) payable;
                                } else {
                                    ((OrderLine) filteredList.get(i)).paidAmount =
                                            (float) AppUtils.roundDecimal(payable, StartupLoader.version);
                                    ((OrderLine) filteredList.get(i)).amountPaid = (float) payable;
                                }
                                // The invoiceList row with the same number and prefix receives the
                                // same values; the filtered entries are the same objects, so this
                                // writes the same figures again.
                                for (int k = 0; k < invoiceList.size(); k++) {
                                    if (((OrderLine) filteredList.get(i)).invoiceNumber == ((OrderLine) invoiceList
                                            .get(k)).invoiceNumber
                                            && ((OrderLine) filteredList.get(i)).invoicePrefix
                                            .equals(((OrderLine) invoiceList
                                                    .get(k)).invoicePrefix)) {
                                        ((OrderLine) invoiceList
                                                .get(k)).balance = (float) AppUtils.roundDecimal(
                                                pendingBalance, StartupLoader.version);
                                        ((OrderLine) invoiceList
                                                .get(k)).enteredText = AppUtils
                                                .formatDouble(
                                                        AppUtils.roundDecimal(payable, StartupLoader.version),
                                                        StartupLoader.version)
                                                .replace(",", "");
                                        if (items.alreadyPaid != 0) {
                                            ((OrderLine) invoiceList
                                                    .get(k)).paidAmount = (float) (items.alreadyPaid + payable);
                                            ((OrderLine) invoiceList
                                                    .get(k)).amountPaid = (float) payable;
                                        } else {
                                            ((OrderLine) invoiceList
                                                    .get(k)).paidAmount = (float) AppUtils.roundDecimal(payable, StartupLoader.version);
                                            ((OrderLine) invoiceList
                                                    .get(k)).amountPaid = (float) payable;
                                        }
                                        break;
                                    }
                                }

                                payable = remainingPayment;
                            } else if (checked && payable == 0.0) {
                                ((OrderLine) filteredList.get(i)).balance = items.amountBalance;
                                ((OrderLine) filteredList.get(i)).amountPaid = 0.0;
                                ((OrderLine) filteredList.get(i)).paidAmount = items.alreadyPaid;
                                ((OrderLine) filteredList.get(i)).enteredText = "0";
                                ((OrderLine) filteredList.get(i)).selected = false;
                                selectAllToggled = false;
                                setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                                        getString(R.string.TitleText_Collections));
                                for (int k = 0; k < invoiceList.size(); k++) {
                                    if (((OrderLine) filteredList.get(i)).invoiceNumber == ((OrderLine) invoiceList
                                            .get(k)).invoiceNumber
                                            && ((OrderLine) filteredList.get(i)).invoicePrefix
                                            .equals(((OrderLine) invoiceList
                                                    .get(k)).invoicePrefix)) {
                                        ((OrderLine) invoiceList
                                                .get(k)).balance = items.amountBalance;
                                        ((OrderLine) invoiceList
                                                .get(k)).amountPaid = 0.0;
                                        ((OrderLine) invoiceList
                                                .get(k)).enteredText = "0";
                                        ((OrderLine) invoiceList
                                                .get(k)).paidAmount = items.alreadyPaid;
                                        ((OrderLine) invoiceList
                                                .get(k)).selected = false;
                                    }
                                }
                            }
                        }
                        selectionEnabled = true;
                    } else {
                        for (int i = 0; i < invoiceList.size(); i++) {
                            final OrderLine items = (OrderLine) invoiceList.get(i);
                            boolean checked = items.selected;
                            if (checked && payable > 0) {
                                double due = items.amountBalance;
                                double remainingPayment;
                                double pendingBalance;
                                if (due <= payable) {
                                    remainingPayment = payable - due;
                                    payable = due;
                                    pendingBalance = 0.0;
                                } else {
                                    pendingBalance = due - payable;
                                    if (LocationSettings.roundingMode != 0 && pendingBalance < 1)
                                        pendingBalance = 0.0;
                                    remainingPayment = 0.0;
                                }
                                switch (LocationSettings.roundingMode) {
                                    case 1:
                                        payable = Math.floor(payable);
                                        break;
                                    case 2:
                                        payable = Math.ceil(payable);
                                        break;
                                    case 3:
                                        payable = AppUtils.roundValue(payable,0);
                                        break;
                                }
                                ((OrderLine) invoiceList.get(i)).balance = (float) AppUtils.roundDecimal(
                                        pendingBalance, StartupLoader.version);
                                ((OrderLine) invoiceList.get(i)).enteredText = AppUtils
                                        .formatDouble(
                                                AppUtils.roundDecimal(payable, StartupLoader.version),
                                                StartupLoader.version)
                                        .replace(",", "");
                                if (items.alreadyPaid != 0) {
                                    ((OrderLine) invoiceList
                                            .get(i)).paidAmount = (float) (items.alreadyPaid + payable);
                                    ((OrderLine) invoiceList
                                            .get(i)).amountPaid = (float) payable;
                                } else {
                                    ((OrderLine) invoiceList
                                            .get(i)).paidAmount =
                                            (float) AppUtils.roundDecimal(payable, StartupLoader.version);
                                    ((OrderLine) invoiceList
                                            .get(i)).amountPaid = (float) payable;
                                }

                                payable = remainingPayment;
                            } else if (checked && payable == 0.0) {
                                ((OrderLine) invoiceList.get(i)).balance = items.amountBalance;
                                ((OrderLine) invoiceList.get(i)).amountPaid = 0.0;
                                ((OrderLine) invoiceList.get(i)).paidAmount = items.alreadyPaid;
                                ((OrderLine) invoiceList.get(i)).enteredText = "0";
                                ((OrderLine) invoiceList.get(i)).selected = false;
                                selectionEnabled = false;
                                selectAllToggled = false;
                                setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                                        getString(R.string.TitleText_Collections));
                            }
                        }
                        selectionEnabled = true;
                    }
                    // The footer balance is the sum of the current balance of every row, ticked or
                    // not.
                    balanceText.setText(application.currencySymbol + AppUtils.formatDouble(getTotalBalance(),
                            StartupLoader.version));
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "applyCollectionsOnInvoices", e);
        }
    }

    public final void applyPaymentsFifo() {
        try {
            int transactionType = RouteSettings.transactionType;
            // Spreading is done here only for transactionType other than 0 and 2. Unlike
            // applyPaymentsToInvoices it goes down every row in order, ticked or not. With 130
            // over rows due 50, 100 and 40, the first is settled, the second gets 80 leaving 20,
            // and the third is unticked and reset. A negative total changes no row.
            if (transactionType != 0 && transactionType != 2) {
                double payable = 0.0;
                for (int paymentEntryIndex = 0; paymentEntryIndex < paymentEntries.size(); paymentEntryIndex++) {
                    final ParsedRecord r = (ParsedRecord) paymentEntries.get(paymentEntryIndex);
                    if (!AppUtils.nullToEmpty(String.valueOf(r.amount)).equals(""))
                        payable += r.amount;
                }
                if (onAccountPayment) {
                    paidText.setText(
                            getString(R.string.LblText__OnAccount_Paid) + " : "
                                    + application.currencySymbol
                                    + AppUtils
                                    .formatDouble(payable, StartupLoader.version));
                } else {
                    paidText.setText(getString(R.string.LblText_Paid) + " : "
                            + application.currencySymbol
                            + AppUtils.formatDouble(payable, StartupLoader.version));
                }
                // While a search is in effect only the filtered rows, and their invoiceList
                // matches, receive money; rows hidden by the filter are not changed.
                if (filteredList.size() > 0) {
                    for (int i = 0; i < filteredList.size(); i++) {
                        final OrderLine items = (OrderLine) filteredList.get(i);
                        if (payable > 0) {
                            double due = items.amountBalance;
                            double remainingPayment;
                            double pendingBalance;
                            if (due <= payable) {
                                remainingPayment = payable - due;
                                payable = due;
                                pendingBalance = 0.0;
                            } else {
                                // As in applyPaymentsToInvoices, a leftover below 1 counts as
                                // settled under a non-zero roundingMode, and the share is rounded
                                // after the split.
                                pendingBalance = due - payable;
                                if (LocationSettings.roundingMode != 0 && pendingBalance < 1)
                                    pendingBalance = 0.0;
                                remainingPayment = 0.0;
                            }
                            switch (LocationSettings.roundingMode) {
                                case 1:
                                    payable = Math.floor(payable);
                                    break;
                                case 2:
                                    payable = Math.ceil(payable);
                                    break;
                                case 3:
                                    payable = AppUtils.roundValue(payable,0);
                                    break;
                            }

                            ((OrderLine) filteredList.get(i)).balance = (float) AppUtils.roundDecimal(
                                    pendingBalance, StartupLoader.version);
                            ((OrderLine) filteredList.get(i)).enteredText = AppUtils.formatDouble(
                                            AppUtils.roundDecimal(payable, StartupLoader.version),
                                            StartupLoader.version)
                                    .replace(",", "");
                            if (items.alreadyPaid != 0) {
                                ((OrderLine) filteredList.get(i)).paidAmount = (float) (items.alreadyPaid + payable);
                                ((OrderLine) filteredList.get(i)).amountPaid = (float) payable;
                            } else {
                                ((OrderLine) filteredList.get(i)).paidAmount =
                                        (float) AppUtils.roundDecimal(payable, StartupLoader.version);
                                ((OrderLine) filteredList.get(i)).amountPaid = (float) payable;
                            }
                            for (int k = 0; k < invoiceList.size(); k++) {
                                if (((OrderLine) filteredList.get(i)).invoiceNumber == ((OrderLine) invoiceList.get(k)).invoiceNumber
                                        && ((OrderLine) filteredList.get(i)).invoicePrefix
                                        .equals(((OrderLine) invoiceList.get(k)).invoicePrefix)) {
                                    ((OrderLine) invoiceList.get(k)).balance = (float) AppUtils.roundDecimal(
                                            pendingBalance, StartupLoader.version);
                                    ((OrderLine) invoiceList.get(k)).enteredText = AppUtils.formatDouble(
                                                    AppUtils.roundDecimal(payable, StartupLoader.version),
                                                    StartupLoader.version)
                                            .replace(",", "");
                                    if (items.alreadyPaid != 0) {
                                        ((OrderLine) invoiceList.get(k)).paidAmount = (float) (items.alreadyPaid + payable);
                                        ((OrderLine) invoiceList.get(k)).amountPaid = (float) payable;
                                    } else {
                                        ((OrderLine) invoiceList.get(k)).paidAmount =
                                                (float) AppUtils.roundDecimal(payable, StartupLoader.version);
                                        ((OrderLine) invoiceList.get(k)).amountPaid = (float) payable;
                                    }
                                    break;
                                }
                            }
                            payable = remainingPayment;
                        } else if (payable == 0.0) {
                            ((OrderLine) filteredList.get(i)).balance = items.amountBalance;
                            ((OrderLine) filteredList.get(i)).amountPaid = 0.0;
                            ((OrderLine) filteredList.get(i)).enteredText = "0";
                            ((OrderLine) filteredList.get(i)).paidAmount = items.alreadyPaid;
                            ((OrderLine) filteredList.get(i)).selected = false;
                            selectionEnabled = false;
                            selectAllToggled = false;
                            setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                                    getString(R.string.TitleText_Collections));
                            for (int k = 0; k < invoiceList.size(); k++) {
                                if (((OrderLine) filteredList.get(i)).invoiceNumber == ((OrderLine) invoiceList.get(k)).invoiceNumber
                                        && ((OrderLine) filteredList.get(i)).invoicePrefix
                                        .equals(((OrderLine) invoiceList.get(k)).invoicePrefix)) {
                                    ((OrderLine) invoiceList.get(k)).balance = items.amountBalance;
                                    ((OrderLine) invoiceList.get(k)).amountPaid = 0.0;
                                    ((OrderLine) invoiceList.get(k)).enteredText = "0";
                                    ((OrderLine) invoiceList.get(k)).paidAmount = items.alreadyPaid;
                                    ((OrderLine) invoiceList.get(k)).selected = false;
                                }
                            }
                        }
                    }
                    selectionEnabled = true;
                } else {
                    for (int i = 0; i < invoiceList.size(); i++) {
                        final OrderLine items = (OrderLine) invoiceList.get(i);
                        if (payable > 0) {
                            double due = items.amountBalance;
                            double remainingPayment;
                            double pendingBalance;
                            if (due <= payable) {
                                pendingBalance = 0.0;
                                remainingPayment = payable - due;
                                payable = due;
                            } else {
                                pendingBalance = due - payable;
                                if (LocationSettings.roundingMode != 0 && pendingBalance < 1) {
                                    remainingPayment = 0.0;
                                    pendingBalance = 0.0;
                                } else {
                                    remainingPayment = 0.0;
                                }
                            }
                            switch (LocationSettings.roundingMode) {
                                case 1:
                                    payable = Math.floor(payable);
                                    break;
                                case 2:
                                    payable = Math.ceil(payable);
                                    break;
                                case 3:
                                    payable = AppUtils.roundValue(payable,0);
                                    break;
                            }
                            ((OrderLine) invoiceList.get(i)).balance = (float) AppUtils.roundDecimal(
                                    pendingBalance, StartupLoader.version);
                            ((OrderLine) invoiceList.get(i)).enteredText = AppUtils.formatDouble(
                                            AppUtils.roundDecimal(payable, StartupLoader.version),
                                            StartupLoader.version)
                                    .replace(",", "");

                            if (items.alreadyPaid != 0) {
                                ((OrderLine) invoiceList.get(i)).paidAmount = (float) (items.alreadyPaid + payable);
                                ((OrderLine) invoiceList.get(i)).amountPaid = (float) payable;
                            } else {
                                ((OrderLine) invoiceList.get(i)).paidAmount =
                                        (float) AppUtils.roundDecimal(payable, StartupLoader.version);
                                ((OrderLine) invoiceList.get(i)).amountPaid = (float) payable;
                            }

                            payable = remainingPayment;
                        } else if (payable == 0.0) {
                            ((OrderLine) invoiceList.get(i)).balance = items.amountBalance;
                            ((OrderLine) invoiceList.get(i)).amountPaid = 0.0;
                            ((OrderLine) invoiceList.get(i)).enteredText = "0";
                            ((OrderLine) invoiceList.get(i)).paidAmount = items.alreadyPaid;
                            ((OrderLine) invoiceList.get(i)).selected = false;
                            selectionEnabled = false;
                        }
                    }
                    selectionEnabled = true;
                }
                balanceText.setText(application.currencySymbol + AppUtils.formatDouble(getTotalBalance(),
                        StartupLoader.version));
            } else {
                // For transactionType 0 and 2 the amounts are per row, so only the footer changes:
                // the ticked entered total and the ticked loaded balance.
                paidText.setText(getString(R.string.LblText_Paid) + " : "
                        + application.currencySymbol
                        + AppUtils.formatDouble(getTotalPaid(), StartupLoader.version));
                balanceText.setText(application.currencySymbol
                        + AppUtils.formatDouble(getCheckedBalance(), StartupLoader.version));
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "applyCollectionsOnInvoicesForFIFO", e);
        }
    }

    @Override
    public final void onDialogDismiss(int requestCode) {
        try {
            // The negative button of the FIFO/on-account choice picks an on-account payment before
            // the summary checks.
            if (requestCode == REQUEST_ON_ACCOUNT) {
                AppHelper.writeLogWithLevel(3, "Account payment - OnAccount clicked", getClass().getSimpleName(), "NAV");
                onAccountPayment = true;
                validateBeforeSummary();
            } else if (requestCode == REQUEST_PRINT && LocationSettings.balanceReportEnabled == 1) {
                PdfReportWriter2 pdfRpt = new PdfReportWriter2();
                pdfRpt.generateReport(this, invoiceList);
                AppUtils.viewPdf(this, AppConstants.reportDirectory + "/CustomerBalanceReport.pdf");
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "doCancel", e);
        }
    }

    // ─── btnAdd ───────────────────────────────────────────────────────────────
    public final void onAddPayment() {
        try {
            int collectionMode = RouteSettings.collectionMode;
            // Next has three routes: allocation with collectionMode 1, allocation with any other
            // non-zero mode, and ordinary collection.
            if (collectionMode != 0 && allocationMode) {
                if (collectionMode == 1) {
                    double invoiceTotal = 0.0;
                    double result = 0.0;
                    int negativeCount = 0;
                    boolean amountFilled = false;
                    boolean isNegative = false;
                    boolean isInvoiceSelected = false;
                    // Scans invoiceList for negative entries (counted, with the last one kept in
                    // result), rows with both a paid and an entered value, and ticked type-2 rows
                    // with a positive entry. invoiceTotal is the decimal sum of all entries.
                    for (OrderLine orderLine : (ArrayList<OrderLine>) invoiceList) {
                        double entered = orderLine.enteredAmount;
                        if (entered < 0) {
                            negativeCount++;
                            result = entered;
                            isNegative = true;
                        }
                        if (orderLine.paidAmount != 0 && entered != 0) {
                            amountFilled = true;
                        }
                        if (entered > 0 && orderLine.documentType == 2 && orderLine.selected) {
                            isInvoiceSelected = true;
                        }
                        invoiceTotal = sumAmounts(invoiceTotal, AppUtils.roundValue(entered, StartupLoader.version));
                    }
                    // When amounts are filled, the entries must net to zero with exactly one
                    // negative row: 70 and -70 passes, while 70, -50 and -20 fails with two
                    // negatives.
                    if (amountFilled) {
                        if (invoiceTotal != 0) {
                            MessageBuilder.create(this, 0, 3, getString(R.string.Msg_Amount_Zero_For_Allocation)).show();
                            return;
                        }
                        if (negativeCount != 1) {
                            MessageBuilder.create(this, 0, 3, getString(R.string.Msg_One_NegativeInvoice_Allocation)).show();
                            return;
                        }
                        navigateToCollectionSummary(true);
                    } else if (isNegative && isInvoiceSelected) {
                        // A non-zero net is applied before moving on. With a positive net, each
                        // invoice row with an entry takes the credit's magnitude plus its earlier
                        // payment, capped at its total, and any excess carries to the next row.
                        // Credit -30 on a row of 100 with 10 paid gives paid 40 and balance 60.
                        // With a negative net, credit rows get paid = total - net and balance =
                        // net.
                        if (invoiceTotal != 0) {
                            for (OrderLine orderLine : (ArrayList<OrderLine>) invoiceList) {
                                double invDue = orderLine.totalAmount;
                                switch (LocationSettings.roundingMode) {
                                    case 1:
                                        invDue = Math.floor(invDue);
                                        break;
                                    case 2:
                                        invDue = Math.ceil(invDue);
                                        break;
                                    case 3:
                                        invDue = AppUtils.roundValue(invDue,0);
                                        break;
                                }
                                if (invoiceTotal > 0 && orderLine.enteredAmount > 0 && orderLine.paidAmount != 0) { // Invoice item
                                    double paid = sumAmounts(Math.abs(result), AppUtils.roundValue(orderLine.alreadyPaid, StartupLoader.version));
                                    if (paid > invDue) {
                                        result = subtractAmounts(paid, AppUtils.roundValue(invDue, StartupLoader.version));
                                        orderLine.paidAmount = invDue;
                                    } else {
                                        orderLine.paidAmount = paid;
                                        result = 0.0;
                                    }
                                    orderLine.balance = subtractAmounts(AppUtils.roundValue(invDue, StartupLoader.version),
                                            AppUtils.roundValue(orderLine.paidAmount, StartupLoader.version));
                                    continue;
                                }
                                if (invoiceTotal < 0 && orderLine.enteredAmount < 0) {
                                    // Credit note
                                    orderLine.paidAmount = subtractAmounts(AppUtils.roundValue(invDue, StartupLoader.version), invoiceTotal);
                                    orderLine.balance = invoiceTotal;
                                }
                            }
                        }
                        navigateToCollectionSummary(true);
                    } else if (!isNegative && isInvoiceSelected) {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_One_NegativeInvoice_Allocation)).show();
                    } else if (isNegative && !isInvoiceSelected) {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_One_Invoice_ForAllocation)).show();
                    } else {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_No_Allocation_Entry)).show();
                    }
                } else {
                    // Other allocation modes need at least one ticked type-2 row and at least one
                    // ticked type 3 or 1 row; each missing case gets its own message.
                    boolean isInvoiceSelected = false;
                    boolean isReturnSelected = false;
                    for (OrderLine orderLine : (ArrayList<OrderLine>) invoiceList) {
                        if (orderLine.documentType == 2 && orderLine.selected) {
                            isInvoiceSelected = true;
                        }
                    }
                    for (OrderLine orderLine : (ArrayList<OrderLine>) invoiceList) {
                        if (orderLine.documentType == 3 || orderLine.documentType == 1) {
                            if (orderLine.selected)
                                isReturnSelected = true;
                        }
                    }
                    if (!isInvoiceSelected && isReturnSelected) {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_One_Invoice_ForAllocation)).show();
                    } else if (isInvoiceSelected && !isReturnSelected) {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_One_NegativeInvoice_Allocation)).show();
                    } else if (!isInvoiceSelected && !isReturnSelected) {
                        // no entry
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_No_Allocation_Entry)).show();
                    } else {
                        // Goes over every row, ticked or not. A positive entry on a non-credit row
                        // is added to the earlier payment, capped at the rounded total: total 100,
                        // paid 20 and entry 90 gives 100 and balance 0. A positive entry on a
                        // credit row gives paid |entry - earlier payment| and flips the balance
                        // sign. A negative entry becomes the paid value and flips the sign. Zero
                        // entries are left alone.
                        for (OrderLine orderLine : (ArrayList<OrderLine>) invoiceList) {
                            double invDue = orderLine.totalAmount;
                            switch (LocationSettings.roundingMode) {
                                case 1:
                                    invDue = Math.floor(invDue);
                                    break;
                                case 2:
                                    invDue = Math.ceil(invDue);
                                    break;
                                case 3:
                                    invDue = AppUtils.roundValue(invDue,0);
                                    break;
                            }
                            double entered = orderLine.enteredAmount;
                            if (entered > 0) {
                                if (orderLine.documentType != 3 && orderLine.documentType != 1) {
                                    double paidAmount = sumAmounts(Math.abs(entered), AppUtils.roundValue(orderLine.alreadyPaid, StartupLoader.version));
                                    if (paidAmount > invDue) {
                                        orderLine.paidAmount = invDue;
                                    } else {
                                        orderLine.paidAmount = paidAmount;
                                    }
                                    orderLine.balance = subtractAmounts(AppUtils.roundValue(invDue, StartupLoader.version),
                                            AppUtils.roundValue(orderLine.paidAmount, StartupLoader.version));
                                    continue;
                                }
                                double result = subtractAmounts(Math.abs(entered), AppUtils.roundValue(orderLine.alreadyPaid, StartupLoader.version));
                                if (result > 0) {
                                    orderLine.paidAmount = result;
                                } else {
                                    orderLine.paidAmount = result * -1;
                                }
                                orderLine.balance *= -1;
                                continue;
                            }
                            if (entered < 0) { // Credit note
                                orderLine.paidAmount = entered;
                                orderLine.balance *= -1;
                            }
                        }
                        navigateToCollectionSummary(true);
                    }
                }
            } else {
                int transactionType = RouteSettings.transactionType;
                // Ordinary transactionType 1 with onAccountMode 1 asks the user to choose FIFO or
                // on-account, unless one was already picked. Otherwise transactionType 1 moves to
                // FIFO directly and the other types go straight to the checks.
                if (transactionType == 1 && RouteSettings.onAccountMode == 1 && !onAccountPayment && !fifoAllocation) {
                    showAlertDialog(getString(R.string.TitleText_Collections),
                            getString(R.string.Msg_FIFOOrOnAccountPayment),
                            REQUEST_ON_ACCOUNT,
                            false, true,
                            getResources().getString(R.string.Msg_FIFO),
                            getResources().getString(R.string.Msg_OnAccount));
                } else {
                    if (transactionType == 1) {
                        fifoAllocation = true;
                    }
                    validateBeforeSummary();
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "btnAdd", e);
        }
    }

    // ─── callCollectionSummary ────────────────────────────────────────────────
    public final void openCollectionSummary() {
        try {
            // Totals are taken at the moment the intent is built. Request code 3 brings the
            // summary's result back to onActivityResult, which closes this screen after a save or
            // after quick pay.
            final Intent summary = new Intent(this, CollectionSummaryV1.class);
            summary.putExtra("INVOICE", false);
            summary.putExtra("ALLOCATION", allocation);
            summary.putExtra("INVOICE_AMOUNT", invoiceAmount);
            summary.putExtra("IS_FROM_COLLECTION", true);
            summary.putExtra("TotalBalanceAmount", getTotalBalance());
            summary.putExtra("TotalPaidAmount", getTotalPaid());
            summary.putExtra("TotalCheckedAmount", getCheckedBalance());
            summary.putExtra("CCDId", 0);
            summary.putExtra("FOR_INVOICE_OVERDUE_CLEAR", overdueClearOnly);
            CommonMethods.startPendingIntent(this, summary, 3);
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "callCollectionSummary", e);
        }
    }

    /***
     * Clearing/resetting pending entries
     */
    public final void clearPendingEntries() {
        try {
            // Clears ticked rows back to their loaded balance and paid figures: the filtered ones
            // while a search is in effect, else all of invoiceList. Unticked rows and
            // enteredAmount are not changed. The select-all icon is rebuilt for each row cleared.
            if (filteredList.size() > 0) {
                for (int i = 0; i < filteredList.size(); i++) {
                    if (((OrderLine) filteredList.get(i)).selected) {
                        selectionEnabled = false;
                        selectAllToggled = false;
                        setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                                getString(R.string.TitleText_Collections));
                        ((OrderLine) filteredList.get(i)).selected = false;
                        ((OrderLine) filteredList.get(i)).balance = ((OrderLine) filteredList
                                .get(i)).amountBalance;
                        ((OrderLine) filteredList.get(i)).paidAmount = ((OrderLine) filteredList
                                .get(i)).alreadyPaid;
                        ((OrderLine) filteredList.get(i)).amountPaid = 0.0;
                        ((OrderLine) filteredList.get(i))
                                .enteredText = "0";

                        // The matching invoiceList row is cleared too, found by number and prefix;
                        // the loop stops at the first match.
                        for (int j = 0; j < invoiceList.size(); j++) {
                            if (((OrderLine) filteredList.get(i)).invoiceNumber == ((OrderLine) invoiceList
                                    .get(j)).invoiceNumber
                                    && ((OrderLine) filteredList.get(i)).invoicePrefix
                                    .equals(((OrderLine) invoiceList.get(j)).invoicePrefix)) {
                                ((OrderLine) invoiceList
                                        .get(j)).selected = false;
                                ((OrderLine) invoiceList
                                        .get(j)).balance = ((OrderLine) invoiceList
                                        .get(j)).amountBalance;
                                ((OrderLine) invoiceList
                                        .get(j)).paidAmount = ((OrderLine) invoiceList
                                        .get(j)).alreadyPaid;
                                ((OrderLine) invoiceList
                                        .get(j))
                                        .enteredText = "0";
                                ((OrderLine) invoiceList
                                        .get(j)).amountPaid = 0.0;
                                break;
                            }
                        }
                    }
                }
                selectionEnabled = true;

            } else {
                for (int k = 0; k < invoiceList.size(); k++) {
                    final OrderLine items = (OrderLine) invoiceList.get(k);
                    if (items.selected) {
                        selectionEnabled = false;
                        selectAllToggled = false;

                        setupCustomToolbar(getFooterActions(false), buildHeaderMenuItems(),
                                getString(R.string.TitleText_Collections));
                        ((OrderLine) invoiceList.get(k)).selected = false;
                        ((OrderLine) invoiceList.get(k)).balance = items.amountBalance;
                        ((OrderLine) invoiceList.get(k)).paidAmount = items.alreadyPaid;
                        ((OrderLine) invoiceList.get(k))
                                .enteredText = "0";
                        ((OrderLine) invoiceList.get(k)).amountPaid = 0.0;
                    }
                }
                selectionEnabled = true;
            }
        } catch (final Exception e) {
            StringHelper
                    .logCollectionsError(this, "clearPaymentEntryForPendingInvoice", e);
        }
    }

    public final void clearEntriesOnHeaderCheckbox() {
        // The same clearing as clearPendingEntries, without the selection gate or toolbar work;
        // the select-all handler had already reset the icon and toggle before asking for the
        // reset.
        try {
            if (filteredList.size() > 0) {
                for (int i = 0; i < filteredList.size(); i++) {
                    if (((OrderLine) filteredList.get(i)).selected) {
                        ((OrderLine) filteredList.get(i)).selected = false;
                        ((OrderLine) filteredList
                                .get(i)).balance = ((OrderLine) filteredList
                                .get(i)).amountBalance;
                        ((OrderLine) filteredList.get(i)).paidAmount = ((OrderLine) filteredList
                                .get(i)).alreadyPaid;
                        ((OrderLine) filteredList.get(i)).amountPaid = 0.0;
                        ((OrderLine) filteredList.get(i))
                                .enteredText = "0";
                        for (int j = 0; j < invoiceList.size(); j++) {
                            if (((OrderLine) filteredList.get(i)).invoiceNumber == ((OrderLine) invoiceList
                                    .get(j)).invoiceNumber
                                    && ((OrderLine) filteredList.get(i)).invoicePrefix
                                    .equals(((OrderLine) invoiceList.get(j)).invoicePrefix)) {
                                ((OrderLine) invoiceList
                                        .get(j)).selected = false;
                                ((OrderLine) invoiceList
                                        .get(j)).balance = ((OrderLine) invoiceList
                                        .get(j)).amountBalance;
                                ((OrderLine) invoiceList
                                        .get(j)).paidAmount = ((OrderLine) invoiceList
                                        .get(j)).alreadyPaid;
                                ((OrderLine) invoiceList
                                        .get(j)).amountPaid = 0.0;
                                ((OrderLine) invoiceList
                                        .get(j))
                                        .enteredText = "0";
                                break;
                            }
                        }
                    }
                }
            } else {
                for (int k = 0; k < invoiceList.size(); k++) {
                    final OrderLine items = (OrderLine) invoiceList.get(k);
                    if (items.selected) {
                        ((OrderLine) invoiceList.get(k)).selected = false;
                        ((OrderLine) invoiceList.get(k)).balance = items.amountBalance;
                        ((OrderLine) invoiceList.get(k)).paidAmount = items.alreadyPaid;
                        ((OrderLine) invoiceList.get(k)).amountPaid = 0.0;
                        ((OrderLine) invoiceList.get(k))
                                .enteredText = "0";
                    }
                }
            }
        } catch (final Exception e) {
            StringHelper
                    .logCollectionsError(this, "clearPaymentEntryForPendingInvoiceOnHeaderChkBox", e);
        }
    }

    public final void clearPaymentsOnDeselect() {
        try {
            // Row reset drops payment entries and rebuilds the denomination arrays from defaults
            // before clearing the rows. The paid label adds the int 0, so it ends with the
            // currency symbol followed by 0.
            paymentEntries.clear();
            denominations = null;
            denominationQuantities = null;
            denominationValues = null;
            loadDenominations();
            clearPendingEntries();

            balanceText
                    .setText(application.currencySymbol + AppUtils.formatDouble(
                            getTotalBalance(), StartupLoader.version));
            paidText.setText(
                    getString(R.string.LblText_Paid) + " : " + application.currencySymbol + 0);
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "clearPaymentEntryOnDeselect", e);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        try {
            // Codes 1 and 2 are handled the same way: the returned payments are spread with the
            // method that fits the mode and the list shown is redrawn. The modes are dropped when
            // no positive entry is left, and the balance label is hidden for on-account payments.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                if (fifoAllocation) {
                    applyPaymentsFifo();
                } else {
                    applyPaymentsToInvoices();
                }
                if (filteredList.size() > 0) {//On Search
                    updateInvoiceList(filteredList);
                } else {
                    updateInvoiceList(invoiceList);
                }
                if (!hasPaidEntry()) {
                    onAccountPayment = false;
                    fifoAllocation = false;
                }
                if (onAccountPayment) {
                    balanceText.setVisibility(View.GONE);
                }
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                if (fifoAllocation) {
                    applyPaymentsFifo();
                } else {
                    applyPaymentsToInvoices();
                }
                if (filteredList.size() > 0) {//On Search
                    updateInvoiceList(filteredList);
                } else {
                    updateInvoiceList(invoiceList);
                }
                if (!hasPaidEntry()) {
                    onAccountPayment = false;
                    fifoAllocation = false;
                }
                if (onAccountPayment) {
                    balanceText.setVisibility(View.GONE);
                }
            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                // closing the activity after save
                new TaskRepository(this);
                // After the summary reports a save, a task record is inserted and this screen
                // closes.
                TaskRepository.insertTaskRecord();
                finish();
            } else if (requestCode == 3 && quickPayInvoiceNumber != -1) {
                finish();
            } else if (!hasPaidEntry()) {
                onAccountPayment = false;
                fifoAllocation = false;
            }
        } catch (Exception e) {
            StringHelper.logCollectionsError(this, "onActivityResult", e);
        }
    }

    /*
     * Collections screen back button pressed
     */
    @Override
    public final void onBackPressed() {
        try {
            // With the keypad open, back hides it, shows the footer, commits the last edited row
            // the same way OK does, and returns the window to fullscreen. Otherwise an expanded
            // search is collapsed and the search text cleared.
            if (keypadLayout != null) {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    // if keypad is visible then hide it
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    if (lastCheckedIndex != -1) {
                        OrderLine items = (OrderLine) allInvoices.get(lastCheckedIndex);
                        updateBalanceCalculation(keypadIndex, items);
                        recalculateRemainingBalance(keypadIndex);
                        distributeReturns();
                        keypadIndex = -1;
                        invoiceAdapter.notifyDataSetChanged();
                    }
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else {
                    // close search view if opened
                    Toolbar headerBar = (Toolbar) findViewById(R.id.toolbar_header);
                    if (headerBar != null) {
                        if (headerBar.hasExpandedActionView()) {
                            headerBar.collapseActionView();
                            searchText = "";
                        }
                    }
                }
            }
            // Reached after either branch, so the exit prompt also appears when the press has just
            // closed the keypad or the search.
            showExitDialog();
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "onBackPressed", e);
        }
    }

    public void onBtnKeyPadDown(View v) {
        try {
            // Moves the keypad target down one row unless it is already the adapter's last row or
            // the next row is type 3 or 1. With keypadIndex 2 of 5 rows, a type-2 row 3 moves it
            // to 3; a type-1 row 3 keeps it at 2.
            if (keypadIndex < invoiceAdapter.getCount() - 1
                    && ((OrderLine) allInvoices.get(keypadIndex + 1)).documentType != 3
                    && ((OrderLine) allInvoices.get(keypadIndex + 1)).documentType != 1) {
                keypadIndex++;
            }
            scrollDown = true;
            setKeypadText("0");
            // The previously edited row is committed against the new index, then the new row
            // becomes the last edited one.
            if (lastCheckedIndex != -1) {
                OrderLine items = (OrderLine) allInvoices.get(lastCheckedIndex);
                updateBalanceCalculation(keypadIndex, items);
                invoiceAdapter.notifyDataSetChanged();
                lastCheckedIndex = keypadIndex;
            }
            handleRowSelection(keypadIndex, true);
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "onBtnKeyPadDown", e);
        }
    }

    public void onBtnKeyPadUp(View v) {
        try {
            // Moves the keypad target up one row unless it is row 0 or the row above is type 3 or
            // 1; the rest matches onBtnKeyPadDown.
            if (keypadIndex > 0
                    && ((OrderLine) allInvoices.get(keypadIndex - 1)).documentType != 3
                    && ((OrderLine) allInvoices.get(keypadIndex - 1)).documentType != 1) {
                keypadIndex--;
            }
            scrollUp = true;
            setKeypadText("0");
            if (lastCheckedIndex != -1) {
                OrderLine items = (OrderLine) allInvoices.get(lastCheckedIndex);
                updateBalanceCalculation(keypadIndex, items);
                invoiceAdapter.notifyDataSetChanged();
                lastCheckedIndex = keypadIndex;
            }
            handleRowSelection(keypadIndex, true);
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "onBtnKeyPadUp", e);
        }
    }

    @Override
    public final void onDestroy() {
        // The audit time is inserted on the first record for the module and updated after that.
        // The quick-pay number is cleared so the next visit shows the normal list.
        AppUtils.removeLoadedActivity(this, "Collections - onDestroy");
        super.onDestroy();
        if (LocationSettings.auditEnabled == 1) {
            if (trackerRecordCount == 0) {
                DbCommon.insertModuleTimeSpent(this, "Collection", trackerStartMillis);
            } else {
                DbCommon.updateModuleTimeSpent(this, "Collection", trackerStartTime);
            }
        }
        quickPayInvoiceNumber = -1;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Clears the payment entries when the header selection is reset
     */
    public final void clearPaymentsOnHeaderDeselect() {
        // Header reset clears payment entries and the ticked rows but keeps the current
        // denomination arrays, unlike the row reset.
        try {
            paymentEntries.clear();
            clearEntriesOnHeaderCheckbox();
            balanceText
                    .setText(application.currencySymbol + AppUtils.formatDouble(
                            getTotalBalance(), StartupLoader.version));
            paidText.setText(
                    getString(R.string.LblText_Paid) + " : " + application.currencySymbol + 0);
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "clearPaymentEntryOnHeaderDeselect", e);
        }
    }

    public final void distributeReturns() {
        // invoiceAmount is cleared first, so outside allocation mode the summary receives 0.0.
        invoiceAmount = 0.0;
        try {
            // creditTotal comes from the last ticked type 3 or 1 row and is not summed;
            // invoiceTotal sums ticked type-2 entries. The footer shows the smaller of the two as
            // allocated and the unused credit as the remainder, not below 0. Credit -100 against
            // 60 gives 60 and 40; against 130 it gives 100 and 0.
            if (allocationMode) {
                double creditTotal = 0.0;
                double invoiceTotal = 0.0;
                double remain, paidAmnt;
                Iterator<OrderLine> rowIterator = allInvoices.iterator();
                while (rowIterator.hasNext()) {
                    OrderLine row = rowIterator.next();
                    switch (row.documentType) {
                        case 3:
                        case 1:
                            if (row.selected) {
                                creditTotal = row.enteredAmount * -1;
                            }
                            break;
                        case 2:
                            if (row.selected) {
                                invoiceTotal = invoiceTotal + row.enteredAmount;
                            }
                            break;
                    }
                }
                invoiceAmount = invoiceTotal;
                if (invoiceTotal - creditTotal < 0) {
                    paidAmnt = invoiceTotal;
                    remain = creditTotal - invoiceTotal;
                } else {
                    paidAmnt = creditTotal;
                    if (creditTotal - invoiceTotal < 0) {
                        remain = 0.0;
                    } else {
                        remain = creditTotal - invoiceTotal;
                    }
                }
                paidText.setText(getString(R.string.LblText_Alloc));
                paidText.append(": " + application.currencySymbol
                        + AppUtils.formatDouble(paidAmnt, StartupLoader.version));
                balanceText
                        .setText(application.currencySymbol
                                + AppUtils.formatDouble(remain, StartupLoader.version));
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "distributeReturnsToInvoice", e);
        }
    }

    /**
     * Do checks before moving to collection summary screen
     */
    public final void validateBeforeSummary() {
        try {
            int transactionType = RouteSettings.transactionType;
            // For transactionType 0 and 2 an on-account payment simply means no row is ticked;
            // other types keep the flag set earlier.
            if (transactionType == 0 || transactionType == 2) {
                lastCheckedIndex = -1;
                int selectedItems = 0;
                for (int i = 0; i < invoiceList.size(); i++) {
                    if (((OrderLine) invoiceList.get(i)).selected) {
                        selectedItems++;
                    }
                }
                onAccountPayment = selectedItems <= 0;
            }
            // onAccountMode 1 lets an on-account payment through with a notice. onAccountMode 0
            // refuses it, clears the flag and stays on this screen.
            if (onAccountPayment && RouteSettings.onAccountMode == 1) {
                MessageBuilder.create(this, 0, 1, getResources().getString(R.string.Msg_OnAccount)).show();
            }
            if (onAccountPayment && RouteSettings.onAccountMode == 0) {
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_SelectInvoiceForCash)).show();
                onAccountPayment = false;
            } else {
                navigateToCollectionSummary(false);
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "doChecksBeforeSummary", e);
        }
    }

    /**
     * Filters invoices based on search
     */
    public final void filterInvoices() {
        try {
            filteredList.clear();
            if (invoiceList != null) {
                try {
                    for (int i = 0; i < invoiceList.size(); i++) {
                        OrderLine item = (OrderLine) invoiceList.get(i);

                        // A row matches when its number equals the search text exactly or when
                        // prefix plus number, in upper case, contains it: prefix "INV" with number
                        // 123 matches "v12".
                        String invoiceNumber = item.invoicePrefix + String.valueOf(item.invoiceNumber);
                        if (!searchText.equals("")) {
                            if (String.valueOf(item.invoiceNumber).contentEquals(searchText)
                                    || invoiceNumber.toUpperCase()
                                    .contains(searchText.toString().toUpperCase())) {
                                filteredList.add(item);
                            }
                        }
                    }
                    // With an empty search nothing is added and the full list is shown. A search
                    // with no matches also leaves filteredList empty, so while "not found" is
                    // shown the other methods fall back to invoiceList.
                    if (!searchText.equals("")) {
                        updateInvoiceList(filteredList);
                    } else {
                        updateInvoiceList(invoiceList);
                    }
                } catch (final Exception e) {
                    AppHelper.logException("filterdData", e, getClass().getSimpleName());
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "filteredData", e);
        }
    }

    public final double getCheckedBalance() {
        // Sums the loaded amountBalance of ticked rows rather than their current balance; a null
        // invoiceList is logged and gives 0.0.
        double checkedAmount = 0.0;
        try {
            for (int i = 0; i < invoiceList.size(); i++) {
                final OrderLine items = (OrderLine) invoiceList.get(i);
                if (items.selected) {
                    checkedAmount += items.amountBalance;
                }
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "getCheckedBalanceAmt", e);
        }
        return checkedAmount;
    }

    public final double getTotalBalance() {
        // Sums the current balance of every row, ticked or not.
        double totalBalance = 0.0;
        try {
            for (int i = 0; i < invoiceList.size(); i++) {
                final OrderLine items = (OrderLine) invoiceList.get(i);
                totalBalance += items.balance;
            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "getTotalBalanceAmt", e);
        }
        return totalBalance;
    }

    public final double getTotalPaid() {
        // Sums the entered amounts of ticked rows; unticked rows with an entry are left out.
        double totalPaid = 0.0;
        try {
            for (int i = 0; i < invoiceList.size(); i++) {
                final OrderLine order = (OrderLine) invoiceList.get(i);
                if (order.selected) {
                    totalPaid += order.enteredAmount;
                }

            }
        } catch (final Exception e) {
            StringHelper.logCollectionsError(this, "getTotalPaidAmt", e);
        }
        return totalPaid;
    }

    /**
     * Hide keyboard.
     */
    public final void hideKeyboard() {
        try {
            // Once the soft keyboard is hidden, focus moves to the list.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                listView.requestFocus();
            }
        } catch (Exception e) {
            StringHelper.logCollectionsError(this, "hideSoftKeyboard", e);
        }
    }

    /**
     * Builds the header menu items for collections screen
     */
    public final ArrayList<MenuItem2> buildHeaderMenuItems() {
        // Mirrors populateHeaderOneClickMenu: the option title (-1) plus either print (2) or the
        // balance report (7), chosen by the same company-name test.
        ArrayList<MenuItem2> menuList = new ArrayList<>();
        menuList.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));
        if (!LocationSettings.companyName.contains(AppConstants.balanceReportCompany))
            menuList.add(new MenuItem2(2, R.drawable.header_menu_print, getResources().getString(R.string.TitleText_Print)));
        if (LocationSettings.companyName.contains(AppConstants.balanceReportCompany))
            menuList.add(new MenuItem2(7, R.drawable.header_menu_cust_balance, getResources().getString(R.string.TitleText_OutletBalanceReport)));
        return menuList;
    }

    public static boolean editMode;
}
