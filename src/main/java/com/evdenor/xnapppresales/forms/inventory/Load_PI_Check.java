/*
 * Lets a user check counted stock quantities row by row on an on-screen keypad, in one of two
 * modes chosen by the "PI_CHECK" intent extra: 0 for load-in (rows are read from LoadInManager)
 * and 1 for load-out (rows are whatever the static items list already holds). The search box
 * narrows items into filteredItems, and selectItem picks a row by its index in filteredItems and
 * chooses which unit of measure the keypad edits. The keypad buttons route through setValue, which
 * rewrites the row's per-unit text (extraInfo) and its base-unit total (pendingQty) and refreshes
 * the running total. Done opens a confirmation dialog, whose answer in onDialogAction leads either
 * to a variance screen or to a chain of signature and checker activities. Each step of that chain
 * returns through onActivityResult, which sets isSaved and calls savePiData once the last
 * configured signature is in. Printing picks a report builder and printer helper from the mode,
 * the company type and the route printer setting.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;
import app.data.AppMode;
import app.data.CallSummaryStore;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartDayManager;
import app.ui2.FormHelpers;
import app.model.UnitOfMeasure;
import app.print.InvoiceDocumentBuilder;
import app.print.LoadInManager;
import app.print.LoadInReportFragment;
import app.print.LoadInReportPrinter;
import app.print.LoadOutManager;
import app.print.LoadOutPdfReport;
import app.print.LoadOutReport;
import app.print.LoadPiReport;
import app.print.ShortageInvoice;
import app.printer.PosPrinterHelper;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.report.OrderReportBuilder12;
import app.ui3.ItemListAdapter;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.error.ViewUtils2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CapturePOD;
import com.evdenor.xnapppresales.forms.VelmetixSync;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields such as keypadLayout, footerToolbar, headerToolbar, searchView, keypadValue, keypadEdited
 * and decimalAllowed are not declared here and come from CustomKeypad, as do setKeypadText,
 * setupToolbars and showAlertDialog. The keypad callbacks below all read
 * filteredItems.get(gIndex). If no row is selected, that call throws, and the exception is caught
 * and logged without changing anything.
 */
public class Load_PI_Check extends CustomKeypad {
    /**
     * Static, so the list outlives this activity and is shared by every instance. loadItems clears
     * and refills it in load-in mode. A successful shortage invoice in onDialogAction clears it
     * too. The report builders and the variance and save steps all read this full list, not the
     * filtered one.
     */
    public static ArrayList items = new ArrayList();
    /**
     * Replaced with a new adapter on every showItems call, so code that keeps an old adapter
     * reference would notify a list that is no longer shown.
     */
    public ItemListAdapter itemAdapter;
    public ListView listView;
    public TextView itemCountView;
    public TextView totalLabel;
    public LoadInManager loadInUtility;
    /**
     * Running sum of pendingQty over all rows, recomputed by getTotalLOPICount after each edit. In
     * load-out mode it starts from the "TotalQty" extra instead.
     */
    public Double totalValue = 0.0;
    /**
     * Created only in load-out mode, in onCreate. buildRouteInventoryMap writes into it and relies
     * on that. It is never cleared, so each build overwrites entries by item number rather than
     * starting empty.
     */
    public HashMap routeInventoryMap;
    public Button unitButton;
    /**
     * The list the adapter currently shows, and the list gIndex indexes. With no search text it is
     * the same object as items. A filtered list holds the same StockItem objects as items, so
     * edits made through it change the rows in items as well.
     */
    public ArrayList filteredItems = new ArrayList();
    public String strSearch = "";
    /**
     * Index into filteredItems of the selected row; -1 means no row is selected and the keypad is
     * closed.
     */
    public int gIndex = -1;
    /**
     * selectItem opens the keypad only when this is true. The back key resets it to false after
     * committing the keypad value.
     */
    public boolean keyPadVisible = false;
    /**
     * 0 selects load-in and 1 selects load-out; onCreate sets the title, the data source and which
     * signature settings apply from this value.
     */
    public int isStockCheck;
    /**
     * Position of the unit being edited, both within the item's entries list and among the
     * separator-split tokens of extraInfo. Both lists are read with this same index.
     */
    public int gCurrentUnitIndex = 0;

    /**
     * Request codes 1 to 4 drive the load-out signature chain and codes 15 to 18 drive the load-in
     * chain. onActivityResult tells the steps apart only by these values, so they must stay
     * distinct from one another.
     */
    public final int REQUEST_STOCK_CHECK = 1;
    public final int REQUEST_CHECKER = 2;
    public final int REQUEST_GATE_KEEPER = 3;
    public final int REQUEST_SALESMAN = 4;
    public final int REQUEST_CHECKER_SIGN = 15;
    public final int REQUEST_CHECKER_APPROVAL = 16;
    public final int REQUEST_GATE_KEEPER_SIGN = 17;
    public final int REQUEST_CHECKER_SIGN2 = 18;


    /**
     * Set true in onActivityResult only when the last required signature step has returned.
     * savePiData writes nothing while it is false, and confirmDone finishes straight away once it
     * is true.
     */
    public boolean isSaved = false;
    /**
     * Read from the "EOD_SYNC" extra with a default of 0. When it is 1, confirmDone also closes
     * the day and launches the upload screen.
     */
    public int eodSync = 0;

    /**
     * Passed to showAlertDialog and handed back to onDialogAction. These share numbers with
     * REQUEST_STOCK_CHECK and REQUEST_CHECKER, but arrive through a different callback, so the two
     * sets do not clash.
     */
    public final int DIALOG_REQUEST_CONTINUE = 1;
    public final int DIALOG_REQUEST_PROCEED = 2;

    /**
     * Clears the selection and hides the keypad, then filters items by a case-insensitive
     * substring of the description, code or lotNo. For example, "ab" matches code "XAB1". Because
     * loadItems fills lotNo from the other description column, a search also matches the item name
     * in the second language.
     */
    @Override
    public final void onSearchTextChanged(String value) {
        gIndex = -1;
        keypadLayout.setVisibility(View.GONE);
        footerToolbar.setVisibility(View.VISIBLE);
        strSearch = value;

        // An empty query shows the full list itself rather than a copy, so filteredItems becomes
        // an alias of items again.
        if (strSearch.equals("")) {
            showItems(items);
        } else {
            if (items != null) {
                ArrayList filteredArray = new ArrayList();
                try {
                    for (int i = 0; i < items.size(); i++) {
                        StockItem item = (StockItem) items.get(i);
                        if ((item.itemDesc != null && item.itemDesc.toUpperCase().contains(strSearch.toString().toUpperCase()))
                                || (item.itemCode != null && item.itemCode.toUpperCase().contains(strSearch.toString().toUpperCase()))
                                || ( (item.lotNo != null && item.lotNo.toUpperCase().contains(strSearch.toString().toUpperCase())))) {
                            filteredArray.add(item);
                        }
                    }
                    showItems(filteredArray);
                } catch (Exception e) {
                    // A failure while filtering is only logged, and the previously shown list
                    // stays in place.
                    FormHelpers.logLoadPiCheckError(this, "filterdData", e);
                }
            }
        }

        // This runs for every change, including a cleared box: the keypad display is reset and the
        // query is saved to the history.
        setKeypadText("0");
        AppUtils.saveHistory(this, value);
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    /**
     * A left swipe does the same as the Done menu item.
     */
    @Override
    public final void onSwipeLeft() {
        confirmDone();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // Menu id 107 is the print item that onCreate and onActivityResult hide and show. Any
            // id not handled here returns false, so other handlers still get the event.
            if (itemId == 107) {
                printDocument();
            } else if (itemId == R.id.item_done) {
                confirmDone();
            } else {
                return false;
            }
        } catch (Exception e) {
            FormHelpers.logLoadPiCheckError(this, "onOptionsItemSelected2", e);
        }

        // Also returns true after a caught exception, so a failed print or confirm still counts as
        // handled.
        return true;
    }

