/*
 * Records customer payment collections in the local database and builds the printed collection
 * report. The two collection entry points open a database transaction and run a fixed chain. First
 * insertCth writes the transaction header and sets transactionKey. Then insertArDetails writes the
 * receivable rows, updatePendingInvoices rewrites balances (full collection only) and
 * insertCcdDetails writes one row per receipt. Last, createCollectionReport reads the document
 * number that insertCth just advanced. recordPaymentWithCredit and recordAdvancePayment keep the
 * same header-first order without opening a transaction themselves, and all of these read shared
 * static state of other classes (customer, division, route settings, document counters).
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;

import app.data2.InvoiceFinaliser;
import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.print.DbCommon;
import app.print.RtDocumentPrinter;
import app.report.CollectionReportBuilder2;
import app.report.PendingInvoice;
import app.report.ReportUtils2;
import app.report.PrintDataQuery;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances capture routeKey and visitKey once, when built, and carry transactionKey from the
 * header insert to the detail inserts; the static fields are shared by every instance.
 */
public final class PaymentCollector {
    /**
     * Chooses, by its ordinal, which pending-invoice query getPendingInvoices runs; while it is
     * null that method fails inside its try and returns a null cursor.
     */
    public static InvoiceFilter pendingQuery;
    /**
     * Set by insertCth to the document prefix joined directly to the new number, with no
     * separator: prefix AR and number 15 give AR15.
     */
    public static String lastDocumentNumber;
    /**
     * Receipt total of the last collection, written by paymentCollections and
     * paymentCollectionsOnAccount before their inserts run, so it holds the amount even when a
     * later insert fails.
     */
    public static double totalPaymentAmount;
    /**
     * Header key of the transaction written by the latest insertCth on this instance.
     * insertArDetails, insertInvoiceRecord and insertCcdDetails stamp it on every row, so they
     * must run after insertCth; until then it is 0.
     */
    public int transactionKey;
    public final Context context;
    /**
     * Application object whose database wrapper carries every query, insert and procedure call in
     * this class.
     */
    public final VelmetixPreSalesMain app;
    public final int routeKey;
    public final int visitKey;

    /**
     * Copies the route and visit keys from their static holders at construction, so a later change
     * there is not seen by this instance; the application context must be a VelmetixPreSalesMain
     * or the cast throws.
     */
    public PaymentCollector(Context context) {
        this.context = context;
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
        this.routeKey = RouteControlRepository.routeKey;
        this.visitKey = CustomerVisitControl.visitKey;
    }

