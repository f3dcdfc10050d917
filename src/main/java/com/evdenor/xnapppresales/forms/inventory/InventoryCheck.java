/*
 * Runs an inventory count screen. Rows read from the inventory database become ReportRow objects
 * in items, and the list view shows either items or a search-filtered copy. A keypad inherited
 * from CustomKeypad edits the count of the row at selectedPosition. A row's title holds one count
 * per unit of measure, joined by the location path separator, and totalValue holds their sum
 * converted by each unit's numerator and denominator; every edit is written to visibleItems and
 * copied into items by replaceItem. A barcode scan returns through onActivityResult, finds the row
 * by item code and opens the keypad on it via selectItem and expandGroup, while the back key asks
 * whether to save the whole items list before closing.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.LocationSettings;

import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.InventoryDatabase;
import app.print.ReportRow;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.model.UnitOfMeasure;

import app.ui2.BackgroundTask2;
import app.ui2.FormHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.ui3.ActivityHolder;
import app.ui3.InventoryCheckAdapter;

import app.listeners.BackOrDoneClickListener;

import graphics.TintUtils;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

/**
 * Keypad-driven count screen; the fields below hold the row lists, the keypad's current row and
 * unit, and the view references found in initViews.
 */
public class InventoryCheck extends CustomKeypad {
    /**
     * Row the keypad is on, as moved by the Up and Down keys. It is static, so one value is shared
     * by every instance and kept between openings of the screen; -1 means no row yet.
     */
    public static int focusedPosition = -1;
    /**
     * Alert type passed to the save-before-quit dialog. Yes (onDialogAction) saves for this code
     * or alternateConfirmCode, while No (onDialogDismiss) closes only for this one.
     */
    public final int confirmCode;
    public final int alternateConfirmCode;
    public InventoryCheckAdapter inventoryAdapter;
    /**
     * Full list of loaded rows, cleared and refilled by loadItems; this is the list hasAnyQuantity
     * checks and the one that gets saved.
     */
    public ArrayList items;
    /**
     * Rows the keypad edits, indexed by selectedPosition; edits are mirrored into items by
     * replaceItem, matched on row index.
     */
    public ArrayList visibleItems;
    public ProgressDialog progressDialog;
    public Button unitButton;
    /**
     * Index into visibleItems of the row being edited, set by expandGroup.
     */
    public int selectedPosition = -1;
    /**
     * Cursor column used for a row's name, picked by language in initViews; the other column fills
     * the row's quantity field and serves as the fallback name.
     */
    public String primaryDescriptionColumn;
    public String secondaryDescriptionColumn;
    public FrameLayout footerFrame;
    public LinearLayout dotsContainer;
    public int initialIndex = 0;
    /**
     * Current search text; empty means no filter, and showItems reads it to choose the empty-list
     * message.
     */
    public String filterText = "";
    public ListView listView;
    /**
     * Request code for the scan activity; it stays -1 until initViews sets it to 7, and
     * onActivityResult only reacts to this code.
     */
    public int scanRequestCode = -1;
    /**
     * Which part of a multi-unit title the keypad edits; it is also the position, in the row's
     * children list, of the unit shown on unitButton.
     */
    public int unitIndex = 0;
    /**
     * Row being edited through selectItem, or -1 once the keypad is closed or the search changes.
     */
    public int editingIndex = -1;
    public InventoryDatabase inventoryDatabase;

    public InventoryCheck() {
        confirmCode = 1;
        alternateConfirmCode = 2;
    }

    /**
     * Closes an open keypad first, since a new list replaces the rows that selectedPosition
     * pointed into. Each row is kept only when matchesFilter accepts it. The non-empty check
     * inside the loop means an empty search collects nothing, so the else branch shows the full
     * items list instead. The text is saved to history even when items is null.
     */
    @Override
    public final void onSearchTextChanged(String filterText) {
        if (keypadLayout.getVisibility() == View.VISIBLE) {
            keypadLayout.setVisibility(View.GONE);
            editingIndex = -1;
        }
        this.filterText = filterText;
        if (items != null) {
            ArrayList filteredItems = new ArrayList();
            try {
                for (int i = 0; i < items.size(); i++) {
                    ReportRow reportRow = ((ReportRow) items.get(i));
                    if (!filterText.equals("") && matchesFilter(reportRow)) {
                        filteredItems.add(reportRow);
                    }
                }
                if (!filterText.equals("")) {
                    showItems(filteredItems);
                    updateFooter();
                } else {
                    editingIndex = -1;
                    showItems(items);
                    updateFooter();
                    inventoryAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                FormHelpers.logInventoryCheckError(this, "filterdData", e);
            }
        }

        AppUtils.saveHistory(this, filterText);
    }

    /**
     * Print shows a progress dialog and runs BackgroundTask2 with code 2 on a new thread. Scan
     * opens the continuous capture activity with scan mode 0 and waits for its result under
     * scanRequestCode, which onActivityResult handles.
     */
    @Override
    public final void onMenuIconSelected(int actionId) {
        if (actionId == R.id.item_btn_print) {
            try {
                progressDialog = ProgressDialog.show(this,
                        getString(R.string.TitleText_Print),
                        getString(R.string.LblText_Printing));
                Handler handler = new Handler();
                Thread t = new Thread(new BackgroundTask2(2, this));
                t.start();
            } catch (Exception ex) {
                FormHelpers.logInventoryCheckError(this, "btnPrint", ex);
            }
        } else if (actionId == R.id.item_scan_barcode) {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onOptionsItemSelected Case 1",
                    this.getClass().getSimpleName(),
                    "NAV");
            try {
                AppHelper.writeLogWithLevel(Log.INFO, "ScanBarcode",
                        this.getClass().getSimpleName(),
                        "NAV");
                Intent mIntent = new Intent(this,
                        ContinuousCaptureActivity.class);
                mIntent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                startActivityForResult(mIntent, scanRequestCode);
            } catch (Exception ex) {
                FormHelpers.logInventoryCheckError(this, "scanBarcode", ex);
            }
        }
    }

