/*
 * Builds the text of the end-of-day printed reports: productivity, settlement summary, sold SKU,
 * credit, outlet orders, digital wallet and discounts. Each generate method returns one finished
 * String. The append helpers write one labelled line into a StringBuilder the caller owns and
 * return the raw amount, so generateSettlementSummaryReport and generateCreditReport can total the
 * figures and decide what to print. Every instance query runs through app.database with values
 * read from static RouteControlRepository fields, so app must be set first; generateSoldSkuReport
 * also needs activity and CaseList. Printed amounts go through AppUtils.roundDecimal with
 * StartupLoader.version, and LocationSettings.uomMode chooses which quantity column the outlet
 * reports show.
 */
package com.evdenor.xnapppresales.database.reports;

import android.database.Cursor;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import app.model.OrderLine2;
import app.model.UnitOfMeasure;

import app.print.StringHelper;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.EODTextReportsMenuActivity;

import java.util.ArrayList;

/**
 * Builds the plain-text end-of-day reports for the current route, using RouteControlRepository for route key,
 * number, week and day. Lines end in CRLF, and most rows are padded to 32 characters. Query and
 * format errors are logged and swallowed, so callers get partial text or a zero amount, never an
 * exception.
 */
public class DbEODReport_CCPH extends TransactionBaseV2 {

