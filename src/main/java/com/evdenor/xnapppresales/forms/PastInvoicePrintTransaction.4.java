package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import app.data.AppSettings;
import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.RouteState;
import app.data.SalesmanRepository;
import app.report.PrintDataQuery;

import app.ui2.AsyncTaskRunner;
import app.ui2.CheckedChangeHandler3;
import app.ui2.DefaultTinListener;
import app.ui2.PastInvoiceAdapter;
import app.ui2.PrintServiceConnection;
import app.ui2.PrintTinClickListener;
import app.ui2.RadioToggleListener;
import app.ui2.ActionReceiver2;
import app.report.VoucherXmlExporter;
import app.printer.PrintLauncher;
import app.printerlink.PrinterConnection;
import app.printerlinkimpl.DefaultPrinterConnection;
import app.analytics.AnalyticsHelper;
import app.ui4.VideoLoadTask;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnappsales.R;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.posprinter.service.PosprinterService;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PastInvoicePrintTransaction extends VelmetixBaseActivity {

    public PrintLauncher printerConnection;
    public PrintDataQuery reportPrinter;

    public ListView documentListView;
    public final ArrayList invoiceRows = new ArrayList();
    public ArrayList documentList;

    public final String[] columnKeys = new String[]{"RouteKey", "DocumentNumber", "DocumentType", "NoofCopies", "DocumentTypeDesc", "Availability", "IsChecked",
                                                       "SavedDocument", "TransactionKey", "VisitKey", "TransmitIndicator", "FiscalDocNo", "VerificationCode", "QRCode"};
    public CheckBox headerCheckBox;

    public boolean connected;

    /**
     * Flattens a transaction XML into maps keyed by tag name. Only names listed in headerTags or
     * detailTags are kept, and all other tags are ignored. On any parse error it logs and returns
     * the rows gathered so far, so the result may be partial or empty but is never null.
     */
    public final ArrayList parseTransactions(String inputXml) {
        String currentSection = "";
        String currentTag = "";
        HashMap headerMap = new HashMap();
        Map rowMap = new HashMap();
        ArrayList parsedRows = new ArrayList();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(inputXml));
            int eventType = parser.getEventType();

            String[] headerTags = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber",
                                                 "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate",
                                                 "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems",
                                                 "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged",
                                                 "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax"};


            String[] detailTags = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty",
                                                "UnitCost", "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription",
                                                "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "PromotionType", "PromotionPercent", "TaxPercentage", "HeaderPromotionComponent",
                                                "ItemDescriptionA"};

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // END_TAG also overwrites currentTag, so text after a closing tag is
                        // credited to the tag that just closed. Only the whitespace check below
                        // keeps such text out of the maps.
                        currentTag = parser.getName().trim();

                        // The section changes only on these two tags and stays set until the other
                        // one opens. Names that appear in both lists, such as RouteKey, therefore
                        // go to whichever section was opened last.
                        if (currentTag.equals("RtCstTrnHeader")) {
                            currentSection = "RtCstTrnHeader";

                        } else if (currentTag.equals("RtCstTrnDetail")) {
                            currentSection = "RtCstTrnDetail";
                        }

                        break;

                    case XmlPullParser.TEXT:

                        // Whitespace-only text between elements is skipped so indentation never
                        // overwrites a stored value. Stored values are trimmed.
                        if (parser.getText() != null && parser.getText().trim().length() > 0) {
                            if (currentSection.equals("RtCstTrnHeader")) {
                                for (String headTag : headerTags) {
                                    if (currentTag.equals(headTag)) {
                                        headerMap.put(headTag, parser.getText().trim());
                                        parsedRows.add(headerMap);
                                        break;
                                    }
                                }
                            } else if (currentSection.equals("RtCstTrnDetail")) {
                                for (String detTag : detailTags) {
                                    if (currentTag.equals(detTag)) {
                                        // If a tag repeats inside one detail element, the later
                                        // value replaces the earlier one.
                                        rowMap.put(detTag, parser.getText().trim());
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = parser.getName().trim();
                        // Each closed detail element becomes one row. A fresh map is started so
                        // the next detail does not add to or overwrite the row already stored.
                        if (currentTag.equals("RtCstTrnDetail")) {
                            parsedRows.add(rowMap);
                            rowMap = new HashMap();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            AppHelper.logException("getOrderReport", ex, getClass().getSimpleName());
        }

        return parsedRows;
    }

    /**
     * Checks for the print service by package lookup. NameNotFoundException means it is not
     * installed.
     */
    public final boolean isBrotherPrintServiceInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final int installRequestCode;

    @Override
    public final void onInstallPromptResult(int requestCode) {
        try {
            if (requestCode == installRequestCode) {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice"));
                startActivity(playStoreIntent);
            }

        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds invoiceRows from the print log for the current customer. printMode may be a comma
     * list such as "10,2". The list is cleared first so reloading never duplicates rows. A null
     * cursor leaves the list empty, but the adapter is still reset.
     */
    public final void loadTransactions(String printMode) {
        try {
            invoiceRows.clear();
            Cursor printLogCursor = reportPrinter.getPrintLogDocuments(CustomerData.customerId, printMode, false);
            if (printLogCursor != null) {
                if (printLogCursor.moveToFirst()) {
                    do {
                        Map rowMap = new HashMap();
                        // The values of columnKeys match the cursor column names, and other
                        // methods read by position: 1 is DocumentNumber, 3 is NoofCopies and 6 is
                        // IsChecked. Reordering the array breaks those lookups.
                        rowMap.put(columnKeys[0], printLogCursor.getString(printLogCursor.getColumnIndex("RouteKey")));
                        rowMap.put(columnKeys[1], printLogCursor.getString(printLogCursor.getColumnIndex("DocumentNumber")));
                        rowMap.put(columnKeys[2], printLogCursor.getString(printLogCursor.getColumnIndex("DocumentType")));
                        rowMap.put(columnKeys[3], printLogCursor.getString(printLogCursor.getColumnIndex("NoofCopies")));
                        rowMap.put(columnKeys[4], printLogCursor.getString(printLogCursor.getColumnIndex("DocumentTypeDesc")));
                        rowMap.put(columnKeys[5], printLogCursor.getString(printLogCursor.getColumnIndex("Availability")));
                        rowMap.put(columnKeys[6], printLogCursor.getString(printLogCursor.getColumnIndex("IsChecked")));
                        rowMap.put(columnKeys[7], printLogCursor.getString(printLogCursor.getColumnIndex("SavedDocument")));
                        rowMap.put(columnKeys[8], printLogCursor.getString(printLogCursor.getColumnIndex("TransactionKey")));
                        rowMap.put(columnKeys[9], printLogCursor.getString(printLogCursor.getColumnIndex("VisitKey")));
                        rowMap.put(columnKeys[10], printLogCursor.getString(printLogCursor.getColumnIndex("TransmitIndicator")));
                        rowMap.put(columnKeys[11], printLogCursor.getString(printLogCursor.getColumnIndex("FiscalDocNo")));
                        rowMap.put(columnKeys[12], printLogCursor.getString(printLogCursor.getColumnIndex("VerificationCode")));
                        rowMap.put(columnKeys[13], printLogCursor.getString(printLogCursor.getColumnIndex("QRCode")));

                        invoiceRows.add(rowMap);
                    } while (printLogCursor.moveToNext());
                }
                printLogCursor.close();
            }

            documentListView.setAdapter(new PastInvoiceAdapter(PastInvoicePrintTransaction.this, invoiceRows));

        } catch (Exception ex) {
            AppHelper.logException("loadTransactionDetails", ex, getClass().getSimpleName());
        }
    }


    /**
     * The dialog cannot be cancelled, so it closes only through the listener code. It opens with
     * the default TIN option selected and the entry field disabled.
     */
    public final void showTinDialog(final Activity act, final VoucherXmlExporter reportConstructor, final ArrayList printerLines, final HashMap itemData) {
        final Dialog reportDialog = new Dialog(act);
        PastInvoicePrintTransaction.this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reportDialog.setTitle("SELECT TIN NUMBER");
        reportDialog.setCancelable(false);
        reportDialog.setContentView(R.layout.custom_dialoffor_print_ethiopia);
        final RadioButton defTinNumber = (RadioButton) reportDialog.findViewById(R.id.rbDefaultTinNumber);
        final RadioButton enteredTinNumber = (RadioButton) reportDialog.findViewById(R.id.rbEnteredTinNumber);
        final EditText inputTinNumber = (EditText) reportDialog.findViewById(R.id.etEnterTinNo);
        Button printBtn = (Button) reportDialog.findViewById(R.id.btnOk);
        defTinNumber.setChecked(true);
        inputTinNumber.setEnabled(false);
        defTinNumber.setText("Include TIN Number");

        reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        defTinNumber.setOnCheckedChangeListener(new DefaultTinListener(PastInvoicePrintTransaction.this, inputTinNumber, defTinNumber, enteredTinNumber, 0));
        enteredTinNumber.setOnCheckedChangeListener(new RadioToggleListener(PastInvoicePrintTransaction.this, inputTinNumber, reportDialog, enteredTinNumber, defTinNumber, 0));
        printBtn.setOnClickListener(new PrintTinClickListener(PastInvoicePrintTransaction.this, defTinNumber, enteredTinNumber, inputTinNumber, reportConstructor, printerLines, itemData, reportDialog, 0));
        reportDialog.show();
    }

    /**
     * Finds the first row in invoiceRows with the same DocumentNumber and swaps in selectedItem.
     * With no match, nothing changes. A row whose DocumentNumber is null throws; the exception is
     * logged and the scan stops.
     */
    public final void updateListItem(HashMap selectedItem) {
        try {
            for (int i = 0; i < invoiceRows.size(); i++) {
                HashMap item = (HashMap) invoiceRows.get(i);
                if (((String) item.get(columnKeys[1])).equals(selectedItem.get(columnKeys[1]))) {
                    invoiceRows.set(i, selectedItem);
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("updateMainListDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * key holds pipe-separated document numbers. For example, "A12|B7" is processed as two
     * documents. Each matching row in documentList gets NoofCopies raised by one ("2" becomes "3")
     * and IsChecked set to "0" so it shows unselected. The same row in invoiceRows is then
     * replaced to match.
     */
    public final void updateCopies(String key) {
        try {
            if (key != null && !key.isEmpty()) {
                // split takes a regex, so the pipe must be escaped. Trailing empty pieces are
                // dropped.
                String[] keyArray = key.split("\\|");
                for (String selectedKey : keyArray) {
                    if (!selectedKey.equals("") && selectedKey.length() > 0) {
                        for (int i = 0; i < documentList.size(); i++) {
                            HashMap item = (HashMap) documentList.get(i);

                            if (((String) item.get(columnKeys[1])).equals(selectedKey)) {
                                item.put(columnKeys[3], String.valueOf((AppUtils.toInt((String) item.get(columnKeys[3])) + 1)));
                                item.put(columnKeys[6], "0");
                                documentList.set(i, item);

                                updateListItem(item);
                            }
                        }
                        // The print log is updated once for each non-empty number, even when no
                        // row in the list matched it.
                        reportPrinter.updatePrintLog(selectedKey);
                    }

                    if (AppSettings.clientName.equalsIgnoreCase(AppConstants.XML_CLIENT_TYPE)) {
                        MessageBuilder.createMessage(PastInvoicePrintTransaction.this, 0, 4, "XML Created").show();
                    } else {
                        if(RouteSettings.routePrinter != 28) {
                            MessageBuilder.createMessage(PastInvoicePrintTransaction.this, 0, 4, getString(R.string.Msg_PrintCompleted)).show();
                        }
                    }
                }
            }

            // Runs even for a null or empty key, so the header checkbox and the list view are
            // reset after every call.
            headerCheckBox.setChecked(false);
            documentListView.setAdapter(new PastInvoiceAdapter(PastInvoicePrintTransaction.this, documentList));

        } catch (Exception ex) {
            AppHelper.logException("updateNoOfCopy", ex, getClass().getSimpleName());
        }
    }

    public String pendingReportKey;

    public static boolean allowBackExit = true;

    public final ActionReceiver2 printActionHandler;
    public final PrintServiceConnection printerServiceConnection;

    public static PrinterConnection printHelper;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 with RESULT_OK records the extra copies for pendingReportKey. Code 1 with
        // RESULT_OK calls printInvoice. Any other combination is ignored.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    updateCopies(pendingReportKey);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK)
                    printInvoice();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When markActivityLoaded returns true, the activity finishes before the layout is
        // inflated or the service is bound.
        if (app.util4.AppUtils.markActivityLoaded(PastInvoicePrintTransaction.this)) {
            finish();
            return;
        }

        setContentView(R.layout.print_transaction_past_invoice);

        // Binding happens before the try block, so a later setup failure still leaves the service
        // bound. onDestroy unbinds only when connected is true.
        bindService(new Intent(this, PosprinterService.class), printerServiceConnection, BIND_AUTO_CREATE);

        try {
            printerConnection = new PrintLauncher(this);
            reportPrinter = new PrintDataQuery(this);

            try {
                documentListView = (ListView) findViewById(R.id.listView_PrintTrans);

                headerCheckBox = (CheckBox) findViewById(R.id.chkboxHeader);
                // Lookup failures here are caught separately so the transaction list still loads.
                headerCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler3(0, PastInvoicePrintTransaction.this));
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, getClass().getSimpleName());
            }

            // The route type decides which print modes are loaded. Route types 12 and 6 share the
            // same modes.
            switch (RouteState.routeType) {
                case 4:
                    loadTransactions(String.valueOf(AppHelper.printMode));
                    break;
                case 12:
                case 6:
                    loadTransactions("10,2");
                    break;

                default:

                    loadTransactions(String.valueOf(2));
                    break;
            }

            configureMenuBar(
                    true, false, true, false, false, new int[]{107}, null, getString(R.string.MenuBtnText_Past_Invoices));

            // The receiver registered here is removed in onDestroy.
            CommonMethods.registerReceiverCompat(PastInvoicePrintTransaction.this, printActionHandler, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT"));
            AppHelper.writeLogWithLevel(2, "onCreate", getClass().getSimpleName(), "NAV");

            CommonMethods.requestMissingPermissions(
                    PastInvoicePrintTransaction.this,
                    new String[]{"android.permission.BLUETOOTH_SCAN"},
                    0
            );

            // The wait dialog cannot be cancelled and is handed to the background runner.
            ProgressDialog asyncDialog = ProgressDialog.show(PastInvoicePrintTransaction.this, "",
                    getString(R.string.Msg_Please_wait), false, false);

            new Thread(new AsyncTaskRunner(0, PastInvoicePrintTransaction.this, asyncDialog)).start();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Runs outside the try block so the activity is always removed from the loaded set.
        app.util4.AppUtils.removeLoadedActivity(PastInvoicePrintTransaction.this, "PastInvoicePrintTransaction - onDestroy");

        // Each step below is guarded by one catch, and super.onDestroy always runs last.
        try {
            if (printerConnection != null)
                printerConnection.dismissDialog();

            unregisterReceiver(printActionHandler);

            if (connected) {
                // Disconnect the POS printer in the background before unbinding its service
                new VideoLoadTask(new RouteSettings(), new SalesmanRepository((DefaultPrinterConnection) printHelper)).execute(new Void[0]);
                unbindService(printerServiceConnection);
            }

        } catch (Exception ex) {
            AppHelper.logException("onDestroy", ex, getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 means holding the back key acts only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // For this client, leaving the screen depends on allowBackExit. That flag is static,
            // so it is shared by every instance.
            if (AppSettings.clientName.equalsIgnoreCase("ALBAHAR")) {
                if (allowBackExit) {
                    finish();
                    return true;
                }
                return false;
            }

            finish();
            return true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Analytics: Log screen view
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
