package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * DailyReport business class
 */
public final class DailyReport2 {
    
    // Class Variables
    public final VelmetixPreSalesMain app;
    
    /**
     * These fields are public and can be read directly or through the getters. Most are filled by
     * loadDailyReport and the loaders it calls.
     */
    public double creditCollected;
    public double freeGoodsCount;
    public String posmCount;
    public double emptiesDue;
    public double emptiesReturned;
    public double otherCollected;
    public double creditNoteAmount;
    public double mixedCollected;
    public double skuPerOrder;
    public double debitCollected;
    public String callCoverage;
    public double totalBalanceDue;
    public double partialCollected;
    public double visitedCalls;
    public double totalOrders;
    public double totalSkuCount;
    public double netOffAmount;
    public double totalDebitSales;
    public double totalCreditSales;
    public double amountPaid;
    public String casesSold;
    public double totalItemQuantity;
    public double plannedBeats;
    public double callsShortfall;
    public double outstandingTotal;
    public int openOrderCount;
    public double invoiceDeduction;
    public double coveragePercent;
    public double plannedOutlets;
    public double totalCollected;
    public double remainingCalls;
    public double freeGoodsIssued;
    public int outOfRouteOrders;
    public double freeGoodsQuantity;

    public final double getOtherCollected() {
        return otherCollected;
    }

    public final double getMixedCollected() {
        return mixedCollected;
    }

    /**
     * This is totalSkuCount / totalOrders in double arithmetic. For example, 18 SKUs over 6 orders
     * give 3.0. When both are 0 the result is NaN, which loadDailyReport replaces with 0.
     */
    public final double getSkuPerOrder() {
        return skuPerOrder;
    }

    public final double getFreeGoodsCount() {
        return freeGoodsCount;
    }

    /**
     * This counts distinct customers with an open order (Status 1) who have a sequence row whose
     * week or day differs from RouteControlRepository's route week and day.
     */
    public final int getOutOfRouteOrders() {
        return outOfRouteOrders;
    }

    public final String getCallCoverage() {
        return callCoverage;
    }

    /**
     * This counts open order rows, not customers, so two open orders for one customer count 2.
     */
    public final int getOpenOrderCount() {
        return openOrderCount;
    }

    public final double getVisitedCalls() {
        return visitedCalls;
    }

    /**
     * This stays 0 whenever plannedBeats is 0, so a day with no planned beats shows 0 rather than
     * dividing by zero.
     */
    public final double getCoveragePercent() {
        return coveragePercent;
    }

    public final String getCasesSold() {
        return casesSold;
    }

    /**
     * This is the sum of the five payment type amounts plus creditNoteAmount, and it is set only
     * when loadCollectionDetails reaches its end.
     */
    public final double getTotalCollected() {
        return totalCollected;
    }

    /**
     * This is set in loadDailyReport as totalCollected + emptiesDue - |emptiesReturned|. For
     * example, 650 + 40 - |-15| = 675. Math.abs means the sign stored for returned empties does
     * not change the result. It is computed after loadCollectionDetails, so it uses the collection
     * total from that call.
     */
    public final double getOutstandingTotal() {
        return outstandingTotal;
    }

    public final double getFreeGoodsQuantity() {
        return freeGoodsQuantity;
    }

    public final double getFreeGoodsIssued() {
        return freeGoodsIssued;
    }

    public final double getPlannedOutlets() {
        return plannedOutlets;
    }

    public final double getPlannedBeats() {
        return plannedBeats;
    }

    /**
     * This holds the text returned for the count of POSM items (ItemTypeCode 5) on non-void type 5
     * detail lines of type 1 and 2 invoices.
     */
    public final String getPosmCount() {
        return posmCount;
    }

    public final double getTotalOrders() {
        return totalOrders;
    }

    public final double getTotalItemQuantity() {
        return totalItemQuantity;
    }

    public final double getTotalSkuCount() {
        return totalSkuCount;
    }

    public final double getRemainingCalls() {
        return remainingCalls;
    }

    /**
     * This is plannedBeats - visitedCalls, for example 12 - 9 = 3. It is negative when visits
     * exceed the plan.
     */
    public final double getCallsShortfall() {
        return callsShortfall;
    }

    public final double getCreditNoteAmount() {
        return creditNoteAmount;
    }
    
