/*
 * Shows an inventory menu whose entries are shown, hidden, enabled or disabled according to the
 * app mode and the route and location settings, and chains the inventory screens through request
 * codes in onActivityResult. Two static helpers fill the shared Load_PI_Check.items list from
 * database cursors: one rebuilds it from route inventory rows and returns a total, the other
 * merges load sheet rows into it. onResume rebuilds the menu and attaches a fresh adapter on every
 * resume. Back presses go through startExitFunction, which either finishes or first opens the
 * checker, whose result can lead on to the load-out screens.
 */
package com.evdenor.xnapppresales.forms.menu;

import app.analytics.AnalyticsHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ListView;

import app.data.AppMode;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import app.print.LoadOutManager;
import app.print.LoadRequestRepository;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnapppresales.forms.inventory.LoadOutFinal;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;

import app.ui2.ItemListAdapter2;

import java.util.ArrayList;

import app.ui3.StockItem;

import app.menu.MenuItemClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import app.model2.Prioritized;

public class InventoryMenu extends VelmetixBaseActivity {

    /**
     * Holds Prioritized entries; loadMenuItems replaces it on each resume before it is handed to
     * the list adapter.
     */
    public ArrayList menuItems;
    public ListView menuList;
    public ProgressDialog progressDialog;

    /**
     * Request code checked in onActivityResult; a result code of 1 for it logs the user out and
     * closes this screen.
     */
    public final int exitRequestCode = 10;
    public final Handler handler = new Handler();
    /**
     * Sent as the "TotalQty" extra when the odometer step (request 9) returns OK.
     */
    public Double totalQty;




