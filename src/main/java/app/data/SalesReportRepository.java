/*
 * Runs read-only SQL reports over the application's sales, collection, return, order and route
 * tables, and also adapts support-library action-mode callbacks to a platform ActionMode.Callback.
 * Most report methods build one SQL string, send it to the application object's database or to a
 * RepairDbAdapter, and hand the open Cursor back for the caller to read and close. A few methods
 * read the rows themselves into lists or maps and close the cursor. Static values such as
 * RouteControlRepository.routeType and the LocationSettings fields choose transaction types,
 * detail tables and sort order. The three Object fields mean different things depending on the
 * constructor used, so report methods and action-mode methods each need their own constructor.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.error.ViewUtils2;
import app.model.CustomerRecord;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Plays two unrelated roles depending on the constructor: a report repository (built from a
 * Context) or an action-mode callback wrapper (built with an ActionMode.Callback). Each method
 * casts the shared fields to the type its role needs.
 */
public final class SalesReportRepository implements j.a_2 {
   /**
    * Used for application lookups, error logging and as the context for every action-mode wrapper
    * and menu wrapper.
    */
   public final Context context;
   // The application for report queries, or the wrapped callback in action-mode use.
   public final Object callback;
   // The repair database adapter for report queries, or the menu wrapper map in action-mode use.
   public final Object database;
   // Date sequence rows for report queries, or action-mode wrappers in action-mode use.
   public ArrayList sequenceItems;

   /**
    * Report-mode constructor. sequenceItems stays null here until loadDateSequence fills it, so
    * getActionModeWrapper must not be used on an instance built this way.
    */
   public SalesReportRepository(Context context) {
      this.context = context;
      // The application context must be the application class; every report query later casts
      // callback back to it to reach its database.
      callback = (VelmetixPreSalesMain) context.getApplicationContext();
      database = new RepairDbAdapter(context);
   }

