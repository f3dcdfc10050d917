/*
 * Builds the text of an end-of-day sales report into a StringBuilder that the caller supplies.
 * appendHeader writes the title, the date, the route and salesman lines and the month-to-date goal
 * figures. appendDetails queries the route's orders, receipts, voided documents and device-added
 * customers, then writes collection and call summaries and a signature block. Both methods read
 * through the app field's database and static route and salesman values, and mix builder appends
 * with calls to c and d. Each method catches any exception and logs it, so a failure leaves the
 * builder holding only the sections appended before it.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.q0_2;

import app.data.DashboardQuery;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Neither report method calls the other, so the caller decides the order of header and details;
 * apart from the two public fields, no state is kept between calls.
 */
public final class EodReportFragment extends q0_2 {
   /**
    * Used only by appendHeader, to build the DashboardQuery that supplies the quota and balance
    * cursors, so it has to be assigned before that call.
    */
   public Context context;
   /**
    * Every query in appendDetails goes through this field's database; if it is null, the first
    * query throws, the catch logs it, and no detail section is written.
    */
   public VelmetixPreSalesMain app;

   /**
    * Each list section is written only when its query returns rows, while the collection summary,
    * call summary and signature block are always written. The receipt loop fills the totals the
    * collection summary prints, so the receipt section must run first.
    */
   public final void appendDetails(StringBuilder builder) {
      try {
         AppHelper.writeLogWithLevel(3, "generateEODDetails start", EodReportFragment.class.getSimpleName(), "TRACE");
         // One map serves the receipt and void queries; it is cleared and refilled with week and
         // day numbers before the total-calls query, so those two queries must stay above the
         // clear.
         LinkedHashMap params = new LinkedHashMap();
         params.put("\\?RouteKey", Integer.toString(RouteControlRepository.getRouteKey()));
         // The route key is concatenated straight into this query, which keeps non-void documents
         // of TransactionType 1 in document-number order; DocNum joins prefix and number with a
         // dash.
         String orderQuery = "SELECT A.CustomerCode, A.CustomerName, C.DocumentPrefix + '-' + CAST(C.DocumentNumber AS NVARCHAR(8)) AS DocNum, C.BalanceDueAmount AS TotalInvoiceAmount FROM RtCustomer A INNER JOIN RtCstOpControl B ON A.CustomerID = B.CustomerID INNER JOIN RtCstTrnHeader C ON B.VisitKey = C.VisitKey AND B.RouteKey = C.RouteKey WHERE (C.TransactionType = 1) AND (C.VoidIndicator = 0) AND B.RouteKey = " + Integer.toString(RouteControlRepository.getRouteKey()) + " ORDER BY C.DocumentNumber";
         Cursor orderCursor;
         if(!orderQuery.equals("")) {
            orderCursor = this.app.database.rawQuery(orderQuery);
         } else {
            orderCursor = null;
         }

         // Order list
         String orderLines = "";
         // Summed from getDouble for each row, while the line shows the column's raw string; e.g.
         // amounts 120.5 and 79.5 give 200.0.
         double orderTotal = 0.0D;
         // Set only after at least one row is read, so an empty result hides the whole order
         // section.
         boolean hasOrders = false;
         if(orderCursor != null) {
            if(orderCursor.moveToFirst()) {
               do {
                  // Each order becomes one CRLF-ended line: code, name and document number are
                  // padded with 'R' to 19, 28 and 15, and the amount with 'L' to 14.
                  orderLines = orderLines + AppUtils.padString(orderCursor.getString(orderCursor.getColumnIndex("CustomerCode")), 19, 'R') + AppUtils.padString(orderCursor.getString(orderCursor.getColumnIndex("CustomerName")), 28, 'R') + AppUtils.padString(orderCursor.getString(orderCursor.getColumnIndex("DocNum")), 15, 'R') + AppUtils.padString(orderCursor.getString(orderCursor.getColumnIndex("TotalInvoiceAmount")), 14, 'L') + "\r\n";
                  orderTotal += orderCursor.getDouble(orderCursor.getColumnIndex("TotalInvoiceAmount"));
               } while(orderCursor.moveToNext());
               hasOrders = true;
            }

            orderCursor.close();
         }

         if(hasOrders) {
            AppHelper.writeLogWithLevel(3, "GET ORDER LIST", EodReportFragment.class.getSimpleName(), "TRACE");
            builder.append(this.c(10, "ORDER LIST", true, true));
            builder.append(this.c(10, AppUtils.replicateString(10, "-"), false, true));
            this.d();
            builder.append(this.c(10, "CUSTOMER CODE" + AppUtils.replicateString(6, " ") + "CUSTOMER NAME" + AppUtils.replicateString(15, " ") + "ORDER NO.  " + AppUtils.replicateString(4, " ") + "ORDER AMOUNT  ", true, true));
            builder.append(this.c(10, AppUtils.replicateString(17, "-") + AppUtils.replicateString(2, " ") + AppUtils.replicateString(27, "-") + AppUtils.replicateString(1, " ") + AppUtils.replicateString(14, "-") + AppUtils.replicateString(1, " ") + AppUtils.replicateString(14, "-"), false, true));
            builder.append(this.c(10, orderLines, true, true));
            builder.append(this.c(10, AppUtils.replicateString(47, " ") + AppUtils.replicateString(29, "-"), false, true));
            // The total is printed through String.valueOf without rounding, e.g. 200.0, then
            // padded to 14 with 'L'.
            builder.append(this.c(10, AppUtils.replicateString(47, " ") + AppUtils.padString("ORDER TOTAL = ", 15, 'R') + AppUtils.padString(String.valueOf(orderTotal), 14, 'L'), true, true));
            builder.append(this.c(10, AppUtils.replicateString(47, " ") + AppUtils.replicateString(29, "="), true, true));
         }

         // Receipt list
         String receiptQuery = this.app.database.getQueryWithParams("clsEndOfDayReport_ReceiptList", params);
         Cursor receiptCursor;
         if(!receiptQuery.equals("")) {
            receiptCursor = this.app.database.rawQuery(receiptQuery);
         } else {
            receiptCursor = null;
         }

         // cashTotal takes both 'D' and 'B' rows, and receiptTotal takes every row, unknown
         // indicators included. So rows D 100, C 50 and X 20 give cash 100, cheque 50, PDC 0 and a
         // total of 170.
         double cashTotal = 0.0D;
         double chequeTotal = 0.0D;
         double pdcTotal = 0.0D;
         double receiptTotal = 0.0D;
         String receiptLines = "";
         boolean hasReceipts = false;
         if(receiptCursor != null) {
            // The finally block closes this cursor even when a row throws, such as charAt(0) on an
            // empty PaymentIndicator; the exception still reaches the outer catch, so no later
            // section is written.
            try {
            if(receiptCursor.moveToFirst()) {
               // An unknown indicator keeps the previous row's payment type
               String paymentType = "";
               do {
                  // Only the first character of the indicator decides the type.
                  char indicator = receiptCursor.getString(receiptCursor.getColumnIndex("PaymentIndicator")).charAt(0);
                  switch(indicator) {
                  case 'P':
                     paymentType = "PDC";
                     pdcTotal += receiptCursor.getDouble(receiptCursor.getColumnIndex("Amount"));
                     break;
                  case 'B':
                     // Card receipts are counted with cash in the collection summary
                     paymentType = "CARD";
                     cashTotal += receiptCursor.getDouble(receiptCursor.getColumnIndex("Amount"));
                     break;
                  case 'C':
                     paymentType = "CHQ";
                     chequeTotal += receiptCursor.getDouble(receiptCursor.getColumnIndex("Amount"));
                     break;
                  case 'D':
                     paymentType = "CASH";
                     cashTotal += receiptCursor.getDouble(receiptCursor.getColumnIndex("Amount"));
                     break;
                  default:
                     break;
                  }

                  // The print loop below splits on exactly these "##" and CRLF separators, so
                  // changing one side means changing the other.
                  receiptLines = receiptLines + receiptCursor.getString(receiptCursor.getColumnIndex("CustomerCode")) + "##" + receiptCursor.getString(receiptCursor.getColumnIndex("CustomerName")) + "##" + receiptCursor.getString(receiptCursor.getColumnIndex("DocNum")) + "##" + receiptCursor.getString(receiptCursor.getColumnIndex("Amount")) + "##" + paymentType + "\r\n";
                  // Added for every row whatever its indicator, unlike the three per-type totals.
                  receiptTotal += receiptCursor.getDouble(receiptCursor.getColumnIndex("Amount"));
               } while(receiptCursor.moveToNext());
               hasReceipts = true;
            }
            } finally {
            receiptCursor.close();
            }
         }

         if(hasReceipts) {
            AppHelper.writeLogWithLevel(3, "GET RECEIPT LIST", EodReportFragment.class.getSimpleName(), "TRACE");
            builder.append(this.c(10, "RECEIPT LIST", true, true));
            builder.append(this.c(10, AppUtils.replicateString(12, "-"), false, true));
            this.d();
            builder.append(this.c(10, "CUSTOMER CODE" + AppUtils.replicateString(2, " ") + "CUSTOMER NAME" + AppUtils.replicateString(8, " ") + "RECEIPT NO." + AppUtils.replicateString(2, " ") + "REC. AMOUNT" + AppUtils.replicateString(3, " ") + "TYPE", true, true));
            builder.append(this.c(10, AppUtils.replicateString(26, "-") + AppUtils.replicateString(2, " ") + AppUtils.replicateString(33, "-") + AppUtils.replicateString(1, " ") + AppUtils.replicateString(18, "-") + AppUtils.replicateString(1, " ") + AppUtils.replicateString(20, "-") + AppUtils.replicateString(1, " ") + AppUtils.replicateString(10, "-"), false, true));

            // String.split drops the trailing empty string left by the last CRLF, so there is one
            // entry per receipt row.
            String[] receiptRows = receiptLines.split("\r\n");
            for(int row = 0; row < receiptRows.length; ++row) {
               String[] columns = receiptRows[row].split("##");
               // Each of the five fields goes to its own c call, with first arguments 10, 200,
               // 450, 580 and 730; only the type field passes true as the last argument.
               builder.append(this.c(10, columns[0], true, false));
               builder.append(this.c(200, columns[1], true, false));
               builder.append(this.c(450, columns[2], true, false));
               builder.append(this.c(580, columns[3], true, false));
               builder.append(this.c(730, columns[4], true, true));
            }

            builder.append(this.c(450, AppUtils.replicateString(23, "-"), false, true));
            // The receipt total follows a 15-wide label and is padded to 9 with 'L', unrounded.
            builder.append(this.c(450, AppUtils.padString("TOTAL AMOUNT = ", 15, 'R') + AppUtils.padString(String.valueOf(receiptTotal), 9, 'L'), true, true));
            builder.append(this.c(450, AppUtils.replicateString(23, "="), true, true));
         }

         // Void transaction list
         String voidQuery = this.app.database.getQueryWithParams("clsEndOfDayReport_VoidList", params);
         Cursor voidCursor;
         if(!voidQuery.equals("")) {
            voidCursor = this.app.database.rawQuery(voidQuery);
         } else {
            voidCursor = null;
         }

         String voidLines = "";
         if(voidCursor != null) {
            if(voidCursor.moveToFirst()) {
               do {
                  String invoiceNumber = voidCursor.getString(voidCursor.getColumnIndex("InvoiceNumber"));
                  // The stored TransactionDateTime is reformatted by AppUtils.formatDate as
                  // dd/MM/yyyy with an English locale, whatever the device locale.
                  String transactionDate = AppUtils.formatDate(voidCursor.getString(voidCursor.getColumnIndex("TransactionDateTime")), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                  // Each voided document is one line: the number padded to 15, the date to 13,
                  // then a fixed VOID marker.
                  voidLines = voidLines + AppUtils.padString(invoiceNumber, 15, 'R') + AppUtils.padString(String.valueOf(transactionDate), 13, 'R') + "*******VOID********\r\n";
               } while(voidCursor.moveToNext());
            }

            voidCursor.close();
         }

         // Non-empty only when at least one void row was read; this section uses no separate flag.
         if(voidLines != null && voidLines.length() > 0) {
            AppHelper.writeLogWithLevel(3, "JOIN CREDIT BLOCK DATA WITH VOID DATA - CHECK IF ANY VOID DATA ARE THERE OR NOT FOR TRANSACTION TYPE = 2", EodReportFragment.class.getSimpleName(), "TRACE");
            builder.append(this.c(10, "VOID TRANSACTION LIST", true, true));
            builder.append(this.c(10, AppUtils.replicateString(21, "-"), false, true));
            this.d();
            builder.append(this.c(10, "DOCUMENT NO#  " + AppUtils.replicateString(1, " ") + "DATE", true, true));
            builder.append(this.c(10, AppUtils.replicateString(15, "-") + AppUtils.replicateString(12, "-"), false, true));
            builder.append(this.c(10, voidLines, true, true));
            this.d();
         }

         // New customer list
         // The customers added on the device (TypeCode 1) on this route.
         String customerQuery = "SELECT CustomerName, IFNULL(Phone, '') AS Phone, IFNULL(City, '') AS City, IFNULL(ContactPerson, '') AS ContactPerson FROM RtCstAddChgDetail WHERE TypeCode = 1 AND RouteKey = (SELECT RouteKey FROM RtRouteControl)";
         String customerLines = "";
         Cursor customerCursor;
         if(!customerQuery.equals("")) {
            customerCursor = this.app.database.rawQuery(customerQuery);
         } else {
            customerCursor = null;
         }

         if(customerCursor != null) {
            try {
            if(customerCursor.moveToFirst()) {
               do {
                  // Name, phone, city and contact are padded with 'R' to 29, 12, 12 and 25.
                  customerLines = customerLines + AppUtils.padString(customerCursor.getString(customerCursor.getColumnIndex("CustomerName")), 29, 'R') + AppUtils.padString(customerCursor.getString(customerCursor.getColumnIndex("Phone")), 12, 'R') + AppUtils.padString(customerCursor.getString(customerCursor.getColumnIndex("City")), 12, 'R') + AppUtils.padString(customerCursor.getString(customerCursor.getColumnIndex("ContactPerson")), 25, 'R') + "\r\n";
               } while(customerCursor.moveToNext());
            }
            } finally {
            customerCursor.close();
            }
         }

         if(customerLines != null && customerLines.length() > 0) {
            AppHelper.writeLogWithLevel(3, "JOIN CREDIT BLOCK DATA WITH VOID DATA - CHECK IF ANY CUSTOMER ADDED TO THE ROUTE", EodReportFragment.class.getSimpleName(), "TRACE");
            builder.append(this.c(10, "NEW CUSTOMER LIST", true, true));
            builder.append(this.c(10, AppUtils.replicateString(17, "-"), false, true));
            this.d();
            builder.append(this.c(10, AppUtils.padString("CustomerName", 29, 'R') + AppUtils.padString("Phone", 12, 'R') + AppUtils.padString("City", 12, 'R') + AppUtils.padString("ContactPerson", 25, 'R'), true, true));
            builder.append(this.c(10, AppUtils.replicateString(29, "-") + AppUtils.replicateString(12, "-") + AppUtils.replicateString(10, "-") + AppUtils.replicateString(2, " ") + AppUtils.replicateString(25, "-"), false, true));
            builder.append(this.c(10, customerLines, true, true));
            this.d();
         }

         // Written even when there are no receipts, in which case all four values print as 0.0.
         builder.append(this.c(10, "COLLECTION SUMMARY", true, true));
         builder.append(this.c(10, AppUtils.replicateString(18, "-"), false, true));
         // Each value comes from String.valueOf and is padded to 10 with 'L' after a 10-wide
         // label.
         builder.append(this.c(10, AppUtils.padString("CASH   = ", 10, 'R') + AppUtils.padString(String.valueOf(cashTotal), 10, 'L'), true, true));
         builder.append(this.c(10, AppUtils.padString("CHEQUE = ", 10, 'R') + AppUtils.padString(String.valueOf(chequeTotal), 10, 'L'), true, true));
         builder.append(this.c(10, AppUtils.padString("PDC    = ", 10, 'R') + AppUtils.padString(String.valueOf(pdcTotal), 10, 'L'), true, true));
         builder.append(this.c(10, AppUtils.padString("TOTAL  = ", 10, 'R') + AppUtils.padString(String.valueOf(receiptTotal), 10, 'L'), true, true));

         // Call summary
         params.clear();
         // The call queries take week and day numbers instead; RouteKey was removed by the clear
         // above.
         params.put("\\?SequenceWeek", Integer.toString(RouteControlRepository.getRouteWeekNumber()));
         params.put("\\?SequenceDay", Integer.toString(RouteControlRepository.getRouteDayNumber()));
         String totalCallsQuery = this.app.database.getQueryWithParams("clsEndOfDayReport_TotalCalls", params);
         double totalCalls;
         if(!totalCallsQuery.equals("")) {
            // executeScalar's result is used directly as the total; an empty query string reports
            // zero calls.
            totalCalls = this.app.database.executeScalar(totalCallsQuery);
         } else {
            totalCalls = 0.0D;
         }

         String attendedQuery = this.app.database.getQuery("clsEndOfDayReport_AttendedCalls");
         Cursor attendedCursor;
         if(!attendedQuery.equals("")) {
            attendedCursor = this.app.database.rawQuery(attendedQuery);
         } else {
            attendedCursor = null;
         }

         // Attended and productive calls are counts of the rows returned, not values read from a
         // column, so each query must return one row per call.
         double attendedCalls = 0.0D;
         if(attendedCursor != null) {
            if(attendedCursor.moveToFirst()) {
               do {
                  attendedCalls += 1.0D;
               } while(attendedCursor.moveToNext());
            }

            attendedCursor.close();
         }

         String productiveQuery = this.app.database.getQuery("clsEndOfDayReport_ProductiveCalls");
         Cursor productiveCursor;
         if(!productiveQuery.equals("")) {
            productiveCursor = this.app.database.rawQuery(productiveQuery);
         } else {
            productiveCursor = null;
         }

         double productiveCalls = 0.0D;
         if(productiveCursor != null) {
            if(productiveCursor.moveToFirst()) {
               do {
                  productiveCalls += 1.0D;
               } while(productiveCursor.moveToNext());
            }

            productiveCursor.close();
         }

         // With no attended calls the percentage is 0.0 instead of a division by zero; e.g. 6
         // productive of 8 attended gives 600 / 8 = 75.0, passed through roundDecimal with 2.
         double productivePercent = attendedCalls != 0.0D ? AppUtils.roundDecimal(productiveCalls * 100.0D / attendedCalls, 2) : 0.0D;

         this.d();
         this.d();
         builder.append(this.c(10, "CALL SUMMARY", true, true));
         builder.append(this.c(10, AppUtils.replicateString(12, "-"), false, true));
         // The double is concatenated as is, so counts print with a decimal part, e.g. 12.0.
         builder.append(this.c(10, AppUtils.padString("Total Calls   = ", 20, 'R') + totalCalls, true, true));
         builder.append(this.c(10, AppUtils.padString("Attended      = ", 20, 'R') + attendedCalls, true, true));
         // Total minus attended, e.g. 12.0 - 8.0 = 4.0; nothing keeps it at or above zero.
         builder.append(this.c(10, AppUtils.padString("Un-serviced   = ", 20, 'R') + (totalCalls - attendedCalls), true, true));
         builder.append(this.c(10, AppUtils.padString("Productive    = ", 20, 'R') + productiveCalls, true, true));
         // Attended minus productive, e.g. 8.0 - 6.0 = 2.0.
         builder.append(this.c(10, AppUtils.padString("UnProductive  = ", 20, 'R') + (attendedCalls - productiveCalls), true, true));
         builder.append(this.c(10, AppUtils.padString("% Productive  = ", 20, 'R') + productivePercent, true, true));
         this.d();
         this.d();
         this.d();
         this.d();
         builder.append(this.c(10, AppUtils.replicateString(30, "-") + AppUtils.replicateString(10, " ") + AppUtils.replicateString(30, "-"), false, true));
         builder.append(this.c(10, "Salesman Signature" + AppUtils.replicateString(22, " ") + "Received by", true, true));
         builder.append(this.c(10, AppUtils.replicateString(80, " "), true, true));
         this.d();
      } catch (Exception e) {
         // Any exception in any section ends the method here after logging; appended sections stay
         // in the builder and the rest are absent.
         AppHelper.logException("generateEODDetails", e, EodReportFragment.class.getSimpleName());
      }
   }

   /**
    * After the title, date, route and salesman lines, reads two DashboardQuery cursors for the
    * month-to-date goal, achieved amount and balance due.
    */
   public final void appendHeader(StringBuilder builder) {
      try {
         AppHelper.writeLogWithLevel(3, "generateEODHeader start", EodReportFragment.class.getSimpleName(), "TRACE");
         this.d();
         this.d();
         this.d();
         // The current date in ddMMyyyy form, with no separators.
         String date = AppUtils.formatCurrentDate("ddMMyyyy");
         builder.append(this.c(100, "DAILY SALES ACTIVITY REPORT", false, true));
         this.d();
         builder.append(this.c(10, AppUtils.replicateString(80, "-"), false, true));
         builder.append(this.c(10, "Date      :" + date, true, true));
         // Route and salesman values are read from static fields at call time; a null field prints
         // as "null" through string concatenation.
         builder.append(this.c(10, "Route     :" + RouteSettings.routeCode + " - " + RouteSettings.routeName, true, true));
         builder.append(this.c(10, "Salesman  :" + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), true, true));
         DashboardQuery dashboardQuery = new DashboardQuery(this.context);
         Cursor quotaCursor = dashboardQuery.getEndDayMtdGoals();
         double goal;
         double achieved;
         // A null cursor or one with no rows leaves both goal and achieved at 0.0; only the first
         // row is read.
         if(quotaCursor != null) {
            if(quotaCursor.moveToFirst()) {
               // Rounded by roundDecimal with StartupLoader.version as its second argument, as are
               // the achieved and balance values.
               goal = AppUtils.roundDecimal(quotaCursor.getDouble(quotaCursor.getColumnIndex("QuotaGoalMonthly")), StartupLoader.version);
               achieved = AppUtils.roundDecimal(quotaCursor.getDouble(quotaCursor.getColumnIndex("QuotaAchievedMonthly")), StartupLoader.version);
            } else {
               achieved = 0.0D;
               goal = 0.0D;
            }

            quotaCursor.close();
         } else {
            achieved = 0.0D;
            goal = 0.0D;
         }

         Cursor balanceCursor = dashboardQuery.getEndDayMtdHeaders();
         double balanceDue;
         if(balanceCursor != null) {
            if(balanceCursor.moveToFirst()) {
               // Only the first row's BalanceDueAmount is read, and it is added to the achieved
               // quota below.
               balanceDue = AppUtils.roundDecimal(balanceCursor.getDouble(balanceCursor.getColumnIndex("BalanceDueAmount")), StartupLoader.version);
            } else {
               balanceDue = 0.0D;
            }

            balanceCursor.close();
         } else {
            balanceDue = 0.0D;
         }

         // E.g. achieved 600 plus balance 150 gives 750; with a goal of 1000 the percentage is 100
         // * 750 / 1000 = 75.0.
         double totalAchieved = achieved + balanceDue;
         double achievementPercent;
         // A zero goal, which includes a quota cursor that was null or empty, reports 0.0% instead
         // of dividing.
         if(goal != 0.0D) {
            achievementPercent = AppUtils.roundDecimal(100.0D * totalAchieved / goal, 2);
         } else {
            achievementPercent = 0.0D;
         }

         builder.append(this.c(10, AppUtils.replicateString(80, "-"), false, true));
         builder.append(this.c(10, "MTD Goal: " + goal + "  MTD Achieved: " + totalAchieved + "  % Achievement: " + achievementPercent, true, true));
         builder.append(this.c(10, AppUtils.replicateString(80, "-"), false, true));
         AppHelper.writeLogWithLevel(3, "generateEODHeader end", EodReportFragment.class.getSimpleName(), "TRACE");
      } catch (Exception e) {
         // Logs and returns, leaving in the builder whatever header lines were appended before the
         // failure.
         AppHelper.logException("generateEODHeader", e, EodReportFragment.class.getSimpleName());
      }
   }
}
