/*
 * Runs raw SQL through the application's database to read what printing needs (print-log
 * documents, transaction lines, returns, promotion amounts, tax details, ship-to addresses) and to
 * add, update and delete print-log rows and remove a saved order PDF. Each query method casts the
 * app field to VelmetixPreSalesMain and calls its database. Methods that return a Cursor leave
 * closing it to the caller and return null if building or running the query throws. Scalar lookups
 * read the first row and fall back to 0, an empty string or true. Customer ID and route key come
 * from static fields in CustomerData and RouteControlRepository. The same object also serves as a
 * Guava FutureCallback and a ConnectionListener, and there the two fields are cast to other types.
 */
package app.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;

import app.connection.ConnectionListener;
import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.error.ViewUtils2;
import app.ui2.BackgroundTask6;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import v.h_2;
import v.n1_2;
import v.r0_2;
import v.s0_2;
import v.t0_2;
import v.u0_2;
import v.v0_2;
import v.x0_2;

import com.google.common.util.concurrent.FutureCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;

public final class PrintDataQuery implements ConnectionListener, FutureCallback {
    /**
     * Holds the calling Context in the first constructor but the callback owner in the second, so
     * the casts in each method only hold for the matching constructor.
     */
    public final Object context;
    /**
     * Holds the VelmetixPreSalesMain application for the query methods, or the target that
     * receives results in the callback form.
     */
    public final Object app;

    /**
     * The application object must be VelmetixPreSalesMain, otherwise this cast throws.
     */
    public PrintDataQuery(Context context) {
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
        this.context = context;
    }

    // Callback form: the owner goes into context, the callback target into app
    public PrintDataQuery(Object context, Object app) {
        this.context = context;
        this.app = app;
    }

    /**
     * Joins transaction headers to print-log rows on customer, on the composed "prefix-number"
     * document number and on transaction type. DocumentType is pasted into the IN list as given,
     * so a comma-separated list such as "1,2" selects several types. When hasTotalQuantity is true
     * and DocumentType is "10", type 2 is queried instead. For example ("10", true) gives IN (2)
     * with TotalQuantity <= 0, while ("10", false) gives IN (10) with TotalQuantity >= 0.
     * Availability is 1 only for rows whose NoofCopies is 0.
     */
    public Cursor getPrintLogDocuments(int CustomerId, String DocumentType, boolean hasTotalQuantity) {
        Cursor mCursor = null;
        try {
            String Query = "SELECT " +
                    "CTH.RouteKey," +
                    "CTH.VisitKey," +
                    "CTH.TransactionKey, " +
                    "CTH.CustomerID, " +
                    "PL.DocumentNumber, " +
                    "PL.DocumentType, " +
                    "PL.NoofCopies, " +
                    " COALESCE(CTH.QRCode,' ')  AS QRCode ," +
                    "COALESCE(CTH.VerificationCode,' ') AS VerificationCode," +
                    "COALESCE(CTH.FiscalDocNo,' ') AS FiscalDocNo," +
                    "CASE PL.DocumentType " +
                    "WHEN 1 THEN 'Order' " +
                    "WHEN 2 THEN 'Invoice' " +
                    "WHEN 3 THEN 'AR' " +
                    "WHEN 5 THEN 'Credit Note' " +
                    "WHEN 6 THEN 'Gift Issue' " +
                    "WHEN 7 THEN 'Exchange' " +
                    "END AS DocumentTypeDesc," +

                    "CASE NoofCopies WHEN 0 THEN CAST(1 AS BIT) ELSE CAST(0 AS BIT) END AS Availability, " +
                    "0 AS IsChecked, SavedDocument, TransmitIndicator " +
                    " FROM RtCstTrnHeader as CTH" +
                    " INNER JOIN RtPrintLog  AS PL ON CTH.CustomerID = PL.CustomerID AND (CTH.DocumentPrefix ||'-'|| CTH.DocumentNumber) = PL.DocumentNumber AND CTH.TransactionType = PL.DocumentType " +
                    " WHERE DocumentType IN (" + ((hasTotalQuantity && DocumentType.equals(String.valueOf(10))) ? String.valueOf(2) : DocumentType) + ") " +
                    " AND CTH.CustomerID = " + CustomerId;

            // A header with TotalQuantity exactly 0 passes both filters, so it is listed in either
            // mode.
            if (hasTotalQuantity)
                Query += " AND CTH.TotalQuantity <= 0";
            else
                Query += " AND CTH.TotalQuantity >= 0";

            // The returned cursor stays open. The caller must close it, and it gets null if an
            // exception was caught.
            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getTransactionList", ex);
        }

        return mCursor;
    }

