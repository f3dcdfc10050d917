/*
 * Runs SQLite queries about one customer against the database of the VelmetixPreSalesMain
 * application object: promotions, cabinets, sales history, targets, dashboard figures, growth,
 * pending invoices, item counts and an indicator label. It also relays barcode scan callbacks and
 * AppCompat action mode callbacks. The Cursor methods build SQL by joining static CustomerData and
 * AppSettings values or arguments into the text, or load it by name, and pass it to
 * database.query. They return the open Cursor for the caller to read and close, or null after
 * logging any exception through AppHelper.logException. The barcode methods draw on a
 * DecoratedBarcodeView held in activity before forwarding to a BarcodeCallback held in context.
 * The methods l and m reach a platform ActionMode.Callback through a SalesReportRepository held in
 * context.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import app.util4.AppHelper;
import app.util4.AppUtils;


import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * The methods cast these fields to different types, so each one works only with a matching
 * constructor. The query methods need activity to be an VelmetixPreSalesMain, a and b need a
 * DecoratedBarcodeView and an n4.a_2, l and m need an i0_2 and a p1_2, and getIndicatorLabel needs
 * context to be a Context.
 */
public final class CustomerDataSource implements j.a_2, BarcodeCallback {
    // Both fields hold different objects depending on which constructor built this instance.
    public final Object context;
    public final Object activity;