    // Class Constructor
    public DailyReport2(Context context) {
        // Initialize variables
        this.app = (VelmetixPreSalesMain)context.getApplicationContext();

        // The format is "visited/planned". loadDailyReport fills it as distinct customers in
        // RtCstOpControl over planned outlets, for example "7/12". "0/0" is what is shown before a
        // load succeeds.
        this.callCoverage = "0/0";

        this.totalOrders = 0;
        this.totalSkuCount = 0;
        this.skuPerOrder = 0;
        this.totalBalanceDue = 0;
        this.coveragePercent = 0;
        this.netOffAmount = 0;
        this.freeGoodsQuantity = 0;
        this.invoiceDeduction = 0;
        this.posmCount = "";

        this.debitCollected = 0;
        this.creditCollected = 0;
        this.partialCollected = 0;
        this.totalCollected = 0;

        this.totalCreditSales = 0;
        this.totalDebitSales = 0;

        this.visitedCalls = 0;
        this.callsShortfall = 0;
        this.freeGoodsIssued = 0;
        this.plannedOutlets = 0;
        this.plannedBeats = 0;
        this.remainingCalls = 0;
        this.totalItemQuantity = 0;
        this.emptiesDue = 0;
        this.amountPaid = 0;
        this.emptiesReturned = 0;
        this.outstandingTotal = 0;
        this.openOrderCount = 0;
        this.outOfRouteOrders = 0;
        this.mixedCollected = 0;
        this.otherCollected = 0;
        this.creditNoteAmount = 0;
        // posmCount and casesSold start empty rather than "0". A screen reading them before a load
        // gets an empty string.
        this.casesSold = "";
    }
    