    /**
     * Returns false as soon as any print-log row for the customer has NoofCopies 0. It returns
     * true when every row has a copy count, when the customer has no rows, and also when the query
     * throws. Rows with counts 2, 0 and 1 give false at the second row.
     */
    public boolean isDocumentPrinted(int CustomerId) {

        Cursor mCursor;

        try {
            String Query = "SELECT NoofCopies FROM RtPrintLog WHERE CustomerID = " + CustomerId;

            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        if (mCursor.getInt(mCursor.getColumnIndex("NoofCopies")) == 0) {
                            // The cursor is closed before the early return because nothing closes
                            // it after the method exits.
                            mCursor.close();
                            return false;
                        }
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }

            return true;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "isDocumentPrinted", ex);
        }

        return true;
    }

    /**
     * Rows are ordered by RangeLow descending, so the first row whose RangeLow the order value
     * reaches gives the highest tier met. With tiers starting at 1000, 500 and 0 and orderValue
     * 750, the 1000 row is skipped and the 500 row's PromotionAmount is returned. A row with both
     * bounds 0 matches any value. RangeHigh is used only for that zero check. With no match the
     * result is 0.
     */
    public double getPromotionPercentage(double orderValue, int PromotionPlanNumber) {

        Cursor mCursor = null;

        try {

            String Query = "SELECT RangeLow, RangeHigh, PromotionAmount FROM RtPromotionAssignment WHERE PromotionPlanNumber = " + PromotionPlanNumber + " ORDER BY RangeLow DESC ";

            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);

            double result = 0d;

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {

                    do {

                        double lowAmount = mCursor.getDouble(mCursor.getColumnIndex("RangeLow"));
                        double highAmount = mCursor.getDouble(mCursor.getColumnIndex("RangeHigh"));

                        if ((lowAmount == 0 && highAmount == 0) || (orderValue >= lowAmount)) {
                            result = mCursor.getDouble(mCursor.getColumnIndex("PromotionAmount"));
                            break;
                        }

                    } while (mCursor.moveToNext());
                }
            }

            return result;
        } catch (Exception ex) {
            AppHelper.logException("getPromotionPercentage", ex, ((Context) context).getClass().getSimpleName());
        } finally {
            // The finally block closes the cursor on the success, no-row and exception paths
            // alike.
            if (mCursor != null)
                mCursor.close();
        }

        return 0d;
    }

    /**
     * Takes the PromotionAmount of the first row only, from plans of PromotionTypeCode 6 linked to
     * this transaction and visit. It returns 0 when no row exists or the query fails.
     */
    public double getHeaderPromoAmount(int TransactionKey, int VisitKey) {

        Cursor mCursor = null;

        try {

            double result = 0d;
            String Query = "SELECT PA.PromotionAmount FROM RtPromoDetail AS PD " +
                    "INNER JOIN RtPromotionAssignment AS PA ON PD.PromotionPlanNumber =  PA.PromotionPlanNumber " +
                    " WHERE TransactionKey = " + TransactionKey + " AND VisitKey = " + VisitKey + " AND PromotionTypeCode = 6";

            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    result = mCursor.getDouble(mCursor.getColumnIndex("PromotionAmount"));
                }
            }

            return result;
        } catch (Exception ex) {
            AppHelper.logException("getHeaderPromoPercentage", ex, ((Context) context).getClass().getSimpleName());
        } finally {
            if (mCursor != null)
                mCursor.close();
        }

        return 0d;
    }

    /**
     * NetAmount is the line quantity times (price + deposit - promotion + excise). For example,
     * quantity 2, price 10, deposit 1, promotion 3 and excise 0.5 give 2 * 8.5 = 17.
     */
    public Cursor getTransactionItems(int TransactionKey, int VisitKey) {
        Cursor mCursor = null;
        try {
            String Query = "SELECT " +
                    "A.ItemNumber, " +
                    "A.ItemQuantity, A.ItemPrice, A.ItemTotalPromotion, A.ItemExciseTax, A.IsFreeGood, A.TransactionType, " +
                    "A.ItemTaxAmount1, " +
                    "B.UnitsOfMeasure," +
                    "B.SequenceNumber, " +
                    "B.ItemCode, B.ItemDescription, B.ItemDescriptionA, " +
                    "(A.ItemQuantity * (A.ItemPrice + A.ItemDeposit - A.ItemTotalPromotion + A.ItemExciseTax)) As NetAmount, " +
                    "B.EANNumber, " +
                    "B.TaxID AS TaxID, " +
                    "A.MRP " +
                    "FROM RtCstTrnDetailUOM As A " +
                    "INNER JOIN RtProduct AS B ON B.ItemNumber = A.ItemNumber " +
                    "WHERE A.TransactionKey = " + TransactionKey + " AND A.VisitKey = " + VisitKey;

            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getTransactionList", ex);
        }

        return mCursor;
    }

    /**
     * Returns detail lines with product data and any non-free-goods promotion row for the same
     * item. A line flagged IsFreeGood reports PromotionTypeCode 4 whatever the joined promotion
     * says. LEFT JOINs keep lines that have no promotion, and their promotion columns come back
     * null. DISTINCT collapses duplicate rows that the group joins can produce.
     */
    public Cursor getTransactionItemsWithPromotion(int TransactionKey, int VisitKey) {
        Cursor mCursor = null;

        try {
            String query =
                    "SELECT DISTINCT " +

                            "(SELECT SUM(ItemQuantity) " +
                            "FROM RtCstTrnDetail As A " +
                            "INNER JOIN RtProduct AS B ON B.ItemNumber = A.ItemNumber " +
                            "INNER JOIN RtProductGroup AS PG ON PG.ItemNumber = B.ItemNumber " +
                            "INNER JOIN RtPromotionControl AS C ON PG.GroupNumber = C.QualificationGroup OR PG.GroupNumber = C.AssignmentGroup " +
                            "WHERE TransactionKey = " + TransactionKey + " " +
                            "AND VisitKey = " + VisitKey + " " +
                            "GROUP BY GroupNumber) AS TotalQty, " +

                            "A.ItemNumber, " +
                            "A.ItemQuantity AS ItemQuantity, " +
                            "A.ItemPrice AS ItemPrice, " +
                            "B.MRP AS MRP, " +
                            "A.ItemTotalPromotion AS ItemTotalPromotion, " +
                            "A.ItemExciseTax AS ItemExciseTax, " +
                            "A.IsFreeGood AS IsFreeGood, " +
                            "A.TransactionType AS TransactionType, " +
                            "A.ItemTaxAmount1 AS ItemTaxAmount1, " +
                            "B.UnitsOfMeasure AS UnitsOfMeasure, " +
                            "B.SequenceNumber AS SequenceNumber, " +
                            "B.ItemCode AS ItemCode, " +
                            "B.ItemDescription AS ItemDescription, " +
                            "B.ItemDescriptionA AS ItemDescriptionA, " +
                            "(A.ItemQuantity * (A.ItemPrice + A.ItemDeposit - A.ItemTotalPromotion + A.ItemExciseTax)) AS NetAmount, " +
                            "B.EANNumber AS EANNumber, " +
                            "B.TaxID AS TaxID, " +
                            "B.TaxGroupCode AS TaxGroupCode," +
                            "B.HSNID AS HSNID, " +
                            "PU.PromotionPlanNumber, " +
                            "PU.ActualPromoValue AS PromotionPercentage, " +
                            "CASE WHEN A.IsFreeGood = 1 THEN 4 ELSE PU.PromotionTypeCode END PromotionTypeCode, " +
                            "B.Numerator AS Numerator, " +
                            "B.Denominator AS Denominator, " +
                            "B.ItemTypeCode, " +
                            "A.ItemDeposit " +
                            "FROM RtCstTrnDetailUOM As A " +
                            "INNER JOIN RtProduct AS B ON B.ItemNumber = A.ItemNumber " +

                            "LEFT JOIN  RtPromoDetailUOM AS PU ON PU.TransactionKey = A.TransactionKey AND PU.PromotionTypeCode <> 4 AND PU.VisitKey = A.VisitKey AND PU.ItemNumber = A.ItemNumber " +
                            "LEFT JOIN RtProductGroup AS PG ON PG.ItemNumber = PU.ItemNumber " +
                            "LEFT JOIN RtPromotionControl AS C ON PG.GroupNumber = C.AssignmentGroup AND  C.PromotionPlanNumber = PU.PromotionPlanNumber " +

                            "WHERE A.TransactionKey = " + TransactionKey + " AND A.VisitKey = " + VisitKey;

            // The caller owns and closes the cursor. A caught exception leaves it null.
            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(query);

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getTransactionList", ex);
        }

        return mCursor;
    }

    /**
     * The Rtn-prefixed columns describe the line in this return transaction. The unprefixed
     * quantity, price and amount columns come from the original sale line found through the
     * return/exchange record's SalesDocumentNo and LineReferenceNo. The inner join with
     * RtReturnExchangeUOM drops items that have no return record. When the original sale is not
     * found, the SD columns are null.
     */
    public Cursor getReturnItems(int TransactionKey, int VisitKey) {
        Cursor mCursor = null;
        try {

            String Query =
                    "SELECT DISTINCT" +
                            " SH.DocumentNumber AS RtnDocumentNumber," +
                            " SD.SequenceNumber AS RtnSequenceNumber," +
                            " A.ItemPrice AS RtnItemPrice," +
                            " A.ItemQuantity AS RtnItemQuantity," +
                            " SD.ItemDescription AS RtnItemDescription," +
                            " (SELECT UnitsOfMeasure FROM RtProduct WHERE ItemNumber = A.ItemNumber) AS RtnUnitOfMeasure, " +
                            " A.IsFreeGood AS RtnFreeGood," +
                            " A.ItemTotalPromotion AS RtnItemTotalPromotion," +
                            " (A.ItemQuantity * (A.ItemPrice + A.ItemDeposit - A.ItemTotalPromotion + A.ItemExciseTax)) AS RtnNetAmount," +
                            " A.ItemExciseTax AS RtnItemExciseTax," +
                            " A.ItemNumber AS ItemNumber," +
                            " SD.ItemQuantity AS ItemQuantity," +
                            " SD.ItemPrice AS ItemPrice," +
                            " SD.ItemTotalPromotion AS ItemTotalPromotion," +
                            " SD.ItemExciseTax AS ItemExciseTax," +
                            " SD.IsFreeGood AS IsFreeGood," +
                            " A.TransactionType AS TransactionType," +
                            " A.ItemTaxAmount1 AS ItemTaxAmount1," +
                            " (SELECT UnitsOfMeasure FROM RtProduct WHERE ItemNumber = SD.ItemNumber) AS UnitsOfMeasure," +
                            " B.SequenceNumber AS SequenceNumber," +
                            " B.ItemCode AS ItemCode," +
                            " B.ItemDescription AS ItemDescription," +
                            " B.ItemDescriptionA AS ItemDescriptionA," +
                            " (SD.ItemQuantity * (SD.ItemPrice + SD.ItemDeposit - SD.ItemTotalPromotion + SD.ItemExciseTax)) AS NetAmount," +
                            " B.EANNumber AS EANNumber," +
                            " B.TaxID AS TaxID," +
                            " PD.PromotionPlanNumber AS PromotionPlanNumber," +
                            " CASE WHEN A.IsFreeGood = 1 THEN 4 ELSE PD.PromotionTypeCode END PromotionTypeCode," +
                            " PD.PromotionPercentage AS PromotionPercentage" +

                            " FROM RtCstTrnDetailUOM AS A" +
                            " INNER JOIN RtReturnExchangeUOM AS RE ON RE.ItemNumber = A.ItemNumber AND RE.TransactionKey = A.TransactionKey AND RE.VisitKey = A.VisitKey" +
                            " INNER JOIN RtProduct AS B ON B.ItemNumber = A.ItemNumber" +

                            " LEFT JOIN (SELECT C.VisitKey,C.TransactionKey,P.ItemCode,C.PromotionTypeCode,C.PromotionPlanNumber As PromotionPlanNumber, C.ActualPromoValue As PromotionPercentage" +
                            " FROM RtPromoDetailUOM AS C INNER JOIN RtProduct AS P ON P.ItemNumber = C.ItemNumber" +
                            " WHERE C.PromotionTypeCode <> 4) AS PD ON PD.VisitKey = A.VisitKey AND PD.TransactionKey = A.TransactionKey AND PD.ItemCode = B.ItemCode" +

                            " LEFT JOIN xdSalesHeader AS SH ON SH.DocumentNumber = RE.SalesDocumentNo AND SH.CustomerID = " + CustomerData.customerId +
                            " LEFT JOIN xdSalesDetail AS SD ON SD.InternalDocumentNo = SH.InternalDocumentNo AND SD.ItemCode = B.ItemCode AND SD.IsFreeGood = A.IsFreeGood AND SD.SequenceNumber = RE.LineReferenceNo" +

                            " WHERE A.TransactionKey = " + TransactionKey + " AND A.VisitKey = " + VisitKey;

            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getTransactionList", ex);
        }

        return mCursor;
    }

    /**
     * ShipToCode is concatenated without quotes, so it must already be in the form the SQL
     * comparison needs, for example a bare number. The caller closes the returned cursor.
     */
    public Cursor getShipToAddress(int CustomerId, String ShipToCode) {
        Cursor mCursor = null;
        try {
            String Query = "SELECT ShipToAddress1, ShipToAddress2 ,ShipToAddress3 FROM RtCustomerShipments" +
                    " WHERE CustomerID = " + CustomerId + " AND ShipToCode = " + ShipToCode;

            mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getTransactionList", ex);
        }

        return mCursor;
    }

    /**
     * Returns the TaxPercentage of the first row for the tax ID, or 0.0 when there is no row or a
     * lookup fails. getColumnIndexOrThrow makes a missing column an exception, which is logged,
     * and the method returns the default.
     */
    public double getTaxPercentage(int TaxId) {

        double value = 0.0;

        try {

            String Query = "SELECT TaxPercentage FROM RtTAXMaster WHERE TaxID = " + TaxId;
            Cursor mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    value = mCursor.getDouble(mCursor.getColumnIndexOrThrow("TaxPercentage"));
                }
                mCursor.close();
            }

            return value;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getTaxPercentage", ex);
        }

        return value;
    }

    /**
     * Returns the TaxDescription of the first matching row, or an empty string when the tax ID has
     * no row or the query fails.
     */
    public String getTaxDescription(int TaxId) {

        String value = "";

        try {

            String Query = "SELECT TaxDescription FROM RtTAXMaster WHERE TaxID = " + TaxId;
            Cursor mCursor = ((VelmetixPreSalesMain) app).database.rawQuery(Query);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    value = mCursor.getString(mCursor.getColumnIndex("TaxDescription"));
                }
                mCursor.close();
            }

            return value;
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "getTaxDescription", ex);
        }

        return value;
    }

    /**
     * Takes only the first DebitPrice row for the item. Without ORDER BY, which row comes first is
     * not fixed when an item has several pricing rows. Returns 0 when none exists.
     */
    public double getDebitPrice(int itemNumber) {
        Cursor cursor = null;
        double result = 0d;
        try {
            String query = "SELECT DebitPrice FROM RtPricingDetail WHERE ItemNumber = " + itemNumber;
            cursor = ((VelmetixPreSalesMain) app).database.rawQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getDouble(cursor.getColumnIndexOrThrow("DebitPrice"));
            }
        } catch (Exception ex) {
            AppHelper.logException("getDebitPrice", ex, ((Context) this.context).getClass().getSimpleName());
        } finally {
            // The isClosed check keeps the finally block from closing a cursor twice.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return result;
    }

    /**
     * Inserts one print-log row through a named query, using the current route key and the static
     * customer ID.
     */
    public void insertPrintLog(int DocumentType, String DocNo, String SignB64) {
        try {

            // Doubles single quotes so the signature can sit inside a quoted SQL literal. A null
            // SignB64 throws here, and the exception is logged with no row inserted.
            SignB64 = SignB64.replaceAll("'", "''");

            // The keys are regex patterns with the question mark escaped. Only DocNo is passed
            // through quoteNullableString. The other values go in as written.
            LinkedHashMap<String, String> mymap = new LinkedHashMap<String, String>();
            mymap.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
            mymap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
            mymap.put("\\?DocumentNumber", AppUtils.quoteNullableString(DocNo));
            mymap.put("\\?DocumentType", String.valueOf(DocumentType));
            mymap.put("\\?SavedDocument", SignB64);

            ((VelmetixPreSalesMain) app).database.executeNamedQuery("clsReportLog_InsertPrintLog", mymap);

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "insertPrintLog", ex);
        }
    }

    /**
     * The where clause matches on document number alone, so rows with that number are removed for
     * every customer.
     */
    public void deletePrintLog(String DocNumber) {
        try {

            ((VelmetixPreSalesMain) app).database.delete("DocumentNumber = " + AppUtils.quoteNullableString(DocNumber), "RtPrintLog");
        } catch (Exception mEx) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "deleteVoidTransactionalDocs", mEx);
        }
    }

    /**
     * Builds "Order_<type>_<pref>_<number>.pdf" after stripping "pref-" from the document number.
     * For example, type "Inv", pref "AB" and "AB-00012" give Order_Inv_AB_00012.pdf in the
     * external storage root.
     */
    public void deleteOrderPdf(String type, String pref, String docNumber) {
        String completeFileName = null;
        try {

            completeFileName = "Order_" + type + "_" + pref + "_" + docNumber.replace(pref + "-", "") + ".pdf";

            String extPath = Environment.getExternalStorageDirectory().toString();
            String external_storage_path = extPath + "/" + completeFileName;
            File dir = new File(external_storage_path);

            // A missing file is skipped quietly. The log entry is written before the delete, and
            // the delete's boolean result is not checked.
            if (dir.exists()) {
                AppHelper.writeLogWithLevel(2, "PDF deleted: " + completeFileName, "DbReportLog", "TRACE");
                dir.delete();
            }

        } catch (Exception mEx) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "deleteOrderPDF", mEx);
        }
    }

    /**
     * Increments the copy count. It reads the current NoofCopies with the named query, scoped by
     * the static customer ID and the quoted document number, then writes that value plus one, so a
     * count of 2 becomes 3.
     */
    public void updatePrintLog(String DocNumber) {
        // This local variable shadows the field so that the cast is done once.
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) this.app;
        try {
            AppHelper.writeLogWithLevel(2, "DbReportLog - updatePrintLog ".concat(DocNumber), this.getClass().getSimpleName(), "NAV");

            LinkedHashMap<String, String> mymap = new LinkedHashMap<String, String>();
            mymap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
            mymap.put("\\?DocumentNumber", AppUtils.quoteNullableString(DocNumber));

            String querySel = app.database.getNamedQuery("clsReportLog_GetPrintLog", mymap);
            long noOfCopies = app.database.getLong(querySel);

            ContentValues contentValues = new ContentValues();
            contentValues.put("NoofCopies", (noOfCopies + 1));
            // The update matches on document number only, while the read above also used the
            // customer.
            String where = "DocumentNumber = " + AppUtils.quoteNullableString(DocNumber);

            app.database.update("RtPrintLog", where, contentValues);

        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName((Context) context, "updatePrintLog", ex);
        }
    }

    /**
     * A cancellation is not reported to the target, but the owner's state is still reset. Other
     * failures are passed on with code 3 for h_2, 2 for r0_2 and 0 otherwise. A null throwable
     * gives code 0 with "Unknown error".
     */
    @Override
    public void onFailure(Throwable throwable) {
        // Both future callbacks hold the owner's g monitor for their whole body, so a success and
        // a failure cannot run interleaved.
        synchronized (((u0_2) context).g) {
            if (!(throwable instanceof CancellationException)) {
                t0_2 request = (t0_2) app;
                s0_2 config = v0_2.G;
                request.b(throwable instanceof h_2 ? 3 : throwable instanceof r0_2 ? 2 : 0, throwable != null ? throwable.getMessage() : "Unknown error", throwable);
            }
            ((u0_2) context).b = null;
            ((u0_2) context).c = null;
            ((u0_2) context).a();
        }
    }

    /**
     * The value must be an x0_2. Otherwise the cast throws before the lock is taken.
     */
    @Override
    public void onSuccess(Object val) {
        x0_2 image = (x0_2) val;
        synchronized (((u0_2) context).g) {
            // Calling getClass throws NullPointerException for a null value before any result is
            // built or passed on.
            image.getClass();
            n1_2 result = new n1_2(image);
            result.a((u0_2) context);
            ((u0_2) context).d++;
            ((t0_2) app).a(result);
            ((u0_2) this.context).b = null;
            ((u0_2) this.context).c = null;
            ((u0_2) this.context).a();
        }
    }

    /**
     * Used only when context is a PastInvoicePrintTransaction. Otherwise the cast throws before
     * calledDispose is reset and the message is shown.
     */
    @Override
    public void onConnectFailed() {
        PastInvoicePrintTransaction transaction = (PastInvoicePrintTransaction) context;
        transaction.calledDispose = false;
        MessageBuilder.create(transaction, 0, 2, "Connect failed").show();
    }

    @Override
    public void onConnected() {
        new Thread(new BackgroundTask6(this, 0)).start();
    }
}