   /**
    * Returns an open cursor over each non-voided sales header joined to its customer and detail
    * lines, or null if building or running the query throws. The caller owns the cursor;
    * loadSalesSummaryData is the in-class reader that closes it.
    */
   public Cursor getSalesSummaryCursor() {
      Cursor cursor = null;
      try {
         // Route type 4 selects header transaction type 1 and every other route type selects 2.
         // DISTINCT removes the repeats caused by joining one header to many detail lines.
         String query = "SELECT DISTINCT CTH.DocumentNumber,CTH.TransactionDateTime,CTH.CustomerID,CTH.DocumentPrefix,CTH.BalanceDueAmount,CTH.PaymentType,CTD.TransactionType,C.CustomerName,C.CustomerCode from RtCstTrnHeader AS CTH INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey WHERE CTH.TransactionType = "
                 + (RouteControlRepository.routeType == 4 ? 1 : 2) + " AND CTH.VoidIndicator = 0";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getSalesSummaryReport", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Sums AmountPaid for non-voided type 3 headers that belong to one customer and one prefix and
    * number, and returns the sum as a string. An empty string comes back when no cursor or no
    * first row is returned, or when the query fails.
    */
   public String getTotalAmountPaid(int customerId, String documentNumber, String documentPrefix) {
      String amountPaid = "";
      Context context = this.context;
      // This method reaches the database through a fresh application lookup instead of the
      // callback field, so it works the same whatever the field holds.
      VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
      try {
         // Doubling each single quote keeps a value such as O'Neil inside its SQL literal. A null
         // argument becomes the text null through string concatenation, so it is compared with the
         // word null rather than with SQL NULL.
         String query = "SELECT SUM(AR.AmountPaid) AS AmountPaid FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey LEFT JOIN RtARDetail AS AR ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey INNER JOIN RtCustomer AS C ON B.CustomerID = C.CustomerID WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 AND C.CustomerID = "
                 + customerId + " AND B.DocumentNumber = '" + (documentNumber == null ? null : documentNumber.replace("'", "''"))
                 + "' AND B.DocumentPrefix = '" + (documentPrefix == null ? null : documentPrefix.replace("'", "''")) + "'";
         Cursor cursor = application.database.executeQuery(query);
         if (cursor != null) {
            // A SUM query yields one row even when no payments match, so the first row is normally
            // present and holds the column's SQL NULL value in that case.
            if (cursor.moveToFirst()) {
               amountPaid = cursor.getString(cursor.getColumnIndex("AmountPaid"));
            }
            cursor.close();
         }
      } catch (Exception e) {
         ViewUtils2.logErrorWithSimpleName(context, "getTotalAmountPaid", e);
      }
      return amountPaid;
   }

   /**
    * Returns voided headers of the given transaction type, with prefix and number joined into
    * INVOICENUMBER. For example, prefix INV and number 42 give INV42 because SQLite's ||
    * concatenates with no separator.
    */
   public Cursor getEndDayArInvoices(int transactionType) {
      Cursor cursor = null;
      try {
         String query = "SELECT (RTCSTTRNHEADER.DOCUMENTPREFIX ||  RTCSTTRNHEADER.DOCUMENTNUMBER) AS INVOICENUMBER , TRANSACTIONDATETIME , VOIDINDICATOR FROM RTCSTTRNHEADER WHERE (RTCSTTRNHEADER.TRANSACTIONTYPE = "
                 + transactionType + ")  AND (RTCSTTRNHEADER.VOIDINDICATOR = 1)";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getEndDayARData", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Reads every row of getDailySalesReportCursor(detailTable) into CustomerRecord objects and
    * closes the cursor. The result is never null: it is empty when there is no cursor, no rows or
    * an error.
    */
   public ArrayList getReport(String detailTable) {
      ArrayList records = new ArrayList<>();
      try {
         Cursor cursor = getDailySalesReportCursor(detailTable);
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  // The CustomerRecord fields are reused to carry report columns under other
                  // names, for example DocumentNumber in customerType and ItemQuantity in
                  // creditLimit. Readers of this list must use the same mapping.
                  CustomerRecord record = new CustomerRecord();
                  record.customerType = cursor.getInt(cursor.getColumnIndex("DocumentNumber"));
                  record.customerCode = cursor.getString(cursor.getColumnIndex("DocumentPrefix"));
                  record.customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                  record.address = cursor.getString(cursor.getColumnIndex("ItemDescription"));
                  record.phone = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                  record.creditLimit = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                  record.discount = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                  record.balance = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                  record.paymentTerms = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                  record.taxRate = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                  record.email = cursor.getString(cursor.getColumnIndex("IsFreeGood"));
                  record.priceLevel = cursor.getInt(cursor.getColumnIndex("PaymentType"));
                  record.salesperson = cursor.getString(cursor.getColumnIndex("CustomerCode"));
                  records.add(record);
               } while (cursor.moveToNext());
            }
            // Closed only after the loop, so an exception while reading a row skips this close and
            // goes to the outer handler.
            cursor.close();
         }
      } catch (Exception e) {
         AppHelper.logException("loadDailySalesReport", e, SalesReportRepository.class.getSimpleName());
      }
      return records;
   }

   /**
    * Builds a CustomerRecord list from non-voided type 10 or 2 headers. The query keeps only paid
    * detail lines with positive quantity and groups them to one row per transaction and visit.
    */
   public ArrayList getInvoiceReport() {
      ArrayList records = new ArrayList<>();
      try {
         Cursor cursor;
         // The inner try turns a query failure into a null cursor, so the method still returns an
         // empty list instead of leaving through the outer handler.
         try {
            cursor = ((VelmetixPreSalesMain) callback).database
                    .executeQuery("SELECT CTH.DocumentNumber,CTH.DocumentPrefix, CTH.PaymentType, CTH.TransactionKey, CTD.TransactionType, CTH.VisitKey,CTD.ItemPrice,CTD.ItemTotalPromotion,CTD.ItemQuantity, CTD.IsFreeGood,  C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, C.CustomerID, C.CustomerCode, CTD.IsFreeGood,\nCOALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, \nCOALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount  FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID  WHERE CTH.TransactionType IN (10,2)  AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 GROUP BY  CTH.TransactionKey, CTH. Visitkey, C.CustomerName,C.CustomerNameA,CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey");
         } catch (Exception e) {
            AppHelper.logException("getInvoiceReport", e, SalesReportRepository.class.getSimpleName());
            cursor = null;
         }
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  CustomerRecord record = new CustomerRecord();
                  record.customerType = cursor.getInt(cursor.getColumnIndex("DocumentNumber"));
                  record.customerCode = cursor.getString(cursor.getColumnIndex("DocumentPrefix"));
                  record.customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                  record.creditLimit = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                  record.discount = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                  record.balance = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                  record.paymentTerms = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                  // Unlike getReport, taxRate here holds the header's BalanceDueAmount (aliased
                  // Amount) rather than a computed line NetAmount.
                  record.taxRate = cursor.getDouble(cursor.getColumnIndex("Amount"));
                  record.email = cursor.getString(cursor.getColumnIndex("IsFreeGood"));
                  record.priceLevel = cursor.getInt(cursor.getColumnIndex("PaymentType"));
                  record.salesperson = cursor.getString(cursor.getColumnIndex("CustomerCode"));
                  records.add(record);
               } while (cursor.moveToNext());
            }
            cursor.close();
         }
      } catch (Exception e) {
         AppHelper.logException("loadDailySalesReport", e, SalesReportRepository.class.getSimpleName());
      }
      return records;
   }

   /**
    * Turns each getSalesSummaryCursor row into a map from column name to string value and closes
    * the cursor. The list is empty, never null, when nothing is read.
    */
   public ArrayList loadSalesSummaryData() {
      ArrayList rows = new ArrayList<>();
      try {
         Cursor cursor = getSalesSummaryCursor();
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  HashMap<String, String> row = new HashMap<>();
                  String documentNumber = cursor.getString(cursor.getColumnIndex("DocumentNumber"));
                  String customerCode = cursor.getString(cursor.getColumnIndex("CustomerCode"));
                  String customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                  String documentPrefix = cursor.getString(cursor.getColumnIndex("DocumentPrefix"));
                  double balanceDueAmount = cursor.getDouble(cursor.getColumnIndex("BalanceDueAmount"));
                  String customerId = cursor.getString(cursor.getColumnIndex("CustomerID"));
                  int paymentType = cursor.getInt(cursor.getColumnIndex("PaymentType"));
                  int transactionType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                  String transactionDateTime = cursor.getString(cursor.getColumnIndex("TransactionDateTime"));
                  row.put("DocumentNumber", documentNumber);
                  row.put("CustomerCode", customerCode);
                  row.put("CustomerName", customerName);
                  row.put("DocumentPrefix", documentPrefix);
                  // Numbers are stored as Java string forms, so a balance of 100 becomes "100.0"
                  // and a payment type of 1 becomes "1". Readers must parse these strings back
                  // into numbers.
                  row.put("BalanceDueAmount", String.valueOf(balanceDueAmount));
                  row.put("CustomerID", customerId);
                  row.put("PaymentType", String.valueOf(paymentType));
                  row.put("TransactionType", String.valueOf(transactionType));
                  row.put("TransactionDateTime", transactionDateTime);
                  rows.add(row);
               } while (cursor.moveToNext());
            }
            cursor.close();
         }
      } catch (Exception e) {
         AppHelper.logException("loadSalesSummaryData", e, SalesReportRepository.class.getSimpleName());
      }
      return rows;
   }

   /**
    * Action-mode path: wraps the support ActionMode and MenuItem into platform types and forwards
    * to the wrapped ActionMode.Callback. It needs the action-mode constructor, since callback is
    * cast to ActionMode.Callback.
    */
   public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
      j.g_2 modeWrapper = getActionModeWrapper(mode);
      // A new item wrapper is built on every click and not cached, unlike the menu wrappers in
      // onCreateActionMode.
      androidx.appcompat.view.menu.MenuItemWrapperICS itemWrapper = new androidx.appcompat.view.menu.MenuItemWrapperICS(context, (androidx.core.internal.view.SupportMenuItem) item);
      return ((ActionMode.Callback) callback).onActionItemClicked(modeWrapper, itemWrapper);
   }

   /**
    * Forwards creation of the action mode to the wrapped callback, reusing one platform Menu
    * wrapper per support menu. In this role database holds the SimpleArrayMap created by the
    * action-mode constructor.
    */
   public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, androidx.core.internal.view.SupportMenu menu) {
      j.g_2 modeWrapper = getActionModeWrapper(mode);
      androidx.collection.SimpleArrayMap menus = (androidx.collection.SimpleArrayMap) database;
      // Looking the menu up first means repeated calls for the same support menu hand the callback
      // the same Menu object. A new wrapper is stored only on the first call for that menu.
      Menu menuWrapper = (Menu) menus.getOrDefault(menu, null);
      if (menuWrapper == null) {
         menuWrapper = new androidx.appcompat.view.menu.MenuWrapperICS(context, menu);
         menus.put(menu, menuWrapper);
      }
      return ((ActionMode.Callback) callback).onCreateActionMode(modeWrapper, menuWrapper);
   }

   /**
    * Returns the wrapper already kept for this support ActionMode, or creates and stores one.
    * sequenceItems acts as the wrapper list here, so it must be the list created by the
    * action-mode constructor.
    */
   public j.g_2 getActionModeWrapper(androidx.appcompat.view.ActionMode mode) {
      ArrayList wrappers = sequenceItems;
      int size = wrappers.size();
      for (int i = 0; i < size; i++) {
         j.g_2 wrapper = (j.g_2) wrappers.get(i);
         // Matching is by reference, so the same mode object always maps to the same wrapper. Null
         // entries are passed over.
         if (wrapper != null && wrapper.b == mode) {
            return wrapper;
         }
      }
      // Wrappers are only ever added and never removed, so the list grows by one for each distinct
      // mode object seen.
      j.g_2 wrapper = new j.g_2(context, mode);
      wrappers.add(wrapper);
      return wrapper;
   }

   /**
    * Looks up the CustomerID of one xoSoHeader row by internal document number, from the
    * RepairDbAdapter or from the application database. Returns 0 when no row comes back or the
    * lookup fails.
    */
   public int getB2BCustomerId(int internalDocumentNo, boolean fromRepairDb) {
      // The cast is outside the try, so calling this on an action-mode instance throws instead of
      // being logged.
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      int customerId = 0;
      try {
         String query = "SELECT CustomerID FROM xoSoHeader WHERE InternalDocumentNo =" + internalDocumentNo;
         if (fromRepairDb) {
            // The repair database is opened before every query on this path; the method does not
            // close it.
            repairDb.openDatabase();
            if (query != null && !query.equals("")) {
               Cursor cursor = repairDb.getRecordsWithRawQuery(query);
               if (cursor != null) {
                  if (cursor.moveToFirst()) {
                     customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                  }
                  cursor.close();
               }
            }
         } else if (query != null && !query.equals("")) {
            Cursor cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
               }
               cursor.close();
            }
         }
      } catch (Exception e) {
         AppHelper.logException("getB2BCustomerID", e, SalesReportRepository.class.getSimpleName());
      }
      return customerId;
   }

   /**
    * Returns order detail lines with positive quantity for one internal document, joined to
    * product data, from either database. The two branches select different columns and price
    * formulas, so callers must read them by the names each branch returns.
    */
   public Cursor getB2BItemAmounts(int internalDocumentNo, boolean fromRepairDb) {
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      Cursor cursor = null;
      try {
         if (fromRepairDb) {
            repairDb.openDatabase();
            // Repair branch: only detail types 1 and 5, and ItemPrice includes deposit and excise.
            // With price 10, deposit 1, promotion 2, excise 0.5 and quantity 4, ItemPrice is 9.5
            // and TotalValue is 38.
            String query = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType, P.ItemTypeCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP FROM  xoSoDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber  WHERE (CTD.InternalDocumentNo = "
                    + Integer.toString(internalDocumentNo) + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
            if (query != null && !query.equals("")) {
               cursor = repairDb.getRecordsWithRawQuery(query);
            }
         } else {
            // Application branch: no detail-type filter, the quantity column is ItemDisplayQty,
            // and ItemPrice is the bare price. With the same numbers (no deposit in the total),
            // ItemPrice is 10 and TotalValue is 4 × 8.5 = 34.
            String query = "SELECT P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.ItemDisplayQty AS Qty,  COALESCE((CTD.ItemPrice),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice  - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, P.ItemTypeCode , COALESCE(P.ShortDescription,P.ItemCode) AS  ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP FROM  xoSoDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber   WHERE (CTD.InternalDocumentNo = "
                    + internalDocumentNo + ") AND (CTD.ItemQuantity > 0)";
            if (query != null && !query.equals("")) {
               cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
            }
         }
      } catch (Exception e) {
         AppHelper.logException("getB2BItemAmountForCustomer", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns type 11 order headers from the journey date, with status 0, 1, 3 or 5 in order
    * history, as one row per transaction. Each row carries total quantity, line count (TLSD) and
    * balance as Amount.
    */
   public Cursor getB2BOrderReport(boolean fromRepairDb) {
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      Cursor cursor = null;
      try {
         // In SQLite, substr with start 0 and length 11 returns the first ten characters. Both the
         // stored date-time and RouteControlRepository.journeyDate are therefore compared on their
         // leading ten characters only.
         String query = " SELECT CTH.TransactionKey,CTD.InternalDocumentNo, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount  FROM  xoSoHeader AS CTH INNER JOIN xoSoDetail AS CTD ON   CTH.InternalDocumentNo = CTD.InternalDocumentNo INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID  LEFT OUTER JOIN RtorderHistory AS OH ON OH.HHTOrderNo = CTH.DocumentPrefix || CTH.DocumentNumber where OH.ORDERSTATUS IN (0,1,3,5)  AND CTH.TransactionType IN (11)  AND  CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 AND substr(CTH.TransactionDateTime,0,11)  = substr('"
                 + RouteControlRepository.journeyDate
                 + "',0,11) GROUP BY CTH.TransactionKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount  ORDER BY CTH.TransactionKey";
         if (fromRepairDb) {
            repairDb.openDatabase();
            if (query != null && !query.equals("")) {
               cursor = repairDb.getRecordsWithRawQuery(query);
            }
         } else if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getB2BOrderReport", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns non-voided type 3 headers with their payment rows, any AR detail and the customer,
    * from either database. The SQL of the two branches differs only in the ORDER BY.
    */
   public Cursor getCollectionReport(boolean fromRepairDb) {
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      Cursor cursor = null;
      try {
         String query;
         // Client codes listed in LocationSettings.clientCodes get rows sorted by document prefix
         // and number; all others are sorted by VisitKey.
         if (LocationSettings.clientCodes.contains(AppConstants.clientCode)) {
            // Mode is derived from TypeCode and whether an invoice prefix exists: TypeCode 1 with
            // an empty prefix gives Adv Cash, and with a non-empty prefix gives Cash. TypeCode 3
            // gives MMT whatever the prefix; any other code leaves Mode NULL.
            query = "SELECT DISTINCT C.CustomerID, C.CustomerCode, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' WHEN A.TypeCode = 3 THEN 'MMT' END AS Mode, AR.AmountPaid, B.BalanceDueAmount ,B.DocumentNumber AS DocumentNumber,B.DocumentPrefix, B.TransactionKey AS TransactionKey,B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator AS TransmitIndicator ,AR.InvoicePrefix, AR.InvoiceNumber,A.BankDetails, A.CheckNumber, A.CheckDate FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey LEFT JOIN RtARDetail AS AR ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey INNER JOIN RtCustomer AS C ON B.CustomerID = C.CustomerID WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 ORDER BY B.DocumentPrefix,B.DocumentNumber";
         } else {
            query = "SELECT DISTINCT C.CustomerID, C.CustomerCode, C.CustomerName, COALESCE(C.CustomerNameA, '') AS CustomerNameA, CASE WHEN A.TypeCode = 1 AND AR.InvoicePrefix = '' THEN 'Adv Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix = '' THEN 'Adv Chq' WHEN A.TypeCode = 1 AND AR.InvoicePrefix != '' THEN 'Cash' WHEN A.TypeCode = 2 AND AR.InvoicePrefix != '' THEN 'Chq' WHEN A.TypeCode = 3 THEN 'MMT' END AS Mode, AR.AmountPaid, B.BalanceDueAmount ,B.DocumentNumber AS DocumentNumber,B.DocumentPrefix, B.TransactionKey AS TransactionKey,B.DivisionID AS DivisionID, B.LoyaltyPoints AS LoyaltyPoints, B.TransmitIndicator AS TransmitIndicator ,AR.InvoicePrefix, AR.InvoiceNumber,A.BankDetails, A.CheckNumber, A.CheckDate FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS B ON A.TransactionKey = B.TransactionKey AND A.RouteKey=B.RouteKey AND A.VisitKey=B.VisitKey LEFT JOIN RtARDetail AS AR ON A.TransactionKey = AR.TransactionKey AND A.RouteKey=AR.RouteKey AND A.VisitKey=AR.VisitKey INNER JOIN RtCustomer AS C ON B.CustomerID = C.CustomerID WHERE B.TransactionType = 3 AND B.VoidIndicator = 0 ORDER BY B.VisitKey";
         }
         if (fromRepairDb) {
            repairDb.openDatabase();
            if (!query.equals("")) {
               cursor = repairDb.getRecordsWithRawQuery(query);
            }
         } else if (!query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getCollectionReport", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns AR detail rows of non-voided type 3 headers with payment type 1 for one route key,
    * with prefix and number joined as DocumentNumber. SAPNO is filled only when a matching pending
    * invoice exists, because of the LEFT JOIN.
    */
   public Cursor getEndDayArPaid(int routeKey) {
      Cursor cursor = null;
      try {
         String query = "SELECT RtARDetail.TransactionKey AS TransactionKey, (RtCstTrnHeader.DocumentPrefix || RtCstTrnHeader.DocumentNumber) AS DocumentNumber, RtCstTrnHeader.TransactionDateTime AS TransactionDateTime, RtARDetail.InvoicePrefix AS InvoicePrefix,RtARDetail.AmountPaid AS AmountPaid,RtPendingInvoice.SAPNo AS SAPNO FROM  RtARDetail INNER JOIN RtCstOpControl ON RtARDetail.VisitKey = RtCstOpControl.VisitKey INNER JOIN RtCstTrnHeader ON RtARDetail.TransactionKey = RtCstTrnHeader.TransactionKey AND RtARDetail.VisitKey = RtCstTrnHeader.VisitKey INNER JOIN RtCustomer ON RtCstOpControl.CustomerID = RtCustomer.CustomerID LEFT JOIN RtPendingInvoice ON RtARDetail.InvoicePrefix = RtPendingInvoice.InvoicePrefix AND RtARDetail.InvoiceNumber = RtPendingInvoice.InvoiceNumber WHERE (RtCstTrnHeader.PAYMENTTYPE = 1) and  (RtCstTrnHeader.TransactionType = 3) And (RtCstTrnHeader.VoidIndicator = 0) And (RtCstOpControl.RouteKey = "
                 + routeKey + ")";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getEndDayARData", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Like getEndDayArPaid, but filtered on the AR detail's own route key and grouped on prefix,
    * '-', number, giving one row per document. The AmountPaid column here is the header's
    * BalanceDueAmount.
    */
   public Cursor getEndDayArDetails(int routeKey) {
      Cursor cursor = null;
      try {
         String query = "SELECT RtARDetail.TransactionKey AS TransactionKey, RtCstTrnHeader.TransactionDateTime AS TransactionDateTime,RtCstTrnHeader.BalanceDueAmount AS AmountPaid, DocumentPrefix , DocumentNumber  FROM RtARDetail INNER JOIN RtCstTrnHeader ON RtARDetail.TransactionKey = RtCstTrnHeader.TransactionKey AND RtARDetail.VisitKey = RtCstTrnHeader.VisitKey LEFT JOIN RtPendingInvoice ON RtARDetail.InvoicePrefix = RtPendingInvoice.InvoicePrefix AND RtARDetail.InvoiceNumber = RtPendingInvoice.InvoiceNumber   WHERE (RtCstTrnHeader.PAYMENTTYPE = 1) and  (RtCstTrnHeader.TransactionType = 3) And (RtCstTrnHeader.VoidIndicator = 0) And (RtARDetail.RouteKey = "
                 + routeKey + ")  GROUP BY RtCstTrnHeader.DocumentPrefix ||'-'|| RtCstTrnHeader.DocumentNumber ";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getEndDayARData", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns one row per route-sequence customer with class, beat name and target figures for one
    * KPI indicator, ordered by sequence number. Returns null if the query throws.
    */
   public Cursor getCustomerDetails(int sequenceWeek, int sequenceDay, int beatId, String kpiIndicator) {
      Cursor cursor;
      try {
         // LocationSettings.categoryNumber is appended to the column name, so a value of 2 joins
         // on C.CategoryCode2. It must therefore form an existing column name.
         String baseQuery = "SELECT DISTINCT C.CustomerID, C.CustomerCode, C.CustomerName, COALESCE(C.CustomerNameA,'') AS CustomerNameA, COALESCE(CC.CategoryDescription,'') AS Class, BM.BeatName, COALESCE(CT.TargetAchieved,0) AS TargetAchieved ,COALESCE(CT.MonthTarget,0) AS MonthTarget ,COALESCE(CT.Threshold1,0) AS Threshold1 , COALESCE(CT.MonthTarget - CT.TargetAchieved , 0) AS UnbilledSKU  FROM RtRouteSequence AS RS  INNER JOIN RtCustomer AS C ON RS.CustomerID = C.CustomerID  LEFT OUTER JOIN RtCustomerCategory AS CC ON  C.CategoryCode"
                 + LocationSettings.categoryNumber
                 + " = CC.CategoryNumber  LEFT OUTER JOIN RtCustomerTarget CT ON CT.CustomerID = C.CustomerID  LEFT OUTER JOIN RtBeatMaster AS BM ON BM.BeatID = RS.BeatID ";
         // A beat id other than -1 or 0 filters by beat alone; -1 or 0 falls back to the sequence
         // week and day. The KPI indicator is quote-escaped the same way as in getTotalAmountPaid.
         String query = (beatId != -1 && beatId != 0 ? baseQuery + " WHERE  RS.BeatID = " + beatId
                 : baseQuery + " WHERE  RS.SequenceWeek = " + sequenceWeek + " AND RS.SequenceDay = " + sequenceDay)
                 + " AND CT.KPIIndicator = '" + (kpiIndicator == null ? null : kpiIndicator.replace("'", "''"))
                 + "' GROUP BY C.CustomerID ORDER BY RS.SequenceNumber";
         cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
      } catch (Exception e) {
         AppHelper.logException("getCustomerDetails", e, SalesReportRepository.class.getSimpleName());
         cursor = null;
      }
      return cursor;
   }

   /**
    * Same lookup pattern as getB2BCustomerId, but reads RtCstTrnHeader by TransactionKey. Returns
    * 0 when nothing is found or on error.
    */
   public int getCustomerId(int transactionKey, boolean fromRepairDb) {
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      int customerId = 0;
      try {
         String query = "SELECT CustomerID FROM RtCstTrnHeader WHERE TransactionKey =" + transactionKey;
         if (fromRepairDb) {
            repairDb.openDatabase();
            if (query != null && !query.equals("")) {
               Cursor cursor = repairDb.getRecordsWithRawQuery(query);
               if (cursor != null) {
                  if (cursor.moveToFirst()) {
                     customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                  }
                  cursor.close();
               }
            }
         } else if (query != null && !query.equals("")) {
            Cursor cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
            if (cursor != null) {
               if (cursor.moveToFirst()) {
                  customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
               }
               cursor.close();
            }
         }
      } catch (Exception e) {
         AppHelper.logException("getCustomerID", e, SalesReportRepository.class.getSimpleName());
      }
      return customerId;
   }

   /**
    * Returns header and detail lines with product and customer data for the route's sales
    * transaction type (1 for route type 4, else 2). detailTable is placed into the SQL as the
    * detail table name, so it must be a real table name.
    */
   public Cursor getDailySalesReportCursor(String detailTable) {
      Cursor cursor = null;
      try {
         // NetAmount is quantity × (price + deposit − promotion + excise). For example, quantity 3
         // with price 20, deposit 0, promotion 5 and excise 1 gives 48.
         String query = "SELECT CTH.DocumentNumber,CTH.DocumentPrefix,CTH.PaymentType,CTD.TransactionType,CTD.ItemPrice,CTD.ItemTotalPromotion,CTD.ItemQuantity,(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax)) As NetAmount,PR.ItemDescription,PR.UnitsOfMeasure,C.CustomerName ,C.CustomerCode, CTD.IsFreeGood FROM RtCstTrnHeader AS CTH INNER JOIN "
                 + detailTable
                 + " AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtProduct AS PR ON CTD.ItemNumber = PR.ItemNumber INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType = "
                 + (RouteControlRepository.routeType == 4 ? 1 : 2);
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getDailySalesReport", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   // Builds the date, week and day of every day of the current month, with weeks starting on the business date's weekday.
   public void loadDateSequence() {
      try {
         Calendar calendar = Calendar.getInstance();
         // LocationSettings.businessDate is expected as MM/dd/yyyy and is reformatted to
         // yyyy-MM-dd before parsing. A different layout makes parsing fail, and the error is only
         // logged.
         Calendar businessDay = AppUtils.parseCalendar(AppUtils.convertDateFormat(LocationSettings.businessDate, "MM/dd/yyyy", "yyyy-MM-dd"));
         // The business date only fixes the weekday that starts each week;
         // the month itself comes from the current date in the calendar.
         calendar.setFirstDayOfWeek(businessDay.get(Calendar.DAY_OF_WEEK));
         // Requiring all seven days in the first week makes days before the first full week
         // WEEK_OF_MONTH 0, which the +1 below turns into week 1. The first full week becomes week
         // 2, the next week 3, and so on.
         calendar.setMinimalDaysInFirstWeek(7);
         DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
         // A fresh list replaces the old one on every call, so a reference to the previous list no
         // longer sees new rows.
         sequenceItems = new ArrayList<>();

         // The bound is taken from the calendar, which is already set to
         // the current month.
         for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); ++day) {
            // Only the day of the month is moved; the year, month and time come from the current
            // moment.
            calendar.set(Calendar.DAY_OF_MONTH, day);
            int sequenceDay;
            // Calendar numbers Sunday as 1 through Saturday as 7, so a Sunday business date gives
            // offset 0 and every weekday maps straight to 1..7.
            int offset = businessDay.get(Calendar.DAY_OF_WEEK) - 1;
            // The switch turns the weekday into 1 to 7 counted
            // from the business date's weekday. With a Wednesday business date, offset is 3:
            // Wednesday gives 1 (default), Saturday gives 4, Tuesday gives 0 and maps to 7, Monday
            // gives -1 and maps to 6. The cases -6 to 0 add 7, so the result never leaves 1..7.
            switch (calendar.get(Calendar.DAY_OF_WEEK) - offset) {
            case -6:
               sequenceDay = 1;
               break;
            case -5:
               sequenceDay = 2;
               break;
            case -4:
               sequenceDay = 3;
               break;
            case -3:
               sequenceDay = 4;
               break;
            case -2:
               sequenceDay = 5;
               break;
            case -1:
               sequenceDay = 6;
               break;
            case 0:
               sequenceDay = 7;
               break;
            default:
               sequenceDay = calendar.get(Calendar.DAY_OF_WEEK) - offset;
               break;
            }

            IndicatorRow row = new IndicatorRow();
            row.label = format.format(calendar.getTime());
            // count and total are the week and day that
            // getOverdueCustomerDetails compares with SequenceWeek and SequenceDay, and label is
            // the dd-MM-yyyy date it hands out.
            row.count = calendar.get(Calendar.WEEK_OF_MONTH) + 1;
            row.total = sequenceDay;
            sequenceItems.add(row);
         }
      } catch (Exception e) {
         AppHelper.logException("getDateFromSequence", e, "");
      }
   }

   /**
    * Returns AR detail rows whose transaction header is not voided, using an implicit join on
    * TransactionKey. Returns null on error.
    */
   public Cursor getArDetails() {
      Cursor cursor;
      try {
         cursor = ((VelmetixPreSalesMain) callback).database
                 .executeQuery("SELECT RTARDETAIL.TRANSACTIONKEY AS TRANSACTIONKEY,RTARDETAIL.INVOICENUMBER As INVOICENUMBER,RTARDETAIL.INVOICEDATE AS INVOICEDATE,RTARDETAIL.INVOICEPREFIX AS INVOICEPREFIX,RTARDETAIL.AMOUNTPAID AS AMOUNTPAID FROM RTARDETAIL,RTCSTTRNHEADER  WHERE RTARDETAIL.TRANSACTIONKEY = RTCSTTRNHEADER.TRANSACTIONKEY AND RTCSTTRNHEADER.VOIDINDICATOR=0");
      } catch (Exception e) {
         AppHelper.logException("getEndDayARData", e, SalesReportRepository.class.getSimpleName());
         cursor = null;
      }
      return cursor;
   }

   /**
    * Returns customer AR rows for non-voided headers with payment type 0 and a non-zero invoice
    * number, together with the header's PaymentType. Returns null on error.
    */
   public Cursor getCustomerArDetails() {
      Cursor cursor;
      try {
         cursor = ((VelmetixPreSalesMain) callback).database
                 .executeQuery("SELECT C.CUSTOMERCODE AS CUSTOMERCODE, C.CUSTOMERNAME As CUSTOMERNAME, AR.TRANSACTIONKEY As TRANSACTIONKEY, AR.INVOICENUMBER As INVOICENUMBER, AR.INVOICEDATE AS INVOICEDATE, AR.INVOICEPREFIX AS INVOICEPREFIX, AR.AMOUNTPAID AS AMOUNTPAID, CTH.PaymentType FROM RtARDetail As AR INNER JOIN RtCstTrnHeader As CTH ON CTH.CUSTOMERID = C.CUSTOMERID INNER JOIN RTCUSTOMER As C WHERE AR.TRANSACTIONKEY = CTH.TRANSACTIONKEY AND AR.VISITKEY = CTH.VISITKEY AND CTH.PaymentType = 0 AND CTH.VOIDINDICATOR = 0 AND AR.InvoiceNumber <> 0 ");
      } catch (Exception e) {
         AppHelper.logException("getEndDayARData", e, SalesReportRepository.class.getSimpleName());
         cursor = null;
      }
      return cursor;
   }

   /**
    * Returns RtCCD payment rows of type codes 1 and 2 whose header is not voided. Returns null on
    * error.
    */
   public Cursor getCcdPayments() {
      Cursor cursor;
      try {
         cursor = ((VelmetixPreSalesMain) callback).database
                 .executeQuery("SELECT RTCCD.TRANSACTIONKEY AS TRANSACTIONKEY,RTCCD.TYPECODE AS TYPECODE,RTCCD.PAYMENTINDICATOR AS PAYMENTINDICATOR,RTCCD.AMOUNT AS AMOUNT FROM RTCCD,RTCSTTRNHEADER WHERE RTCCD.TRANSACTIONKEY=RTCSTTRNHEADER.TRANSACTIONKEY  AND RTCCD.TYPECODE IN (1,2) AND RTCSTTRNHEADER.VOIDINDICATOR=0");
      } catch (Exception e) {
         AppHelper.logException("getEndDayARData", e, SalesReportRepository.class.getSimpleName());
         cursor = null;
      }
      return cursor;
   }

   /**
    * Totals free-good lines per product: FOCQty is the summed quantity and FOCValue sums quantity
    * × promotion. When LocationSettings.uomCount is above 0, the per-unit-of-measure detail table
    * is read instead of the plain one.
    */
   public Cursor getFreeGoodsData() {
      Cursor cursor = null;
      try {
         String query = "SELECT P.ItemCode, P.ItemDescription, SUM(CTD.ItemQuantity) AS FOCQty, COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion), 0) AS FOCValue, COALESCE(P.ItemDescriptionA,ItemDescription) AS ItemDescriptionA, P.ItemTypeCode, P.UnitsOfMeasure, P.CategoryCode1, P.CategoryCode2, P.HierarchyCode  FROM "
                 + (LocationSettings.uomCount > 0 ? "RtCstTrnDetailUOM" : "RtCstTrnDetail")
                 + " AS CTD INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber WHERE CTD.IsFreeGood = 1 GROUP BY P.ItemNumber ORDER BY P.ItemCode, P.ItemDescription";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getFreeGoodsData", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns invoice detail lines of types 1 and 5 with positive quantity for one transaction,
    * with product and image data, from the repair or the application database. The two branches
    * run the same SQL.
    */
   public Cursor getInvoiceDetailReport(int transactionKey, boolean fromRepairDb) {
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
      Cursor cursor = null;
      try {
         parameters.put("\\?TransactionKey", Integer.toString(transactionKey));
         if (fromRepairDb) {
            repairDb.openDatabase();
            // TotalValue adds ItemTaxAmount1 to the per-unit amount, which the other item queries
            // leave out. Price 10, deposit 0, promotion 2, excise 0, tax 1.5 and quantity 2 give
            // TotalValue 19 but ItemPrice 8.
            String query = "SELECT  PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax + CTD.ItemTaxAmount1),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotionWithTax),0) AS DiscountWithTax, CTD.IsFreeGood, CTD.TransactionType , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode FROM  RtCstTrnDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber  LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE (CTD.TransactionKey = "
                    + Integer.toString(transactionKey) + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
            if (query != null && !query.equals("")) {
               cursor = repairDb.getRecordsWithRawQuery(query);
            }
         } else {
            String query = "SELECT PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax + CTD.ItemTaxAmount1),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotionWithTax),0) AS DiscountWithTax, CTD.IsFreeGood, CTD.TransactionType , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode FROM  RtCstTrnDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE (CTD.TransactionKey = "
                    + Integer.toString(transactionKey) + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
            if (query != null && !query.equals("")) {
               cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
            }
         }
      } catch (Exception e) {
         AppHelper.logException("getInvoiceDetailReport", e, SalesReportRepository.class.getSimpleName());
      } finally {
         parameters.clear();
      }
      return cursor;
   }

   /**
    * Returns one row per item number and free-good flag for a transaction, with summed quantities
    * and amounts. Grouping on IsFreeGood keeps a paid line and a free line of the same item apart.
    */
   public Cursor getInvoiceDetails(int transactionKey) {
      Cursor cursor = null;
      try {
         // NetAmount sums quantity × (price + excise − promotion) over the group. Two lines of
         // quantity 2 with price 5, excise 1 and promotion 1 give 2 × 2 × 5 = 20.
         String query = "SELECT CTD.DisplayItemQuantity AS DisplayItemQuantity,Max(CTD.ItemPrice) AS ItemPrice,  COALESCE(SUM(CTD.ItemQuantity),0) AS ItemQuantity , Max(CTD.ItemNUmber) AS ItemNUmber,  Max(P.ItemCode) AS ItemCode,  Max(P.ItemDescription) AS ItemDescription, Max(P.ItemDescriptionA) AS ItemDescriptionA, Max(PI.ProductImageURL) AS ProductImageURL,  Max(PI.Thumbnail_ProductImageURL) AS Thumbnail_ProductImageURL, Max(PI.ModifiedDateTime) AS ModifiedDateTime,  Max(COALESCE(P.ShortDescription,P.ItemCode)) AS ShortDescription, SUM(CTD.ItemQuantity * CTD.ItemPrice) AS ExtendedAmount,  COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS NetOffAmount,Max(CTD.ItemExciseTax) AS TaxAmount, Max(CTD.IsFreeGood) AS IsFreeGood,  Max(P.Numerator) AS Numerator,Max(P.Denominator) AS Denominator, COALESCE(SUM(CTD.ItemTotalPromotionWithTax),0) AS ItemTotalPromotionWithTax,  COALESCE(SUM(CTD.ItemTotalPromotion) ,0) AS ItemTotalPromotion , COALESCE(SUM(CTD.ItemTotalPromotion * CTD.ItemQuantity) ,0) AS discount,  Max(PI.ProductImageURL) AS ProductImageURL,Max(COALESCE(P.ShortDescription,P.ItemCode)) AS ShortDescription,  COALESCE(SUM((CTD.ItemQuantity * CTD.ItemPrice) + (CTD.ItemExciseTax * CTD.ItemQuantity) - (CTD.ItemQuantity * CTD.ItemTotalPromotion) ),0) AS NetAmount, P.ItemTypeCode AS ItemTypeCode   FROM RtCstTrnHeader AS CTH  INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND  CTH.TransactionKey = CTD.TransactionKey  LEFT JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNUmber LEFT OUTER JOIN xdProductImage  AS PI ON P.ItemCode = PI.ItemCode WHERE (CTD.TransactionKey =  "
                 + transactionKey
                 + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0) GROUP BY CTD.ItemNUmber,CTD.IsFreeGood";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getInvoiceDetails", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Same line selection as getInvoiceDetailReport, but TotalValue leaves out ItemTaxAmount1,
    * DiscountWithTax is not returned, and ItemTypeCode is added.
    */
   public Cursor getItemAmountForCustomer(int transactionKey, boolean fromRepairDb) {
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
      Cursor cursor = null;
      try {
         parameters.put("\\?TransactionKey", Integer.toString(transactionKey));
         if (fromRepairDb) {
            repairDb.openDatabase();
            String query = "SELECT PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType, P.ItemTypeCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode FROM  RtCstTrnDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE (CTD.TransactionKey = "
                    + Integer.toString(transactionKey) + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
            if (query != null && !query.equals("")) {
               cursor = repairDb.getRecordsWithRawQuery(query);
            }
         } else {
            String query = "SELECT PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty, COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS Discount, CTD.IsFreeGood, CTD.TransactionType, P.ItemTypeCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode FROM  RtCstTrnDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber  LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE (CTD.TransactionKey = "
                    + Integer.toString(transactionKey) + ") AND (CTD.TransactionType IN (1,5)) AND (CTD.ItemQuantity > 0)";
            if (query != null && !query.equals("")) {
               cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
            }
         }
      } catch (Exception e) {
         AppHelper.logException("getItemAmountForCustomer", e, SalesReportRepository.class.getSimpleName());
      } finally {
         parameters.clear();
      }
      return cursor;
   }

   /**
    * LocationSettings.kpiIndicators is placed inside IN (...) unchanged, so it must already be a
    * SQL list such as quoted values separated by commas.
    */
   public Cursor getNormComplianceList() {
      Cursor cursor = null;
      try {
         String query = " SELECT ND.Description, ND.DescriptionA, KPI.KPIIndicator FROM  RtKPICalculationLogic AS KPI  INNER JOIN RtNormDefinition AS ND ON  ND.NormID = KPI.NormID  WHERE KPI.KPIIndicator IN ("
                 + LocationSettings.kpiIndicators + ") AND KPI.TenantId = " + LocationSettings.tenantId;
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getNormComplianceList", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Lists route customers that have a date in the current month. Each customer is tagged with
    * that dd-MM-yyyy date and added once, and a credit check can set
    * AppConstants.creditLimitExceeded. If an error occurs, whatever list was built so far is
    * returned.
    */
   public ArrayList getOverdueCustomerDetails(boolean todayOnly) {
      Context context = this.context;
      ArrayList customers = null;
      Cursor cursor = null;
      try {
         // Must run first: the matching loop below reads the week, day and date rows that this
         // call rebuilds in sequenceItems.
         loadDateSequence();
         VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
         String query;
         if (todayOnly) {
            // Called with today's date before the query reads
            // RouteControlRepository.routeWeekNumber and routeDayNumber, so today's route
            // customers are selected by exact week and day.
            new RouteControlRepository(context).calculateWeekDay(AppUtils.formatCurrentDate("yyyy-MM-dd"));
            query = "SELECT DISTINCT B.CustomerID, B.CustomerCode, B.CustomerName, COALESCE(B.CustomerNameA,'') AS CustomerNameA,  B.SalesMode , A.SequenceWeek, A.SequenceDay, C.CustomerBalanceDue FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID LEFT OUTER JOIN RtCreditDetail C ON A.CustomerID = C.CustomerID WHERE A.SequenceWeek = "
                    + RouteControlRepository.routeWeekNumber + " AND   A.SequenceDay = " + RouteControlRepository.routeDayNumber
                    + "  GROUP BY B.CustomerID ORDER BY A.SequenceNumber";
         } else {
            // Without todayOnly, the query takes customers with sales mode 1 whose sequence week
            // and day are both at least the route's current values.
            query = "SELECT DISTINCT B.CustomerID, B.CustomerCode, B.CustomerName, COALESCE(B.CustomerNameA,'') AS CustomerNameA,  B.SalesMode ,A.SequenceWeek, A.SequenceDay, C.CustomerBalanceDue FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID LEFT OUTER JOIN RtCreditDetail C ON A.CustomerID = C.CustomerID  WHERE  A.SequenceWeek >= "
                    + RouteControlRepository.routeWeekNumber + " AND A.SequenceDay >= " + RouteControlRepository.routeDayNumber
                    + " AND B.SalesMode = 1 ORDER BY A.SequenceNumber";
         }
         cursor = application.database.executeQuery(query);

         if (cursor != null) {
            customers = new ArrayList<>();
            if (cursor.moveToFirst()) {
               do {
                  // Date of the month matching the customer's sequence week and day
                  String sequenceDate = null;
                  // Takes the first date of the month whose week and day equal the row's
                  // SequenceWeek and SequenceDay. For example, week 2, day 3 matches the first row
                  // with count 2 and total 3.
                  for (int i = 0; i < sequenceItems.size(); i++) {
                     if (cursor.getInt(cursor.getColumnIndexOrThrow("SequenceWeek")) == ((IndicatorRow) sequenceItems.get(i)).count
                             && cursor.getInt(cursor.getColumnIndexOrThrow("SequenceDay")) == ((IndicatorRow) sequenceItems.get(i)).total) {
                        sequenceDate = ((IndicatorRow) sequenceItems.get(i)).label;
                        break;
                     }
                  }

                  // Rows whose week and day pair has no date in this month are dropped.
                  if (sequenceDate != null) {
                     boolean listed = false;
                     // status holds the CustomerID, so this linear scan keeps only the first row
                     // per customer even when the query returns several.
                     for (int i = 0; i < customers.size(); i++) {
                        if (((CustomerDetails) customers.get(i)).status == cursor.getInt(cursor.getColumnIndexOrThrow("CustomerID"))) {
                           listed = true;
                           break;
                        }
                     }
                     if (!listed) {
                        CustomerDetails details = new CustomerDetails();
                        details.status = cursor.getInt(cursor.getColumnIndexOrThrow("CustomerID"));
                        details.code = cursor.getString(cursor.getColumnIndexOrThrow("CustomerCode"));
                        details.lastName = cursor.getString(cursor.getColumnIndexOrThrow("CustomerName"));
                        details.addressLine2 = cursor.getString(cursor.getColumnIndexOrThrow("CustomerNameA"));
                        details.pendingCount = cursor.getInt(cursor.getColumnIndexOrThrow("SalesMode"));
                        details.discountRate = cursor.getDouble(cursor.getColumnIndexOrThrow("CustomerBalanceDue"));
                        details.signature = sequenceDate;
                        customers.add(details);
                     }
                  }
               } while (cursor.moveToNext());
            }
         }

         // loadCreditDetails is evaluated before todayOnly, so it runs for each listed customer
         // when todayOnly is false. When todayOnly is true, the loop stops at the first customer
         // whose result is active.
         for (int i = 0; i < customers.size(); i++) {
            if (DivisionInfo.loadCreditDetails(context, (CustomerDetails) customers.get(i), true).active && todayOnly) {
               AppConstants.creditLimitExceeded = true;
               break;
            }
         }
      } catch (Exception e) {
         AppHelper.logException("getOverDueCusotmerDetails", e, context.getClass().getSimpleName());
      } finally {
         // Closing here covers both normal exit and errors, since the cursor is not handed to the
         // caller.
         if (cursor != null) {
            cursor.close();
         }
      }
      return customers;
   }

   /**
    * Route type 4 reads its own non-voided type 1 sales to customers with sales mode 1. Other
    * routes read new pending invoices linked to payment-type-1 headers.
    */
   public Cursor getOverdueInvoices() {
      Cursor cursor = null;
      try {
         String query;
         if (RouteControlRepository.routeType == 4) {
            // Both queries alias their columns to CUSTOMERCODE, CUSTOMERNAME, DOCPREFIX, DOCNUM
            // and TOTALINVOICEAMOUNT so one reader can handle either. Only the pending-invoice
            // query also returns SAPNo.
            query = "SELECT C.CUSTOMERCODE AS CUSTOMERCODE,C.CUSTOMERNAME AS CUSTOMERNAME,CTH.DocumentPrefix AS  DOCPREFIX, CTH.DocumentNumber AS DOCNUM,CTH.BalanceDueAmount AS TOTALINVOICEAMOUNT FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType = 1 AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 AND C.SalesMode = 1 GROUP BY CTH.TransactionKey, CTH.VisitKey,CTH.BalanceDueAmount ORDER BY CTH.VisitKey";
         } else {
            query = "SELECT RTCUSTOMER.CUSTOMERCODE AS CUSTOMERCODE,RTCUSTOMER.CUSTOMERNAME AS CUSTOMERNAME, RTPENDINGINVOICE.TOTALINVOICEAMOUNT AS TOTALINVOICEAMOUNT, RTPENDINGINVOICE.INVOICEPREFIX AS  DOCPREFIX,  RTPENDINGINVOICE.INVOICENUMBER AS DOCNUM , RTPENDINGINVOICE.SAPNo AS SAPNo  FROM RTPENDINGINVOICE INNER JOIN  RTCUSTOMER ON RTPENDINGINVOICE.CUSTOMERID = RTCUSTOMER.CUSTOMERID  INNER JOIN RTCSTTRNHEADER ON RTCSTTRNHEADER.DocumentPrefix=RTPENDINGINVOICE.InvoicePrefix AND RTCSTTRNHEADER.DocumentNumber=RTPENDINGINVOICE.InvoiceNumber  WHERE  RTCSTTRNHEADER.PAYMENTTYPE = 1 AND ISNEW = 1";
         }
         if (!query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getEndDayARData", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns per-product totals for printing, with paid and free-good quantity and value in
    * separate columns. The header transaction type comes from the route type.
    */
   public Cursor getPrintSalesAchievementData() {
      Cursor cursor = null;
      try {
         int routeType = RouteControlRepository.routeType;
         int transactionType;
         // Route types 3, 4 and 13 use AppHelper.printMode as the transaction type, 6 and 12 use
         // 10, and all others use 2.
         if (routeType == 3 || routeType == 4 || routeType == 13) {
            transactionType = AppHelper.printMode;
         } else if (routeType == 6 || routeType == 12) {
            transactionType = 10;
         } else {
            transactionType = 2;
         }
         // The CASE sums split lines by IsFreeGood. A paid line with quantity 3, price 5 and
         // excise 1 adds 3 to ItemQuantity and 18 to TotalValue; a free line with quantity 1 at
         // the same price adds 1 to FocQty and 6 to FocAmount.
         String query = "Select P.ItemCode, P.ItemDescription,P.ItemTypeCode, COALESCE(P.ItemDescriptionA,ItemDescription) AS ItemDescriptionA, P.UnitsOfMeasure,SUM(CASE WHEN CTD.IsFreeGood = 0 THEN CTD.ItemQuantity ELSE 0 END) AS ItemQuantity,SUM(CASE WHEN CTD.IsFreeGood = 0 THEN CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemExciseTax) ELSE 0 END) AS TotalValue,SUM(CASE WHEN CTD.IsFreeGood = 1 THEN CTD.ItemQuantity ELSE 0 END) AS FocQty,SUM(CASE WHEN CTD.IsFreeGood = 1 THEN CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemExciseTax) ELSE 0 END) AS FocAmount FROM "
                 + (LocationSettings.uomCount > 0 && LocationSettings.clientCodes.contains(AppConstants.clientCode) ? "RtCstTrnDetail" : "RtCstTrnDetailUOM")
                 + " As CTD INNER JOIN RtCstTrnHeader AS CTH ON CTD.Routekey = CTH.Routekey AND CTD.VisItKey = CTH.VisItKey AND CTD.TransactionKey = CTH.TransactionKey INNER JOIN RtProduct AS P ON P.ItemNumber = CTD.ItemNumber WHERE CTH.VoidIndicator = 0 AND CTD.TransactionType = 1 AND CTD.ItemQuantity > 0 and CTH.TransactionType  = "
                 + transactionType + " GROUP BY P.ItemCode,P.UnitsOfMeasure ORDER BY P.SequenceNumber, P.ItemDescription";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getPrintSalesAchievementData", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns return lines (detail types 2 and 3) with positive quantity for one transaction, with
    * product and image data. TotalValue is computed as in getItemAmountForCustomer.
    */
   public Cursor getReturnItemAmountForCustomer(int transactionKey) {
      LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
      Cursor cursor = null;
      try {
         parameters.put("\\?TransactionKey", Integer.toString(transactionKey));
         String query = "SELECT PI.Thumbnail_ProductImageURL,PI.ModifiedDateTime,P.ItemCode,P.ItemDescription,COALESCE(P.ItemDescriptionA, P.ItemDescription) AS ItemDescriptionA, CTD.DisplayItemQuantity AS Qty,COALESCE((CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS ItemPrice, COALESCE(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemDeposit - CTD.ItemTotalPromotion + CTD.ItemExciseTax),0) AS TotalValue, CTD.TransactionType , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode FROM  RtCstTrnDetail AS CTD  INNER JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNumber  LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE (CTD.TransactionKey = "
                 + transactionKey + ") AND (CTD.TransactionType IN (2,3)) AND (CTD.ItemQuantity > 0)";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getReturnItemAmountForCustomer", e, SalesReportRepository.class.getSimpleName());
      } finally {
         parameters.clear();
      }
      return cursor;
   }

   /**
    * Returns one row per transaction and visit with return-line totals. NetOffAmount is the summed
    * quantity × promotion plus the header's own net-off; the rows come from either database.
    */
   public Cursor getReturnReport(boolean fromRepairDb) {
      RepairDbAdapter repairDb = (RepairDbAdapter) database;
      Cursor cursor = null;
      try {
         int routeType = RouteControlRepository.routeType;
         // Route types 3, 4 and 13 read header type 1; every other route type reads header type 2.
         String query = "SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount, CTD.DefaultUOMQuantity FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE (CTH.TransactionType = "
                 + (routeType != 4 && routeType != 3 && routeType != 13 ? 2 : 1)
                 + ") AND (CTD.TransactionType IN (2,3)) AND (CTH.VoidIndicator = 0) AND (CTD.ItemQuantity > 0) GROUP BY CTH.TransactionKey, CTH.VisitKey,C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey";
         if (query != null && !query.equals("")) {
            if (fromRepairDb) {
               repairDb.openDatabase();
               cursor = repairDb.getRecordsWithRawQuery(query);
            } else {
               cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
            }
         }
      } catch (Exception e) {
         AppHelper.logException("getReturnReport", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns per-product sales totals for paid, non-voided, positive-quantity lines. The header
    * types come from the route type: 1 for routes 3, 4 and 13, 10 and 2 for routes 6 and 12, and 2
    * otherwise.
    */
   public Cursor getSalesAchievementData() {
      Cursor cursor = null;
      try {
         int routeType = RouteControlRepository.routeType;
         String transactionTypes;
         if (routeType == 3 || routeType == 4 || routeType == 13) {
            transactionTypes = "1";
         } else if (routeType == 6 || routeType == 12) {
            transactionTypes = "10, 2";
         } else {
            transactionTypes = String.valueOf(2);
         }
         String detailTable = "RtCstTrnDetail";
         String groupBy = "Group by P.ItemCode,P.ItemDescription";
         // When there are units of measure and the client code is not listed, the
         // per-unit-of-measure table is read and grouped by item code and unit. Otherwise rows are
         // grouped by item code and description.
         if (LocationSettings.uomCount > 0 && !LocationSettings.clientCodes.contains(AppConstants.clientCode)) {
            detailTable = "RtCstTrnDetailUOM";
            groupBy = "Group by P.ItemCode,P.UnitsOfMeasure";
         }
         // OutletCount counts distinct customers per group. TotalNetValue subtracts the promotion,
         // while TotalValue does not.
         String query = "Select P.ItemCode,P.ItemTypeCode,P.ItemDescription,COALESCE(P.ItemDescriptionA,ItemDescription) AS ItemDescriptionA,SUM(CTD.ItemQuantity) AS ItemQuantity, SUM(CTD.DefaultUOMQuantity) AS DefaultUOMQuantity,  COUNT(DISTINCT CTH.CustomerID) AS OutletCount,SUM(CTD.ItemQuantity * (CTD.ItemPrice + CTD.ItemExciseTax)) AS TotalValue,P.CategoryCode1,P.CategoryCode2,P.CategoryCode3,P.CategoryCode4,P.CategoryCode5,P.CategoryCode6,P.CategoryCode7,P.CategoryCode8,P.CategoryCode9,P.HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode,SUM(CTD.ItemQuantity * (CTD.ItemPrice  - CTD.ItemTotalPromotion + CTD.ItemExciseTax)) AS TotalNetValue, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL FROM "
                 + detailTable
                 + " As CTD INNER JOIN RtCstTrnHeader AS CTH ON CTD.Routekey = CTH.Routekey AND CTD.VisItKey = CTH.VisItKey AND CTD.TransactionKey = CTH.TransactionKey INNER JOIN RtProduct AS P ON P.ItemNumber = CTD.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE CTD.IsFreeGood = 0  AND CTH.VoidIndicator = 0 AND CTD.TransactionType = 1 AND CTD.ItemQuantity > 0 and CTH.TransactionType IN ( "
                 + transactionTypes + " ) " + groupBy + " ORDER BY P.SequenceNumber, P.ItemDescription";
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getSalesAchievementData", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Returns one aggregate row of credit-sales and debit-sales totals for non-voided headers of
    * the given payment type.
    */
   public Cursor getSalesDataWithPaymentType(int paymentType) {
      int routeType = RouteControlRepository.routeType;
      // Route type 4 uses AppHelper.printMode, route types 6 and 12 use 10, and every other route
      // type, including 3 and 13, uses 2.
      int transactionType = routeType != 4 ? routeType != 6 && routeType != 12 ? 2 : 10 : AppHelper.printMode;
      Cursor cursor = null;
      try {
         // TOTALDEBITSALES subtracts each header's NETOFFAMOUNT before summing. For example, two
         // headers with debit sales 100 and 50 and net-off 10 and 0 give 140.
         String query = "SELECT  SUM(TOTALCREDITSALES) AS TOTALCREDITSALES,SUM(TOTALDEBITSALES - NETOFFAMOUNT) AS TOTALDEBITSALES FROM RTCSTTRNHEADER INNER JOIN RTCSTOPCONTROL ON RTCSTTRNHEADER.VISITKEY = RTCSTOPCONTROL.VISITKEY INNER JOIN RTCUSTOMER ON RTCSTOPCONTROL.CUSTOMERID = RTCUSTOMER.CUSTOMERID  AND TRANSACTIONTYPE = "
                 + transactionType + " AND VOIDINDICATOR=0 AND RTCSTTRNHEADER.PAYMENTTYPE = " + paymentType;
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain) callback).database.executeQuery(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getSalesDatawithPaymentType", e, SalesReportRepository.class.getSimpleName());
      }
      return cursor;
   }

   /**
    * Action-mode constructor: callback is the platform callback to forward to, database becomes
    * the support-menu-to-Menu cache, and sequenceItems becomes the ActionMode wrapper list. Report
    * methods cannot be used on an instance built this way.
    */
   public SalesReportRepository(Context context, ActionMode.Callback callback) {
      this.context = context;
      this.callback = callback;
      sequenceItems = new ArrayList<>();
      database = new androidx.collection.SimpleArrayMap();
   }
}
