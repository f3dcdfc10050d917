/*
 * Routes a row click on a menu list to the matching action. With menuType 0 the activity is
 * treated as the inventory menu: the clicked row's item is looked up by position, and its
 * priority, not its position, picks which screen to start or which load operation to run, with
 * global settings and modes choosing between variants. Any other menuType treats the activity as a
 * survey and opens the question at the clicked position. The caller must pass an activity of the
 * type its menuType implies, since each branch casts it without a check.
 */
package app.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.data.AppMode;
import app.data.AppSettings2;
import app.data.LocationSettings;

import app.print.LoadInManager;
import app.print.LoadOutManager;
import app.print.LoadSheetPrinter2;

import app.ui2.ActivityRunnable;

import app.ui5.RowClickListener;

import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import app.model2.Prioritized;

import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.SurveyV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.EndStock;
import com.evdenor.xnapppresales.forms.inventory.EndStockBatch;
import com.evdenor.xnapppresales.forms.inventory.LRCarryLoad;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetAdj;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;
import com.evdenor.xnapppresales.forms.inventory.TransferLocation;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnapppresales.forms.inventory.VanSpoilBatch;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.R;

public final class MenuItemClickListener extends RowClickListener {
    
    /**
     * Chooses the branch in onRowClick: 0 for the inventory menu, any other value for the survey.
     */
    public final int menuType;
    /**
     * Activity that owns the list; onRowClick casts it to the concrete type its menuType needs, so
     * a mismatch throws ClassCastException.
     */
    public final VelmetixBaseActivity activity;
    
    public MenuItemClickListener(int menuType, VelmetixBaseActivity activity) {
        super();
        this.menuType = menuType;
        this.activity = activity;
    }
    
