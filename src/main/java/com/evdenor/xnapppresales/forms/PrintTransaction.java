package com.evdenor.xnapppresales.forms;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerData;
import app.printer.PrinterConnection;
import app.report.PrintDataQuery;
import app.ui2.ActionReceiver4;
import app.ui2.PrintServiceConnection;
import app.ui2.PrintTransactionAdapter;
import app.ui2.ToggleListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import com.evdenor.xnappsales.R;
import app.print.PrinterWriteAction;
import app.data.PrinterOutputHandler;
import app.ui4.VideoLoadTask;
import app.printer.BluetoothPrinterConnection2;

/**
 * Print screen for the current customer's documents. Each row of documentList is a HashMap keyed
 * by columnKeys. The static fields hold the state of the running print job and are read by the
 * report builders and print tasks.
 */
public class PrintTransaction extends VelmetixBaseActivity {
    /**
     * Above 0 the report builders mark the printout as a duplicate copy.
     */
    public static int printRequestCode = 0;
    public static int reprintCount = 0;
    public static int copies = 0;
    public static int copyCount = 0;
    /**
     * Set by the print and mail tasks when their job has ended.
     */
    public static boolean printReady = true;
    /**
     * Bound by PrintServiceConnection (mode 1) when the printer service connects.
     */
    public static PrinterConnection printerConnection;

    // Keys of the columns held by each entry of documentList
    public final String[] columnKeys = {"RouteKey", "DocumentNumber", "DocumentType", "NoofCopies", "DocumentTypeDesc", "Availability",
            "IsChecked", "SavedDocument", "TransactionKey", "VisitKey", "TransmitIndicator", "FiscalDocNo", "VerificationCode", "QRCode"};
    public ArrayList documentList = new ArrayList();
    public ListView documentListView;
    public CheckBox headerCheckBox;
    public PrintDataQuery printStore;
    public boolean connected;
    /**
     * While false, the next change of the header check box only sets it back to true.
     */
    public boolean showOptions = true;
    public String printerName = "";
    public int printCount = 0;
    public String fileName = "";
    public String invoiceTitle = "";
    public final PrintServiceConnection printerServiceConnection = new PrintServiceConnection(1);
    public final ActionReceiver4 printResultReceiver = new ActionReceiver4(0, this);

    /**
     * Sends the text to the bound printer connection, or tells the user there is none.
     */
    public static void printBytes(final PrintTransaction activity, final String textToPrint) {
        try {
            byte[] data = textToPrint.getBytes();
            if (activity.connected) {
                BluetoothPrinterConnection2 printerOut = (BluetoothPrinterConnection2) printerConnection;
                new VideoLoadTask(new PrinterOutputHandler(), new PrinterWriteAction(printerOut, data)).execute();
            } else {
                MessageBuilder.create(activity, 0, 2, "there is no connection").show();
            }
        } catch (Exception ex) {
            AppHelper.logException("printReport", ex, activity.getClass().getSimpleName());
        }
    }

    /**
     * Reads the print log of the current customer into documentList and shows it.
     */
    public final void loadTransactions(String printMode) {
        Cursor cursor = null;
        try {
            ArrayList rows = new ArrayList();
            cursor = printStore.getPrintLogDocuments(CustomerData.customerId, printMode, false);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap row = new HashMap();
                    for (String key : columnKeys) {
                        row.put(key, cursor.getString(cursor.getColumnIndex(key)));
                    }
                    rows.add(row);
                } while (cursor.moveToNext());
            }
            documentList = rows;
            documentListView.setAdapter(new PrintTransactionAdapter(this, documentList));
        } catch (Exception ex) {
            AppHelper.logException("loadTransactionDetails", ex, getClass().getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Replaces the row with the same document number.
     */
    public final void updateMainListDetails(HashMap selectedItem) {
        try {
            for (int i = 0; i < documentList.size(); i++) {
                HashMap item = (HashMap) documentList.get(i);
                if (((String) item.get(columnKeys[1])).equals(selectedItem.get(columnKeys[1]))) {
                    documentList.set(i, selectedItem);
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("updateMainListDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * key holds pipe-separated document numbers. Each matching row gets one more copy and is
     * unchecked, and the print log is updated.
     */
    public final void updateNoOfCopies(String key) {
        try {
            if (key != null && !key.isEmpty()) {
                for (String selectedKey : key.split("\\|")) {
                    if (selectedKey.length() == 0) {
                        continue;
                    }
                    for (int i = 0; i < documentList.size(); i++) {
                        HashMap item = (HashMap) documentList.get(i);
                        if (((String) item.get(columnKeys[1])).equals(selectedKey)) {
                            item.put(columnKeys[3], String.valueOf(AppUtils.toInt((String) item.get(columnKeys[3])) + 1));
                            item.put(columnKeys[6], "0");
                            updateMainListDetails(item);
                        }
                    }
                    printStore.updatePrintLog(selectedKey);
                }
                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_PrintCompleted)).show();
            }
            // Unchecking the header must not uncheck the rows again.
            if (headerCheckBox != null && headerCheckBox.isChecked()) {
                showOptions = false;
                headerCheckBox.setChecked(false);
            }
            documentListView.setAdapter(new PrintTransactionAdapter(this, documentList));
        } catch (Exception ex) {
            AppHelper.logException("updateNoOfCopy", ex, getClass().getSimpleName());
        }
    }

    /**
     * Copies the generated PDF (fileName) into the print folder under the same name.
     */
    public final void copyPdfToPrintFolder() {
        try {
            File pdf = new File(fileName);
            AppUtils.copyFile(pdf, new File(AppConstants.appStoragePath + "/Print/" + pdf.getName()));
            MessageBuilder.create(this, 1, 4, getString(R.string.Msg_DascomPdfPrintCreated)).show();
        } catch (Exception e) {
            AppHelper.logException("copyfiletoPrint", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.print_transaction_past_invoice);
        try {
            printStore = new PrintDataQuery(this);
            documentListView = (ListView) findViewById(R.id.listView_PrintTrans);
            headerCheckBox = (CheckBox) findViewById(R.id.chkboxHeader);
            headerCheckBox.setOnCheckedChangeListener(new ToggleListener(0, this));
            loadTransactions(String.valueOf(AppHelper.printMode));
            setupToolbars(true, false, true, false, false, null, null, getString(R.string.TitleText_PrintTransaction));
            app.util4.CommonMethods.registerReceiverCompat(this, printResultReceiver,
                    new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT"));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "PrintTransaction - onDestroy");
        try {
            unregisterReceiver(printResultReceiver);
            if (connected) {
                unbindService(printerServiceConnection);
            }
        } catch (Exception ex) {
            AppHelper.logException("onDestroy", ex, getClass().getSimpleName());
        }
        super.onDestroy();
    }
}