    /**
     * This method sets the route inventory details from cursor to java object.
     * Returns the summed counted quantity when pIsClosingStock is set, else the number of items whose count differs from the load quantity.
     * @param pCursor
     */
    public static Double setRouteInventoryArrayList(Context context, Cursor pCursor, boolean pIsClosingStock) {
        // Starts at zero and is returned even after an exception, because the catch only logs, so
        // a failure part way through returns the partial total.
        Double totalQty = 0.0;
        try {
            // When a non-English language is set, the two description columns swap, so itemDesc
            // gets the text in the current language and lotNo gets the other; a null or empty
            // language keeps the defaults.
            String description = "ItemDescription";
            String altDescription = "ItemDescriptionA";
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                if (!AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                    description = "ItemDescriptionA";
                    altDescription = "ItemDescription";
                }
            }
            // The shared static list is emptied first, so afterwards it holds only this cursor's
            // rows, and it ends up empty for a null or empty cursor.
            Load_PI_Check.items.clear();
            if (pCursor != null && pCursor.moveToFirst()) {
                do {
                    StockItem item = new StockItem();
                    // typeCode is the key that updateRouteInventoryWithLoadSheet matches on;
                    // adjustedQty takes the load quantity, reorderQty the end stock, varianceQty
                    // the previous stock and damagedQty the load weight.
                    item.typeCode = pCursor.getInt(pCursor.getColumnIndex("ItemNumber"));
                    item.itemDesc = pCursor.getString(pCursor.getColumnIndex(description));
                    item.lotNo = pCursor.getString(pCursor.getColumnIndex(altDescription));
                    item.uomName = pCursor.getString(pCursor.getColumnIndex("UnitsOfMeasure"));
                    item.adjustedQty = pCursor.getDouble(pCursor.getColumnIndex("LoadQty"));
                    item.reorderQty = pCursor.getDouble(pCursor.getColumnIndex("EndStockQty"));
                    item.varianceQty = pCursor.getDouble(pCursor.getColumnIndex("PrevStockQty"));
                    item.damagedQty = pCursor.getDouble(pCursor.getColumnIndex("LoadWeight"));
                    item.itemCode = pCursor.getString(pCursor.getColumnIndex("ItemCodeINV"));
                    // The counted quantity becomes pendingQty and is also passed to getAutoUomCore
                    // to fill extraInfo.
                    double val = pCursor.getDouble(pCursor.getColumnIndex("LOPICount"));

                    item.pendingQty = val;
                    item.extraInfo = AppHelper.getAutoUomCore(context, item.itemCode, 0, 0, 0, val, 0, item.extraInfo);
                    // Example: for closing stock with counts 3 and 5 the result is 8.0; otherwise
                    // rows with load 10 and count 10, and load 4 and count 3, give 1.0, because
                    // only exact mismatches are counted.
                    if (pIsClosingStock) {
                        totalQty += item.pendingQty;
                    } else {
                        if (item.pendingQty != item.adjustedQty) {
                            totalQty += 1;
                        }
                    }
                    // An empty alternate description can then stand in for a missing primary
                    // description on the next check.
                    if (item.lotNo == null) {
                        item.lotNo = "";
                    }
                    if (item.itemDesc == null || item.itemDesc.length() == 0) {
                        item.itemDesc = item.lotNo;
                    }
                    Load_PI_Check.items.add(item);
                } while (pCursor.moveToNext());
            }
        } catch (Exception ex) {
            // Exceptions are logged and swallowed; the caller only sees the total reached so far.
            AppHelper.logException("setRouteInventoryArrayList", ex, context.getClass().getSimpleName());
        } finally {
            // The cursor is closed here on every path, so callers must not use it after this call.
            if (pCursor != null) {
                pCursor.close();
            }
        }
        return totalQty;
    }




    /**
     * This method merges the load sheet quantities from the cursor into the route inventory details.
     *
     * @param pCursor
     */
    public static void updateRouteInventoryWithLoadSheet(Context context, Cursor pCursor) {
        // The list is not cleared here, so load sheet rows are added on top of whatever
        // setRouteInventoryArrayList last loaded.
        try {
            String description = "ItemDescription";
            String altDescription = "ItemDescriptionA";
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                if (!AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                    description = "ItemDescriptionA";
                    altDescription = "ItemDescription";
                }
            }
            boolean itemFound = false;
            if (pCursor != null && pCursor.moveToFirst()) {
                do {
                    // Reset for each row so one row's match does not affect the next.
                    itemFound = false;
                    int itemCode = pCursor.getInt(pCursor.getColumnIndex("ItemNumber"));
                    // Linear search by item number; the first match has the load sheet quantities
                    // added to it. Example: adjustedQty 6 plus LoadQuantity 4 gives 10, and a
                    // second row for the same item adds again.
                    for (int i = 0; i < Load_PI_Check.items.size(); i++) {
                        StockItem item = (StockItem) Load_PI_Check.items.get(i);
                        if (item.typeCode == itemCode) {
                            item.adjustedQty = item.adjustedQty + pCursor.getDouble(pCursor.getColumnIndex("LoadQuantity"));
                            item.damagedQty = item.damagedQty + pCursor.getDouble(pCursor.getColumnIndex("AlternativeQty"));
                            itemFound = true;
                            break;
                        }
                    }
                    // Items missing from the list are appended with zero end and previous stock,
                    // and later rows for the same item number then add to that new entry.
                    if (!itemFound) {
                        StockItem item = new StockItem();
                        item.typeCode = itemCode;
                        item.itemDesc = pCursor.getString(pCursor.getColumnIndex(description));
                        item.lotNo = pCursor.getString(pCursor.getColumnIndex(altDescription));
                        item.uomName = pCursor.getString(pCursor.getColumnIndex("UnitsOfMeasure"));
                        item.adjustedQty = pCursor.getDouble(pCursor.getColumnIndex("LoadQuantity"));
                        item.reorderQty = 0;
                        item.varianceQty = 0;
                        item.damagedQty = pCursor.getDouble(pCursor.getColumnIndex("AlternativeQty"));
                        // The code comes from the ItemCode column, unlike ItemCodeINV in the route
                        // inventory cursor.
                        item.itemCode = pCursor.getString(pCursor.getColumnIndex("ItemCode"));
                        item.extraInfo = AppHelper.getAutoUomCore(context, item.itemCode, 0, 0, 0, item.pendingQty, 0, item.extraInfo);
                        item.pendingQty = 0;
                        Load_PI_Check.items.add(item);
                    }
                } while (pCursor.moveToNext());
            }
        } catch (Exception ex) {
            // Logged and swallowed; rows merged before the failure stay in the list.
            AppHelper.logException("updateRouteInventoryWithLoadSheet", ex, context.getClass().getSimpleName());
        } finally {
            if (pCursor != null) {
                pCursor.close();
            }
        }
    }

    @Override
    public final void onBackPressed() {

        // Uses the same exit routine as the back key so the checker rule applies.
        startExitFunction();
    }

    /**
     * This method loads the appropriate menu items based on mode
     */
    public final void loadMenuItems() {
        // On each entry, order holds a drawable id, label the menu text and priority its position,
        // 0 to 9.
        try {
            menuItems = new ArrayList();
            Prioritized outLoad = new Prioritized();
            outLoad.order = R.drawable.menu_icon_outload;
            outLoad.label = getString(R.string.MenuBtnText_OutLoad);
            outLoad.priority = 0;
            Prioritized inLoad = new Prioritized();
            inLoad.order = R.drawable.menu_icon_inload;
            inLoad.label = getString(R.string.MenuBtnText_InLoad);
            inLoad.priority = 1;
            Prioritized stockRequest = new Prioritized();
            stockRequest.order = R.drawable.menu_icon_stock_request;
            stockRequest.label = getString(R.string.MenuBtnText_StockRequest);
            stockRequest.priority = 2;
            Prioritized transfer = new Prioritized();
            transfer.order = R.drawable.menu_icon_transfer;
            transfer.label = getString(R.string.MenuBtnText_Transfer);
            transfer.priority = 3;
            // Gets its label and icon only in modes 1 to 4; in any other mode they are not set
            // here.
            Prioritized currentStock = new Prioritized();
            currentStock.priority = 4;
            Prioritized loadSheet = new Prioritized();
            loadSheet.order = R.drawable.menu_icon_load_sheet;
            loadSheet.label = getString(R.string.MenuBtnText_LoadSheet);
            loadSheet.priority = 5;
            Prioritized warehouse = new Prioritized();
            warehouse.order = R.drawable.menu_icon_warehouse;
            warehouse.label = getString(R.string.MenuBtnText_DC);
            warehouse.priority = 6;
            Prioritized pi = new Prioritized();
            pi.order = R.drawable.menu_icon_setting;
            pi.label = getString(R.string.MenuBtnText_PI);
            pi.priority = 7;
            Prioritized spoil = new Prioritized();
            spoil.order = R.drawable.menu_icon_review;
            spoil.label = getString(R.string.MenuBtnText_Spoil);
            spoil.priority = 8;

            Prioritized purchaseInvoice = new Prioritized();

            purchaseInvoice.order = R.drawable.menu_icon_invoice;
            purchaseInvoice.label = getString(R.string.MenuBtnText_Purchase_Invoice);
            purchaseInvoice.priority = 9;

            // Mode 0 and any mode not listed leave the enabled flags at whatever a new Prioritized
            // holds.
            switch (AppMode.mode) {
                case 0:
                    break;
                case 1:
                // Modes 1 and 4 allow out-load but not in-load, and allow stock requests only when
                // stockRequestMode is 0.
                case 4:
                    outLoad.enabled = true;
                    inLoad.enabled = false;
                    currentStock.label = getString(R.string.MenuBtnText_EndStock);
                    currentStock.order = R.drawable.menu_icon_end_stock;
                    if (RouteSettings.stockRequestMode == 0) {
                        stockRequest.enabled = true;
                    } else {
                        stockRequest.enabled = false;
                    }
                    transfer.enabled = false;
                    pi.enabled = false;
                    spoil.enabled = false;
                    break;
                case 2:
                // Modes 2 and 3 reverse this: stock requests need a non-zero stockRequestMode and
                // a route type other than 6 or 12.
                case 3:
                    outLoad.enabled = false;
                    inLoad.enabled = true;
                    currentStock.label = getString(R.string.MenuBtnText_CurrentStock);
                    currentStock.order = R.drawable.menu_icon_current_stock;
                    if (RouteSettings.stockRequestMode == 0) {
                        stockRequest.enabled = false;
                    } else if (RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) {
                        stockRequest.enabled = false;
                    } else {
                        stockRequest.enabled = true;
                    }
                    transfer.enabled = (RouteSettings.transferEnabled == 1);
                    pi.enabled = (RouteSettings.piEnabled == 1);
                    // For this company code the PI entry is turned off once getPIStockCheckCount
                    // reports at least one record.
                    if (LocationSettings.companyCode.equals("ALBAHAR")) {
                        LoadRequestRepository loadRequestRepository = new LoadRequestRepository(this);
                        int cou = loadRequestRepository.getPIStockCheckCount();
                        if (cou > 0) {
                            pi.enabled = false;
                        }
                    }
                    spoil.enabled = true;
                    break;
            }
            // The second assignment decides, so with load sheets enabled the entry follows
            // inLoad.enabled.
            if (RouteSettings.loadSheetEnabled == 1) {
                loadSheet.enabled = (!outLoad.enabled);
                loadSheet.enabled = (inLoad.enabled);
            } else {
                loadSheet.enabled = false;
            }
            warehouse.enabled = (RouteSettings.warehouseEnabled == 1);
            // Applied after the switch, so route type 1 turns off in-load, out-load and current
            // stock in every mode.
            if (RouteControlRepository.routeType == 1) {
                outLoad.enabled = false;
                inLoad.enabled = false;
                currentStock.enabled = false;
            }
            // Entries are added in priority order; in-load and out-load appear only when
            // inOutLoadMode is 0, spoil and purchase invoice only when their flags are 1, and the
            // rest always appear, possibly disabled.
            menuItems.clear();

            if (RouteSettings.inOutLoadMode == 0) {
                menuItems.add(outLoad);
                menuItems.add(inLoad);
            }

            menuItems.add(stockRequest);
            menuItems.add(transfer);
            menuItems.add(currentStock);
            menuItems.add(loadSheet);
            menuItems.add(warehouse);
            menuItems.add(pi);
            if (RouteSettings.spoilEnabled == 1) {
                menuItems.add(spoil);
            }
            if (LocationSettings.purchaseInvoiceEnabled == 1) {
                menuItems.add(purchaseInvoice);
            }

        } catch (Exception ex) {
            // On failure the list may be partly built, and onResume still gives it to the adapter.
            AppHelper.logException("loadMenuItems", ex, getClass().getSimpleName());
        }
    }

    /**
     * This method opens the checker when it is required, otherwise closes the menu
     */
    public final void startExitFunction() {
        try {
            // The checker opens only in mode 2 when checkerRequired is 1, with request code 6, so
            // its result goes to onActivityResult.
            if (RouteSettings.checkerRequired == 1
                    && AppMode.mode == 2) {
                Intent intent = new Intent(this, Checker.class);
                intent.putExtra("UserType", 2);
                CommonMethods.startPendingIntent(this, intent, 6);

            } else {
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("startExitFunction", ex, getClass().getSimpleName());
        }
    }

    @Override

    public final void onActivityResult(int p_RequestCode, int p_ResultCode, Intent p_Intent) {
        // Request codes form a chain: 1 opens the odometer (2), 2 opens the PI check (3), 8 opens
        // the odometer (9), and 9 opens the PI check (4); a non-OK result at 8 or 9 exits instead.
        if (p_RequestCode == 1) {
            if (p_ResultCode == RESULT_OK) {
                CommonMethods.startPendingIntent(this, new Intent(this, OdometerActivity.class), 2);
            }
        } else if (p_RequestCode == 2) {
            if (p_ResultCode == RESULT_OK) {
                Intent intent = new Intent(this, Load_PI_Check.class);
                intent.putExtra("PI_CHECK", 0);
                CommonMethods.startPendingIntent(this, intent, 3);
            }
        } else if (p_RequestCode == 4) {
            // Exit runs before the shared list is cleared; the exit may start the checker rather
            // than finish.
            startExitFunction();
            Load_PI_Check.items.clear();
        } else if (p_RequestCode == 5 && p_ResultCode == RESULT_OK) {
            CommonMethods.startPendingIntent(this, new Intent(this, InventoryCheck.class), 0);
        } else if (p_RequestCode == 6 && p_ResultCode == RESULT_OK) {
            // The && means the load-out info is fetched only when loadOutRequired is 0, and
            // LoadOutFinal opens only if at least one item's count differs from its load quantity.
            if ((RouteSettings.loadOutRequired == 0) && (setRouteInventoryArrayList(this, new LoadOutManager(this).fetchLoadOutInfo(), false) > 0)) {
                CommonMethods.startPendingIntent(this, new Intent(this, LoadOutFinal.class), 7);
            }
        } else if (p_RequestCode == 7) {
            // Runs for any result code: the mode is set to 3 and reloaded before the quota screen
            // opens.
            AppMode.mode = 3;
            AppMode appMode = new AppMode(this);
            appMode.loadMode();
            CommonMethods.startPendingIntent(this, new Intent(this, Quota.class), 0);
        } else if (p_RequestCode == 8) {
            if (p_ResultCode == RESULT_OK) {
                Intent intent = new Intent(this, OdometerActivity.class);
                // Set on the static field before the start so the odometer screen reads trip mode
                // 3.
                OdometerActivity.tripMode = 3;
                CommonMethods.startPendingIntent(this, intent, 9);
            } else {
                startExitFunction();
                Load_PI_Check.items.clear();
            }
        } else if (p_RequestCode == 9) {
            if (p_ResultCode == RESULT_OK) {

                Intent intent = new Intent(this, Load_PI_Check.class);
                // PI_CHECK 1 here, against 0 in the request 2 path.
                intent.putExtra("PI_CHECK", 1);
                intent.putExtra("TotalQty", totalQty);
                CommonMethods.startPendingIntent(this, intent, 4);
            } else {
                startExitFunction();
                Load_PI_Check.items.clear();
            }
        }else if (p_RequestCode == exitRequestCode) {
            // Passes result 1 back to the caller and clears the application's loggedIn flag before
            // finishing.
            if (p_ResultCode == 1) {
                setResult(1);
                ((VelmetixPreSalesMain) getApplicationContext()).loggedIn = false;
                finish();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration p_Configuration) {
        super.onConfigurationChanged(p_Configuration);
        // Reapplies the chosen language after a configuration change.
        AppUtils.setLanguage(this);

    }

    @Override
    public final void onCreate(Bundle p_Bundle) {
        super.onCreate(p_Bundle);
        // The layout holds lv_MainMenu, which onResume fills.
        setContentView(R.layout.main);
    }

    @Override
    public final boolean onKeyDown(int p_KeyCode, KeyEvent p_KeyEvent) {
        // Only the first back key event starts the exit; repeats return false and are not handled
        // here.
        if (p_KeyCode == KeyEvent.KEYCODE_BACK && p_KeyEvent.getRepeatCount() == 0) {
            startExitFunction();
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logged once per resume, using the class name for both screen name and class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
        try {
            AppUtils.setLanguage(this);
            // Must run before the adapter is built, since the adapter takes menuItems; rebuilding
            // on each resume picks up mode and setting changes made by other screens.
            loadMenuItems();
            menuList = (ListView) findViewById(R.id.lv_MainMenu);
            ItemListAdapter2 adapter = new ItemListAdapter2(this, menuItems);
            menuList.setAdapter(adapter);
            // A new click listener is attached with id 0 and this activity on every resume.
            menuList.setOnItemClickListener(new MenuItemClickListener(0,this));
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, getClass().getSimpleName());
        }
    }


}
