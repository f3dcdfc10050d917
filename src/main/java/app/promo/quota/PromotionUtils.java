package app.promo.quota;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Promotion quota bookkeeping on the device tables RtRoutePromotionQuota, RtCustomerPromotionQuota
 * and xdLocationPromotionQuota. PromotionQuota is the budget, PromotionAchieved what is used so far,
 * and PromotionApplied the part used on this device since the last upload to the server
 * (UpdatePromotionQuota). A quota row is keyed by promotion plan number or by quota code: a quota
 * type of 2 looks it up by plan number, any other type by quota code. The pending-quota lookups
 * return -1 when no quota row exists, which callers read as "no quota".
 */
public final class PromotionUtils {

    private PromotionUtils() {
    }

    private static SQLiteDatabase db(Context context) {
        return (SQLiteDatabase) ((VelmetixPreSalesMain) context.getApplicationContext()).database.db;
    }

    private static double scalarOrNone(Context context, String sql, String[] args) {
        Cursor cursor = null;
        double value = -1;
        try {
            cursor = db(context).rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                value = cursor.getDouble(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }

    /**
     * Quota left on the route for a promotion: PromotionQuota - PromotionAchieved, summed over the
     * matching rows, or -1 when the route has no quota row for it. The device holds the quota of
     * its own route only, so the route number does not narrow the lookup.
     */
    public static double getPendingRouteQuota(int promotionPlanNumber, int routeNumber, int quotaType, Context context, String quotaCode) {
        double pending = -1;
        try {
            if (quotaType == 2)
                pending = scalarOrNone(context, "SELECT SUM(PromotionQuota - PromotionAchieved) FROM RtRoutePromotionQuota WHERE PromotionPlanNumber = ?",
                        new String[]{String.valueOf(promotionPlanNumber)});
            else
                pending = scalarOrNone(context, "SELECT SUM(PromotionQuota - PromotionAchieved) FROM RtRoutePromotionQuota WHERE PromotionQuotaCode = ?",
                        new String[]{String.valueOf(quotaCode)});
        } catch (Exception e) {
            AppHelper.logException("getPendingRouteQuota", e, PromotionUtils.class.getSimpleName());
        }
        return pending;
    }

    /**
     * Quota left for one customer on a promotion, found by plan number or quota code, or -1 when
     * the customer has no quota row for it.
     */
    public static double getPendingCustomerQuota(Context context, int promotionPlanNumber, int customerId, String quotaCode) {
        double pending = -1;
        try {
            pending = scalarOrNone(context, "SELECT SUM(PromotionQuota - PromotionAchieved) FROM RtCustomerPromotionQuota"
                            + " WHERE CustomerID = ? AND (PromotionPlanNumber = ? OR (PromotionQuotaCode = ? AND PromotionQuotaCode <> ''))",
                    new String[]{String.valueOf(customerId), String.valueOf(promotionPlanNumber), String.valueOf(quotaCode)});
        } catch (Exception e) {
            AppHelper.logException("getPendingCustomerQuota", e, PromotionUtils.class.getSimpleName());
        }
        return pending;
    }

    /** Quota left at the location for a promotion, or -1 when the location has no quota row for it. */
    public static double getPendingLocationQuota(Context context, int promotionPlanNumber, String quotaCode, int quotaType) {
        double pending = -1;
        try {
            if (quotaType == 2)
                pending = scalarOrNone(context, "SELECT SUM(PromotionQuota - PromotionAchieved) FROM xdLocationPromotionQuota WHERE PromotionPlanNumber = ?",
                        new String[]{String.valueOf(promotionPlanNumber)});
            else
                pending = scalarOrNone(context, "SELECT SUM(PromotionQuota - PromotionAchieved) FROM xdLocationPromotionQuota WHERE PromotionQuotaCode = ?",
                        new String[]{String.valueOf(quotaCode)});
        } catch (Exception e) {
            AppHelper.logException("getPendingLocationQuota", e, PromotionUtils.class.getSimpleName());
        }
        return pending;
    }

    /** Cap set on the location quota of a promotion, or -1 when there is no cap. */
    public static double getCapQuota(Context context, int promotionPlanNumber, int quotaType, String quotaCode) {
        double cap = -1;
        try {
            if (quotaType == 2)
                cap = scalarOrNone(context, "SELECT MAX(CapQuota) FROM xdLocationPromotionQuota WHERE PromotionPlanNumber = ?",
                        new String[]{String.valueOf(promotionPlanNumber)});
            else
                cap = scalarOrNone(context, "SELECT MAX(CapQuota) FROM xdLocationPromotionQuota WHERE PromotionQuotaCode = ?",
                        new String[]{String.valueOf(quotaCode)});
        } catch (Exception e) {
            AppHelper.logException("getCapQuota", e, PromotionUtils.class.getSimpleName());
        }
        return cap;
    }

    /**
     * What the transaction being edited (the key the application keeps in salesmanId) already took
     * from the quota of a promotion. Its promo detail rows are counted already in PromotionAchieved,
     * so callers add this back to the pending quota. Types 1 to 3 count amount times quantity, free
     * goods (types 4 and 7) their quantity, other types the amount.
     */
    public static double getPreviousTrnTotal(Context context, int transactionKey, int promotionPlanNumber, int promotionType, String quotaCode) {
        double total = 0;
        try {
            String value;
            if (promotionType == 1 || promotionType == 2 || promotionType == 3)
                value = "A.PromotionAmount * A.PromotionQuantity";
            else if (promotionType == 4 || promotionType == 7)
                value = "A.PromotionQuantity";
            else
                value = "A.PromotionAmount";
            double sum = scalarOrNone(context, "SELECT COALESCE(SUM(" + value + "), 0) FROM RtPromoDetail AS A"
                            + " LEFT JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber"
                            + " WHERE A.RouteKey = ? AND A.TransactionKey = ? AND (A.PromotionPlanNumber = ? OR (B.PromotionQuotaCode = ? AND B.PromotionQuotaCode <> ''))",
                    new String[]{String.valueOf(RouteControlRepository.routeKey), String.valueOf(transactionKey),
                            String.valueOf(promotionPlanNumber), String.valueOf(quotaCode)});
            if (sum > 0)
                total = sum;
        } catch (Exception e) {
            AppHelper.logException("getPreviousTrnTotal", e, PromotionUtils.class.getSimpleName());
        }
        return total;
    }

    /**
     * Gives back the quota a transaction used when it is voided, cancelled or saved again: each of
     * its promo detail rows is taken off PromotionAchieved and PromotionApplied of the route quota,
     * the customer's quota and the location quota of its plan or quota code.
     */
    public static void revertPromotionQuota(Context context, int transactionKey, int customerId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = db(context);
            cursor = database.rawQuery("SELECT A.PromotionPlanNumber AS PromotionPlanNumber, COALESCE(B.PromotionQuotaCode, '') AS PromotionQuotaCode,"
                            + " CASE WHEN A.PromotionTypeCode IN (1, 2, 3) THEN A.PromotionAmount * A.PromotionQuantity"
                            + " WHEN A.PromotionTypeCode IN (4, 7) THEN A.PromotionQuantity ELSE A.PromotionAmount END AS Used"
                            + " FROM RtPromoDetail AS A LEFT JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber"
                            + " WHERE A.RouteKey = ? AND A.TransactionKey = ?",
                    new String[]{String.valueOf(RouteControlRepository.routeKey), String.valueOf(transactionKey)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String planNumber = cursor.getString(cursor.getColumnIndexOrThrow("PromotionPlanNumber"));
                    String quotaCode = cursor.getString(cursor.getColumnIndexOrThrow("PromotionQuotaCode"));
                    double used = cursor.getDouble(cursor.getColumnIndexOrThrow("Used"));
                    if (used == 0)
                        continue;
                    String set = " SET PromotionAchieved = PromotionAchieved - ?, PromotionApplied = COALESCE(PromotionApplied, 0) - ?";
                    String match = " (PromotionPlanNumber = ? OR (PromotionQuotaCode = ? AND PromotionQuotaCode <> ''))";
                    database.execSQL("UPDATE RtRoutePromotionQuota" + set + " WHERE" + match, new Object[]{used, used, planNumber, quotaCode});
                    database.execSQL("UPDATE RtCustomerPromotionQuota" + set + " WHERE CustomerID = ? AND" + match,
                            new Object[]{used, used, customerId, planNumber, quotaCode});
                    database.execSQL("UPDATE xdLocationPromotionQuota" + set + " WHERE" + match, new Object[]{used, used, planNumber, quotaCode});
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("revertPromotionQuota", e, PromotionUtils.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Clears PromotionApplied once the server took the quota in use (UpdatePromotionQuota): the
     * location's rows and the current customer's rows, the ones that upload sends.
     */
    public static void resetPromotionQuota(Context context) {
        try {
            SQLiteDatabase database = db(context);
            database.execSQL("UPDATE xdLocationPromotionQuota SET PromotionApplied = 0");
            database.execSQL("UPDATE RtCustomerPromotionQuota SET PromotionApplied = 0 WHERE CustomerID = ?", new Object[]{CustomerData.customerId});
        } catch (Exception e) {
            AppHelper.logException("resetPromotionQuota", e, PromotionUtils.class.getSimpleName());
        }
    }

    private static JSONArray appliedRows(Context context, String sql, String[] args) throws Exception {
        JSONArray rows = new JSONArray();
        Cursor cursor = db(context).rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++)
                    row.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
                rows.put(row);
            }
        } finally {
            cursor.close();
        }
        return rows.length() == 0 ? null : rows;
    }

    /** Location quota used on this device since the last upload, or null when there is none. */
    public static JSONArray getLocationPromotionQuota(Context context) {
        try {
            return appliedRows(context, "SELECT LocationID, PromotionPlanNumber, PromotionQuotaCode, PromotionApplied FROM xdLocationPromotionQuota"
                    + " WHERE COALESCE(PromotionApplied, 0) <> 0", null);
        } catch (Exception e) {
            AppHelper.logException("getLocationPromotionQuota", e, PromotionUtils.class.getSimpleName());
        }
        return null;
    }

    /**
     * The customer's quota used since the last upload, or null when there is none. Callers pass the
     * current customer's id (DbCommon.resetPreviousLocationQuota through SyncApi.updatePromotionQuota).
     */
    public static JSONArray getCustomerPromotionQuota(int customerId, Context context) {
        try {
            return appliedRows(context, "SELECT CustomerID, PromotionPlanNumber, PromotionQuotaCode, PromotionApplied FROM RtCustomerPromotionQuota"
                    + " WHERE COALESCE(PromotionApplied, 0) <> 0 AND CustomerID = ?", new String[]{String.valueOf(customerId)});
        } catch (Exception e) {
            AppHelper.logException("getCustomerPromotionQuota", e, PromotionUtils.class.getSimpleName());
        }
        return null;
    }

    /**
     * Takes the quotas the server sent back for GetLocationPromotionQuota: a JSON object whose
     * "LocationPromotionQuota" and "CustomerPromotionQuota" arrays hold rows named as the table
     * columns. Each row sets the budget and the server's achieved figure; what this device used
     * and did not upload yet (PromotionApplied) stays counted on top.
     */
    public static void updateLocationQuotas(Context context, String response) {
        try {
            SQLiteDatabase database = db(context);
            JSONObject data = new JSONObject(response);
            JSONArray location = data.optJSONArray("LocationPromotionQuota");
            for (int i = 0; location != null && i < location.length(); i++) {
                JSONObject row = location.getJSONObject(i);
                String[] key = {row.optString("PromotionPlanNumber"), (row.isNull("PromotionQuotaCode") ? "" : row.getString("PromotionQuotaCode"))};
                Object[] values = {row.optDouble("PromotionQuota", 0), row.optDouble("PromotionAchieved", 0),
                        row.isNull("CapQuota") ? null : row.optDouble("CapQuota"), key[0], key[1]};
                database.execSQL("UPDATE xdLocationPromotionQuota SET PromotionQuota = ?, PromotionAchieved = ? + COALESCE(PromotionApplied, 0), CapQuota = ?"
                        + " WHERE PromotionPlanNumber = ? AND COALESCE(PromotionQuotaCode, '') = ?", values);
                if (countRows(database, "SELECT COUNT(*) FROM xdLocationPromotionQuota WHERE PromotionPlanNumber = ? AND COALESCE(PromotionQuotaCode, '') = ?", key) == 0)
                    database.execSQL("INSERT INTO xdLocationPromotionQuota (LocationID, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied, CapQuota)"
                            + " VALUES (?, ?, ?, ?, ?, 0, ?)", new Object[]{row.optString("LocationID"), key[0], key[1], values[0], values[1], values[2]});
            }
            JSONArray customer = data.optJSONArray("CustomerPromotionQuota");
            for (int i = 0; customer != null && i < customer.length(); i++) {
                JSONObject row = customer.getJSONObject(i);
                String[] key = {row.optString("CustomerID"), row.optString("PromotionPlanNumber"), (row.isNull("PromotionQuotaCode") ? "" : row.getString("PromotionQuotaCode"))};
                double quota = row.optDouble("PromotionQuota", 0), achieved = row.optDouble("PromotionAchieved", 0);
                database.execSQL("UPDATE RtCustomerPromotionQuota SET PromotionQuota = ?, PromotionAchieved = ? + COALESCE(PromotionApplied, 0)"
                        + " WHERE CustomerID = ? AND PromotionPlanNumber = ? AND COALESCE(PromotionQuotaCode, '') = ?", new Object[]{quota, achieved, key[0], key[1], key[2]});
                if (countRows(database, "SELECT COUNT(*) FROM RtCustomerPromotionQuota WHERE CustomerID = ? AND PromotionPlanNumber = ? AND COALESCE(PromotionQuotaCode, '') = ?", key) == 0)
                    database.execSQL("INSERT INTO RtCustomerPromotionQuota (CustomerID, PromotionPlanNumber, PromotionQuotaCode, PromotionQuota, PromotionAchieved, PromotionApplied)"
                            + " VALUES (?, ?, ?, ?, ?, 0)", new Object[]{key[0], key[1], key[2], quota, achieved});
            }
        } catch (Exception e) {
            AppHelper.logException("updateLocationQuotas", e, PromotionUtils.class.getSimpleName());
        }
    }

    private static long countRows(SQLiteDatabase database, String sql, String[] args) {
        return DatabaseUtils.longForQuery(database, sql, args);
    }

    /** Minimum number of SKUs a promotion asks for on its qualification group; 0 when none is set. */
    public static double getMinSku(Context context, int promotionPlanNumber, int qualificationGroup) {
        double minSku = 0;
        try {
            double value = scalarOrNone(context, "SELECT MinimumSKU FROM RtPromotionControl WHERE PromotionPlanNumber = ? AND QualificationGroup = ?",
                    new String[]{String.valueOf(promotionPlanNumber), String.valueOf(qualificationGroup)});
            if (value > 0)
                minSku = value;
        } catch (Exception e) {
            AppHelper.logException("getMinSku", e, PromotionUtils.class.getSimpleName());
        }
        return minSku;
    }

    /**
     * Item codes of a promotion's product group: products listed by item number or falling under a
     * hierarchy code of its qualification group. The caller closes the cursor; null when it failed.
     */
    public static Cursor getProductGroupPmaDetails(int promotionPlanNumber, Context context) {
        try {
            return db(context).rawQuery("SELECT DISTINCT D.ItemCode AS ItemCode FROM RtPromotionControl AS A"
                            + " INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber"
                            + " INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL"
                            + " AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1))"
                            + " WHERE A.PromotionPlanNumber = ?",
                    new String[]{String.valueOf(promotionPlanNumber)});
        } catch (Exception e) {
            AppHelper.logException("getProductGroupPmaDetails", e, PromotionUtils.class.getSimpleName());
        }
        return null;
    }

    /**
     * Promotions recorded on a printed document (prefix and number of RtCstTrnHeader): description,
     * plan number, amount and quantity of each promo detail row. The caller closes the cursor.
     */
    public static Cursor getPromotionInformation(int documentNumber, Context context, String documentPrefix) {
        try {
            return db(context).rawQuery("SELECT COALESCE(B.PromotionDescription, A.PromotionDescription) AS PromotionDescription,"
                            + " A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionAmount AS PromotionAmount, A.PromotionQuantity AS PromotionQuantity"
                            + " FROM RtPromoDetail AS A INNER JOIN RtCstTrnHeader AS H ON H.RouteKey = A.RouteKey AND H.VisitKey = A.VisitKey"
                            + " AND H.TransactionKey = A.TransactionKey LEFT JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber"
                            + " WHERE H.DocumentPrefix = ? AND H.DocumentNumber = ? ORDER BY A.PromotionPlanNumber",
                    new String[]{String.valueOf(documentPrefix), String.valueOf(documentNumber)});
        } catch (Exception e) {
            AppHelper.logException("getPromotionInformation", e, PromotionUtils.class.getSimpleName());
        }
        return null;
    }

    /** The promotions of a printed document, as getPromotionInformation gives them. */
    public static Cursor getPromotions(int documentNumber, Context context, String documentPrefix) {
        return getPromotionInformation(documentNumber, context, documentPrefix);
    }

    /**
     * Promotions the user may add to the order: those whose qualification group holds one of the
     * given items (a comma-separated list of quoted item codes), in the column set the promotion
     * list screens read. IsChecked is 1 for a promotion mapped to the current customer and active.
     */
    public static Cursor getPromotionList(Context context, String itemCodes) {
        try {
            // The customer's mark comes first in the statement, so its id is bound first.
            ArrayList<String> args = new ArrayList<>();
            args.add(String.valueOf(CustomerData.customerId));
            StringBuilder marks = new StringBuilder();
            for (String code : String.valueOf(itemCodes).split(",")) {
                code = code.trim();
                if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'"))
                    code = code.substring(1, code.length() - 1).replace("''", "'");
                if (code.isEmpty())
                    continue;
                marks.append(marks.length() == 0 ? "?" : ", ?");
                args.add(code);
            }
            if (marks.length() == 0)
                return null;
            return db(context).rawQuery("SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, COALESCE(A.InclusiveOfTax, -1) AS InclusiveOfTax,"
                    + " A.PromotionCode AS PromotionCode, A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode,"
                    + " A.HeaderPromoToLineLevelMode AS HeaderPromoToLineLevelMode, CASE A.PromotionTypeCode WHEN 1 THEN 'Amount off line item'"
                    + " WHEN 2 THEN 'Percent off line item' WHEN 3 THEN 'Net price line item' WHEN 4 THEN 'Free goods (Exclusive)' WHEN 5 THEN 'Amount off invoice'"
                    + " WHEN 6 THEN 'percent off invoice' WHEN 7 THEN 'Free goods (Inclusive)' WHEN 8 THEN 'Loyalty Promotion' WHEN 11 THEN 'Percent off MRP line item'"
                    + " END AS PromotionType, CASE A.RangeBasis WHEN 0 THEN 'No qualification' WHEN 1 THEN 'On quantity' WHEN 2 THEN 'On amount' END AS Qualification,"
                    + " A.QualificationGroup AS QualificationGroup, A.AssignmentGroup AS AssignmentGroup, A.PerformCriteriaKey AS PerformCriteriaKey,"
                    + " A.RangeBasis AS RangeBasis, A.AmountBasis AS AmountBasis, A.PromotionIndicator AS PromotionIndicator, A.ExclusionOption AS ExclusionOption,"
                    + " A.AllowPromotionQuota AS AllowPromotionQuota, COALESCE(M.ActiveIndicator, 0) AS ActiveIndicator, 0 AS SequenceNumber,"
                    + " 1 AS TransactionType, 1 AS ItemTransactionType, A.ConditionType AS ConditionType, A.ProRata AS ProRata,"
                    + " A.PromotionQuotaCode AS PromotionQuotaCode, A.HasQualifyProducts AS HasQualifyProducts, A.MinimumSKU AS MinimumSKU,"
                    + " A.PromotionMechanics AS PromotionMechanics, A.DisplayType AS DisplayType, COALESCE(Q.PromotionQuota, -1) AS PromotionQuota,"
                    + " Q.PromotionAchieved AS PromotionAchieved, A.AllowQPS AS QPSMode, A.ApplyPromoAtRangeLow AS ApplyPromoAtRangeLow, A.SlabType AS SlabType,"
                    + " A.IsConsumerPromotion AS IsConsumerPromotion, A.AllowLocationQuota AS AllowLocationQuota, A.AllowCapQuota AS AllowCapQuota,"
                    + " COALESCE(A.ProductGroupBasis, 0) AS ProductGroupBasis, COALESCE(A.QualificationMode, 0) AS QualificationMode,"
                    + " COALESCE(A.ExclusionGroupCode, '') AS ExclusionGroupCode, A.HeaderLevelAmountBasis AS HeaderLevelAmountBasis, 0 AS SlabNumber,"
                    + " COALESCE(A.ApplyOnBasket, 0) AS ApplyOnBasket, COALESCE(A.MinSKUMode, 0) AS MinSKUMode, COALESCE(A.IsProgressiveSlab, 0) AS IsProgressiveSlab,"
                    + " A.DiscountedFOCType AS DiscountedFOCType, A.ApplyPromotionAsCoupon AS ApplyPromotionAsCoupon,"
                    + " COALESCE(A.IsDiscretionaryPromotion, 0) AS IsDiscretionaryPromotion, A.IsPrefundedPromotion AS IsPrefundedPromotion,"
                    + " COALESCE(M.GroupSequenceNo, 0) AS GroupSequenceNo, COALESCE(M.ExclusionCustomerCodes, '') AS ExclusionCustomerCodes,"
                    + " COALESCE(M.EndDate, '') AS EndDate, CASE WHEN M.ActiveIndicator = 1 THEN '1' ELSE '0' END AS IsChecked"
                    + " FROM RtPromotionControl AS A INNER JOIN RtProductGroup AS C ON A.QualificationGroup = C.GroupNumber"
                    + " INNER JOIN RtProduct AS D ON (C.ItemNumber = D.ItemNumber OR (C.ProductHierarchyCode IS NOT NULL"
                    + " AND C.ProductHierarchyCode = SUBSTR(D.HierarchyCode, 1, LENGTH(C.ProductHierarchyCode)) AND D.IsBUOM = 1))"
                    + " LEFT JOIN RtRoutePromotionQuota AS Q ON (Q.PromotionPlanNumber = A.PromotionPlanNumber OR (Q.PromotionQuotaCode = A.PromotionQuotaCode AND Q.PromotionQuotaCode <> ''))"
                    + " LEFT JOIN RtCustomerPromotionMapping AS M ON M.PromotionPlanNumber = A.PromotionPlanNumber AND M.CustomerID = ?"
                    + " WHERE D.ItemCode IN (" + marks + ")"
                    + " ORDER BY A.IsConsumerPromotion, GroupSequenceNo, A.PromotionTypeCode, PromotionQuotaCode",
                    args.toArray(new String[0]));
        } catch (Exception e) {
            AppHelper.logException("getPromotionList", e, PromotionUtils.class.getSimpleName());
        }
        return null;
    }
}
