/*
 * Runs a customer stock-take screen in which per-item counts are entered for four locations
 * (shelf, back, store, end cap) and saved to the customer inventory table. The static
 * loadStockTake fills stockItems from a CustomerInventoryDao cursor, and the expandable list and
 * its StockTakeListAdapter show visibleItems. A keypad edits the row at keypadGroupIndex; each
 * edit writes the location's numeric field and its separator-joined display string, recomputes the
 * row total, then copies the row back into stockItems by item number. The done toolbar item runs a
 * mandatory-item check before updateCustomerInventory replaces the stored rows. A Bluetooth
 * barcode scanner is started from onStart when one is configured.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.LocationSettings;
import app.data.NormRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.CustomerVisitControl;
import app.ui4.ExpandGroupClickListener;
import app.listeners.GroupExpandListener;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DbCommon;
import app.ui2.ActivityMessageHandler2;
import app.ui2.DialogActionListener;
import app.ui2.DialogButtonListener;
import app.ui2.FormHelpers;
import app.ui2.GroupCollapseListener;
import app.ui2.MultiActionClickListener3;
import app.ui2.StockTakeExitDialogListener;
import app.ui2.StockTakeListAdapter;
import app.ui2.ViewUpdateTask;

import com.mypidion.BI300SDK.BI300Service;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DisplayLocation;
import app.util4.MessageBuilder;

/**
 * Keeps two lists of OrderLine2 rows. stockItems is the full set that is saved, counted and
 * filtered, and visibleItems is the set the list and keypad index into. The inherited cursors
 * quantityCursor, priceCursor, discountCursor and taxCursor serve as the selected unit index for
 * Shelf, Back, Store and EndCap in that order. The inherited quantityEdited, priceEdited,
 * discountEdited and taxEdited flags tell setValue to replace the selected unit's text rather than
 * append to it.
 */
public class StockTake extends TransactionBase {

    public static final int UNSET_VALUE = 0;

    public CustomerInventoryDao stockDao;
    public StockTakeListAdapter adapter;
    /**
     * Rebuilt by loadStockTake, which clears it first. Rows are replaced in place by
     * updateMainStockDetails and never removed here, so the list keeps the order of the loaded
     * cursor.
     */
    public final ArrayList<OrderLine2> stockItems = new ArrayList<>();
    /**
     * keypadGroupIndex, expandedGroupIndex and pendingGroupIndex are positions in this list. Each
     * keypad handler reads its row from here, writes the row back at the same index, and then
     * mirrors it into stockItems.
     */
    public ArrayList<OrderLine2> visibleItems = new ArrayList<>();

    /**
     * Fixes which pair of row fields the keypad edits: Shelf uses shelfStockCase and
     * displayItemQuantity1, Back uses qtyLoc1Case and displayItemQuantity2, Store uses qtyLoc2Case
     * and displayItemQuantity3, and EndCap uses qtyLoc3Case and displayItemQuantity4.
     * onGroupChanged puts it back to Shelf for every newly opened row.
     */
    public DisplayLocation currentLocation = DisplayLocation.Shelf; // Default location set to shelf
    /**
     * View ids of the four per-location quantity texts, each -1 until it is assigned outside this
     * class. setValue and btnKeyPadBackSpace look them up and write the edited text to the one
     * matching currentLocation. selectedViewId records which one that is.
     */
    public int shelfViewId = -1;
    public int backViewId = -1;
    public int storeViewId = -1;
    public int endCapViewId = -1;
    public int selectedViewId = -1;

    /**
     * Set by loadStockTake from getCustomerInventoryStatus. When true, rows are queried with the
     * current visit key and the DisplayItemQuantity columns are read. When false, the query uses 0
     * in place of the visit key and those display fields fall back to "0".
     */
    public boolean hasDisplayQuantities = false;
    /**
     * Used only when it holds at least four entries, with indexes 0 to 3 naming Shelf, Back, Store
     * and EndCap. With fewer entries the location button takes its label from string resources.
     */
    public ArrayList<String> locationLabels = new ArrayList<>();

    /**
     * Taken in onCreate and read by onStart and enableBI300Service; onDestroy drops the reference.
     */
    public BluetoothAdapter bluetoothAdapter = null;
    public BI300Service scannerService = null;
    public String scannerName = "Barcode Scanner";
    /**
     * Handed to the BI300Service constructor so that scanner events reach this activity.
     */
    public final ActivityMessageHandler2 scannerCallback = new ActivityMessageHandler2(1, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Steps run in this order: optional time tracking, the loaded-activity check, layout
        // inflation, toolbars, views, then the background load. Everything after setContentView
        // depends on the layout existing, because initialize and bindKeypadButtons look up views.
        super.onCreate(savedInstanceState);
        try {
            // Time tracking started here is closed in onDestroy, which inserts or updates the
            // StockTake time record under the same trackTimeSpent setting.
            if(LocationSettings.trackTimeSpent == 1)
                loadTrackerDetails("StockTake");
            // When markActivityLoaded reports true, the activity finishes before inflating any
            // layout, and the rest of onCreate is skipped.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.stock_take);
            // Menu id 301 and R.id.item_next passed here are handled in onMenuItemSelected (next
            // filter and done). The title comes from the stock-take menu string.
            setupToolbars(true, true, true, true, true, new int[]{ 301, 103, R.id.item_next }, new int[]{ 102 }, getString(R.string.MenuBtnText_StockTake));
            initialize();
            hideHeaders();
            loadAdvanceSpinner(false);
            try {
                // A non-cancelable progress dialog is shown before the ViewUpdateTask starts on a
                // new thread. A failure at this step is logged under its own label, and the keypad
                // and Bluetooth setup that follow still run.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                new Thread(new ViewUpdateTask(this, 0)).start();
            } catch (Exception exception) {
                AppHelper.logException("loadViewInThread", exception, getClass().getSimpleName());
            }
            bindKeypadButtons();
            // Must be set before onStart runs, because onStart calls isEnabled on it whenever a
            // scanner address is configured.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            AppHelper.writeLogWithLevel(2, "StockTake - onCreate", this.getClass().getSimpleName(), "NAV");
            stockTakeMode = true;
        } catch (Exception e) {
            FormHelpers.logStockTakeError(this, "onCreate", e);
        }
    }