    /**
     * Deletes the last character of the quantity for the current unit. If extraInfo holds several
     * unit quantities joined by the path separator, only the token at gCurrentUnitIndex is
     * trimmed, and the base total is rebuilt as the sum of token × numerator ÷ denominator. For
     * example, tokens "2" and "15" with units 12/1 and 1/1 become "2" and "1" after a backspace on
     * unit 1, giving pendingQty 2×12 + 1×1 = 25.
     */
    @Override
    public void btnKeyPadBackSpace(View Sender) {
        try {
            StockItem currentItem = (StockItem) filteredItems.get(gIndex);

            String finalStr = "0";
            double totQty = 0;
            if (currentItem.extraInfo.contains(LocationSettings.getPathSeparator())) {
                // Putting the separator inside [ ] makes a single-character separator literal in
                // the regex, even when it is a regex metacharacter.
                String[] tokens = currentItem.extraInfo.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList entries = currentItem.entries;
                if (gCurrentUnitIndex <= tokens.length - 1) {
                    String str = tokens[gCurrentUnitIndex];
                    // Removing the last character can leave an empty string, which becomes "0", or
                    // a trailing dot, which is dropped. For example, "12.5" becomes "12." and then
                    // "12".
                    String strUpdatedValue = str.substring(0, str.length() - 1);
                    if (strUpdatedValue.length() == 0) {
                        strUpdatedValue = "0";
                    } else if (strUpdatedValue.endsWith(".")) {
                        strUpdatedValue = strUpdatedValue.replace(".", " ").trim();
                    }

                    tokens[gCurrentUnitIndex] = strUpdatedValue;
                } else {
                    finalStr = "0";
                }


                // Expects item.entries to have at least as many units as there are tokens. A
                // shorter list throws here, the exception is caught, and neither extraInfo nor
                // pendingQty is updated.
                for (int i = 0; i < tokens.length; i++) {
                    UnitOfMeasure buom = (UnitOfMeasure) entries.get(i);
                    totQty = totQty + ((AppUtils.toDouble(tokens[i]) * buom.numerator) / buom.denominator);
                    if (i == 0) {
                        finalStr = tokens[i];
                    } else {
                        finalStr = finalStr + LocationSettings.getPathSeparator() + tokens[i];
                    }
                }

                // Shows on the keypad the token for the unit whose English name matches the unit
                // button, so the display follows the quantity just edited.
                String[] updatedStr = finalStr.split("[" + LocationSettings.getPathSeparator() + "]");
                entries = currentItem.entries;
                for (int i = 0; i < updatedStr.length; i++) {
                    UnitOfMeasure buom = (UnitOfMeasure) entries.get(i);
                    String selUnit = buom.englishName;
                    if (selUnit.equals(unitButton.getText().toString())) {
                        setKeypadText(tokens[i]);
                        if (!tokens[i].equals("0")) {
                            keypadEdited = false;
                        }
                    }
                }

            } else {
                // Single-value form. The raw number becomes pendingQty, and it is converted
                // through the unit ratio only when the item has exactly one unit. For example, "2"
                // with a 12/1 unit gives 24.
                finalStr = String.valueOf(currentItem.extraInfo);
                String strUpdatedValue = finalStr.substring(0, finalStr.length() - 1);
                if (strUpdatedValue.length() == 0) {
                    strUpdatedValue = "0";
                } else if (strUpdatedValue.endsWith(".")) {
                    strUpdatedValue = strUpdatedValue.replace(".", " ").trim();
                }

                finalStr = strUpdatedValue;
                totQty = AppUtils.toDouble(finalStr);
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(totQty, 2));
                ArrayList entries = currentItem.entries;
                if (entries != null && entries.size() == 1) {
                    UnitOfMeasure buom = (UnitOfMeasure) entries.get(0);
                    totQty = (AppUtils.toDouble(finalStr) * buom.numerator) / buom.denominator;
                }
            }

            // Both the display text and the base quantity are written to the row object. A
            // filtered list shares its objects with items, so the stored total changes too.
            currentItem.extraInfo = finalStr;
            currentItem.pendingQty = totQty;

            itemAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "btnKeyPadBackSpace", ex);
        }

    }

    /**
     * Lowers the current unit's quantity by one and clamps it at zero. The single-value branch
     * subtracts through BigDecimal, so 2.3 gives 1.3 rather than plain double subtraction's
     * 1.2999999999999998. The multi-unit branch uses plain double arithmetic. If the keypad value
     * view is missing, the value becomes 0.
     */
    @Override
    public void btnKeyPadMinus(View Sender) {
        try {
            // This reads the row from filteredItems at the selected index.
            StockItem item = (StockItem) filteredItems.get(gIndex);
            double dbl;
            if (item.extraInfo.contains(LocationSettings.getPathSeparator())) {
                String[] strArray = item.extraInfo.split("[" + LocationSettings.getPathSeparator() + "]");
                dbl = AppUtils.toDouble(strArray[gCurrentUnitIndex]) - 1;
            } else {
                if (findViewById(R.id.edtKeypadValue) != null) {
                    keypadEdited = true;
                    dbl = BigDecimal.valueOf(AppUtils.toDouble(item.extraInfo)).subtract(BigDecimal.ONE).doubleValue();
                } else {
                    dbl = 0;
                }
            }
            // The ternary promotes the literal 0 to a double, so a clamp gives "0.0". The ".0"
            // strip below then turns that into "0", and turns 2.0 into "2".
            String res = String.valueOf(dbl < 0 ? 0 : dbl);

            if (res.endsWith(".0")) {
                res = res.substring(0, res.length() - 2);
            }

            setKeypadText(res);
            // The result is stored through setValue, which also recomputes pendingQty and the
            // running total.
            setValue(res);
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "btnKeyPadMinus", ex);
        }
    }

    /**
     * Commits the row. extraInfo is rebuilt from pendingQty through AppHelper.getAutoUomCore, the
     * keypad is closed and the selection is cleared. selectItem and the up and down buttons do the
     * same rebuild before they leave a row.
     */
    @Override
    public void btnKeyPadOk(View Sender) {
        try {
            StockItem currentItem = (StockItem) filteredItems.get(gIndex);
            currentItem.extraInfo = AppHelper.getAutoUomCore(this, currentItem.itemCode, 0, 0, 0, currentItem.pendingQty, 0, currentItem.extraInfo);
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            gIndex = -1;
            itemAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "btnKeyPadOk", ex);
        }
    }

    /**
     * Same flow as the minus button, but without a lower bound; the result goes through setValue.
     */
    @Override
    public void btnKeyPadPlus(View Sender) {
        try {
            StockItem item = (StockItem) filteredItems.get(gIndex);
            double dbl;
            if (item.extraInfo.contains(LocationSettings.getPathSeparator())) {
                String[] strArray = item.extraInfo.split("[" + LocationSettings.getPathSeparator() + "]");
                dbl = AppUtils.toDouble(strArray[gCurrentUnitIndex]) + 1;
            } else {
                if (findViewById(R.id.edtKeypadValue) != null) {
                    keypadEdited = true;
                    dbl = BigDecimal.valueOf(AppUtils.toDouble(item.extraInfo)).add(BigDecimal.ONE).doubleValue();
                } else {
                    dbl = 0;
                }
            }
            String res = String.valueOf(dbl);

            if (res.endsWith(".0")) {
                res = res.substring(0, res.length() - 2);
            }

            setKeypadText(res);
            setValue(res);
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "btnKeyPadPlus", ex);
        }
    }

    /**
     * Central writer for a keypad value. It replaces the current unit's token (or the whole
     * value), recomputes the base quantity, copies that quantity to the matching row in items, and
     * refreshes the total label and the list. A dot typed over a zero token is kept as "0.", so
     * the next digit can follow the decimal point.
     */
    @Override
    public final void setValue(String newVal) {
        try {
            StockItem currentItem = (StockItem) filteredItems.get(gIndex);

            String finalStr = "0";
            double totQty = 0;
            if (currentItem.extraInfo.contains(LocationSettings.getPathSeparator())) {
                String[] tokens = currentItem.extraInfo.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList entries = currentItem.entries;
                if (gCurrentUnitIndex <= tokens.length - 1) {
                    String preValue = tokens[gCurrentUnitIndex];
                    if (AppUtils.toDouble(preValue) == 0 && newVal.equals(".")) {
                        tokens[gCurrentUnitIndex] = "0.";
                    } else {
                        tokens[gCurrentUnitIndex] = newVal;
                    }
                }

                // With tokens "1" and "6" and units 24/1 and 1/1, totQty = 1×24/1 + 6×1/1 = 30,
                // and finalStr is rebuilt as "1", the separator, then "6".
                for (int i = 0; i < tokens.length; i++) {
                    UnitOfMeasure buom = (UnitOfMeasure) entries.get(i);
                    totQty = totQty + ((AppUtils.toDouble(tokens[i]) * buom.numerator) / buom.denominator);
                    if (i == 0) {
                        finalStr = tokens[i];
                    } else {
                        finalStr = finalStr + LocationSettings.getPathSeparator() + tokens[i];
                    }
                }
            } else {
                // Single-value form. The keypad display is re-rendered with at most two decimals,
                // and the value is scaled by the unit ratio only when there is exactly one unit.
                ArrayList entries = currentItem.entries;
                finalStr = newVal;
                totQty = AppUtils.toDouble(finalStr);
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(finalStr), 2));
                if (entries != null && entries.size() == 1) {
                    UnitOfMeasure buom = (UnitOfMeasure) entries.get(0);
                    totQty = (AppUtils.toDouble(finalStr) * buom.numerator) / buom.denominator;
                }
                keypadEdited = false;

            }

            currentItem.extraInfo = finalStr;
            if (gIndex > -1) {
                currentItem.pendingQty = totQty;
                StockItem item;
                // Finds the row in items by itemCode and stops at the first match. If two rows
                // share a code, only the earlier one receives the new quantity.
                for (int k = 0; k < items.size(); k++) {
                    item = (StockItem) items.get(k);
                    StockItem cur = (StockItem) filteredItems.get(gIndex);
                    if (cur.itemCode.equals(item.itemCode)) {
                        item.pendingQty = totQty;
                        break;
                    }
                }
            }
            // The total always covers every row in items, not just the filtered rows on screen.
            totalValue = getTotalLOPICount(items);
            totalLabel.setText(String.valueOf(totalValue));
            itemAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "setValue", ex);
        }

    }

    public final void confirmDone() {
        try {
            // finish() does not return from this method, so the method returns explicitly when the
            // screen is already saved.
            if (isSaved) {
                if (isStockCheck == 1) {
                    String message = getString(R.string.Msg_OutLoad_Successfull);
                    MessageBuilder.create(this, 0, 4, message).show();
                }
                setResult(RESULT_OK);
                finish();
                return;
            }
            // Load-out asks the question with DIALOG_REQUEST_CONTINUE and load-in with
            // DIALOG_REQUEST_PROCEED. onDialogAction branches on that code, not on isStockCheck.
            if (isStockCheck == 1) {
                String title = getString(R.string.LblText_Stock_Check);
                String btnOk = getString(R.string.Msg_Yes),
                        btnCancel = getString(R.string.Msg_No),
                        msg = getString(R.string.Msg_DoUWantToContinue);
                showAlertDialog(title, msg, DIALOG_REQUEST_CONTINUE, false, true, btnOk, btnCancel);
            } else {
                String title = getString(R.string.TitleText_StockCheck),
                        btnOk = getString(R.string.Msg_Yes),
                        btnCancel = getString(R.string.Msg_No),
                        msg = getString(R.string.Msg_Proceed_LipiCheck);
                showAlertDialog(title, msg, DIALOG_REQUEST_PROCEED, false, false, btnOk, btnCancel);
                // This end-of-day step runs in the same call as showAlertDialog, not from
                // onDialogAction. The day totals and call summary are saved, the mode is switched,
                // the upload screen is started with "EODUPLOAD_WITHOUTPROMPT", and this screen
                // finishes with result code 100.
                if (eodSync == 1) {
                    final VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
                    try {
                        new StartDayManager(Load_PI_Check.this).saveEndDayTotals();
                        new CallSummaryStore(Load_PI_Check.this).updateCallSummaryDetails();
                        AppMode appMode = new AppMode(Load_PI_Check.this);
                        // currentMode is static; it is assigned before apply() is called on the
                        // instance.
                        AppMode.currentMode = 5;
                        appMode.apply();
                    } catch (Exception ex) {
                        // A failure while closing the day is only logged, and the upload screen is
                        // still launched.
                        AppHelper.logException("CloseDay", ex, this.getClass().getSimpleName());
                    }

                    Intent intent = new Intent(Load_PI_Check.this, VelmetixSync.class);
                    intent.putExtra("CallingClass", "EODUPLOAD_WITHOUTPROMPT");
                    setResult(100);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "btnDone", ex);
        }
    }

    /**
     * Chooses the report from the mode and the company type. When the company type contains
     * AppConstants.companyTag, printer type 17 uses a page-counted body on the Zebra helper, type
     * 27 sends a PDF through the POS helper, and any other type sends plain text. Every branch
     * prints the full static items list.
     */
    public final void printDocument() {
        try {
            if (isStockCheck == 1) {
                if (LocationSettings.companyType.contains(AppConstants.companyTag)) {
                    int printerType = RouteSettings.routePrinter;
                    String reportString = "";
                    switch (printerType) {
                        case 17:
                            InvoiceDocumentBuilder documentBuilder = new InvoiceDocumentBuilder();
                            documentBuilder.checkerSignUrl = "";
                            documentBuilder.gatekeeperSignUrl = "";
                            documentBuilder.salesmanSignUrl = "";
                            documentBuilder.app = (VelmetixPreSalesMain) getApplicationContext();
                            documentBuilder.activity = Load_PI_Check.this;
                            reportString = documentBuilder.buildLoadOutBody(items);
                            ZebraPrinterHelper printer = new ZebraPrinterHelper(Load_PI_Check.this, documentBuilder.pageCount);
                            printer.printReport(reportString, "", "");
                            break;
                        case 27:
                            LoadOutPdfReport report = new LoadOutPdfReport(Load_PI_Check.this);
                            PosPrinterHelper helper = new PosPrinterHelper(Load_PI_Check.this);
                            helper.printReport(report.createPdf(items), "");
                            break;
                        default:
                            LoadOutReport lorptPrint = new LoadOutReport(Load_PI_Check.this);
                            reportString = lorptPrint.buildLoadOutReport(items);

                            PrinterHelper printerHelper = new PrinterHelper(Load_PI_Check.this);
                            printerHelper.printText(reportString, "", "");
                            break;
                    }

                } else {
                    // Without the company tag, load-out uses the text printer when the route
                    // printer is 7 or the company type differs from one fixed name. Otherwise the
                    // text report is printed in the background through OrderReportBuilder12.
                    if (RouteSettings.routePrinter == 7 || !LocationSettings.companyType.equalsIgnoreCase("ABBAR")) {
                        LoadOutReport lorptPrint = new LoadOutReport(Load_PI_Check.this);
                        String reportString = lorptPrint.buildLoadOutReport(items);

                        PrinterHelper helper = new PrinterHelper(Load_PI_Check.this);
                        helper.printText(reportString, "", "");
                    } else {
                        String reportString = new LoadOutReport(Load_PI_Check.this).buildLoadOutReport(items);
                        OrderReportBuilder12 reportPrint = new OrderReportBuilder12(Load_PI_Check.this);
                        reportPrint.printInBackground(reportString, "");
                    }
                }
            } else {
                if (LocationSettings.companyType.contains(AppConstants.companyTag)) {
                    int printerType = RouteSettings.routePrinter;
                    switch (printerType) {
                        case 17:
                            LoadInReportFragment fragment = new LoadInReportFragment();
                            fragment.checkerSignUrl = "";
                            fragment.gatekeeperSignUrl = "";
                            fragment.salesmanSignUrl = "";
                            fragment.totalPiQty = 0;
                            fragment.app = (VelmetixPreSalesMain) getApplicationContext();
                            fragment.loadPi = Load_PI_Check.this;
                            String reportString = fragment.buildPrintBody(items);
                            ZebraPrinterHelper printer = new ZebraPrinterHelper(Load_PI_Check.this, fragment.pageCount);
                            printer.printReport(reportString, "", "");
                            break;
                        case 27:
                            LoadInReportPrinter reportPrinter = new LoadInReportPrinter(Load_PI_Check.this);
                            PosPrinterHelper helper = new PosPrinterHelper(Load_PI_Check.this);
                            helper.printReport(reportPrinter.printLoadInDetails(items), "");
                            break;
                        default:
                            LoadPiReport loadPiReport = new LoadPiReport(Load_PI_Check.this);
                            // reportString here is the variable declared under case 17; all cases
                            // of a switch share one block scope. It is assigned before use, so it
                            // compiles even when case 17 did not run.
                            reportString = loadPiReport.buildLoadInReport(items);
                            PrinterHelper printerHelper = new PrinterHelper(Load_PI_Check.this);
                            printerHelper.printText(reportString, "", "");
                            break;
                    }
                } else {
                    // Load-in without the company tag always prints the LoadPiReport text through
                    // the plain printer helper.
                    LoadPiReport loadPiReport = new LoadPiReport(Load_PI_Check.this);
                    String reportString = loadPiReport.buildLoadInReport(items);

                    PrinterHelper helper = new PrinterHelper(Load_PI_Check.this);
                    helper.printText(reportString, "", "");
                }
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "btnPrint", ex);
        }
    }

    /**
     * Opens the CapturePOD screen with the signer tag, a transaction key of 0 and the sales type.
     * The callers pass 1 for load-out and 3 for load-in. The result comes back to onActivityResult
     * under the given request code.
     */
    public final void captureSignature(int salesType, int requestCode, String signTag) {
        try {
            Intent intent = new Intent(Load_PI_Check.this, CapturePOD.class);
            intent.putExtra("callingClass", signTag);
            intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", 0);
            intent.putExtra("transactiontype", salesType);
            startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "captureSignature", ex);
        }
    }

    /**
     * Adds up pendingQty over the given list; an empty list gives 0. If a cast or read fails
     * partway, the error is logged and the partial sum so far is returned.
     */
    public final double getTotalLOPICount(ArrayList collection) {
        double str = 0;
        try {
            for (int i = 0; i < collection.size(); i++) {
                StockItem item = (StockItem) collection.get(i);
                str += item.pendingQty;
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "getTotalLOPICount", ex);
        }

        return str;
    }

    /**
     * Runs the chosen dialog answer. Load-out (CONTINUE) may check for variance, then starts the
     * first configured signature step or saves at once. Load-in (PROCEED) does the same for its
     * own settings and may also raise a shortage invoice. Each signature start returns straight
     * away, because the rest of the flow continues in onActivityResult.
     */
    @Override
    public final void onDialogAction(int retId) {
        try {
            Intent inte;
            LoadOutManager loadOutUtility;
            int changedItemCount;
            switch (retId) {
                case DIALOG_REQUEST_CONTINUE:
                    loadOutUtility = new LoadOutManager(Load_PI_Check.this);
                    AppHelper.writeLogWithLevel(3, "Done - Yes clicked", this.getClass().getSimpleName(), "NAV");
                    // With the stock-check flag on, a row counts as changed when pendingQty
                    // differs from adjustedQty + varianceQty by exact double comparison. For
                    // example, pendingQty 10 against 8 + 2 is unchanged, and 10 against 8 + 1 is
                    // changed.
                    if (RouteSettings.stockCheckFlag != 0) {
                        changedItemCount = 0;
                        try {
                            for (int i = 0; i < items.size(); i++) {
                                StockItem item = (StockItem) items.get(i);
                                if (item.pendingQty != (item.adjustedQty + item.varianceQty)) {
                                    changedItemCount++;
                                }
                            }
                        } catch (Exception ex) {
                            // If counting fails, the error is logged and the count reached so far
                            // decides the next step.
                            AppHelper.logException("getItemCount", ex, this.getClass().getSimpleName());
                        }
                        if (changedItemCount > 0) {
                            showLoadVariance();
                            return;
                        } else {
                            // Steps are tried in order: checker signature, then gatekeeper (only
                            // when checker login is enabled, through the Checker screen with
                            // UserType 4), then salesman. Only when none is configured is the
                            // load-out saved here and the screen finished.
                            if (RouteSettings.loadOutCheckerSign != 0) {
                                captureSignature(1, REQUEST_STOCK_CHECK, "CheckerSign");
                                return;
                            } else if (RouteSettings.loadOutGateKeeperSign != 0 && RouteSettings.checkerLoginEnabled == 1) {
                                inte = new Intent(Load_PI_Check.this, Checker.class);
                                inte.putExtra("UserType", 4);
                                startActivityForResult(inte, REQUEST_CHECKER);
                                return;
                            } else if (RouteSettings.loadOutSalesmanSign != 0) {
                                captureSignature(1, REQUEST_SALESMAN, "SalesmanSign");
                                return;
                            } else {
                                // The map must be built from the current rows before
                                // saveFinalLoadOut reads it.
                                buildRouteInventoryMap();
                                loadOutUtility.saveFinalLoadOut(routeInventoryMap);
                                String message = getString(R.string.Msg_OutLoad_Successfull);
                                MessageBuilder.create(this, 0, 4, message).show();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    } else {
                        if (RouteSettings.loadOutCheckerSign != 0) {
                            captureSignature(1, REQUEST_STOCK_CHECK, "CheckerSign");
                            return;
                        } else if (RouteSettings.loadOutGateKeeperSign != 0 && RouteSettings.checkerLoginEnabled == 1) {
                            inte = new Intent(Load_PI_Check.this, Checker.class);
                            inte.putExtra("UserType", 4);
                            startActivityForResult(inte, REQUEST_CHECKER);
                            return;
                        } else if (RouteSettings.loadOutSalesmanSign != 0) {
                            captureSignature(1, REQUEST_SALESMAN, "SalesmanSign");
                            return;
                        } else {
                            buildRouteInventoryMap();
                            loadOutUtility.saveFinalLoadOut(routeInventoryMap);
                            String message = getString(R.string.Msg_OutLoad_Successfull);
                            MessageBuilder.create(this, 0, 4, message).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;

                case DIALOG_REQUEST_PROCEED:
                    AppHelper.writeLogWithLevel(3, "Do you want to proceed - Yes clicked", this.getClass().getSimpleName(), "NAV");
                    // The direct path is taken when the load-in check is off or shortage-invoice
                    // mode is on; otherwise the counts are compared against totalStock below.
                    // Either way, any configured signature step runs first and defers the submit
                    // to onActivityResult.
                    if ((RouteSettings.loadInCheckEnabled == 0) || (RouteSettings.shortageInvoiceMode == 1)) {

                        if (RouteSettings.loadInCheckerSign != 0) {
                            captureSignature(3, REQUEST_CHECKER_SIGN, "CheckerSign");
                            return;
                        } else if (RouteSettings.loadInGateKeeperSign != 0 && RouteSettings.checkerLoginEnabled == 1) {
                            inte = new Intent(Load_PI_Check.this, Checker.class);
                            inte.putExtra("UserType", 4);
                            startActivityForResult(inte, REQUEST_CHECKER_APPROVAL);
                            return;
                        } else if (RouteSettings.loadInSalesmanSign != 0) {
                            captureSignature(3, REQUEST_CHECKER_SIGN2, "SalesmanSign");
                            return;
                        }


                        loadInUtility.submitCheckerLoadIn();

                        if (RouteSettings.shortageInvoiceMode == 1) {
                            // The constructed instance is not kept; only the static
                            // getDefaultCashCustomer result is used. A result of 0 means no
                            // default cash customer, so the shortage invoice is refused but the
                            // screen still finishes with RESULT_OK.
                            new CustomerVisitHelper(Load_PI_Check.this);
                            int iDefaultCashCustomer = CustomerVisitHelper.getDefaultCashCustomer();
                            if (iDefaultCashCustomer != 0) {
                                AppHelper.writeLogWithLevel(1, "iDefaultCashCustomer value:  " + iDefaultCashCustomer, this.getClass().getSimpleName(), "NAV");
                                ShortageInvoice utility = new ShortageInvoice(Load_PI_Check.this);
                                boolean success = utility.loadShortageList(items, iDefaultCashCustomer, isStockCheck);
                                // On failure the error is shown and the screen stays open. On
                                // success the static items list is cleared before finishing, so
                                // the next screen that reads it finds it empty.
                                if (!success) {
                                    String message = getString(R.string.Msg_Inload_ShortageInvoiceError);
                                    MessageBuilder.create(Load_PI_Check.this, 1, 2, message).show();
                                } else {
                                    items.clear();
                                    String message = getString(R.string.Msg_Inload_Success);
                                    MessageBuilder.create(Load_PI_Check.this, 1, 4, message).show();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                String message = getString(R.string.Msg_Inload_ShortageInvoiceNotAllowed);
                                MessageBuilder.create(Load_PI_Check.this, 1, 3, message).show();
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            String message = getString(R.string.Msg_Inload_Success);
                            MessageBuilder.create(Load_PI_Check.this, 1, 4, message).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        // A row counts as changed when its count differs from totalStock. Unlike
                        // load-out, a variance here opens the variance screen and also finishes
                        // this screen with RESULT_OK.
                        changedItemCount = 0;
                        for (int i = 0; i < items.size(); i++) {
                            StockItem item = (StockItem) items.get(i);
                            if (item.pendingQty != item.totalStock) {
                                changedItemCount++;
                            }
                        }

                        if (changedItemCount > 0) {
                            showLoadVariance();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (RouteSettings.loadInCheckerSign != 0) {
                                captureSignature(3, REQUEST_CHECKER_SIGN, "CheckerSign");
                                return;
                            } else if (RouteSettings.loadInGateKeeperSign != 0 && RouteSettings.checkerLoginEnabled == 1) {
                                inte = new Intent(Load_PI_Check.this, Checker.class);
                                inte.putExtra("UserType", 4);
                                startActivityForResult(inte, REQUEST_CHECKER_APPROVAL);
                                return;
                            } else if (RouteSettings.loadInSalesmanSign != 0) {
                                captureSignature(3, REQUEST_CHECKER_SIGN2, "SalesmanSign");
                                return;
                            }

                            // Reached only when no signature step is configured; the load-in is
                            // submitted and the screen closes.
                            loadInUtility.submitCheckerLoadIn();
                            String message = getString(R.string.Msg_Inload_Success);
                            MessageBuilder.create(Load_PI_Check.this, 1, 4, message).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "doOkClick", ex);
        }
    }

    /**
     * Binds the views and sets the starting visibility: the decimal key is hidden, the unit button
     * is shown, and the keypad stays hidden until a row is selected. onCreate calls this before
     * loadItems, which writes to totalLabel.
     */
    public final void initViews() {
        try {

            footerToolbar = findViewById(R.id.toolbar_footer);

            itemCountView = findViewById(R.id.tvItemCount);
            totalLabel = findViewById(R.id.tvTotal);
            unitButton = findViewById(R.id.btnKeyPadUnit);
            totalLabel.setText(String.valueOf(totalValue));
            listView = findViewById(R.id.listLipiCheck);

            keypadLayout = findViewById(R.id.linKeypad1);
            findViewById(R.id.btnKeyPadDecimal).setVisibility(View.GONE);
            unitButton.setVisibility(View.VISIBLE);
            footerToolbar.setVisibility(View.VISIBLE);
            keypadLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "initialize", ex);
        }
    }

    /**
     * Builds one StockItem per cursor row from LoadInManager.getInLoadInfo. The rows replace the
     * static list's contents, and rows with a total stock of zero are skipped. extraInfo is
     * derived from pendingQty so that the keypad starts from the stored count.
     */
    public final void loadItems() {
        try {
            Cursor cursor = loadInUtility.getInLoadInfo();
            items.clear();
            String itemName = "ItemDescriptionA";
            String itemLocalName = "ItemDescription";

            // A non-English language shows the localized description first
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemName = "ItemDescription";
                itemLocalName = "ItemDescriptionA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        StockItem item = new StockItem();
                        item.typeCode = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                        item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        // The description is taken from the local-language column, and falls back
                        // to the other column when the local value is null or empty.
                        item.itemDesc = (cursor.getString(cursor.getColumnIndex(itemLocalName)) != null && cursor.getString(cursor.getColumnIndex(itemLocalName)).length() != 0) ? cursor.getString(cursor.getColumnIndex(itemLocalName)) : cursor.getString(cursor.getColumnIndex(itemName));
                        item.lotNo = cursor.getString(cursor.getColumnIndex(itemName));
                        item.uomName = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        item.totalStock = cursor.getDouble(cursor.getColumnIndex("TotalStock"));
                        // The starting count is CurrentStockQty when stock quantity mode is 1 or
                        // the stock source mode is 2, and LIPICount otherwise.
                        if (LocationSettings.stockQtyMode == 1 || RouteSettings.stockSourceMode == 2) {
                            item.pendingQty = cursor.getDouble(cursor.getColumnIndex("CurrentStockQty"));
                        } else {
                            item.pendingQty = cursor.getDouble(cursor.getColumnIndex("LIPICount"));
                        }
                        item.unloadQty = cursor.getFloat(cursor.getColumnIndex("UnloadQty"));
                        cursor.getFloat(cursor.getColumnIndex("DamagedUnloadQty"));
                        cursor.getFloat(cursor.getColumnIndex("VanSpoilReturnsQty"));

                        item.extraInfo = AppHelper.getAutoUomCore(this, item.itemCode, 0, 0, 0, item.pendingQty, 0, item.extraInfo);
                        // A row with totalStock 0 never enters items, so it cannot be counted,
                        // printed or saved here.
                        if (item.totalStock != 0)
                            items.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // The total label is filled at load time only in stock quantity mode 1; otherwise
                // it keeps its initial value until the first edit.
                if (LocationSettings.stockQtyMode == 1) {
                    totalValue = getTotalLOPICount(items);
                    totalLabel.setText(String.valueOf(totalValue));
                }
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "loadPage", ex);
        }
    }

    /**
     * Makes data the list the keypad edits and the list that gIndex indexes, builds a fresh
     * adapter over it, and shows its row count.
     */
    public final void showItems(ArrayList data) {
        filteredItems = data;
        itemAdapter = new ItemListAdapter(this, data);
        listView.setAdapter(itemAdapter);
        itemCountView.setText(String.valueOf(data.size()));
    }

    /**
     * Builds one map of column names to string values per row, keyed by the item number. Rows that
     * share a number overwrite each other, so the last one wins. LoadQty comes from adjustedQty,
     * EndStockQty from reorderQty, PrevStockQty from varianceQty, LoadWeight from damagedQty, and
     * LOPICount from the counted pendingQty.
     */
    public final void buildRouteInventoryMap() {
        try {
            for (StockItem item : (ArrayList<StockItem>) items) {
                HashMap<String, String> details = new HashMap<String, String>();
                details.put("ItemNumber", String.valueOf(item.typeCode));
                details.put("UnitsOfMeasure", item.uomName);
                details.put("LoadQty", String.valueOf(item.adjustedQty));
                details.put("EndStockQty", String.valueOf(item.reorderQty));
                details.put("PrevStockQty", String.valueOf(item.varianceQty));
                details.put("LoadWeight", String.valueOf(item.damagedQty));
                details.put("ItemCodeINV", String.valueOf(item.itemCode));
                details.put("LOPICount", String.valueOf(item.pendingQty));
                routeInventoryMap.put(String.valueOf(item.typeCode), details);
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "mapRouteInventory", ex);
        }

    }

    /**
     * Before switching to another row, the previous row's extraInfo is rebuilt from its quantity.
     * The method then records the new index, hides the soft keyboard, scrolls to the row, resets
     * the keypad to "0" and opens the keypad if keyPadVisible is set. Units are loaded lazily and
     * cached on the item.
     */
    public final void selectItem(int index) {
        try {
            if (gIndex != -1 && gIndex != index) {
                StockItem curItem = (StockItem) filteredItems.get(gIndex);
                curItem.extraInfo = AppHelper.getAutoUomCore(this, curItem.itemCode, 0, 0, 0, curItem.pendingQty, 0, curItem.extraInfo);
            }
            gIndex = index;
            // The app's default unit is compared in upper case against each unit's English and
            // local names. For example, with default "box" and units PCS and BOX, index 1 is
            // selected.
            String defaultUnit = AppHelper.defaultUom.toUpperCase();
            listView.setSelectionFromTop(index, -1);

            if (this.getCurrentFocus() != null) {
                InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                searchView.clearFocus();
            }

            listView.smoothScrollToPosition(index);
            StockItem item = (StockItem) filteredItems.get(index);
            setKeypadText("0");
            if (keyPadVisible) {
                decimalAllowed = false;
                keypadLayout.setVisibility(View.VISIBLE);
                keypadLayout.bringToFront();
                footerToolbar.setVisibility(View.GONE);
            }

            ArrayList entries = item.entries;
            if (entries == null || entries.size() == 0) {
                // The item's units are fetched only once and then cached in item.entries for the
                // unit button and the backspace and setValue arithmetic.
                entries = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this, item.itemCode);
                item.entries = entries;
            }

            boolean unitFound = false;
            for (int x = 0; x < entries.size(); x++) {
                UnitOfMeasure uom = (UnitOfMeasure) entries.get(x);
                if (defaultUnit.equals(uom.englishName.toUpperCase()) || defaultUnit.equals(uom.localName.toUpperCase())) {
                    gCurrentUnitIndex = x;
                    unitButton.setText(((UnitOfMeasure) entries.get(x)).englishName);
                    unitFound = true;
                    break;
                }
            }

            // Without a default unit match, the last unit of the item is selected
            if (!unitFound) {
                // An item with no units shows its uomName on the button and leaves
                // gCurrentUnitIndex unchanged.
                if (item.entries != null && item.entries.size() > 0) {
                    unitButton.setText(((UnitOfMeasure) item.entries.get(item.entries.size() - 1)).englishName);
                    gCurrentUnitIndex = item.entries.size() - 1;
                } else {
                    unitButton.setText(item.uomName);
                }
            }

            itemAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "ProcessGroupExpand", ex);
        }
    }

    /**
     * Saves only when isSaved is true, which onActivityResult sets after the last signature.
     * Load-out writes the final load-out from a freshly built map. Load-in repeats
     * onDialogAction's submit, shortage-invoice and variance logic, but shows messages without
     * finishing the screen.
     */
    public final void savePiData() {
        try {
            if (isStockCheck == 1) {
                if (isSaved) {
                    buildRouteInventoryMap();
                    LoadOutManager loadUtility = new LoadOutManager(Load_PI_Check.this);
                    loadUtility.saveFinalLoadOut(routeInventoryMap);
                }
            } else if (isStockCheck == 0) {
                if (isSaved) {
                    if ((RouteSettings.loadInCheckEnabled == 0) || (RouteSettings.shortageInvoiceMode == 1)) {
                        loadInUtility.submitCheckerLoadIn();
                        if (RouteSettings.shortageInvoiceMode == 1) {
                            new CustomerVisitHelper(Load_PI_Check.this);
                            int iDefaultCashCustomer = CustomerVisitHelper.getDefaultCashCustomer();
                            if (iDefaultCashCustomer != 0) {
                                ShortageInvoice utility = new ShortageInvoice(Load_PI_Check.this);
                                boolean success = utility.loadShortageList(items, iDefaultCashCustomer, isStockCheck);
                                if (!success) {
                                    String message = getString(R.string.Msg_Inload_ShortageInvoiceError);
                                    MessageBuilder.create(Load_PI_Check.this, 1, 2, message).show();
                                    // This is the only early exit; it leaves the failure message
                                    // showing after the load-in has already been submitted.
                                    return;
                                } else {
                                    String message = getString(R.string.Msg_Inload_Success);
                                    MessageBuilder.create(Load_PI_Check.this, 1, 4, message).show();
                                }
                            } else {
                                String message = getString(R.string.Msg_Inload_ShortageInvoiceNotAllowed);
                                MessageBuilder.create(Load_PI_Check.this, 1, 3, message).show();
                            }
                        } else {
                            String message = getString(R.string.Msg_Inload_Success);
                            MessageBuilder.create(Load_PI_Check.this, 1, 4, message).show();
                        }

                    } else {
                        int changedItemCount = 0;
                        for (int i = 0; i < items.size(); i++) {
                            StockItem item = (StockItem) items.get(i);
                            if (item.pendingQty != item.totalStock) {
                                changedItemCount++;
                            }
                        }

                        // A variance opens the variance screen instead of submitting, so the
                        // load-in is not sent from this path.
                        if (changedItemCount > 0) {
                            showLoadVariance();
                        } else {
                            loadInUtility.submitCheckerLoadIn();
                            String message = getString(R.string.Msg_Inload_Success);
                            MessageBuilder.create(Load_PI_Check.this, 1, 4, message).show();
                        }

                    }
                }
            }

        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "saveLoadPiData", ex);
        }

    }

    /**
     * Opens the variance screen with the current mode in "PI_CHECK", through
     * CommonMethods.startPendingIntent with 0.
     */
    public final void showLoadVariance() {
        Intent intent = new Intent(Load_PI_Check.this, LoadVarianceView.class);
        intent.putExtra("PI_CHECK", isStockCheck);
        CommonMethods.startPendingIntent(this, intent, 0);
    }

    /**
     * Walks the signature chain one step per result. Load-out runs checker (1), checker login (2),
     * gatekeeper (3), then salesman (4), and load-in runs the same with 15 to 18. Each step either
     * starts the next configured step or, when it is the last one, sets isSaved, calls savePiData
     * and shows print item 107. A sign setting equal to 1 accepts any result code for its step.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_STOCK_CHECK) {
            // With no gatekeeper or salesman step configured, this is the last step. For example,
            // with checker setting 2, a cancelled result saves nothing, while RESULT_OK saves.
            if (RouteSettings.loadOutGateKeeperSign == 0 && RouteSettings.loadOutSalesmanSign == 0) {
                if (resultCode == RESULT_OK || RouteSettings.loadOutCheckerSign == 1) {
                    isSaved = true;
                    savePiData();
                    ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
                }
            } else {
                isSaved = false;
                // A gatekeeper setting without checker login enabled is skipped here, and the flow
                // moves to the salesman step or saves.
                if (RouteSettings.loadOutGateKeeperSign != 0 && RouteSettings.checkerLoginEnabled == 1) {
                    Intent inte = new Intent(Load_PI_Check.this, Checker.class);
                    inte.putExtra("UserType", 4);
                    startActivityForResult(inte, REQUEST_CHECKER);
                } else if (RouteSettings.loadOutSalesmanSign != 0) {
                    captureSignature(1, REQUEST_SALESMAN, "SalesmanSign");
                } else if (resultCode == RESULT_OK || RouteSettings.loadOutCheckerSign == 1) {
                    isSaved = true;
                    savePiData();
                    ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
                }
            }
        } else if (requestCode == REQUEST_CHECKER) {
            // The checker login must succeed before the gatekeeper signature is requested; any
            // other result ends the chain without saving.
            if (resultCode == RESULT_OK) {
                captureSignature(1, REQUEST_GATE_KEEPER, "GateKeeperSign");
            }
        } else if (requestCode == REQUEST_GATE_KEEPER) {
            if (RouteSettings.loadOutSalesmanSign == 0) {
                if (resultCode == RESULT_OK || RouteSettings.loadOutGateKeeperSign == 1) {
                    isSaved = true;
                    savePiData();
                    ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
                }
            } else {
                isSaved = false;
                captureSignature(1, REQUEST_SALESMAN, "SalesmanSign");
            }
        } else if (requestCode == REQUEST_SALESMAN) {
            if (resultCode == RESULT_OK || RouteSettings.loadOutSalesmanSign == 1) {
                isSaved = true;
                savePiData();
                ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
            }
        } else if (requestCode == REQUEST_CHECKER_SIGN) {

            // The load-in chain mirrors the load-out one, using the load-in sign settings and
            // sales type 3.
            if (RouteSettings.loadInGateKeeperSign == 0 && RouteSettings.loadInSalesmanSign == 0) {
                if (resultCode == RESULT_OK || RouteSettings.loadInCheckerSign == 1) {
                    isSaved = true;
                    savePiData();
                    ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
                }
            } else {
                isSaved = false;
                if (RouteSettings.loadInGateKeeperSign != 0 && RouteSettings.checkerLoginEnabled == 1) {
                    Intent inte = new Intent(Load_PI_Check.this, Checker.class);
                    inte.putExtra("UserType", 4);
                    startActivityForResult(inte, REQUEST_CHECKER_APPROVAL);
                } else if (RouteSettings.loadInSalesmanSign != 0) {
                    captureSignature(3, REQUEST_CHECKER_SIGN2, "SalesmanSign");
                } else if (resultCode == RESULT_OK || RouteSettings.loadInCheckerSign == 1) {
                    isSaved = true;
                    savePiData();
                    ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
                }
            }
        } else if (requestCode == REQUEST_CHECKER_APPROVAL) {
            // A successful checker login leads to the load-in gatekeeper signature; any other
            // result stops the chain.
            if (resultCode == RESULT_OK) {
                captureSignature(3, REQUEST_GATE_KEEPER_SIGN, "GateKeeperSign");
            }
        } else if (requestCode == REQUEST_GATE_KEEPER_SIGN) {
            if (RouteSettings.loadInSalesmanSign == 0) {
                if (resultCode == RESULT_OK || RouteSettings.loadInGateKeeperSign == 1) {
                    isSaved = true;
                    savePiData();
                    ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
                }
            } else {
                isSaved = false;
                if (RouteSettings.loadInSalesmanSign != 0) {
                    captureSignature(3, REQUEST_CHECKER_SIGN2, "SalesmanSign");
                }
            }
        } else if (requestCode == REQUEST_CHECKER_SIGN2) {
            if (resultCode == RESULT_OK || RouteSettings.loadInSalesmanSign == 1) {
                isSaved = true;
                savePiData();
                ViewUtils2.setMenuItemVisible(footerToolbar, 107, true);
            }
        }
    }


    /**
     * Commits the current row and moves to the next one; on the last row the index stays the same.
     * The new row is selected only when the index is above 0.
     */
    public void onBtnKeyPadDown(View v) {
        try {
            if (gIndex < filteredItems.size() - 1) {
                StockItem currentItem = (StockItem) filteredItems.get(gIndex);
                currentItem.extraInfo = AppHelper.getAutoUomCore(this, currentItem.itemCode, 0, 0, 0, currentItem.pendingQty, 0, currentItem.extraInfo);
                gIndex++;
            }
            if (gIndex > 0) {
                listView.setSelectionFromTop(gIndex, 0);
                listView.smoothScrollToPosition(gIndex);
                selectItem(gIndex);
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "onBtnKeyPadDown", ex);
        }
    }

    /**
     * Advances the unit button to the item's next unit by English name, wrapping from the last
     * unit to the first. For example, with units PCS, BOX and CTN, pressing on CTN selects PCS at
     * index 0. An item with one unit or none is left alone.
     */
    public void onBtnKeyPadUnit(View v) {
        try {
            StockItem item = (StockItem) filteredItems.get(gIndex);
            ArrayList entries = item.entries;
            if (entries == null || entries.size() == 0) {
                entries = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, Load_PI_Check.this, item.itemCode);
                item.entries = entries;
            }
            if (entries.size() <= 1) {
                return;
            }

            // The button text is read once before the loop, so setting the next unit's name inside
            // the loop cannot produce a second match and a double advance.
            String selUom = unitButton.getText().toString();
            for (int x = 0; x < entries.size(); x++) {
                UnitOfMeasure uom = (UnitOfMeasure) entries.get(x);
                if (selUom.equals(uom.englishName)) {
                    if (x == entries.size() - 1) {
                        unitButton.setText(((UnitOfMeasure) entries.get(0)).englishName);
                        gCurrentUnitIndex = 0;
                    } else {
                        unitButton.setText(((UnitOfMeasure) entries.get(x + 1)).englishName);
                        gCurrentUnitIndex = x + 1;
                    }
                    if (keypadValue.trim().equals("")) {
                        keypadValue = "0";
                    }
                    // Only the display resets to "0"; the stored token for the newly chosen unit
                    // is not changed until a key is pressed.
                    setKeypadText("0");
                }
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "setUnit", ex);
        }
    }

    /**
     * Commits the current row and moves up one; at row 0 the index stays 0. The row is re-selected
     * while the index is below the last position.
     */
    public void onBtnKeyPadUp(View v) {
        try {
            if (gIndex > 0) {
                StockItem currentItem = (StockItem) filteredItems.get(gIndex);
                currentItem.extraInfo = AppHelper.getAutoUomCore(this, currentItem.itemCode, 0, 0, 0, currentItem.pendingQty, 0, currentItem.extraInfo);
                gIndex--;
            }

            if (gIndex < filteredItems.size() - 1) {
                if (gIndex > -1) {
                    listView.setSelectionFromTop(gIndex, 0);
                    listView.smoothScrollToPosition(gIndex);
                }
                selectItem(gIndex);
            }
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "onBtnKeyPadUp", ex);
        }

    }


    /**
     * The launching intent must carry extras, because getExtras() is read outside the try block.
     * "PI_CHECK" sets the mode and "EOD_SYNC" is optional.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pi_check_layout);

        isStockCheck = getIntent().getExtras().getInt("PI_CHECK");
        eodSync = getIntent().getExtras().getInt("EOD_SYNC", 0);
        String title = isStockCheck == 0 ? getString(R.string.TitleText_Load_In_PI_Check) :
                getString(R.string.TitleText_LoadOut_PICheck);
        // The footer menu carries print item 107 and the Done item; the last argument is the
        // screen title.
        setupToolbars(true, true, true, true, true, new int[]{107, R.id.item_done},
                new int[]{102}, title);
        try {
            initViews();
            // Load-in reads its rows here. loadInUtility stays null in load-out mode, which never
            // reaches the load-in submit, because confirmDone sends load-out to the CONTINUE
            // branch.
            if (isStockCheck == 0) {
                loadInUtility = new LoadInManager(Load_PI_Check.this);
                loadItems();
            } else if (isStockCheck == 1) {
                totalValue = getIntent().getDoubleExtra("TotalQty", 0);
                routeInventoryMap = new HashMap();
                totalLabel.setText(String.valueOf(totalValue));
                // Load-out hides print when printing is disabled for the route.
                if (RouteSettings.loadOutPrintEnabled == 0) {
                    footerToolbar.getMenu().findItem(107).setVisible(false);
                }
            }

            // Print is also hidden whenever any signature is configured for the current mode;
            // onActivityResult shows it again once the save has happened.
            if (isStockCheck == 1) {
                if (RouteSettings.loadOutCheckerSign != 0 || RouteSettings.loadOutGateKeeperSign != 0 || RouteSettings.loadOutSalesmanSign != 0) {
                    footerToolbar.getMenu().findItem(107).setVisible(false);
                }

            } else if (isStockCheck == 0) {
                if (RouteSettings.loadInCheckerSign != 0 || RouteSettings.loadInGateKeeperSign != 0 || RouteSettings.loadInSalesmanSign != 0) {
                    footerToolbar.getMenu().findItem(107).setVisible(false);
                }
            }
            // Runs in both modes, so load-out shows whatever the static list already held.
            showItems(items);
        } catch (Exception ex) {
            FormHelpers.logLoadPiCheckError(this, "onCreate", ex);
        }
    }

    /**
     * Handles only the first back press, not repeats. An open keypad is committed through
     * btnKeyPadOk and the screen stays; an expanded search collapses; otherwise the screen
     * finishes. The search history is written to file in every case, and the key is consumed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                btnKeyPadOk(null);
                strSearch = "";
                keyPadVisible = false;
            } else if (headerToolbar != null) {
                if (headerToolbar.hasExpandedActionView()) {
                    headerToolbar.collapseActionView();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            AppUtils.saveHistoryToFile(this);
            return true;
        } else
            return false;
    }

    /**
     * Logs a screen view with the class's simple name as both the screen name and the screen
     * class.
     */
    @Override
    public final void onResume() {
        super.onResume();
        String name = this.getClass().getSimpleName();
        AnalyticsHelper.logScreenView(name, name);
    }

}