    // <editor-fold defaultstate="collapsed" desc="Database">
    public final void loadDailyReport(int seqWeek, int dayNum) {
        // Initialize variables
        String sqlStmt;

        // Each step writes its field as soon as it finishes. An exception ends the load at that
        // step: fields already written keep their new values, and later ones keep what they held
        // before.
        try {
            // Initialize variables
            LinkedHashMap<String, String> dataDic = new LinkedHashMap<String, String>();
            // The map is passed only to the planned beat query. The keys keep their escaped form
            // as written.
            dataDic.put("\\?SequenceWeek", String.valueOf(seqWeek));
            dataDic.put("\\?SequenceDay", String.valueOf(dayNum));

            // Get the number of outlets
            if(AppSettings2.callCountMode == 0) {
                // callCountMode 0 counts only sequenced customers whose CustomerStatus is 1. Any
                // other mode counts every sequenced customer for the route, week and day.
                sqlStmt = "SELECT COUNT(A.CustomerID) AS NumberOfOutlet FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID  WHERE A.SequenceWeek = " + seqWeek + " AND A.SequenceDay = " + dayNum + " AND B.CustomerStatus = 1 AND A.RouteKey = " + RouteControlRepository.routeKey;
            } else {
                sqlStmt = "SELECT COUNT(CustomerID) AS Totalofcalls FROM RtRouteSequence WHERE SequenceWeek = " + seqWeek + " AND SequenceDay = " + dayNum + " AND RouteKey = " + RouteControlRepository.routeKey;
            }

            // Assign the total planned outlets
            long outletCount = this.app.database.getLongValue(sqlStmt);
            // The same outletCount feeds plannedOutlets and the denominator of callCoverage, so
            // the two always agree within one load.
            this.plannedOutlets = outletCount;

            // Call coverage summary
            sqlStmt = "SELECT COUNT(Distinct CustomerID) AS Noofcalls FROM RtCstOpControl";

            // Execute the query
            long dbValue = this.app.database.getLongValue(sqlStmt);

            // Assign the Call Coverage
            this.callCoverage = String.valueOf(dbValue) + "/" + String.valueOf(outletCount);

            // Get the total sales orders
            if(AppSettings2.salesOrderMode == 1) {
                // With salesOrderMode 1 this counts two kinds of rows. The first kind is invoices
                // of type 1 or 2 that are not void and still have a balance due. The second kind
                // is sales orders of type 11 from the journey date whose history status is 0, 1, 3
                // or 5. UNION drops repeated keys, so a TransactionKey equal to an
                // InternalDocumentNo is counted once. The WHERE test on OH.ORDERSTATUS rejects the
                // NULL from the outer join, so an order with no RtorderHistory row is never
                // counted.
                sqlStmt = " select count(*) AS TotalSalesOrder FROM " +
                          " (SELECT TransactionKey AS Trans FROM RtCstTrnHeader AS CTH " +
                         "WHERE CTH.BalanceDueAmount > 0 AND CTH.TransactionType IN (1,2) AND CTH.VoidIndicator = 0 " +
                         " union " + 
                         " SELECT InternalDocumentNo AS Trans FROM XoSOHeader AS CTH " +
                         "LEFT OUTER JOIN RtorderHistory AS OH " +
                         "ON OH.HHTOrderNo = CTH.DocumentPrefix || CTH.DocumentNumber " +
                         "where OH.ORDERSTATUS IN (0,1,3,5) AND CTH.BalanceDueAmount > 0 AND CTH.TransactionType = 11 AND " +
                         "substr(CTH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11))";
            } else {
                sqlStmt = this.app.database.getQuery("clsDailyReport_GetTotalSalesOrder");
            }

            // Execute the query
            this.totalOrders = this.app.database.getLongValue(sqlStmt);

            // Get the total sku count
            if(AppSettings2.salesOrderMode == 1) {
                // UNION merges the ItemNumbers from invoices and orders into one distinct set, so
                // this is the number of different SKUs sold, not the number of lines. An item sold
                // on three invoices and one order counts as 1. This count is divided by
                // totalOrders to give skuPerOrder, and a 0/0 result there is NaN, which is reset
                // to 0.
                sqlStmt = " SELECT COALESCE(COUNT(TLSD),0) AS TLSD FROM " +
                          " (SELECT CTD.ItemNumber AS TLSD FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON " +
                           "CTH.RouteKey = CTD.RouteKey AND  CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                           "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID " +
                           " WHERE (CTH.TransactionType IN (1,2)) AND (CTD.TransactionType = 1) " +
                           "AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0) " +
                          " union " +
                          " SELECT XD.ItemNumber AS TLSD FROM " +
                          " xoSOHeader AS XH INNER JOIN xoSODetail AS XD ON " +
                           " XH.InternalDocumentNo = XD.InternalDocumentNo INNER JOIN " +
                           " RtCustomer AS C ON C.CustomerID = XH.CustomerID " + 
                           "LEFT OUTER JOIN RtorderHistory AS OH " +
                           "ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber " +
                           "where OH.ORDERSTATUS IN (0,1,3,5) AND (XH.TransactionType = 11) AND (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 0) AND " +
                            " substr(XH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11))";
            } else {
                sqlStmt = this.app.database.getQuery("clsDailyReport_GetTotalSKU");
            }

            // Execute the query
            this.totalSkuCount = this.app.database.getLongValue(sqlStmt);

            // For SKU Per Order
            this.skuPerOrder = this.totalSkuCount / this.totalOrders;

            // Check if value is NaN or infinite
            if(Double.isNaN(this.skuPerOrder) || Double.isInfinite(this.skuPerOrder))
                this.skuPerOrder = 0;

            // Total balance due collected
            this.totalBalanceDue = 0;

            // Get the total Balance due-- from xoqsoheader -  sales orders    (XoSOHeader)
            if(AppSettings2.salesOrderMode == 1) {
                // Rows are grouped per order, so each order's BalanceDueAmount is added once
                // however many detail lines it has. For example, an order with 3 qualifying lines
                // and a balance of 150 adds 150, not 450. Only orders with at least one non-free
                // line of positive quantity are included.
                sqlStmt = " SELECT XH.BalanceDueAmount AS Amount FROM " +
                          " xoSOHeader AS XH INNER JOIN xoSODetail AS XD ON " +
                           " XH.InternalDocumentNo = XD.InternalDocumentNo " +
                           " INNER JOIN RtCustomer AS C ON C.CustomerID = XH.CustomerID " + 
                           "LEFT OUTER JOIN RtorderHistory AS OH " +
                           "ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber " +
                           "where OH.ORDERSTATUS IN (0,1,3,5)  AND (XH.TransactionType = 11) AND " +
                           "(XD.ItemQuantity > 0) AND (XD.IsFreeGood = 0)  AND " +
                           "substr(XH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11) " +
                           "GROUP BY XH.InternalDocumentNo, C.CustomerName, C.CustomerNameA, XH.BalanceDueAmount ";

                // Execute the query
                Cursor dbCursor = this.app.database.executeQuery(sqlStmt);

                // Assign the value
                if(dbCursor != null) {
                    // Check if there is any result
                    if(dbCursor.moveToFirst()) {
                        // Loop through result
                        do {
                            // Assign total balance due
                            this.totalBalanceDue += dbCursor.getDouble(dbCursor.getColumnIndex("Amount"));
                        } while(dbCursor.moveToNext());
                    }

                    // Close cursor
                    dbCursor.close();
                }
            }

            // Get the total Balance due-- Invoice transactions  (RtCstTrnHeader)
            sqlStmt = "SELECT CTH.BalanceDueAmount AS Amount FROM RtCstTrnHeader AS CTH INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType IN (1,2) AND CTH.VoidIndicator = 0 GROUP BY CTH.TransactionKey, CTH.VisitKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey";

            // Execute the query
            Cursor c = this.app.database.executeQuery(sqlStmt);

            // Display the data
            if(c != null) {
                // Check if there is any result
                if(c.moveToFirst()) {
                    // The invoice balances add onto the sales order balances collected above,
                    // because totalBalanceDue is not reset between the two queries.
                    do {
                        // Get the amount
                        this.totalBalanceDue += c.getDouble(c.getColumnIndex("Amount"));
                    } while(c.moveToNext());
                }

                // Close the cursor
                c.close();
            }

            // Get total number of visited calls
            sqlStmt = "SELECT  COUNT(Distinct CTH.CustomerID) AS Noofcalls FROM RtCstTrnHeader CTH " +
                      "INNER JOIN RtRouteSequence B ON CTH.CustomerID = B.CustomerID " +
                      "INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                      "WHERE (CTH.TransactionType IN (1,2, 10)) AND (CTD.TransactionType = 1) AND (CTH.VoidIndicator = 0) AND B.SequenceWeek = " + seqWeek + " AND B.SequenceDay = " + dayNum;

            // Execute the query
            this.visitedCalls = this.app.database.getLongValue(sqlStmt);

            // Get total number of visited calls from Sales Order
            if(AppSettings2.salesOrderMode == 1) {
                sqlStmt = "SELECT COUNT(Distinct XH.CustomerID) AS Noofcalls FROM xosoheader AS XH LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5) AND (XH.TransactionType = 11) AND substr(XH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11)";

                // Execute the query
                this.visitedCalls += this.app.database.getLongValue(sqlStmt);
            }

            // Get the total planned beat
            sqlStmt = this.app.database.getQueryWithParams("clsDailyReport_GetTotalPlannedBeat", dataDic);

            // Execute the query
            this.plannedBeats = this.app.database.getLongValue(sqlStmt);

            // Calculate the coverage percent
            if(this.plannedBeats != 0 && this.plannedBeats != 0) {
                // visitedCalls counts distinct customers in this week and day's sequence that have
                // a non-void transaction of type 1, 2 or 10 with a type 1 detail line, plus, in
                // sales order mode, distinct customers with qualifying sales orders that day. For
                // example, 9 visited out of 12 planned gives 75. It can go above 100 when more
                // customers are visited than planned.
                this.coveragePercent = (this.visitedCalls / this.plannedBeats) * 100;
            } else {
                this.coveragePercent = 0;
            }

            // Calculate the call shortfall
            this.callsShortfall = this.plannedBeats - this.visitedCalls;

            // Total NetOff Amount
            this.netOffAmount = 0;

            // Get the netoff from XO (SalesOrder)
            if(AppSettings2.salesOrderMode == 1) {
                // This gives one row per order: the sum of quantity times ItemTotalPromotion over
                // its paid lines, plus the header DiscountAmount once. For example, lines of 2 x 5
                // and 1 x 3 with a discount of 4 give 17. COALESCE turns a NULL result into 0.
                sqlStmt = " SELECT COALESCE(SUM(XD.ItemQuantity * XD.ItemTotalPromotion) + XH.DiscountAmount,0) AS NetOffAmount FROM " +
                          " xoSOHeader AS XH INNER JOIN xoSODetail AS XD ON " +
                            " XH.InternalDocumentNo = XD.InternalDocumentNo " +
                            "LEFT OUTER JOIN RtorderHistory AS OH " +
                            "ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber " +
                            "where  OH.ORDERSTATUS IN (0,1,3,5) AND (XH.TransactionType = 11) AND (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 0)  AND " +
                            "substr(XH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11) GROUP BY XH.InternalDocumentNo";

                // Execute the query
                c = this.app.database.executeQuery(sqlStmt);

                // Check if there is any result
                if(c != null) {
                    // Check if there is any result
                    if(c.moveToFirst()) {
                        // Loop through result
                        do {
                            // netOffAmount was reset to 0 just above, so repeated loads do not
                            // pile up. Invoice amounts are added after this loop.
                            this.netOffAmount += c.getDouble(c.getColumnIndex("NetOffAmount"));
                        } while(c.moveToNext());
                    }

                    // Close the cursor
                    c.close();
                }
            }

            // Get the summarized netoff
            sqlStmt = "SELECT COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount, " +
                    "COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotionWithTax) + CTH.NetOffAmount,0) AS NetOffAmountWithTax " +
                    "FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON " +
                    "CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey  WHERE (CTH.TransactionType IN (1,2)) AND " +
                    "(CTD.TransactionType = 1) AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0) GROUP BY CTH.TransactionKey, CTH.VisitKey ,CTH .NetOffAmount ORDER BY CTH.VisitKey";

            // Execute the query
            c = this.app.database.executeQuery(sqlStmt);
            // Both NetOffAmount columns are always computed. promoCouponMode, read from
            // AppSettings rather than AppSettings2, only chooses which one is added. Grouping per
            // invoice adds each header NetOffAmount once. The loop adds onto the sales order
            // amounts summed above.
            if(c != null) {
                // Check if there is any result
                if(c.moveToFirst()) {
                    // Local variables
                    String headerCol;

                    // Assign  column identifier
                    if(AppSettings.promoCouponMode == 1)
                        headerCol = "NetOffAmountWithTax";
                    else
                        headerCol = "NetOffAmount";

                    // Loop through result
                    do {
                        // Assign value
                        this.netOffAmount += c.getDouble(c.getColumnIndex(headerCol));
                    } while(c.moveToNext());
                }

                // Close the cursor
                c.close();
            }

            // Get the total FreeGoods
            this.freeGoodsCount = 0;

            // Get the freegoods count from Sales Order
            if(AppSettings2.salesOrderMode == 1) {
                // This counts distinct free items within each order, and the loop then adds the
                // per-order counts. The same free item on two orders therefore counts 2.
                sqlStmt = " SELECT COUNT(DISTINCT XD.ItemNumber) AS FreeGoodsCount FROM " +
                          " xoSOHeader AS XH INNER JOIN xoSODetail AS XD ON  " +
                            " XH.InternalDocumentNo =XD.InternalDocumentNo " + 
                            "LEFT OUTER JOIN RtorderHistory AS OH " +
                            "ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber " +
                            "where  OH.ORDERSTATUS IN (0,1,3,5) AND (XH.TransactionType = 11) AND " +
                            " (XD.ItemQuantity > 0) AND (XD.IsFreeGood = 1)  AND " +
                            "substr(XH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11) GROUP BY XH.InternalDocumentNo";

                // Execute the query
                c = this.app.database.executeQuery(sqlStmt);

                // Check if there is any result
                if(c != null) {
                    // Check if there is any result
                    if(c.moveToFirst()) {
                        // Loop through result
                        do {
                            this.freeGoodsCount += c.getDouble(c.getColumnIndex("FreeGoodsCount"));
                        } while(c.moveToNext());
                    }

                    // Close the cursor
                    c.close();
                }
            }

            // Assign the query
            sqlStmt = this.app.database.getQuery("clsDailyReport_GetDiscountVolumeCount");

            // Execute the query
            c = this.app.database.executeQuery(sqlStmt);
            // The stored query must return a column named FreeGoodsCount. Its rows add onto the
            // order counts, so this value combines both sources.
            if(c != null) {
                // Check if there is any result
                if(c.moveToFirst()) {
                    // Loop through result
                    do {
                        // Get the count
                        this.freeGoodsCount += c.getDouble(c.getColumnIndex("FreeGoodsCount"));
                    } while(c.moveToNext());
                }

                // Close the cursor
                c.close();
            }

            // Total FreeGoods
            this.freeGoodsQuantity = 0;

            // Get the freegoods count from Sales Order
            if(AppSettings2.salesOrderMode == 1) {
                // The free quantity is summed per order, and the loop adds those sums. This gives
                // the total free units across all qualifying orders.
                sqlStmt = " SELECT SUM(XD.ItemQuantity) AS TotalFreeGoods FROM " + 
                          " xoSOHeader AS XH INNER JOIN xoSODetail AS XD ON " +
                           "XH.InternalDocumentNo = XD.InternalDocumentNo " +
                           "LEFT OUTER JOIN RtorderHistory AS OH " +
                           "ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber " +
                           "where OH.ORDERSTATUS IN (0,1,3,5)  AND (XH.TransactionType = 11) AND (XD.ItemQuantity > 0) AND " +
                            "(XD.IsFreeGood = 1)  AND substr(XH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11)  GROUP BY XH.InternalDocumentNo";

                // Execute the query
                c = this.app.database.executeQuery(sqlStmt);

                // Check if there is any result
                if(c != null) {
                    // Check if there is any result
                    if(c.moveToFirst()) {
                        do {
                            // Retrieve the total quantity of FreeGoodsQuantity
                            this.freeGoodsQuantity += c.getDouble(c.getColumnIndex("TotalFreeGoods"));
                        } while(c.moveToNext());
                    }

                    // Close the cursor
                    c.close();
                }
            }

            // Assign the query
            sqlStmt = this.app.database.getQuery("clsDailyReport_GetTotalDiscountVolume");

            // Execute the query
            c = this.app.database.executeQuery(sqlStmt);
            // The stored query must return a column named TotalFreeGoods. Its values add onto the
            // free goods quantity from sales orders.
            if(c != null) {
                // Check if there is any result
                if(c.moveToFirst()) {
                    do {
                        // Retrieve the total quantity of Discount Volume
                        this.freeGoodsQuantity += c.getDouble(c.getColumnIndex("TotalFreeGoods"));
                    } while(c.moveToNext());
                }

                // Close the cursor
                c.close();
            }

            // Assign the query
            if(AppSettings2.salesOrderMode == 1) {
                sqlStmt = " SELECT COALESCE(SUM(PromotionAmount),0) AS PromotionAmount FROM " +
                          " (SELECT COALESCE(SUM(PromotionAmount),0) AS PromotionAmount FROM xoSOPromoDetail AS XP INNER JOIN " + 
                           "xoSOHeader AS XH  ON XP.InternalDocumentNo =XH.InternalDocumentNo " + 
                           " LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = XH.DocumentPrefix || XH.DocumentNumber " +
                           "where OH.ORDERSTATUS IN (0,1,3,5) AND XP.ConditionType = 'LP' " + 
                           "AND substr(XH.TransactionDateTime,0,11)  = substr('" + RouteControlRepository.journeyDate + "',0,11) " + 
                           " UNION ALL " +
                           " SELECT COALESCE(SUM(PromotionAmount),0) AS PromotionAmount FROM RtPromoDetail AS A " +
                           "INNER JOIN RtPromotionControl AS B ON  B.PromotionPlanNumber = A.PromotionPlanNumber WHERE B.ConditionType = 'LP')";
            } else {
                // totalItemQuantity and freeGoodsIssued are read into the long dbValue, so those
                // stored doubles never carry a fractional part.
                sqlStmt = this.app.database.getQuery("clsDailyReport_GetTotalInvoiceDeduction");
            }

            // Execute the query
            double amountValue = this.app.database.getDoubleValue(sqlStmt);

            // Assign the Invoice Deduction
            this.invoiceDeduction = amountValue;

            // Assign the query
            sqlStmt = "SELECT COALESCE(COUNT(CTD.ItemNumber),0) AS POSMCount FROM  " +
                      "RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON " +
                      "CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                      "INNER JOIN RtProduct AS C ON " +
                      "C.ItemNumber = CTD.ItemNumber WHERE (CTH.TransactionType IN (1,2)) AND (CTD.TransactionType = 5) AND " +
                      "(CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0) AND C.[ItemTypeCode] = 5";

            // Execute the query
            String strValue = this.app.database.getStringValue(sqlStmt);

            // Assign value
            this.posmCount = strValue;

            // Total Emties Due
            sqlStmt = "SELECT SUM(Balancedueamount) FROM RtCstEmptiesTrnHeader WHERE TransactionType IN (3, 5)";

            // Execute the query
            amountValue = this.app.database.getDoubleValue(sqlStmt);

            // Assign value
            this.emptiesDue = amountValue;

            // Amount paid
            sqlStmt = "SELECT SUM(AmountPaid) FROM RtARDetail AS ARD  INNER JOIN RtPendingInvoice AS PI ON PI.InvoicePrefix = ARD.InvoicePrefix AND PI.InvoiceNumber = ARD.InvoiceNumber  WHERE PI.DocumentType = 3 ";

            // Execute the query
            amountValue = this.app.database.getDoubleValue(sqlStmt);

            // Assign value
            this.amountPaid = amountValue;

            // Empties Returned
            sqlStmt = "SELECT SUM(Balancedueamount) FROM RtCstEmptiesTrnHeader WHERE TransactionType IN (4, 6)";

            // Execute the query
            amountValue = this.app.database.getDoubleValue(sqlStmt);

            // Assign value
            this.emptiesReturned = amountValue;

            // Populate the collection details
            this.loadCollectionDetails();

            // Load the sales data
            this.loadSalesDetails();

            // Load the cases sold
            this.loadCasesSold();

            // Calculate the outstanding total
            this.outstandingTotal = (this.totalCollected + this.emptiesDue) - Math.abs(this.emptiesReturned);

            // Get the remaining calls
            sqlStmt = "SELECT COUNT(Distinct A.CustomerID) AS Noofcalls FROM RtCstOpControl AS A " +
                      "INNER JOIN RtRouteSequence AS B ON A. CustomerID = B.CustomerID WHERE (B.SequenceWeek <> " +
                      seqWeek + " OR B.SequenceDay <> " + dayNum + ")";

            // Execute the query
            dbValue = this.app.database.getLongValue(sqlStmt);

            // Assign value
            this.remainingCalls = dbValue;

            // Assign the total ItemQuantity
            sqlStmt = "SELECT COALESCE(SUM(CTD.ItemQuantity),0) AS TLSD FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON " +
                      "CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                      "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE (CTH.TransactionType IN (1,2)) AND " +
                      "(CTD.TransactionType = 1) AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) AND (CTD.IsFreeGood = 0)";

            // Execute the query
            dbValue = this.app.database.getLongValue(sqlStmt);

            // Assign value
            this.totalItemQuantity = dbValue;

            // Assign the total FreeGoods Issued
            sqlStmt = "SELECT SUM(ItemQuantity) FROM RtCstTrnDetail WHERE IsFreeGood = 1";

            // Execute the query
            dbValue = this.app.database.getLongValue(sqlStmt);

            // Assign value
            this.freeGoodsIssued = dbValue;

            // Assign the query
            sqlStmt = "SELECT COUNT(*) FROM RtCstOrderControl WHERE Status = 1";

            // Execute the query
            int intValue = this.app.database.getIntValue(sqlStmt);

            // Assign value
            this.openOrderCount = intValue;

            // Assign the query
            sqlStmt = "SELECT COUNT(DISTINCT OC.CustomerID) FROM RtCstOrderControl AS OC INNER JOIN  " +
                      "RtRouteSequence AS RS ON RS.CustomerID = OC.CustomerID WHERE OC.Status = 1 AND (RS.SequenceWeek <>  " +
                      RouteControlRepository.routeWeekNumber + "   OR RS.SequenceDay <>  " + RouteControlRepository.routeDayNumber + ")";

            // Execute the query
            intValue = this.app.database.getIntValue(sqlStmt);

            // Assign value
            this.outOfRouteOrders = intValue;
        } catch (Exception ex) {
            // This is logged under the name "getDailyReportDetail". The three helper loads have
            // their own try blocks, so their failures do not reach here.
            AppHelper.logException("getDailyReportDetail", ex, DailyReport2.class.getSimpleName());
        }
    }