    /**
     * Spreads a post-dated cheque total over the invoices in HashMap key order, which is not a
     * defined order. Each visited entry is replaced by a fresh map whose numbers pass through
     * Double, so "10" comes back as "10.0". Only the entries visited before the total runs out are
     * rewritten.
     */
    public static HashMap adjustPdcAmount(double pdcAmount, HashMap invoiceDetails) {
        try {
            // Replacing the value of a key already in the map is not a structural change, so the
            // puts below do not disturb this key-set iteration.
            for (String key : (Set<String>) invoiceDetails.keySet()) {
                HashMap adjusted = new HashMap();
                HashMap invoice = (HashMap) invoiceDetails.get(key);
                // Every entry must hold all these keys as numeric strings; a missing one makes
                // Double.valueOf throw, the catch logs it and the map comes back with only the
                // entries visited so far rewritten.
                double amountBal = Double.valueOf((String) invoice.get("AmountBal"));
                double paidAmount = Double.valueOf((String) invoice.get("PaidAmount"));
                double amountPaid = Double.valueOf((String) invoice.get("AmountPaid"));
                double loyaltyPoints = Double.valueOf((String) invoice.get("LoyaltyPoints"));
                String invoicePrefix = (String) invoice.get("InvoicePrefix");
                String invoiceNumber = (String) invoice.get("InvoiceNumber");
                // Worked example: a PDC total of 150 met against AmountPaid 100 and then 80 takes
                // the else branch first (150 ≥ 100, leaving 50), then this branch (50 < 80), which
                // zeroes the total and ends the loop.
                if (!(pdcAmount >= Double.valueOf((String) invoice.get("AmountPaid")))) {
                    double balanceAmount = Double.valueOf((String) invoice.get("BalanceAmount"));
                    adjusted.put("AmountBal", String.valueOf(amountBal));
                    adjusted.put("BalanceAmount", String.valueOf(balanceAmount));
                    adjusted.put("PaidAmount", String.valueOf(paidAmount));
                    adjusted.put("InvoicePrefix", AppUtils.nullToEmpty(invoicePrefix));
                    adjusted.put("AmountPaid", String.valueOf(amountPaid));
                    adjusted.put("LoyaltyPoints", String.valueOf(loyaltyPoints));
                    adjusted.put("InvoiceNumber", invoiceNumber);
                    invoiceDetails.put(key, adjusted);
                    // This invoice absorbs whatever remains, so the total is zeroed instead of
                    // reduced; both branches write the same copied fields and differ only here.
                    pdcAmount = 0.0D;
                } else {
                    double balanceAmount = Double.valueOf((String) invoice.get("BalanceAmount"));
                    pdcAmount -= Double.valueOf((String) invoice.get("AmountPaid"));
                    adjusted.put("AmountBal", String.valueOf(amountBal));
                    adjusted.put("BalanceAmount", String.valueOf(balanceAmount));
                    adjusted.put("PaidAmount", String.valueOf(paidAmount));
                    adjusted.put("InvoicePrefix", AppUtils.nullToEmpty(invoicePrefix));
                    adjusted.put("AmountPaid", String.valueOf(amountPaid));
                    adjusted.put("LoyaltyPoints", String.valueOf(loyaltyPoints));
                    adjusted.put("InvoiceNumber", invoiceNumber);
                    invoiceDetails.put(key, adjusted);
                }

                // Exact comparison: the loop also stops when a subtraction lands precisely on
                // zero, e.g. a total of 100 against an AmountPaid of 100.
                if (pdcAmount == 0.0D) {
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("adjustPDCAmount", ex, PaymentCollector.class.getSimpleName());
        }

        return invoiceDetails;
    }

    /**
     * Lists the post-dated cheque receipts stored for one customer on a route, joining receipt
     * rows to their transaction headers on route, visit and transaction key. PaymentIndicator P
     * with TypeCode 2 is the same pairing that paymentCollections totals as its PDC amount.
     * Returns null, not an empty array, when there are no rows or the query fails.
     */
    public static JSONArray getPdcDetails(Context context, int routeKey, int customerId) {
        String query;
        Cursor cursor = null;
        JSONArray jsonArray = null;
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            query = "SELECT CD.Amount, CD.CheckNumber, CD.CheckDate " +
                    "FROM RtCCD AS CD " +
                    "INNER JOIN RtCstTrnHeader AS CTH ON CTH.RouteKey = CD.RouteKey " +
                    "AND CTH.VisitKey = CD.VisitKey " +
                    "AND CTH.TransactionKey = CD.TransactionKey " +
                    "WHERE PaymentIndicator = 'P' AND CTH.RouteKey = " + routeKey +
                    " AND CTH.CustomerID = " + customerId + " AND TypeCode = 2";
            // The route and customer ids are written into the SQL text as integers.
            cursor = app.database.rawQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                jsonArray = new JSONArray();
                do {
                    JSONObject jsonObject = new JSONObject();
                    // The amount passes through String.valueOf(double), so 250 comes out as 250.0.
                    jsonObject.put("PDCAmount", String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"))));
                    jsonObject.put("PDCChequeNumber", cursor.getString(cursor.getColumnIndexOrThrow("CheckNumber")));
                    jsonObject.put("PDCChequeDate", cursor.getString(cursor.getColumnIndexOrThrow("CheckDate")));
                    jsonArray.put(jsonObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("getPdcDetails", e, context.getClass().getSimpleName());
        } finally {
            // Closed in every path; the returned array holds copies of the values, not the cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return jsonArray;
    }

    /**
     * Sums Amount over every receipt whose TypeCode equals typeCode and, when paymentIndicator is
     * non-empty, whose PaymentIndicator matches it exactly. Example: receipts {type 1 amount 100,
     * type 2 P 30, type 2 C 50} give 100 for (1, ""), 30 for (2, "P") and 50 for (2, "C").
     */
    public static double getTotalAmount(int typeCode, String paymentIndicator, HashMap receiptDetails) {
        double total = 0.0D;
        try {
            // Receipt maps are keyed by Integer, as insertCcdDetails also expects, with string
            // maps as values.
            Iterator<Integer> keys = receiptDetails.keySet().iterator();
            while (keys.hasNext()) {
                Integer key = keys.next();
                HashMap receipt = (HashMap) receiptDetails.get(key);
                if (Integer.valueOf((String) receipt.get("TypeCode")) == typeCode) {
                    double amount;
                    // An empty indicator lets any indicator count; cash (type 1) is totalled this
                    // way.
                    if (paymentIndicator.length() > 0) {
                        if (!((String) receipt.get("PaymentIndicator")).equals(paymentIndicator)) {
                            continue;
                        }
                        amount = Double.valueOf((String) receipt.get("Amount"));
                    } else {
                        amount = Double.valueOf((String) receipt.get("Amount"));
                    }
                    total += amount;
                }
            }
        } catch (Exception ex) {
            // On a bad entry the sum accumulated before it is returned, not zero.
            AppHelper.logException("getTotalAmt", ex, PaymentCollector.class.getSimpleName());
        }

        return total;
    }

    /**
     * Writes the receivable rows of a collection through the clsCollections_InsertARDetail
     * procedure, using this instance's route, visit and transaction keys. Returns true after all
     * rows are written and false on any failure, so the callers' chain stops there.
     */
    public final boolean insertArDetails(CollectionSummaryV1 collectionSummary, HashMap arDetails) {
        LinkedHashMap params = new LinkedHashMap();
        try {
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) collectionSummary.getApplicationContext();
            int visitKey = this.visitKey;
            int routeKey = this.routeKey;
            HashMap arDetail;
            // On-account payments use a single detail entry, taken from whichever key the map
            // yields first; it is written with invoice number 0 and its full PaidAmount.
            if (CollectionsV2.onAccountPayment) {
                Iterator keys = arDetails.keySet().iterator();
                // With an empty map the lookup finds no entry, the next read throws and the method
                // returns false.
                arDetail = (HashMap) arDetails.get(keys.hasNext() ? (String) keys.next() : "");
                // Keys are written with an escaped question mark, matching the ?Name placeholders
                // seen in the SQL of insertCcdDetails.
                params.put("\\?RouteKey", Integer.toString(routeKey));
                params.put("\\?VisitKey", Integer.toString(visitKey));
                params.put("\\?TransactionKey", Integer.toString(this.transactionKey));
                params.put("\\?DivisionID", Integer.toString(DivisionInfo.activeDivisionId));
                params.put("\\?InvoicePrefix", (String) arDetail.get("InvoicePrefix"));
                params.put("\\?InvoiceNumber", Integer.toString(0));
                params.put("\\?AmountPaid", String.valueOf(arDetail.get("PaidAmount")));
                params.put("\\?InvoiceDate", (String) arDetail.get("InvoiceDate"));
                mainApp.database.runProcedure("clsCollections_InsertARDetail", params);
                return true;
            } else {
                String invoiceDate = "";
                Iterator keys = arDetails.keySet().iterator();

                while (true) {
                    // After the last entry, an extra unallocated row (empty prefix, number 0) is
                    // written for InvoiceTransaction.amountPaidTotal when it is positive and
                    // RouteSettings.spareIntOneFlag is 1. Its date is that of the last entry that
                    // produced a row, or empty if none did.
                    if (!keys.hasNext()) {
                        double amountPaidTotal = InvoiceTransaction.amountPaidTotal;
                        if (amountPaidTotal > 0.0D && RouteSettings.spareIntOneFlag == 1) {
                            params.put("\\?RouteKey", Integer.toString(routeKey));
                            params.put("\\?VisitKey", Integer.toString(visitKey));
                            params.put("\\?TransactionKey", Integer.toString(this.transactionKey));
                            params.put("\\?DivisionID", Integer.toString(DivisionInfo.activeDivisionId));
                            params.put("\\?InvoicePrefix", AppUtils.quoteNullableString(""));
                            params.put("\\?InvoiceNumber", "0");
                            params.put("\\?AmountPaid", String.valueOf(amountPaidTotal));
                            params.put("\\?InvoiceDate", invoiceDate);
                            mainApp.database.runProcedure("clsCollections_InsertARDetail", params);
                        }

                        return true;
                    }

                    String key = (String) keys.next();
                    arDetail = (HashMap) arDetails.get(key);
                    double paidAmount = Double.valueOf((String) arDetail.get("PaidAmount"));
                    double alreadyPaid = Double.valueOf((String) arDetail.get("AlreadyPaid"));
                    // Only the newly paid part is recorded: PaidAmount 150 with AlreadyPaid 100
                    // writes an AmountPaid of 50.0. An entry whose difference is exactly zero
                    // writes nothing, and any other difference, negative included, produces a row.
                    double amountPaid = paidAmount - alreadyPaid;
                    if (amountPaid != 0.0D) {
                        invoiceDate = (String) arDetail.get("InvoiceDate");
                        params.put("\\?RouteKey", Integer.toString(routeKey));
                        params.put("\\?VisitKey", Integer.toString(visitKey));
                        params.put("\\?TransactionKey", Integer.toString(this.transactionKey));
                        params.put("\\?DivisionID", Integer.toString(DivisionInfo.activeDivisionId));
                        params.put("\\?InvoicePrefix", (String) arDetail.get("InvoicePrefix"));
                        params.put("\\?InvoiceNumber", (String) arDetail.get("InvoiceNumber"));
                        params.put("\\?AmountPaid", String.valueOf(amountPaid));
                        params.put("\\?InvoiceDate", invoiceDate);
                        mainApp.database.runProcedure("clsCollections_InsertARDetail", params);
                        // In allocation mode the entry itself is rewritten to hold only the new
                        // part (50.0 in the example above), and that rewritten map is what
                        // createCollectionReport later receives as arDetails.
                        if (CollectionsV2.allocationMode) {
                            arDetail.put("PaidAmount", String.valueOf(amountPaid));
                        }
                    }

                    // Cleared after every entry so a skipped entry never reuses the previous row's
                    // values and the trailing row starts from an empty map.
                    params.clear();
                }
            }
        } catch (Exception ex) {
            // The error is handed to the helper call here together with the activity and the
            // method name, then false is returned.
            androidx.appcompat.app.m0_2.z(collectionSummary, "insertARDetail", ex);
            return false;
        }
    }

    /**
     * Writes the receivable row for a document issued in the current transaction through
     * clsCollections_InsertARDetail_Invoice and records the payment in
     * InvoiceFinaliser.paymentMap, which is replaced by a fresh map on every call. Needs insertCth
     * to have set transactionKey first.
     */
    public final boolean insertInvoiceRecord(double balanceAmount, double paidAmount) {
        VelmetixPreSalesMain app = this.app;
        int visitKey = this.visitKey;
        int routeKey = this.routeKey;
        LinkedHashMap params = new LinkedHashMap();
        HashMap hashMap = new HashMap();
        InvoiceFinaliser.paymentMap = new HashMap();
        try {
            double pendingAmount = InvoiceTransaction.amountPaidTotal;
            params.put("\\?RouteKey", Integer.toString(routeKey));
            params.put("\\?VisitKey", Integer.toString(visitKey));
            params.put("\\?TransactionKey", Integer.toString(this.transactionKey));
            params.put("\\?DivisionID", Integer.toString(DivisionInfo.activeDivisionId));
            // Document choice: route type 12 uses the order prefix and number. Route type 6 uses
            // the delivery note when presoldFlag is 0; when it is 1 it uses the delivery note for
            // customers whose invoice flag is 1 and the invoice otherwise. Other route types use
            // the invoice. With route type 6 and any other presoldFlag, no prefix or number is
            // added.
            if (RouteControlRepository.routeType == 12) {
                params.put("\\?InvoicePrefix", InvoiceTransaction.orderPrefix);
                params.put("\\?InvoiceNumber", String.valueOf(InvoiceTransaction.orderNumber));
            } else if (RouteControlRepository.routeType == 6) {
                if (InvoiceTransaction.presoldFlag == 0) {
                    params.put("\\?InvoicePrefix", RtDocumentPrinter.deliveryNotePrefix);
                    params.put("\\?InvoiceNumber", String.valueOf(RtDocumentPrinter.deliveryNoteNumber));
                } else if (InvoiceTransaction.presoldFlag == 1) {
                    if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, context) == 1) {
                        params.put("\\?InvoicePrefix", RtDocumentPrinter.deliveryNotePrefix);
                        params.put("\\?InvoiceNumber", String.valueOf(RtDocumentPrinter.deliveryNoteNumber));
                    } else {
                        params.put("\\?InvoicePrefix", RtDocumentPrinter.invoicePrefix);
                        params.put("\\?InvoiceNumber", String.valueOf(RtDocumentPrinter.invoiceNumber));
                    }
                }
            } else {
                params.put("\\?InvoicePrefix", RtDocumentPrinter.invoicePrefix);
                params.put("\\?InvoiceNumber", String.valueOf(RtDocumentPrinter.invoiceNumber));
            }
            // When InvoiceTransaction.amountPaidTotal is positive, the full balanceAmount is
            // recorded as paid here and the pending total gets its own row below; otherwise
            // paidAmount is recorded.
            if (pendingAmount > 0.0D)
                params.put("\\?AmountPaid", String.valueOf(balanceAmount));
            else
                params.put("\\?AmountPaid", String.valueOf(paidAmount));

            hashMap.put("AlreadyPaid", "0");
            // Example: balanceAmount 500 and paidAmount 300 store a BalanceAmount of 200.0.
            hashMap.put("BalanceAmount", String.valueOf(balanceAmount - paidAmount));
            hashMap.put("PaidAmount", String.valueOf(paidAmount));
            hashMap.put("InvoicePrefix", AppUtils.nullToEmpty(RtDocumentPrinter.invoicePrefix));
            hashMap.put("InvoiceNumber", String.valueOf(RtDocumentPrinter.invoiceNumber));
            hashMap.put("TotalInvoiceAmount", "0");
            hashMap.put("InvoiceDate", AppUtils.formatCurrentDate("yyyy-MM-dd"));
            // This entry is always keyed and filled from the invoice prefix and number, whichever
            // document the procedure row used. It is stored before the procedure runs, so it stays
            // in the map even if the procedure throws.
            String key = RtDocumentPrinter.invoicePrefix + "-" + RtDocumentPrinter.invoiceNumber;
            InvoiceFinaliser.paymentMap.put(key, hashMap);
            app.database.runProcedure("clsCollections_InsertARDetail_Invoice", params);
            if (pendingAmount > 0.0D && RouteSettings.spareIntOneFlag == 1) {
                // params is reused without clearing; every key set for the first row is
                // overwritten here, so the extra row carries an empty prefix, number 0 and the
                // pending total.
                params.put("\\?RouteKey", Integer.toString(routeKey));
                params.put("\\?VisitKey", Integer.toString(visitKey));
                params.put("\\?TransactionKey", Integer.toString(this.transactionKey));
                params.put("\\?DivisionID", Integer.toString(DivisionInfo.activeDivisionId));
                params.put("\\?InvoicePrefix", AppUtils.quoteNullableString(""));
                params.put("\\?InvoiceNumber", "0");
                params.put("\\?AmountPaid", String.valueOf(pendingAmount));
                app.database.runProcedure("clsCollections_InsertARDetail_Invoice", params);
            }
            return true;
        } catch (Exception e) {
            AppHelper.logException("insertRecord", e, PaymentCollector.class.getSimpleName());
            return false;
        } finally {
            params.clear();
        }
    }

    /**
     * Inserts one RtCCD row per receipt entry under this instance's route, visit and transaction
     * keys; an empty map inserts nothing and returns true. Keys must be Integer, otherwise the
     * cast throws and false is returned.
     */
    public final boolean insertCcdDetails(Context context, HashMap receiptDetails) {
        LinkedHashMap params = new LinkedHashMap();

        try {
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) context.getApplicationContext();
            Iterator keys = receiptDetails.keySet().iterator();

            while (true) {
                if (!keys.hasNext()) {
                    return true;
                }

                Integer key = (Integer) keys.next();
                HashMap receipt = (HashMap) receiptDetails.get(key);
                // All thirteen parameters are set again for each receipt, so no clearing is needed
                // between rows.
                params.put("\\?RouteKey", String.valueOf(this.routeKey));
                params.put("\\?VisitKey", String.valueOf(this.visitKey));
                params.put("\\?TransactionKey", String.valueOf(this.transactionKey));
                params.put("\\?TypeCode", (String) receipt.get("TypeCode"));
                // Only CheckNumber and RefDocumentPath are quoted here, and PaymentIndicator is
                // quoted in the SQL template. CheckDate, BankDetails, BranchDetails and Comment
                // are inserted as given, so callers quote them first with quoteNullableString, as
                // recordPaymentWithCredit and recordAdvancePayment do. TypeCode, Amount and
                // UpdateIndicator go in as bare values.
                params.put("\\?CheckNumber", AppUtils.quoteNullableString((String) receipt.get("CheckNumber")));
                params.put("\\?CheckDate", (String) receipt.get("CheckDate"));
                params.put("\\?BankDetails", (String) receipt.get("BankDetails"));
                params.put("\\?BranchDetails", (String) receipt.get("BranchDetails"));
                params.put("\\?Amount", (String) receipt.get("Amount"));
                params.put("\\?PaymentIndicator", (String) receipt.get("PaymentIndicator"));
                params.put("\\?UpdateIndicator", (String) receipt.get("UpdateIndicator"));
                params.put("\\?Comment", (String) receipt.get("Comment"));
                params.put("\\?RefDocumentPath", AppUtils.quoteNullableString((String) receipt.get("RefDocumentPath")));
                String query = "INSERT INTO RtCCD( RouteKey, VisitKey, TransactionKey, TypeCode, CheckNumber, CheckDate, BankDetails, BranchDetails, Amount, PaymentIndicator, UpdateIndicator, Comment, RefDocumentPath) VALUES ( ?RouteKey, ?VisitKey, ?TransactionKey, ?TypeCode, ?CheckNumber, ?CheckDate, ?BankDetails, ?BranchDetails, ?Amount, '?PaymentIndicator', ?UpdateIndicator, ?Comment, ?RefDocumentPath)";
                mainApp.database.executeSqlWithParams(query, params);
            }
        } catch (Exception ex) {
            // Rows inserted before a failing receipt are not removed here; undoing them is left to
            // the caller's transaction, where there is one.
            AppHelper.logException("updateCCD", ex, context.getClass().getSimpleName());
            return false;
        } finally {
            params.clear();
        }
    }

    /**
     * Records a wallet transaction from a JSON response string. transaction_key and
     * wallet_discount are read from it, and the new row's id is computed in the same statement as
     * one more than the table's current maximum, or 1 for an empty table.
     */
    public final void insertWalletTransaction(String pos_response, String invoiceReferenceNo) {
        try {
            JSONObject jpos_response = new JSONObject(pos_response);
            // Single quotes in the text values are doubled so they stay inside their SQL literals.
            String query = "INSERT INTO RtCustomerWalletTransaction ( WalletTransactionID, WalletTransactionKey, CustomerID, TransactionType, TransactionMode, "
                    + "TransactionDateTime, InvoiceReferenceNo, Amount, Status) VALUES ((SELECT COALESCE(MAX(WalletTransactionID), 0) + 1 AS WalletTransactionID "
                    + "FROM RtCustomerWalletTransaction), '" + jpos_response.optString("transaction_key").replace("'", "''") + "', " + CustomerData.customerId + ", 1, 0, DATETIME('NOW', 'LOCALTIME') , '" + String.valueOf(invoiceReferenceNo).replace("'", "''") + "',"
                    + "" + jpos_response.optDouble("wallet_discount") + ", 1)";

            app.database.execute(query);
        } catch (Exception e) {
            // Parse and database errors are only logged; the caller gets no signal of failure.
            AppHelper.logException("insertWalletTransaction", e, PaymentCollector.class.getSimpleName());
        }
    }

    /**
     * Writes the collection's transaction header and allocates its document number. On success,
     * this.transactionKey and lastDocumentNumber point at the new header and the stored counter
     * for the chosen prefix has been advanced. On failure the method logs and returns false.
     */
    public final boolean insertCth(Context context, double amount, double loyaltyPoints, String paymentType, double paidAmount, double remainingAmount) {
        boolean inserted = false;

        try {
            AppHelper.writeLog(4, "inserting  CTH details in Dbcollections", PaymentCollector.class.getName());
            byte typeIndex = -1;
            // String switch in two steps: the hash picks a case and equals confirms it, so DIRECT
            // gives 0 and ALLOCATION gives 1. Every other string, including one with a colliding
            // hash, stays at -1.
            switch (paymentType.hashCode()) {
                case -1427358496:
                    if (paymentType.equals("ALLOCATION")) {
                        typeIndex = 1;
                    }
                    break;
                case 2016710633:
                    if (paymentType.equals("DIRECT")) {
                        typeIndex = 0;
                    }
            }

            int documentNumber;
            String documentPrefix;
            String prefixKey;
            int creditLimitExceeded;
            // DIRECT uses the internal AR series with creditLimitExceeded 0; ALLOCATION uses the
            // loyalty series and anything else the AR series, both with 1. The static counter is
            // advanced in memory before the header is written, and createCollectionReport later
            // reads that same advanced value.
            switch (typeIndex) {
                case 0:
                    documentNumber = ++RtDocumentPrinter.internalArNumber;
                    documentPrefix = RtDocumentPrinter.internalArPrefix;
                    prefixKey = "InternalARPrefix";
                    creditLimitExceeded = 0;
                    break;
                case 1:
                    documentNumber = ++RtDocumentPrinter.loyaltyNumber;
                    documentPrefix = RtDocumentPrinter.loyaltyPrefix;
                    prefixKey = "LoyaltyPrefix";
                    creditLimitExceeded = 1;
                    break;
                default:
                    documentNumber = ++RtDocumentPrinter.arNumber;
                    documentPrefix = RtDocumentPrinter.arPrefix;
                    prefixKey = "ARPrefix";
                    creditLimitExceeded = 1;
                    break;
            }

            RouteTransactionWriter writer = new RouteTransactionWriter(context);
            writer.transactionType = 3;
            writer.documentNumber = documentNumber;
            writer.documentPrefix = documentPrefix;
            AppHelper.writeLog(4, "insertCTH : division val : " + DivisionInfo.activeDivisionId, PaymentCollector.class.getName());
            writer.divisionId = DivisionInfo.activeDivisionId;
            double balanceDue;
            // balanceDue rules: an ALLOCATION with nothing paid but something remaining records 0.
            // Otherwise paidAmount is used when it is below amount, or above it with
            // RouteSettings.spareIntOneFlag at 1, and amount is used in all other cases. Examples:
            // amount 500 with paid 300 gives 300; amount 300 with paid 500 gives 500 with the flag
            // at 1 and 300 without; equal values give that value.
            if (remainingAmount > 0.0D && paidAmount == 0.0D && paymentType.equals("ALLOCATION"))
                balanceDue = 0.0D;
            else if (paidAmount > amount ? RouteSettings.spareIntOneFlag == 1 : amount > paidAmount)
                balanceDue = paidAmount;
            else
                balanceDue = amount;

            writer.balanceDueAmount = balanceDue;
            // Fractional points are dropped by the cast: 7.9 becomes 7.
            writer.loyaltyPoints = (int) loyaltyPoints;
            writer.creditLimitExceeded = creditLimitExceeded;
            writer.paymentLogId = AppUtils.getAppConfigInt(this.context, "PaymentLogID");
            writer.insertTransactionHeader(CustomerData.customerId);
            // Read from the writer's static after the header insert; every detail insert that
            // follows on this instance uses it.
            this.transactionKey = RouteTransactionWriter.maxTransactionKey;
            // Persists the advance of this prefix's counter; it is skipped if the header insert
            // throws, though the in-memory counter was already advanced above.
            RtDocumentPrinter.incrementDocumentNumber(context, prefixKey);
            lastDocumentNumber = documentPrefix + String.valueOf(documentNumber);
            inserted = true;
        } catch (Exception ex) {
            AppHelper.logException("insertCTH", ex, PaymentCollector.class.getSimpleName());
        }
        return inserted;
    }

    /**
     * Stores an approval request row for the current customer and visit, with status 0 and type 2,
     * stamped with the current local time. The route key and number come from the arguments, while
     * the visit key is this instance's. Errors are only logged.
     */
    public final void insertRtApprovalRequest(String requestId, String reasonCode, String requestComments, String requestParams, int routeKey, int routeNumber) {
        try {
            AppHelper.writeLogWithLevel(2, "insertRtApprovalRequest  ", PaymentCollector.class.getSimpleName(), "NAV");
            ContentValues values = new ContentValues();
            values.put("RequestID", requestId);
            values.put("RouteKey", routeKey);
            values.put("RouteNumber", routeNumber);
            values.put("RequestType", 2);
            values.put("ReasonCode", reasonCode);
            values.put("RequestComments", requestComments);
            values.put("RequestStatus", 0);
            values.put("RequestParams", requestParams);
            values.put("RequestDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            values.put("CustomerID", CustomerData.customerId);
            values.put("VisitKey", this.visitKey);
            this.app.database.insert(values, "RtApprovalRequest");
        } catch (Exception ex) {
            AppHelper.logException("Exception in insertData ", ex, "RtApprovalRequest");
        }
    }

    /**
     * Reports whether any stored receipt of TypeCode 4 already carries this reference as its
     * CheckNumber. Quotes in the reference are doubled for the literal, and a null reference is
     * searched as the text null. Any error yields false.
     */
    public final boolean mqrReferenceExists(String referenceNo) {
        boolean exists = false;
        try {
            String query = "SELECT Count(CCDID) FROM RtCCD WHERE TypeCode=4 AND CheckNumber='" + String.valueOf(referenceNo).replace("'", "''") + "' ";
            int count = 0;
            if (query != null && !query.equals("")) {
                count = AppUtils.toInt(this.app.database.queryScalar(query));
            }

            if (count > 0) {
                exists = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("mqrRefNoExists", ex, PaymentCollector.class.getSimpleName());
        }
        return exists;
    }

    /**
     * Asks the clsCollections_ChkNoExists procedure for the SQL text of a count query, then runs
     * that text as a scalar. An empty or null text, a count of 0 or any error gives false; a count
     * of 1 or more gives true.
     */
    public final boolean chequeNumberExists(String checkNumber, String bankDetails) {
        VelmetixPreSalesMain app = this.app;
        LinkedHashMap params = new LinkedHashMap();
        boolean exists = false;
        try {
            params.put("\\?CheckNumber", checkNumber);
            params.put("\\?BankDetails", AppUtils.checkForNullStringsWithoutSingleQuote(bankDetails));
            String query = app.database.callProcedureString("clsCollections_ChkNoExists", params);
            int count = 0;
            if (query != null && !query.equals("")) {
                count = AppUtils.toInt(app.database.queryScalar(query));
            }

            if (count > 0) {
                exists = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("chkNoExists", ex, PaymentCollector.class.getSimpleName());
        }
        return exists;
    }

    /**
     * Builds the printable collection text after the header has been written: it stores the
     * collection XML in the print log, renders the report from the receipt and AR maps, and
     * appends a balance statement. Returns an empty string on an early failure, or the report
     * without its statement if the failure comes after rendering.
     */
    public final String createCollectionReport(HashMap invoiceDetails, HashMap arDetails, HashMap receiptDetails, String paymentType) {
        String report = "";

        try {
            AppHelper.writeLog(4, "creating Collection Report", PaymentCollector.class.getName());
            HashMap headerDetails = new HashMap();
            byte typeIndex = -1;
            switch (paymentType.hashCode()) {
                case -1427358496:
                    if (paymentType.equals("ALLOCATION")) {
                        typeIndex = 1;
                    }
                    break;
                case 2016710633:
                    if (paymentType.equals("DIRECT")) {
                        typeIndex = 0;
                    }
            }

            int documentNumber;
            String documentPrefix;
            // Same selection as insertCth but without incrementing, so this must run after
            // insertCth to show the number that was just assigned.
            switch (typeIndex) {
                case 0:
                    documentNumber = RtDocumentPrinter.internalArNumber;
                    documentPrefix = RtDocumentPrinter.internalArPrefix;
                    break;
                case 1:
                    documentNumber = RtDocumentPrinter.loyaltyNumber;
                    documentPrefix = RtDocumentPrinter.loyaltyPrefix;
                    break;
                default:
                    documentNumber = RtDocumentPrinter.arNumber;
                    documentPrefix = RtDocumentPrinter.arPrefix;
                    break;
            }

            headerDetails.put("DocumentPrefix", documentPrefix);
            headerDetails.put("DocumentNumber", String.valueOf(documentNumber));
            headerDetails.put("TransactionDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            AppHelper.writeLog(4, "createCollectionReport : division val : " + DivisionInfo.divisionId, PaymentCollector.class.getName());
            headerDetails.put("DivisionID", String.valueOf(DivisionInfo.activeDivisionId));
            StringWriter collectionsXml = DbCommon.createCollectionsXml(invoiceDetails, arDetails, receiptDetails, documentNumber, documentPrefix);
            // The print log key separates prefix and number with a hyphen (AR-15), unlike
            // lastDocumentNumber (AR15); a null XML writer is logged as null.
            new PrintDataQuery(this.context).insertPrintLog(3, documentPrefix + "-" + documentNumber, collectionsXml != null ? collectionsXml.toString() : null);
            CollectionReportBuilder2 reportBuilder = new CollectionReportBuilder2(0);
            String.valueOf(RtDocumentPrinter.orderNumber);
            report = reportBuilder.buildCollectionReport(this.context, receiptDetails, arDetails, headerDetails);
            ArrayList pendingInvoices = new ArrayList();
            for (String key : (Set<String>) invoiceDetails.keySet()) {
                HashMap invoice = (HashMap) invoiceDetails.get(key);
                // Only invoices whose AmountPaid parses to exactly zero, meaning nothing was paid
                // in this collection, appear in the balance statement.
                if (AppUtils.toDouble((String) invoice.get("AmountPaid")) == 0.0D) {
                    PendingInvoice pendingInvoice = new PendingInvoice(0);
                    pendingInvoice.balanceAmount = AppUtils.toDouble((String) invoice.get("BalanceAmount"));
                    pendingInvoice.invoiceDate = (String) invoice.get("InvoiceDate");
                    pendingInvoice.invoiceNumber = (String) invoice.get("InvoiceNumber");
                    pendingInvoice.invoicePrefix = (String) invoice.get("InvoicePrefix");
                    pendingInvoice.totalInvoiceAmount = AppUtils.toDouble((String) invoice.get("TotalInvoiceAmount"));
                    pendingInvoices.add(pendingInvoice);
                }
            }

            // The statement follows the report after a blank line.
            report = report + "\n\n" + ReportUtils2.buildBalanceStatement(pendingInvoices);
        } catch (Exception ex) {
            AppHelper.logException("createCollectionReport", ex, PaymentCollector.class.getSimpleName());
        }

        return report;
    }

    /**
     * Returns a cursor of the current customer's open documents in the active division, or null
     * when the filter position is unknown, the query text is empty or an error occurs; the caller
     * owns the cursor and must close it. Column aliases such as AmountBal, AlreadyPaid, AmountPaid
     * and LoyaltyPoints match the keys that adjustPdcAmount and insertArDetails read from their
     * maps.
     */
    public final Cursor getPendingInvoices() {
        Cursor cursor = null;
        LinkedHashMap params = new LinkedHashMap();
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            params.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            params.put("\\?DivisionID", Integer.toString(DivisionInfo.activeDivisionId));
            String query;
            // Query chosen by the position of the current filter in InvoiceFilter
            switch (pendingQuery.ordinal()) {
                // Documents of types 0, 2 and 3 are joined to order history by the full
                // prefix-plus-number SAPNo. They are combined with type 4 documents joined by
                // customer and by either the full SAPNo or, when the number is 0, the prefix
                // alone. UNION drops exact duplicate rows. AmountPaid starts at 0 and AlreadyPaid
                // copies PaidAmount.
                case 0:
                    params.put("\\?RouteNumber", Integer.toString(RouteControlRepository.routeNumber));
                    query = "SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix  WHERE A.CustomerID = "
                            + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId
                            + " AND A.BalanceAmount <> 0 AND A.DocumentType in (0,2,3) UNION SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.CustomerID = A.CustomerID AND ((B.SAPNo = A.InvoicePrefix || A.InvoiceNumber AND A.InvoiceNumber > 0) OR (B.SAPNo = A.InvoicePrefix AND A.InvoiceNumber = 0)) LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix WHERE A.CustomerID = "
                            + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId
                            + " AND A.BalanceAmount <> 0 AND A.DocumentType = 4 ORDER BY A.DocumentType,A.InvoiceDate";
                    break;
                case 1:
                    // Cases 1 and 3 get their SQL text from a procedure, and only they pass the
                    // params map; the other cases build their text directly from the same static
                    // ids.
                    params.put("\\?PendingDays", Integer.toString(DivisionInfo.allowedDays));
                    query = app.database.callProcedureString("clsCollections_GetPendingInvoicesAgedInvoices", params);
                    break;
                case 2:
                    // Positive balances only, with no document type filter, oldest first.
                    query = "SELECT A.CustomerID, A.InvoiceNumber, A.InvoicePrefix, A.InvoiceDate, A.TotalInvoiceAmount, A.BalanceAmount, A.PaidAmount, A.PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid,COALESCE(A.SAPNo, '') AS SAPNo, A.DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints,  A.BalanceAmount As AmountBal,  A.DocumentType AS DocumentType, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource  FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.CustomerID = A.CustomerID AND ((B.SAPNo = A.InvoicePrefix ||  A.InvoiceNumber AND A.InvoiceNumber > 0) OR (B.SAPNo = A.InvoicePrefix AND A.InvoiceNumber = 0))  LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix WHERE A.CustomerID = "
                            + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId
                            + " AND A.BalanceAmount > 0 ORDER BY  A.InvoiceDate";
                    break;
                case 3:
                    params.put("\\?PendingDays", Integer.toString(DivisionInfo.allowedDays));
                    query = app.database.callProcedureString("clsCollections_GetPendingInvoicesPositiveAgedInvoices", params);
                    break;
                case 4:
                    // Like case 0, but the first half also takes document types 1 and 5.
                    query = "SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix WHERE A.CustomerID = "
                            + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId
                            + " AND A.BalanceAmount <> 0 AND A.DocumentType in (0,1,2,3,5) UNION SELECT A.CustomerID AS CustomerID, A.InvoiceNumber AS InvoiceNumber, A.InvoicePrefix AS InvoicePrefix, A.InvoiceDate AS InvoiceDate, A.TotalInvoiceAmount AS TotalInvoiceAmount, A.BalanceAmount AS BalanceAmount, A.PaidAmount AS PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(A.SAPNo, A.InvoicePrefix || A.InvoiceNumber) AS SAPNo, A.DivisionID AS DivisionID, COALESCE(A.LoyaltyPoints, 0) AS LoyaltyPoints, A.BalanceAmount As AmountBal, A.DocumentType AS DocumentType, COALESCE(A.DueDate, '') AS DueDate,B.OrderStatus AS OrderStatus,SH.DocumentSource AS DocumentSource FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.CustomerID = A.CustomerID AND ((B.SAPNo = A.InvoicePrefix || A.InvoiceNumber AND A.InvoiceNumber > 0) OR (B.SAPNo = A.InvoicePrefix AND A.InvoiceNumber = 0)) LEFT OUTER JOIN xdSalesHeader AS SH ON SH.DocumentNumber = A.InvoicePrefix WHERE A.CustomerID = "
                            + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId
                            + " AND A.BalanceAmount <> 0 AND A.DocumentType = 4 ORDER BY A.DocumentType,A.InvoiceDate";
                    break;
                default:
                    // An unknown filter position leaves the query empty, so no cursor is opened
                    // and null is returned.
                    query = "";
                    break;
            }

            if (query != null && !query.equals("")) {
                cursor = app.database.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getPendingInvoices", ex, PaymentCollector.class.getSimpleName());
        } finally {
            try {
                params.clear();
            } catch (Exception ex) {
                AppHelper.logException("getPendingInvoices 1", ex, PaymentCollector.class.getSimpleName());
            }

        }

        return cursor;
    }

    /**
     * Opens a cursor over the current customer's nonzero-balance documents of the requested kind
     * in the active division, oldest first; the caller must close it, and null is returned on
     * error.
     */
    public final Cursor getPendingInvoicesCreditNotes(int documentType) {
        Cursor cursor = null;
        LinkedHashMap params = new LinkedHashMap();

        try {
            // Document type 5 selects types 3 and 5; any other value selects type 1 only.
            String documentTypes = "(1)";
            if (documentType == 5)
                documentTypes = "(3,5)";

            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();

            params.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            params.put("\\?DivisionID", Integer.toString(DivisionInfo.activeDivisionId));
            params.put("\\?RouteNumber", Integer.toString(RouteControlRepository.routeNumber));
            String query;
            // For tenants matching CODE_R or CODE_L, ignoring case, rows are further limited to
            // the current route number; all other tenants see rows from every route.
            if (!LocationSettings.tenantName.equalsIgnoreCase(AppConstants.CODE_R) && !LocationSettings.tenantName.equalsIgnoreCase(AppConstants.CODE_L))
                query = "SELECT CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, COALESCE(DueDate, '') AS DueDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(SAPNo, '') AS SAPNo, DivisionID, COALESCE(LoyaltyPoints, 0) AS LoyaltyPoints, BalanceAmount As AmountBal FROM RtPendingInvoice WHERE CustomerID = " + Integer.toString(CustomerData.customerId) + " AND DivisionID = " + DivisionInfo.activeDivisionId + " AND BalanceAmount <> 0 AND DocumentType IN  " + documentTypes + " ORDER BY InvoiceDate";
            else
                query = "SELECT CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, COALESCE(DueDate, '') AS DueDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, PaidAmount AS AlreadyPaid, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(SAPNo, '') AS SAPNo, DivisionID, COALESCE(LoyaltyPoints, 0) AS LoyaltyPoints, BalanceAmount As AmountBal FROM RtPendingInvoice WHERE CustomerID = " + Integer.toString(CustomerData.customerId) + " AND DivisionID = " + DivisionInfo.activeDivisionId + " AND BalanceAmount <> 0 AND DocumentType IN " + documentTypes + " AND RouteNumber = " + RouteControlRepository.routeNumber + " ORDER BY InvoiceDate";

            if (!query.trim().equals("")) {
                cursor = app.database.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getPendingInvoicesCreditNotes", ex, PaymentCollector.class.getSimpleName());
        } finally {
            try {
                params.clear();
            } catch (Exception ex) {
                AppHelper.logException("getPendingInvoicesCreditNotes 1", ex, PaymentCollector.class.getSimpleName());
            }

        }

        return cursor;
    }

    /**
     * Runs a full collection against invoices inside one database transaction and returns the
     * report text, or an empty string if any step fails. Its parameter order (invoice, AR,
     * receipts) differs from that of paymentCollectionsOnAccount.
     */
    public final String paymentCollections(CollectionSummaryV1 collectionSummaryV1, HashMap
            invoiceDetails, HashMap arDetails, HashMap receiptDetails, String paymentType) {
        String report = "";
        VelmetixPreSalesMain app = this.app;
        boolean result;
        double cashAndChequeAmount;
        double pdcAmount;
        double totalPaidAmount;
        int loyaltyPoints;

        try {
            // Totals per tender: cash is type 1 with any indicator, cheque is type 2 C, PDC is
            // type 2 P, bank transfer is type 6 B, empties are type 5 E and QR is type 7 Q; any
            // other combination adds to no total. Example: cash 100, cheque 50 and PDC 30 give
            // cashAndChequeAmount 150 and a total of 180.
            double cashAmount = getTotalAmount(1, "", receiptDetails);
            double chequeAmount = getTotalAmount(2, "C", receiptDetails);
            pdcAmount = getTotalAmount(2, "P", receiptDetails);
            double bankTransferAmount = getTotalAmount(6, "B", receiptDetails);
            double emptiesAmount = getTotalAmount(5, "E", receiptDetails);
            double qrAmount = getTotalAmount(7, "Q", receiptDetails);
            cashAndChequeAmount = cashAmount + chequeAmount;
            totalPaidAmount = cashAndChequeAmount + pdcAmount + bankTransferAmount + emptiesAmount + qrAmount;

            totalPaymentAmount = totalPaidAmount;
            loyaltyPoints = 0;
            // Points are earned only by invoices paid in this collection and now fully settled.
            // The int cast after each addition drops fractions step by step: two invoices of 2.5
            // points give (int)2.5 = 2, then (int)4.5 = 4.
            for (String invoiceKey : (Set<String>) invoiceDetails.keySet()) {
                HashMap invoiceData = (HashMap) invoiceDetails.get(invoiceKey);
                if (Double.valueOf((String) invoiceData.get("AmountPaid")) > 0.0
                        && Double.valueOf((String) invoiceData.get("BalanceAmount")) == 0.0) {
                    loyaltyPoints = (int) (loyaltyPoints + Double.valueOf((String) invoiceData.get("LoyaltyPoints")));
                }
            }
            // The transaction starts only after the totals succeed; if they fail, the method
            // returns before any transaction is open.
            app.database.beginTransaction();
        } catch (Exception ex) {
            AppHelper.logException("paymentCollections", ex, PaymentCollector.class.getSimpleName());
            return report;
        }

        try {
            // amount and paid are both the receipt total and nothing remains, so insertCth records
            // that total as the balance due. Each later step runs only if every earlier one
            // returned true.
            result = this.insertCth(collectionSummaryV1, totalPaidAmount, loyaltyPoints, paymentType, totalPaidAmount, 0.0);
            if (result) {
                result = this.insertArDetails(collectionSummaryV1, arDetails);
            }
            if (result) {
                if (pdcAmount > 0.0) {
                    // Applied before updatePendingInvoices, so the rewritten entries, with their
                    // double-formatted strings, are what get stored.
                    invoiceDetails = adjustPdcAmount(pdcAmount, invoiceDetails);
                }
                result = updatePendingInvoices(collectionSummaryV1, invoiceDetails);
            }

            if (result) {
                result = this.insertCcdDetails(collectionSummaryV1, receiptDetails);
            }
            if (result) {
                CustomerData.updateCustomerPoints(loyaltyPoints, collectionSummaryV1);
                // Route credits are updated only for tenant names containing the matched text,
                // compared in upper case.
                if (LocationSettings.tenantName.toUpperCase().contains("AUJAN"))
                    this.updateRouteCredits(invoiceDetails);

                // For salesMode 1 with cash or cheque received, the customer balance is reduced by
                // cash plus cheque only when no PDC was taken: cash 100 and cheque 50 with no PDC
                // reduce it by 150. Customer days are refreshed either way.
                if (CustomerData.salesMode == 1 && cashAndChequeAmount > 0.0) {
                    if (pdcAmount == 0.0) {
                        DivisionInfo.adjustCustomerBalance(cashAndChequeAmount * -1.0);
                    }
                    DivisionInfo.updateCustomerDays();
                }
                report = this.createCollectionReport(invoiceDetails, arDetails, receiptDetails, paymentType);
            }
        } catch (Exception ex) {
            // On an exception the transaction is ended without being marked successful, and an
            // empty report is returned.
            report = "";
            AppHelper.logException("paymentCollections", ex, PaymentCollector.class.getSimpleName());
            app.database.endTransaction();
            return report;
        }

        try {
            // Only a fully successful chain marks the transaction successful; endTransaction runs
            // in both cases.
            if (result) {
                app.database.setTransactionSuccessful();
            }
            app.database.endTransaction();
        } catch (Exception ex) {
            AppHelper.logException("paymentCollections", ex, PaymentCollector.class.getSimpleName());
        }
        return report;
    }

    /**
     * Records an on-account collection in one transaction. It uses the same tender totals and
     * header as paymentCollections, then writes AR rows and receipts, but it does no
     * pending-invoice updates and no PDC spreading, and puts no loyalty points on the header or
     * the customer. Its parameter order is invoice, receipts, AR.
     */
    public final String paymentCollectionsOnAccount(CollectionSummaryV1 collectionSummary, HashMap invoiceDetails, HashMap receiptDetails, HashMap arDetails, String paymentType) {
        VelmetixPreSalesMain app = this.app;
        String report = "";
        boolean result = false;
        try {
            double cashAmount = getTotalAmount(1, "", receiptDetails);
            double chequeAmount = getTotalAmount(2, "C", receiptDetails);
            double pdcAmount = getTotalAmount(2, "P", receiptDetails);
            double bankTransferAmount = getTotalAmount(6, "B", receiptDetails);
            double emptiesAmount = getTotalAmount(5, "E", receiptDetails);
            double qrAmount = getTotalAmount(7, "Q", receiptDetails);
            double cashAndChequeAmount = chequeAmount + cashAmount;
            double receiptAmount = pdcAmount + cashAndChequeAmount + bankTransferAmount + emptiesAmount + qrAmount;
            totalPaymentAmount = receiptAmount;
            AppHelper.writeLog(4, " paymentCollectionsOnAccount: Receipt Amount value  " + receiptAmount, PaymentCollector.class.getName());

            int loyaltyPoints = 0;
            for (String invoiceKey : (Set<String>) invoiceDetails.keySet()) {
                HashMap invoiceData = (HashMap) invoiceDetails.get(invoiceKey);
                if (Double.valueOf((String) invoiceData.get("AmountPaid")) > 0.0D
                        && Double.valueOf((String) invoiceData.get("BalanceAmount")) == 0.0D) {
                    loyaltyPoints = (int) (loyaltyPoints + Double.valueOf((String) invoiceData.get("LoyaltyPoints")));
                }
            }

            // Unlike paymentCollections, the transaction begins inside the same try as the totals,
            // and the endTransaction below runs whatever happened.
            app.database.beginTransaction();
            result = this.insertCth(collectionSummary, receiptAmount, 0.0D, paymentType, receiptAmount, 0.0D);
            if (result) {
                AppHelper.writeLog(4, " inserting Ar details", PaymentCollector.class.getName());
                result = this.insertArDetails(collectionSummary, arDetails);
            }

            if (result) {
                AppHelper.writeLog(4, " updating CCD details", PaymentCollector.class.getName());
                result = this.insertCcdDetails(collectionSummary, receiptDetails);
            }

            if (result) {
                if (CustomerData.salesMode == 1) {
                    AppHelper.writeLog(4, "BalanceAmount value is " + cashAndChequeAmount, PaymentCollector.class.getName());
                    // Here the balance is reduced by cash plus cheque even when PDC was also
                    // received, and customer days are refreshed only when that amount is positive.
                    if (cashAndChequeAmount > 0.0D) {
                        DivisionInfo.adjustCustomerBalance(cashAndChequeAmount * -1.0D);
                        DivisionInfo.updateCustomerDays();
                    }
                }

                report = this.createCollectionReport(invoiceDetails, arDetails, receiptDetails, paymentType);
            }
        } catch (Exception ex) {
            report = "";
            result = false;
            AppHelper.logException("paymentCollectionsOnAccount", ex, PaymentCollector.class.getSimpleName());
        }

        if (result) {
            try {
                app.database.setTransactionSuccessful();
            } catch (Exception ex) {
                AppHelper.logException("paymentCollectionsOnAccount", ex, PaymentCollector.class.getSimpleName());
            }
        }
        app.database.endTransaction();
        return report;
    }

    /**
     * Records a payment taken with a document: header, receivable row, then a cash receipt and the
     * given receipts, with no transaction opened here. Example: invoice 500, totalPaidAmount 200
     * and remainingAmount 100 pass 300 as the paid amount to insertInvoiceRecord, which stores a
     * balance of 200.0.
     */
    public final boolean recordPaymentWithCredit(Context context, double invoiceAmount, double paidAmount, String comment, HashMap paymentDetails, double totalPaidAmount, String paymentType, double remainingAmount) {

        boolean result = this.insertCth(context, invoiceAmount, 0.0, paymentType, totalPaidAmount, remainingAmount);

        double totalPaidAndRemainingAmount = totalPaidAmount + remainingAmount;

        if (result) {
            result = this.insertInvoiceRecord(invoiceAmount, totalPaidAndRemainingAmount);
        }

        if (result) {
            HashMap insertHashMap = new HashMap();
            HashMap paymentInfoHashMap = new HashMap();
            // A cash row (TypeCode 1, indicator D) for paidAmount is built when something was
            // paid, or when nothing was paid but an amount remains, in which case its Amount is
            // 0.0. Otherwise the map stays empty and the insert below writes nothing.
            if (paidAmount > 0 || (paidAmount == 0 && remainingAmount > 0)) {
                paymentInfoHashMap.put("TypeCode", "1");
                paymentInfoHashMap.put("CheckNumber", "");
                paymentInfoHashMap.put("CheckDate", AppUtils.quoteNullableString(""));
                paymentInfoHashMap.put("BankDetails", AppUtils.quoteNullableString(""));
                paymentInfoHashMap.put("BranchDetails", AppUtils.quoteNullableString(""));
                paymentInfoHashMap.put("Amount", String.valueOf(paidAmount));
                paymentInfoHashMap.put("PaymentIndicator", "D");
                paymentInfoHashMap.put("UpdateIndicator", "0");
                paymentInfoHashMap.put("Comment", AppUtils.quoteNullableString(comment));
                // Key 1 is an Integer, as insertCcdDetails casts its keys.
                insertHashMap.put(1, paymentInfoHashMap);
            }

            // The outcome of this cash-row insert is not kept; only the insert of paymentDetails
            // decides the result.
            this.insertCcdDetails(context, insertHashMap);
            result = this.insertCcdDetails(context, paymentDetails);
        }
        return result;
    }

    /**
     * Records an advance in four steps. First a header with amount as both amount and paid, so the
     * balance due is amount. Then a receivable row whose stored balance is the full amount, and an
     * advance receipt of TypeCode 3 for the whole amount. Last the given receipts. As in
     * recordPaymentWithCredit, only the second receipt insert sets the result and no transaction
     * is opened here.
     */
    public final boolean recordAdvancePayment(Context context, double amount, HashMap paymentDetails, String paymentType) {

        boolean result = this.insertCth(context, amount, 0.0, paymentType, amount, 0.0);

        if (result) {
            result = this.insertInvoiceRecord(amount, 0.0);
        }

        if (result) {
            HashMap insertHashMap = new HashMap();
            HashMap paymentInfoHashMap = new HashMap();
            paymentInfoHashMap.put("TypeCode", "3");
            paymentInfoHashMap.put("CheckNumber", "");
            paymentInfoHashMap.put("CheckDate", AppUtils.quoteNullableString(""));
            paymentInfoHashMap.put("BankDetails", AppUtils.quoteNullableString(""));
            paymentInfoHashMap.put("BranchDetails", AppUtils.quoteNullableString(""));
            paymentInfoHashMap.put("Amount", String.valueOf(amount));
            paymentInfoHashMap.put("PaymentIndicator", "D");
            paymentInfoHashMap.put("UpdateIndicator", "0");
            paymentInfoHashMap.put("Comment", AppUtils.quoteNullableString(""));
            insertHashMap.put(1, paymentInfoHashMap);
            this.insertCcdDetails(context, insertHashMap);
            result = this.insertCcdDetails(context, paymentDetails);
        }
        return result;
    }

    /**
     * Opens a cursor over the current customer's route credits; the caller closes it, and null is
     * returned on error.
     */
    public final Cursor getRouteCreditsCursor() {
        try {
            String query = "SELECT InvoicePrefix,InvoiceNumber,TotalInvoiceAmount,CreditAmount,ReceivedAmount From RtRouteCredits where CustomerID  = " + CustomerData.customerId;
            return this.app.database.rawQuery(query);
        } catch (Exception e) {
            AppHelper.logException("getRouteCreditsCursor", e, this.context.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Applies this collection's invoice payments to matching route credits, adding to each
     * credit's received amount no more than its outstanding part. Invoices are matched by number
     * and prefix as text.
     */
    public final void updateRouteCredits(HashMap invoiceDetails) {
        Cursor myCursor = null;
        try {
            myCursor = this.getRouteCreditsCursor();
            if (myCursor != null && myCursor.moveToFirst()) {
                for (String key : (Set<String>) invoiceDetails.keySet()) {
                    HashMap hashMap = (HashMap) invoiceDetails.get(key);
                    String amountPaid = (String) hashMap.get("AmountPaid");
                    // Compared as text: only the exact string 0 is skipped, so a value such as 0.0
                    // is processed and adds nothing.
                    if (!amountPaid.equals("0")) {
                        // every invoice is matched against all route credits
                        myCursor.moveToFirst();
                        do {
                            if (((String) hashMap.get("InvoiceNumber")).equals(myCursor.getString(myCursor.getColumnIndex("InvoiceNumber")))
                                    && ((String) hashMap.get("InvoicePrefix")).equals(myCursor.getString(myCursor.getColumnIndex("InvoicePrefix")))) {

                                double creditAmount = AppUtils.toDouble(myCursor.getString(myCursor.getColumnIndex("CreditAmount")));
                                double receivedAmount = AppUtils.toDouble(myCursor.getString(myCursor.getColumnIndex("ReceivedAmount")));
                                // Example: credit 100 with 40 received leaves 60. A payment of 25
                                // sets ReceivedAmount to 65, while a payment of 80 is capped at 60
                                // and sets it to 100. Credits already fully received are left
                                // alone.
                                double balanceAmount = AppUtils.roundValue(creditAmount - receivedAmount, AmountFormat.decimalPlaces);
                                if (balanceAmount > 0) {
                                    if (AppUtils.toDouble((String) hashMap.get("AmountPaid")) < balanceAmount) {
                                        balanceAmount = AppUtils.toDouble((String) hashMap.get("AmountPaid"));
                                    }

                                    // The cursor keeps the values read before this update.
                                    updateRouteCreditReceivedAmount(receivedAmount + balanceAmount, this.context, (String) hashMap.get("InvoiceNumber"), (String) hashMap.get("InvoicePrefix"));

                                }
                            }
                        } while (myCursor.moveToNext());
                    }
                }
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(this.context, "UpdateRouteCredits", e);
        } finally {
            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }
        }
    }

    /**
     * Sends each invoice's new balance and paid amount to clsCollections_UpdatePendingInvoice.
     * Returns true after all entries, including for an empty map, and false after logging on the
     * first failure.
     */
    public static boolean updatePendingInvoices(CollectionSummaryV1 collectionSummary, HashMap invoiceDetails) {
        LinkedHashMap params = new LinkedHashMap();

        try {
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) collectionSummary.getApplicationContext();
            Iterator keys = invoiceDetails.keySet().iterator();

            while (true) {
                if (!keys.hasNext()) {
                    return true;
                }

                String key = (String) keys.next();
                HashMap invoice = (HashMap) invoiceDetails.get(key);
                // Only the exact text 0.0, as produced by Double formatting, marks an entry as
                // unpaid; "0" or "0.00" still run the procedure.
                if (!((String) invoice.get("PaidAmount")).equals("0.0")) {
                    // All four parameters are overwritten for each entry, so values never carry
                    // over between invoices.
                    params.put("\\?InvoiceNumber", (String) invoice.get("InvoiceNumber"));
                    params.put("\\?InvoicePrefix", AppUtils.quoteNullableString((String) invoice.get("InvoicePrefix")));
                    params.put("\\?BalanceAmount", (String) invoice.get("BalanceAmount"));
                    params.put("\\?PaidAmount", (String) invoice.get("PaidAmount"));
                    mainApp.database.runProcedure("clsCollections_UpdatePendingInvoice", params);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("updatePendingInvoice", ex, collectionSummary.getClass().getSimpleName());
            return false;
        } finally {
            params.clear();
        }
    }

    /**
     * Sets the received amount of one route credit of the current customer, matched by invoice
     * number and prefix as text. Quotes are doubled for the literals, and the double is written in
     * Java's default format. Errors are only logged.
     */
    public static void updateRouteCreditReceivedAmount(double receivedAmount, Context context, String invoiceNumber, String invoicePrefix) {
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            String query = "UPDATE RtRouteCredits SET ReceivedAmount = " + receivedAmount + " WHERE CustomerID = " + CustomerData.customerId + " AND InvoiceNumber  = '" + String.valueOf(invoiceNumber).replace("'", "''") + "' AND InvoicePrefix  = '" + String.valueOf(invoicePrefix).replace("'", "''") + "'";
            app.database.execute(query);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "updateRouteCreditsReceivedAmt", e);
        }
    }

    /**
     * Counts the current customer's open documents in the active division: pendingBalanceMode 0
     * counts positive balances only, and any other mode also counts negative ones. Any error gives
     * 0.
     */
    public final int countPendingInvoices() {
        String query = "";
        int count = 0;
        try {
            if (RouteSettings.pendingBalanceMode == 0) {
                query = "SELECT Count(A.InvoiceNumber) FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber WHERE A.CustomerID = " + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId + " AND A.BalanceAmount > 0 ";
            } else {
                query = "SELECT Count(A.InvoiceNumber) FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber WHERE A.CustomerID = " + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId + " AND A.BalanceAmount <> 0 ";
            }
            count = AppUtils.toInt(this.app.database.queryScalar(query));

        } catch (Exception e) {
            AppHelper.logException("checkingPendingInvoice", e, PaymentCollector.class.getSimpleName());
            count = 0;
        }

        return count;
    }

    /**
     * Counts positive-balance documents only, whatever pendingBalanceMode is; errors give 0.
     */
    public final int countPendingInvoicesForCollection() {
        String query = "";
        int count = 0;
        try {
            query = "SELECT Count(A.InvoiceNumber) FROM RtPendingInvoice As A LEFT JOIN RtOrderHistory As B ON B.SAPNo = A.InvoicePrefix || A.InvoiceNumber WHERE A.CustomerID = " + CustomerData.customerId + " AND A.DivisionID = " + DivisionInfo.activeDivisionId + " AND A.BalanceAmount > 0 ";
            count = AppUtils.toInt(this.app.database.queryScalar(query));

        } catch (Exception e) {
            AppHelper.logException("checkingPendingInvoiceForOnlyCollection", e, PaymentCollector.class.getSimpleName());
            count = 0;
        }

        return count;
    }
}