    /**
     * The application object must be an VelmetixPreSalesMain, or the cast throws a ClassCastException
     * here rather than in a later query.
     */
    public CustomerDataSource(Context context) {
        // Keeps the caller's Context for resource lookups in getIndicatorLabel, while activity
        // gets the application object that the query methods read their database from.
        this.context = context;
        this.activity = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Stores both arguments as given with no casts, so a wrong type shows up only when a method
     * that casts that field is called. The first argument goes into activity and the second into
     * context.
     */
    public CustomerDataSource(Object activity, Object context) {
        this.activity = activity;
        this.context = context;
    }

    // Adds possible result points to the viewfinder (at most 20), then forwards them.
    @Override
    public void possibleResultPoints(List list) {
        // The unchecked cast makes any element that is not a ResultPoint throw ClassCastException
        // partway through, after earlier points were already added. The viewfinder is fetched
        // again on each pass, and the list is forwarded only after every point is drawn.
        for (ResultPoint point : (List<ResultPoint>) list) {
            ViewfinderView viewfinder = ((DecoratedBarcodeView) activity).getViewFinder();
            viewfinder.addPossibleResultPoint(point);
        }
        ((BarcodeCallback) context).possibleResultPoints(list);
    }

    /**
     * Results go straight to the callback in context; unlike possibleResultPoints, nothing is
     * drawn on the viewfinder.
     */
    @Override
    public void barcodeResult(BarcodeResult result) {
        ((BarcodeCallback) context).barcodeResult(result);
    }

    /**
     * Builds one compound SELECT from three parts joined by UNION. The first part takes promotions
     * assigned in RtCustomerPromotion by customer key. The other two take promotions from
     * RtCustomerPromotionMapping, split into plans without a quota code and plans with one. All
     * three parts must keep the same column count and order, because UNION matches columns by
     * position and also drops duplicate rows.
     */
    public Cursor getPromotionList() {
        Cursor cursor = null;
        try {
            // The first part filters on CustomerKey using salesPromotionKey, whereas both mapping
            // parts match on CustomerData.customerId.
            int customerId = CustomerData.salesPromotionKey;
            // Keeps only plans whose StartDate to EndDate range includes today, both ends
            // inclusive, with the dates compared as yyyy-MM-dd text. A null PromotionQuota is
            // reported as -1. The quota join matches either by plan number or by a shared
            // non-empty quota code, so one plan can give several rows when several quota rows
            // match. Type or range codes outside the listed cases yield NULL labels.
            String customerQualificationSql = "SELECT DISTINCT A.PromotionPlanNumber AS PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, " +
                    "QualificationGroup, AssignmentGroup, PerformCriteriaKey, RangeBasis, AmountBasis," +
                    "PromotionIndicator, ExclusionOption," +
                    "ActiveIndicator, SequenceNumber, A.AllowPromotionQuota AS AllowPromotionQuota, COALESCE(A.PromotionQuota, -1) AS PromotionQuota, " +
                    "A.PromotionQuotaCode AS PromotionQuotaCode, A.DisplayType AS DisplayType, " +
                    "RPQ.PromotionAchieved AS PromotionAchieved, A.ConditionType AS ConditionType, A.MinimumSKU AS MinimumSKU, " +
                    "A.PromotionMechanics AS PromotionMechanics, A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, " +
                    "CASE A.PromotionTypeCode " +
                    "WHEN 1 THEN 'Amount off line item' " +
                    "WHEN 2 THEN 'Percent off line item' " +
                    "WHEN 3 THEN 'Net price line item' " +
                    "WHEN 4 THEN 'Free goods (Exclusive)' " +
                    "WHEN 5 THEN 'Amount off invoice' " +
                    "WHEN 6 THEN 'percent off invoice' " +
                    "WHEN 7 THEN 'Free goods (Inclusive)' " +
                    "WHEN 8 THEN 'Loyalty Promotion' " +
                    "WHEN 11 THEN 'Percent off MRP line item' " +
                    "END AS PromotionType," +
                    "CASE A.RangeBasis " +
                        "WHEN 0 THEN 'No qualification' " +
                        "WHEN 1 THEN 'On quantity' " +
                    "WHEN 2 THEN 'On amount' " +
                    "WHEN 3 THEN 'On Coupon' " +
                    "WHEN 4 THEN 'On SKU Count' " +
                    "END AS Qualification " +
                    "FROM RtPromotionControl AS A " +
                    "INNER JOIN RtCustomerPromotion AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                    "LEFT OUTER JOIN RtRoutePromotionQuota AS RPQ ON (A.PromotionPlanNumber = RPQ.PromotionPlanNumber OR (A.PromotionQuotaCode = RPQ.PromotionQuotaCode AND RPQ.PromotionQuotaCode <> '')) " +
                    "WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', '" + AppUtils.formatCurrentDate("yyyy-MM-dd") + "') " +
                    "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', '" + AppUtils.formatCurrentDate("yyyy-MM-dd") + "') " +
                    "AND B.CustomerKey = " + customerId;

            // Puts UNION between the first SELECT and the mapping SELECTs. The two mapping parts
            // differ only in requiring PromotionQuotaCode IS NULL versus IS NOT NULL, so they
            // divide the mapped plans without overlap.
            customerQualificationSql += (customerQualificationSql != null && !customerQualificationSql.equals(""))
                    ? " UNION "
                    : "";
            // A mapping row applies when any targeting column matches the customer: the exact
            // customer ID, a category code equal to the customer's, or a hierarchy code that is a
            // prefix of the customer's. For example, a mapping code AB against customer code ABCD
            // takes SUBSTR to length 2, giving AB, so LIKE succeeds; SQLite LIKE ignores ASCII
            // case. A row with every targeting column NULL applies to all customers. A segment of
            // NULL or 0 accepts any segment.
            customerQualificationSql += "SELECT DISTINCT A.PromotionPlanNumber, A.PromotionCode, A.PromotionDescription, A.PromotionTypeCode, " +
                    "A.QualificationGroup, A.AssignmentGroup, A.PerformCriteriaKey, A.RangeBasis, A.AmountBasis, A.PromotionIndicator, A.ExclusionOption, " +
                    "B.ActiveIndicator, B.SequenceNumber, A.AllowPromotionQuota AS AllowPromotionQuota, COALESCE(A.PromotionQuota, -1) AS PromotionQuota, " +
                    "A.PromotionQuotaCode AS PromotionQuotaCode, A.DisplayType AS DisplayType, " +
                    "RPQ.PromotionAchieved AS PromotionAchieved, A.ConditionType AS ConditionType, A.MinimumSKU AS MinimumSKU, " +
                    "A.PromotionMechanics AS PromotionMechanics, A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, " +
                    "CASE A.PromotionTypeCode " +
                        "WHEN 1 THEN 'Amount off line item' " +
                        "WHEN 2 THEN 'Percent off line item' " +
                        "WHEN 3 THEN 'Net price line item' " +
                        "WHEN 4 THEN 'Free goods (Exclusive)' " +
                        "WHEN 5 THEN 'Amount off invoice' " +
                        "WHEN 6 THEN 'percent off invoice' " +
                        "WHEN 7 THEN 'Free goods (Inclusive)' " +
                        "WHEN 8 THEN 'Loyalty Promotion' " +
                    "WHEN 11 THEN 'Percent off MRP line item' " +
                    "END AS PromotionType," +
                    "CASE A.RangeBasis " +
                        "WHEN 0 THEN 'No qualification' " +
                        "WHEN 1 THEN 'On quantity' " +
                        "WHEN 2 THEN 'On amount' " +
                        "WHEN 3 THEN 'On Coupon' " +
                        "WHEN 4 THEN 'On SKU Count' " +
                        "END AS Qualification " +
                    "FROM RtPromotionControl AS A " +
                    "INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                    "LEFT OUTER JOIN RtRoutePromotionQuota AS RPQ ON (A.PromotionPlanNumber = RPQ.PromotionPlanNumber OR (A.PromotionQuotaCode = RPQ.PromotionQuotaCode AND RPQ.PromotionQuotaCode <> '')) " +
                    "WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', '" + AppUtils.formatCurrentDate("yyyy-MM-dd") + "') " +
                    "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', '" + AppUtils.formatCurrentDate("yyyy-MM-dd") + "') " +
                    "AND (B.CustomerID = " + CustomerData.customerId + " " +
                    "OR TRIM(B.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(CustomerData.hierarchyCode) + ", 1, length(TRIM(B.CustomerHierarchyCode))) " +
                    "OR B.CategoryCode1 = " + CustomerData.categoryNumber1 + " " +
                    "OR B.CategoryCode2 = " + CustomerData.categoryNumber2 + " " +
                    "OR B.CategoryCode3 = " + CustomerData.categoryNumber3 + " " +
                    "OR B.CategoryCode4 = " + CustomerData.categoryNumber4 + " " +
                    "OR B.CategoryCode5 = " + CustomerData.categoryNumber5 + " " +
                    "OR B.CategoryCode6 = " + CustomerData.categoryNumber6 + " " +
                    "OR B.CategoryCode7 = " + CustomerData.categoryNumber7 + " " +
                    "OR B.CategoryCode8 = " + CustomerData.categoryNumber8 + " " +
                    "OR B.CategoryCode9 = " + CustomerData.categoryNumber9 + " " +
                    "OR (B.CustomerID IS NULL AND B.CustomerHierarchyCode IS NULL  " +
                    "AND B.CategoryCode1 IS NULL AND B.CategoryCode2 IS NULL " +
                    "AND B.CategoryCode3 IS NULL AND B.CategoryCode4 IS NULL " +
                    "AND B.CategoryCode5 IS NULL AND B.CategoryCode6 IS NULL " +
                    "AND B.CategoryCode7 IS NULL AND B.CategoryCode8 IS NULL " +
                    "AND B.CategoryCode9 IS NULL)) " +
                    "AND A.PromotionQuotaCode IS NULL " +
                    "AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = " + CustomerData.customerId + ") OR B.SegmentID IS NULL OR B.SegmentID = 0) " +
                    "UNION " +
                    "SELECT DISTINCT A.PromotionPlanNumber, A.PromotionCode, A.PromotionDescription, A.PromotionTypeCode, " +
                    "A.QualificationGroup, A.AssignmentGroup, A.PerformCriteriaKey, A.RangeBasis, A.AmountBasis, A.PromotionIndicator, A.ExclusionOption, B.ActiveIndicator, B.SequenceNumber, A.AllowPromotionQuota AS AllowPromotionQuota, " +
                    "COALESCE(A.PromotionQuota, -1) AS PromotionQuota, A.PromotionQuotaCode AS PromotionQuotaCode, A.DisplayType AS DisplayType, " +
                    "RPQ.PromotionAchieved AS PromotionAchieved, A.ConditionType AS ConditionType, A.MinimumSKU AS MinimumSKU, " +
                    "A.PromotionMechanics AS PromotionMechanics, A.AllowCapQuota AS AllowCapQuota, A.AllowLocationQuota AS AllowLocationQuota, " +
            "CASE A.PromotionTypeCode " +
            "WHEN 1 THEN 'Amount off line item' " +
            "WHEN 2 THEN 'Percent off line item' " +
            "WHEN 3 THEN 'Net price line item' " +
            "WHEN 4 THEN 'Free goods (Exclusive)' " +
            "WHEN 5 THEN 'Amount off invoice' " +
            "WHEN 6 THEN 'percent off invoice' " +
            "WHEN 7 THEN 'Free goods (Inclusive)' " +
            "WHEN 8 THEN 'Loyalty Promotion' " +
                    "WHEN 11 THEN 'Percent off MRP line item' " +
                    "END AS PromotionType, CASE A.RangeBasis " +
                    "WHEN 0 THEN 'No qualification' " +
                    "WHEN 1 THEN 'On quantity' " +
                    "WHEN 2 THEN 'On amount' " +
                    "WHEN 3 THEN 'On Coupon' " +
                    "WHEN 4 THEN 'On SKU Count' " +
                    "END AS Qualification FROM RtPromotionControl AS A INNER JOIN RtCustomerPromotionMapping AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " +
                    "LEFT OUTER JOIN RtRoutePromotionQuota AS RPQ ON (A.PromotionPlanNumber = RPQ.PromotionPlanNumber OR (A.PromotionQuotaCode = RPQ.PromotionQuotaCode AND RPQ.PromotionQuotaCode <> '')) " +
                    "WHERE strftime('%Y-%m-%d', B.StartDate) <= strftime('%Y-%m-%d', '" + AppUtils.formatCurrentDate("yyyy-MM-dd") + "') " +
                    "AND strftime('%Y-%m-%d', B.EndDate) >= strftime('%Y-%m-%d', '" + AppUtils.formatCurrentDate("yyyy-MM-dd") + "') " +
                    "AND (B.CustomerID = " + CustomerData.customerId + " " +
                    "OR TRIM(B.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(CustomerData.hierarchyCode) + ", 1, length(TRIM(B.CustomerHierarchyCode))) " +
                    "OR B.CategoryCode1 = " + CustomerData.categoryNumber1 + " " +
                    "OR B.CategoryCode2 = " + CustomerData.categoryNumber2 + " " +
                    "OR B.CategoryCode3 = " + CustomerData.categoryNumber3 + " " +
                    "OR B.CategoryCode4 = " + CustomerData.categoryNumber4 + " " +
                    "OR B.CategoryCode5 = " + CustomerData.categoryNumber5 + " " +
                    "OR B.CategoryCode6 = " + CustomerData.categoryNumber6 + " " +
                    "OR B.CategoryCode7 = " + CustomerData.categoryNumber7 + " " +
                    "OR B.CategoryCode8 = " + CustomerData.categoryNumber8 + " " +
                    "OR B.CategoryCode9 = " + CustomerData.categoryNumber9 + " " +
                    "OR (B.CustomerID IS NULL AND B.CustomerHierarchyCode IS NULL  AND B.CategoryCode1 IS NULL " +
                    "AND B.CategoryCode2 IS NULL AND B.CategoryCode3 IS NULL AND B.CategoryCode4 IS NULL " +
                    "AND B.CategoryCode5 IS NULL AND B.CategoryCode6 IS NULL AND B.CategoryCode7 IS NULL " +
                    "AND B.CategoryCode8 IS NULL AND B.CategoryCode9 IS NULL)) AND (B.SegmentID IN (SELECT SegmentID FROM RtCustomerSegment WHERE CustomerID = " + CustomerData.customerId + ") " +
                    "OR B.SegmentID IS NULL OR B.SegmentID = 0) AND A.PromotionQuotaCode IS NOT NULL ";

            // This ORDER BY follows the last SELECT, so it sorts the combined result: higher
            // ExclusionOption first, then SequenceNumber, then PromotionTypeCode.
            customerQualificationSql += "ORDER BY A.ExclusionOption DESC, B.SequenceNumber, A.PromotionTypeCode ";

            if (!customerQualificationSql.equals("")) {
                cursor = ((VelmetixPreSalesMain) activity).database.query(customerQualificationSql);
            }

        }catch (Exception ex){
            AppHelper.logException("GetCustomerWisePromotionList", ex, CustomerDataSource.class.getSimpleName());
        }
        // Null here means the query failed and was logged, so callers must check for it and close
        // any Cursor they receive.
        return cursor;
    }

    /**
     * Aggregates the customer's RtAssetDetails rows into a cabinet count and a summed Capacity.
     * Being an aggregate without GROUP BY, the query yields one row even with no matches:
     * CabinetNo 0 and TotalVolume NULL.
     */
    public Cursor getCabinetCapacity(int customerId) {
        Cursor cursor = null;
        try {

            String cabinetDetailsSql = "SELECT COUNT(*) AS CabinetNo, SUM(Capacity) AS TotalVolume FROM RtAssetDetails " +
                    "WHERE CustomerID = " + customerId;

            if (!cabinetDetailsSql.equals("")) {
                cursor = ((VelmetixPreSalesMain) activity).database.query(cabinetDetailsSql);
            }

        }catch (Exception ex){
            AppHelper.logException("getCabinetsCapacityDetails", ex, CustomerDataSource.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Reads the customer from CustomerData.customerId rather than from an argument. Totals
     * BalanceDueAmount per distinct TransactionDateTime, so two invoices with the same timestamp
     * merge into one row. DocumentNumber is a bare column in a grouped query, so SQLite takes it
     * from one row of each group.
     */
    public Cursor getSalesHistory() {
        Cursor cursor = null;
        try {

            String salesHistorySql = "SELECT " +
                    "SUM(BalanceDueAmount) AS TotalOrderValue, TransactionDateTime AS SalesDate, DocumentNumber " +
                    "FROM HstCstTrnHeader WHERE CustomerID = " + CustomerData.customerId + " " +
                    "GROUP BY TransactionDateTime";

            cursor = ((VelmetixPreSalesMain) activity).database.query(salesHistorySql);

        }catch (Exception ex){
            AppHelper.logException("getCustDateWiseSalesHistoryFrmHstCstTrnHeader", ex, CustomerDataSource.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Picks its source by AppSettings.customerHistoryMode. Mode 1 reads RtCustomerSalesHistory
     * with PeriodName aliased to TargetName; any other value reads RtCustomerTarget rows with
     * ScreenName 1. The branches return different columns (SalesTarget, Threshold and
     * NoOfDocuments versus MonthTarget and Threshold1), so code reading the Cursor must choose
     * columns by the same mode.
     */
    public Cursor getTargetList() {
        Cursor cursor = null;
        try {

            String targetListSql = "";
            if (AppSettings.customerHistoryMode == 1) {
                targetListSql = "SELECT PeriodName AS TargetName,PeriodNameA AS TargetNameA, " +
                        "SalesAchieved AS TargetAchieved, SalesTarget, Threshold, NoOfDocuments FROM RtCustomerSalesHistory " +
                        "WHERE CustomerID = " + CustomerData.customerId + " ORDER BY SequenceNumber";
            }else {
                targetListSql = "SELECT TargetName, TargetNameA, TargetAchieved, MonthTarget, Threshold1 FROM RtCustomerTarget " +
                        "WHERE CustomerID = " + CustomerData.customerId + " AND ScreenName = 1 ORDER BY SequenceNumber";
            }

            if (!targetListSql.equals("")) {
                cursor = ((VelmetixPreSalesMain) activity).database.query(targetListSql);
            }

        }catch (Exception ex){
            AppHelper.logException("getCustDateWiseSalesHistoryFrmHstCstTrnHeader", ex, CustomerDataSource.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns the customer's ScreenName 0 targets with figures derived in SQL, where achieved
     * means TargetAchieved plus DailyAchievement. A row whose RtKPICalculationLogic entry is
     * inactive is dropped. Targets with no KPI entry are kept, because the LEFT JOIN leaves
     * IsActive NULL. Rows with a higher HistoryIndicator sort first, then rows follow
     * SequenceNumber.
     */
    public Cursor getDashboardData(int CustomerNumber) {
        Cursor cursor = null;
        try {

            // Balance is MonthTarget minus achieved, floored at 0: with MonthTarget 200, 50
            // achieved gives 150 and 250 achieved gives 0. ThresholdBalance does the same against
            // MonthTarget scaled by the Threshold1 percentage. The percentages divide achieved by
            // MonthTarget or TillDateTarget; a zero divisor yields NULL, since SQLite returns NULL
            // on division by zero. MonthTarget is selected twice, as MonthTarget and as Target.
            String qrydashboard = "SELECT CustomerID, TargetName, TargetNameA, TargetGroup, MonthTarget AS MonthTarget, MonthTarget AS Target, TillDateTarget, " +
                    "(MonthTarget*(Threshold1/100)) AS ThresholdMonthTarget,(TargetAchieved + DailyAchievement) AS TargetAchieved," +
                    "((TargetAchieved + DailyAchievement)/MonthTarget) * 100 AS PercentageAchievedMonth, " +
                    "((TargetAchieved + DailyAchievement)/TillDateTarget) * 100 AS PercentageAchieved, " +
                    "Threshold1, Threshold2, DisplayIndicator, ScreenName, SequenceNumber, IncludeTargetForPerfectStore, " +
                    "CASE WHEN (TargetAchieved+DailyAchievement) > MonthTarget THEN 0 ELSE MonthTarget - (TargetAchieved+DailyAchievement) END AS Balance," +
                    "CASE WHEN (TargetAchieved+DailyAchievement) > (MonthTarget*(Threshold1/100)) THEN 0 ELSE (MonthTarget*(Threshold1/100)) - (TargetAchieved+DailyAchievement) END AS ThresholdBalance," +
                    "HistoryIndicator " +
                    "FROM RtCustomerTarget AS CT " +
                    "LEFT OUTER JOIN RtKPICalculationLogic AS KL ON KL.KPIIndicator = CT.KPIIndicator " +
                    "WHERE CustomerID=" + CustomerNumber + " AND ScreenName = 0 AND (KL.isActive = 1 OR KL.IsActive IS NULL) ORDER BY HistoryIndicator DESC,SequenceNumber";

            if (!qrydashboard.equals("")) {
                cursor = ((VelmetixPreSalesMain) activity).database.query(qrydashboard);
            }

        }catch (Exception ex){
            AppHelper.logException("getCustomerDashboardData", ex, CustomerDataSource.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Returns the PercentGrowth column for the given customer from RptCustomerInformation; this
     * method itself yields null only when an exception is caught.
     */
    public Cursor getPercentGrowth(int CustomerNumber) {
        Cursor cursor = null;
        try {

            String qryviewhistory = "SELECT PercentGrowth FROM RptCustomerInformation WHERE CustomerID = " + CustomerNumber;

            if (!qryviewhistory.equals("")) {
                cursor = ((VelmetixPreSalesMain) activity).database.query(qryviewhistory);
            }

        }catch (Exception ex){
            AppHelper.logException("getCustomerPercentGrowth", ex, CustomerDataSource.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * The SQL text is not built here but loaded by name through database.loadQuery, together with
     * a token map. If loadQuery returns null, the equals check throws; that is caught and logged,
     * so the result is null.
     */
    public Cursor getPendingInvoices(int CustomerNumber) {
        Cursor cursor = null;
        VelmetixPreSalesMain salesMain = (VelmetixPreSalesMain) activity;
        LinkedHashMap<String, String> tokenMap = new LinkedHashMap<>();
        try {

            // The key holds a backslash followed by ?CustomerID, which read as a regular
            // expression matches the literal text ?CustomerID. It is paired with the customer
            // number as decimal text, and LinkedHashMap keeps insertion order if more tokens are
            // added.
            tokenMap.put("\\?CustomerID", Integer.toString(CustomerNumber));

            String getpendinginvoice = salesMain.database.loadQuery("clsCustomerReview_GetPendingInvoices", tokenMap);

            if (!getpendinginvoice.equals("")) {
                cursor = salesMain.database.query(getpendinginvoice);
            }

        }catch (Exception ex){
            AppHelper.logException("getPendingInvoices", ex, CustomerDataSource.class.getSimpleName());
        }
        return cursor;
    }

    //to get total item
    public int getTotalItemCount(String DocumentNumber) {
        long itemCount = -1;
        int totalItem = 0;
        try {
            // Single quotes are doubled so the value stays inside the SQL string literal
            String safeDocumentNumber = DocumentNumber == null ? null : DocumentNumber.replace("'", "''");
            // For example, O'Neil becomes O''Neil. A null document number is joined in as the text
            // null, so it matches only rows whose number is that word.
            String  chkSO = "SELECT COUNT(*) FROM HstCstTrnDetail WHERE DocumentNumber = '" + safeDocumentNumber + "'" ;

            itemCount = ((VelmetixPreSalesMain) activity).database.queryCount(chkSO);

            // Narrows the long count to int for the return value.
            totalItem = (int) itemCount;

        }catch (Exception ex) {
            AppHelper.logException("getTotalItem ", ex, CustomerDataSource.class.getSimpleName());
        }
        return totalItem;
    }

    //to show indicator
    public String getIndicatorLabel(int customerNo, String indicatorValue) {
        // This cast is outside the try, so a context that is not a Context throws
        // ClassCastException to the caller instead of being logged.
        Context ctx = (Context) this.context;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM RtCustomerTarget WHERE KPIIndicator = 'ASSORTMENT' AND CustomerID = " + customerNo;
            cursor = ((VelmetixPreSalesMain) activity).database.query(sql);
            if (cursor.getCount() > 0) {
                indicatorValue = ctx.getResources().getString(R.string.LblText_Assortment);
            }
        }catch (Exception ex){
            AppHelper.logException("indicatorLabel", ex, CustomerDataSource.class.getSimpleName());
            // Any failure falls back to the IQ_Perfect label instead of the caller's value; a null
            // cursor from the query would also end here, through getCount.
            indicatorValue = ctx.getResources().getString(R.string.LblText_IQ_Perfect);
        }finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return indicatorValue;
    }

    /**
     * Ends an action mode. First it forwards onDestroyActionMode, with the wrapped mode from the
     * SalesReportRepository in context, to the platform callback that repository holds. It then
     * tidies the i0_2 held in activity. onSupportActionModeFinished must receive x before x is set
     * to null, so those two steps cannot swap.
     */
    public void l(androidx.appcompat.view.ActionMode mode) {
        SalesReportRepository wrapper = (SalesReportRepository) this.context;
        j.g_2 wrappedMode = wrapper.getActionModeWrapper(mode);
        ((ActionMode.Callback) wrapper.callback).onDestroyActionMode(wrappedMode);
        androidx.appcompat.app.i0_2 delegate = (androidx.appcompat.app.i0_2) activity;
        // When z is set, the Runnable in A is removed from the decor view of o, so a pending post
        // of it does not run after the mode ends.
        if (delegate.z != null) {
            delegate.o.getDecorView().removeCallbacks(delegate.A);
        }
        // Any animator already stored in B is cancelled before a new fade-to-zero animator on y
        // replaces it, so the earlier animation stops before the new one starts. The listener v_2
        // is given this instance and 2.
        if (delegate.y != null) {
            androidx.core.view.ViewPropertyAnimatorCompat previousAnimator = delegate.B;
            if (previousAnimator != null) {
                previousAnimator.cancel();
            }
            // Fade the action mode view out
            androidx.core.view.ViewPropertyAnimatorCompat fadeAnimator = androidx.core.view.ViewCompat.animate(delegate.y);
            fadeAnimator.alpha(0.0F);
            delegate.B = fadeAnimator;
            fadeAnimator.setListener(new androidx.appcompat.app.v_2(this, 2));
        }
        ((androidx.appcompat.app.AppCompatCallback) delegate.q).onSupportActionModeFinished(delegate.x);
        // Cleared only after the finished callback above has been passed x.
        delegate.x = null;
        ViewGroup subDecor = delegate.D;
        WeakHashMap animatorMap = t0.w0_2.a;
        androidx.core.view.ViewCompat.requestApplyInsets(subDecor);
        delegate.H();
    }

    /**
     * Prepares an action mode. It requests new window insets for D, then passes the wrapped mode
     * and a wrapped menu to onPrepareActionMode of the callback held by the SalesReportRepository.
     * That callback's answer is returned.
     */
    public boolean m(androidx.appcompat.view.ActionMode mode, Menu menu) {
        ViewGroup subDecor = ((androidx.appcompat.app.i0_2) activity).D;
        WeakHashMap animatorMap = t0.w0_2.a;
        androidx.core.view.ViewCompat.requestApplyInsets(subDecor);
        SalesReportRepository wrapper = (SalesReportRepository) this.context;
        j.g_2 wrappedMode = wrapper.getActionModeWrapper(mode);
        // The wrapper's database field serves as a SimpleArrayMap cache from each support menu to
        // its MenuWrapperICS, so repeated prepare calls for the same menu reuse one wrapper. On a
        // cache miss the menu must be a SupportMenu, or the cast throws.
        androidx.collection.SimpleArrayMap menuMap = (androidx.collection.SimpleArrayMap) wrapper.database;
        Menu wrappedMenu = (Menu) menuMap.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new androidx.appcompat.view.menu.MenuWrapperICS(wrapper.context, (androidx.core.internal.view.SupportMenu) menu);
            menuMap.put(menu, wrappedMenu);
        }
        return ((ActionMode.Callback) wrapper.callback).onPrepareActionMode(wrappedMode, wrappedMenu);
    }
}