    // Load collections made
    public final void loadCollectionDetails() {
        // Initialize variables
        Cursor c = null;

        // Only non-void transactions of type 3 on the current routeKey are included, with one row
        // per PaymentIndicator. A null cursor returns early: the finally block still runs, but
        // totalCollected and creditNoteAmount are not refreshed.
        try {
            // Assign the query
            String sqlStmt = "SELECT CD.PaymentIndicator , SUM(CD.Amount) AS Amount FROM RtCstTrnHeader CTH " +
                             "INNER JOIN RtCCD CD ON CD.RouteKey = CTH.RouteKey AND CD.VisitKey = CTH.VisitKey AND CD.TransactionKey = CTH.TransactionKey " +
                             "WHERE (CTH.TransactionType = 3) AND (CTH.VoidIndicator = 0) AND CTH.RouteKey = " + RouteControlRepository.routeKey + " GROUP BY CD.PaymentIndicator";

            // Execute the query
            c = this.app.database.executeQuery(sqlStmt);

            // Nothing to calculate without a result
            if(c == null)
                return;

            // Check if the query has any row
            if(c.moveToFirst()) {
                // Loop through the result
                do {
                    // Assign value (PaymentIndicator - DEBIT, CREDIT, PARTIAL, MIXED; OTHER)
                    switch(c.getString(c.getColumnIndexOrThrow("PaymentIndicator"))) {
                        // GROUP BY gives at most one row per indicator, so each amount is assigned
                        // rather than added. An indicator with no row keeps the value from the
                        // constructor or from an earlier call. Indicators other than these five
                        // are ignored. A NULL PaymentIndicator makes the string switch throw,
                        // which skips the credit note load and the totalCollected sum.
                        case "D": // DEBIT
                            this.debitCollected = c.getDouble(c.getColumnIndexOrThrow("Amount"));
                            break;
                        case "C": // CREDIT
                            this.creditCollected = c.getDouble(c.getColumnIndexOrThrow("Amount"));
                            break;
                        case "P": // PARTIAL
                            this.partialCollected = c.getDouble(c.getColumnIndexOrThrow("Amount"));
                            break;
                        case "M": // MIXED
                            this.mixedCollected = c.getDouble(c.getColumnIndexOrThrow("Amount"));
                            break;
                        case "Q": // OTHER
                            this.otherCollected = c.getDouble(c.getColumnIndexOrThrow("Amount"));
                            break;
                    }
                } while(c.moveToNext());
            }

            // Get the total CreditNote Amount
            this.loadCreditNoteAmount();

            // Calculate the total collection (Debit + Credit + Partial + Mixed + Other + CreditNote)
            this.totalCollected = (this.debitCollected + this.creditCollected + this.partialCollected + this.mixedCollected + this.otherCollected + this.creditNoteAmount);
        } catch(Exception ex) {
            // Log the exception
            AppHelper.logException("getCollectionDetails", ex, DailyReport2.class.getSimpleName());
        } finally {
            // Close the cursor
            if(c != null && !c.isClosed())
                c.close();
        }
    }