    /**
     * Lowers the count by one. For a multi-unit title only the part at unitIndex changes; for a
     * single-unit row the keypad text is read and one is subtracted in decimal arithmetic. The
     * result is passed to setValue, which recomputes the total.
     */
    @Override
    public void btnKeyPadMinus(View view) {
        try {
            ReportRow selectedItem = (ReportRow)
                    visibleItems.get(selectedPosition);
            resetDisplayQuantity(selectedItem);
            double value = 0;
            if (selectedItem.title.contains(LocationSettings.getPathSeparator())) {
                String[] titleArray = selectedItem.title.split("[" + LocationSettings.getPathSeparator() + "]");
                value = AppUtils.toDouble(titleArray[unitIndex]);
                value = --value;
            } else {
                EditText edtKeypadValue = findViewById(R.id.edtKeypadValue);
                if (edtKeypadValue != null) {
                    keypadEdited = true;
                    value = BigDecimal.valueOf(AppUtils.toDouble(edtKeypadValue.getText().toString())).subtract(BigDecimal.ONE).doubleValue();
                }
            }
            // Counts never go below zero, so Minus on a 0 part leaves it at 0 rather than -1.
            if (value < 0) {
                value = 0;
            }
            // String.valueOf gives 3.0 for a whole count, so the trailing .0 is cut to show 3; a
            // fraction such as 2.5 is kept as is.
            String valueText = String.valueOf(value);
            if (valueText.endsWith(".0")) {
                valueText = valueText.substring(0, valueText.length() - 2);
            }
            setValue(valueText);
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "btnKeyPadMinus", ex);
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            // OK only closes the keypad and refreshes the list. The values were already stored by
            // setValue.
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            editingIndex = -1;
            // The footer is redrawn because an edit may have given the first row a count or
            // brought the last counted row back to zero.
            updateFooter();
            inventoryAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "btnKeyPadOk", ex);
        }
    }

    /**
     * Same steps as Minus but adding one, with no upper limit: the part at unitIndex, or the
     * keypad text, is raised and handed to setValue.
     */
    @Override
    public void btnKeyPadPlus(View view) {
        try {
            ReportRow selectedItem = (ReportRow)
                    visibleItems.get(selectedPosition);
            resetDisplayQuantity(selectedItem);
            double value = 0;
            if (selectedItem.title.contains(LocationSettings.getPathSeparator())) {
                String[] titleArray = selectedItem.title.split("[" + LocationSettings.getPathSeparator() + "]");
                value = AppUtils.toDouble(titleArray[unitIndex]);
                value = ++value;
            } else {
                EditText edtKeypadValue = findViewById(R.id.edtKeypadValue);
                if (edtKeypadValue != null) {
                    keypadEdited = true;
                    value = BigDecimal.valueOf(AppUtils.toDouble(edtKeypadValue.getText().toString())).add(BigDecimal.ONE).doubleValue();
                }
            }
            String valueText = String.valueOf(value);
            if (valueText.endsWith(".0")) {
                valueText = valueText.substring(0, valueText.length() - 2);
            }
            setValue(valueText);
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "btnKeyPadPlus", ex);
        }
    }

    /**
     * Stores the keypad value on the selected row and recomputes its total. In the multi-unit case
     * the value replaces the part at unitIndex, and the total is the sum of part × numerator /
     * denominator over all parts. For example, parts 2 and 3 with units 12/1 and 1/1 give 2×12 +
     * 3×1 = 27. Each part needs an entry at the same position in children.
     */
    @Override
    public final void setValue(String value) {
        try {
            // A value of "0." becomes "." here. The multi-unit branch then writes "0." back when
            // the edited part is currently zero, and otherwise stores the value as given.
            if (value.equals("0.")) {
                value = ".";
            }
            ReportRow selectedItem = (ReportRow)
                    visibleItems.get(selectedPosition);
            double qty = 0;
            String displayValue = "";
            ArrayList children = selectedItem.children;
            if (selectedItem.title.contains(LocationSettings.getPathSeparator())) {
                String[] titleArray = selectedItem.title.split("[" + LocationSettings.getPathSeparator() + "]");
                // A unitIndex past the last part leaves the parts unchanged, but the total and
                // title are still rebuilt.
                if (unitIndex <= titleArray.length - 1) {
                    if (AppUtils.toDouble(titleArray[unitIndex]) == 0 && value.equals(".")) {
                        titleArray[unitIndex] = "0.";
                    } else {
                        titleArray[unitIndex] = value;
                    }
                }
                for (int j = 0; j < titleArray.length; j++) {
                    UnitOfMeasure uom = ((UnitOfMeasure) children.get(j));
                    double qty1 = AppUtils.toDouble(titleArray[j]) *
                            uom.numerator / uom.denominator;
                    qty += qty1;
                    if (j == 0) {
                        displayValue = titleArray[j];
                    } else {
                        displayValue += LocationSettings.getPathSeparator() + titleArray[j];
                    }
                }
            } else {
                // A single-unit row stores the typed text as its title, while the keypad is shown
                // the number with at most two decimals and trailing zeros trimmed.
                qty = AppUtils.toDouble(value);
                String stringValueForm = AppUtils.convertDoubleToStrTrimZero(qty, 2);
                setKeypadText(stringValueForm);
                displayValue = value;
                // With exactly one unit whose ratio is above 1, the total is scaled by it. For
                // example, numerator 6 over denominator 1 and a typed 4 give a total of 24 while
                // the title still shows 4. Any other case keeps the typed number as the total.
                if (children != null) {
                    if (children.size() == 1) {
                        UnitOfMeasure uom = ((UnitOfMeasure) children.get(0));
                        if ((uom.numerator / uom.denominator) > 1) {
                            qty = AppUtils.toDouble(value) * uom.numerator / uom.denominator;
                        }
                    }
                }
                keypadEdited = false;
            }
            selectedItem.title = displayValue;
            selectedItem.totalValue = qty;
            // The row is written to both lists so the edit shows in the current view and survives
            // clearing the search.
            visibleItems.set(selectedPosition, selectedItem);
            replaceItem(selectedItem);
            Button btnKeyPadCopy = findViewById(R.id.btnKeyPadCopy);
            // The copy button turns into Clear once the row has a count; onBtnKeyPadCopy reads
            // this label to decide its action.
            if (selectedItem.totalValue > 0) {
                btnKeyPadCopy.setText(getString(R.string.MenuBtnText_Clear));
            } else {
                btnKeyPadCopy.setText(getString(R.string.MenuBtnText_Copy));
            }
            updateFooter();
            inventoryAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "setValue", ex);
        }
    }

    /**
     * Opens the keypad on a visibleItems position. It scrolls there, records the position in
     * focusedPosition and selectedPosition, zeroes the keypad text and fills an empty title with
     * zeros via resetDisplayQuantity. If the row still has no units after that, the keypad is
     * hidden and a message says units are disabled. The unit button and dots are then set to the
     * chosen unit.
     */
    public final void expandGroup(int groupPosition) {
        try {
            // focusedPosition is set too, so the Up and Down keys continue from a row opened by
            // tap or scan.
            focusedPosition = groupPosition;
            listView.smoothScrollToPosition(groupPosition);
            listView.setSelectionFromTop(groupPosition, 0);
            selectedPosition = groupPosition;
            // A position past the end still updates the scroll and the two position fields, but no
            // row is opened.
            if (groupPosition < visibleItems.size()) {
                ReportRow selectedItem = (ReportRow)
                        visibleItems.get(groupPosition);
                setKeypadText("0");
                resetDisplayQuantity(selectedItem);
                UnitOfMeasure uom;
                if (selectedItem.children.size() == 0) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    MessageBuilder.create(this, 0, 3,
                            getString(R.string.UOM_Disabled)).show();
                } else {
                    keypadLayout.setVisibility(View.VISIBLE);
                    footerToolbar.setVisibility(View.GONE);
                }
                keypadLayout.bringToFront();
                // Units are matched to the default unit on uomCode or displayUom, ignoring
                // case. If none matches, the last unit is selected. unitIndex then drives which
                // title part the keypad edits.
                String uomToselect = AppHelper.defaultUom.toUpperCase();
                if (selectedItem.children == null || selectedItem.children.size() == 0) {
                    ArrayList<UnitOfMeasure> units = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this, selectedItem.code);
                    selectedItem.children = units;
                }
                ArrayList children = selectedItem.children;
                // Prefer the default unit; otherwise fall back to the last unit of the item
                boolean unitFound = false;
                for (int j = 0; j < children.size(); j++) {
                    uom = (UnitOfMeasure) children.get(j);
                    if (uom.uomCode != null && uomToselect.equals(uom.uomCode.toUpperCase())) {
                        unitIndex = j;
                        // The button shows uomCode even when the match came through displayUom,
                        // because onBtnKeyPadUnit and updateUnitDots compare the button text with
                        // uomCode.
                        unitButton.setText(((UnitOfMeasure) children.get(j)).uomCode);
                        unitFound = true;
                        break;
                    } else if (uom.displayUom != null && uomToselect.equals(uom.displayUom.toUpperCase())) {
                        unitIndex = j;
                        unitButton.setText(((UnitOfMeasure) children.get(j)).uomCode);
                        unitFound = true;
                        break;
                    }
                }
                // With no units at all, the button shows the row's unit field and unitIndex is
                // left as it was.
                if (!unitFound) {
                    if (selectedItem.children != null && selectedItem.children.size() > 0) {
                        unitButton.setText(((UnitOfMeasure) selectedItem.children.get(selectedItem.children.size() - 1)).uomCode);
                        unitIndex = selectedItem.children.size() - 1;
                    } else {
                        unitButton.setText(selectedItem.unit);
                    }
                }
                updateUnitDots(dotsContainer, selectedItem, unitButton);
                updateFooter();
            }
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "ProcessGroupExpand", e);
        }
    }

    /**
     * Looks up the scanned barcode, takes the text before the first comma of the result as the
     * item code and finds the first row in items with that code. An empty lookup result, no
     * matching code, or a row that is not in visibleItems all end in the no-match message.
     */
    public final void filterByScannedCode(String scanCode) {
        try {
            int index = -1;
            String scannedResult = DbCommon.findItemByBarcode(this, scanCode, false);
            if (scannedResult.trim().length() > 0) {
                String itemCode = scannedResult.split(",")[0];
                if (items != null) {
                    int position = -1;
                    for (Iterator<ReportRow> it = items.iterator(); it.hasNext(); ) {
                        ReportRow item = it.next();
                        position++;
                        if (item.code != null && item.code.equals(itemCode)) {
                            index = position;
                            break;
                        }
                    }
                }
            }

            if (index > -1 && visibleItems != null) {
                // indexOf returns -1 when the row is not among the visible rows, for example when
                // a search is hiding it.
                index = visibleItems.indexOf(items.get(index));
            }
            if (index > -1) {
                // index was found in the full items list and is mapped to its visibleItems
                // position, which selectItem uses.
                selectItem(index);
            } else {
                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_EanNoMatch)).show();
            }
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "filterScannedResult", e);
        }
    }

    /**
     * Rebuilds items from the inventory cursor, one ReportRow per record, then shows the full
     * list. Clearing first means a second call replaces the rows rather than appending to them. It
     * needs initViews to have run, since the list, the database and both description column names
     * are set there.
     */
    public final void loadItems() {
        try {
            Cursor cursor = inventoryDatabase.getInventoryItems();
            items.clear();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ReportRow row = new ReportRow();
                        row.index = cursor.getInt(cursor.getColumnIndexOrThrow("ItemNumber"));
                        row.code =  cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                        // The name comes from the primary description column, falling back to the
                        // secondary one when that is null or empty.
                        if (cursor.getString(cursor.getColumnIndexOrThrow(primaryDescriptionColumn)) == null || cursor.getString(cursor.getColumnIndexOrThrow(primaryDescriptionColumn)).length() == 0) {
                            row.name = cursor.getString(cursor.getColumnIndexOrThrow(secondaryDescriptionColumn));
                        } else {
                            row.name = cursor.getString(cursor.getColumnIndexOrThrow(primaryDescriptionColumn));
                        }
                        // The quantity field holds the secondary description text, which
                        // matchesFilter searches as a third field.
                        row.quantity = cursor.getString(cursor.getColumnIndexOrThrow(secondaryDescriptionColumn));
                        String stringNumber = cursor.getString(cursor.getColumnIndexOrThrow("EANNumber"));
                        row.unit = cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure"));
                        double stringPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("DefaultDebitPrice"));
                        // The end stock quantity is kept in unitPrice; onBtnKeyPadCopy copies it
                        // into the count.
                        row.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("EndStockQty"));
                        // Every row starts with a zero total, so the footer starts in its disabled
                        // style.
                        row.totalValue = 0;
                        // The starting title comes from AppHelper.getAutoUomCore for the item
                        // code; resetDisplayQuantity later replaces it only if it is empty or "0".
                        row.title = AppHelper.getAutoUomCore(this, row.code, 0, 0, 0, 0, 0, "");
                        row.subtitle = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        row.footer = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                        row.label = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
                        items.add(row);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }

            showItems(items);
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "getInventoryDetails", e);
        }
    }

    /**
     * Sets the scan request code, chooses the description columns by language, creates the item
     * list and database helper, finds the views and tints the keypad buttons and containers with
     * the primary color. The keypad starts hidden.
     */
    public final void initViews() {
        try {
            scanRequestCode = 7;
            primaryDescriptionColumn = "ItemDescription";
            secondaryDescriptionColumn = "ItemDescriptionA";
            // An unset language, or one equal to the English label, keeps ItemDescription as the
            // name; any other language swaps the two columns.
            if (AppHelper.language == null || AppHelper.language.length() == 0 ||
                    AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                primaryDescriptionColumn = "ItemDescription";
                secondaryDescriptionColumn = "ItemDescriptionA";
            } else {
                primaryDescriptionColumn = "ItemDescriptionA";
                secondaryDescriptionColumn = "ItemDescription";
            }
            listView = findViewById(R.id.listInventoryCheck);
            keypadLayout = findViewById(R.id.linKeypad1);
            items = new ArrayList();
            inventoryDatabase = new InventoryDatabase(this);
            keypadLayout.setVisibility(View.GONE);
            footerToolbar = findViewById(R.id.toolbar_footer);
            footerFrame = findViewById(R.id.footer_frame);
            footerFrame.setBackgroundResource(R.drawable.bg_empties_next);
            CommonMethods.applyPrimaryBackgroundColor(footerFrame);
            unitButton = findViewById(R.id.btnKeyPadUnit);
            dotsContainer = findViewById(R.id.dots_container);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.keypadConstl));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadCopy));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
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
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUp));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDown));
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "initialize", e);
        }
    }

    /**
     * Handles Yes in the save dialog. Both codes save the full items list, not only the filtered
     * rows, then show the saved message and close the screen.
     */
    @Override
    public final void onDialogAction(int alertMsgType) {
        try {
            if (alertMsgType == confirmCode || alertMsgType == alternateConfirmCode) {
                // Yes is selected
                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "Quit - Yes clicked :: iAlertMsgType ->" + alertMsgType,
                        this.getClass().getSimpleName(),
                        "NAV");
                // If saving throws, the error is logged and finish is skipped, so the screen stays
                // open with the counts intact.
                try {
                    inventoryDatabase.saveInventory(items);
                    MessageBuilder.create(this, 1, 4, getString(R.string.LblText_Inventory_Check_Saved)).show();
                    finish();
                } catch (Exception e) {
                    AppHelper.logException("btnDone", e,
                            this.getClass().getSimpleName());
                }
            }
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "doOkClick", ex);
        }
    }

    /**
     * Returns true as soon as any row in the full list has a total above zero; an empty list gives
     * false.
     */
    public final boolean hasAnyQuantity() {
        boolean hasQuantity = false;
        try {
            for (ReportRow row : (ArrayList<ReportRow>) items) {
                if (row.totalValue > 0) {
                    hasQuantity = true;
                    break;
                }
            }
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "isPIQuantityTaken", e);
        }
        return hasQuantity;
    }

    /**
     * Marks the position as being edited and opens it with expandGroup. Reading the row first
     * makes an out-of-range position throw here, where it is logged, so expandGroup is not
     * reached.
     */
    public final void selectItem(int clickedIndex) {
        try {
            editingIndex = clickedIndex;
            ReportRow clickedItem = (ReportRow) visibleItems.get(clickedIndex);
            expandGroup(clickedIndex);
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "performClickOperation", e);
        }
    }

    /**
     * No in the save dialog closes the screen without saving. Only confirmCode does this, so
     * dismissing a dialog of alternateConfirmCode leaves the screen open.
     */
    @Override
    public final void onDialogDismiss(int alertMsgType) {
        try {
            if (alertMsgType == confirmCode) {
                // No is selected
                AppHelper.writeLogWithLevel(Log.DEBUG,
                        "Quit - No clicked",
                        this.getClass().getSimpleName(),
                        "NAV");
                finish();
            }
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "doOkClick", ex);
        }
    }

    /**
     * Loads the item's units when it has none, then builds a title of one zero per unit joined by
     * the path separator, so three units give three zero parts. It only replaces a title that is
     * null, empty or exactly "0", so existing counts are kept.
     */
    public final void resetDisplayQuantity(ReportRow selectedItem) {
        try {
            ArrayList children = selectedItem.children;
            if (children == null || children.size() == 0) {
                ArrayList<UnitOfMeasure> units = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, InventoryCheck.this, selectedItem.code);
                selectedItem.children = units;
            }
            String displayValue = "0";
            for (int j = 0; j < selectedItem.children.size(); j++) {
                if (j > 0) {
                    displayValue += LocationSettings.getPathSeparator() + "0";
                }
            }
            if (selectedItem.title == null || selectedItem.title.length() == 0 || selectedItem.title.equals("0")) {
                selectedItem.title = displayValue;
            }
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "resetDisplayQty", ex);
        }
    }

    /**
     * A non-empty list gets a new adapter built on it at each call. An empty or null list hides
     * the body and footer and shows a message that depends on whether a search is active.
     */
    public final void showItems(ArrayList items) {
        try {
            if (items != null && items.size() > 0) {
                footerFrame.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvNoMatchItem)).setVisibility(View.GONE);
                findViewById(R.id.linBody).setVisibility(View.VISIBLE);
                inventoryAdapter = new InventoryCheckAdapter(this, items, new ActivityHolder(this));
                listView.setAdapter(inventoryAdapter);
            } else {
                findViewById(R.id.linBody).setVisibility(View.GONE);
                footerFrame.setVisibility(View.GONE);
                TextView backgroundView = findViewById(R.id.tvNoMatchItem);
                backgroundView.setVisibility(View.VISIBLE);
                if (this.filterText != null && !this.filterText.toString().isEmpty()) {
                    backgroundView.setText(getString(R.string.LblText_serachNotFound));
                } else {
                    backgroundView.setText(getString(R.string.Msg_No_Data_Available));
                }
            }
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "setAdapter", ex);
        }
    }

    /**
     * Draws one dot per unit for rows with two or more units, and none otherwise. The dot whose
     * uomCode matches the button text, ignoring case, gets the selected style and the primary
     * color. Old dots are removed first so switching rows does not add to them.
     */
    public final void updateUnitDots(LinearLayout dotsContainer, ReportRow reportRow, Button bUnit) {
        try {
            dotsContainer.removeAllViews();
            if (reportRow.children != null && reportRow.children.size() > 1) {
                for (int i = 0; i < reportRow.children.size(); i++) {
                    View dot = new View(this);
                    LinearLayout.LayoutParams layoutParams;
                    layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                    layoutParams.setMargins(4, 0, 4, 0); // Add margin between dots
                    dot.setLayoutParams(layoutParams);
                    dot.setBackgroundResource(R.drawable.default_dot_keypad);
                    if (bUnit.getText().toString().equalsIgnoreCase(((UnitOfMeasure) reportRow.children.get(i)).uomCode)) {
                        dot.setBackgroundResource(R.drawable.selected_dot_keypad);
                        CommonMethods.applyPrimaryBackgroundColor(dot);
                    }
                    dotsContainer.addView(dot);
                }
            }
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "setDotsIndicatorUnitOnKeypad", ex);
        }
    }

    /**
     * Gives the footer the disabled background, then switches to the send background when any row
     * has a count; each drawable is wrapped and tinted with the primary color.
     */
    public final void updateFooter() {
        try {
            footerFrame.setBackground(getResources().getDrawable(
                    R.drawable.bg_select_disable));
            Drawable tmpDrawable = null;
            tmpDrawable = DrawableHelper.wrap(footerFrame.getBackground()).mutate();
            TintUtils.setTint(tmpDrawable,
                    VelmetixBaseActivity.appResources.getColor(
                            R.color.xva_App_Primary_Color, null));
            if (hasAnyQuantity()){
                footerFrame.setBackground(getResources().getDrawable(
                        R.drawable.bg_send_invoice));
                tmpDrawable = DrawableHelper.wrap(footerFrame.getBackground()).mutate();
                TintUtils.setTint(tmpDrawable,
                        VelmetixBaseActivity.appResources.getColor(
                                R.color.xva_App_Primary_Color, null));
            }
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "setFooter", e);
        }
    }

    /**
     * Puts the row into items at the first entry with the same index, which comes from ItemNumber;
     * with no match items is left unchanged.
     */
    public final void replaceItem(ReportRow row) {
        try {
            for (int tmpLoopCnt = 0; tmpLoopCnt < items.size(); tmpLoopCnt++) {
                ReportRow existingRow = (ReportRow) items.get(tmpLoopCnt);
                if (existingRow.index == row.index) {
                    items.set(tmpLoopCnt, row);
                    break;
                }
            }
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "updateMainOrderDetails", e);
        }
    }

    // Every space-separated term must occur in the name, the code or the secondary description
    public final boolean matchesFilter(ReportRow row) {
        String upperName;
        String upperCode;
        String upperQuantity;
        boolean blnMatched = false;
        String[] wildCardArr;
        try {
            // The text is split on single spaces, so "cola 500" gives the terms cola and 500.
            // Splitting with -1 keeps the empty terms that doubled spaces produce, and an empty
            // term is contained in every string.
            if (String.valueOf(filterText).contains(" ")) {
                wildCardArr = String.valueOf(filterText).split(" ", -1);
            } else {
                wildCardArr = new String[]{String.valueOf(filterText)};
            }
            for (String element : wildCardArr) {
                try {
                    upperName = "";
                    upperCode = "";
                    upperQuantity = "";
                    // A null field makes toUpperCase throw; the field then stays empty and only
                    // the other fields can match.
                    try {
                        upperName = row.name.toUpperCase(Locale.US);
                    } catch (Exception ex) {
                        AppHelper.logException("wildCardFilter Str1", ex,
                                this.getClass().getSimpleName());
                    }
                    try {
                        upperCode = row.code.toUpperCase(Locale.US);
                    } catch (Exception e) {
                        AppHelper.logException("wildCardFilter Str2", e,
                                this.getClass().getSimpleName());
                    }
                    try {
                        upperQuantity = row.quantity.toUpperCase(Locale.US);
                    } catch (Exception e1) {
                        AppHelper.logException("wildCardFilter Str3", e1,
                                this.getClass().getSimpleName());
                    }
                    if (upperName.contains(element.toUpperCase(Locale.US))
                            || upperCode.contains(element.toUpperCase(Locale.US))
                            || upperQuantity.contains(element.toUpperCase(Locale.US))) {
                        blnMatched = true;
                    } else {
                        // The first term that matches none of the three fields ends the loop with
                        // false.
                        blnMatched = false;
                        break;
                    }
                } catch (Exception e) {
                    FormHelpers.logInventoryCheckError(this, "wildCardFilter", e);
                    break;
                }
            }
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "wildCardFilter", e);
        }
        return blnMatched;
    }

    /**
     * Only results for scanRequestCode are handled: a success passes the SCAN_RESULT text to
     * filterByScannedCode, and a cancel shows the scan-failed message.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent returnedIntent) {
        try {
            if (requestCode == scanRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    filterByScannedCode(returnedIntent
                            .getStringExtra("SCAN_RESULT"));

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_SacnnedFailed)).show();
                }
            }
        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "onActivityResult", e);
        }
    }

    /**
     * Acts on the selected row. The title is first reset to one zero per unit, so both Copy and
     * Clear start from zeros. The result is then written to visibleItems and items, as setValue
     * does.
     */
    public void onBtnKeyPadCopy(View view) {
        ReportRow selectedItem;
        ArrayList children;
        try {
            selectedItem = (ReportRow)
                    visibleItems.get(selectedPosition);
            children = selectedItem.children;
            String title = "0";
            for (int j = 0; j < children.size(); j++) {
                if (j > 0) {
                    title += LocationSettings.getPathSeparator() + "0";
                }
            }
            selectedItem.title = title;
            int qtyVal = 0;
            // The stock quantity is truncated to a whole number, so 2.7 copies as 2.
            qtyVal = (int) selectedItem.unitPrice;
            Button btnCopy = findViewById(R.id.btnKeyPadCopy);
            // The button label chooses the action. Clear zeroes the total and turns the label back
            // to Copy. Copy writes the truncated stock quantity into the part whose uomCode equals the
            // row's unit.
            if (btnCopy != null && btnCopy.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                setKeypadText("0");
                selectedItem.totalValue = 0;
                btnCopy.setText(getString(R.string.MenuBtnText_Copy));
            } else {
                if (btnCopy != null) {
                    // A zero stock leaves the label at Copy, so the next press copies again rather
                    // than clearing.
                    if (qtyVal > 0) {
                        btnCopy.setText(getString(R.string.MenuBtnText_Clear));
                    }
                    String displayValue = "";

                    // After the reset the title has a separator only when the row has two or more
                    // units, so this branch is the multi-unit case.
                    if (selectedItem.title.contains(LocationSettings.getPathSeparator())) {
                        String[] titleArray = selectedItem.title.split("[" + LocationSettings.getPathSeparator() + "]");
                        for (int j = 0; j < titleArray.length; j++) {
                            UnitOfMeasure uom = ((UnitOfMeasure) children.get(j));
                            // Only the part whose unit equals the row's unit gets the stock count.
                            // For example, units A and B, a row unit of A and a stock of 5.9 give
                            // parts 5 and 0.
                            if(selectedItem.unit.equals(uom.uomCode)){
                                titleArray[j] = String.valueOf(qtyVal);
                            }
                            if (j == 0) {
                                displayValue = titleArray[j];
                            } else {
                                displayValue += LocationSettings.getPathSeparator() + titleArray[j];
                            }
                        }
                        setKeypadText("0");
                    } else {
                        displayValue = String.valueOf(qtyVal);
                    }
                    // The total is the whole stock count as is, without the numerator and
                    // denominator scaling that setValue applies.
                    selectedItem.totalValue = qtyVal;
                    selectedItem.title = displayValue;
                }
            }
            visibleItems.set(selectedPosition, selectedItem);
            replaceItem(selectedItem);
            inventoryAdapter.notifyDataSetChanged();
            updateFooter();
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "onBtnKeyPadCopy - onClick", ex);
        }
    }

    /**
     * Moves the keypad to the next row, stopping at the last index of items. Only positions above
     * 0 are selected, so starting from -1 the first press reaches 0 and opens nothing; from 0 with
     * three rows it opens row 1.
     */
    public void onBtnKeyPadDown(View view) {
        try {
            if (focusedPosition < items.size() - 1) {
                focusedPosition++;
            }
            if (focusedPosition > 0) {
                listView.setSelectionFromTop(focusedPosition, 0);
                listView.smoothScrollToPosition(focusedPosition);
                selectItem(focusedPosition);
            }
            inventoryAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "onBtnKeyPadDown", ex);
        }
    }
    /**
     * Cycles unitButton to the unit after the one it shows, wrapping from the last to the first,
     * and moves unitIndex with it so the keypad edits that title part. Rows with one unit or none
     * are left unchanged. The loop compares against the text read before it, so each press moves
     * one step; a button text that matches no uomCode changes nothing but the dots.
     */
    public void onBtnKeyPadUnit(View view) {
        ArrayList children;
        ReportRow selectedItem;
        String loopText;
        try {
            selectedItem = (ReportRow)
                    visibleItems.get(selectedPosition);
            children = selectedItem.children;
            if (children == null || children.size() == 0) {
                ArrayList<UnitOfMeasure> units = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this, selectedItem.code);
                selectedItem.children = units;
            }
            children = selectedItem.children;
            if (children.size() <= 1) {
                return;
            }
            loopText = unitButton.getText().toString();
            for (int j = 0; j < children.size(); j++) {
                if (loopText.equals(((UnitOfMeasure) children.get(j)).uomCode)) {
                    if (j == children.size() - 1) {
                        unitButton.setText(((UnitOfMeasure) children.get(0)).uomCode);
                        unitIndex = 0;
                    } else {
                        unitButton.setText(((UnitOfMeasure) children.get(j + 1)).uomCode);
                        unitIndex = j + 1;
                    }
                    // keypadValue is inherited keypad state; an empty one is set to "0" before the
                    // keypad text is reset for the new unit.
                    if (keypadValue.equals("")) {
                        keypadValue = "0";
                    }
                    setKeypadText("0");
                }
            }
            updateUnitDots(dotsContainer, selectedItem, unitButton);
            inventoryAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "setUnit", ex);
        }
    }


    /**
     * Moves the keypad to the previous row, stopping at 0, where a press reselects row 0.
     * Scrolling is skipped while no row has been focused yet.
     */
    public void onBtnKeyPadUp(View view) {
        try {
            if (focusedPosition > 0) focusedPosition--;
            if (focusedPosition < items.size() - 1) {
                if (focusedPosition > -1) {
                    listView.setSelectionFromTop(focusedPosition, 0);
                    listView.smoothScrollToPosition(focusedPosition);
                }
                selectItem(focusedPosition);
                inventoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            FormHelpers.logInventoryCheckError(this, "onBtnKeyPadUp", ex);
        }
    }


    /**
     * The menu always has scan and history, and print is added except for one client code.
     * initViews must run before loadItems, which uses the list, database and column names it sets.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.inventory_check_layout);

            ArrayList menuIds = new ArrayList();
            menuIds.add(R.id.item_scan_barcode);
            if(!LocationSettings.clientCode.equalsIgnoreCase("NORTHWIND")){
                menuIds.add(R.id.item_btn_print);
            }
            menuIds.add(R.id.item_history);

            setupCustomToolbar(menuIds,
                    null,
                    getString(R.string.TitleText_InventoryCheck));
            initViews();
            loadItems();

            // The footer click is handed to BackOrDoneClickListener with code 1.
            footerFrame.setOnClickListener(new BackOrDoneClickListener(1, this));

        } catch (Exception e) {
            FormHelpers.logInventoryCheckError(this, "onCreate", e);
        }
    }

    /**
     * Handles only a first press of Back. An open keypad is closed; one client code closes the
     * screen without asking; otherwise a save dialog is shown whose answers reach onDialogAction
     * or onDialogDismiss through confirmCode. Handled presses return true, and other keys return
     * false without calling the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    editingIndex = -1;
                    inventoryAdapter.notifyDataSetChanged();
                } else if(LocationSettings.clientCode.equalsIgnoreCase("NORTHWIND")){
                    finish();
                }
                else{
                    try {
                        // Ask whether to save before quitting
                        showAlertDialog(
                                getString(R.string.LblText_PICheck),
                                getString(R.string.Msg_DoUWantSavePI),
                                confirmCode, false, true,
                                getString(R.string.Msg_Yes),
                                getString(R.string.Msg_No));

                    } catch (Exception e) {
                        AppHelper.logException("setBackView", e,
                                this.getClass().getSimpleName());
                    }
                }
                return true;
            } catch (Exception e) {
                FormHelpers.logInventoryCheckError(this, "onKeyDown", e);
                return false;
            }
        }
        return false;
    }


    /**
     * Logs the screen view under the class name and reapplies the app language each time the
     * screen comes back.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }


}
