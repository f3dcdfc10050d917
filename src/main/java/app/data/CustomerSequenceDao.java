/*
 * Reads and writes the route-sequence customer list in the app's local database, building SQL text
 * from static route and location settings and running it through the database object held by the
 * application. Each query method casts the two Object fields to the activity and application set
 * by the one-argument constructor. If an exception is thrown, the method logs it under its own
 * name and returns null, false, "0" or "" instead. The same class also serves as a FutureCallback:
 * when built with the no-argument constructor, its fields must first be set to a Completer and a
 * ScheduledFuture. When the future finishes either way, it completes that Completer with a list
 * and cancels that scheduled future.
 */
package app.data;

import android.database.Cursor;

import androidx.appcompat.app.m0_2;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.FutureCallback;
import app.error.ViewUtils2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * The two public fields change type with the role, so each method's casts assume the instance was
 * set up for that role: the DAO constructor for queries, or assigned completer and timeout fields
 * for the callback methods.
 */
public final class CustomerSequenceDao implements FutureCallback {
    // The FragmentActivity when used as a DAO, the completer when used as a callback
    public Object activityOrCompleter;
    // The application when used as a DAO, the scheduled timeout when used as a callback
    public Object appOrTimeout;

    /**
     * Sets up the DAO role: every query method after this reads the activity for division lookups
     * and the application for its database.
     */
    public CustomerSequenceDao(FragmentActivity fragmentActivity) {
        this.activityOrCompleter = fragmentActivity;
        // Throws ClassCastException from the constructor if the application is not
        // VelmetixPreSalesMain. Every DAO method relies on this cast.
        this.appOrTimeout = (VelmetixPreSalesMain) fragmentActivity.getApplicationContext();
    }