    // Load the total sales made
    public final void loadSalesDetails() {
        // Initialize variables
        Cursor c = null;

        // Debit sales are taken net of each header's NetOffAmount, while credit sales are taken as
        // stored.
        try {
            // Assign the query
            String sqlStmt = "SELECT SUM(TotalCreditSales) AS TotalCreditSales, SUM(TotalDebitSales - NetOffAmount) AS TotalDebitSales FROM RtCstTrnHeader WHERE TransactionType IN (1,2) AND VoidIndicator = 0";

            // Execute the query
            c = this.app.database.executeQuery(sqlStmt);

            // Check if the query has any row
            if(c != null) {
                if(c.moveToFirst()) {
                    // Assign value
                    this.totalCreditSales = c.getDouble(c.getColumnIndex("TotalCreditSales"));
                    this.totalDebitSales = c.getDouble(c.getColumnIndex("TotalDebitSales"));
                }
            }
        } catch(Exception ex) {
            // Log the exception
            AppHelper.logException("getSalesDetails", ex, DailyReport2.class.getSimpleName());
        } finally {
            // Close the cursor
            if(c != null && !c.isClosed())
                c.close();
        }
    }

    // Get the total cases sold
    public final void loadCasesSold() {
        // Initialize variables
        Cursor c = null;
        // casesSold is only replaced when at least one DisplayItemQuantity row exists. With no
        // rows it keeps its previous value, which is empty after construction.
        String dbValue;

        // Initialize database result
        ArrayList<String> dataDic = new ArrayList<String>();

        try {
            // Assign the query
            String sqlStmt = "SELECT DisplayItemQuantity FROM RtCstTrnDetail WHERE  TransactionType IN (1, 2) ";

            // Execute the query
            c = this.app.database.executeQuery(sqlStmt);

            // Check if there is any row
            if(c != null) {
                // Check if the query has any row
                if(c.moveToFirst()) {
                    // Loop through the result
                    do {
                        // Get the cases sold
                        dbValue = c.getString(c.getColumnIndexOrThrow("DisplayItemQuantity"));

                        // Add the value to the list
                        dataDic.add(dbValue);
                    } while(c.moveToNext());
                }
            }

            // Calculate the total cases sold
            if(dataDic.size() > 0)
                this.casesSold = CommonMethods.calculateStockTotalQty(dataDic);
        } catch(Exception ex) {
            // Log the exception
            AppHelper.logException("getTotCasesSold", ex, DailyReport2.class.getSimpleName());
        } finally {
            // Close the cursor
            if(c != null && !c.isClosed())
                c.close();
        }
    }

    // Load total CreditNote amount issued
    public final void loadCreditNoteAmount() {
        // Initialize variables
        Cursor c = null;

        // Only negative PaidAmount values are summed, so creditNoteAmount is 0 or less, and
        // COALESCE gives 0 when there are no rows. It is added into totalCollected, which lowers
        // it. For example, debit 500, credit 200 and a credit note of -50 give 650.
        try {
            // Assign the query
            String sqlStmt = "SELECT COALESCE(SUM(PaidAmount), 0) AS PaidAmount from RtPendingInvoice WHERE PaidAmount < 0 ";

            // Execute the query
            c = this.app.database.executeQuery(sqlStmt);

            // Check if there is any row
            if(c != null) {
                // Check if the query has any row
                if(c.moveToFirst()) {
                    // Assign value
                    this.creditNoteAmount = Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PaidAmount")));
                }
            }

        } catch(Exception ex) {
            // Log the exception
            AppHelper.logException("getTotCreditNoteAmount", ex, DailyReport2.class.getSimpleName());
        } finally {
            // Close the cursor
            if(c != null && !c.isClosed())
                c.close();
        }
    }
// </editor-fold>
}
