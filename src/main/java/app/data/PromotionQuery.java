/*
 * Assembles promotion lookups as SQL text by string concatenation and runs it through the database
 * object held by the application. Integers are written straight into the text, and text parameters
 * go through escapeSql or AppUtils.checkForNullStrings. Row sets go through query, counts through
 * queryCount, and named stored statements through getQueryWithParams, which is filled from a
 * LinkedHashMap of placeholders. Product membership is resolved by joining RtProductGroup to
 * RtProduct in one of three ways: by item number, by a prefix of the hierarchy code, or by any of
 * nine category columns. Several queries read the static CustomerData fields, so their values at
 * call time decide which rows match. The class also finishes a camera session release through its
 * Guava FutureCallback methods.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Builds SQLite text for promotion lookups and runs it on the application database. Each
 * Cursor-returning method hands back the open cursor, or null when no SQL was built or the query
 * threw. The caller owns a returned cursor and must close it. What app and context hold depends on
 * the constructor. The query methods cast app to VelmetixPreSalesMain, so they work only after the
 * Context constructor. onSuccess casts app to camera.CameraController and context to
 * camera.SessionCallback, so it works only after the two-argument camera constructor.
 */
public final class PromotionQuery implements com.google.common.util.concurrent.FutureCallback {
    /**
     * Typed Object so one field can serve every constructor: it holds the application object, a
     * camera.CameraController, or a HashMap, and each user casts it back to the type it needs.
     */
    public final Object app;
    /**
     * Holds the caller's Context, a camera.SessionCallback, or a MutableLiveData, depending on the
     * constructor; getUOMCapQuota casts it to Context and onSuccess casts it to SessionCallback.
     */
    public final Object context;

    /**
     * The application context must be an VelmetixPreSalesMain, or this cast throws. The Context
     * itself is kept for getUOMCapQuota.
     */
    public PromotionQuery(Context pContext) {
        context = pContext;
        // getApplicationContext is called on the passed Context, so the cast checks the
        // process-wide application object rather than the Activity or Service passed in. The
        // constructor has no try block, so a mismatch surfaces at construction, before any query
        // can run.
        app = (VelmetixPreSalesMain) ((Context) context).getApplicationContext();
    }