    /**
     * Returns one row per sequenced customer, or null if building or running the query throws.
     * Settings pick one of three shapes: the plain list, a list with order-control joins, or that
     * list plus a UNION of customers with open orders. For example, with routeType 5, presalesMode
     * 0, includePendingOrders 0 and allDaysMode 0, week 1 and day 3 give the plain list filtered
     * to SequenceWeek 1 and SequenceDay 3.
     */
    public Cursor getCustomerSequenceList(int sequenceWeek, int sequenceDay) {
        FragmentActivity fragmentActivity = (FragmentActivity) this.activityOrCompleter;
        try {
            // A non-empty divisionIdList selects the current division, otherwise the default one.
            // The chosen id feeds the C and E joins and the CreditBalance subquery in both halves
            // of the query.
            boolean isEmpty = LocationSettings.divisionIdList.isEmpty();
            int divisionId = !isEmpty ? DbCommon.getDivisionId(fragmentActivity) : DbCommon.getDefaultDivisionId(fragmentActivity);
            String filterClause;
            String preSoldOrderColumn;
            String statusColumn;
            String orderBy;
            // Stays empty unless pending orders are included in the joined shape, and an empty
            // value leaves out the whole UNION half.
            String unionJoin = "";
            // Added only to the WHERE clauses built below, so the ordered-customers-only shape
            // never filters by beat. For example, sequenceMode 1, allDaysMode 0 and spareIntTwo 7
            // give " AND A.BeatID = 7". Any other combination gives an empty string.
            String beatFilter = RouteSettings.sequenceMode == 1 && RouteSettings.allDaysMode == 0 ? " AND A.BeatID = " + RouteControlRepository.spareIntTwo : "";
            // This is the plain sequence list, used for route types other than 6 and 12 with
            // presales mode and pending orders both off. This shape has a fixed PreSoldOrder of
            // -1; its Status is the customer's open (Status 0) order status, as the other shape's.
            if (RouteControlRepository.routeType != 6 && RouteControlRepository.routeType != 12 && RouteSettings.presalesMode != 1 && RouteSettings.includePendingOrders != 1) {
                // When allDaysMode is nonzero there is no WHERE at all, so rows for every week and
                // day are returned and sequenceWeek and sequenceDay are ignored.
                filterClause = RouteSettings.allDaysMode == 0 ? " WHERE A.SequenceWeek = " + sequenceWeek + " AND A.SequenceDay = " + sequenceDay + beatFilter : "";
                preSoldOrderColumn = " -1 AS PreSoldOrder";
                statusColumn = ", (SELECT MIN(Status) FROM RtCstOrderControl WHERE CustomerID = B.CustomerID AND Status = 0) AS Status";
                orderBy = " A.SequenceNumber ";
            } else {
                // Reached when routeType is 6 or 12, presalesMode is 1, or includePendingOrders is
                // 1. A value of 1 here takes precedence over includePendingOrders, so this path
                // never builds the UNION half.
                if (RouteSettings.orderedCustomersOnly == 1) {
                    // The inner join keeps only customers with an order-control row of any status.
                    // No week or day filter is applied in this branch, so sequenceWeek and sequenceDay are ignored.
                    filterClause = " INNER JOIN RtCstOrderControl AS OC ON OC.CustomerID = B.CustomerID ";
                    orderBy = " A.SequenceNumber ";
                } else {
                    if (RouteSettings.allDaysMode == 0) {
                        // The left join keeps customers with no open order, and their OC columns
                        // come back NULL. The WHERE applies only to this first half of the query.
                        filterClause = " LEFT OUTER JOIN RtCstOrderControl AS OC ON OC.CustomerID = B.CustomerID AND OC.Status = 0  WHERE A.SequenceWeek = " + sequenceWeek + " AND A.SequenceDay = " + sequenceDay + beatFilter;
                    } else {
                        // With allDaysMode nonzero, customers from every week, day and beat are
                        // returned, so sequenceWeek and sequenceDay have no effect.
                        filterClause = " LEFT OUTER JOIN RtCstOrderControl AS OC ON OC.CustomerID = B.CustomerID AND OC.Status = 0 ";
                    }
                    if (RouteSettings.includePendingOrders == 1) {
                        // The second half has no WHERE, so it adds every customer with an open
                        // order in any week, day or beat. UNION drops only rows identical to rows
                        // of the first half.
                        unionJoin = " INNER JOIN RtCstOrderControl AS OC ON OC.CustomerID = B.CustomerID AND OC.Status = 0 ";
                    }
                    // With SQLite's rule that NULL sorts lowest, DESC places customers whose open
                    // order matched (Status 0) ahead of those whose Status is NULL. Sequence
                    // number then orders each group.
                    orderBy = " OC.Status DESC, A.SequenceNumber ";
                }
                // Looks across all of the customer's order-control rows, not just open ones. For
                // example, statuses {3, 5} give MIN 3, which is above 2, so the result is 1.
                // Statuses {0, 4} give 0 (in SQLite the bare Status comes from the row holding the
                // minimum). No rows at all give -1 through COALESCE.
                preSoldOrderColumn = "COALESCE((SELECT CASE WHEN MIN(Status) > 2 THEN 1  ELSE Status END FROM RtCstOrderControl WHERE CustomerID = B.CustomerID GROUP BY CustomerID), -1) AS PreSoldOrder";
                // Takes the status from the joined OC row: 0 when an open order matched in the
                // left-join shape, NULL when none did.
                statusColumn = ", OC.Status AS Status";
            }
            // Both halves of the UNION share preSoldOrderColumn and statusColumn so their column lists match.
            // GROUP BY B.CustomerID folds a customer that matches several sequence or join rows
            // into one row. The final ORDER BY covers the whole result, with CustomerName breaking
            // ties. TotalOSValue and CreditBalance are NULL when the customer has no pending
            // invoice or no credit row for divisionId.
            return ((VelmetixPreSalesMain) this.appOrTimeout).database.executeQuery("SELECT DISTINCT A.SequenceNumber, COALESCE(SurveyResponse.CustomerID,0) AS SurveyStatus, A.ServiceStatus, B.CustomerID, B.CustomerCode, B.BillToCustomer, B.CustomerName,  B.CategoryCode1, B.CategoryCode2, B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6, B.CategoryCode7, B.CategoryCode8, B.CategoryCode9, B.CategoryCode10, B.HierarchyID1, B.HierarchyID2, COALESCE(B.CustomerNameA,'') AS CustomerNameA, COALESCE(B.Address1,'') AS Address1, COALESCE(B.Address2,'') AS Address2, COALESCE(B.Address3,'') AS Address3, COALESCE(B.Address4,'') AS Address4, COALESCE(B.City,'') AS City, COALESCE(B.State,'') AS State, B.SalesMode, COALESCE(B.Zip,'') AS Zip, COALESCE(B.Phone,'') AS Phone, COALESCE(B.Fax,'') AS Fax, COALESCE(B.Email,'') AS Email, COALESCE(B.ContactPerson,'') AS ContactPerson, COALESCE(B.GeoCodeX, 0) AS GeoCodeX, COALESCE(B.GeoCodeY, 0) AS GeoCodeY, B.CustomerStatus, '' AS CategoryCode, '' AS Notes, 0 AS NoOfTills, CAST(0 AS FLOAT) AS TotalOSBills, CAST(0 AS FLOAT) AS OrderValue, CAST(0 AS DATETIME) AS OldestDate, CAST(0 AS FLOAT) AS IsChecked,B.HierarchyCode, COALESCE(C.LastInvoiceDate, '') AS LastInvoiceDate, COALESCE(D.ProductSectorCode1, '') AS ProductSectorCode1,COALESCE(D.ProductSectorCode2, '') AS ProductSectorCode2, COALESCE(D.ProductSectorCode3, '') AS ProductSectorCode3,COALESCE(E.CompetitorID1, '') AS CompetitorID1, COALESCE(E.CompetitorID2, '') AS CompetitorID2,COALESCE(E.CompetitorID3, '') AS CompetitorID3, COALESCE(F.Description, '') AS AreaType,COALESCE(D.Citadel, '') AS Citadel, COALESCE(E.CompetitorID5, '') AS CompetitorID4,COALESCE(E.CompetitorID5, '') AS CompetitorID5, PSS.DisplayIndicator,  C.LastInvoiceAmount, C.LastReceiptDate, C.LastReceiptAmount, C.LastVisitDate, C.AverageSales, C.MTDSales,  C.PerfectStatus, C.PointsAccumulated, C.PointsExpiryDate, C.SchemeCode, D.PerfectStoreEnrollEligible, D.PerfectStoreEnrollStatus,  D.SPWEnrollEligible, D.SPWEnrollStatus, D.CategoryCode1 AS InfoCategoryCode1, D.CategoryCode2 AS InfoCategoryCode2, D.CategoryCode3 AS InfoCategoryCode3, D.CategoryCode4 AS InfoCategoryCode4, D.CategoryCode5 AS InfoCategoryCode5,  D.CategoryCode6 AS InfoCategoryCode6, D.CategoryCode7 AS InfoCategoryCode7, D.CategoryCode8 AS InfoCategoryCode8, D.CategoryCode9 AS InfoCategoryCode9, D.ScanAllCabinetFlag, D.ScanWaiveFlag, D.AssetOwnershipStatus, D.BusinessType, D.StateID, D.TINNumber,B.EANNumber,COALESCE(RC.CustomerID, 0) As RetailerCustomerID, " + preSoldOrderColumn + " ,BT.ShowFilter, BT.ShowIcon, D.LastMileDeliveryVehicleType " + statusColumn + ", (SELECT SUM( COALESCE(BalanceAmount,0)) FROM RtPendingInvoice WHERE CustomerID = B.CustomerID AND BalanceAmount <> 0  GROUP BY CustomerID) AS TotalOSValue, (SELECT COUNT( COALESCE(InvoiceNumber,0)) FROM RtPendingInvoice  WHERE CustomerID = B.CustomerID AND BalanceAmount <> 0  GROUP BY CustomerID) AS TotalOSBills,  (SELECT CreditLimit - CustomerBalanceDue FROM RtCreditDetail  WHERE CustomerID = B.CustomerID AND DivisionID = " + divisionId + ") AS CreditBalance  FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID  LEFT OUTER JOIN RptCustomerInformation AS C ON A.CustomerID = C.CustomerID AND C.DivisionID = " + divisionId + " LEFT OUTER JOIN RtPerfectStoreStatus AS PSS ON A.CustomerID = PSS.CustomerID LEFT OUTER JOIN RtCustomerInfo AS D ON A.CustomerID = D.CustomerID LEFT OUTER JOIN RtCompetitorMapping AS E ON A.CustomerID = E.CustomerID AND E.DivisionID = " + divisionId + " LEFT OUTER JOIN RtListSelection AS F ON F.ListIDCode = D.AreaType  LEFT OUTER JOIN xoRetailerInfo AS RC ON B.CustomerID = RC.CustomerID  LEFT OUTER JOIN (SELECT CustomerID FROM HstSurveyResponse GROUP BY CustomerID) AS SurveyResponse ON SurveyResponse.CustomerID = A.CustomerID  LEFT OUTER JOIN RtBusinessTypeInfo AS BT ON D.BusinessType = BT.BusinessType " + filterClause + " GROUP BY B.CustomerID " + (!unionJoin.isEmpty() ? " UNION SELECT DISTINCT A.SequenceNumber, COALESCE(SurveyResponse.CustomerID,0) AS SurveyStatus, A.ServiceStatus, B.CustomerID, B.CustomerCode, B.BillToCustomer, B.CustomerName,  B.CategoryCode1, B.CategoryCode2, B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6, B.CategoryCode7, B.CategoryCode8, B.CategoryCode9, B.CategoryCode10, B.HierarchyID1, B.HierarchyID2, COALESCE(B.CustomerNameA,'') AS CustomerNameA, COALESCE(B.Address1,'') AS Address1, COALESCE(B.Address2,'') AS Address2, COALESCE(B.Address3,'') AS Address3, COALESCE(B.Address4,'') AS Address4, COALESCE(B.City,'') AS City, COALESCE(B.State,'') AS State, B.SalesMode, COALESCE(B.Zip,'') AS Zip, COALESCE(B.Phone,'') AS Phone, COALESCE(B.Fax,'') AS Fax, COALESCE(B.Email,'') AS Email, COALESCE(B.ContactPerson,'') AS ContactPerson, COALESCE(B.GeoCodeX, 0) AS GeoCodeX, COALESCE(B.GeoCodeY, 0) AS GeoCodeY, B.CustomerStatus, '' AS CategoryCode, '' AS Notes, 0 AS NoOfTills, CAST(0 AS FLOAT) AS TotalOSBills, CAST(0 AS FLOAT) AS OrderValue, CAST(0 AS DATETIME) AS OldestDate, CAST(0 AS FLOAT) AS IsChecked,B.HierarchyCode, COALESCE(C.LastInvoiceDate, '') AS LastInvoiceDate, COALESCE(D.ProductSectorCode1, '') AS ProductSectorCode1,COALESCE(D.ProductSectorCode2, '') AS ProductSectorCode2, COALESCE(D.ProductSectorCode3, '') AS ProductSectorCode3,COALESCE(E.CompetitorID1, '') AS CompetitorID1, COALESCE(E.CompetitorID2, '') AS CompetitorID2,COALESCE(E.CompetitorID3, '') AS CompetitorID3, COALESCE(F.Description, '') AS AreaType,COALESCE(D.Citadel, '') AS Citadel, COALESCE(E.CompetitorID5, '') AS CompetitorID4,COALESCE(E.CompetitorID5, '') AS CompetitorID5, PSS.DisplayIndicator,  C.LastInvoiceAmount, C.LastReceiptDate, C.LastReceiptAmount, C.LastVisitDate, C.AverageSales, C.MTDSales,  C.PerfectStatus, C.PointsAccumulated, C.PointsExpiryDate, C.SchemeCode, D.PerfectStoreEnrollEligible, D.PerfectStoreEnrollStatus,  D.SPWEnrollEligible, D.SPWEnrollStatus, D.CategoryCode1 AS InfoCategoryCode1, D.CategoryCode2 AS InfoCategoryCode2, D.CategoryCode3 AS InfoCategoryCode3, D.CategoryCode4 AS InfoCategoryCode4, D.CategoryCode5 AS InfoCategoryCode5,  D.CategoryCode6 AS InfoCategoryCode6, D.CategoryCode7 AS InfoCategoryCode7, D.CategoryCode8 AS InfoCategoryCode8, D.CategoryCode9 AS InfoCategoryCode9, D.ScanAllCabinetFlag, D.ScanWaiveFlag, D.AssetOwnershipStatus, D.BusinessType, D.StateID, D.TINNumber,B.EANNumber,COALESCE(RC.CustomerID, 0) As RetailerCustomerID, " + preSoldOrderColumn + " ,BT.ShowFilter, BT.ShowIcon, D.LastMileDeliveryVehicleType " + statusColumn + ", (SELECT SUM( COALESCE(BalanceAmount,0)) FROM RtPendingInvoice WHERE CustomerID = B.CustomerID AND BalanceAmount <> 0  GROUP BY CustomerID) AS TotalOSValue, (SELECT COUNT( COALESCE(InvoiceNumber,0)) FROM RtPendingInvoice  WHERE CustomerID = B.CustomerID AND BalanceAmount <> 0  GROUP BY CustomerID) AS TotalOSBills,  (SELECT CreditLimit - CustomerBalanceDue FROM RtCreditDetail  WHERE CustomerID = B.CustomerID AND DivisionID = " + divisionId + ") AS CreditBalance  FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID  LEFT OUTER JOIN RptCustomerInformation AS C ON A.CustomerID = C.CustomerID AND C.DivisionID = " + divisionId + " LEFT OUTER JOIN RtPerfectStoreStatus AS PSS ON A.CustomerID = PSS.CustomerID LEFT OUTER JOIN RtCustomerInfo AS D ON A.CustomerID = D.CustomerID LEFT OUTER JOIN RtCompetitorMapping AS E ON A.CustomerID = E.CustomerID AND E.DivisionID = " + divisionId + " LEFT OUTER JOIN RtListSelection AS F ON F.ListIDCode = D.AreaType  LEFT OUTER JOIN xoRetailerInfo AS RC ON B.CustomerID = RC.CustomerID  LEFT OUTER JOIN (SELECT CustomerID FROM HstSurveyResponse GROUP BY CustomerID) AS SurveyResponse ON SurveyResponse.CustomerID = A.CustomerID  LEFT OUTER JOIN RtBusinessTypeInfo AS BT ON D.BusinessType = BT.BusinessType " + unionJoin + " GROUP BY B.CustomerID " : "") + " ORDER BY " + orderBy + (", B.CustomerName"));
        } catch (Exception e) {
            // Any failure, including one in the division lookup, is logged with the method name
            // and this class's simple name. The caller then receives null rather than an empty
            // cursor.
            AppHelper.logException("getCustomerSequenceList", e, getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Lists customers with no sequence row for sequenceWeek and sequenceDay, and also for the current beat
     * when sequenceMode is 1. Unlike the sequence list, allDaysMode plays no part here.
     * SequenceNumber -1 marks these rows, and CustomerNameA falls back to CustomerName instead of
     * ''.
     */
    public Cursor getCustomerNotInSequence(int sequenceWeek, int sequenceDay) {
        Cursor cursor;
        FragmentActivity fragmentActivity = (FragmentActivity) this.activityOrCompleter;
        try {
            int defaultDivisionId = DbCommon.getDefaultDivisionId(fragmentActivity);
            // The division choice matches getCustomerSequenceList. In sequenceMode 1 the exclusion
            // subquery also requires the beat. For example, with spareIntTwo 7, a customer
            // sequenced for week 1, day 2 under beat 8 is still listed when asking for week 1, day
            // 2. In any other mode that same customer is excluded. GROUP BY keeps one row per
            // customer despite the left joins.
            String query = "SELECT -1 AS SequenceNumber, 0 AS ServiceStatus, B.CustomerID, B.CustomerCode, B.BillToCustomer, B.CustomerName, B.CategoryCode1, B.CategoryCode2, B.CategoryCode3, B.CategoryCode4, B.CategoryCode5, B.CategoryCode6, B.CategoryCode7, B.CategoryCode8,  B.CategoryCode9, B.CategoryCode10, B.HierarchyID1, B.HierarchyID2, B.EANNumber, COALESCE(B.CustomerNameA,B.CustomerName) AS CustomerNameA, COALESCE(B.Address1,'') AS Address1, COALESCE(B.Address2,'') AS Address2, COALESCE(B.Address3,'') AS Address3, COALESCE(B.City,'') AS City, COALESCE(B.State,'') AS State, B.SalesMode, COALESCE(B.Zip,'') AS Zip, COALESCE(B.Phone,'') AS Phone, COALESCE(B.Fax,'') AS Fax, COALESCE(B.Email,'') AS Email, COALESCE(B.ContactPerson,'') AS ContactPerson, COALESCE(B.GeoCodeX, 0) AS GeoCodeX, COALESCE(B.GeoCodeY, 0) AS GeoCodeY, B.CustomerStatus, '' AS CategoryCode, '' AS Notes, 0 AS NoOfTills, CAST(0 AS FLOAT) AS TotalOSBills, CAST(0 AS FLOAT) AS OrderValue, CAST(0 AS DATETIME) AS OldestDate, CAST(0 AS FLOAT) AS IsChecked,B.HierarchyCode, D.BusinessType, D.StateID, COALESCE(C.LastInvoiceDate, '') AS LastInvoiceDate,COALESCE(RC.CustomerID, 0) As RetailerCustomerID , (SELECT SUM( COALESCE(BalanceAmount,0)) FROM RtPendingInvoice WHERE CustomerID = B.CustomerID AND BalanceAmount <> 0  GROUP BY CustomerID) AS TotalOSValue, (SELECT COUNT( COALESCE(InvoiceNumber,0)) FROM RtPendingInvoice  WHERE CustomerID = B.CustomerID AND BalanceAmount <> 0  GROUP BY CustomerID) AS TotalOSBills,  (SELECT CreditLimit - CustomerBalanceDue FROM RtCreditDetail  WHERE CustomerID = B.CustomerID AND DivisionID = " + (!LocationSettings.divisionIdList.isEmpty() ? DbCommon.getDivisionId(fragmentActivity) : defaultDivisionId) + ") AS CreditBalance  FROM RtCustomer AS B  LEFT OUTER JOIN RtCustomerInfo AS D ON D.CustomerID = B.CustomerID LEFT OUTER JOIN RptCustomerInformation AS C ON C.CustomerID = B.CustomerID  LEFT OUTER JOIN xoRetailerInfo AS RC  ON B.CustomerID = RC.CustomerID  WHERE B.CustomerID NOT IN ( SELECT DISTINCT CustomerID FROM RtRouteSequence WHERE " + (RouteSettings.sequenceMode == 1 ? " BeatID = " + RouteControlRepository.spareIntTwo + " AND SequenceWeek = " + sequenceWeek + " AND SequenceDay = " + sequenceDay : " SequenceWeek = " + sequenceWeek + " AND SequenceDay = " + sequenceDay) + " ) GROUP BY B.CustomerID";
            cursor = ((VelmetixPreSalesMain) this.appOrTimeout).database.executeQuery(query);
        } catch (Exception e) {
            AppHelper.logException("getCustomerNotInSequence", e, getClass().getSimpleName());
            // A failed query yields null, so callers must check for it before reading rows.
            cursor = null;
        }
        return cursor;
    }

    /**
     * Appends customerId at the end of the sequence for the scope described below. Returns true
     * only when both the number lookup and the insert complete without an exception, and false
     * after logging otherwise.
     */
    public boolean addNewExistingCustomer(int sequenceWeek, int sequenceDay, int workingDay, int beatId, String customerId) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.appOrTimeout;
        // The next sequence number is the current maximum plus one, so an empty scope starts at 1
        // and numbers 1, 2, 5 give 6. The scope is week and day when sequenceMode is 0, otherwise
        // beatId.
        String nextSequenceQuery = ViewUtils2.concatTwo("SELECT COALESCE(MAX(SequenceNumber),0) + 1 AS SequenceNumber FROM RtRouteSequence WHERE ", RouteSettings.sequenceMode == 0 ? m0_2.n(sequenceWeek, " SequenceWeek = ", " AND  SequenceDay = ", sequenceDay) : m0_2.m(beatId, " BeatID = "));
        try {
            // A workingDay at or below zero passes null for WorkingDay.
            String workingDayValue = workingDay > 0 ? Integer.toString(workingDay) : null;
            // COALESCE over an aggregate always yields exactly one row, so there is always a
            // scalar to read, even for an empty scope.
            int sequenceNumber = (int) velmetixPreSalesMain.database.executeScalar(nextSequenceQuery);
            // customerId is placed into the SQL as it stands, so it must be numeric. Only
            // sequenceMode 1 writes BeatID. New rows always start with ServiceStatus 0 and
            // InRoutePlan -1.
            String insertSql = RouteSettings.sequenceMode == 0 ? "INSERT INTO RtRouteSequence ( RouteKey, CustomerID, SequenceNumber, SequenceWeek, SequenceDay, ServiceStatus, WorkingDay, InRoutePlan ) VALUES (" + Integer.toString(RouteControlRepository.routeKey) + " , " + customerId + "," + Integer.toString(sequenceNumber) + "," + sequenceWeek + "," + sequenceDay + ",0 ," + AppUtils.checkForNullStrings(workingDayValue) + ",-1)" : "INSERT INTO RtRouteSequence ( RouteKey, CustomerID, SequenceNumber, SequenceWeek, SequenceDay, ServiceStatus, WorkingDay, BeatID, InRoutePlan ) VALUES (" + Integer.toString(RouteControlRepository.routeKey) + " , " + customerId + "," + Integer.toString(sequenceNumber) + "," + sequenceWeek + "," + sequenceDay + ",0 ," + AppUtils.checkForNullStrings(workingDayValue) + "," + Integer.toString(beatId) + ",-1)";
            // Only this insert writes data; if it throws, nothing was added. The number read above
            // is used as is, with no check against existing rows.
            velmetixPreSalesMain.database.executeNonQuery(insertSql);
            return true;
        } catch (Exception e) {
            // Logs under a longer name than the method itself, which matters when searching logs
            // for this failure.
            AppHelper.logException("addNewExistingCustomerInSequence", e, getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Lists the customer's perfect-store KPI targets in CT.SequenceNumber order. The inner join
     * drops KPI logic rows without a matching customer target, and the left join keeps targets
     * whose norm has no description; DescriptionA then falls back to Description. Balance is the
     * shortfall, clamped at zero. For example, MonthTarget 200 with TargetAchieved 100 and
     * DailyAchievement 20 gives 80; with an achieved total of 250 it gives 0.
     */
    public Cursor getCustomerIqData(int customerId) {
        try {
            String query = " SELECT ND.Description,  COALESCE(ND.DescriptionA,Description) AS DescriptionA, CT.MonthTarget AS MonthTarget, CT.MonthTarget AS Target, CT.TillDateTarget, (CT.MonthTarget*(CT.Threshold1/100)) AS ThresholdMonthTarget,(CT.TargetAchieved + CT.DailyAchievement) AS TargetAchieved,((CT.TargetAchieved + CT.DailyAchievement)/CT.MonthTarget) * 100 AS PercentageAchievedMonth,((CT.TargetAchieved + CT.DailyAchievement)/CT.TillDateTarget) * 100 AS PercentageAchieved,CASE WHEN (CT.TargetAchieved+CT.DailyAchievement) > CT.MonthTarget THEN 0 ELSE CT.MonthTarget - (CT.TargetAchieved+CT.DailyAchievement) END AS Balance,CASE WHEN (CT.TargetAchieved+CT.DailyAchievement) > (CT.MonthTarget*(CT.Threshold1/100)) THEN 0 ELSE (CT.MonthTarget*(CT.Threshold1/100)) - (CT.TargetAchieved+CT.DailyAchievement) END AS ThresholdBalance,CT.Threshold1, CT.Threshold2, CT.DisplayIndicator FROM RtKPICalculationLogic AS KL LEFT OUTER JOIN RtNormDefinition AS ND ON ND.NormID = KL.NormID INNER JOIN RTCustomerTarget AS CT ON KL.KPIIndicator = CT.KPIIndicator WHERE CT.IncludeTargetForPerfectStore = 1 AND CT.ScreenName = 0 AND CT.CustomerID =" + customerId + " ORDER BY CT.SequenceNumber";
            return (query == null || query.equals("")) ? null : ((VelmetixPreSalesMain) this.appOrTimeout).database.executeQuery(query);
        } catch (Exception e) {
            // Returns null after logging, the same failure contract as the other cursor methods.
            AppHelper.logException("getCustomerIqData", e, getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Fills the named query template with the customer id and reads one string from it. A null or
     * empty template gives "0", and an exception gives "0" after logging. A null scalar is passed
     * back as null here, unlike getOrderValue, which maps it to "0".
     */
    public String getCustomerFrequency(int customerId) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.appOrTimeout;
        LinkedHashMap linkedHashMap;
        linkedHashMap = new LinkedHashMap();
        String frequency = "0";
        try {
            // The parameter key uses the same escaped question-mark form as the keys in
            // getOrderValue.
            linkedHashMap.put("\\?CustomerID", Integer.toString(customerId));
            String query = velmetixPreSalesMain.database.getQueryWithParams("clsCustomerSequenceList_GetCustomerFrequency", linkedHashMap);
            if (query != null && !query.equals("")) {
                frequency = velmetixPreSalesMain.database.executeScalarString(query);
            }
            return frequency;
        } catch (Exception e) {
            AppHelper.logException("getCustomerFrequency", e, getClass().getSimpleName());
            return "0";
        } finally {
            // Runs after the return value has been chosen, so clearing the map does not affect the
            // result.
            linkedHashMap.clear();
        }
    }

    /**
     * Returns the parent hierarchy code of hierarchyCode at the configured customer hierarchy
     * level. It returns "" when there is no match, the cursor is null, or the query throws. Only
     * the first row is read when several match.
     */
    public String getOutletType(String hierarchyCode) {
        String parentCode = "";
        try {
            // Doubling single quotes lets a code containing an apostrophe stay a single literal.
            // String.valueOf turns a null argument into the text "null", which is then looked up
            // like any other code.
            Cursor cursor = ((VelmetixPreSalesMain) this.appOrTimeout).database.executeQuery("Select COALESCE(Parent_Hierarchy_Code,'') AS Parent_Hierarchy_Code from xdCustomerHierarchy where Hierarchy_Code='" + String.valueOf(hierarchyCode).replace("'", "''") + "' and Hierarchy_Level='" + LocationSettings.customerHierarchyLevel + "'");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    parentCode = cursor.getString(0);
                }
                // The cursor is closed here once read, but only on the path that reaches this line
                // without an exception.
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getOutletType", e, getClass().getSimpleName());
        }
        return parentCode;
    }

    /**
     * Looks up an earlier transaction's value for dsdNumber on the current route key through a
     * named query template. It returns "0" when the template is null or empty, when the query
     * throws, or when the scalar comes back null.
     */
    public String getOrderValue(String dsdNumber) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.appOrTimeout;
        LinkedHashMap linkedHashMap;
        linkedHashMap = new LinkedHashMap();
        String orderValue = "0";
        try {
            linkedHashMap.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
            // dsdNumber goes into the map unchanged; a null value is passed on to the template
            // lookup as is.
            linkedHashMap.put("\\?DSDNumber", dsdNumber);
            String query = velmetixPreSalesMain.database.getQueryWithParams("clsCustomerSequenceList_PreviousTransValWithID", linkedHashMap);
            if (query != null && !query.equals("")) {
                orderValue = velmetixPreSalesMain.database.executeScalarString(query);
            }
        } catch (Exception e) {
            AppHelper.logException("getOrderValue", e, getClass().getSimpleName());
        } finally {
            linkedHashMap.clear();
        }
        // A null scalar is mapped to "0" here, so callers always get a non-null string.
        return orderValue != null ? orderValue : "0";
    }

    /**
     * Returns locally added customers (RtCstAddChgDetail with TypeCode 1) with the sequence-list
     * column names, or null after logging a failure. SequenceNumber -2 and ServiceStatus 3 set
     * these rows apart from sequenced rows and from the -1 rows of getCustomerNotInSequence.
     * Columns the table lacks are filled with NULL, 0 or ''.
     */
    public Cursor getNewCustomerInSequence() {
        try {
            return ((VelmetixPreSalesMain) this.appOrTimeout).database.executeQuery("SELECT -2 AS SequenceNumber, 3 AS ServiceStatus, 0 AS SurveyStatus, CstID AS CustomerID, CustomerCode, NULL AS BillToCustomer, CustomerName, COALESCE(CategoryCode1,0) AS CategoryCode1, COALESCE(CategoryCode2,0) AS CategoryCode2,  COALESCE(CategoryCode3,0) AS CategoryCode3,  COALESCE(CategoryCode4,0) AS CategoryCode4,COALESCE(CategoryCode5,0) AS CategoryCode5, 0 AS CategoryCode6, 0 AS CategoryCode7, 0 AS CategoryCode8,  0 AS CategoryCode9, 0 AS CategoryCode10,  0 AS HierarchyID1, 0 AS HierarchyID2, CustomerName AS CustomerNameA, COALESCE(Address1,'') AS Address1, COALESCE(Address2,'') AS Address2, COALESCE(Address3,'') AS Address3, COALESCE(Address4,'') AS Address4,COALESCE(City,'') AS City, COALESCE(State,'') AS State, 0 AS SalesMode, COALESCE(Zip,'') AS Zip, COALESCE(Phone,'') AS Phone, COALESCE(Fax,'') AS Fax, COALESCE(Email,'') AS Email, COALESCE(ContactPerson,'') AS ContactPerson, COALESCE(GeoCodeX, 0) AS GeoCodeX, COALESCE(GeoCodeY, 0) AS GeoCodeY, CustomerStatus, '' AS CategoryCode, COALESCE(Notes,'') AS Notes, COALESCE(NoOfTills,0) AS NoOfTills, CAST(0 AS FLOAT) AS TotalOSBills, CAST(0 AS FLOAT) AS TotalOSValue, CAST(0 AS FLOAT) AS OrderValue, CAST(0 AS DATETIME) AS OldestDate, CAST(0 AS FLOAT) AS IsChecked, '' AS HierarchyCode , COALESCE(IDNumber,'') AS OwnerId, COALESCE(HierarchyCode,'') AS OutletSubType, COALESCE(DateOfBirth,'') AS DateOfBirth, COALESCE(ApplyConditionalDiscount,'') AS ApplyConditionalDiscount,COALESCE(AreaType,'') AS AreaType, CstID, NULL AS EANNumber, 0 AS Status  FROM RtCstAddChgDetail WHERE TypeCode = 1");
        } catch (Exception e) {
            AppHelper.logException("getNewCustomerInSequence", e, getClass().getSimpleName());
            return null;
        }
    }

    /**
     * The result must be a non-null List; the Completer receives a new ArrayList copy of it. The
     * scheduled timeout is cancelled afterwards, with interruption allowed.
     */
    @Override
    public void onSuccess(Object o) {
        ((Completer) this.activityOrCompleter).set(new ArrayList((List) o));
        ((ScheduledFuture) this.appOrTimeout).cancel(true);
    }

    /**
     * Turns any failure into an empty unmodifiable list, so the consumer sees a failure as no
     * items rather than as an exception. The timeout is then cancelled as on success.
     */
    @Override
    public void onFailure(Throwable th) {
        ((Completer) this.activityOrCompleter).set(Collections.unmodifiableList(Collections.emptyList()));
        ((ScheduledFuture) this.appOrTimeout).cancel(true);
    }

    /**
     * Leaves both fields null. The caller must assign the Completer and the ScheduledFuture before
     * the callback can run, or the casts in onSuccess and onFailure fail with a
     * NullPointerException.
     */
    public CustomerSequenceDao() {}
}
