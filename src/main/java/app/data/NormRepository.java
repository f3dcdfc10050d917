/*
 * Reads norm definitions, KPI logic, customer targets and route-book rows from the application's
 * database with raw SQL, turns them into DbCategoryBase, SummaryItem and ItemDetail objects, and
 * writes daily achievement counters back. Most loaders pick the localized description column from
 * AppHelper.language and fall back to the other column when the chosen one is empty.
 * addAssortmentNorms appends parent norms with normType 1 to the shared
 * TransactionBase.categoryBases list, and loadNormItemsIntoCache reads that list to set coverage
 * while it refills TransactionBase.filterRules, so such entries must already be in the list for
 * coverage to be set. The same class also acts as a future callback that releases a Surface and
 * SurfaceTexture, and as an emoji glyph checker, with the two Object fields holding whatever the
 * chosen constructor passed in. Failures in the data methods are logged and turned into null,
 * empty or zero results instead of being thrown.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.Surface;

import app.model.ItemDetail;
import app.model.SummaryItem;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.common.util.concurrent.FutureCallback;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Only the Context constructor supports the database methods; onSuccess needs the Surface
 * constructor and isEmojiRenderable needs the constructor taking a glyph checker, because each
 * casts the Object fields to the type its own constructor stored.
 */
public final class NormRepository implements FutureCallback {
    // Context, Surface or emoji metadata repository, depending on the constructor used
    public final Object context;