    /**
     * Static, so it can be called with the activity passed in from outside the UI thread's
     * instance methods. It clears stockItems and fills it with one OrderLine2 per cursor row. It
     * also sets the shared CustomerInventoryDao.stockCheckDisabled flag from the number of rows
     * whose invCheckFlag is 2. Any exception is logged, and rows added before the failure stay in
     * the list.
     */
    public static void loadStockTake(StockTake stockTake) {
        Cursor cursor;
        try {
            stockTake.stockItems.clear();
            stockTake.hasDisplayQuantities = stockTake.stockDao.getCustomerInventoryStatus();
            int stockTakeCount = 0;
            // With display quantities, the inventory query is scoped to the current visit key;
            // without them it passes 0 in place of the visit key, along with the customer id.
            if (stockTake.hasDisplayQuantities) {
                cursor = stockTake.stockDao.getCustomerInventoryItems(CustomerVisitControl.visitKey, CustomerData.customerId);
            } else {
                cursor = stockTake.stockDao.getCustomerInventoryItems(0, CustomerData.customerId);
            }
            OrderLine2 orderLine10;
            String sDesc = "ItemDescription", aDesc = "ItemDescriptionA";
            // When the app language is set and differs from the English label, the two description
            // columns swap. The primary description then comes from ItemDescriptionA and the
            // alternate from ItemDescription.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(stockTake.getString(R.string.LblText_English))) {
                sDesc = "ItemDescriptionA"; aDesc = "ItemDescription";
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        orderLine10 = new OrderLine2();
                        orderLine10.itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                        orderLine10.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        orderLine10.description = cursor.getString(cursor.getColumnIndex(sDesc));
                        orderLine10.isBuom = cursor.getString(cursor.getColumnIndex("IsBUOM"));
                        orderLine10.numerator = cursor.getDouble(cursor.getColumnIndex("Numerator"));
                        orderLine10.denominator = cursor.getDouble(cursor.getColumnIndex("Denominator"));
                        // The category columns are read inside their own try, so an exception here
                        // only prints a stack trace and the row still loads with its remaining
                        // fields. A hierarchyLevelThree of 0 skips the third category code.
                        try {
                            orderLine10.categoryCode1 = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                            orderLine10.categoryCode2 = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                            if (LocationSettings.hierarchyLevelThree != 0)
                                orderLine10.categoryCode3 = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelThree));
                            orderLine10.hierarchyCode = cursor.getString(cursor.getColumnIndex("HierarchyCode"));
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                        orderLine10.alternateDescription = cursor.getString(cursor.getColumnIndex(aDesc));
                        orderLine10.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        orderLine10.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                        cursor.getString(cursor.getColumnIndex("ItemShelfLife"));
                        cursor.getString(cursor.getColumnIndex("CodeDateFormat"));
                        orderLine10.qtyLoc1Case = cursor.getDouble(cursor.getColumnIndex("QtyLoc1Case"));
                        orderLine10.qtyLoc2Case = cursor.getDouble(cursor.getColumnIndex("QtyLoc2Case"));
                        orderLine10.qtyLoc3Case = cursor.getDouble(cursor.getColumnIndex("QtyLoc3Case"));
                        orderLine10.shelfStockCase = cursor.getDouble(cursor.getColumnIndex("ShelfStockCase"));
                        orderLine10.oldestCode = cursor.getString(cursor.getColumnIndex("OldestCode"));
                        orderLine10.quantity = cursor.getDouble(cursor.getColumnIndex("Qty"));
                        orderLine10.exchangeQty = cursor.getDouble(cursor.getColumnIndex("ExchangeQty"));
                        int availability = cursor.getInt(cursor.getColumnIndex("Available"));
                        // Normalises availability into the range this screen uses. The values -1,
                        // 0, 1 and 2 are kept, and anything else becomes 3; for example a stored 7
                        // loads as 3. updateCustomerInventory never saves rows left at 3.
                        if(availability != -1 && availability != 0 && availability != 1 && availability != 2)
                            orderLine10.availability = 3;
                        else
                            orderLine10.availability = availability;
                        orderLine10.invCheckFlag = cursor.getInt(cursor.getColumnIndex("InvCheckFlag"));
                        orderLine10.stockTake = cursor.getInt(cursor.getColumnIndex("StockTake"));
                        orderLine10.volume = cursor.getDouble(cursor.getColumnIndex("Volume"));
                        orderLine10.transmitIndicator = cursor.getInt(cursor.getColumnIndex("TransmitIndicator"));
                        cursor.getInt(cursor.getColumnIndex("StockTakeFlag"));
                        orderLine10.shortDescription = cursor.getString(cursor.getColumnIndex("ShortDescription"));
                        // Alternate description null becomes "", so an empty primary description
                        // can fall back to it and the row never shows null.
                        if (orderLine10.alternateDescription == null) {
                            orderLine10.alternateDescription = "";
                        }
                        if (orderLine10.description == null || orderLine10.description.length() == 0) {
                            orderLine10.description = orderLine10.alternateDescription;
                        }
                        // Display strings are read only in visit mode. Otherwise they keep the
                        // OrderLine2 defaults, and the checks below turn null or empty values into
                        // "0".
                        if (stockTake.hasDisplayQuantities) {
                            orderLine10.displayItemQuantity1 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity1"));
                            orderLine10.displayItemQuantity2 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity2"));
                            orderLine10.displayItemQuantity3 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity3"));
                            orderLine10.displayItemQuantity4 = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity4"));
                            orderLine10.displayTotalQty = cursor.getString(cursor.getColumnIndex("DisplayTotalQty"));
                        }

                        if (orderLine10.displayItemQuantity1 == null || orderLine10.displayItemQuantity1.length() == 0) {
                            orderLine10.displayItemQuantity1 = "0";
                        }
                        if (orderLine10.displayItemQuantity2 == null || orderLine10.displayItemQuantity2.length() == 0) {
                            orderLine10.displayItemQuantity2 = "0";
                        }
                        if (orderLine10.displayItemQuantity3 == null || orderLine10.displayItemQuantity3.length() == 0) {
                            orderLine10.displayItemQuantity3 = "0";
                        }
                        if (orderLine10.displayItemQuantity4 == null || orderLine10.displayItemQuantity4.length() == 0) {
                            orderLine10.displayItemQuantity4 = "0";
                        }
                        if (orderLine10.displayTotalQty == null || orderLine10.displayTotalQty.length() == 0) {
                            orderLine10.displayTotalQty = "0";
                        }
                        // Every loaded row starts with this fixed three-part quantity string.
                        orderLine10.quantityString = "0,0,0";
                        stockTake.stockItems.add(orderLine10);
                        // Counts mandatory rows (invCheckFlag 2). With none, stockCheckDisabled
                        // becomes true, which showStockTakenAlert uses to offer the proceed
                        // message and a Cancel button when nothing was saved.
                        if (orderLine10.invCheckFlag == 2) {
                            stockTakeCount++;
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only after a full pass; a null cursor leaves stockItems
                // empty and the count at 0.
                cursor.close();
            }
            if (stockTakeCount > 0) {
                CustomerInventoryDao.stockCheckDisabled = false;
            } else {
                CustomerInventoryDao.stockCheckDisabled = true;
            }
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(stockTake, "loadStockTake", exception);
        }
    }

    @Override
    public final void onListFiltered(ArrayList filteredList) {
        try {
            // The open group is collapsed and the keypad hidden only when no keypad navigation is
            // in progress. onBtnKeyPadDown sets inputPending and onGroupChanged runs with these
            // flags still set, so moving between rows keeps the keypad open.
            if (expandedGroupIndex != -1 && !keypadNavigated && !inputPending) {
                groupList.collapseGroup(expandedGroupIndex);
                expandedGroupIndex = -1;
                keypadGroupIndex = 0;
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }
            // A new adapter is built for every filtered list rather than updating the old one, so
            // the list is re-rendered from the rows passed in.
            adapter = new StockTakeListAdapter(this, filteredList);
            groupList.setAdapter(adapter);
        } catch (Exception ex) {
            FormHelpers.logStockTakeError(this, "setAdapter", ex);
        }
    }

    @Override
    public final void onLoadComplete() {
        try {
            AppHelper.writeLogWithLevel(2, "setBackView", getClass().getSimpleName(), "NAV");
            // The sub-norm filter is cleared before finish, and the history file is written
            // afterwards; finish only schedules the close, so the save still runs.
            resetSubNormsFilter();
            finish();
            AppUtils.saveHistoryToFile(this);
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "setBackView", exception);
        }
    }

    @Override
    public final void onListRefreshed() {
        try {
            // The footer totals come from stockItems, the full list, while the line count shows
            // visibleItems.size(). A row counts as stock taken when its quantity is above 0 or it
            // is marked out of stock (availability 0). For example, rows (qty 2, volume 1.5), (qty
            // 0, availability 0) and (qty 0, availability -1) give 2 items and volume 3.0.
            double totalVolume = 0;
            int totalItems = 0;
            for (OrderLine2 orderLine : stockItems) {
                if (orderLine.quantity > 0) {
                    totalVolume = totalVolume + (orderLine.quantity * orderLine.volume);
                }
                if (orderLine.quantity > 0 || orderLine.availability == 0) {
                    totalItems = totalItems + 1;
                }
            }
            ((TextView) findViewById(R.id.tvTotalItems)).setText(getString(R.string.FooterText_TotalLines) + visibleItems.size());
            ((TextView) findViewById(R.id.tvTotalStockTaken)).setText(getString(R.string.LblText_Stk_Tkn_Title) + totalItems);
            // Volume is shown, formatted with StartupLoader.version, only when showVolume is 1;
            // otherwise its view is hidden.
            if (LocationSettings.showVolume == 1) {
                ((TextView) findViewById(R.id.tvTotalVol)).setText(getString(R.string.LblText_Vol_Title) + AppUtils.formatDouble(totalVolume, StartupLoader.version));
            } else {
                View tvVol = findViewById(R.id.tvTotalVol);
                tvVol.setVisibility(View.GONE);
            }

        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "setFooter", exception);
        }
    }

    /**
     * Shown by btnKeyPadBackSpace, setValue and onBtnKeyPadOOS when the row's transmitIndicator is
     * 1, in place of any edit. The dialog cannot be cancelled and has a single OK button.
     */
    public final void showCannotEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setCancelable(false)
                .setMessage(getString(R.string.Msg_StockCanNotEdit))
                .setNeutralButton(getString(R.string.LblText_Ok), new DialogButtonListener(3));
        builder.show();
    }

    /**
     * Handles a selected toolbar item.
     *
     * @param item The menu item that was selected.
     * @return false if the item is not handled here, true otherwise.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Ids 1 and 2 come from populateFooterOneClickMenu, and 301 and R.id.item_next come from
        // the toolbar set up in onCreate. Any other id returns false so the caller can handle it.
        switch (item.getItemId()) {
            case 1:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 0:", getClass().getSimpleName(), "NAV");
                openFilter();
                break;
            case 2:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 1:", getClass().getSimpleName(), "NAV");
                scanBarcode();
                break;
            case 301:
                goToNextFilter();
                break;
            case R.id.item_next:
                AppHelper.writeLogWithLevel(2, "btnDone", getClass().getSimpleName(), "NAV");
                // The keypad is hidden before the check, so it stays hidden whichever dialog
                // follows.
                keypadLayout.setVisibility(View.GONE);
                try {
                    // When a mandatory item is still uncounted, the user gets a Yes/No prompt and
                    // nothing is saved here. Otherwise the stock check flag is set to true first,
                    // so that if no row qualifies for saving (code 2) the alert shows the proceed
                    // message with a Cancel button.
                    if (hasMandatoryItemsMissing()) {
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.Msg_Prompt))
                                .setCancelable(false)
                                .setMessage(getString(R.string.Msg_MandatoryItems))
                                .setNeutralButton(getString(R.string.Msg_Yes), new DialogActionListener(2, this))
                                .setNegativeButton(getString(R.string.Msg_No), new MultiActionClickListener3(2, this))
                                .show();
                    } else {
                        CustomerInventoryDao.stockCheckDisabled = true;
                        showStockTakenAlert();
                    }
                } catch (Exception ex) {
                    FormHelpers.logStockTakeError(this, "btnDone", ex);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Creates the scanner service only once. Repeated onStart calls and the Bluetooth-enable
     * result in onActivityResult do nothing while a service exists. The stored scanner address is
     * reformatted with colon separators before getRemoteDevice is called.
     */
    public final void enableBI300Service() {
        try {
            if (scannerService == null) {
                scannerService = new BI300Service(scannerCallback);
                String smacAddress = AppUtils.toColonSeparated(AppHelper.btScannerAddress);
                BluetoothDevice btScanner = bluetoothAdapter.getRemoteDevice(smacAddress);
                scannerService.b(btScanner);
            }
        } catch (Exception ex) {
            FormHelpers.logStockTakeError(this, "enableBI300Service", ex);
        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            // The menu is cleared first so repeated preparation does not add the filter and scan
            // items twice; ids 1 and 2 must match the cases in onMenuItemSelected.
            menu.clear();
            menu.add(Menu.FIRST, 1, 0, R.string.TitleText_Filter);
            menu.add(Menu.FIRST, 2, 1, R.string.scan_barcode);
            menu.findItem(1).setIcon(2131230868);
            menu.findItem(2).setIcon(2131230836);
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "prepareToolbarFooterOptionsMenu", exception);
        }
    }

    /**
     * Loads the keypad with the current location's case quantity, formatted to two decimal places
     * by convertDoubleToStrTrimZero, and marks that location's view as selected. The row is taken
     * from visibleItems at keypadGroupIndex.
     */
    public final void showLocationQuantity() {
        OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
        switch (currentLocation) {
            case Shelf:
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.shelfStockCase, 2));
                selectedViewId = shelfViewId;
                break;
            case Back:
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.qtyLoc1Case, 2));
                selectedViewId = backViewId;
                break;
            case Store:
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.qtyLoc2Case, 2));
                selectedViewId = storeViewId;
                break;
            case EndCap:
                currentLocation = DisplayLocation.EndCap;
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.qtyLoc3Case, 2));
                selectedViewId = endCapViewId;
                break;
            default:
                break;
        }
    }

    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            AppHelper.writeLogWithLevel(2, "btnKeyPadBackSpace", this.getClass().getSimpleName(), "NAV");
            int unitIndex;
            String tempValue = "";
            String totalValue = "";
            OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
            //user cant edit transmited data
            if (orderLine.transmitIndicator == 1) {
                showCannotEditDialog();
                return;
            }
            resetDisplayQty(orderLine);
            String quantityText;
            double locationQty = 0;
            // Chooses the current location's display string and that location's unit cursor, so
            // only the unit selected for this location is shortened.
            switch (currentLocation) {
                case Shelf:
                    tempValue = orderLine.displayItemQuantity1;
                    unitIndex = quantityCursor;
                    break;
                case Back:
                    tempValue = orderLine.displayItemQuantity2;
                    unitIndex = priceCursor;
                    break;
                case Store:
                    tempValue = orderLine.displayItemQuantity3;
                    unitIndex = discountCursor;
                    break;
                case EndCap:
                    tempValue = orderLine.displayItemQuantity4;
                    unitIndex = taxCursor;
                    break;
                default:
                    unitIndex = 0;
                    break;
            }
            // Multi-unit display strings hold one value per unit joined by the path separator.
            // Only that form is edited character by character. Examples for the selected part:
            // "12" becomes "1", "5" becomes "" and then "0", and "2.5" becomes "2." and then "2".
            if (tempValue.contains(LocationSettings.getPathSeparator())) {
                String[] split = tempValue.split("[" + LocationSettings.getPathSeparator() + "]");
                // A cursor beyond the number of parts leaves the parts unchanged; quantityText is
                // rebuilt from them in the loop below.
                if (unitIndex <= split.length - 1) {
                    quantityText = split[unitIndex];
                    quantityText = quantityText.substring(0, quantityText.length() - 1);
                    if (quantityText.length() == 0) {
                        quantityText = "0";
                    } else if (quantityText.endsWith(".")) {
                        quantityText = quantityText.replace(".", " ").trim();
                    }
                    split[unitIndex] = quantityText;
                } else {
                    quantityText = "0";
                }
                ArrayList<UnitOfMeasure> oArrBuom = orderLine.uomList;
                // The location quantity is the sum over parts of value × numerator / denominator
                // of the unit at the same index, so uomList must have at least as many entries as
                // there are parts. For example, parts "2" and "3" with units 12/1 and 1/1 give 27.
                for (int x = 0; x < split.length; x++) {
                    UnitOfMeasure uom = oArrBuom.get(x);
                    locationQty += (AppUtils.toDouble(split[x]) * uom.numerator / uom.denominator);
                    if (x == 0) {
                        quantityText = split[x];
                    } else {
                        quantityText = quantityText + LocationSettings.getPathSeparator() + split[x];
                    }
                }
            } else {
                locationQty = AppUtils.toDouble("0");
                quantityText = "0";
            }
            setKeypadText("0");

            final TextView btnBack = findViewById(backViewId);
            final TextView btnShelf = findViewById(shelfViewId);
            final TextView btnEndCap = findViewById(endCapViewId);
            final TextView btnStore = findViewById(storeViewId);

            switch (currentLocation) {
                case Back:
                    btnBack.setText(quantityText);
                    orderLine.backQty = locationQty;
                    orderLine.displayItemQuantity2 = quantityText;
                    orderLine.qtyLoc1Case = locationQty;
                    break;
                case Shelf:
                    btnShelf.setText(quantityText);
                    orderLine.shelfQty = locationQty;
                    orderLine.displayItemQuantity1 = quantityText;
                    orderLine.shelfStockCase = locationQty;
                    break;
                case EndCap:
                    btnEndCap.setText(quantityText);
                    orderLine.endCapQty = locationQty;
                    orderLine.displayItemQuantity4 = quantityText;
                    orderLine.qtyLoc3Case = locationQty;
                    break;
                case Store:
                    btnStore.setText(quantityText);
                    orderLine.storeQty = locationQty;
                    orderLine.displayItemQuantity3 = quantityText;
                    orderLine.qtyLoc2Case = locationQty;
                    break;
            }
            // The row quantity is the sum of all four location case values. When backspace brings
            // it to 0, availability becomes -1, which also clears an earlier out-of-stock mark
            // (0).
            double totalQuantity = 0;
            totalQuantity = totalQuantity + orderLine.shelfStockCase + orderLine.qtyLoc1Case + orderLine.qtyLoc2Case + orderLine.qtyLoc3Case;
            orderLine.quantity = totalQuantity;
            if (orderLine.quantity > 0) {
                orderLine.availability = 1;
            } else {
                orderLine.availability = -1;
            }

            // The per-unit total is built only when all four location strings split into the same
            // number of parts. Each part is the rounded sum of the four locations with a trailing
            // ".0" stripped; for example, shelf "1/2" and back "0/1" with the others "0/0" give
            // "1/3". If the part counts differ, the total stays "".
            if (tempValue.contains(LocationSettings.getPathSeparator())) {
                String[] sepShelf = orderLine.displayItemQuantity1.split("[" + LocationSettings.getPathSeparator() + "]");
                String[] sepBack = orderLine.displayItemQuantity2.split("[" + LocationSettings.getPathSeparator() + "]");
                String[] sepStore = orderLine.displayItemQuantity3.split("[" + LocationSettings.getPathSeparator() + "]");
                String[] sepEndCap = orderLine.displayItemQuantity4.split("[" + LocationSettings.getPathSeparator() + "]");

                if (sepShelf != null && sepBack != null && sepStore != null && sepEndCap != null &&
                        (sepShelf.length == sepBack.length) && ((sepBack.length == sepStore.length)
                        && (sepStore.length == sepEndCap.length))) {
                    for (int x = 0; x < sepShelf.length; x++) {
                        String tempTotalQty = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(sepShelf[x]) +
                                AppUtils.toDouble(sepBack[x]) + AppUtils.toDouble(sepStore[x]) +
                                AppUtils.toDouble(sepEndCap[x]), StartupLoader.version));

                        if (tempTotalQty.endsWith(".0")) {
                            tempTotalQty = tempTotalQty.substring(0, tempTotalQty.length() - 2);
                        }

                        if (x == 0) {
                            totalValue = tempTotalQty;
                        } else {
                            totalValue = totalValue + LocationSettings.getPathSeparator() + tempTotalQty;
                        }
                    }
                }
            } else {
                // In the single-value form the total is String.valueOf of a double, so 4 shows as
                // "4.0".
                totalValue = String.valueOf(totalQuantity);
            }
            orderLine.displayTotalQty = totalValue;
            // The total text view is looked up by the id held in pendingScanPosition, and is
            // skipped when no such view exists.
            TextView totalView = findViewById(pendingScanPosition);
            if (totalView != null) {
                totalView.setText(totalValue);
            }
            // Writes the row back into the visible list and then into stockItems by item number,
            // so the footer totals and the saved data see the change.
            visibleItems.set(keypadGroupIndex, orderLine);
            updateMainStockDetails(orderLine);
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "btnKeyPadBackSpace", exception);
        }
    }

    @Override
    public void btnKeyPadMinus(View v) {
        try {
            AppHelper.writeLogWithLevel(2, "btnKeyPadMinus", this.getClass().getSimpleName(), "NAV");
            int unitIndex;
            String tempValue;
            double quantity = 0;
            tempValue = "";
            OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
            resetDisplayQty(orderLine);

            switch (currentLocation) {
                case Shelf:
                    tempValue = orderLine.displayItemQuantity1;
                    unitIndex = quantityCursor;
                    quantityEdited = true;
                    break;
                case Back:
                    tempValue = orderLine.displayItemQuantity2;
                    unitIndex = priceCursor;
                    priceEdited = true;
                    break;
                case Store:
                    tempValue = orderLine.displayItemQuantity3;
                    unitIndex = discountCursor;
                    discountEdited = true;
                    break;
                case EndCap:
                    tempValue = orderLine.displayItemQuantity4;
                    unitIndex = taxCursor;
                    taxEdited = true;
                    break;
                default:
                    unitIndex = 0;
                    break;
            }

            // In multi-unit form the current unit's part is read directly, so unitIndex must be a
            // valid index for the split parts. Otherwise the keypad's text field is the source,
            // and keypadEdited is set.
            if (tempValue.contains(LocationSettings.getPathSeparator())) {
                String[] separted = tempValue.split("[" + LocationSettings.getPathSeparator() + "]");
                quantity = AppUtils.toDouble(separted[unitIndex]);
                quantity -= 1;
            } else {
                EditText editText = findViewById(R.id.edtKeypadValue);
                if (editText != null) {
                    keypadEdited = true;
                    String spinnerString = editText.getText().toString();
                    // BigDecimal.valueOf keeps the decimal form of the parsed value while one is
                    // subtracted; for example "2.5" gives 1.5.
                    quantity = BigDecimal.valueOf(AppUtils.toDouble(spinnerString)).subtract(BigDecimal.ONE).doubleValue();
                }
            }

            // Clamping keeps counts non-negative; "0" minus one stays 0.
            if (quantity < 0) {
                quantity = 0;
            }
            // Whole results drop the trailing ".0" so setValue receives "3" rather than "3.0".
            String quantityText = String.valueOf(quantity);
            if (quantityText.endsWith(".0")) {
                quantityText = quantityText.substring(0, quantityText.length() - 2);
            }
            setValue(quantityText);
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "btnKeyPadMinus", exception);
        }
    }

    @Override
    public void btnKeyPadOk(View v) {
        try {
            // The base keypad OK handling runs first, and availability is set from the row
            // afterwards. A positive quantity means available (1). A zero quantity on a row that
            // was out of stock (0) or unclassified (3) becomes out of stock (0). Anything else
            // becomes -1.
            super.btnKeyPadOk(v);
            OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
            if (orderLine.quantity > 0) {
                orderLine.availability = 1;
            } else if ((orderLine.availability == 3 || orderLine.availability == 0) && orderLine.quantity == 0) {
                orderLine.availability = 0;
            } else {
                orderLine.availability = -1;
            }
            // Collapses the row just confirmed; a negative index skips the collapse.
            if (keypadGroupIndex >= 0) {
                groupList.collapseGroup(keypadGroupIndex);
            }
        } catch (Exception ex) {
            FormHelpers.logStockTakeError(this, "btnKeyPadOk", ex);
        }
    }

    @Override
    public void btnKeyPadPlus(View v) {
        try {
            AppHelper.writeLogWithLevel(2, "btnKeyPadPlus", this.getClass().getSimpleName(), "NAV");
            int unitIndex;
            String tempValue = "";
            double quantity = 0;
            OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
            resetDisplayQty(orderLine);
            switch (currentLocation) {
                case Shelf:
                    tempValue = orderLine.displayItemQuantity1;
                    unitIndex = quantityCursor;
                    quantityEdited = true;
                    break;
                case Back:
                    tempValue = orderLine.displayItemQuantity2;
                    unitIndex = priceCursor;
                    priceEdited = true;
                    break;
                case Store:
                    tempValue = orderLine.displayItemQuantity3;
                    unitIndex = discountCursor;
                    discountEdited = true;
                    break;
                case EndCap:
                    tempValue = orderLine.displayItemQuantity4;
                    unitIndex = taxCursor;
                    taxEdited = true;
                    break;
                default:
                    unitIndex = 0;
                    break;
            }
            // Multi-unit form reads the selected unit's part; single-value form reads the keypad
            // text field and adds one.
            if (tempValue.contains(LocationSettings.getPathSeparator())) {
                String[] separted = tempValue.split("[" + LocationSettings.getPathSeparator() + "]");
                quantity = AppUtils.toDouble(separted[unitIndex]);
                quantity += 1;
            } else {
                EditText editText = findViewById(R.id.edtKeypadValue);

                if (editText != null) {
                    keypadEdited = true;
                    String spinnerString = editText.getText().toString();
                    quantity = BigDecimal.valueOf(AppUtils.toDouble(spinnerString)).add(BigDecimal.ONE).doubleValue();
                }
            }
            String quantityText = String.valueOf(quantity);
            if (quantityText.endsWith(".0")) {
                quantityText = quantityText.substring(0, quantityText.length() - 2);
            }
            setValue(quantityText);
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "btnKeyPadPlus", exception);
        }
    }

    @Override
    public final void setValue(String pendingInput) {
        try {
            double tempValue = 0;
            int j;
            String tempString = pendingInput;
            OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
            if (orderLine.transmitIndicator == 1) {
                showCannotEditDialog();
                return;
            }
            if (pendingInput != null) {
                boolean bEditState = false;
                String tempText;

                // Takes the current location's display string, unit cursor and edited flag;
                // unknown locations fall to an empty string and cursor 0.
                switch (currentLocation) {
                    case Shelf:
                        tempText = orderLine.displayItemQuantity1;
                        j = quantityCursor;
                        bEditState = quantityEdited;
                        break;
                    case Back:
                        tempText = orderLine.displayItemQuantity2;
                        j = priceCursor;
                        bEditState = priceEdited;
                        break;
                    case Store:
                        tempText = orderLine.displayItemQuantity3;
                        j = discountCursor;
                        bEditState = discountEdited;
                        break;
                    case EndCap:
                        tempText = orderLine.displayItemQuantity4;
                        j = taxCursor;
                        bEditState = taxEdited;
                        break;
                    default:
                        tempText = "";
                        j = 0;
                        break;
                }

                if (tempText.contains(LocationSettings.getPathSeparator())) {
                    String[] sepStock = tempText.split("[" + LocationSettings.getPathSeparator() + "]");
                    if (j <= sepStock.length - 1) {
                        // Rules for the selected part, in order. A zero part with input "."
                        // becomes "0.". Any other zero part is replaced by the input. An edited
                        // part is replaced. Otherwise the input is appended. For example, part "1"
                        // with input "2" becomes "2" just after onGroupChanged (flag true), and
                        // "12" once the flag has been cleared.
                        if ((AppUtils.toDouble(sepStock[j]) == 0) && pendingInput.equals(".")) {
                            sepStock[j] = "0.";
                        } else if (AppUtils.toDouble(sepStock[j]) == 0) {
                            sepStock[j] = pendingInput;
                        } else if (bEditState) {
                            sepStock[j] = pendingInput;
                        } else {
                            sepStock[j] = sepStock[j] + pendingInput;
                        }
                        // Clearing the flag makes later keys append. It is written back to the
                        // location's flag below only for multi-unit strings.
                        bEditState = false;
                    }
                    ArrayList<UnitOfMeasure> oArrBuom = orderLine.uomList;
                    tempString = "";
                    // As in backspace, the location quantity sums each part times its unit's
                    // numerator over denominator, and the display string is rejoined with the
                    // separator.
                    for (int index = 0; index < sepStock.length; index++) {
                        UnitOfMeasure uom = oArrBuom.get(index);
                        tempValue = tempValue + (AppUtils.toDouble(sepStock[index]) * uom.numerator / uom.denominator);
                        if (index == 0) {
                            tempString = sepStock[index];
                        } else {
                            tempString = tempString + LocationSettings.getPathSeparator() + sepStock[index];
                        }
                    }
                    setKeypadText("0");
                } else {
                    tempValue = AppUtils.toDouble(pendingInput);
                    setKeypadText(AppUtils.convertDoubleToStrTrimZero(tempValue, 2));
                    keypadEdited = false;
                }
                final TextView btnBack = findViewById(backViewId);
                final TextView btnShelf = findViewById(shelfViewId);
                final TextView btnStore = findViewById(storeViewId);
                final TextView btnEndCap = findViewById(endCapViewId);
                switch (currentLocation) {
                    case Back:
                        btnBack.setText(tempString);
                        orderLine.backQty = tempValue;
                        orderLine.displayItemQuantity2 = tempString;
                        orderLine.qtyLoc1Case = tempValue;
                        if (tempText.contains(LocationSettings.getPathSeparator())) {
                            priceEdited = bEditState;
                        }
                        break;
                    case Shelf:
                        btnShelf.setText(tempString);
                        orderLine.shelfQty = tempValue;
                        orderLine.displayItemQuantity1 = tempString;
                        orderLine.shelfStockCase = tempValue;
                        if (tempText.contains(LocationSettings.getPathSeparator())) {
                            quantityEdited = bEditState;
                        }
                        break;
                    case EndCap:
                        btnEndCap.setText(tempString);
                        orderLine.endCapQty = tempValue;
                        orderLine.displayItemQuantity4 = tempString;
                        orderLine.qtyLoc3Case = tempValue;
                        if (tempText.contains(LocationSettings.getPathSeparator())) {
                            taxEdited = bEditState;
                        }
                        break;
                    case Store:
                        btnStore.setText(tempString);
                        orderLine.storeQty = tempValue;
                        orderLine.displayItemQuantity3 = tempString;
                        orderLine.qtyLoc2Case = tempValue;
                        if (tempText.contains(LocationSettings.getPathSeparator())) {
                            discountEdited = bEditState;
                        }
                        break;
                }
                // The total is recomputed from all four location fields. Availability is raised to
                // 1 when the total is positive and left as it was otherwise, so a row typed back
                // to 0 keeps its earlier status.
                double totalQuantity = 0;
                totalQuantity = totalQuantity + orderLine.shelfStockCase + orderLine.qtyLoc1Case + orderLine.qtyLoc2Case + orderLine.qtyLoc3Case;
                orderLine.quantity = totalQuantity;
                if (orderLine.quantity > 0) {
                    orderLine.availability = 1;
                }
                String tempTotalQuantity = "";
                // The total display string follows the same rule as backspace: per-unit rounded
                // sums when all four strings have equal part counts, "" when they differ, and
                // String.valueOf of the total for single values.
                if (tempText.contains(LocationSettings.getPathSeparator())) {

                    String[] sepShelf = orderLine.displayItemQuantity1.split("[" + LocationSettings.getPathSeparator() + "]");
                    String[] sepBack = orderLine.displayItemQuantity2.split("[" + LocationSettings.getPathSeparator() + "]");
                    String[] sepStore = orderLine.displayItemQuantity3.split("[" + LocationSettings.getPathSeparator() + "]");
                    String[] sepEndCap = orderLine.displayItemQuantity4.split("[" + LocationSettings.getPathSeparator() + "]");

                    if (sepShelf != null && sepBack != null && sepStore != null && sepEndCap != null &&
                            (sepShelf.length == sepBack.length) && ((sepBack.length == sepStore.length)
                            && (sepStore.length == sepEndCap.length))) {
                        for (int x = 0; x < sepShelf.length; x++) {
                            String tempTotalQty = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(sepShelf[x]) +
                                    AppUtils.toDouble(sepBack[x]) + AppUtils.toDouble(sepStore[x]) +
                                    AppUtils.toDouble(sepEndCap[x]), StartupLoader.version));

                            if (tempTotalQty.endsWith(".0")) {
                                tempTotalQty = tempTotalQty.substring(0, tempTotalQty.length() - 2);
                            }

                            if (x == 0) {
                                tempTotalQuantity = tempTotalQty;
                            } else {
                                tempTotalQuantity = tempTotalQuantity + LocationSettings.getPathSeparator() + tempTotalQty;
                            }
                        }
                    }
                } else {
                    tempTotalQuantity = String.valueOf(totalQuantity);
                }
                orderLine.displayTotalQty = tempTotalQuantity;
                TextView totalView = findViewById(pendingScanPosition);
                if (totalView != null) {
                    totalView.setText(tempTotalQuantity);
                }
                visibleItems.set(keypadGroupIndex, orderLine);
                updateMainStockDetails(orderLine);
            }
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "setValue", exception);
        }
    }

    /**
     * Returns true when a mandatory row (invCheckFlag 2) still lacks a count. Mode 0 checks rows
     * one by one; any other mode checks groups of rows sharing a hierarchy code. An exception is
     * logged and the result is false.
     */
    public final boolean hasMandatoryItemsMissing() {
        try {
            if (RouteSettings.mandatoryCheckMode == 0) {
                for (OrderLine2 orderLine : stockItems) {
                    // In mode 0 a mandatory row is missing when it has quantity 0 and is not
                    // marked out of stock (availability 0).
                    if (orderLine.invCheckFlag == 2 && orderLine.availability != 0 && orderLine.quantity == 0) {
                        return true;
                    }
                }
            } else {
                // Groups are kept as maps with keys "Hierarchycode", "StockQty" and "OOS", all
                // stored as strings. Mandatory rows with a null hierarchy code are skipped.
                ArrayList<HashMap<String, String>> arrMandatoryItems = new ArrayList<>();
                HashMap<String, String> mapMandatoryItems;
                for (int x = 0; x < stockItems.size(); x++) {
                    OrderLine2 orderLine = stockItems.get(x);
                    if (orderLine.invCheckFlag == 2 && orderLine.hierarchyCode != null) {
                        if (arrMandatoryItems.size() != 0) {
                            boolean duplicateHirearchyCode = false;
                            for (int i = 0; i < arrMandatoryItems.size(); i++) {
                                if (arrMandatoryItems.get(i).get("Hierarchycode") != null
                                        && arrMandatoryItems.get(i).get("Hierarchycode").toString().equals(orderLine.hierarchyCode)) {
                                    duplicateHirearchyCode = true;
                                    // A matching group adds the row's quantity to its stock total.
                                    // The group's OOS value, taken from the first row, is replaced
                                    // by a later row's oosStatus only while the group's value is
                                    // -1 and the row's is not.
                                    arrMandatoryItems.get(i).put("StockQty", String.valueOf(Double.valueOf(arrMandatoryItems.get(i).get("StockQty")) + orderLine.quantity));
                                    if (Integer.parseInt(arrMandatoryItems.get(i).get("OOS")) == -1 && orderLine.oosStatus != -1) {
                                        arrMandatoryItems.get(i).put("OOS", String.valueOf(orderLine.oosStatus));
                                    }
                                    break;
                                }
                            }
                            if (!duplicateHirearchyCode) {
                                mapMandatoryItems = new HashMap<>();
                                mapMandatoryItems.put("Hierarchycode", orderLine.hierarchyCode);
                                mapMandatoryItems.put("StockQty", String.valueOf(orderLine.quantity));
                                mapMandatoryItems.put("OOS", String.valueOf(orderLine.oosStatus));
                                arrMandatoryItems.add(mapMandatoryItems);
                            }
                        } else {
                            mapMandatoryItems = new HashMap<>();
                            mapMandatoryItems.put("Hierarchycode", orderLine.hierarchyCode);
                            mapMandatoryItems.put("StockQty", String.valueOf(orderLine.quantity));
                            mapMandatoryItems.put("OOS", String.valueOf(orderLine.oosStatus));
                            arrMandatoryItems.add(mapMandatoryItems);
                        }
                    }
                }
                // A group is missing when its summed quantity is 0 and its OOS value is neither 0
                // nor 3. For example, two rows with code H, both quantity 0 and oosStatus -1 then
                // 0, give OOS 0 and are not missing.
                for (int y = 0; y < arrMandatoryItems.size(); y++) {
                    if (Integer.parseInt(arrMandatoryItems.get(y).get("OOS")) != 0 && Double.valueOf(arrMandatoryItems.get(y).get("StockQty")) == 0 && Integer.parseInt(arrMandatoryItems.get(y).get("OOS")) != 3) {
                        return true;
                    }
                }

            }
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "isStockMadatoryCheck", exception);
        }
        return false;
    }

    /**
     * Replaces the stored customer inventory with the qualifying rows of stockItems. It returns 1
     * when the write succeeds, 0 when the write fails or an exception is logged, and 2 when no row
     * qualifies.
     */
    public final int updateCustomerInventory() {
        int returnCode = 0;
        try {
            HashMap mapCustInvItems = new HashMap<>();
            for (OrderLine2 orderLine : stockItems) {
                // A row qualifies when its availability is not 3, it is not yet transmitted, and
                // it has a positive quantity, is marked out of stock (availability 0), or has
                // oosStatus 2.
                if ((orderLine.availability != 3) && (orderLine.transmitIndicator == 0) && ((orderLine.quantity > 0) || (orderLine.availability == 0) || (orderLine.oosStatus == 2))) {
                    HashMap<String, String> colValue = new HashMap<String, String>();
                    colValue.put("QtyLoc1Case", String.valueOf(orderLine.qtyLoc1Case));
                    colValue.put("QtyLoc2Case", String.valueOf(orderLine.qtyLoc2Case));
                    colValue.put("QtyLoc3Case", String.valueOf(orderLine.qtyLoc3Case));
                    colValue.put("ShelfStockCase", String.valueOf(orderLine.shelfStockCase));
                    colValue.put("OldestCode", String.valueOf(orderLine.oldestCode));
                    colValue.put("ExchangeQty", String.valueOf(orderLine.exchangeQty));
                    colValue.put("PriceToConsumer", "");
                    colValue.put("Available", String.valueOf(orderLine.availability));
                    colValue.put("DisplayItemQuantity1", AppUtils.nullToEmpty(orderLine.displayItemQuantity1));
                    colValue.put("DisplayItemQuantity2", AppUtils.nullToEmpty(orderLine.displayItemQuantity2));
                    colValue.put("DisplayItemQuantity3", AppUtils.nullToEmpty(orderLine.displayItemQuantity3));
                    colValue.put("DisplayItemQuantity4", AppUtils.nullToEmpty(orderLine.displayItemQuantity4));
                    colValue.put("DisplayTotalQty", AppUtils.nullToEmpty(orderLine.displayTotalQty));
                    // Entries are keyed by the integer item number, so a later row with the same
                    // number replaces an earlier one.
                    mapCustInvItems.put(AppUtils.toInt(orderLine.itemNumber), colValue);
                }
            }
            // Existing rows are deleted before the new set is added. When nothing qualifies, the
            // stored rows are still deleted and the result is 2.
            if (mapCustInvItems.size() > 0) {
                CustomerInventoryDao.deleteCustomerInventory(this);
                returnCode = 0;
                if (CustomerInventoryDao.addOrUpdateCustomerInventory(this, mapCustInvItems, null)) {
                    returnCode = 1;
                }
            } else {
                returnCode = 2;
                CustomerInventoryDao.deleteCustomerInventory(this);
            }
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "updateCustomerInventory", exception);
        }
        return returnCode;
    }

    public final void showStockTakenAlert() {
        try {
            // The save runs before the dialog is built, and its result code chooses both the
            // message and, through StockTakeExitDialogListener, what OK does.
            int rc = updateCustomerInventory();
            AlertDialog.Builder dialogBuild = null;
            String alertMsg = "";
            if (rc == 1) {
                alertMsg = getString(R.string.Msg_StockTakenSuccess);
            } else if (rc == 0) {
                alertMsg = getString(R.string.Msg_StockTakenFailed);
            } else if (rc == 2 && CustomerInventoryDao.stockCheckDisabled) {
                alertMsg = getString(R.string.Msg_StockNotTakenProceed);
            } else if (rc == 2) {
                alertMsg = getString(R.string.Msg_StockNotTaken);
            }
            dialogBuild = new AlertDialog.Builder(this);
            dialogBuild.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt));
            dialogBuild.setCancelable(false)
                    .setMessage(alertMsg);
            dialogBuild.setNeutralButton(getString(R.string.LblText_Ok), new StockTakeExitDialogListener(this, rc));
            if (rc == 2 && CustomerInventoryDao.stockCheckDisabled) {
                dialogBuild.setNegativeButton(getString(R.string.LblText_cancel), null);
            }
            dialogBuild.show();
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "updateCustomerInventoryAlert", exception);
        }
    }

    /**
     * Replaces the first stockItems row whose item number equals the edited row's. When none
     * matches, stockItems is left unchanged.
     */
    public final void updateMainStockDetails(OrderLine2 orderLine) {
        try {
            for (int x = 0; x < stockItems.size(); x++) {
                if (stockItems.get(x).itemNumber.equals(orderLine.itemNumber)) {
                    stockItems.set(x, orderLine);
                    break;
                }
            }
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "updateMainStockDetails", exception);
        }
    }


    public void onBtnKeyPadAvailable(View view) {
    }

    /**
     * Must run after setContentView, since it looks up the list, keypad and label views. Request
     * code 1 for the filter and 7 for scans are matched in onActivityResult, which also uses code
     * 8 for the Bluetooth enable request from onStart.
     */
    public final void initialize() {
        try {
            TransactionBase.achievementDatabase = new NormRepository(this);
            resetSubNormsFilter();
            filterRequestCode = 1;
            scanRequestCode = 7;
            scanFound = false;
            stockDao = new CustomerInventoryDao(this);
            allFilterKey = getString(R.string.Msg_All);
            groupList = (ExpandableListView) findViewById(R.id.expandableList);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad starts hidden and is shown by onGroupChanged or a cancelled scan.
            keypadLayout.setVisibility(View.GONE);
            primaryLabel = (TextView) findViewById(R.id.tvSpnCategory1);
            secondaryLabel = (TextView) findViewById(R.id.tvSpnCategory2);
            resultCountLabel = (TextView) findViewById(R.id.tvSpnCategoryRB);
            groupList.setOnGroupClickListener(new ExpandGroupClickListener(this, 1));
            groupList.setOnGroupCollapseListener(new GroupCollapseListener(0, this));
            groupList.setOnGroupExpandListener(new GroupExpandListener(this, 1));
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "initialize", exception);
        }
    }

    @Override
    public final void onGroupChanged(int pendingGroupIndex) {
        // The first visible position and its top offset are kept in selectedLevelId and
        // selectedGroupId. They move back one when keypadNavigated is set, and forward one when
        // inputPending is set and room remains in the adapter's group count.
        selectedLevelId = groupList.getFirstVisiblePosition();
        View childAt = groupList.getChildAt(0);
        selectedGroupId = (childAt == null) ? 0 : childAt.getTop();

        if (keypadNavigated && selectedLevelId != 0) {
            selectedLevelId--;
        }

        if (inputPending && selectedLevelId < adapter.groupCount - 1) {
            selectedLevelId++;
        }

        // onListFiltered runs while the navigation flags are still set, so it does not hide the
        // keypad; the flags are cleared right after.
        onListFiltered(visibleItems);

        inputPending = false;
        keypadNavigated = false;
        groupList.setSelectionFromTop(pendingGroupIndex, 0);
        keypadGroupIndex = pendingGroupIndex;
        OrderLine2 orderLine = visibleItems.get(pendingGroupIndex);
        double locationQty = 0;

        switch (currentLocation) {
            case Back:
                locationQty = orderLine.qtyLoc1Case;
                break;
            case Shelf:
                locationQty = orderLine.shelfStockCase;
                break;
            case EndCap:
                locationQty = orderLine.qtyLoc3Case;
                break;
            case Store:
                locationQty = orderLine.qtyLoc2Case;
                break;
        }
        setKeypadText(AppUtils.convertDoubleToStrTrimZero(locationQty, 2));

        final Button btnLocation = findViewById(R.id.btnKeyPadLocation);
        // The location is reset to Shelf for each opened row, so the keypad shows the shelf
        // quantity and the location button gets the first label and green background.
        currentLocation = DisplayLocation.Shelf;
        setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.shelfStockCase, 2));
        selectedViewId = shelfViewId;

        if (locationLabels != null && locationLabels.size() >= 4) {
            btnLocation.setText(locationLabels.get(0));
        } else {
            btnLocation.setText(getString(R.string.LblText_shelf));
        }
        btnLocation.setBackgroundResource(R.drawable.keypad_keys_green);

        keypadLayout.setVisibility(View.VISIBLE);
        keypadLayout.bringToFront();
        ImageButton btnKeypadAvail = (ImageButton) findViewById(R.id.btnKeyPadAvailable);
        // The availability key is shown only for rows whose invCheckFlag is 3.
        if (orderLine.invCheckFlag == 3) {
            btnKeypadAvail.setVisibility(View.VISIBLE);
        } else {
            btnKeypadAvail.setVisibility(View.GONE);
        }


        resetDisplayQty(orderLine);
        // All four edited flags start true, so the first key pressed for any location replaces
        // that unit's value instead of appending.
        quantityEdited = true;
        priceEdited = true;
        discountEdited = true;
        taxEdited = true;

        Button btnKeyPadUnit = (Button) findViewById(R.id.btnKeyPadUnit);
        String selectedUnit;

        // Unit choice uses selectedCode when it is non-empty, otherwise the default UOM in upper
        // case. It is compared, ignoring case, with each unit's code and description, and all four
        // location cursors move to the first match.
        if (!this.selectedCode.equals(""))
            selectedUnit = this.selectedCode;
        else
            selectedUnit = AppHelper.defaultUom.toUpperCase();

        // The unit list is loaded for the item code only when the row has none, and the loaded
        // list stays on the row for later handlers.
        if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
            orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
        }

        boolean isUnitSelected = false;
        ArrayList<UnitOfMeasure> lstBuoms = orderLine.uomList;
        for (int index = 0; index < lstBuoms.size(); index++) {
            UnitOfMeasure uom = lstBuoms.get(index);
            if (selectedUnit.equals(uom.uomCode.toUpperCase())
                    || selectedUnit.equals(uom.uomDescription.toUpperCase())) {
                isUnitSelected = true;
                quantityCursor = index;
                priceCursor = index;
                discountCursor = index;
                taxCursor = index;
                btnKeyPadUnit.setText(lstBuoms.get(index).uomCode);
                break;
            }
        }

        // With no matching unit, all four cursors go to the last index of the unit list. With an
        // empty list, the unit button shows the row's unitsOfMeasure text and the cursors keep
        // their earlier values.
        if (!isUnitSelected) {
            if (orderLine.uomList != null && orderLine.uomList.size() > 0) {
                btnKeyPadUnit.setText(((UnitOfMeasure) m0_2.l(1, orderLine.uomList)).uomCode);
                quantityCursor = orderLine.uomList.size() - 1;
                priceCursor = orderLine.uomList.size() - 1;
                discountCursor = orderLine.uomList.size() - 1;
                taxCursor = orderLine.uomList.size() - 1;

            } else {
                btnKeyPadUnit.setText(orderLine.unitsOfMeasure);
            }
        }

        switch (currentLocation) {
            case Shelf:
                orderLine.shelfQty = orderLine.shelfStockCase;
                break;
            case Back:
                orderLine.backQty = orderLine.qtyLoc1Case;
                break;
            case Store:
                orderLine.storeQty = orderLine.qtyLoc2Case;
                break;
            case EndCap:
                orderLine.endCapQty = orderLine.qtyLoc3Case;
                break;
        }
        // Rows that already have a quantity get all four location strings and the total rebuilt by
        // getAutoUom from their case quantities. Rows at 0 keep their stored display strings.
        if (orderLine.quantity > 0) {
            orderLine.displayItemQuantity1 = AppHelper.getAutoUom(this, orderLine.itemCode, orderLine.shelfStockCase, true, orderLine.displayItemQuantity1);
            orderLine.displayItemQuantity2 = AppHelper.getAutoUom(this, orderLine.itemCode, orderLine.qtyLoc1Case, true, orderLine.displayItemQuantity2);
            orderLine.displayItemQuantity3 = AppHelper.getAutoUom(this, orderLine.itemCode, orderLine.qtyLoc2Case, true, orderLine.displayItemQuantity3);
            orderLine.displayItemQuantity4 = AppHelper.getAutoUom(this, orderLine.itemCode, orderLine.qtyLoc3Case, true, orderLine.displayItemQuantity4);
            orderLine.displayTotalQty = AppHelper.getAutoUom(this, orderLine.itemCode, orderLine.quantity, true, "");
        }
    }

    @Override
    public final void onFilterApplied() {
        applyFilters(stockItems);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The language is applied before any result is handled, so any labels set below use the
        // app's language.
        AppUtils.setLanguage(this);
        if (requestCode == filterRequestCode && resultCode == RESULT_OK) {
            ArrayList<FilterHierarchy.FilterResponse> responseData =
                    data.getParcelableArrayListExtra("responseData");
            // Filters are reset before the responses are applied. Each response sets one filter
            // and refilters at once, so several responses refilter several times in order.
            resetSubNormsFilter();
            for (FilterHierarchy.FilterResponse response : responseData) {
                int parentIndex = response.index;
                String responseValue = response.value;
                if (parentIndex == 0) {
                    firstNormId = responseValue;
                    onFilterApplied();
                } else if (parentIndex == 1) {
                    secondNormId = responseValue;
                    onFilterApplied();
                } else if (parentIndex == 2) {
                    firstHierarchyId = Integer.valueOf(responseValue);
                    for(DbCategoryBase base : categoryBases){
                        if(base.categoryKey == Integer.valueOf(response.value)){
                            allFilterKey = base.categoryDescription;
                            promoFilterMode = base.categoryNumber;
                            lastSearchQuery = base.categoryAlias;
                            break;
                        }
                    }
                    resultCountLabel.setText(allFilterKey);
                    onFilterApplied();
                } else if (parentIndex == 3 && !responseValue.equals("0")) {
                    secondHierarchyId = Integer.valueOf(response.value);
                    String normString = TransactionBase.achievementDatabase.getNormById(response.value).categoryDescription;
                    resultCountLabel.setText(normString);
                    onFilterApplied();
                }
            }
        } else if (requestCode == scanRequestCode) {
            if (resultCode == RESULT_OK) {
                String scannedContent = data.getStringExtra("SCAN_RESULT");
                filterScannedResult(scannedContent, false);
            } else if (resultCode == RESULT_CANCELED) {
                if (pendingScanPosition != -1) {
                    groupList.expandGroup(pendingScanPosition);
                    keypadLayout.setVisibility(View.VISIBLE);
                    footerToolbar.setVisibility(View.GONE);
                }
                MessageBuilder messageBuilder = MessageBuilder.create(this, 0, 2, getString(R.string.Msg_SacnnedFailed));
                messageBuilder.show();
            }
        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                enableBI300Service();
            }
        }
    }

    public void onBtnKeyPadDown(View view) {
        // Moves the keypad one row down, staying on the last row when already there. inputPending
        // shifts the kept scroll position and keeps the keypad open through onGroupChanged, which
        // opens the keypad on the row before the group is expanded.
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadDown", getClass().getSimpleName(), "NAV");
            if (keypadGroupIndex < adapter.groupCount - 1) {
                keypadGroupIndex++;
            }
            inputPending = true;
            // When a group is open, it is collapsed and the open index is updated to the new row.
            if (expandedGroupIndex != -1) {
                groupList.collapseGroup(expandedGroupIndex);
                expandedGroupIndex = keypadGroupIndex;
            }
            onGroupChanged(keypadGroupIndex);
            groupList.expandGroup(keypadGroupIndex);
        } catch (Exception ex) {
            FormHelpers.logStockTakeError(this, "onBtnKeyPadDown", ex);
        }
    }

    public void onBtnKeyPadLocation(View view) {
        // Cycles the location Shelf → Back → Store → EndCap → Shelf, loading the next location's
        // case quantity into the keypad and setting its label and key colour. For example, from
        // Store the keypad shows qtyLoc3Case and the fourth label or the end-cap string.
        AppHelper.writeLogWithLevel(2, "onBtnKeyPadLocation", getClass().getSimpleName(), "NAV");

        OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
        Button btnKeyPadUnit = (Button) findViewById(R.id.btnKeyPadUnit);
        // Each location change resets the unit to the default UOM for all four cursors, ignoring
        // selectedCode, with the same last-unit fallback as onGroupChanged.
        String selectedUnit = AppHelper.defaultUom.toUpperCase();

        if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
            orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
        }

        boolean isUnitSelected = false;
        ArrayList<UnitOfMeasure> lstBuoms = orderLine.uomList;
        for (int index = 0; index < lstBuoms.size(); index++) {
            UnitOfMeasure uom = lstBuoms.get(index);
            if (selectedUnit.equals(uom.uomCode.toUpperCase())
                    || selectedUnit.equals(uom.uomDescription.toUpperCase())) {
                isUnitSelected = true;
                quantityCursor = index;
                priceCursor = index;
                discountCursor = index;
                taxCursor = index;
                btnKeyPadUnit.setText(lstBuoms.get(index).uomCode);
                break;
            }
        }

        if (!isUnitSelected) {
            if (orderLine.uomList != null && orderLine.uomList.size() > 0) {
                btnKeyPadUnit.setText(((UnitOfMeasure) m0_2.l(1, orderLine.uomList)).uomCode);
                quantityCursor = orderLine.uomList.size() - 1;
                priceCursor = orderLine.uomList.size() - 1;
                discountCursor = orderLine.uomList.size() - 1;
                taxCursor = orderLine.uomList.size() - 1;

            } else {
                btnKeyPadUnit.setText(orderLine.unitsOfMeasure);
            }
        }

        final Button btnLocation = (Button) findViewById(R.id.btnKeyPadLocation);
        switch (currentLocation) {
            case Shelf:
                currentLocation = DisplayLocation.Back;
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.qtyLoc1Case, 2));
                selectedViewId = backViewId;

                if (locationLabels != null && locationLabels.size() >= 4) {
                    btnLocation.setText(locationLabels.get(1));
                } else {
                    btnLocation.setText(getString(R.string.LblText_Display));
                }
                btnLocation.setBackgroundResource(R.drawable.keypad_keys_blue);
                break;

            case Back:
                currentLocation = DisplayLocation.Store;
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.qtyLoc2Case, 2));
                selectedViewId = storeViewId;

                if (locationLabels != null && locationLabels.size() >= 4) {
                    btnLocation.setText(locationLabels.get(2));
                } else {
                    btnLocation.setText(getString(R.string.LblText_Store));
                }
                btnLocation.setBackgroundResource(R.drawable.keypad_keys_red);
                break;

            case Store:
                currentLocation = DisplayLocation.EndCap;
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.qtyLoc3Case, 2));
                selectedViewId = endCapViewId;

                if (locationLabels != null && locationLabels.size() >= 4) {
                    btnLocation.setText(locationLabels.get(3));
                } else {
                    btnLocation.setText(getString(R.string.LblText_EndCap));
                }
                btnLocation.setBackgroundResource(R.drawable.keypad_keys_scheme);
                break;

            case EndCap:
                currentLocation = DisplayLocation.Shelf;
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(orderLine.shelfStockCase, 2));
                selectedViewId = shelfViewId;

                if (locationLabels != null && locationLabels.size() >= 4) {
                    btnLocation.setText(locationLabels.get(0));
                } else {
                    btnLocation.setText(getString(R.string.LblText_shelf));
                }
                btnLocation.setBackgroundResource(R.drawable.keypad_keys_green);
                break;
        }

    }

    public void onBtnKeyPadOOS(View view) {
        // Marks the selected row out of stock: availability 0, all location and total quantities
        // 0, and every display string "0". Transmitted rows are not changed.
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadOOS", getClass().getSimpleName(), "NAV");
            OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
            // The user should not be able to edit the transmitted data
            if (orderLine.transmitIndicator == 1) {
                showCannotEditDialog();
                return;
            }

            orderLine.availability = 0;
            orderLine.shelfStockCase = 0;
            orderLine.qtyLoc1Case = 0;
            orderLine.qtyLoc2Case = 0;
            orderLine.qtyLoc3Case = 0;
            orderLine.quantity = 0;

            orderLine.displayItemQuantity1 = "0";
            orderLine.displayItemQuantity2 = "0";
            orderLine.displayItemQuantity3 = "0";
            orderLine.displayItemQuantity4 = "0";
            orderLine.displayTotalQty = "0";

            visibleItems.set(keypadGroupIndex, orderLine);
            updateMainStockDetails(orderLine);

            // The scroll position is saved before refiltering and restored afterwards unless it is
            // -1, so the list stays where the user was.
            selectedLevelId = groupList.getFirstVisiblePosition();
            View childAt = groupList.getChildAt(0);
            selectedGroupId = (childAt == null) ? 0 : childAt.getTop();
            onFilterApplied();
            if(selectedLevelId != -1)
                groupList.setSelectionFromTop(selectedLevelId, selectedGroupId);
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "onBtnKeyPadOOS", exception);
        }
    }

    public void onBtnKeyPadUnit(View view) {
        // Steps the current location's unit to the next one in the row's unit list, wrapping from
        // the last back to the first; for example, with units A, B and C, C moves to A. Rows with
        // at most one unit are left unchanged.
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", getClass().getSimpleName(), "NAV");
            OrderLine2 orderLine = visibleItems.get(keypadGroupIndex);
            if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
            }
            ArrayList<UnitOfMeasure> lstBuoms = orderLine.uomList;
            if (lstBuoms.size() <= 1) return;
            // The current unit is read from the button's text, and the lookup runs on the clicked
            // view. If the text matches no unit code, nothing changes.
            Button btnKeyPadUnit = (Button) view.findViewById(R.id.btnKeyPadUnit);
            String currentUom = btnKeyPadUnit.getText().toString();
            for (int i = 0; i < lstBuoms.size(); i++) {
                if (currentUom.equals(lstBuoms.get(i).uomCode)) {
                    String nextUom;
                    int nextIndex;
                    if (i == lstBuoms.size() - 1) {
                        nextUom = lstBuoms.get(0).uomCode;
                        nextIndex = 0;
                    } else {
                        nextIndex = i + 1;
                        nextUom = lstBuoms.get(nextIndex).uomCode;
                    }
                    btnKeyPadUnit.setText(nextUom);
                    if (keypadValue.trim().equals("")) {
                        keypadValue = "0";
                    }

                    // The keypad is reset to 0, and only the current location's cursor moves, with
                    // its edited flag set so the next key replaces that unit's value.
                    setKeypadText("0");

                    switch (currentLocation) {
                        case Back:
                            priceCursor = nextIndex;
                            priceEdited = true;
                            break;
                        case Shelf:
                            quantityCursor = nextIndex;
                            quantityEdited = true;
                            break;
                        case EndCap:
                            taxCursor = nextIndex;
                            taxEdited = true;
                            break;
                        case Store:
                            discountCursor = nextIndex;
                            discountEdited = true;
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            FormHelpers.logStockTakeError(this, "onBtnKeyPadUnit", ex);
        }
    }

    @Override
    public final void onDestroy() {
        // The loaded-activity record checked by markActivityLoaded in onCreate is removed first.
        AppUtils.removeLoadedActivity(this, "StockTake - onDestroy");
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter = null;
        }
        // The scanner service's e method is called before the reference is dropped, so a later
        // enableBI300Service call creates a new one.
        if (scannerService != null) {
            scannerService.e();
            scannerService = null;
        }
        // Time tracking inserts a StockTake record when trackerRecordCount is 0 and updates the
        // existing one otherwise.
        if (LocationSettings.trackTimeSpent == 1) {
            if (trackerRecordCount == 0) {
                DbCommon.insertModuleTimeSpent(this, "StockTake", trackerStartMillis);
            } else {
                DbCommon.updateModuleTimeSpent(this, "StockTake", trackerStartTime);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view, using the class's simple name for both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            // Runs only when a scanner address is stored and the Bluetooth scanner mode is 1. If
            // Bluetooth is off, the enable request (code 8) is started and the scanner begins in
            // onActivityResult after approval; otherwise it starts now.
            if (AppHelper.btScannerAddress.length() > 0 && RouteSettings.bluetoothScannerMode == 1) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 8);
                } else {
                    enableBI300Service();
                }
            }
        } catch (Exception exception) {
            FormHelpers.logStockTakeError(this, "onStart", exception);
        }
    }

    // Status of the stock-take task, read by the exit dialog once the task is recorded.
    public static int taskStatus;
    /** Label of the active item filter; "red lines" shows every row in red. */
    public String activeFilter = "";
    /** Colour code used for rows whose hierarchy codes name no colour. */
    public String defaultColorCode = "";
}
