/*
 * Runs deferred completion work for one of three screens, chosen by mode; target is the runnable
 * that carries the screen's activity. Mode 0 shows a premium order's items, using a fixed filter
 * when a party is being edited, then sets the footer and closes the progress dialog. Mode 1
 * rebuilds a dashboard's route inventory from load-sheet data, then either shows a no-load message
 * and refreshes the menu or opens the checker screen. Any other mode builds the van stock tabs and
 * their count footer. Each mode casts target to a specific type, so a mismatched target throws
 * ClassCastException.
 */
package app.ui2;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.widget.TabHost;

import app.data.RouteSettings;
import app.print.LoadOutManager;
import app.print.LoadSheetRepository;
import app.ui3.StockItem;
import app.ui3.TaskRunnable;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.inventory.VanStock;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class DeferredAction implements Runnable {
    public final int mode;
    /**
     * Holds an ActivityActionRunnable for modes 0 and 1 and a TaskRunnable for every other mode.
     */
    public final Runnable target;

    public DeferredAction(Runnable target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        Runnable runnable = this.target;
        switch (mode) {
            case 0: {
                ActivityActionRunnable activityActionRunnable = (ActivityActionRunnable) runnable;
                PremiumOrder activity = (PremiumOrder) activityActionRunnable.activity;
                if (activity.isEditParty) {
                    // Editing a party forces the filter key "6". The loop only logs the
                    // description of the first category with that number, and applySelectedFilter
                    // does the filtering.
                    activity.selectedFilterKey = String.valueOf(6);
                    // filterListZero is static on FiltersActivity, so this reads whatever it holds
                    // when the action runs; an empty list logs nothing.
                    for (DbCategoryBase category : (ArrayList<DbCategoryBase>) FiltersActivity.filterListZero) {
                        if (category.categoryNumber.equals(activity.selectedFilterKey)) {
                            AppHelper.writeLogWithLevel(3, "Selected filter:" + category.categoryDescription, DeferredAction.class.getSimpleName(), "NAV");
                            break;
                        }
                    }
                    activity.applySelectedFilter();
                } else {
                    activity.showItems(activity.orderItems);
                }

                activity.setFooter();
                // In this mode progressDialog is dismissed without a null check, so it must exist
                // when this runs.
                activity.progressDialog.dismiss();
                return;
            }
            case 1: {
                final DashBoardV2 activity2 = (DashBoardV2) ((ActivityActionRunnable) runnable).activity;
                // The load-out cursor builds routeInventoryList first; the second query's cursor
                // then updates the inventory through updateRouteInventoryWithLoadSheet.
                final Cursor loadSheetDb = new LoadOutManager(activity2).loadOutWithLoadSheet();
                Cursor loadSheetCursor = null;
                activity2.routeInventoryList = InventoryMenu.setRouteInventoryArrayList(activity2, loadSheetDb, true);
                final VelmetixPreSalesMain mainApplication = (VelmetixPreSalesMain) activity2.getApplicationContext();
                // Joins load-control rows to products limited to base units (IsBUOM = 1), with
                // optional product images, ordered by hierarchy and item code. If the query
                // throws, the exception is logged and loadSheetCursor stays null, and that null
                // still goes to updateRouteInventoryWithLoadSheet.
                try {
                    loadSheetCursor = mainApplication.database.rawQuery("SELECT DISTINCT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, B.EANNumber, A.LoadQuantity, A.AlternativeQty, B.ItemTypeCode, A.BatchNumber,B.ShortDescription, B.BaseUOM, B.Conversion1, COALESCE(B.TaxID,0) AS TaxID ,B.DefaultDebitPrice,  XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime, XPI.ProductImageURL, B.DefaultDebitPrice FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = B.ItemCode WHERE B.IsBUOM = 1 " + "ORDER BY B.HierarchyCode,B.ItemCode");
                } catch (Exception e) {
                    AppHelper.logException("getNewLoadSheet", e, LoadSheetRepository.class.getSimpleName());
                }

                InventoryMenu.updateRouteInventoryWithLoadSheet(activity2, loadSheetCursor);


                // An empty static Load_PI_Check.items list shows the no-load message and keeps the
                // dashboard, refreshing its navigation menu and options. Otherwise Checker opens
                // with UserType 1 and request code 8.
                if (Load_PI_Check.items.size() == 0) {
                    MessageBuilder.create(activity2, 0, 2, activity2.getString(R.string.Msg_NoLoad_Available)).show();
                    activity2.loadInventoryMenuItems();
                    // These are the navigation item ids passed to setupNavigationMenu.
                    activity2.setupNavigationMenu(new int[]{R.id.nav_sync, R.id.nav_end_round, R.id.nav_inventory, R.id.nav_info, R.id.nav_settings, R.id.nav_device_settings, R.id.nav_reports, R.id.nav_attendance, R.id.nav_notifications, R.id.nav_wallet, R.id.nav_claims, R.id.nav_purchase_order, R.id.nav_contact_us});
                    activity2.updateSettingOption();
                    activity2.updateSyncOption();
                    activity2.updateInventoryOption();
                    activity2.updateEndRoundOption();
                    activity2.setRoundButton();
                    activity2.setNextOperation();
                } else {
                    Intent intent2 = new Intent(activity2, Checker.class);
                    intent2.putExtra("UserType", 1);
                    CommonMethods.startPendingIntent(activity2, intent2, 8);
                }
                // Both branches return; the dialog is dismissed only when it exists and is
                // showing.
                if (activity2.progressDialog != null && activity2.progressDialog.isShowing()) {
                    activity2.progressDialog.dismiss();
                    return;
                }
                return;
            }
            default: {
                final VanStock_Main activity3 = (VanStock_Main) ((TaskRunnable) runnable).target;

                final Resources res = activity3.getResources();
                // Each tab hosts the VanStock activity with a TabType from 0 to 3: stock, damages,
                // spoils and gift. The spoils tab is added only when RouteSettings.spoilsEnabled
                // is 1. With spoils off, the gift tab sits at index 2 instead of 3.
                final TabHost tabHost = activity3.getTabHost();


                final Intent stockIntent = new Intent(activity3, VanStock.class);
                // Every tab intent carries FLAG_ACTIVITY_CLEAR_TOP and differs only in its TabType
                // extra.
                stockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                stockIntent.putExtra("TabType", 0);

                tabHost.addTab(tabHost.newTabSpec(activity3.getString(R.string.TitleText_VanStock)).setIndicator(activity3.getString(R.string.TitleText_VanStock), res.getDrawable(R.drawable.tab_icon_order)).setContent(stockIntent));

                final Intent damagesIntent = new Intent(activity3, VanStock.class);
                damagesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                damagesIntent.putExtra("TabType", 1);

                tabHost.addTab(tabHost.newTabSpec(activity3.getString(R.string.TitleText_VanDamages)).setIndicator(activity3.getString(R.string.TitleText_VanDamages), res.getDrawable(R.drawable.tab_icon_collections)).setContent(damagesIntent));

                final Intent spoilsIntent = new Intent(activity3, VanStock.class);
                spoilsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                spoilsIntent.putExtra("TabType", 2);

                if (RouteSettings.spoilsEnabled == 1)
                    tabHost.addTab(tabHost.newTabSpec(activity3.getString(R.string.TitleText_VanSpoils)).setIndicator(activity3.getString(R.string.TitleText_VanSpoils), res.getDrawable(R.drawable.tab_icon_returns)).setContent(spoilsIntent));

                final Intent giftIntent = new Intent(activity3, VanStock.class);
                giftIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                giftIntent.putExtra("TabType", 3);

                tabHost.addTab(tabHost.newTabSpec(activity3.getString(R.string.TitleText_VanGift)).setIndicator(activity3.getString(R.string.TitleText_VanGift), res.getDrawable(R.drawable.tab_icon_promotions)).setContent(giftIntent));

                // Tab 0, stock, is shown first. The change listener is attached only after all the
                // tabs exist.
                tabHost.setCurrentTab(0);

                tabHost.setOnTabChangedListener(new TabChangeListener(this, 5));

                // allItems.size() is called here before the null check on the next line, so
                // allItems must be non-null at this point.
                activity3.countView.setText(activity3.getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_Main.allItems.size()));

                // With a non-empty list the footer shows the displayText of a StockItem taken from
                // allItems; otherwise it shows " 0".
                if (VanStock_Main.allItems != null && VanStock_Main.allItems.size() > 0)
                    activity3.totalQtyView.setText(activity3.getString(R.string.FooterText_TotalLines) + ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_Main.allItems)).displayText);
                else activity3.totalQtyView.setText(activity3.getString(R.string.FooterText_TotalLines) + " 0");

                if (activity3.progressDialog != null && activity3.progressDialog.isShowing())
                    activity3.progressDialog.dismiss();
                return;
            }
        }
    }
}