    /**
     * Every data method casts app to VelmetixPreSalesMain, so the context passed here must belong to
     * that application.
     */
    public NormRepository(Context context) {
        // The passed Context is kept so the data methods can read the English label string that
        // every language check compares against.
        this.context = context;
        // Casting here makes a context from another application class fail at construction with
        // ClassCastException, before any query is attempted.
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    // VelmetixPreSalesMain, SurfaceTexture or glyph checker, depending on the constructor used
    public final Object app;

    /// Deletes the whole emoji span at the cursor when the cursor touches or sits inside it.
    public static boolean deleteEmojiSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
        // Any held modifier returns false so the key falls through to the editor's normal
        // handling.
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        }
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);
        // Both ends must exist and coincide: a missing selection (-1) or a selected range leaves
        // deletion to the default behaviour.
        if (selStart == -1 || selEnd == -1 || selStart != selEnd) {
            return false;
        }
        androidx.emoji2.text.r_2[] spans = editable.getSpans(selStart, selEnd, androidx.emoji2.text.r_2.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        for (androidx.emoji2.text.r_2 s : spans) {
            int spanStart = editable.getSpanStart(s);
            int spanEnd = editable.getSpanEnd(s);
            // Worked cases for a span covering 4 to 6: forward delete with the cursor at 4,
            // backspace with the cursor at 6, or either key with the cursor at 5 removes all of
            // 4..6; backspace at 4 or forward delete at 6 does not match. Only the first matching
            // span is deleted.
            if (forwardDelete && spanStart == selStart || !forwardDelete && spanEnd == selStart || selStart > spanStart && selStart < spanEnd) {
                editable.delete(spanStart, spanEnd);
                // Returning true tells the caller the key event was consumed.
                return true;
            }
        }
        return false;
    }

    /**
     * Loads RtNormDefinition rows whose NormID appears in normIds, a comma-separated list placed
     * as-is inside the IN clause, for example "3,7,12". Returns null, not an empty list, when the
     * cursor is null, has no rows, or the query throws before the first row; a failure during the
     * loop returns the rows built so far.
     */
    public ArrayList getNormDefinitionsByIds(String normIds) {
        ArrayList _orderItems = null;
        try {
            String query = "SELECT NormID, Code, Description, DescriptionA, ColorCode, BinaryPosition, ComplianceDisplay, FontStyle, " +
                    "CoverageIndicator FROM RtNormDefinition WHERE NormID IN (" + normIds + ")";
            Cursor cursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);
            String descriptionColumnName = AppHelper.language;
            String descriptionColumnNameA = "DescriptionA";
            String descriptionColumnNameB = "Description";
            // The three names rotate so descriptionColumnNameB is read first and
            // descriptionColumnNameA is the fallback. For a non-English language the name becomes
            // DescriptionA, A becomes Description and B becomes DescriptionA, so DescriptionA is
            // primary. For English, or a null or empty language, no rotation happens: Description
            // first, DescriptionA as fallback.
            if (!(descriptionColumnName == null || descriptionColumnName.length() == 0)) {
                if (!AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                    descriptionColumnName = descriptionColumnNameA;
                    descriptionColumnNameA = descriptionColumnNameB;
                    descriptionColumnNameB = descriptionColumnName;
                }
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    _orderItems = new ArrayList();
                    do {
                        DbCategoryBase categoryBase = new DbCategoryBase();
                        // NormID is read as text and parsed, so a non-numeric value throws
                        // NumberFormatException, which the catch logs.
                        categoryBase.categoryKey = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("NormID")));
                        categoryBase.categoryNumber = cursor.getString(cursor.getColumnIndexOrThrow("Code"));
                        categoryBase.categoryDescription = cursor.getString(cursor.getColumnIndexOrThrow(descriptionColumnNameB));
                        categoryBase.colorCode = cursor.getString(cursor.getColumnIndexOrThrow("ColorCode"));
                        categoryBase.binaryPosition = cursor.getString(cursor.getColumnIndexOrThrow("BinaryPosition"));
                        categoryBase.displayMode = cursor.getInt(cursor.getColumnIndexOrThrow("ComplianceDisplay"));
                        categoryBase.coverageIndicator = cursor.getInt(cursor.getColumnIndexOrThrow("CoverageIndicator"));
                        // A null or empty primary description falls back to the other language
                        // column.
                        if ((categoryBase.categoryDescription == null || categoryBase.categoryDescription.length() == 0)) {
                            categoryBase.categoryDescription = cursor.getString(cursor.getColumnIndexOrThrow(descriptionColumnNameA));
                        }
                        _orderItems.add(categoryBase);
                    } while (cursor.moveToNext());
                } else {
                    // Keeps the no-rows result null, matching the null-cursor case.
                    _orderItems = null;
                }
                cursor.close();
            }
        } catch (Exception e_20) {
            AppHelper.logError("getAllNormsSubCategoryData", e_20, NormRepository.class.getSimpleName());
        }
        return _orderItems;
    }

    /**
     * Rebuilds TransactionBase.filterRules with one SummaryItem per product row for the customer
     * in CustomerData and the visit in CustomerVisitControl. The list is cleared before the query,
     * so a failed query leaves it empty and a failure mid-loop leaves only the items added before
     * it. The finally block closes the cursor whether the loop finished or threw.
     */
    public void loadNormItemsIntoCache() {
        Cursor normsItemsCursor = null;
        try {
            // Cleared first so items from an earlier load never mix with this one.
            TransactionBase.filterRules.clear();

            String joinCondition;
            String customerFilter = " A.CustomerID = " + CustomerData.getCustomerId();

            // Hierarchy mode 1 matches route-book rows to products by trimmed hierarchy code and
            // skips products with an empty code; any other mode matches by item number. The same
            // join text is reused in both nested subqueries.
            if (LocationSettings.getHierarchyMode() == 1) {
                joinCondition = " TRIM(A.ProductHierarchyCode) = TRIM(B.HierarchyCode) AND B.HierarchyCode <> '' ";
            } else {
                joinCondition = "A.ItemNumber = B.ItemNumber";
            }

            // Values of customerFilterType other than 0, 1 and 2 keep the CustomerID filter set
            // above.
            if (LocationSettings.customerFilterType == 0) {

                customerFilter = " A.CustomerID = " + CustomerData.getCustomerId();

            } else if (LocationSettings.customerFilterType == 1) {

                // Type 1 matches the customer's hierarchy code and excludes route-book rows whose
                // code is empty.
                customerFilter = " A.CustomerHierarchyCode <> '' AND A.CustomerHierarchyCode = " + AppUtils.quoteNullableString(CustomerData.getHierarchyCode());

            } else if (LocationSettings.customerFilterType == 2) {

                // Type 2 treats an empty category code on the route-book row as a wildcard: each
                // of the ten codes must be empty or equal to the customer's code. A row with only
                // CustomerCategoryCode1 set to the customer's first code therefore matches
                // whatever the other nine codes are.
                customerFilter = " (A.CustomerCategoryCode1 = '' OR A.CustomerCategoryCode1 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode1()) + ") AND" +
                        " (A.CustomerCategoryCode2 = '' OR A.CustomerCategoryCode2 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode2()) + ") AND" +
                        " (A.CustomerCategoryCode3 = '' OR A.CustomerCategoryCode3 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode3()) + ") AND" +
                        " (A.CustomerCategoryCode4 = '' OR A.CustomerCategoryCode4 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode4()) + ") AND" +
                        " (A.CustomerCategoryCode5 = '' OR A.CustomerCategoryCode5 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode5()) + ") AND" +
                        " (A.CustomerCategoryCode6 = '' OR A.CustomerCategoryCode6 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode6()) + ") AND" +
                        " (A.CustomerCategoryCode7 = '' OR A.CustomerCategoryCode7 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode7()) + ") AND" +
                        " (A.CustomerCategoryCode8 = '' OR A.CustomerCategoryCode8 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode8()) + ") AND" +
                        " (A.CustomerCategoryCode9 = '' OR A.CustomerCategoryCode9 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode9()) + ") AND" +
                        " (A.CustomerCategoryCode10 = '' OR A.CustomerCategoryCode10 = " + AppUtils.quoteNullableString(CustomerData.getCategoryCode10()) + ")";

            }

            // RTProduct drives the query and every other table is LEFT JOINed, so a product with
            // IsBUOM, IsActive and ItemTypeCode all 1 survives when the final WHERE admits it
            // through a route-book match, purchases, this visit's inventory, StockTake = 1 or the
            // hierarchy prefix test. SuggestedOrder and MinOrderQty subtract TargetAchieved and
            // floor at 0: 5 with 8 achieved gives 0, 10 with 4 gives 6. Each stock location takes
            // this visit's inventory, then the customer's history, then 0, and CSQ sums the four
            // locations.
            String query = "SELECT DISTINCT COALESCE(B.HierarchyCode,'') AS HierarchyCode,COALESCE(A.ItemNumber, B.ItemNumber) AS ItemNumber, A.NormBinaryValues, CASE WHEN (A.SuggestedOrder - A.TargetAchieved) < 0 THEN 0 ELSE (A.SuggestedOrder - A.TargetAchieved) END AS SuggestedOrder, CASE WHEN (A.MinOrderQty - A.TargetAchieved) < 0 THEN 0 ELSE (A.MinOrderQty - A.TargetAchieved) END AS MinOrderQty, A.MinOrderQty AS ActualMinOrderQty,  COALESCE(A.InvCheckFlag,COALESCE(B.StockTake,0)) AS InvCheckFlag, CPS.AverageSales, COALESCE(CP.TrendIndicator, CPS.TrendIndicator) AS TrendIndicator, (COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) + COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) + COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) + COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0)))  AS CSQ,CASE WHEN CI.Available = 0 OR HCI.TotalQuantity = 0 THEN 1 ELSE 0 END AS OOS, COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) AS QtyLoc1Case,  COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) AS QtyLoc2Case, COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) AS QtyLoc3Case, COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0)) AS ShelfStockCase,  CI.DisplayItemQuantity1, CI.DisplayItemQuantity2, CI.DisplayItemQuantity3, CI.DisplayItemQuantity4, CI.DisplayTotalQty, COALESCE(CI.Available, COALESCE(HCI.ItemNumber, -1)) AS Available, CPS.LastSalesQuantity AS LastSalesQuantity, A.BuildToQty, CI.TransmitIndicator, CPS.UnservicedQty,  A.TargetAchieved AS TargetAchieved, COALESCE(CI.QtyLoc1AltUOM,0) AS QtyLoc1AltUOM,COALESCE(CI.QtyLoc2AltUOM,0) AS QtyLoc2AltUOM,COALESCE(CI.QtyLoc3AltUOM,0) AS QtyLoc3AltUOM,COALESCE(CI.QtyShelfAltUOM,0) AS QtyShelfAltUOM, M.SuggestedOrder AS SOQ1  FROM RTProduct AS B  LEFT JOIN RtRouteBook AS A ON ("
                    + joinCondition + ") AND (" + customerFilter
                    + ") LEFT JOIN RptCustomerPurchasesSKU AS CPS ON CPS.ItemNumber = B.ItemNumber AND CPS.CustomerID = "
                    + CustomerData.getCustomerId() + " LEFT JOIN RptCustomerPurchases AS CP ON CP.CustomerID = " + CustomerData.getCustomerId()
                    + " AND TRIM(CP.ProductHierarchyCode) = TRIM(B.HierarchyCode)  LEFT JOIN RtCustomerInventory AS CI ON (CI.ItemNumber = B.ItemNumber OR TRIM(CI.ProductHierarchyCode) = TRIM(B.HierarchyCode))  AND CI.VisitKey = "
                    + Integer.toString(CustomerVisitControl.getVisitKey())
                    + "  LEFT JOIN HstCustomerInventory AS HCI ON HCI.CustomerID = " + CustomerData.getCustomerId()
                    + " AND HCI.ItemNumber = B.ItemNumber  LEFT JOIN (SELECT DISTINCT COALESCE(A.ItemNumber, B.ItemNumber) AS ItemNumber,SOR.SOQ AS SuggestedOrder FROM RtRouteBook AS A  INNER JOIN RTProduct AS B ON ("
                    + joinCondition
                    + ")  INNER JOIN (SELECT DISTINCT B.HierarchyCode, COALESCE(CASE WHEN (A.BuildToQty - SUM(((COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) + COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) + COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) + COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0)))))) < 0 THEN 0  ELSE (A.BuildToQty - SUM(((COALESCE(CI.QtyLoc1Case,COALESCE(HCI.QtyLoc1Case,0)) + COALESCE(CI.QtyLoc2Case,COALESCE(HCI.QtyLoc2Case,0)) + COALESCE(CI.QtyLoc3Case,COALESCE(HCI.QtyLoc3Case,0)) + COALESCE(CI.ShelfStockCase,COALESCE(HCI.ShelfStockCase,0)))))) END, A.SuggestedOrder) AS SOQ  FROM RtRouteBook AS A  INNER JOIN RTProduct AS B ON ("
                    + joinCondition
                    + ")  LEFT JOIN RtCustomerInventory AS CI ON (CI.ItemNumber = B.ItemNumber OR TRIM(CI.ProductHierarchyCode) = TRIM(B.HierarchyCode))  AND CI.VisitKey = "
                    + Integer.toString(CustomerVisitControl.getVisitKey())
                    + "  LEFT JOIN HstCustomerInventory AS HCI ON HCI.CustomerID = A.CustomerID AND HCI.ItemNumber = B.ItemNumber  WHERE B.IsBUOM = 1 AND B.IsActive = 1 AND B.ItemTypeCode = 1 AND ( A.CustomerID = "
                    + CustomerData.getCustomerId() + " OR (TRIM(A.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(CustomerData.getHierarchyCode())
                    + ", 1, length(TRIM(A.CustomerHierarchyCode))))) GROUP BY B.HierarchyCode) AS SOR ON SOR.HierarchyCode = B.HierarchyCode  WHERE B.IsBUOM = 1 AND B.IsActive = 1 AND B.ItemTypeCode = 1 AND ( A.CustomerID = "
                    + CustomerData.getCustomerId() + " OR (TRIM(A.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(CustomerData.getHierarchyCode())
                    + ", 1, length(TRIM(A.CustomerHierarchyCode))))) ) AS M ON M.ItemNumber = B.ItemNumber  WHERE B.IsBUOM = 1 AND B.IsActive = 1 AND B.ItemTypeCode = 1 AND ( A.CustomerID = "
                    + CustomerData.getCustomerId() + " OR CP.CustomerID = " + CustomerData.getCustomerId() + " OR CPS.CustomerID = " + CustomerData.getCustomerId()
                    + " OR CI.VisitKey = " + Integer.toString(CustomerVisitControl.getVisitKey())
                    + " OR B.StockTake = 1  OR (TRIM(A.CustomerHierarchyCode) LIKE SUBSTR("
                    + AppUtils.quoteNullableString(CustomerData.getHierarchyCode()) + ", 1, length(TRIM(A.CustomerHierarchyCode))))) ";

            // With the group-by flag set and a non-empty secondary text 2, rows collapse to one
            // per hierarchy code, and the other columns come from one row of each group as chosen
            // by the database.
            if (LocationSettings.getGroupByFlag() == 1 && !LocationSettings.getSecondaryText2().equals("")) {
                query += " GROUP BY B.HierarchyCode ";
            }

            // Subquery M gives SOQ1 per item: for each hierarchy code it takes BuildToQty minus
            // the summed on-hand stock of the matching items, floors that at 0, and falls back to
            // the route book's SuggestedOrder when the result is null. The hierarchy prefix test,
            // TRIM(A.CustomerHierarchyCode) LIKE SUBSTR(customer code, 1, row code length), passes
            // when the row's code equals the start of the customer's code, for example row 'AB'
            // against customer 'ABC12'.
            normsItemsCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);


            if (normsItemsCursor != null) {
                // The start and end traces bracket the first moveToFirst, so their gap times the
                // first fetch of rows.
                AppHelper.logTrace("normsItemsCursor Start time: " + AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
                if (normsItemsCursor.moveToFirst()) {
                    AppHelper.logTrace("normsItemsCursor End time: " + AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
                    do {
                        SummaryItem summaryItem = new SummaryItem();

                        summaryItem.setItemNumber(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("ItemNumber")));

                        // Bitwise norms String
                        summaryItem.setNormBinaryValues(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("NormBinaryValues")));

                        // Each name read here must match an alias in the SELECT list above.
                        summaryItem.setCsq(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("CSQ")));
                        summaryItem.setAverageSales(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("AverageSales")));
                        summaryItem.setTrendIndicator(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("TrendIndicator")));

                        // OOS is 1 when this visit recorded Available = 0 or the history row's
                        // TotalQuantity is 0; when both rows are missing the CASE falls to 0.
                        summaryItem.setOos(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("OOS")));

                        summaryItem.setQtyLoc1Case(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("QtyLoc1Case")));
                        summaryItem.setQtyLoc2Case(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("QtyLoc2Case")));
                        summaryItem.setQtyLoc3Case(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("QtyLoc3Case")));
                        summaryItem.setShelfStockCase(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("ShelfStockCase")));
                        // Alternate-unit quantities come only from this visit's inventory and
                        // default to 0, with no history fallback.
                        summaryItem.setQtyLoc1AltUom(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("QtyLoc1AltUOM")));
                        summaryItem.setQtyLoc2AltUom(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("QtyLoc2AltUOM")));
                        summaryItem.setQtyLoc3AltUom(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("QtyLoc3AltUOM")));
                        summaryItem.setQtyShelfAltUom(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("QtyShelfAltUOM")));

                        // HierarchyCode arrives as '' rather than null because of the COALESCE in
                        // the SELECT; the InvCheckFlag read next takes the route-book flag, then
                        // the product's StockTake, then 0.
                        summaryItem.setHierarchyCode(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("HierarchyCode")));

                        //Get InvCheckFlag
                        summaryItem.setInvCheckFlag(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("InvCheckFlag")));
                        summaryItem.setLastSalesQuantity(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("LastSalesQuantity")));
                        summaryItem.setBuildToQty(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("BuildToQty")));
                        // TransmitIndicator and the display quantities come only from this visit's
                        // inventory row.
                        summaryItem.setTransmitIndicator(normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("TransmitIndicator")));

                        // Calculate Available Flag
                        int availableField = normsItemsCursor.getInt(normsItemsCursor.getColumnIndex("Available"));
                        // Available is this visit's value, else the history row's ItemNumber, else
                        // -1, so only -1, 0, 1 and 2 are kept as they are and anything else, such
                        // as a history item number like 4051, becomes 3.
                        if (availableField == -1 || availableField == 0 || availableField == 1 || availableField == 2)
                            summaryItem.available = availableField;
                        else summaryItem.available = 3;

                        // The display quantities are kept as text, not parsed.
                        summaryItem.setDisplayItemQuantity1(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("DisplayItemQuantity1")));
                        summaryItem.setDisplayItemQuantity2(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("DisplayItemQuantity2")));
                        summaryItem.setDisplayItemQuantity3(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("DisplayItemQuantity3")));
                        summaryItem.setDisplayItemQuantity4(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("DisplayItemQuantity4")));
                        summaryItem.setDisplayTotalQty(normsItemsCursor.getString(normsItemsCursor.getColumnIndex("DisplayTotalQty")));

                        summaryItem.setUnservicedQty(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("UnservicedQty")));
                        // MinOrderQty holds the remainder after TargetAchieved, floored at 0,
                        // while ActualMinOrderQty keeps the route book's raw value: raw 6 with 4
                        // achieved stores 2 and 6.
                        summaryItem.setMinOrderQty(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("MinOrderQty")));
                        summaryItem.setActualMinOrderQty(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("ActualMinOrderQty")));
                        summaryItem.setTargetAchieved(normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("TargetAchieved")));

                        // Coverage of the first norm flagged in the item's binary values

                        int i = 0;

                        // Categories are checked in list order, and only those with normType 1 are
                        // considered; when none matches, the item's coverage keeps whatever value
                        // SummaryItem starts with.
                        while (i < TransactionBase.categoryBases.size()) {

                            DbCategoryBase dbCategoryBase = (DbCategoryBase) TransactionBase.categoryBases.get(i);

                            if (dbCategoryBase != null && dbCategoryBase.getNormType() == 1) {

                                String substrIndex = dbCategoryBase.getBinaryPosition();

                                // A null position or "-1" marks a norm that has no bit in the
                                // string.
                                if (substrIndex != null && !substrIndex.equals("-1")) {

                                    String binaryValues = summaryItem.normBinaryValues;
                                    // BinaryPosition is zero-based here, matching the SQL in
                                    // getNormTotalItemCount that reads SUBSTR at position + 1:
                                    // position 2 in "0010" is the '1'. A position past the end of
                                    // the string throws, and the outer catch then ends the whole
                                    // load with the items added so far.
                                    if (binaryValues != null && binaryValues.charAt(AppUtils.toInt(substrIndex)) == '1') {
                                        summaryItem.setCategoryCoverage(dbCategoryBase.coverageIndicator);
                                        break;
                                    }

                                }

                            }

                            i++;

                        }


                        double suggestedOrderQty;
                        // Mode 0 uses the route book's suggestion already reduced by
                        // TargetAchieved; other modes prefer the hierarchy-level SOQ1 and
                        // otherwise compute build-to minus on-hand stock.
                        if (LocationSettings.getSalesOrderMode() == 0) {
                            suggestedOrderQty = normsItemsCursor.getDouble(normsItemsCursor.getColumnIndex("SuggestedOrder"));
                        } else {
                            double soq = normsItemsCursor.getDouble(normsItemsCursor.getColumnIndexOrThrow("SOQ1"));

                            // Example: BuildToQty 12 with 3, 2, 0 and 4 cases on hand gives 3;
                            // with 14 cases on hand it gives -2, which is floored to 0 below.
                            double outletSoq = summaryItem.getBuildToQty() - (summaryItem.getQtyLoc1Case() + summaryItem.getQtyLoc2Case() + summaryItem.getQtyLoc3Case() + summaryItem.getShelfStockCase());

                            // A positive SOQ1 wins even when outletSoq is larger.
                            if (soq > 0) {
                                suggestedOrderQty = soq;
                            } else {
                                if (outletSoq < 0) {
                                    suggestedOrderQty = 0;
                                } else {
                                    suggestedOrderQty = outletSoq;
                                }
                            }
                        }

                        // unitPrice carries the suggested order quantity, not a price, for items
                        // in filterRules.
                        summaryItem.unitPrice = suggestedOrderQty;

                        TransactionBase.filterRules.add(summaryItem);

                    } while (normsItemsCursor.moveToNext());
                }
            }
        } catch (Exception e_20) {
            AppHelper.logError("getAllNormsSubCategoryItems", e_20, NormRepository.class.getSimpleName());
        } finally {
            if (normsItemsCursor != null && !normsItemsCursor.isClosed()) {
                normsItemsCursor.close();
            }
        }
    }

    /**
     * Appends one parent DbCategoryBase with normType 1 to TransactionBase.categoryBases for each
     * of the customer's KPIs that has child KPIs and at least one child norm, numbering the
     * parents upward from positionStart. Example: positionStart 100 with three KPI rows whose
     * second has no child norms appends keys 100 and 101. Entries already in the list stay, since
     * nothing is cleared first. Child norms come from the repository held in
     * TransactionBase.achievementDatabase, not from this instance.
     */
    public void addAssortmentNorms(int customerId, int positionStart) {
        ArrayList _categoryBases = new ArrayList<>();
        try {
            // The WHERE test on CT.CustomerID drops KPIs without a target row for this customer,
            // so the LEFT JOIN acts as an inner join; COALESCE keeps Code and Description
            // non-null.
            String query = "SELECT COALESCE(KL.KPIIndicator,'') AS Code, COALESCE(CT.TargetName,'') AS Description, "
                    + " COALESCE(CT.TargetNameA, CT.TargetName) AS DescriptionA "
                    + " FROM RtKPICalculationLogic AS KL "
                    + " LEFT JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator "
                    + " WHERE KL.HasChildKPI = 1 AND CT.CustomerID =" + customerId;
            Cursor assortmentCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            String normDescriptionColumn = "Description";
            String normDescriptionColumnA = "DescriptionA";

            // Non-English languages read DescriptionA, which the query already fills from
            // TargetName when TargetNameA is null.
            if (!(AppHelper.language == null || AppHelper.language.length() == 0)) {
                if (!AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                    normDescriptionColumn = normDescriptionColumnA;
                    normDescriptionColumnA = "Description";
                }
            }

            // Add assortment norms
            if (assortmentCursor != null) {
                if (assortmentCursor.moveToFirst()) {
                    do {
                        String parentKpi = assortmentCursor.getString(assortmentCursor.getColumnIndex("Code"));

                        // Passing the KPI code makes getAssortmentNormsByParent filter by
                        // ParentKPI; an empty code would instead return every assortment norm.
                        ArrayList normsList = TransactionBase.achievementDatabase.getAssortmentNormsByParent(parentKpi);

                        // Parents without child norms are skipped and do not use up a position
                        // number.
                        if (normsList.size() > 0) {

                            DbCategoryBase categoryBase = new DbCategoryBase();

                            categoryBase.categoryKey = positionStart;
                            categoryBase.categoryNumber = parentKpi;
                            categoryBase.normType = 1;

                            // Description
                            categoryBase.categoryDescription = assortmentCursor.getString(assortmentCursor.getColumnIndex(normDescriptionColumn));

                            categoryBase.children = normsList;

                            TransactionBase.categoryBases.add(categoryBase);

                            positionStart++;
                        }
                    } while (assortmentCursor.moveToNext());
                }
                assortmentCursor.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getAssortmentNorms", e, NormRepository.class.getSimpleName());
        }
    }

    /**
     * Returns the NormID of each KPI row flagged IncludeInAssortment as Integer values, empty when
     * nothing matches or the query fails; duplicates stay if several KPI rows share a NormID.
     */
    public ArrayList getAssortmentNormIds() {

        Cursor assortmentIdsCursor = null;
        ArrayList _assortmentIds = new ArrayList();

        try {
            String query = "SELECT NormID FROM RtKPICalculationLogic WHERE IncludeInAssortment = 1";

            assortmentIdsCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            if (assortmentIdsCursor != null) {
                if (assortmentIdsCursor.moveToFirst()) {
                    do {
                        _assortmentIds.add(assortmentIdsCursor.getInt(assortmentIdsCursor.getColumnIndex("NormID")));
                    } while (assortmentIdsCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            AppHelper.logError("getAssortmentNormID", e, NormRepository.class.getSimpleName());
        } finally {
            if (assortmentIdsCursor != null && !assortmentIdsCursor.isClosed()) {
                assortmentIdsCursor.close();
            }
        }

        return _assortmentIds;
    }

    /**
     * Returns norm definitions for the KPIs whose ParentKPI equals parentKpi ignoring case, or for
     * the IncludeInAssortment KPIs when parentKpi is null or empty. The list is empty rather than
     * null on no rows or failure, and a failure mid-loop keeps the norms built so far.
     */
    public ArrayList getAssortmentNormsByParent(String parentKpi) {

        ArrayList _normsList = new ArrayList();
        Cursor assortmentNormsCursor = null;

        try {
            // SELECT * is used, so the definition table must keep the NormID, Code, description,
            // ColorCode, BinaryPosition, ComplianceDisplay and FontStyle columns read below. Each
            // definition appears once even if several KPI rows name it, since IN only tests
            // membership.
            String query = "SELECT * FROM RtNormDefinition WHERE NormID IN ("
                    + "SELECT NormID FROM RtKPICalculationLogic WHERE ";

            // The parent value is escaped and both sides go through UPPER, so "kpi1" matches a
            // stored "KPI1".
            if (parentKpi == null || parentKpi.isEmpty()) query += " IncludeInAssortment = 1 ";
            else query += " UPPER(ParentKPI) = UPPER('" + escapeSqlLiteral(parentKpi) + "') ";

            query += ")";

            assortmentNormsCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            String normDescriptionColumn = "Description";
            String normDescriptionColumnA = "DescriptionA";

            // DescriptionA is read first for non-English languages with Description as the
            // fallback, and the reverse otherwise.
            if (!(AppHelper.language == null || AppHelper.language.length() == 0)) {
                if (!AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                    normDescriptionColumn = normDescriptionColumnA;
                    normDescriptionColumnA = "Description";
                }
            }

            if (assortmentNormsCursor != null) {
                if (assortmentNormsCursor.moveToFirst()) {
                    do {
                        DbCategoryBase normBase = new DbCategoryBase();

                        // NormID is read as an integer here, unlike the text parsing in
                        // getNormById.
                        normBase.categoryKey = assortmentNormsCursor.getInt(assortmentNormsCursor.getColumnIndex("NormID"));
                        normBase.categoryNumber = assortmentNormsCursor.getString(assortmentNormsCursor.getColumnIndex("Code"));
                        normBase.categoryDescription = assortmentNormsCursor.getString(assortmentNormsCursor.getColumnIndex(normDescriptionColumn));
                        normBase.colorCode = assortmentNormsCursor.getString(assortmentNormsCursor.getColumnIndex("ColorCode"));
                        normBase.binaryPosition = assortmentNormsCursor.getString(assortmentNormsCursor.getColumnIndex("BinaryPosition"));
                        normBase.displayMode = assortmentNormsCursor.getInt(assortmentNormsCursor.getColumnIndex("ComplianceDisplay"));
                        normBase.fontStyle = assortmentNormsCursor.getInt(assortmentNormsCursor.getColumnIndex("FontStyle"));

                        if ((normBase.categoryDescription == null || normBase.categoryDescription.length() == 0)) {
                            normBase.categoryDescription = assortmentNormsCursor.getString(assortmentNormsCursor.getColumnIndex(normDescriptionColumnA));
                        }

                        _normsList.add(normBase);

                    } while (assortmentNormsCursor.moveToNext());
                }
                assortmentNormsCursor.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getAssortmentNorms", e, NormRepository.class.getSimpleName());
        }

        return _normsList;
    }

    /**
     * Returns the NormIDs of KPIs whose ParentKPI matches parentKpi ignoring case, empty on no
     * match or failure. A null parentKpi is concatenated as the text null, so it matches only a
     * ParentKPI spelled that way.
     */
    public ArrayList getChildNormIds(String parentKpi) {
        ArrayList normIds = new ArrayList();
        Cursor childIdsCursor = null;

        try {
            String query = "SELECT NormID FROM RtKPICalculationLogic WHERE UPPER(ParentKPI) = UPPER('" + escapeSqlLiteral(parentKpi) + "')";

            childIdsCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            if (childIdsCursor != null) {
                if (childIdsCursor.moveToFirst()) {
                    do {
                        normIds.add(childIdsCursor.getInt(childIdsCursor.getColumnIndex("NormID")));
                    } while (childIdsCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            AppHelper.logError("getChildNormIDForKPI", e, NormRepository.class.getSimpleName());
        } finally {
            if (childIdsCursor != null && !childIdsCursor.isClosed()) {
                childIdsCursor.close();
            }
        }
        return normIds;
    }

    /**
     * Returns true when at least one product has StockTake = 1; a null cursor or a failed query
     * gives false.
     */
    public boolean hasStockTakeItems() {
        boolean hasItems = false;
        int itemCount = 0;
        Cursor stockTakeCursor = null;

        try {

            String query = "SELECT COUNT(ItemNumber) AS value FROM RtProduct WHERE StockTake = 1";

            stockTakeCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            if (stockTakeCursor != null) {
                if (stockTakeCursor.moveToFirst()) {
                    itemCount = stockTakeCursor.getInt(stockTakeCursor.getColumnIndex("value"));
                    if (itemCount > 0) hasItems = true;
                }
                stockTakeCursor.close();
            }

        } catch (Exception e) {
            AppHelper.logError("getCountStockTake", e, NormRepository.class.getSimpleName());
        }

        return hasItems;
    }

    /**
     * Builds one ItemDetail per summary KPI that has a target for customerId, ordered by the
     * target's SequenceNumber. Only targets with ScreenName = 0 and KPI logic rows flagged
     * IncludeInSummary are read. Code and descriptions fall back from the norm definition to the
     * KPI indicator and target names, because the definition is LEFT JOINed and may be missing.
     */
    public ArrayList getNormSummaryRows(int customerId) {

        ArrayList _rows = new ArrayList();
        Cursor summaryCursor = null;
        String query = "";

        try {
            // Summary mode 1 reports the threshold share of the monthly target, MonthTarget *
            // (Threshold1 / 100); other modes report MonthTarget itself.
            if (LocationSettings.summaryMode == 1)
                query = "SELECT ND.NormID, COALESCE(ND.Code, KL.KPIIndicator) AS Code, COALESCE(ND.Description, CT.TargetName) AS Description,  COALESCE(COALESCE( ND.DescriptionA, CT.TargetNameA), COALESCE(ND.Description, CT.TargetName)) AS DescriptionA,  (CT.MonthTarget * (CT.Threshold1/100)) AS Target, CT.TillDateTarget, CT.TargetAchieved,KL.HasChildKPI, KL.KPIIndicator  FROM RtKPICalculationLogic AS KL  INNER JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator  LEFT JOIN RtNormDefinition AS ND ON ND.NormID = KL.NormID  WHERE KL.IncludeInSummary = 1 AND  CT.ScreenName = 0 AND CT.CustomerID = "
                        + customerId + " ORDER BY CT.SequenceNumber";
            else
                query = "SELECT ND.NormID, COALESCE(ND.Code, KL.KPIIndicator) AS Code, COALESCE(ND.Description, CT.TargetName) AS Description,  COALESCE(COALESCE( ND.DescriptionA, CT.TargetNameA), COALESCE(ND.Description, CT.TargetName)) AS DescriptionA,  CT.MonthTarget AS Target, CT.TillDateTarget, CT.TargetAchieved,KL.HasChildKPI, KL.KPIIndicator   FROM RtKPICalculationLogic AS KL  INNER JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator  LEFT JOIN RtNormDefinition AS ND ON ND.NormID = KL.NormID  WHERE KL.IncludeInSummary = 1 AND CT.ScreenName = 0 AND CT.CustomerID = "
                        + customerId + " ORDER BY CT.SequenceNumber";


            if (query != null && !query.equals("")) {

                summaryCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            }

            String normDescriptionColumn = "Description";

            // DescriptionA in this query already falls back through TargetNameA and the English
            // names, so no Java-side fallback is needed.
            if (!(AppHelper.language == null || AppHelper.language.length() == 0)) {
                if (!AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                    normDescriptionColumn = "DescriptionA";
                }
            }

            if (summaryCursor != null) {
                if (summaryCursor.moveToFirst()) {
                    do {
                        ItemDetail _itemDetail = new ItemDetail();

                        // The title gets a trailing colon for display: a description X becomes
                        // "X:".
                        _itemDetail.title = summaryCursor.getString(summaryCursor.getColumnIndex(normDescriptionColumn)) + ":";
                        _itemDetail.normType = summaryCursor.getString(summaryCursor.getColumnIndex("Code"));

                        _itemDetail.achievedQty = summaryCursor.getInt(summaryCursor.getColumnIndex("TargetAchieved"));
                        _itemDetail.requiredQty = summaryCursor.getDouble(summaryCursor.getColumnIndex("Target"));

                        // NormID comes from the LEFT JOINed definition and is absent for KPIs that
                        // have none.
                        _itemDetail.normCode = summaryCursor.getInt(summaryCursor.getColumnIndex("NormID"));

                        // groupId holds the KPIIndicator, the value that getChildNormIds and
                        // getAssortmentNormsByParent match against ParentKPI.
                        _itemDetail.isGroup = summaryCursor.getInt(summaryCursor.getColumnIndex("HasChildKPI"));
                        _itemDetail.groupId = summaryCursor.getString(summaryCursor.getColumnIndex("KPIIndicator"));

                        _rows.add(_itemDetail);
                    } while (summaryCursor.moveToNext());
                }
                summaryCursor.close();
            }

        } catch (Exception e) {
            AppHelper.logError("getNormDatas", e, NormRepository.class.getSimpleName());
        }
        return _rows;
    }

    /**
     * Returns norms with a positive ColorPrioritySequence in ascending sequence order, so the
     * first entry has the lowest sequence number; norms with 0, a negative or a null sequence are
     * left out, and the list is empty on no rows or failure.
     */
    public ArrayList getColoredNormCategories() {
        ArrayList _normCategory = new ArrayList();
        Cursor categoryCursor = null;

        try {

            String query = "SELECT NormID, Code, Description, DescriptionA, ColorCode, BinaryPosition, "
                    + "ComplianceDisplay, FontStyle FROM RtNormDefinition WHERE ColorPrioritySequence > 0 "
                    + " ORDER BY ColorPrioritySequence";

            categoryCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            String normDescriptionColumn = "Description";
            String normDescriptionColumnA = "DescriptionA";

            if (!(AppHelper.language == null || AppHelper.language.length() == 0)) {
                if (!AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                    normDescriptionColumn = normDescriptionColumnA;
                    normDescriptionColumnA = "Description";
                }
            }

            if (categoryCursor != null) {
                if (categoryCursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryBase = new DbCategoryBase();

                        // NormID is parsed from its text form; a non-numeric value throws and ends
                        // the loop through the catch, keeping the earlier entries.
                        categoryBase.categoryKey = Integer.valueOf(categoryCursor.getString(categoryCursor.getColumnIndex("NormID")));
                        categoryBase.categoryNumber = categoryCursor.getString(categoryCursor.getColumnIndex("Code"));
                        categoryBase.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndex(normDescriptionColumn));

                        categoryBase.colorCode = categoryCursor.getString(categoryCursor.getColumnIndex("ColorCode"));
                        categoryBase.binaryPosition = categoryCursor.getString(categoryCursor.getColumnIndex("BinaryPosition"));
                        categoryBase.displayMode = categoryCursor.getInt(categoryCursor.getColumnIndex("ComplianceDisplay"));
                        categoryBase.fontStyle = categoryCursor.getInt(categoryCursor.getColumnIndex("FontStyle"));

                        if ((categoryBase.categoryDescription == null || categoryBase.categoryDescription.length() == 0)) {
                            categoryBase.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndex(normDescriptionColumnA));
                        }

                        _normCategory.add(categoryBase);

                    } while (categoryCursor.moveToNext());
                }
                categoryCursor.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getNormsCategory", e, NormRepository.class.getSimpleName());
        }

        return _normCategory;
    }

    /**
     * Builds the norm categories for one module from RtModuleFlow in StepNumber order: each row's
     * NormID1 becomes the parent and NormID2 to NormID10 become its children. Parents whose code
     * is ALL, in any letter case, are left out. Each child costs one getNormById query while this
     * cursor stays open.
     */
    public ArrayList getModuleNormCategories(String actualModuleName) {
        ArrayList _categoryBases = new ArrayList<>();
        ArrayList _childNorms;

        Cursor categoryCursor = null;

        try {

            // ModuleName is compared through UPPER(TRIM(...)) but the argument is only escaped,
            // not upper-cased or trimmed, so callers must pass it already in that form: a stored
            // "Order " matches only "ORDER".
            String query = "SELECT MF.NormID1 AS ParentID, ND.Code AS ParentNormCode, ND.Description, ND.DescriptionA, ND.ColorCode AS ParentColorCode, ND.FontStyle AS ParentFontStyle," +
                    "MF.NormID2 AS ChildID2, MF.NormID3 AS ChildID3, MF.NormID4 AS ChildID4, MF.NormID5 AS ChildID5, MF.NormID6 AS ChildID6," +
                    "MF.NormID7 AS ChildID7, MF.NormID8 AS ChildID8, MF.NormID9 AS ChildID9, MF.NormID10 AS ChildID10," +
                    " ND.BinaryPosition AS BinaryPosition, ND.ComplianceDisplay AS ComplianceDisplay, ND.CoverageIndicator AS CoverageIndicator" +
                    " FROM RtNormDefinition AS ND" +
                    " INNER JOIN RtModuleFlow AS MF ON ND.NormID = MF.NormID1" +
                    " WHERE UPPER(TRIM (MF.ModuleName)) = '" + escapeSqlLiteral(actualModuleName) + "' ORDER BY MF.StepNumber";

            categoryCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            String normDescriptionColumn = "Description";
            String normDescriptionColumnA = "DescriptionA";

            if (!(AppHelper.language == null || AppHelper.language.length() == 0)) {
                if (!AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                    normDescriptionColumn = normDescriptionColumnA;
                    normDescriptionColumnA = "Description";
                }
            }

            if (categoryCursor != null) {
                if (categoryCursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryBase = new DbCategoryBase();

                        // ParentID is NormID1 read as text and parsed, so a non-numeric ID throws
                        // and ends the build through the catch.
                        categoryBase.categoryKey = Integer.valueOf(categoryCursor.getString(categoryCursor.getColumnIndex("ParentID")));
                        categoryBase.categoryNumber = categoryCursor.getString(categoryCursor.getColumnIndex("ParentNormCode"));
                        categoryBase.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndex(normDescriptionColumn));

                        categoryBase.colorCode = categoryCursor.getString(categoryCursor.getColumnIndex("ParentColorCode"));
                        categoryBase.binaryPosition = categoryCursor.getString(categoryCursor.getColumnIndex("BinaryPosition"));
                        categoryBase.displayMode = categoryCursor.getInt(categoryCursor.getColumnIndex("ComplianceDisplay"));
                        categoryBase.fontStyle = categoryCursor.getInt(categoryCursor.getColumnIndex("ParentFontStyle"));
                        categoryBase.coverageIndicator = categoryCursor.getInt(categoryCursor.getColumnIndex("CoverageIndicator"));

                        if ((categoryBase.categoryDescription == null || categoryBase.categoryDescription.length() == 0)) {
                            categoryBase.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndex(normDescriptionColumnA));
                        }

                        // A null code throws here, and the catch ends the build with the
                        // categories added so far.
                        if (!categoryBase.categoryNumber.equalsIgnoreCase("ALL")) {
                            _childNorms = new ArrayList();

                            // Null child columns are skipped, as are IDs with no definition, since
                            // getNormById returns null for an empty result; children keep column
                            // order 2 through 10.
                            String cursorColumnId2 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID2"));
                            if (cursorColumnId2 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId2);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId3 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID3"));
                            if (cursorColumnId3 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId3);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId4 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID4"));
                            if (cursorColumnId4 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId4);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId5 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID5"));
                            if (cursorColumnId5 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId5);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId6 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID6"));
                            if (cursorColumnId6 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId6);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId7 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID7"));
                            if (cursorColumnId7 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId7);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId8 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID8"));
                            if (cursorColumnId8 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId8);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId9 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID9"));
                            if (cursorColumnId9 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId9);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            String cursorColumnId10 = categoryCursor.getString(categoryCursor.getColumnIndex("ChildID10"));
                            if (cursorColumnId10 != null) {
                                DbCategoryBase childNorm = getNormById(cursorColumnId10);
                                if (childNorm != null) _childNorms.add(childNorm);
                            }

                            categoryBase.children = _childNorms;

                            _categoryBases.add(categoryBase);
                        }
                    } while (categoryCursor.moveToNext());
                }
                categoryCursor.close();
            }

        } catch (Exception e) {
            AppHelper.logError("getNormsCategory", e, NormRepository.class.getSimpleName());
        }

        return _categoryBases;
    }

    /**
     * Called after getModuleNormCategories. Every query here closes its own cursor and the database
     * stays shared with the application, so nothing is left to release.
     */
    public void reset() {
    }

    /**
     * Loads the stored query named clsNormsDefinition_GetNormCategoryMinLines, passing customerId
     * under the \?CustomerID key, and returns its cursor still open, so the caller must close it.
     * Returns null when the loaded text is empty or loading fails.
     */
    public Cursor getNormsMinLinesCursor(int customerId) {
        Cursor normMinLinesCursor = null;
        LinkedHashMap hashMap = new LinkedHashMap();

        try {
            hashMap.put("\\?CustomerID", Integer.toString(customerId));

            String query = ((VelmetixPreSalesMain) this.app).database.loadQuery("clsNormsDefinition_GetNormCategoryMinLines", hashMap);
            if (!query.equals("")) {
                normMinLinesCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);
            }
        } catch (Exception e) {
            AppHelper.logError("getNormsCategoryMinLines", e, NormRepository.class.getSimpleName());
        }
        return normMinLinesCursor;
    }

    /**
     * Returns each norm with ComplianceDisplay = 1 together with its localized description and an
     * item count. The count call receives CustomerData.customerId as its customer and this
     * method's customerId argument as its visitKey, which getNormTotalItemCount compares with
     * AppHelper.printMode and 2; each norm costs one extra count query.
     */
    public ArrayList getComplianceDisplayNorms(int customerId) {
        ArrayList _displayNorms = new ArrayList();
        Cursor complianceCursor = null;

        try {

            String query = "SELECT NormID,  Description, DescriptionA "
                    + "FROM RtNormDefinition WHERE ComplianceDisplay = 1";

            complianceCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            String languageCode = AppHelper.language;
            String normDescriptionColumn = "Description";

            // No fallback column is read when the chosen description is empty, unlike the other
            // category loaders.
            if (languageCode != null && languageCode.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                normDescriptionColumn = "DescriptionA";
            }

            if (complianceCursor != null) {
                if (complianceCursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryBase = new DbCategoryBase();
                        categoryBase.categoryKey = complianceCursor.getInt(complianceCursor.getColumnIndex("NormID"));
                        categoryBase.categoryDescription = complianceCursor.getString(complianceCursor.getColumnIndex(normDescriptionColumn));
                        categoryBase.itemCount = getNormTotalItemCount(CustomerData.customerId, categoryBase.categoryKey, customerId);
                        _displayNorms.add(categoryBase);
                    } while (complianceCursor.moveToNext());
                }
                complianceCursor.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getNormsComplianceDisplay", e, NormRepository.class.getSimpleName());
        }
        return _displayNorms;
    }

    /**
     * Loads one norm definition by NormID. Returns null when no row matches, an empty
     * DbCategoryBase when the cursor is null, and a partly filled one when reading fails, so a
     * non-null result does not prove the norm exists. normId is placed unquoted in the SQL and
     * must be numeric text such as "12".
     */
    public DbCategoryBase getNormById(String normId) {

        DbCategoryBase normBase = new DbCategoryBase();
        Cursor normCursor = null;

        try {

            String query = "SELECT NormID, Code, Description, DescriptionA, ColorCode, BinaryPosition, "
                    + "ComplianceDisplay, FontStyle, CoverageIndicator FROM RtNormDefinition WHERE NormID =" + normId;

            normCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            String normDescriptionColumn = "Description";
            String normDescriptionColumnA = "DescriptionA";

            if (!(AppHelper.language == null || AppHelper.language.length() == 0)) {
                if (!AppHelper.language.equalsIgnoreCase(((Context) this.context).getString(R.string.LblText_English))) {
                    normDescriptionColumn = normDescriptionColumnA;
                    normDescriptionColumnA = "Description";
                }
            }

            if (normCursor != null) {
                if (normCursor.moveToFirst()) {
                    normBase.categoryKey = Integer.valueOf(normCursor.getString(normCursor.getColumnIndex("NormID")));
                    normBase.categoryNumber = normCursor.getString(normCursor.getColumnIndex("Code"));
                    normBase.categoryDescription = normCursor.getString(normCursor.getColumnIndex(normDescriptionColumn));

                    normBase.colorCode = normCursor.getString(normCursor.getColumnIndex("ColorCode"));
                    normBase.binaryPosition = normCursor.getString(normCursor.getColumnIndex("BinaryPosition"));
                    normBase.displayMode = normCursor.getInt(normCursor.getColumnIndex("ComplianceDisplay"));
                    normBase.coverageIndicator = normCursor.getInt(normCursor.getColumnIndex("CoverageIndicator"));

                    if ((normBase.categoryDescription == null || normBase.categoryDescription.length() == 0)) {
                        normBase.categoryDescription = normCursor.getString(normCursor.getColumnIndex(normDescriptionColumnA));
                    }
                } else {
                    normBase = null;
                }
                normCursor.close();
            }
        } catch (Exception e) {
            AppHelper.logError("getNormsSubCategoryData", e, NormRepository.class.getSimpleName());
        }

        return normBase;
    }

    /// Flips OutletAchieved when the threshold target is newly reached or lost;
    /// returns 1 when the flag changed, otherwise 0.
    public int updateOutletAchievedCount(String kpiIndicator) {

        int isConditionAchieved = 0;
        int achievedCount;

        try {
            // TotalAchieved adds today's DailyAchievement to the stored TargetAchieved, so updates
            // made earlier in the day count toward the threshold.
            String query = "SELECT TargetAchieved + DailyAchievement AS TotalAchieved, " +
                    "(MonthTarget*(Threshold1/100)) AS ThresholdMonthTarget, OutletAchieved" +
                    "\tFROM RtCustomerTarget" +
                    " WHERE KPIIndicator = '" + escapeSqlLiteral(kpiIndicator) + "' AND CustomerID = " + CustomerData.customerId;

            Cursor thresholdCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            if (thresholdCursor != null && thresholdCursor.moveToFirst()) {
                long targetAchieved = thresholdCursor.getLong(thresholdCursor.getColumnIndex("TotalAchieved"));
                long thresholdTarget = thresholdCursor.getLong(thresholdCursor.getColumnIndex("ThresholdMonthTarget"));
                int achievementThreshold = thresholdCursor.getInt(thresholdCursor.getColumnIndex("OutletAchieved"));

                // Worked cases with a threshold of 10: a total of 7 + 3 = 10 with flag 0 stores 1
                // and returns 1; a total of 8 with flag 1 reaches the remaining case, stores 0 and
                // returns 1. A reached total with flag 1, or an unreached one with flag 0, returns
                // 0 without writing.
                if (thresholdTarget != 0) {
                    achievedCount = 1;
                    if (targetAchieved >= thresholdTarget && achievementThreshold == 0) {
                        isConditionAchieved = 1;
                    } else if ((targetAchieved >= thresholdTarget && achievementThreshold == 1) || targetAchieved >= thresholdTarget || achievementThreshold != 1) {
                        isConditionAchieved = -1;
                        achievedCount = 0;
                    }
                } else {
                    // A zero threshold target counts as nothing to achieve: no write, result 0.
                    isConditionAchieved = -1;
                    achievedCount = 0;
                }
            } else {
                // No target row for this KPI and CustomerData.customerId, or a null cursor, gives
                // the same no-write result.
                isConditionAchieved = -1;
                achievedCount = 0;
            }
            if (thresholdCursor != null) {
                thresholdCursor.close();
            }

            // -1 marks the no-write outcomes; 0 or 1 goes on to be stored in OutletAchieved.
            if (isConditionAchieved == -1) {
                return achievedCount;
            }
        } catch (Exception e) {
            AppHelper.logError("getPerfectStoreThresholdCount", e, NormRepository.class.getSimpleName());
            // A failure while reading returns the flag value reached so far, normally 0, and skips
            // the update.
            return isConditionAchieved;
        }

        try {
            // isConditionAchieved is 1 or 0 here and becomes the new OutletAchieved; achievedCount
            // is 1 on this path, so the method returns 1 from here even when the write fails.
            String query = "UPDATE RtCustomerTarget SET OutletAchieved = " + isConditionAchieved
                    + " WHERE KPIIndicator = " + AppUtils.quoteNullableString(kpiIndicator) + " AND CustomerID = " + CustomerData.customerId;

            ((VelmetixPreSalesMain) this.app).database.execute(query);

            return achievedCount;
        } catch (Exception e) {
            AppHelper.logError("getPerfectStoreThresholdCount", e, NormRepository.class.getSimpleName());
            return achievedCount;
        }
    }

    /**
     * Failure is treated as impossible: the cause is rethrown wrapped in IllegalStateException on
     * whichever thread runs the callback.
     */
    @Override
    public void onFailure(Throwable t) {
        throw new IllegalStateException("Future should never fail. Did it get completed by GC?", t);
    }

    /**
     * Only valid for the Surface constructor: the result is ignored and the Surface is released
     * before its SurfaceTexture. Instances built any other way fail the casts with
     * ClassCastException.
     */
    @Override
    public void onSuccess(Object result) {
        ((Surface) this.context).release();
        ((SurfaceTexture) this.app).release();
    }

    /**
     * Sums ThresholdCount over the customer's RtPerfectStoreStatus rows; returns 0 when the query
     * fails or yields no row.
     */
    public int getPerfectStoreThresholdCount(int customerId) {

        int _achievedCount = 0;
        Cursor tempCursor = null;
        String query = "";

        try {

            query = "SELECT Sum(ThresholdCount) AS ThresholdCount FROM RtPerfectStoreStatus where CustomerID =" + customerId;

            if (!query.equals("")) {
                tempCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);
                if (tempCursor != null) {
                    if (tempCursor.moveToFirst()) {
                        _achievedCount = tempCursor.getInt(tempCursor.getColumnIndex("ThresholdCount"));
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logError("getPerfectStoreThresholdCount", e, NormRepository.class.getSimpleName());
        } finally {
            if (tempCursor != null && !tempCursor.isClosed()) {
                tempCursor.close();
            }
        }

        return _achievedCount;
    }

    /**
     * Returns the NormIDs whose KPI logic has RealTimeUpate = 1 and that also have a norm
     * definition, since the join is inner; it is the same flag the two daily-achievement updaters
     * require.
     */
    public ArrayList getRealTimeTargetNormIds() {

        Cursor realTimeCursor = null;
        ArrayList normIds = new ArrayList();

        try {
            String query = "SELECT A.NormID FROM RtNormDefinition AS A INNER JOIN RtKPICalculationLogic AS B"
                    + " ON A.NormID = B.NormID WHERE B.RealTimeUpate = 1";

            realTimeCursor = ((VelmetixPreSalesMain) this.app).database.rawQuery(query);

            if (realTimeCursor != null) {

                if (realTimeCursor.moveToFirst()) {

                    do {
                        normIds.add(realTimeCursor.getInt(realTimeCursor.getColumnIndex("NormID")));
                    } while (realTimeCursor.moveToNext());
                }

                realTimeCursor.close();
            }

        } catch (Exception e) {
            AppHelper.logError("getRealTimeTargetNorms", e, NormRepository.class.getSimpleName());
        }

        return normIds;
    }

    /**
     * Counts route-book products for the current customer whose NormBinaryValues carry normId's
     * bit. Achievement mode 0 counts item numbers; other modes count distinct hierarchy codes and
     * always join on hierarchy code. visitKey picks the source: equal to AppHelper.printMode
     * counts without route inventory, 2 restricts to the current route and inventory key, and any
     * other value runs no query and returns 0. A non-zero authorizedItemListKey limits the count
     * to that authorized list.
     */
    public int getNormTotalItemCount(int customerId, int normId, int visitKey) {
        LinkedHashMap hashMap = new LinkedHashMap();
        int returnCount = 0;
        String query = "";

        try {

            hashMap.put("\\?CustomerID", Integer.toString(customerId));
            hashMap.put("\\?NormID", String.valueOf(normId));

            // The customer filter is built from CustomerData fields with the same three filter
            // types as loadNormItemsIntoCache.
            String condition = " A.CustomerID = " + CustomerData.customerId;

            String joinCondition;
            // itemJoinType 1 joins on untrimmed hierarchy codes, unlike the trimmed join in
            // loadNormItemsIntoCache, and it applies only in achievement mode 0.
            if (LocationSettings.itemJoinType == 1) {
                joinCondition = " A.ProductHierarchyCode = C.HierarchyCode ";
            } else {
                joinCondition = " A.ItemNumber = C.ItemNumber ";
            }

            if (LocationSettings.customerFilterType == 0) {
                condition = " A.CustomerID = " + CustomerData.customerId;
            } else if (LocationSettings.customerFilterType == 1) {
                condition = " A.CustomerHierarchyCode <> '' AND A.CustomerHierarchyCode = " + AppUtils.quoteNullableString(CustomerData.hierarchyCode);
            } else if (LocationSettings.customerFilterType == 2) {
                condition = " (A.CustomerCategoryCode1 = '' OR A.CustomerCategoryCode1 = " + AppUtils.quoteNullableString(CustomerData.categoryCode1) + ") AND" +
                        " (A.CustomerCategoryCode2 = '' OR A.CustomerCategoryCode2 = " + AppUtils.quoteNullableString(CustomerData.categoryCode2) + ") AND" +
                        " (A.CustomerCategoryCode3 = '' OR A.CustomerCategoryCode3 = " + AppUtils.quoteNullableString(CustomerData.categoryCode3) + ") AND" +
                        " (A.CustomerCategoryCode4 = '' OR A.CustomerCategoryCode4 = " + AppUtils.quoteNullableString(CustomerData.categoryCode4) + ") AND" +
                        " (A.CustomerCategoryCode5 = '' OR A.CustomerCategoryCode5 = " + AppUtils.quoteNullableString(CustomerData.categoryCode5) + ") AND" +
                        " (A.CustomerCategoryCode6 = '' OR A.CustomerCategoryCode6 = " + AppUtils.quoteNullableString(CustomerData.categoryCode6) + ") AND" +
                        " (A.CustomerCategoryCode7 = '' OR A.CustomerCategoryCode7 = " + AppUtils.quoteNullableString(CustomerData.categoryCode7) + ") AND" +
                        " (A.CustomerCategoryCode8 = '' OR A.CustomerCategoryCode8 = " + AppUtils.quoteNullableString(CustomerData.categoryCode8) + ") AND" +
                        " (A.CustomerCategoryCode9 = '' OR A.CustomerCategoryCode9 = " + AppUtils.quoteNullableString(CustomerData.categoryCode9) + ") AND" +
                        " (A.CustomerCategoryCode10 = '' OR A.CustomerCategoryCode10 = " + AppUtils.quoteNullableString(CustomerData.categoryCode10) + ")";
            }

            if (LocationSettings.achievementMode == 0) {

                // If AppHelper.printMode is 2, this first branch takes that value and the
                // route-inventory branch below is never reached.
                if (visitKey == AppHelper.printMode) {
                    if (CustomerData.authorizedItemListKey != 0) {
                        // SUBSTR is 1-based, so BinaryPosition + 1 reads the zero-based bit:
                        // position 1 in "0100" reads the second character, '1', and the row
                        // counts.
                        query = "SELECT COALESCE(Count(C.ItemNumber), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON "
                                + joinCondition
                                + " INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber WHERE AI.AuthorizedItemListKey = "
                                + CustomerData.authorizedItemListKey
                                + " AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1   AND "
                                + condition + " AND B.NormID = " + normId;
                    } else {
                        query = "SELECT COALESCE(Count(C.ItemNumber), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON "
                                + joinCondition
                                + " WHERE C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1   AND "
                                + condition + " AND B.NormID = " + normId;
                    }
                } else if (visitKey == 2) {
                    hashMap.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                    hashMap.put("\\?InventoryKey", String.valueOf(RtDocumentPrinter.inventoryKey));

                    if (CustomerData.authorizedItemListKey != 0) {
                        // Joining RtRouteInventory limits the count to items held for this route
                        // and inventory key; this mode requires no stock level.
                        query = "SELECT COALESCE(Count(C.ItemNumber), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON "
                                + joinCondition
                                + " INNER JOIN RtRouteInventory AS D ON C.ItemNumber = D.ItemNumber INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber WHERE AI.AuthorizedItemListKey = "
                                + CustomerData.authorizedItemListKey
                                + "  AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1  AND "
                                + condition + " AND B.NormID = " + normId + " AND D.RouteKey = " + RouteControlRepository.routeKey + " AND D.InventoryKey = "
                                + RtDocumentPrinter.inventoryKey;
                    } else {

                        query = "SELECT COALESCE(Count(C.ItemNumber), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON "
                                + joinCondition
                                + " INNER JOIN RtRouteInventory AS D ON C.ItemNumber = D.ItemNumber WHERE C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1  AND "
                                + condition + " AND B.NormID = " + normId + " AND D.RouteKey = " + RouteControlRepository.routeKey + " AND D.InventoryKey = "
                                + RtDocumentPrinter.inventoryKey;

                    }
                }
            } else {

                if (visitKey == AppHelper.printMode) {
                    if (CustomerData.authorizedItemListKey != 0) {
                        // Counting DISTINCT hierarchy codes makes several items that share one
                        // hierarchy code count once.
                        query = "SELECT COALESCE(Count(DISTINCT C.HierarchyCode), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON A.ProductHierarchyCode = C.HierarchyCode INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber  WHERE  AI.AuthorizedItemListKey = "
                                + CustomerData.authorizedItemListKey
                                + " AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1  AND "
                                + condition + " AND B.NormID = " + normId;
                    } else {
                        query = "SELECT COALESCE(Count(DISTINCT C.HierarchyCode), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON A.ProductHierarchyCode = C.HierarchyCode WHERE C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1  AND "
                                + condition + " AND B.NormID = " + normId;
                    }

                } else if (visitKey == 2) {

                    hashMap.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                    hashMap.put("\\?InventoryKey", String.valueOf(RtDocumentPrinter.inventoryKey));
                    if (CustomerData.authorizedItemListKey != 0) {

                        // Only items with positive computed stock count: load, plus net adds, plus
                        // net transfers, minus net sales, plus end stock net of spoils. Example:
                        // 10 + (2 - 1) + (0 - 3) - (5 - 1) + (0 - 0) = 4, which counts; a result
                        // of 0 does not.
                        query = "SELECT COALESCE(Count(DISTINCT C.HierarchyCode), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON A.ProductHierarchyCode = C.HierarchyCode INNER JOIN RtRouteInventory AS D ON C.ItemNumber = D.ItemNumber INNER JOIN RtAuthorizedItemDetail AS AI ON C.ItemNumber = AI.ItemNumber  WHERE AI.AuthorizedItemListKey = "
                                + CustomerData.authorizedItemListKey
                                + " AND C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1   AND "
                                + condition + " AND B.NormID = " + normId + " AND D.RouteKey = " + RouteControlRepository.routeKey + " AND D.InventoryKey = "
                                + RtDocumentPrinter.inventoryKey
                                + "  AND  D.LoadQty + (D.LoadAddQty - D.LoadCutQty) + (D.TransferIn - D.TransferOut) - (D.SaleQty - D.ReturnQty) + (D.EndStockQty - D.VanSpoilsQty) >  0";
                    } else {
                        query = "SELECT COALESCE(Count(DISTINCT C.HierarchyCode), 0) AS TotalCount FROM RtRouteBook AS A INNER JOIN RtNormDefinition AS B ON SUBSTR(A.NormBinaryValues, B.BinaryPosition + 1, 1) = '1' INNER JOIN RTProduct AS C ON A.ProductHierarchyCode = C.HierarchyCode INNER JOIN RtRouteInventory AS D ON C.ItemNumber = D.ItemNumber  WHERE C.IsBUOM = 1  AND C.IsActive = 1 AND C.MobileStatus = 1 AND C.ItemTypeCode = 1   AND "
                                + condition + " AND B.NormID = " + normId + " AND D.RouteKey = " + RouteControlRepository.routeKey + " AND D.InventoryKey = "
                                + RtDocumentPrinter.inventoryKey
                                + " AND  D.LoadQty + (D.LoadAddQty - D.LoadCutQty) + (D.TransferIn - D.TransferOut) - (D.SaleQty - D.ReturnQty) + (D.EndStockQty - D.VanSpoilsQty) >  0";
                    }
                }
            }

            if (query != null && !query.equals("")) {
                // The scalar comes back as text and goes through AppUtils.toInt; a failure leaves
                // 0.
                returnCount = AppUtils.toInt(((VelmetixPreSalesMain) this.app).database.queryScalar(query));
            }
        } catch (Exception e) {
            AppHelper.logError("getTotalItemsByNorms", e, NormRepository.class.getSimpleName());
        }
        return returnCount;
    }

    /**
     * Decides whether the glyph checker's Paint can draw the chars from start to end as one emoji
     * and caches the answer in metadata.c: the check runs only while that field is 0, then stores
     * 2 for drawable or 1 for not, and each call returns whether it holds 2. Needs the constructor
     * that stores a glyph checker in app.
     */
    public boolean isEmojiRenderable(CharSequence sequence, int start, int end, androidx.emoji2.text.l_2 metadata) {
        if (metadata.c == 0) {
            androidx.emoji2.text.d_2 emojiProcessor = ((androidx.emoji2.text.d_2) this.app);
            app.emoji.EmojiMetadataItem metadataTable = metadata.c();
            // A zero offset leaves sdkAdded at 0, which passes the SDK gate on any version.
            int offset = metadataTable.offset(8);
            short sdkAdded = 0;
            if (offset != 0) {
                // Absolute ByteBuffer read at the table's position plus the offset, so the
                // buffer's own position does not move.
                sdkAdded = ((ByteBuffer) metadataTable.buffer).getShort(offset + metadataTable.position);
            }

            int _currentSdkVersion = Build.VERSION.SDK_INT;
            boolean isSupported;
            glyphCheck:
            {
                // Below API 23 an emoji added in a newer SDK cannot be drawn
                if (_currentSdkVersion >= Build.VERSION_CODES.M || sdkAdded <= _currentSdkVersion) {

                    // A per-thread StringBuilder is reused for the slice; setLength(0) clears text
                    // left by the previous call on the same thread.
                    ThreadLocal _stringBuilder = androidx.emoji2.text.d_2.b;

                    if (_stringBuilder.get() == null) {
                        _stringBuilder.set(new StringBuilder());
                    }
                    StringBuilder sb = (StringBuilder) _stringBuilder.get();
                    sb.setLength(0);

                    // Copies chars from start up to end - 1, so end is exclusive.
                    for (int i = start; i < end; i++) {
                        sb.append(sequence.charAt(i));
                    }

                    Paint paint = emojiProcessor.a;
                    String string = sb.toString();
                    // From API 23 PaintCompat.hasGlyph answers directly; the width and bounds
                    // checks below run only on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isSupported = androidx.core.graphics.PaintCompat.hasGlyph(paint, string);
                    } else {
                        // Compare the text's width and bounds with those of the missing-glyph character
                        int length = string.length();
                        // A single whitespace character is reported drawable without measuring.
                        if (length != 1 || !Character.isWhitespace(string.charAt(0))) {
                            float missingGlyphWidth = paint.measureText("\udb3f\udffd");
                            float letterWidth = paint.measureText("m");
                            float textWidth = paint.measureText(string);
                            float charsWidth = 0.0F;
                            // Zero width means nothing would be drawn.
                            if (textWidth == 0.0F) {
                                isSupported = false;
                            } else {
                                if (string.codePointCount(0, string.length()) > 1) {
                                    // With 'm' 10 wide the limit is 20: two parts of 20 drawn side
                                    // by side at 40 exceed it and fail, and a total at least the
                                    // sum of the parts' widths also fails because no combined
                                    // glyph formed. A combined glyph 18 wide passes both tests.
                                    if (textWidth > letterWidth * 2.0F) {
                                        isSupported = false;
                                        break glyphCheck;
                                    }
                                    int next;
                                    // Steps by code point so a surrogate pair is measured as one
                                    // character.
                                    for (int index = 0; index < length; index = next) {
                                        next = Character.charCount(string.codePointAt(index)) + index;
                                        charsWidth += paint.measureText(string, index, next);
                                    }
                                    if (textWidth >= charsWidth) {
                                        isSupported = false;
                                        break glyphCheck;
                                    }
                                }
                                // Matching the missing-glyph width is only a hint; identical text
                                // bounds confirm the fallback glyph and give false, different
                                // bounds give true.
                                if (textWidth == missingGlyphWidth) {
                                    // The Rect pair is cached per thread and emptied before reuse.
                                    ThreadLocal rectPairHolder = l0.i_2.a;
                                    androidx.core.util.Pair rectPair = (androidx.core.util.Pair) rectPairHolder.get();
                                    if (rectPair == null) {
                                        rectPair = new androidx.core.util.Pair(new Rect(), new Rect());
                                        rectPairHolder.set(rectPair);
                                    } else {
                                        ((Rect) rectPair.first).setEmpty();
                                        ((Rect) rectPair.second).setEmpty();
                                    }
                                    Rect missingGlyphBounds = (Rect) rectPair.first;
                                    paint.getTextBounds("\udb3f\udffd", 0, 2, missingGlyphBounds);
                                    Rect textBounds = (Rect) rectPair.second;
                                    paint.getTextBounds(string, 0, length, textBounds);
                                    isSupported = !missingGlyphBounds.equals(textBounds);
                                } else {
                                    isSupported = true;
                                }
                            }
                        } else {
                            isSupported = true;
                        }
                    }
                } else {
                    isSupported = false;
                }
            }
            // break glyphCheck jumps here with isSupported already set, so every path stores 2 or
            // 1.
            metadata.c = (isSupported ? 2 : 1);
        }

        return metadata.c == 2;
    }

    /**
     * Adjusts RtRouteTarget.DailyAchievement for the KPI tied to normId when that KPI is flagged
     * RealTimeUpate = 1; isDivisionOperation subtracts instead of adding. The update matches every
     * RtRouteTarget row with that KPIIndicator, and a norm without such a KPI leaves the tables
     * untouched.
     */
    public void updateRouteDailyAchievement(int normId, int quantity, boolean isDivisionOperation) {
        try {
            String kpiIndicator, query = "";

            kpiIndicator = "SELECT KPIIndicator FROM RtKPICalculationLogic WHERE NormID = " + normId + " AND RealTimeUpate = 1";

            // The SQL text is replaced by its scalar result, the KPIIndicator, in the same
            // variable.
            kpiIndicator = ((VelmetixPreSalesMain) this.app).database.queryScalar(kpiIndicator);

            // An empty result means the norm has no real-time KPI.
            if (kpiIndicator.length() > 0) {

                // Route target mode 0 applies the item quantity directly: 5 adds 5, or subtracts 5
                // for a division operation.
                if (LocationSettings.routeTargetMode == 0) {

                    if (!isDivisionOperation) {
                        query = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement + " + quantity
                                + " WHERE KPIIndicator = " + AppUtils.quoteNullableString(kpiIndicator);
                    } else {
                        query = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement - " + quantity
                                + " WHERE KPIIndicator = " + AppUtils.quoteNullableString(kpiIndicator);
                    }

                } else {

                    // Other modes count outlets instead of quantity: updateOutletAchievedCount may
                    // rewrite the customer's OutletAchieved flag and returns 1 when it changed, so
                    // the change is 0 or 1 and quantity is ignored. The sign comes only from
                    // isDivisionOperation, not from whether the flag rose or fell. That call reads
                    // DailyAchievement from RtCustomerTarget, so updateCustomerDailyAchievement
                    // must run first for the new quantity to count toward the threshold.
                    int count = updateOutletAchievedCount(kpiIndicator);

                    if (!isDivisionOperation) {
                        query = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement + " + count
                                + " WHERE KPIIndicator = " + AppUtils.quoteNullableString(kpiIndicator);
                    } else {
                        query = "UPDATE RtRouteTarget SET DailyAchievement = DailyAchievement - " + count
                                + " WHERE KPIIndicator = " + AppUtils.quoteNullableString(kpiIndicator);
                    }
                }

                if (query != null && !query.equals("")) {

                    ((VelmetixPreSalesMain) this.app).database.execute(query);
                }
            }

        } catch (Exception e) {
            AppHelper.logError("updateIQDailyAchievement", e, NormRepository.class.getSimpleName());
        }
    }

    /**
     * Uses the same real-time KPI lookup as updateRouteDailyAchievement, then adds quantity to, or
     * with isDivisionOperation subtracts it from, DailyAchievement on that KPI's target row for
     * customerId. Example: DailyAchievement 4 with quantity 3 becomes 7, or 1 when subtracting.
     */
    public void updateCustomerDailyAchievement(int normId, int quantity, int customerId, boolean isDivisionOperation) {
        try {
            String kpiIndicator, query = "";

            kpiIndicator = "SELECT KPIIndicator FROM RtKPICalculationLogic WHERE NormID = " + normId + " AND RealTimeUpate = 1";

            kpiIndicator = ((VelmetixPreSalesMain) this.app).database.queryScalar(kpiIndicator);

            if (kpiIndicator.length() > 0) {

                if (!isDivisionOperation) {
                    query = "UPDATE RtCustomerTarget SET DailyAchievement = DailyAchievement + " + quantity
                            + " WHERE KPIIndicator = " + AppUtils.quoteNullableString(kpiIndicator) + " AND CustomerID = " + customerId;
                } else {
                    query = "UPDATE RtCustomerTarget SET DailyAchievement = DailyAchievement - " + quantity
                            + " WHERE KPIIndicator = " + AppUtils.quoteNullableString(kpiIndicator) + " AND CustomerID = " + customerId;
                }

                if (query != null && !query.equals("")) {

                    ((VelmetixPreSalesMain) this.app).database.execute(query);
                }
            }

        } catch (Exception e) {
            AppHelper.logError("updateIQDailyAchievement", e, NormRepository.class.getSimpleName());
        }
    }

    /**
     * Used for the future callback: onSuccess releases this Surface and SurfaceTexture, and the
     * data methods cannot run on such an instance.
     */
    public NormRepository(Surface surface, SurfaceTexture surfaceTexture) {
        this.context = surface;
        this.app = surfaceTexture;
    }

    /**
     * Used for emoji checks: isEmojiRenderable reads glyphChecker from app, and metadataRepo sits
     * in context, so data methods that cast context to Context cannot run on such an instance.
     */
    public NormRepository(PromotionQueries metadataRepo, EmojiSpanFactory spanFactory, androidx.emoji2.text.d_2 glyphChecker) {
        this.context = metadataRepo;
        this.app = glyphChecker;
    }

    /// Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        // Null passes through as null, which string concatenation then writes as the text null;
        // "it's" becomes "it''s".
        return value == null ? null : value.replace("'", "''");
    }
}