    /**
     * Lists base-unit products (IsBUOM = 1, ItemTypeCode = 1) that belong to a group row by
     * category rather than by item. A group row with a NULL or 0 item number matches every product
     * whose CategoryCode1 to CategoryCode9 holds the row's ProductCategoryNumber. A non-empty
     * quota code takes precedence, and pGroupNumber is consulted only when the code is the empty
     * string.
     */
    public Cursor getCategoryQualificationProductGroup(int pGroupNumber, final int pCategoryNumber, String pQuotaCode) {
        String tSql = "";
        Cursor tCursor = null;

        try {
            // A null code is not equal to the empty string, so null takes this branch and
            // escapeSql turns it into the text null. Example: ("", group 5, category 7) goes to
            // the group branch, while ("", 0, 7) builds nothing and returns null.
            if (!"".equals(pQuotaCode)) {
                // The groups come from the QualificationGroup of every RtPromotionControl row
                // carrying this quota code, so several plans sharing one code all contribute, and
                // DISTINCT drops products repeated across their groups.
                tSql = "SELECT DISTINCT A.GroupNumber, B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS ItemDescription," +
                        "B.ItemDescriptionA AS ItemDescriptionA, B.UnitsOfMeasure,A.Quantity, A.ProductCategoryNumber AS ProductCategoryNumber " +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON ((A.ItemNumber IS NULL OR A.ItemNumber = 0) AND (A.ProductCategoryNumber = B.CategoryCode1 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode2 OR A.ProductCategoryNumber = B.CategoryCode3 OR A.ProductCategoryNumber = B.CategoryCode4 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode5 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode6 OR A.ProductCategoryNumber = B.CategoryCode7 OR A.ProductCategoryNumber = B.CategoryCode8 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode9)" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode = 1) " +
                        "WHERE B.isActive = 1 AND A.ProductCategoryNumber = " + pCategoryNumber + " AND A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl" +
                        " WHERE PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "') Order by ItemNumber ";
            } else if (pGroupNumber != 0) {
                // This branch is the same join restricted to one group number. It has no DISTINCT,
                // so two RtProductGroup rows with the same group and category number would list
                // each matching product twice.
                tSql = "SELECT  B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS ItemDescription," +
                        "B.ItemDescriptionA AS ItemDescriptionA, B.UnitsOfMeasure, A.Quantity,A.ProductCategoryNumber AS ProductCategoryNumber " +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON ((A.ItemNumber IS NULL OR A.ItemNumber = 0) AND (A.ProductCategoryNumber = B.CategoryCode1 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode2 OR A.ProductCategoryNumber = B.CategoryCode3 OR A.ProductCategoryNumber = B.CategoryCode4 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode5 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode6 OR A.ProductCategoryNumber = B.CategoryCode7 OR A.ProductCategoryNumber = B.CategoryCode8 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode9)" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode = 1) " +
                        "WHERE A.GroupNumber = " + pGroupNumber + " AND A.ProductCategoryNumber = " + pCategoryNumber + " Order by ItemNumber ";
            }

            // Covers the case where neither branch ran and tSql is still empty; an empty statement
            // is never handed to the database.
            if (!tSql.equals("")) {
                tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);
            }
        } catch (Exception e) {
            // The exception is logged with the class's simple name as the tag. tCursor is still
            // null here because the query call is the only step that assigns it, and it is the
            // last step that can throw.
            AppHelper.logException("getCategoryQualificationProductGroup", e, PromotionQuery.class.getSimpleName());
        }
        return tCursor;
    }

    /**
     * Returns customer quota rows: name, customer code exposed as Type, quota, achieved, and plan.
     * A non-empty quota code selects rows by code, and pPromotionType then picks the source: 2
     * reads the route quota table per plan, while any other type reads RtCustomerPromotionQuota. A
     * null or empty code falls back to the plan number.
     */
    public Cursor getCustomerPromoQuota(int pPromoPlanNumber, int pPromotionType, String pQuotaCode) {
        String tSql = "";
        Cursor tCursor = null;

        try {
            // The code is concatenated through AppUtils.checkForNullStrings with no quotes around
            // it, so the statement depends on that helper producing a complete SQL literal. This
            // differs from the methods that wrap escapeSql output in quotes themselves.
            if ((pQuotaCode != null) && (pQuotaCode.length() > 0)) {
                // For type 2 the quota and achieved figures are per plan, not per customer. Every
                // customer mapped to the same plan shows the same RtRoutePromotionQuota values,
                // and if the route table has several rows for one plan, the scalar subquery yields
                // the first row SQLite produces.
                if (pPromotionType == 2)
                    tSql = "SELECT PC.PromotionPlanNumber, C.CustomerName AS CustomerName, C.CustomerCode AS Type" +
                            ", (SELECT PromotionQuota FROM RtRoutePromotionQuota WHERE PromotionPlanNumber = PC.PromotionPlanNumber)" +
                            " AS PromotionQuota," +
                            "(SELECT PromotionAchieved FROM RtRoutePromotionQuota WHERE PromotionPlanNumber = PC.PromotionPlanNumber) AS PromotionAchieved" +
                            " FROM RtCustomer AS C INNER JOIN RtCustomerPromotionMapping AS CPM ON CPM.CustomerId = C.CustomerID" +
                            " INNER JOIN RtPromotionControl AS PC ON PC.PromotionPlanNumber = CPM.PromotionPlanNumber" +
                            " WHERE PC.PromotionQuotaCode = " + AppUtils.checkForNullStrings(pQuotaCode);
                else
                    tSql = "SELECT B.CustomerName AS CustomerName,  B.CustomerCode AS Type, PromotionQuota, PromotionAchieved, PromotionPlanNumber FROM RtCustomerPromotionQuota AS A INNER " +
                            " JOIN RtCustomer AS B ON A.CustomerId = B.CustomerID" +
                            " WHERE PromotionQuotaCode = " + AppUtils.checkForNullStrings(pQuotaCode);
            } else {
                // On the plan-number path the int is inlined with Integer.toString, so a plan of 0
                // is still queried and matches only rows whose PromotionPlanNumber is 0.
                tSql = "SELECT B.CustomerName AS CustomerName, B.CustomerCode AS Type, PromotionQuota, PromotionAchieved, PromotionPlanNumber FROM RtCustomerPromotionQuota AS A INNER JOIN RtCustomer AS B ON A.CustomerId = B.CustomerID WHERE PromotionPlanNumber = " + Integer.toString(pPromoPlanNumber);
            }

            if (!tSql.equals("")) {
                tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);
            }
        } catch (Exception e) {
            // The log tag here is getCustPromoQuota rather than the method name, so searches of
            // the log must use that text.
            AppHelper.logException("getCustPromoQuota", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Counts RtCustomerPromotionQuota rows that match the plan number or the quota code; either
     * match is enough, so a row with another plan but the same code is counted. The result is 0
     * both when nothing matches and when the count fails.
     */
    public long getCustomerPromotionQuotaCount(int pPromotionPlanNumber, int pCustomerId, String pQuotaCode) {
        String tSql = "";
        long tCount = 0;

        try {
            // A customer id of 0 means all customers. In the other branch the OR is wrapped in
            // parentheses because AND binds tighter than OR in SQL. Without them, the customer
            // test would attach only to the quota-code comparison, and every row of the plan would
            // count for any customer.
            if (pCustomerId == 0)
                tSql = "SELECT COUNT(*) FROM RtCustomerPromotionQuota  WHERE PromotionPlannumber = " + pPromotionPlanNumber + " OR PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "'";
            else
                tSql = "SELECT COUNT(*) FROM RtCustomerPromotionQuota  WHERE (PromotionPlannumber = " + pPromotionPlanNumber + " OR PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "') " +
                        " AND CustomerID = " + pCustomerId;

            if (!tSql.equals("")) {
                // queryCount returns the single COUNT(*) value as a long. A null quota code
                // reaches the SQL as the literal 'null' and so matches only rows holding that
                // text.
                tCount = ((VelmetixPreSalesMain) this.app).database.queryCount(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getCustomerPromotionQuotaCount", e, PromotionQuery.class.getSimpleName());
        }
        return tCount;
    }

    /**
     * Returns at most one assignment range for the plan: the one with the smallest
     * QualificationNumerator and, among equal numerators, the smallest RangeLow. QualificationUOM
     * and QualificationNumerator are scalar subqueries over the plan's qualification group; if a
     * subquery finds several distinct values, SQLite uses the first row it produces.
     */
    public Cursor getMinPromotions(int pPromotionPlanNumber) {
        String tSql = "";
        Cursor tCursor = null;

        // The cast sits outside the try block, so a wrong app type throws ClassCastException to
        // the caller instead of being logged and returning null.
        VelmetixPreSalesMain tApp = ((VelmetixPreSalesMain) this.app);
        try {
            // This first part finds qualification products by item number only. Rows whose
            // QualificationUOM subquery finds nothing are removed by the IS NOT NULL test.
            tSql = "SELECT PromotionPlanNumber,RangeLow,PromotionAmount " +
                    " ,(SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON " +
                    " A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl " +
                    "WHERE PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS QualificationUOM, " +
                    " (SELECT DISTINCT B.Numerator AS Numerator FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                    " ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE" +
                    " PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS QualificationNumerator" +
                    " FROM RtPromotionAssignment WHERE PromotionPlanNumber=" + pPromotionPlanNumber + " " +
                    " AND QualificationUOM IS NOT NULL";

            // When the application's gpsEnabled flag is set, a second SELECT adds ranges whose
            // qualification products are found by hierarchy-code prefix, limited to base units of
            // item types 1, 3 or 4. UNION merges rows that come out identical from both parts.
            if (tApp.gpsEnabled) {
                tSql = tSql + " UNION ";
                tSql = tSql + "SELECT PromotionPlanNumber,RangeLow,PromotionAmount " +
                        " , (SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON " +
                        " (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl " +
                        "WHERE PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS QualificationUOM, " +
                        " (SELECT DISTINCT B.Numerator AS Numerator FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS QualificationNumerator" +
                        " FROM RtPromotionAssignment WHERE PromotionPlanNumber=" + pPromotionPlanNumber + " " +
                        " AND QualificationUOM IS NOT NULL ";
            }

            if (!tSql.equals("")) {
                // The suffix is appended after the UNION, so ORDER BY and LIMIT 1 apply to the
                // combined rows. Example: the ranges (numerator 1, low 10), (1, 5) and (6, 2)
                // return (1, 5).
                tSql += " ORDER BY QualificationNumerator, RangeLow LIMIT 1";
                tCursor = tApp.database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getMinPromotions", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Returns remarks, start date, end date and mechanics for a plan from two sources: customer
     * mapping rows in RtCustomerPromotionMapping and direct rows in RtCustomerPromotion. Rows from
     * the second source always carry empty remarks. Each join is written as INNER JOIN with its
     * condition in WHERE, which in SQLite yields the same rows as an ON clause.
     */
    public Cursor getPromotionStartEndDate(int pPromotionPlanNumber, int pCustomerId) {
        String tSql = "";
        Cursor tCursor = null;

        try {
            // A customer id of 0 skips all customer filtering and returns every mapping row and
            // customer-promotion row of the plan; UNION collapses rows that come out identical.
            if (pCustomerId == 0) {
                tSql = "SELECT A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate, B.EndDate AS EndDate," +
                        "A.PromotionMechanics AS PromotionMechanics" +
                        " FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B WHERE B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " AND B.PromotionPlanNumber = " + pPromotionPlanNumber +
                        " UNION " +
                        " SELECT '' AS PromotionRemarks, B.StartDate AS StartDate, B.EndDate AS EndDate," +
                        "A.PromotionMechanics AS PromotionMechanics" +
                        " FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B WHERE " +
                        " B.PromotionPlanNumber = A.PromotionPlanNumber AND B.PromotionPlanNumber = " + pPromotionPlanNumber;
            } else {
                // With a customer, each mapping column filters only when it is set. A NULL
                // customer id, hierarchy code or category code matches anyone, as does a segment
                // of NULL or 0. Apart from the customer-id test, the customer's values come from
                // the static CustomerData fields, not from pCustomerId. The hierarchy test is a
                // prefix match: a mapping code AB matches customer code ABC because SUBSTR keeps
                // the first two characters. The second part matches by
                // CustomerData.salesPromotionKey.
                tSql = "SELECT A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate, B.EndDate AS EndDate," +
                        "A.PromotionMechanics AS PromotionMechanics" +
                        " FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B WHERE " +
                        " B.PromotionPlanNumber = A.PromotionPlanNumber " +
                        "AND B.PromotionPlanNumber = " + pPromotionPlanNumber +
                        " AND (B.CustomerID = " + pCustomerId + " OR B.CustomerID IS NULL) " +
                        " AND (B.CustomerHierarchyCode LIKE SUBSTR('" + escapeSql(CustomerData.hierarchyCode) + "', 1, length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL)" +
                        " AND (B.CategoryCode1 = " + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL) " +
                        " AND (B.CategoryCode2 = " + CustomerData.categoryNumber2 + " OR B.CategoryCode2 IS NULL) " +
                        " AND (B.CategoryCode3 = " + CustomerData.categoryNumber3 + " OR B.CategoryCode3 IS NULL) " +
                        " AND (B.CategoryCode4 = " + CustomerData.categoryNumber4 + " OR B.CategoryCode4 IS NULL) " +
                        " AND (B.CategoryCode5 = " + CustomerData.categoryNumber5 + " OR B.CategoryCode5 IS NULL) " +
                        " AND (B.CategoryCode6 = " + CustomerData.categoryNumber6 + " OR B.CategoryCode6 IS NULL) " +
                        " AND (B.CategoryCode7 = " + CustomerData.categoryNumber7 + " OR B.CategoryCode7 IS NULL) " +
                        " AND (B.CategoryCode8 = " + CustomerData.categoryNumber8 + " OR B.CategoryCode8 IS NULL) " +
                        " AND (B.CategoryCode9 = " + CustomerData.categoryNumber9 + " OR B.CategoryCode9 IS NULL) " +
                        " AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = " + CustomerData.customerId + ") OR" +
                        " B.SegmentID IS NULL OR B.SegmentID = 0) " +
                        " UNION " +
                        "SELECT '' AS PromotionRemarks, B.StartDate AS StartDate, B.EndDate AS EndDate, " +
                        "A.PromotionMechanics AS PromotionMechanics" +
                        " FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotion AS B WHERE " +
                        " B.PromotionPlanNumber = A.PromotionPlanNumber AND B.PromotionPlanNumber = " + pPromotionPlanNumber +
                        " AND B.CustomerKey = " + CustomerData.salesPromotionKey;

            }

            if (!tSql.equals("")) {
                tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromotionStartEndDate", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Returns every range row of the plan from RtPromotionAssignment, with its control settings
     * (exclusion option, range basis, promotion type) and four scalar subqueries. The subqueries
     * give the unit of measure and numerator of the qualification group and of the assignment
     * group. Rows come sorted by qualification numerator, then by RangeLow, so callers can walk
     * the tiers from the lowest upward.
     */
    public Cursor getPromoAssignment(int pPromotionPlanNumber) {
        String tSql = "";
        Cursor tCursor = null;

        try {
            // Inside each subquery join, AND binds tighter than OR. A product linked by item
            // number is therefore accepted whatever its IsBUOM and ItemTypeCode, while the
            // base-unit and item-type tests apply only to products linked by hierarchy prefix. The
            // inner aliases A and B shadow the outer ones, and the plan number is inlined, so the
            // subqueries do not depend on the outer row.
            tSql = "SELECT A.PromotionPlanNumber AS PromotionPlanNumber,A.RangeLow AS RangeLow,A.RangeHigh AS RangeHigh," +
                    "A.RepeatingRange AS RepeatingRange,A.PromotionAmount AS PromotionAmount, B.ExclusionOption AS ExclusionOption," +
                    " (SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure" +
                    " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON (A.ItemNumber = B.ItemNumber" +
                    " OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                    " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT QualificationGroup FROM" +
                    " RtPromotionControl WHERE PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS QualificationUOM," +
                    " (SELECT DISTINCT B.Numerator AS Numerator" +
                    " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON (A.ItemNumber = B.ItemNumber " +
                    "OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                    " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4))" +
                    " WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE " +
                    "PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS QualificationNumerator," +
                    " (SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                    " ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                    " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT AssignmentGroup FROM RtPromotionControl WHERE" +
                    " PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS AssignmentUOM," +
                    " (SELECT DISTINCT B.Numerator AS Numerator" +
                    " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON (A.ItemNumber = B.ItemNumber " +
                    "OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                    " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4))" +
                    " WHERE A.GroupNumber IN (SELECT AssignmentGroup FROM RtPromotionControl WHERE " +
                    "PromotionPlanNumber = " + pPromotionPlanNumber + ") ) AS AssignmentNumerator," +
                    "B.RangeBasis AS RangeBasis, B.PromotionTypeCode AS PromotionTypeCode " +
                    " FROM RtPromotionAssignment  A " +
                    " JOIN RtPromotionControl B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                    "WHERE A.PromotionPlanNumber= " + pPromotionPlanNumber;

            if (!tSql.equals("")) {
                // ORDER BY may name result-column aliases such as QualificationNumerator, which
                // lets the sort use a value that exists only as a subquery result.
                tSql += "  ORDER BY QualificationNumerator, RangeLow ";
                tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromoAssignment", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Returns location quota rows, each labelled with the constant Type Location, plus the cap
     * quota column. Promotion type 2 looks rows up by plan number; any other type looks them up by
     * quota code, where a null code becomes the literal 'null'.
     */
    public Cursor getPromoLocationQuota(int pPromotionPlanNumber, int pPromotionType, String pQuotaCode) {
        String tSql = "";
        Cursor tCursor = null;

        try {
            if (pPromotionType == 2) {
                tSql = "SELECT 'Location' AS Type, PromotionQuota, PromotionAchieved, CapQuota " +
                        "   FROM xdLocationPromotionQuota" +
                        " WHERE PromotionPlanNumber = " + pPromotionPlanNumber;
            } else {
                tSql = "SELECT 'Location' AS Type, PromotionQuota, PromotionAchieved, CapQuota  " +
                        " FROM xdLocationPromotionQuota" +
                        " WHERE PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "'";
            }


            // There is no empty-SQL check here because both branches always build a statement.
            tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);
        } catch (Exception e) {
            AppHelper.logException("getPromoLocationQuota", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Lists the products of one group. With pWithHeir the rows carry hierarchy names from
     * xdProductHierarchy and are sorted by hierarchy code. Without it, a named stored statement is
     * united with a category and hierarchy match.
     */
    public Cursor getPromoProductGroup(int pGroupNumber, boolean pWithHeir) {
        String tSql = "";
        Cursor tCursor = null;

        LinkedHashMap replace = new LinkedHashMap<>();
        try {
            // The key is a backslash followed by ?GroupNumber, and the value is the group number
            // as text. The map is filled before the branch, but only the branch without hierarchy
            // names reads it.
            replace.put("\\?" + "GroupNumber", Integer.toString(pGroupNumber));
        } catch (Exception e) {
            AppHelper.logException("getPromoProductGroup", e, PromotionQuery.class.getSimpleName());
            // A failure while filling the map returns null before any SQL is built.
            return tCursor;
        }

        // This cast is outside both try blocks, so a wrong app type propagates as
        // ClassCastException.
        VelmetixPreSalesMain tApp = ((VelmetixPreSalesMain) this.app);

        try {
            tSql = "";

            if (pWithHeir) {
                // First part: members linked directly by item number. NULL fills the three
                // hierarchy columns so both SELECTs have the same column count, which UNION
                // requires.
                tSql += " SELECT A.GroupNumber AS GroupNumber, A.ProductCategoryNumber,  B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS " +
                        "ItemDescription," +
                        " B.ItemDescriptionA AS ItemDescriptionA, B.UnitsOfMeasure AS UnitsOfMeasure" +
                        ",A.Quantity AS Quantity, NULL AS ProductHierarchyCode" +
                        ", NULL AS HierarchyName, NULL AS HierarchyNameA" +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber = " + pGroupNumber + "";
                tSql += " UNION ";
                // Second part: members given by category or hierarchy, meaning a NULL or 0 item
                // number. A product matches when its hierarchy code starts with the group's
                // ProductHierarchyCode or when one of its nine category columns equals the group's
                // category. A NULL ProductHierarchyCode makes the prefix test NULL, so such rows
                // match through categories alone. The LEFT JOIN adds hierarchy names and keeps
                // products that have no matching hierarchy row.
                tSql += "SELECT DISTINCT A.GroupNumber, A.ProductCategoryNumber, B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS " +
                        "ItemDescription," +
                        "B.ItemDescriptionA AS ItemDescriptionA, B.UnitsOfMeasure, A.Quantity, A.ProductHierarchyCode AS ProductHierarchyCode, " +
                        "C.Hierarchy_Name AS HierarchyName, " +
                        "C.Hierarchy_NameA AS HierarchyNameA" +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON ((A.ItemNumber IS NULL OR A.ItemNumber = 0) AND " +
                        "(A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " OR A.ProductCategoryNumber = B.CategoryCode1 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode2 OR A.ProductCategoryNumber = B.CategoryCode3 OR A.ProductCategoryNumber = B.CategoryCode4 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode5 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode6 OR A.ProductCategoryNumber = B.CategoryCode7 OR A.ProductCategoryNumber = B.CategoryCode8 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode9))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode = 1" +
                        " LEFT JOIN xdProductHierarchy C ON C.ParenT_Hierarchy  = SUBSTR(B.HierarchyCode , 1, LENGTH(A.ProductHierarchyCode))" +
                        " WHERE A.GroupNumber = " + pGroupNumber + "";
                // The ORDER BY follows the UNION and so sorts the combined rows. Direct item rows
                // have a NULL hierarchy code, and SQLite sorts NULL before any value.
                tSql += " Order by ProductHierarchyCode";
            } else {
                // The stored statement is fetched by name with the group number substituted. Its
                // columns must line up with the seven columns of the SELECT appended after UNION,
                // because UNION pairs columns by position.
                String tProc = tApp.database.getQueryWithParams("clsInformation_GetPromoProductGroup", replace);
                tSql += tProc + " UNION ";
                // This part admits item types 1, 3 and 4, while the hierarchy branch above admits
                // only type 1.
                tSql += "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON " +
                        " ((A.ItemNumber IS NULL OR A.ItemNumber = 0) AND " +
                        "(A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                        " OR A.ProductCategoryNumber = B.CategoryCode1 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode2" +
                        " OR A.ProductCategoryNumber = B.CategoryCode3" +
                        " OR A.ProductCategoryNumber = B.CategoryCode4" +
                        " OR A.ProductCategoryNumber = B.CategoryCode5 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode6" +
                        " OR A.ProductCategoryNumber = B.CategoryCode7" +
                        " OR A.ProductCategoryNumber = B.CategoryCode8" +
                        " OR A.ProductCategoryNumber = B.CategoryCode9) " +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                        " WHERE A.GroupNumber =" + pGroupNumber;
            }

            if (!tSql.equals("")) {
                tCursor = tApp.database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromoProductGroup", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Lists the active products (isActive = 1) of every group linked to a quota code, on the
     * qualification side when pForQualification is true, otherwise on the assignment side. The
     * qualification result also carries hierarchy and category names, so callers can present
     * members by category or by hierarchy.
     */
    public Cursor getPromoProductGroupByQuotaCode(String pQuotaCode, boolean pForQualification) {
        String tSql = "";
        Cursor tCursor = null;

        try {
            if (pForQualification) {
                // Direct item members, with NULL in the six descriptive columns that the second
                // SELECT fills, so both halves have thirteen columns.
                tSql = "SELECT  A.GroupNumber AS GroupNumber, B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS ItemDescription," +
                        "" +
                        " B.ItemDescriptionA AS ItemDescriptionA,B.UnitsOfMeasure AS UnitsOfMeasure" +
                        ",A.Quantity AS Quantity, NULL AS ProductHierarchyCode" +
                        ", NULL AS HierarchyName, NULL AS HierarchyNameA" +
                        " ,NULL AS ProductCategoryNumber, NULL AS CategoryCode, NULL AS CategoryDescription" +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber " +
                        " WHERE B.isActive = 1 AND A.GroupNumber IN " +
                        " (SELECT QualificationGroup FROM RtPromotionControl WHERE PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "')";
                tSql += " UNION ";
                // COALESCE turns a missing category number into 0, so grouping and sorting treat
                // uncategorised rows as category 0. RtProductCategory is LEFT JOINed, so a
                // category number with no category row still appears, with NULL code and
                // description.
                tSql += "SELECT DISTINCT A.GroupNumber, B.ItemNumber AS ItemNumber, B.ItemCode AS ItemCode, B.ItemDescription AS ItemDescription," +
                        "B.ItemDescriptionA AS ItemDescriptionA, B.UnitsOfMeasure,A.Quantity, A.ProductHierarchyCode AS ProductHierarchyCode, " +
                        "C.Hierarchy_Name AS HierarchyName, " +
                        "C.Hierarchy_NameA AS HierarchyNameA" +
                        ", COALESCE(A.ProductCategoryNumber,0) AS ProductCategoryNumber," +
                        "  PC.CategoryCode AS CategoryCode,PC.CategoryDescription AS CategoryDescription" +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON ((A.ItemNumber IS NULL OR A.ItemNumber = 0) AND " +
                        "(A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " OR A.ProductCategoryNumber = B.CategoryCode1 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode2 OR A.ProductCategoryNumber = B.CategoryCode3 OR A.ProductCategoryNumber = B.CategoryCode4 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode5 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode6 OR A.ProductCategoryNumber = B.CategoryCode7 OR A.ProductCategoryNumber = B.CategoryCode8 OR " +
                        "A.ProductCategoryNumber = B.CategoryCode9)" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode = 1)" +
                        " LEFT JOIN xdProductHierarchy C ON C.ParenT_Hierarchy  = SUBSTR(B.HierarchyCode , 1, LENGTH(A.ProductHierarchyCode))" +
                        " LEFT JOIN RtProductCategory PC ON A.[ProductCategoryNumber] = PC.CategoryNumber " +
                        " WHERE B.isActive = 1 AND A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "')";
                // This GROUP BY belongs to the second SELECT alone. Its rows shrink to one per
                // category and hierarchy pair, with the other columns taken from one row of each
                // group; for example, ten products in category 4 with no hierarchy code collapse
                // to one row. The ORDER BY sorts the whole union, and the direct item rows, whose
                // category is NULL, come first.
                tSql += " GROUP BY ProductCategoryNumber,ProductHierarchyCode Order by ProductCategoryNumber,ProductHierarchyCode";
            } else {
                // Assignment side: direct members plus category and hierarchy members of item
                // types 1, 3 and 4, with seven columns in each half, sorted by group number.
                tSql = "SELECT  A.GroupNumber AS GroupNumber,B.ItemNumber AS ItemNumber,B.ItemCode AS ItemCode,B.ItemDescription AS ItemDescription," +
                        "B.ItemDescriptionA AS ItemDescriptionA,B.UnitsOfMeasure AS UnitsOfMeasure,A.Quantity AS Quantity" +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber WHERE  B.isActive = 1 AND A.GroupNumber IN " +
                        " (SELECT AssignmentGroup FROM RtPromotionControl WHERE PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "')";
                tSql += " UNION ";
                tSql += "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON ((A.ItemNumber IS NULL OR A.ItemNumber = 0) AND " +
                        "(A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                        " OR A.ProductCategoryNumber = B.CategoryCode1 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode2" +
                        " OR A.ProductCategoryNumber = B.CategoryCode3" +
                        " OR A.ProductCategoryNumber = B.CategoryCode4" +
                        " OR A.ProductCategoryNumber = B.CategoryCode5 " +
                        " OR A.ProductCategoryNumber = B.CategoryCode6" +
                        " OR A.ProductCategoryNumber = B.CategoryCode7" +
                        " OR A.ProductCategoryNumber = B.CategoryCode8" +
                        " OR A.ProductCategoryNumber = B.CategoryCode9) " +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                        " WHERE B.isActive = 1 AND A.GroupNumber IN " +
                        " (SELECT AssignmentGroup FROM RtPromotionControl WHERE PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "')" +
                        " ORDER BY A.GroupNumber";
            }

            if (!tSql.equals("")) {
                tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromoProductGroup", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Returns route quota totals, and queries nothing unless the role passes the check below. A
     * quota code with promotion type 2 sums the route table directly. A code with any other type
     * uses the stored statement clsInformation_GetPromoQuotaRoute_ByCode, and no code uses
     * clsInformation_GetPromoQuotaRoute.
     */
    public Cursor getPromoQuota(int pPromotionPlanNumber, int pRole, int pPromotionType, String pQuotaCode) {
        String tSql = "";
        Cursor tCursor = null;
        boolean tExecute = false;

        LinkedHashMap replace = new LinkedHashMap<>();
        try {
            tExecute = pRole != 0;
            // Traced case by case, the expression is true for role 1 and role 3 and false for
            // every other value, including 2; role 0 has already failed the first test.
            if (tExecute) tExecute = (pRole == 1 || pRole != 2 && pRole == 3);

            // Both placeholders are filled on every call, even when the chosen branch uses no
            // stored statement.
            replace.put("\\?" + "PromotionPlanNumber", Integer.toString(pPromotionPlanNumber));
            replace.put("\\?" + "PromotionQuotaCode", AppUtils.checkForNullStrings(pQuotaCode));
        } catch (Exception e) {
            AppHelper.logException("getPromoQuota", e, PromotionQuery.class.getSimpleName());

            return tCursor;
        }

        // This cast sits outside the try block, so a wrong app type reaches the caller as
        // ClassCastException.
        VelmetixPreSalesMain tApp = ((VelmetixPreSalesMain) this.app);
        try {
            if (tExecute) {
                if (pQuotaCode != null && !pQuotaCode.equals("")) {
                    // SUM without GROUP BY always returns one row. When no route rows match, that
                    // row holds Route with NULL totals rather than being absent.
                    if (pPromotionType == 2)
                        tSql = "SELECT 'Route' AS Type, SUM (RPQ.PromotionQuota) AS PromotionQuota, SUM(RPQ.PromotionAchieved) AS PromotionAchieved" +
                                " FROM RtRoutePromotionQuota AS RPQ INNER JOIN RtPromotionControl AS PC ON PC.PromotionPlanNumber = RPQ.PromotionPlanNumber" +
                                " WHERE PC.PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "'";
                    else
                        tSql = tApp.database.getQueryWithParams("clsInformation_GetPromoQuotaRoute_ByCode", replace);
                } else {
                    tSql = tApp.database.getQueryWithParams("clsInformation_GetPromoQuotaRoute", replace);
                }
            }

            // A rejected role leaves tSql empty, so the method returns null without touching the
            // database.
            if (!tSql.equals("")) {
                tCursor = tApp.database.query(tSql);
            }

        } catch (Exception e) {
            AppHelper.logException("getPromoQuota", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Gives the same columns and ordering as getPromoAssignment, but for every plan carrying the
     * quota code instead of one plan number. With gpsEnabled the subqueries also find group
     * members by hierarchy prefix; otherwise they match by item number only.
     */
    public Cursor getPromoRangeWithQuotaCode(String pQuotaCode) {
        String tSql = "";
        Cursor tCursor = null;

        VelmetixPreSalesMain tApp = ((VelmetixPreSalesMain) this.app);
        try {
            if (tApp.gpsEnabled) {
                // As in getPromoAssignment, AND binds tighter than OR in each subquery join, so
                // the base-unit and item-type tests apply only to the hierarchy match.
                tSql = "SELECT A.PromotionPlanNumber,A.RangeLow,A.RangeHigh,A.RepeatingRange,A.PromotionAmount, B.ExclusionOption, " +
                        "(SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS QualificationUOM, " +
                        "(SELECT DISTINCT B.Numerator AS Numerator FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS QualificationNumerator," +
                        "(SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT AssignmentGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS AssignmentUOM, " +
                        "(SELECT DISTINCT B.Numerator AS Numerator FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON (A.ItemNumber = B.ItemNumber OR A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) WHERE A.GroupNumber IN (SELECT AssignmentGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS AssignmentNumerator," +

                        "B.RangeBasis AS RangeBasis, B.PromotionTypeCode AS PromotionTypeCode " +
                        " FROM RtPromotionAssignment A JOIN RtPromotionControl B ON A.PromotionPlanNumber = B.PromotionPlanNumber WHERE " +
                        "B.PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "'" + " ";
            } else {
                tSql = "SELECT A.PromotionPlanNumber AS PromotionPlanNumber,A.RangeLow AS RangeLow,A.RangeHigh AS RangeHigh,A.RepeatingRange AS RepeatingRange," +
                        "A.PromotionAmount AS PromotionAmount, B.ExclusionOption AS ExclusionOption," +

                        " (SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS QualificationUOM, " +

                        " (SELECT DISTINCT B.Numerator AS Numerator FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN (SELECT QualificationGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS QualificationNumerator," +

                        " (SELECT DISTINCT B.UnitsOfMeasure AS UnitsOfMeasure FROM RtProductGroup AS A " +
                        "INNER JOIN RtProduct AS B" +
                        " ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN (SELECT AssignmentGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS AssignmentUOM, " +

                        " (SELECT DISTINCT B.Numerator AS Numerator FROM RtProductGroup AS A INNER JOIN RtProduct AS B" +
                        " ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN (SELECT AssignmentGroup FROM RtPromotionControl WHERE" +
                        " PromotionPlanNumber = A.PromotionPlanNumber) ) AS AssignmentNumerator," +
                        "B.RangeBasis AS RangeBasis, B.PromotionTypeCode AS PromotionTypeCode " +
                        " FROM RtPromotionAssignment A JOIN RtPromotionControl B ON A.PromotionPlanNumber = B.PromotionPlanNumber WHERE " +
                        "B.PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "'" + " ";
            }

            if (!tSql.equals("")) {
                // The sort spans all plans that share the code, so ranges of different plans
                // interleave by numerator and RangeLow.
                tSql += "  ORDER BY QualificationNumerator, RangeLow ";
                tCursor = tApp.database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromoRangeWithQuotaCode", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Returns the PromoAmt column of the first row from the stored statement
     * clsInformation_GetPromotionAmount for the quota code. It gives 0 when there is no cursor, no
     * row, or any failure. Unlike the Cursor methods, it closes its own cursor.
     */
    public double getPromotionAmount(String pQuotaCode) {
        VelmetixPreSalesMain tApp = ((VelmetixPreSalesMain) this.app);
        String tSql = "";
        double tAmount = 0;
        Cursor tCursor = null;

        LinkedHashMap replace = new LinkedHashMap<>();

        try {
            replace.put("\\?" + "PromotionQuotaCode", AppUtils.checkForNullStrings(pQuotaCode));
            tSql = tApp.database.getQueryWithParams("clsInformation_GetPromotionAmount", replace);
            tCursor = tApp.database.query(tSql);

            if (tCursor != null) {
                // Only the first row is read, and any further rows are ignored.
                if (tCursor.moveToFirst())
                    tAmount = tCursor.getDouble(tCursor.getColumnIndex("PromoAmt"));

                // The cursor is closed whether or not a row was found.
                tCursor.close();
            }


        } catch (Exception e) {
            AppHelper.logException("getPromotionAmount", e, PromotionQuery.class.getSimpleName());
        }

        return tAmount;
    }

    /**
     * Lists the products of the plan's assignment group. Direct item members always appear, and
     * with gpsEnabled the members found by hierarchy prefix are added, limited to base units of
     * item types 1, 3 or 4. UNION drops rows repeated across the two parts.
     */
    public Cursor getPromotionAssignmentForSlab(int pPromotionPlanNumber) {
        VelmetixPreSalesMain tApp = ((VelmetixPreSalesMain) this.app);
        String tSql = "";
        Cursor tCursor = null;

        try {
            tSql = "SELECT  A.GroupNumber AS GroupNumber,B.ItemNumber AS ItemNumber,B.ItemCode AS ItemCode,B.ItemDescription AS ItemDescription," +
                    "B.ItemDescriptionA AS ItemDescriptionA,B.UnitsOfMeasure AS UnitsOfMeasure,A.Quantity AS Quantity" +
                    " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN " +
                    " (SELECT AssignmentGroup FROM RtPromotionControl WHERE PromotionPlanNumber = " + pPromotionPlanNumber + ")";

            if (tApp.gpsEnabled) {
                tSql = tSql + " UNION ";
                tSql = tSql + "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON " +
                        " (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode)) " +
                        " AND B.IsBUOM = 1 AND ItemTypeCode IN (1,3,4)) " +
                        " WHERE A.GroupNumber IN " +
                        " (SELECT AssignmentGroup FROM RtPromotionControl WHERE PromotionPlanNumber = " + pPromotionPlanNumber + " )";
            }

            if (!tSql.equals("")) {
                tCursor = tApp.database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromotionAssignmentForSlab", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * Lists promotions as display rows, turning the type and qualification codes into text labels.
     * A positive segment id lists promotions mapped to that segment. Otherwise a plan number of 0
     * lists all mapped and customer promotions, and any other plan number lists those passing
     * today's date and the current customer filter. The plan number only chooses the branch and
     * never appears in the SQL.
     */
    public Cursor getPromotionList(int pPromotionPlanNumber, int pSegmentId) {
        String tSql = "";
        Cursor tCursor = null;

        LinkedHashMap replace = new LinkedHashMap<>();

        // Today's date as text. Both sides of each date comparison pass through
        // strftime('%Y-%m-%d'), so only calendar days are compared and time parts are ignored.
        String tDate = AppUtils.formatDateTime(Calendar.getInstance(), false);

        // customer filter used by the last query below
        tSql = "AND (strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', " + AppUtils.checkForNullStrings(tDate) + ")" +
                " AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', " + AppUtils.checkForNullStrings(tDate) + "))" +
                " AND (B.CustomerID = " + CustomerData.customerId + " OR B.CustomerID IS NULL) " +
                " AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.checkForNullStrings(CustomerData.hierarchyCode) + ", 1, length(TRIM(B.CustomerHierarchyCode)))" +
                " OR B.CustomerHierarchyCode IS NULL)" +
                " AND (B.CategoryCode1 = " + CustomerData.categoryNumber1 + " OR B.CategoryCode1 IS NULL) " +
                " AND (B.CategoryCode2 = " + CustomerData.categoryNumber2 + " OR B.CategoryCode2 IS NULL) " +
                " AND (B.CategoryCode3 = " + CustomerData.categoryNumber3 + " OR B.CategoryCode3 IS NULL) " +
                " AND (B.CategoryCode4 = " + CustomerData.categoryNumber4 + " OR B.CategoryCode4 IS NULL) " +
                " AND (B.CategoryCode5 = " + CustomerData.categoryNumber5 + " OR B.CategoryCode5 IS NULL) " +
                " AND (B.CategoryCode6 = " + CustomerData.categoryNumber6 + " OR B.CategoryCode6 IS NULL) " +
                " AND (B.CategoryCode7 = " + CustomerData.categoryNumber7 + " OR B.CategoryCode7 IS NULL) " +
                " AND (B.CategoryCode8 = " + CustomerData.categoryNumber8 + " OR B.CategoryCode8 IS NULL) " +
                " AND (B.CategoryCode9 = " + CustomerData.categoryNumber9 + " OR B.CategoryCode9 IS NULL)";

        try {
            // tSql holds the customer filter until here. The segment branch and the all-promotions
            // branch overwrite it, and only the last branch splices it in, once after
            // PromotionQuotaCode IS NULL and once after IS NOT NULL.
            if (pSegmentId > 0) {
                // This branch filters by segment only, with no date or customer test. Promotions
                // without a quota code appear one per plan. Those with a code are grouped by code
                // and description, so plans sharing a code show as one row whose other columns
                // come from one of them. A type code outside the CASE list, such as 9, gives NULL
                // PromotionType because the CASE has no ELSE; a range basis above 4 likewise gives
                // NULL Qualification.
                tSql = "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +

                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        " COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +

                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +

                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotionMapping AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " WHERE A.PromotionQuotaCode IS NULL " +
                        " AND B.SegmentID = " + pSegmentId +

                        " UNION " +

                        "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +
                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        "COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +
                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +
                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotionMapping AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " WHERE A.PromotionQuotaCode IS NOT NULL" +
                        " AND B.SegmentID = " + pSegmentId +
                        " GROUP BY A.PromotionQuotaCode, A.PromotionDescription";
            } else if (pPromotionPlanNumber == 0) {
                // All-promotions branch in three parts: mapped plans without a code, mapped plans
                // grouped by code, and RtCustomerPromotion rows grouped by promotion code and
                // description, with no segment, date or customer filter. Each GROUP BY belongs to
                // its own SELECT.
                tSql = "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +
                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        "COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +
                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +
                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotionMapping AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " WHERE A.PromotionQuotaCode IS NULL " +

                        " UNION " +

                        "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +
                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        "COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +
                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +
                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotionMapping AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " WHERE A.PromotionQuotaCode IS NOT NULL" +
                        " GROUP BY A.PromotionQuotaCode, A.PromotionDescription" +

                        " UNION " +

                        "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +
                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        "COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +
                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +
                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotion AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " GROUP BY A.PromotionCode, A.PromotionDescription";
            } else {
                // Customer branch with the same three parts. The date and customer filter is added
                // to both mapping parts, and the third part keeps only rows whose CustomerKey
                // equals CustomerData.salesPromotionKey. The date test keeps mapping rows that
                // started on or before today and end on or after today, so a promotion ending
                // today still appears.
                tSql = "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +

                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        " COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +

                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +

                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotionMapping AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " WHERE A.PromotionQuotaCode IS NULL  " + tSql +

                        " UNION " +

                        "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +
                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        "COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +
                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +
                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotionMapping AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " WHERE A.PromotionQuotaCode IS NOT NULL " + tSql +
                        " GROUP BY A.PromotionQuotaCode, A.PromotionDescription" +

                        "   UNION " +

                        "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, A.PromotionCode AS PromotionCode," +
                        " A.PromotionDescription AS PromotionDescription, A.PromotionTypeCode AS PromotionTypeCode," +
                        " A.PromotionQuotaCode AS PromotionQuotaCode," +
                        " A.AllowPromotionQuota AS AllowPromotionQuota," +
                        " CASE A.PromotionTypeCode " +
                        " WHEN 1 THEN 'Amount off line item'" +
                        " WHEN 2 THEN 'Percent off line item'" +
                        " WHEN 3 THEN 'Net price line item'" +
                        " WHEN 4 THEN 'Free goods (Exclusive)'" +
                        " WHEN 5 THEN 'Amount off invoice'" +
                        " WHEN 6 THEN 'percent off invoice'" +
                        " WHEN 7 THEN 'Free goods (Inclusive)'" +
                        " WHEN 8 THEN 'Loyalty Promotion'" +
                        " WHEN 11 THEN 'Percent off MRP line item'" +
                        " END AS PromotionType," +

                        " A.RangeBasis AS RangeBasis," +
                        " CASE A.RangeBasis" +
                        " WHEN 0 THEN 'No qualification'" +
                        " WHEN 1 THEN 'On quantity'" +
                        " WHEN 2 THEN 'On amount'" +
                        " WHEN 3 THEN 'On Coupon'" +
                        " WHEN 4 THEN 'On SKU Count'" +
                        " END AS Qualification, " +
                        " COALESCE(A.QualificationGroup, 0) AS QualificationGroup," +
                        " COALESCE(A.AssignmentGroup, 0) AS AssignmentGroup, COALESCE(A.PerformCriteriaKey, 0) AS PerformCriteriaKey," +

                        " A.ExclusionOption AS ExclusionOption, A.PromotionRemarks AS PromotionRemarks, B.StartDate AS StartDate," +
                        " B.EndDate AS EndDate," +
                        " A.ConditionType AS ConditionType, A.DisplayType AS DisplayType, A.MinimumSKU AS MinimumSKU," +
                        " A.PromotionMechanics AS PromotionMechanics," +
                        " A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota" +
                        " FROM RtPromotionControl AS A" +
                        " INNER JOIN RtCustomerPromotion AS B" +
                        " ON B.PromotionPlanNumber = A.PromotionPlanNumber" +
                        " WHERE B.CustomerKey = " + CustomerData.salesPromotionKey +
                        " GROUP BY A.PromotionCode, A.PromotionDescription";
            }

            if (!tSql.equals("")) {
                tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromotionList", e, PromotionQuery.class.getSimpleName());
        } finally {
            // The map is cleared in finally whether or not the query succeeded.
            replace.clear();
        }

        return tCursor;
    }

    /**
     * Mirrors getPromotionAssignmentForSlab for the plan's qualification group, except that the
     * hierarchy part admits item type 1 only.
     */
    public Cursor getPromotionQualificationForSlab(int pPromotionPlanNumber) {
        String tSql = "";
        Cursor tCursor = null;

        // This cast is outside the try block, so a wrong app type propagates to the caller.
        VelmetixPreSalesMain tApp = ((VelmetixPreSalesMain) this.app);
        try {
            tSql = "SELECT  A.GroupNumber AS GroupNumber,B.ItemNumber AS ItemNumber,B.ItemCode AS ItemCode,B.ItemDescription AS ItemDescription," +
                    "B.ItemDescriptionA AS ItemDescriptionA,B.UnitsOfMeasure AS UnitsOfMeasure,A.Quantity AS Quantity" +
                    " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber WHERE A.GroupNumber IN " +
                    " (SELECT QualificationGroup FROM RtPromotionControl WHERE PromotionPlanNumber = " + pPromotionPlanNumber + ")";

            if (tApp.gpsEnabled) {
                tSql = tSql + " UNION ";
                tSql = tSql + "SELECT  A.GroupNumber,B.ItemNumber,B.ItemCode,B.ItemDescription,B.ItemDescriptionA,B.UnitsOfMeasure,A.Quantity " +
                        " FROM RtProductGroup AS A INNER JOIN RtProduct AS B ON " +
                        " (A.ProductHierarchyCode = SUBSTR(B.HierarchyCode, 1, LENGTH(A.ProductHierarchyCode))" +
                        " AND B.IsBUOM = 1 AND ItemTypeCode = 1) " +
                        " WHERE A.GroupNumber IN " +
                        " (SELECT QualificationGroup FROM RtPromotionControl WHERE PromotionPlanNumber = " + pPromotionPlanNumber + " )";
            }

            if (!tSql.equals("")) {
                tCursor = tApp.database.query(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getPromotionQualificationForSlab", e, PromotionQuery.class.getSimpleName());
        }

        return tCursor;
    }

    /**
     * A failed future leaves releasingSessions and the camera device as they were.
     */
    @Override
    public void onFailure(Throwable t) {
    }

    @Override
    public void onSuccess(Object result) {
        camera.CameraController tCtrl = (camera.CameraController) this.app;
        // Removes this callback's session from the controller's releasing set first, so the state
        // handling below runs with the set already updated.
        tCtrl.releasingSessions.remove((camera.SessionCallback) this.context);

        // REOPENING with deviceError 0 keeps the device open. CLOSING, RELEASING, and REOPENING
        // with an error close it when canCloseDevice allows and a device exists, and other states
        // do nothing.
        switch (tCtrl.state) {
            case REOPENING:
                if (tCtrl.deviceError == 0) {
                    break;
                }
                // a non-zero value falls through and closes the device as well
            case CLOSING:
            case RELEASING:
                if (tCtrl.canCloseDevice() && (tCtrl.cameraDevice != null)) {
                    tCtrl.cameraDevice.close();
                    // Clearing the reference after close means a later pass fails the null check
                    // and does not close the device a second time.
                    tCtrl.cameraDevice = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts RtProductGroup rows in the qualification group of every RtPromotionControl row
     * matching the plan number or the quota code. Example: a plan whose qualification group has 3
     * member rows gives 3; a second plan with the same code and its own 2-row group raises the
     * count to 5.
     */
    public long getQualificationCount(int pPromotionPlanNumber, String pQuotaCode) {
        String tSql = "";
        long tCount = 0;

        try {
            tSql = "SELECT COUNT(*) FROM" +
                    " RTPromotionControl A INNER JOIN RTProductGroup B on A.QualificationGroup = B.GroupNumber" +
                    " WHERE A.PromotionPlannumber = " + pPromotionPlanNumber + " OR A.PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "'";

            if (!tSql.equals("")) {
                tCount = ((VelmetixPreSalesMain) this.app).database.queryCount(tSql);
            }
        } catch (Exception e) {
            AppHelper.logException("getQualificationCount", e, PromotionQuery.class.getSimpleName());
        }

        return tCount;
    }

    /**
     * Counts route quota rows matching the plan or the code, then adds the customer quota count
     * across all customers to give one total. Example: 2 route rows and 3 customer rows give 5.
     */
    public long getRoutePromotionQuotaCount(int pPromotionPlanNumber, String pQuotaCode) {
        String tSql = "";
        long tCount = 0;

        try {
            tSql = "SELECT COUNT(*) FROM RtRoutePromotionQuota " +
                    " WHERE PromotionPlannumber = " + pPromotionPlanNumber + " OR PromotionQuotaCode = '" + escapeSql(pQuotaCode) + "'";

            if (!tSql.equals("")) {
                tCount = ((VelmetixPreSalesMain) this.app).database.queryCount(tSql);
                // Passing customer 0 selects the all-customers variant of
                // getCustomerPromotionQuotaCount. That method logs its own failure and returns 0,
                // in which case the total equals the route count alone.
                tCount += getCustomerPromotionQuotaCount(pPromotionPlanNumber, 0, pQuotaCode);
            }

        } catch (Exception e) {
            AppHelper.logException("getRoutePromotionQuotaCount", e, PromotionQuery.class.getSimpleName());
        }
        return tCount;
    }

    /**
     * Formats a cap quota quantity. It looks up one product code of the cap group. With a code,
     * the quantity goes to AppHelper.getAutoUom together with that item and pShowUOM; without one,
     * it goes to AppUtils.convertDoubleToStrTrimZero with 0 as the second argument. Any exception
     * leaves the initial empty string as the result.
     */
    public String getUOMCapQuota(String pRouteProductCapQuotaID, double pQuantity, boolean pShowUOM) {
        // tCapQuota first holds the cap quota id for the lookup and is then reused for the item
        // code found.
        String tSql = "", tQty = "", tCapQuota = pRouteProductCapQuotaID;
        Cursor tCursor = null;

        try {
            tSql = "SELECT P.ItemCode" +
                    " FROM RtProductGroupCap AS CG" +
                    " INNER JOIN RtProduct AS P ON P.ItemNumber = CG.ItemNumber" +
                    " WHERE CG.RouteProductCapQuotaID = '" + escapeSql(tCapQuota) + "'" +
                    " LIMIT 1";

            // LIMIT 1 with no ORDER BY returns a single product even when the group holds several,
            // in whatever order SQLite scans them.
            tCursor = ((VelmetixPreSalesMain) this.app).database.query(tSql);

            // Reset before reading, so that a missing row leaves it empty and selects the
            // plain-number branch.
            tCapQuota = "";
            if ((tCursor != null) && tCursor.moveToFirst()) {
                tCapQuota = tCursor.getString(tCursor.getColumnIndex("ItemCode"));
            }

            // The cursor is closed before formatting, so the helpers below run without it held
            // open.
            if (tCursor != null) tCursor.close();

            if (tCapQuota.length() == 0) {       // no product in the cap group: plain quantity
                tQty = AppUtils.convertDoubleToStrTrimZero(pQuantity, 0);
            } else {
                tQty = AppHelper.getAutoUom(((Context) this.context), tCapQuota, pQuantity, pShowUOM, "");
            }
        } catch (Exception e) {
            AppHelper.logException("getUOMCapQuota", e, PromotionQuery.class.getSimpleName());
        }

        return tQty;
    }

    /**
     * Puts a MutableLiveData in context and a HashMap in app. Neither matches the casts in the
     * query methods or in onSuccess, so those methods fail on such an instance, with the failure
     * logged where the cast sits inside a try block.
     */
    public PromotionQuery() {
        context = new androidx.lifecycle.MutableLiveData();
        app = new HashMap<>();
    }

    /**
     * Binds the callback to a camera controller and the session it is releasing; onSuccess later
     * removes that session from the controller's releasing set.
     */
    public PromotionQuery(camera.CameraController outerThis, camera.SessionCallback pSessionCallback) {
        this.app = outerThis;
        this.context = pSessionCallback;
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal.
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text null, so a null argument ends up as the SQL
        // literal 'null', not SQL NULL. Example: O'Neil becomes O''Neil, which SQLite reads back
        // as O'Neil. Callers add the surrounding quotes themselves.
        return String.valueOf(value).replace("'", "''");
    }
}
