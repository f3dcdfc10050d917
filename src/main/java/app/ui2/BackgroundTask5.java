/*
 * Runs one of three background jobs chosen by kind, each casting target to the object it works on.
 * Kind 0 queries promotion rows with IsActive and IsBUOM set to 1, turns each row into a string
 * map in the TPRInfo item list, and then posts an ApprovalRunnable to the main handler. Kind 1
 * reloads categories and stock in an OrderTakingV2 reached through an ActivityStartupTask, first
 * applying a warehouse-stock filter when warehouse mode is 1. Any other kind rebuilds route
 * inventory for an InventoryMenu reached through an ActivityRunnable, merges the load sheet, and
 * then opens Checker or reports that no load exists. The last two jobs end by dismissing the
 * activity's progress dialog if it is showing.
 */
package app.ui2;

import android.content.Intent;
import android.database.Cursor;

import app.data.AppConfig;
import app.data.DecimalSettings;
import app.data.PromotionQuery;
import app.print.DbCommon;
import app.print.LoadOutManager;
import app.print.LoadSheetRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.TPRInfo;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class BackgroundTask5 implements Runnable {
    /**
     * Selects the job in run(), and so fixes the type that target must have; a mismatch fails with
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public BackgroundTask5(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TPRInfo promoList = (TPRInfo) this.target;
                PromotionQuery promotionQuery = promoList.dataHelper;
                // Stays null when the query throws, which skips the list rebuild below but still
                // posts the follow-up runnable.
                Cursor promoCursor = null;
                try {
                    // COALESCE turns null codes and descriptions into empty text.
                    // PromotionTypeCode 1 becomes "Amount", 2 becomes "Percentage", and anything
                    // else becomes empty text. The order-by clause from DbCommon.getOrderByClause() is
                    // appended straight after the WHERE clause, so it must be a SQL fragment that can
                    // follow "IsBUOM = 1".
                    String query = "SELECT COALESCE(ItemCode,'') AS ItemCode, COALESCE(ItemDescription,'') AS ItemDescription, COALESCE(ItemDescriptionA, '') AS ItemDescriptionA,  CASE WHEN PromotionTypeCode = 1 THEN 'Amount' WHEN PromotionTypeCode = 2 THEN 'Percentage' ELSE '' END AS PromotionDescription,  PromotionAmount, CategoryCode1,CategoryCode2,CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9,HierarchyID1,HierarchyID2, COALESCE(HierarchyCode, '') AS HierarchyCode, COALESCE(P.SequenceNumber,'') AS SequenceNumber  FROM RtTPRDetails AS A INNER JOIN RtProduct AS P ON A.ItemNumber = P.ItemNumber  WHERE IsActive = 1 AND IsBUOM = 1   "
                            .concat(DbCommon.getOrderByClause());
                    // The query runs on the database of the VelmetixPreSalesMain held as the
                    // helper's context, so that context must be that application class.
                    promoCursor = ((VelmetixPreSalesMain) promotionQuery.context).database.rawQuery(query);
                } catch (Exception e) {
                    AppHelper.logException("getTPRPromoList", e, PromotionQuery.class.getSimpleName());
                }
                // Stored on the activity because the loop below reads rows through
                // promoList.pendingCursor rather than the local variable.
                promoList.pendingCursor = promoCursor;
                if (promoCursor != null) {
                    ArrayList itemList = promoList.productItems;
                    // Clearing happens only when a cursor exists, so a failed query leaves the
                    // earlier items in place.
                    itemList.clear();
                    try {
                        String language = AppHelper.language;
                        String altColumn;
                        String mainColumn;
                        // For a non-English language the alternate description column is shown first
                        if (language != null && language.length() != 0
                                && !AppHelper.language.equalsIgnoreCase(promoList.getString(R.string.LblText_English))) {
                            altColumn = "ItemDescription";
                            mainColumn = "ItemDescriptionA";
                        } else {
                            mainColumn = "ItemDescription";
                            altColumn = "ItemDescriptionA";
                        }
                        if (promoList.pendingCursor.moveToFirst()) {
                            do {
                                // A new map is made for each row and kept in categoryMap, which
                                // after the loop refers to the last row's map.
                                promoList.categoryMap = new HashMap<>();
                                HashMap itemMap = promoList.categoryMap;
                                Cursor rows = promoList.pendingCursor;
                                // The alternate description keeps whatever the column holds,
                                // including empty text; only null becomes empty.
                                if (rows.getString(rows.getColumnIndex(altColumn)) != null) {
                                    itemMap.put("ItemDescriptionA", rows.getString(rows.getColumnIndex(altColumn)));
                                } else {
                                    itemMap.put("ItemDescriptionA", "");
                                }
                                // When the main description is null or empty the alternate one is
                                // used, so a non-English row with empty ItemDescriptionA puts the
                                // ItemDescription column's text under both keys.
                                if (rows.getString(rows.getColumnIndex(mainColumn)) != null
                                        && rows.getString(rows.getColumnIndex(mainColumn)).length() != 0) {
                                    itemMap.put("ItemDescription", rows.getString(rows.getColumnIndex(mainColumn)));
                                } else {
                                    itemMap.put("ItemDescription", (String) itemMap.get("ItemDescriptionA"));
                                }
                                itemMap.put("ItemCode", rows.getString(rows.getColumnIndex("ItemCode")));
                                // The column read is picked by AppConfig levels: with
                                // categoryLevel1 equal to 3, CategoryCode3 is stored under the key
                                // CategoryCode1. A level naming no selected column gives
                                // getColumnIndex -1, the read fails, and the catch below ends the
                                // loop.
                                itemMap.put("CategoryCode1",
                                        AppUtils.nullToEmpty(rows.getString(rows.getColumnIndex("CategoryCode" + AppConfig.categoryLevel1))));
                                itemMap.put("CategoryCode2",
                                        AppUtils.nullToEmpty(rows.getString(rows.getColumnIndex("CategoryCode" + AppConfig.categoryLevel2))));
                                itemMap.put("HierarchyID1",
                                        AppUtils.nullToEmpty(rows.getString(rows.getColumnIndex("HierarchyID1"))));
                                itemMap.put("HierarchyID2",
                                        AppUtils.nullToEmpty(rows.getString(rows.getColumnIndex("HierarchyID2"))));
                                itemMap.put("HierarchyCode",
                                        AppUtils.nullToEmpty(rows.getString(rows.getColumnIndex("HierarchyCode"))));
                                itemMap.put("PromotionDescription",
                                        rows.getString(rows.getColumnIndex("PromotionDescription")));
                                // The amount is rounded to DecimalSettings.decimalPlaces and then
                                // formatted with the same number of places.
                                itemMap.put("PromotionAmount",
                                        AppUtils.formatDecimal(AppUtils.roundDecimal(rows.getDouble(rows.getColumnIndex("PromotionAmount")),
                                                DecimalSettings.decimalPlaces), DecimalSettings.decimalPlaces));
                                itemList.add(promoList.categoryMap);
                            } while (promoList.pendingCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        AppHelper.logException("loadListView", e, promoList.getClass().getSimpleName());
                    } finally {
                        // The cursor is closed even when a row fails, and the items added before
                        // the failure stay in the list.
                        promoList.pendingCursor.close();
                    }
                }
                try {
                    // The follow-up runs on mainHandler's thread and is posted whether or not the
                    // query or the loop succeeded.
                    promoList.mainHandler.post(new ApprovalRunnable(this, 2));
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e, BackgroundTask5.class.getSimpleName());
                }
                return;
            }
            case 1: {
                // The target is an ActivityStartupTask whose own target must be the OrderTakingV2
                // activity.
                OrderTakingV2 activity = (OrderTakingV2) ((ActivityStartupTask) this.target).target;
                activity.loadCategories();

                // In warehouse mode 1 the filter list is reset to a single warehouse-stock filter,
                // when a matching status filter exists, and the filter chips are drawn before
                // stock loads and the filter is applied.
                if (AppConfig.warehouseMode == 1) {
                    activity.filterResponses.clear();

                    for (DbCategoryBase objCategory : (ArrayList<DbCategoryBase>) FiltersActivity.statusFilterList) {
                        // Matching is by description text against the localized warehouse-stock
                        // title, and the loop stops at the first match.
                        if (!objCategory.categoryDescription.equals(activity.getString(R.string.TitleText_WareHouseStock)))
                            continue;

                        FilterResponse response = new FilterResponse(9, "WarehouseStock", objCategory.categoryDescription);
                        response.category = objCategory;
                        // Cleared first so warehouseFilters holds only this one response.
                        activity.warehouseFilters.clear();
                        activity.warehouseFilters.add(response);
                        activity.filterResponses.add(response);
                        break;
                    }

                    CommonMethods.displaySelectedFilters(activity, activity.filterLayout, activity.filterResponses, activity.filterTitle);
                    activity.loadStockData();

                    activity.onFilterApplied();
                } else {
                    // Outside warehouse mode the filter is applied before stock loads, the reverse
                    // of the order above.
                    activity.onFilterApplied();
                    activity.loadStockData();
                }

                // Stock-take marking and the data update run after both branches, once stock has
                // been loaded.
                OrderTakingV2.markStockTakeItems(activity);

                activity.onDataUpdated();

                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                return;
            }
            default: {
                InventoryMenu invActivity = (InventoryMenu) ((ActivityRunnable) this.target).target;
                LoadOutManager loadOutManager = new LoadOutManager(invActivity);
                // Route inventory is first built from the load-out with load sheet, and the
                // returned total is kept in totalQty.
                invActivity.totalQty = InventoryMenu.setRouteInventoryArrayList(invActivity, loadOutManager.loadOutWithLoadSheet(), true);

                VelmetixPreSalesMain app = (VelmetixPreSalesMain) invActivity.getApplicationContext();

                Cursor cursor = null;
                try {
                    // Rows join load control to products with IsBUOM 1, attach image data when a
                    // matching image row exists, and are ordered by hierarchy code and item code.
                    cursor = app.database.rawQuery("SELECT DISTINCT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, B.EANNumber, A.LoadQuantity, A.AlternativeQty, B.ItemTypeCode, A.BatchNumber,B.ShortDescription, B.BaseUOM, B.Conversion1, COALESCE(B.TaxID,0) AS TaxID ,B.DefaultDebitPrice,  XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime, XPI.ProductImageURL, B.DefaultDebitPrice FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = B.ItemCode WHERE B.IsBUOM = 1 ORDER BY B.HierarchyCode,B.ItemCode");
                } catch (Exception e) {
                    AppHelper.logException("getNewLoadSheet", e, LoadSheetRepository.class.getSimpleName());
                }
                // Called even when the query threw and cursor is null.
                InventoryMenu.updateRouteInventoryWithLoadSheet(invActivity, cursor);

                // An empty Load_PI_Check.items list shows the no-load message instead of opening
                // Checker.
                if (Load_PI_Check.items.size() == 0)
                    MessageBuilder.create(invActivity, 0, 2, invActivity.getString(R.string.Msg_NoLoad_Available)).show();
                else {
                    Intent checkerIntent = new Intent(invActivity, Checker.class);
                    int userType = Checker.loadUserType;
                    // UserType is sent as 1 in every case.
                    checkerIntent.putExtra("UserType", 1);
                    CommonMethods.startPendingIntent(invActivity, checkerIntent, 8);
                }

                // The dialog is dismissed only if it exists and is showing, so a missing dialog is
                // skipped.
                if (invActivity.progressDialog != null && invActivity.progressDialog.isShowing()) {
                    invActivity.progressDialog.dismiss();
                }
                return;
            }
        }

    }
}