    /**
     * Returns the line's quantity converted to a display unit as a rounded string, and stores the
     * unrounded value in orderLine.defaultUomQty as a side effect. When uomList is null or empty,
     * it first loads the item's units through AppHelper.getAllBuomByItem and keeps them on the
     * line, so later calls reuse them. The loop checks every unit and does not stop at a match, so
     * when several units match, the last one sets the result. If nothing matches or a step throws,
     * the empty string is returned and the exception is logged under the activity's class name.
     */
    public static String getDefaultUomQty(EODTextReportsMenuActivity self, OrderLine2 orderLine) {
        String defaultUomQty = "";
        try {
            if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                orderLine.uomList = AppHelper.getAllBuomByItem(self, orderLine.itemCode);
            }

            if (orderLine.uomList != null && orderLine.uomList.size() >= 1) {

                for (int i = 0; i < orderLine.uomList.size(); i++) {

                    UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLine.uomList.get(i);

                    // In uomMode 1 the target is the unit whose code equals AppHelper.defaultUom,
                    // ignoring case. The quantity is scaled by that unit's numerator over its
                    // divisor: a quantity of 24 with numerator 1 and divisor 12 gives 2.
                    if (LocationSettings.uomMode == 1) {
                        if (unitOfMeasure.uomCode.equalsIgnoreCase(AppHelper.defaultUom.toUpperCase())) {
                            orderLine.defaultUomQty = (orderLine.quantity * unitOfMeasure.numerator) / unitOfMeasure.divisor;

                            defaultUomQty = String.valueOf(AppUtils.roundDecimal(orderLine.defaultUomQty, StartupLoader.version));
                        }
                    } else {
                        // Any other mode matches the unit named on the line itself and divides by
                        // the line's own conversionFactor, so the unit's numerator and divisor are
                        // not used here: 24 with a conversionFactor of 12 also gives 2.
                        if (unitOfMeasure.uomCode.equalsIgnoreCase(orderLine.uom)) {

                            orderLine.defaultUomQty = orderLine.quantity / orderLine.conversionFactor;

                            defaultUomQty = String.valueOf(AppUtils.roundDecimal(orderLine.defaultUomQty, StartupLoader.version));
                        }

                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getDefaultUOMQty", ex, self.getClass().getSimpleName());
        }

        return defaultUomQty;
    }


    /**
     * Holds the database handle that every instance query goes through; it must be assigned before
     * any query method runs, or the resulting exception is caught and logged like a query error.
     */
    public VelmetixPreSalesMain app;
    /**
     * Passed as the context to the UOM helpers in generateSoldSkuReport.
     */
    public EODTextReportsMenuActivity activity;
    /**
     * Receives one quantity string per sold line from generateSoldSkuReport, which adds to it
     * without clearing it. It must be non-null before that report runs, and everything in it feeds
     * the TOTAL CASE figure.
     */
    public ArrayList<String> CaseList;

    //Generate Report Header
    public static String buildReportHeader(String title) {
        // Static, so reports can take a header without an instance. Title, location name, salesman
        // display name and the current date are each centred in 32 columns, and the extra CRLF
        // after the date leaves a blank line before the body.
        StringBuilder header = new StringBuilder();

        // Format title and location name
        StringHelper.appendPaddedField(title, 32, 'C', header, "\r\n");
        header.append(AppUtils.padString(LocationSettings.locationName, 32, 'C')).append("\r\n");

        // Format salesman info and current date
        StringHelper.appendPaddedField(SalesmanRepository.getDisplayName(), 32, 'C', header, "\r\n");
        // The pattern gives the weekday and month names in full, with a two-digit day and a
        // four-digit year.
        header.append(AppUtils.padString(AppUtils.formatCurrentDate("EEEE, MMMM dd, yyyy"), 32, 'C')).append("\r\n\r\n");

        return header.toString();
    }

    /**
     * The int cast drops any fraction of a second. 3725 seconds gives 1 hour, 2 minutes and 5
     * seconds, printed as "01:02:05". Hours do not wrap at 24, so 90000 seconds prints "25:00:00".
     */
    public static String formatDuration(double seconds) {
        int totalSeconds = (int) seconds;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int remainingSeconds = totalSeconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    // Get Previous AR Collections - PaidAmount of the Pending Invoice
    public final double appendPreviousArCollections(StringBuilder report) {
        // Follows the pattern the single-line append helpers share. It runs one aggregate query,
        // reads the first row, appends a 19-column label and a 13-column amount (32 in all), and
        // returns the unrounded amount. The cursor is closed in finally even when the query or
        // read throws.
        Cursor c = null;
        double amount = 0;
        try {
            // Filters on routeNumber rather than routeKey, so it totals PaidAmount over the
            // pending invoices stored for that route number.
            String sql2 = "SELECT SUM(PaidAmount) as PaidAmount " + "FROM RtPendingInvoice " + "WHERE RouteNumber = " + RouteControlRepository.routeNumber;

            c = app.database.executeQuery(sql2);

            if (c != null) {
                // An aggregate without GROUP BY yields one row even when no invoice matches, so
                // the line is printed whenever the query itself succeeds.
                if (c.moveToFirst()) {
                    amount = c.getDouble(c.getColumnIndexOrThrow("PaidAmount"));

                    // Format output
                    report.append(AppUtils.padString("CREDIT COLLECTION: ", 19, 'R'))
                            .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(amount, StartupLoader.version)), 13, 'R'))
                            .append("\r\n");
                }

            }
        } catch (Exception e) {
            AppHelper.logException("getPreviousARCollections", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        // The amount stays unrounded so the remittance sum works at full precision; only the
        // printed copy is rounded.
        return amount;
    }

    public final double appendDWalletCollections(StringBuilder report) {
        Cursor c = null;
        double amount = 0.0;

        try {
            // Selects RtCCD rows of type code 3 with payment indicator M for the current route
            // key. Credit collections read type 2 with C, cash reads type 1 with D, and
            // generateDigitalWalletReport reads indicator Q, so each figure comes from different
            // rows.
            String sql4 = "SELECT SUM(Amount) as WalletAmount " + "FROM RtCCD " + "WHERE TypeCode = 3 " + "AND PaymentIndicator = 'M' " + "AND RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(sql4);

            if (c != null) {
                if (c.moveToFirst()) {
                    amount = c.getDouble(c.getColumnIndexOrThrow("WalletAmount"));

                    // Format output
                    report.append(AppUtils.padString("D-WALLET:", 19, 'R'))
                            .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(amount, StartupLoader.version)), 13, 'R'))
                            .append("\r\n");
                }

            }
        } catch (Exception e) {
            AppHelper.logException("getDWalletCollections", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return amount;
    }

    public final double appendDiscounts(StringBuilder report) {
        Cursor c = null;
        double amount = 0;
        try {
            // Each promotion row contributes its amount times its quantity, so 5.00 at quantity 3
            // adds 15.00. Every promotion type on the route counts here, while
            // generateDiscountReport lists only the type codes in its own array.
            String sql5 = "SELECT SUM(PromotionAmount * PromotionQuantity) as TotalDiscount " + "FROM RtPromoDetail " + "WHERE RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(sql5);

            if (c != null) {
                if (c.moveToFirst()) {
                    amount = c.getDouble(c.getColumnIndexOrThrow("TotalDiscount"));

                    // Format output
                    report.append(AppUtils.padString("DISCOUNTS: ", 19, 'R'))
                            .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(amount, StartupLoader.version)), 13, 'R'))
                            .append("\r\n");
                }

            }
        } catch (Exception e) {
            AppHelper.logException("getDiscounts", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return amount;
    }

    public final double appendGoodsReturns(StringBuilder report) {
        Cursor c = null;

        double returnAmount = 0;

        try {
            // Headers are matched to return/exchange rows on TransactionKey, VisitKey and RouteKey
            // together, and only rows with reason code 292 count.
            String sql = "SELECT SUM(RTH.BalanceDueAmount) AS ReturnAmount " +
                    "FROM RtCstTrnHeader RTH " +
                    " JOIN RtReturnExchange RRE " +
                    "ON RTH.TransactionKey = RRE.TransactionKey AND RTH.VisitKey = RRE.VisitKey " +
                    " AND RTH.RouteKey = RRE.RouteKey " +
                    " WHERE RTH.RouteKey = " + RouteControlRepository.routeKey + " AND RRE.ReasonCode = 292 ";

            c = app.database.executeQuery(sql);

            if (c != null) {
                if (c.moveToFirst()) {
                    returnAmount = c.getDouble(c.getColumnIndexOrThrow("ReturnAmount"));

                    // This row splits 16 and 16 instead of 19 and 13, but is still 32 wide; the
                    // trailing spaces of the label fall inside its 16 columns.
                    report.append(AppUtils.padString("GOODS RETURNED:  ", 16, 'R')).append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(returnAmount, StartupLoader.version)), 16, 'R')).append("\r\n");
                }

            }
        } catch (Exception e) {
            AppHelper.logException("getGoodsReturns", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return returnAmount;

    }

    public final double appendLoadDetails(StringBuilder report) {

        Cursor c = null;

        double loadAmount = 0;

        try {
            // COALESCE makes the load number read 0 when none is recorded. LoadOutDocumentNo is
            // not aggregated, so SQLite takes it from one of the joined rows. The amount is load
            // quantity times debit price summed over the route's inventory; items with no pricing
            // row drop out of the inner join.
            String query = "SELECT COALESCE(rc.LoadOutDocumentNo, 0) AS LoadOutDocumentNo , " +
                    "SUM(ri.LoadQty * pd.DebitPrice) as LoadAmount " +
                    "FROM RtRouteControl rc " +
                    "JOIN RtRouteInventory ri " +
                    "ON ri.RouteKey = rc.RouteKey " +
                    "JOIN RtPricingDetail pd " +
                    "ON pd.ItemNumber = ri.ItemNumber " +
                    "WHERE rc.RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(query);

            if (c != null) {
                if (c.moveToFirst()) {

                    loadAmount = c.getDouble(c.getColumnIndexOrThrow("LoadAmount"));
                    // These two lines are not padded: the label is followed directly by the
                    // document number or by the rounded amount.
                    report.append("LOAD NO:     ").append(c.getString(c.getColumnIndexOrThrow("LoadOutDocumentNo"))).append("\r\n");
                    report.append("LOAD AMOUNT: ").append(AppUtils.roundDecimal(loadAmount, StartupLoader.version)).append("\r\n");
                }
            }

        } catch (Exception e) {
            AppHelper.logException("getLoadDetails", e, this.getClass().getSimpleName());

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return loadAmount;

    }

    public final double appendMtsAmount(StringBuilder report) {

        Cursor c = null;

        double totalAmount = 0;

        try {
            // Only positive load quantities count, each valued at the product's DepositRate.
            String query = "SELECT SUM(ri.LoadQty * rp.DepositRate) AS MTSAmount " +
                    "FROM RtRouteInventory ri " +
                    "JOIN RtProduct rp " +
                    "ON ri.ItemNumber = rp.ItemNumber " +
                    "WHERE ri.LoadQty > 0 AND ri.RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(query);

            if (c != null) {

                if (c.moveToFirst()) {
                    totalAmount = c.getDouble(c.getColumnIndexOrThrow("MTSAmount"));

                    // Label and amount are 13 columns each, so this row is 26 wide.
                    report.append(AppUtils.padString("MTS AMOUNT:", 13, 'R'))
                            .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(totalAmount, StartupLoader.version)), 13, 'R'))
                            .append("\r\n");

                }
            }
        } catch (Exception e) {
            AppHelper.logException("getMTSAmount", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return totalAmount;
    }

    public final double appendMtsReturns(StringBuilder report) {
        Cursor c = null;
        double mtsAmount = 0;

        try {

            // The RETURNS heading and its 8 dashes are written before the query runs, so they
            // appear even when the query fails and no MTS line follows.
            report.append("\r\n");
            report.append("RETURNS ").append("\r\n");
            report.append(AppUtils.replicateString(8, "-")).append("\r\n");

            // Sums BalanceDueAmount over empties headers of transaction type 6 on the current
            // route key.
            String sql = " SELECT SUM(BalanceDueAmount) AS MTSAmount FROM RtCstEmptiesTrnHeader " +
                    "WHERE TransactionType = 6 AND RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(sql);

            if (c != null) {

                if (c.moveToFirst()) {
                    mtsAmount = c.getDouble(c.getColumnIndexOrThrow("MTSAmount"));

                    report.append(AppUtils.padString("MTS RETURNED:  ", 16, 'R'))
                            .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(mtsAmount, StartupLoader.version)), 16, 'R'))
                            .append("\r\n");

                }
            }

        } catch (Exception e) {
            AppHelper.logException("getMTSReturns", e, this.getClass().getSimpleName());

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return mtsAmount;
    }

    public final int countScheduled() {
        int scheduled = 0;
        try {
            // Counts entries in the route sequence for the current week and day numbers. It reads
            // routeWeekNumber and routeDayNumber, not the route key.
            String sql = "SELECT DISTINCT COUNT(CustomerID) " +
                    "FROM RtRouteSequence " +
                    "WHERE SequenceWeek = " + RouteControlRepository.routeWeekNumber +
                    " AND SequenceDay = " + RouteControlRepository.routeDayNumber;

            // If the query throws, scheduled stays 0, and generateProductivityReport then reports
            // a call rate of 0.
            scheduled = app.database.executeScalarInt(sql);
        } catch (Exception e) {
            AppHelper.logException("getScheduledCount", e, this.getClass().getSimpleName());
        }
        return scheduled;
    }

    // Take a string and wrap it based on the padding width
    public final String wrapText(String str) {
        // Breaks the text into pieces of at most 30 characters, cutting each piece at its last
        // space. The characters after that space are carried to the start of the next piece. A
        // null string throws inside the try, so it is logged and the empty result is returned.
        StringBuilder out = new StringBuilder();

        // Wrap text if more than 30 characters
        int limit = 30; // Line limit
        try {
            double length = str.length();
            int right = limit;
            // The number of pieces is fixed from the total length before any cut is made. Carried
            // words therefore all land in later pieces, and the last piece takes the rest of the
            // string. An empty string gives 0 pieces and empty output.
            int nLines = (int) Math.ceil(length / limit);
            int left = 0;
            int diff = 0;
            for (int i = 0; i < nLines; i++) { // loop to extract substring
                if (i == nLines - 1) {
                    out.append(str.substring(left));
                } else {
                    String line = str.substring(left, right);

                    // A 30-character piece with no space is printed whole and nothing is
                    // carried.
                    int cut = line.lastIndexOf(" ") >= 0 ? line.lastIndexOf(" ") : line.length();
                    String newStr = line.substring(0, cut); // find last occurrence of space
                    // diff counts the characters after the last space. The space itself is skipped
                    // because the next start moves one past it.
                    diff = (cut < line.length() ? line.substring(cut + 1) : "").length(); // length of the word cut off after the last space

                    out.append(newStr);
                    out.append("\r\n");

                }

                // For a 45-character string with its last space at index 25, the first piece is
                // characters 0 to 24. diff is 4, so step is 26, and the second piece starts at
                // index 26 and takes the rest.
                int step = limit - diff;

                left += step;

                right += step;
            }

        } catch (Exception ex) {
            AppHelper.logException("substringExtract", ex, this.getClass().getSimpleName());
        }

        return out.toString();
    }

    // Get CCD Credit Collection
    public final double appendCreditCollections(StringBuilder report) {
        Cursor c = null;
        double amount = 0.0;

        try {
            // Selects RtCCD rows of type code 2 with payment indicator C on the current route key;
            // the settlement summary subtracts this amount.
            String sql3 = "SELECT SUM(Amount) as CreditAmount " + "FROM RtCCD " + "WHERE TypeCode = 2 " + "AND PaymentIndicator = 'C' " + "AND RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(sql3);

            if (c != null) {
                if (c.moveToFirst()) {
                    amount = c.getDouble(c.getColumnIndexOrThrow("CreditAmount"));

                    // Format output
                    report.append(AppUtils.padString("CREDIT: ", 19, 'R'))
                            .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(amount, StartupLoader.version)), 13, 'R'))
                            .append("\r\n");
                }

            }
        } catch (Exception e) {
            AppHelper.logException("getCreditCollections", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return amount;
    }

    // Today's credit per customer: the sum of the BalanceAmount of the pending invoices
    public final double appendTodaysCredit(StringBuilder report) {
        Cursor c = null;
        double totalBalanceAmount = 0.0;
        try {
            // Lists one row per customer name with transactions on the route and at least one
            // pending invoice; the inner join drops customers who have none. The subquery sums
            // BalanceAmount per customer across RtPendingInvoice. The join repeats that
            // per-customer sum on every header and detail row, so MAX returns it once instead of
            // adding up the copies.
            String sql = "SELECT C.CustomerName, SUM(D.DefaultUOMQuantity) AS TotalDefaultUOMQuantity, SUM(H.TotalQuantity) AS CS, MAX(P.BalanceAmount) AS BalanceAmount " +
                    "FROM RtCustomer C " +
                    "INNER JOIN RtCstTrnHeader H ON C.CustomerID = H.CustomerID " +
                    " INNER JOIN RtCstTrnDetail AS D ON D.TransactionKey = H.TransactionKey AND D.VisitKey = H.VisitKey " +
                    "AND D.RouteKey = H.RouteKey " +
                    " INNER JOIN (SELECT CustomerID, SUM(BalanceAmount) AS BalanceAmount FROM RtPendingInvoice GROUP BY CustomerID) P ON H.CustomerID = P.CustomerID " +
                    " WHERE H.RouteKey = " + RouteControlRepository.routeKey + " GROUP BY C.CustomerName";

            c = app.database.executeQuery(sql);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Each customer's balance is added once to the returned total, which
                        // generateCreditReport tests against zero to decide whether to print this
                        // section.
                        totalBalanceAmount += c.getDouble(c.getColumnIndexOrThrow("BalanceAmount"));

                        report.append(AppUtils.padString((c.getString(c.getColumnIndexOrThrow("CustomerName"))), 13, 'R'))
                                .append(AppUtils.replicateSpaces(1));
                        // When uomMode is above 0, the default-UOM quantity is rounded and
                        // followed by a space, giving 13+1+7+1+10 = 32 columns. Mode 0 prints the
                        // raw CS double, such as "12.0", unrounded and with no extra space, so
                        // that row is one column shorter.
                        if (LocationSettings.uomMode > 0) {
                            report.append(AppUtils.padString((String.valueOf(AppUtils.roundDecimal(c.getDouble(c.getColumnIndexOrThrow("TotalDefaultUOMQuantity")), StartupLoader.version))), 7, 'R'));
                            report.append(AppUtils.replicateSpaces(1));
                        } else {
                            report.append(AppUtils.padString(String.valueOf(c.getDouble(c.getColumnIndexOrThrow("CS"))), 7, 'R'));
                        }
                        report.append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(c.getDouble(c.getColumnIndexOrThrow("BalanceAmount")), StartupLoader.version)), 10, 'R'))
                                .append("\r\n");
                    } while (c.moveToNext());
                }

            }
        } catch (Exception e) {
            AppHelper.logException("queryTodaysCredit", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return totalBalanceAmount;
    }

    // get the TotalQuantity as Cases and get the value of the CustomerName
    // and the sum of the PaidAmount per customer
    public final double appendCreditCollectionRows(StringBuilder report) {
        Cursor c = null;
        double totalPaidAmount = 0.0;
        try {
            // Has the same shape as appendTodaysCredit but reads PaidAmount, and joins the
            // subquery on the customer table's ID rather than the header's.
            String sql = "SELECT C.CustomerName, SUM(D.DefaultUOMQuantity) AS TotalDefaultUOMQuantity, SUM(H.TotalQuantity) AS CS, MAX(P.PaidAmount) AS PaidAmount " +
                    "FROM RtCustomer C " +
                    "INNER JOIN RtCstTrnHeader H ON C.CustomerID = H.CustomerID " +
                    " INNER JOIN RtCstTrnDetail AS D ON D.TransactionKey = H.TransactionKey AND D.VisitKey = H.VisitKey " +
                    "AND D.RouteKey = H.RouteKey " +
                    " INNER JOIN (SELECT CustomerID, SUM(PaidAmount) AS PaidAmount FROM RtPendingInvoice GROUP BY CustomerID) P ON C.CustomerID = P.CustomerID " +
                    " WHERE H.RouteKey = " + RouteControlRepository.routeKey + " GROUP BY C.CustomerName";

            c = app.database.executeQuery(sql);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Calculate total paid amount
                        double paidAmount = c.getDouble(c.getColumnIndexOrThrow("PaidAmount"));

                        totalPaidAmount += paidAmount;

                        // Format output - Fixed widths for better alignment
                        report.append(AppUtils.padString((c.getString(c.getColumnIndexOrThrow("CustomerName"))), 13, 'R'))
                                .append(AppUtils.replicateSpaces(2));
                        // Both branches produce 13+2+7+1+8 = 31 columns per row, matching the
                        // 30-character dashed rule generateCreditReport prints above them.
                        if (LocationSettings.uomMode > 0) {
                            report.append(AppUtils.padString((String.valueOf(AppUtils.roundDecimal(c.getDouble(c.getColumnIndexOrThrow("TotalDefaultUOMQuantity")), StartupLoader.version))), 7, 'R'));
                            report.append(AppUtils.replicateSpaces(1));
                        } else {
                            report.append(AppUtils.padString(String.valueOf(c.getDouble(c.getColumnIndexOrThrow("CS"))), 7, 'R'))
                                    .append(AppUtils.replicateSpaces(1));
                        }
                        report.append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(paidAmount, StartupLoader.version)), 8, 'R'))
                                .append("\r\n");
                    } while (c.moveToNext());
                }

            }
        } catch (Exception e) {
            AppHelper.logException("queryCreditCollection", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return totalPaidAmount;
    }

    /**
     * Writes the COLLECTIONS heading with 12 dashes, then the cash line from type code 1 with
     * indicator D. It returns nothing, so cash is printed in the settlement summary but takes no
     * part in the remittance figure.
     */
    public final void appendCollections(StringBuilder report) {
        Cursor c = null;

        try {
            report.append("\r\n");
            report.append("COLLECTIONS ").append("\r\n");
            report.append(AppUtils.replicateString(12, "-")).append("\r\n");

            String sql1 = "SELECT SUM(Amount) as CashAmount " + "FROM RtCCD " + "WHERE TypeCode = 1 " + "AND PaymentIndicator = 'D' " + "AND RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(sql1);

            if (c != null) {
                if (c.moveToFirst()) {
                    double amount = c.getDouble(c.getColumnIndexOrThrow("CashAmount"));


                    // Format output
                    report.append(AppUtils.padString("CASH:  ", 19, 'R'))
                            .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(amount, StartupLoader.version)), 13, 'R'))
                            .append("\r\n");
                }

            }
        } catch (Exception e) {
            AppHelper.logException("getCollections", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    // Count of customers with orders on the route
    public final int countWithOrders() {
        int total = 0;
        try {
            // Counts header entries of transaction type 2 with a positive balance due on the route
            // key. This is the same filter generateOutletOrdersReport uses to choose its rows.
            String sql = "SELECT DISTINCT COUNT(CustomerID) " +
                    "FROM RtCstTrnHeader " +
                    "WHERE RouteKey = " + RouteControlRepository.routeKey +
                    " AND TransactionType = 2 AND BalanceDueAmount > 0";

            // Returns 0 if the query throws, which makes the strike rate 0 and leaves Without
            // Orders equal to Schedule.
            total = app.database.executeScalarInt(sql);
        } catch (Exception e) {
            AppHelper.logException("getVisitedCount", e, this.getClass().getSimpleName());
        }
        return total;
    }

    // String Must be 32 characters only
    public final String generateProductivityReport() {
        // Combines countScheduled, a distinct-customer visit count, countWithOrders and the summed
        // visit durations into eight labelled rows. Each row is padded to 32 columns, and the
        // labels carry their own spacing so the values line up in one column.
        StringBuilder report = new StringBuilder();
        try {
            int schedule = countScheduled();

            int visited = 0;
            try {
                // Counts distinct customers with a header of any transaction type on the route
                // key, so a visit without an order still counts as visited.
                String sql = "SELECT COUNT(DISTINCT CustomerID) " +
                        "FROM RtCstTrnHeader " +
                        "WHERE RouteKey = " + RouteControlRepository.routeKey;

                visited = app.database.executeScalarInt(sql);
            } catch (Exception e) {
                AppHelper.logException("getVisitedCount", e, this.getClass().getSimpleName());
            }

            double callRateVal = 0.0;
            double strikeRateVal = 0.0;
            double timeSpentValue = 0.0;

            // The guards keep the rates at 0 instead of dividing by zero. The double cast makes
            // the division fractional: 3 visited out of 4 scheduled gives 75.0.
            if (schedule > 0) {
                callRateVal = ((double) visited / schedule) * 100;
            }

            if (visited > 0) {
                strikeRateVal = ((double) countWithOrders() / visited) * 100;

            }

            String callRate = "";
            String strikeRate = "";

            // Adjust decimal places based on value
            if (callRateVal % 1 == 0.0) {
                callRate = String.format("%.0f%%", callRateVal);
            } else callRate = String.format("%.2f%%", callRateVal);

            if (strikeRateVal % 1 == 0.0) {
                strikeRate = String.format("%.0f%%", strikeRateVal);
            } else strikeRate = String.format("%.2f%%", strikeRateVal);

            try {
                // JULIANDAY differences are in days, so multiplying by 86400 gives seconds; a
                // 15-minute visit contributes 900. Visits with a NULL start or end yield NULL,
                // which SUM skips. executeScalarInt returns whole seconds.
                String differenceStr = "SELECT SUM(JULIANDAY(VisitEndDateTime) - JULIANDAY(VisitStartDateTime)) * 86400 AS TimeSpentSeconds " + "FROM RtCstOpControl WHERE RouteKey = " + RouteControlRepository.routeKey;

                timeSpentValue = app.database.executeScalarInt(differenceStr);
            } catch (Exception e) {
                AppHelper.logException("getTimeDifferenceInSeconds", e, this.getClass().getSimpleName());
            }

            // For productivity report - adjust to 32 chars

            String timeSpent = formatDuration(timeSpentValue);
            // With no visits the average is shown as 00:00:00.
            String A_TD = formatDuration(visited > 0 ? timeSpentValue / (double) visited : 0);

            report.append(AppUtils.padString("Schedule:            " + schedule, 32, 'R')).append("\r\n");
            report.append(AppUtils.padString("Visited:             " + visited, 32, 'R')).append("\r\n");
            report.append(AppUtils.padString("Call Rate:           " + callRate, 32, 'R')).append("\r\n");
            // countWithOrders runs its query again on each of its three calls here, once for the
            // strike rate and twice for these rows.
            report.append(AppUtils.padString("With Orders:         " + countWithOrders(), 32, 'R')).append("\r\n");
            // Can go below zero when more customers placed orders than were scheduled.
            report.append(AppUtils.padString("Without Orders:      " + (schedule - countWithOrders()), 32, 'R')).append("\r\n");
            report.append(AppUtils.padString("Strike Rate:         " + strikeRate, 32, 'R')).append("\r\n");
            report.append(AppUtils.padString("Time Spent in Area:  " + timeSpent, 32, 'R')).append("\r\n");
            report.append(AppUtils.padString("Ave in Outlet Time:  " + A_TD, 32, 'R')).append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateProductivityReport", e, this.getClass().getSimpleName());
        }
        return report.toString();
    }

    public final String generateSettlementSummaryReport() {
        // Appends the sections in a fixed order, which is also their order on paper: load, MTS
        // amount, collections (cash, credit, D-wallet, previous AR, discounts), returns (MTS,
        // goods), then the remittance line. The returned amounts are kept for the final figure.
        StringBuilder reportBuilder = new StringBuilder();

        try {
            double TOTAL_SALES = 0;
            double FOR_REMIITANCE = 0;

            // Appending Load Amount Values
            double totalLoadAmount = appendLoadDetails(reportBuilder);

            double totalMTSAmount = appendMtsAmount(reportBuilder);

            appendCollections(reportBuilder);

            // CREDIT COLLETION
            double amount2 = appendCreditCollections(reportBuilder);

            // D-WALLET
            double amount4 = appendDWalletCollections(reportBuilder);

            // Previous AR Collection
            double amount5 = appendPreviousArCollections(reportBuilder);

            // DISCOUNTS
            double amount6 = appendDiscounts(reportBuilder);

            // TOTAL_SALES is load plus MTS amount, and the two return amounts are then added to
            // it.
            TOTAL_SALES = totalLoadAmount + totalMTSAmount;

            double mtsReturns = appendMtsReturns(reportBuilder);

            // Add MTS Returns to TOTAL_SALES
            TOTAL_SALES += mtsReturns;

            // Appending gthe Goods Return
            double goodsReturn = appendGoodsReturns(reportBuilder);

            // Add Goods Return to TOTAL_SALES
            TOTAL_SALES += goodsReturn;

            // Compute for Remittance
            FOR_REMIITANCE = (TOTAL_SALES - amount6) - amount2 + amount4 + amount5;

            // Append Results
            reportBuilder.append("\r\n");
            // The remittance label takes 17 columns and the rounded amount 15, giving 32. If an
            // earlier step threw, this line is missing and the partial sections remain.
            reportBuilder.append(AppUtils.padString("FOR REMITTANCE:  ", 17, 'R'))
                    .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(FOR_REMIITANCE, StartupLoader.version)), 15, 'R'))
                    .append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateSettlementSummaryReport", e, this.getClass().getSimpleName());
        }

        return reportBuilder.toString();
    }

    // get the description and the quantity of the item
    public final String generateSoldSkuReport() {
        // Prints two lines per sold detail row: the description with its quantity string, then the
        // line amount. It ends with totals for cases and amount.
        StringBuilder report = new StringBuilder();
        ArrayList<OrderLine2> orderLines = new ArrayList<>();

        // Store the CS values in a list
        ArrayList<String> CS = CaseList;
        // CS is the same list object as the CaseList field, so every add below changes that field.
        Cursor c = null;

        try {
            // Returns one row per transaction detail line with no grouping, so an item sold on
            // several transactions appears several times.
            String sql = "SELECT P.ItemDescription, D.ItemQuantity, D.ItemPrice, P.ItemCode " + "FROM RtProduct P " + "INNER JOIN RtCstTrnDetail D ON P.ItemNumber = D.ItemNumber " + "WHERE D.RouteKey = " + RouteControlRepository.routeKey;

            c = app.database.executeQuery(sql);

            orderLines.clear(); // Clear the list to avoid duplicates

            // No cursor or no rows returns the message at once; the finally block still closes any
            // cursor.
            if (c == null || !c.moveToFirst()) {
                return "No Data available";
            }

            do {
                OrderLine2 orderLine = new OrderLine2();
                orderLine.itemDescription = c.getString(c.getColumnIndexOrThrow("ItemDescription"));
                orderLine.quantity = c.getDouble(c.getColumnIndexOrThrow("ItemQuantity"));
                orderLine.itemPrice = c.getDouble(c.getColumnIndexOrThrow("ItemPrice"));
                orderLine.itemCode = c.getString(c.getColumnIndexOrThrow("ItemCode"));
                orderLines.add(orderLine);
            } while (c.moveToNext());

            double totalAmount = 0;

            for (OrderLine2 orderLine : orderLines) {
                // Add description and CS on the same line
                report.append(AppUtils.padString(orderLine.itemDescription, 20, 'R'));

                String cs;
                // When uomMode is above 0, getDefaultUomQty gives the quantity string. Mode 0
                // passes the item code and quantity to AppHelper.getAutoUomCore instead.
                if (LocationSettings.uomMode > 0) {
                    cs = getDefaultUomQty(activity, orderLine);

                } else {
                    cs = AppHelper.getAutoUomCore(activity, orderLine.itemCode, 0, 0, 0, orderLine.quantity, 0, "");
                }

                CS.add(cs);

                report.append(AppUtils.padString(cs, 12, 'L')).append("\r\n");

                // The amount is quantity times price, printed rounded on its own 32-column line.
                // totalAmount keeps the unrounded sum.
                report.append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(orderLine.quantity * orderLine.itemPrice, StartupLoader.version)), 32, 'L')).append("\r\n");
                totalAmount += orderLine.quantity * orderLine.itemPrice;
            }

            // Calculate TOTAL CASES
            String totalCases = CommonMethods.calculateStockTotalQty(CS);

            report.append("\r\n");
            report.append(AppUtils.padString("TOTAL CASE:     " + (totalCases), 32, 'R')).append("\r\n");
            report.append(AppUtils.padString("TOTAL AMOUNT:   " + AppUtils.roundDecimal(totalAmount, StartupLoader.version), 32, 'R')).append("\r\n");
            report.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateSoldSKUReport", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return report.toString();
    }

    /**
     * Builds each section into its own buffer first, so the section header and rows are kept only
     * when that section's total is nonzero. A section whose amounts cancel to zero is dropped, and
     * with both dropped the fixed message is returned.
     */
    public final String generateCreditReport() {
        StringBuilder content = new StringBuilder();
        boolean hasDataToType = false;

        try {
            // Today's Credit
            StringBuilder todaysCreditContent = new StringBuilder();
            double totalTodaysCredit = appendTodaysCredit(todaysCreditContent);
            if (totalTodaysCredit != 0) {
                hasDataToType = true;
                content.append(AppUtils.padString("Today's Credit: " + AppUtils.roundDecimal(totalTodaysCredit, StartupLoader.version), 32, 'R')).append("\r\n");
                content.append("\r\n");
                // The column header is 13+2+7+8 = 30 columns, the same width as the dashed rule
                // under it.
                content.append(AppUtils.padString("Outlet Name", 13, 'R'))
                        .append(AppUtils.replicateSpaces(2))
                        .append(AppUtils.padString("CS", 7, 'R'))
                        .append(AppUtils.padString("AMOUNT", 8, 'R'))
                        .append("\r\n");
                content.append(AppUtils.replicateString(30, "-")).append("\r\n");
                content.append(todaysCreditContent).append("\r\n");
            }


            // Credit Collections
            StringBuilder creditCollectionContent = new StringBuilder();
            double totalCreditCollection = appendCreditCollectionRows(creditCollectionContent);
            if (totalCreditCollection != 0) {
                hasDataToType = true;
                content.append(AppUtils.padString("Credit Collections: " + AppUtils.roundDecimal(totalCreditCollection, StartupLoader.version), 32, 'R')).append("\r\n");
                content.append("\r\n");
                content.append(AppUtils.padString("Outlet Name", 13, 'R'))
                        .append(AppUtils.replicateSpaces(2))
                        .append(AppUtils.padString("CS", 7, 'R'))
                        .append(AppUtils.padString("AMOUNT", 8, 'R'))
                        .append("\r\n");
                content.append(AppUtils.replicateString(30, "-")).append("\r\n");
                content.append(creditCollectionContent).append("\r\n");
            }

        } catch (Exception e) {
            AppHelper.logException("generateCreditTransactionsReport", e, this.getClass().getSimpleName());
        }

        // hasDataToType becomes true only when a section was printed; a throw after the first
        // section still returns that section.
        return hasDataToType ? content.toString() : "No report found";
    }

    // Get Outlet Orders Report
    public final String generateOutletOrdersReport() {
        StringBuilder reportBuilder = new StringBuilder();
        Cursor c = null;

        try {
            // Lists one row per customer name for headers of transaction type 2 with a positive
            // balance due on the route key, totalling quantities and balance due.
            String sql = "SELECT C.CustomerName, SUM(D.DefaultUOMQuantity) AS TotalDefaultUOMQuantity, SUM(H.TotalQuantity) AS CS, SUM(H.BalanceDueAmount) AS BalanceDueAmount " + "FROM RtCustomer C " + " INNER JOIN RtCstTrnHeader AS H ON C.CustomerID = H.CustomerID " + "INNER JOIN RtCstTrnDetail AS D ON D.TransactionKey = H.TransactionKey AND D.VisitKey = H.VisitKey " + " AND D.RouteKey = H.RouteKey " + "WHERE H.BalanceDueAmount > 0 AND H.TransactionType = 2 AND H.RouteKey = " + RouteControlRepository.routeKey + " GROUP BY C.CustomerName ";

            c = app.database.executeQuery(sql);

            // The header and rule are written whenever a cursor comes back, even when it has no
            // rows; the message is returned only for a null cursor.
            if (c != null) {

                // Append the header to the report
                reportBuilder.append(AppUtils.padString("Outlet Name", 13, 'R'))
                        .append(AppUtils.replicateSpaces(3))
                        .append(AppUtils.padString("CS", 7, 'R'))
                        .append(AppUtils.padString(" AMOUNT", 8, 'R'))
                        .append("\r\n");

                reportBuilder.append(AppUtils.replicateString(30, "-"))
                        .append("\r\n");

                if (c.moveToFirst()) {
                    do {
                        reportBuilder.append(AppUtils.padString((c.getString(c.getColumnIndexOrThrow("CustomerName"))), 13, 'R'));
                        // Both branches give 13+3+6+2+8 = 32 columns per row. Mode 0 again prints
                        // the raw CS double unrounded.
                        if (LocationSettings.uomMode > 0) {
                            reportBuilder.append(AppUtils.replicateSpaces(3))
                                    .append(AppUtils.padString((String.valueOf(AppUtils.roundDecimal(c.getDouble(c.getColumnIndexOrThrow("TotalDefaultUOMQuantity")), StartupLoader.version))), 6, 'R'));
                        } else {
                            reportBuilder.append(AppUtils.replicateSpaces(3))
                                    .append(AppUtils.padString(String.valueOf(c.getDouble(c.getColumnIndexOrThrow("CS"))), 6, 'R'));
                        }
                        reportBuilder.append(AppUtils.replicateSpaces(2))
                                .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(c.getDouble(c.getColumnIndexOrThrow("BalanceDueAmount")), StartupLoader.version)), 8, 'R'))
                                .append("\r\n");
                    } while (c.moveToNext());
                }

            } else {
                return "No Data available";
            }
        } catch (Exception e) {
            AppHelper.logException("generateOutletOrdersReport", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return reportBuilder.toString();
    }

    // DIGITAL WALLET [DW]
    public final String generateDigitalWalletReport() {
        StringBuilder report = new StringBuilder();
        Cursor c = null;
        try {
            // RtCCD rows join the headers on RouteKey only and are restricted to payment indicator
            // Q. Amounts are summed per customer name.
            String sql = "SELECT C.CustomerName, SUM(CTD.DefaultUOMQuantity) AS TotalDefaultUOMQuantity, SUM(H.TotalQuantity) AS CS, SUM(D.Amount) AS Amount " + "FROM RtCustomer C " + "INNER JOIN RtCstTrnHeader H ON C.CustomerID = H.CustomerID " + "INNER JOIN RtCstTrnDetail AS CTD ON CTD.TransactionKey = H.TransactionKey AND CTD.VisitKey = H.VisitKey " + "AND CTD.RouteKey = H.RouteKey " + "INNER JOIN RtCCD D ON D.RouteKey = H.RouteKey " + " WHERE D.PaymentIndicator = 'Q' " + " GROUP BY C.CustomerName ";

            c = app.database.executeQuery(sql);

            // Unlike the outlet orders report, an empty result returns the message instead of a
            // bare header.
            if (c != null && c.getCount() != 0) {
                report.append(AppUtils.padString("Outlet Name", 13, 'R')).append(AppUtils.replicateSpaces(4)).append(AppUtils.padString("CS", 7, 'R'))
                        .append(AppUtils.padString("AMOUNT", 8, 'R'))
                        .append("\r\n");
                report.append(AppUtils.replicateString(30, "-")).append("\r\n");
                double sum = 0;

                if (c.moveToFirst()) {
                    do {
                        report.append(AppUtils.padString((c.getString(c.getColumnIndexOrThrow("CustomerName"))), 13, 'R'));
                        if (LocationSettings.uomMode > 0) {
                            report.append(AppUtils.replicateSpaces(3))
                                    .append(AppUtils.padString((String.valueOf(AppUtils.roundDecimal(c.getDouble(c.getColumnIndexOrThrow("TotalDefaultUOMQuantity")), StartupLoader.version))), 7, 'R'))
                                    .append(AppUtils.replicateSpaces(1));
                        } else {
                            report.append(AppUtils.replicateSpaces(3))
                                    .append(AppUtils.padString(String.valueOf(c.getDouble(c.getColumnIndexOrThrow("CS"))), 7, 'R'))
                                    .append(AppUtils.replicateSpaces(1));
                        }
                        report
                                .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(c.getDouble(c.getColumnIndexOrThrow("Amount")), StartupLoader.version)), 9, 'R'))
                                .append("\r\n");
                        // sum keeps the unrounded per-customer amounts. The total row is 16+18 =
                        // 34 columns wide.
                        sum += c.getDouble(c.getColumnIndexOrThrow("Amount"));
                    } while (c.moveToNext());
                }

                // Append total
                report.append("\r\n");
                report.append(AppUtils.padString("TOTAL AMOUNT", 16, 'R')).append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(sum, StartupLoader.version)), 18, 'R'))
                        .append("\r\n");
            } else {
                return "No Data available";
            }
        } catch (Exception e) {
            AppHelper.logException("generateDigitalWalletReport", e, this.getClass().getSimpleName());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return report.toString();
    }

    /**
     * Prints a wrapped promo name for each listed promotion type, then one row per customer with
     * that type's amount-times-quantity total. Rows are 19+3+10 = 32 columns.
     */
    public final String generateDiscountReport() {
        StringBuilder report = new StringBuilder();
        Cursor c = null;
        Cursor customerCursor = null;
        try {
            // Header for the report with proper spacing
            report.append(AppUtils.padString("Outlet Name", 13, 'R')).append(AppUtils.replicateSpaces(4)).append(AppUtils.padString("  ", 6, 'R')).append(AppUtils.padString("AMOUNT", 8, 'R'))
                    .append("\r\n");
            report.append(AppUtils.replicateString(30, "-")).append("\r\n");

            // Promotion type codes included in the report
            int[] promoTypeCodes = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 11};
            boolean hasData = false;

            for (int promoTypeCode : promoTypeCodes) {
                // Cursors from the previous iteration are closed before their variables are
                // reused, so at most two are open at once.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (customerCursor != null && !customerCursor.isClosed()) {
                    customerCursor.close();
                }
                String promoDescSql = "SELECT DISTINCT PromotionDescription FROM RtPromoDetail " + "WHERE PromotionTypeCode = " + promoTypeCode;

                c = app.database.executeQuery(promoDescSql);

                // Only the first distinct description is read, so a type with several descriptions
                // prints just one of them.
                if (c != null && c.moveToFirst()) {
                    String promoDescription = c.getString(c.getColumnIndexOrThrow("PromotionDescription"));

                    // Append promo header with better formatting
                    report.append(wrapText("Promo Name: " + promoDescription)).append("\r\n");
                    report.append("\r\n");

                    // Sums amount times quantity per customer name for this promotion type, with
                    // rows ordered by customer name.
                    String customerSql = "SELECT C.CustomerName AS OutletName, SUM(D.PromotionAmount * D.PromotionQuantity) AS Amount " + "FROM RtPromoDetail D " + " INNER JOIN RtCstTrnHeader AS H ON H.RouteKey = D.RouteKey " + " AND H.VisitKey = D.VisitKey " + " AND H.TransactionKey = D.TransactionKey " + " INNER JOIN RtCustomer AS C ON H.CustomerID = C.CustomerID " + "WHERE D.PromotionTypeCode = " + promoTypeCode + " GROUP BY C.CustomerName " + "ORDER BY C.CustomerName";

                    customerCursor = app.database.executeQuery(customerSql);

                    if (customerCursor != null && customerCursor.moveToFirst()) {
                        do {
                            // Format each row with perfect alignment and better spacing
                            report.append(AppUtils.padString(customerCursor.getString(customerCursor.getColumnIndexOrThrow("OutletName")), 19, 'R')).append(AppUtils.replicateSpaces(3))
                                    .append(AppUtils.padString(String.valueOf(AppUtils.roundDecimal(customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("Amount")), StartupLoader.version)), 10, 'R'))
                                    .append("\r\n");
                        } while (customerCursor.moveToNext());
                        // hasData is set only when a type has customer rows. A type with a
                        // description but no customer rows still leaves its promo header in the
                        // text.
                        hasData = true;
                    }
                }
            }
            if (!hasData) {
                // The header built so far is discarded. This message is spelled with a capital A,
                // unlike the other reports' message.
                return "No Data Available";
            }
        } catch (Exception e) {
            AppHelper.logException("generateDiscountReport", e, this.getClass().getSimpleName());
        } finally {
            // Closes whichever cursors the last iteration, or an exception, left open.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (customerCursor != null && !customerCursor.isClosed()) {
                customerCursor.close();
            }
        }
        return report.toString();
    }
}