    @Override
    public final void onRowClick(AdapterView adapterView, View view, int position) {
        switch (menuType) {
            case 0:
            {
                InventoryMenu inventoryMenu = (InventoryMenu) activity;
                // Position only indexes menuItems; the action comes from the item's priority, so
                // reordering the list keeps each item's behavior. A disabled item, or a priority
                // outside 0 to 9, does nothing.
                Prioritized prioritized = (Prioritized) inventoryMenu.menuItems.get(position);
                int priority = prioritized.priority;
                if (prioritized.enabled) {
                    switch (priority) {
                        case 1:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu Inload Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            try {
                                // With inLoadType 0 the checker screen handles in-load itself,
                                // opened with request code 1, and the method returns before any
                                // automatic load-in.
                                if (AppSettings2.inLoadType == 0) {
                                    Checker checker = new Checker();
                                    checker.userType = 1;

                                    Intent intent = new Intent(inventoryMenu, Checker.class);
                                    CommonMethods.startPendingIntent(inventoryMenu, intent, 1);
                                    return;
                                }
                                // With verify type 2 the PI check screen is opened through
                                // startActivityForResult directly, with request code 3 and
                                // PI_CHECK set to 0; any other verify type loads in at once, shows
                                // the success message and refreshes the menu through onResume.
                                if (AppSettings2.inLoadVerifyType == 2) {
                                    Intent piCheckIntent = new Intent(inventoryMenu, Load_PI_Check.class);
                                    piCheckIntent.putExtra("PI_CHECK", 0);
                                    inventoryMenu.startActivityForResult(piCheckIntent, 3);
                                } else {
                                    new LoadInManager(inventoryMenu).automaticLoadIn();
                                    MessageBuilder.create(inventoryMenu, 1, 4,
                                            inventoryMenu.getString(R.string.Msg_Inload_Success)).show();
                                    inventoryMenu.onResume();
                                }
                            } catch (Exception e) {
                                // Failures are only logged, so on an exception the user sees no
                                // success message and the menu is not refreshed.
                                AppHelper.logException("loadLipiCheck", e, inventoryMenu.getClass().getSimpleName());
                            }
                            break;
                        case 2:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu Stock request Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            // Request code 0 is used for every plain screen launch here; only the
                            // checker (1), the PI check (3), the password screen (5) and the sync
                            // screen (the activity's exitRequestCode) get other codes.
                            Intent intent = new Intent(inventoryMenu, LRCarryLoad.class);
                            CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                            break;
                        case 3:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu TransferLocation Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            intent = new Intent(inventoryMenu, TransferLocation.class);
                            CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                            break;
                        case 4:
                            // Modes 1 and 4 open the end-stock screens, and modes 2 and 3 open the
                            // current van stock screens; any other mode opens nothing. In both
                            // pairs a batchMode above 0 picks the batch variant.
                            if ((AppMode.mode != 1) && (AppMode.mode != 4)) {
                                if ((AppMode.mode == 2) || (AppMode.mode == 3)) {
                                    AppHelper.writeLogWithLevel(2, "InventoryMenu Current stock Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                                    if (LocationSettings.batchMode > 0) {
                                        intent = new Intent(inventoryMenu, VanStockBatch_MainV1.class);
                                        CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                                    } else {
                                        intent = new Intent(inventoryMenu, VanStock_MainV1.class);
                                        CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                                    }
                                }
                            } else {
                                AppHelper.writeLogWithLevel(2, "InventoryMenu End Stock Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                                if (LocationSettings.batchMode > 0) {
                                    intent = new Intent(inventoryMenu, EndStockBatch.class);
                                    CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                                } else {
                                    intent = new Intent(inventoryMenu, EndStock.class);
                                    CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                                }
                            }
                            break;
                        case 0:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu OutLoad Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            try {
                                // outLoadType 1 copies the previous route's inventory on this
                                // thread, shows the message, empties the static item list shared
                                // with the PI check screen and refreshes the menu before
                                // returning.
                                if (AppSettings2.outLoadType == 1) {
                                    new LoadOutManager(inventoryMenu).insertPreviousRouteInventory();
                                    MessageBuilder.create(inventoryMenu, 0, 4, inventoryMenu.getString(R.string.Msg_OutLoad_Successfull)).show();
                                    Load_PI_Check.items.clear();
                                    inventoryMenu.onResume();
                                    return;
                                }
                                // Otherwise the download starts only when the out-load sync state
                                // is 0 and either out-load type 0 or load-sheet mode 1 holds; for
                                // example, type 2 with mode 0 does nothing at all.
                                if ((AppSettings2.outLoadSyncState == 0) && ((AppSettings2.outLoadType == 0) || (AppSettings2.loadSheetMode == 1))) {
                                    // The dialog is stored on the activity rather than in a local,
                                    // and it is made non-cancelable, so the user cannot dismiss it
                                    // while the background work started below runs.
                                    inventoryMenu.progressDialog = new ProgressDialog(inventoryMenu);
                                    inventoryMenu.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    inventoryMenu.progressDialog.setMessage(inventoryMenu.getString(R.string.Msg_DownloadProgress));
                                    inventoryMenu.progressDialog.setCancelable(false);
                                    inventoryMenu.progressDialog.setIndeterminate(false);
                                    inventoryMenu.progressDialog.show();

                                    // The work runs on a new thread so the UI thread stays free to
                                    // draw the spinner; the runnable receives the activity and the
                                    // value 2.
                                    new Thread(new ActivityRunnable(inventoryMenu, 2)).start();
                                }
                            } catch (Exception e) {
                                AppHelper.logException("startOutLoadActivity", e, inventoryMenu.getClass().getSimpleName());
                            }
                            break;
                        case 5:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu loadsheet Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            // When automatic load sheets are on, the manual path is blocked
                            // entirely and only a message is shown.
                            if (LocationSettings.autoLoadSheet > 0) {
                                MessageBuilder.create(inventoryMenu, 1, 1,
                                        inventoryMenu.getString(R.string.Msg_AutoLoadsheetEnabled)).show();
                            } else {
                                try {
                                    if (AppSettings2.loadSheetMode == 1) {
                                        LoadSheetPrinter2 ls = new LoadSheetPrinter2(inventoryMenu);
                                        // A null cursor and a cursor with no rows both end in the
                                        // same no-load message.
                                        Cursor cur_LoadSheet = ls.getNewLoadSheet();
                                        if (cur_LoadSheet != null) {
                                            if (cur_LoadSheet.moveToFirst()) {
                                                // The cursor is closed before the adjustment screen
                                                // is launched; the isClosed check below then closes
                                                // it only on the empty path, so it is closed exactly
                                                // once either way.
                                                cur_LoadSheet.close();
                                                intent = new Intent(inventoryMenu, LoadSheetAdj.class);
                                                CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                                            } else {
                                                MessageBuilder.create(inventoryMenu, 1, 2,
                                                        inventoryMenu.getString(R.string.Msg_LoadSheet_Noload)).show();
                                            }
                                            if (!cur_LoadSheet.isClosed()) {
                                                cur_LoadSheet.close();
                                            }
                                        } else {
                                            MessageBuilder.create(inventoryMenu, 1, 2,
                                                    inventoryMenu.getString(R.string.Msg_LoadSheet_Noload)).show();
                                        }
                                    } else {
                                        // This inner try logs launch failures under its own tag,
                                        // while the outer try covers the cursor path.
                                        try {
                                            // In every load-sheet mode other than 1 the sheet
                                            // comes through the sync screen, which is told through
                                            // CallingClass which menu started it and is given the
                                            // activity's exitRequestCode.
                                            Intent syncIntent = new Intent(inventoryMenu, VelmetixSync.class);
                                            syncIntent.putExtra("CallingClass", "InventoryMenu");
                                            CommonMethods.startPendingIntent(inventoryMenu, syncIntent, inventoryMenu.exitRequestCode);
                                        } catch (Exception ex) {
                                            AppHelper.logException("downloadLoadSheet", ex, inventoryMenu.getClass().getSimpleName());
                                        }
                                    }
                                } catch (Exception e) {
                                    AppHelper.logException("getloadSheet", e, inventoryMenu.getClass().getSimpleName());
                                }
                            }
                            break;
                        case 6:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu DC-WarehouseStock Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            intent = new Intent(inventoryMenu, WarehouseStock.class);
                            CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                            break;
                        case 7:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu PI Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            // This item opens the password screen first, with PasswordType 6 and
                            // request code 5, instead of opening a stock screen directly.
                            intent = new Intent(inventoryMenu, DynamicPassword.class);
                            intent.putExtra("PasswordType", 6);
                            CommonMethods.startPendingIntent(inventoryMenu, intent, 5);
                            break;
                        case 8:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu Spoil Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            // Same batchMode rule as the stock screens: a value above 0 selects
                            // the batch spoil screen.
                            if (LocationSettings.batchMode > 0) {
                                intent = new Intent(inventoryMenu, VanSpoilBatch.class);
                                CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                            } else {
                                intent = new Intent(inventoryMenu, VanSpoil.class);
                                CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                            }
                            break;
                        case 9:
                            AppHelper.writeLogWithLevel(2, "InventoryMenu Purchase Invoice Clicked", MenuItemClickListener.class.getSimpleName(), "NAV");
                            intent = new Intent(inventoryMenu, PurchaseInvoiceList.class);
                            CommonMethods.startPendingIntent(inventoryMenu, intent, 0);
                            break;
                    }
                }
            }
            break;
            default: {
                // Any menuType other than 0 lands here. The clicked position becomes the survey's
                // minimum position, and lastPosition is reset to -1 before the question at that
                // position is opened from the survey's data.
                SurveyV2 surveyV2 = (SurveyV2) activity;
                surveyV2.minPosition = position;
                surveyV2.lastPosition = -1;
                surveyV2.openQuestion(position, surveyV2.surveyDatas);
            }
            break;
        }
    }
}
