/*
 * Reads and writes the RtCstEmptiesTrn header and detail tables, and builds the RC item lists from
 * RtProductRCMapping, RtProduct and xdProductImage. The list queries return one row per RC number
 * and tag UnsortedRC or PrimaryRC rows as ItemType 1 and SecondaryRC rows as ItemType 2, so a
 * screen can read both halves through one set of columns. Customer, division, location, route and
 * visit come from static holders read at call time, so those must be set before any call.
 * saveEmptiesHeader is the write entry point: it creates or edits a header through
 * updateHeaderDetails and then inserts, updates or deletes detail rows through insertEmptiesDetail
 * and updateEmptiesDetail. The x0_2 methods and the camera constructor do no database work and
 * share only the app field.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;

import androidx.camera.core.impl.b_2;
import androidx.camera.core.impl.u0_2;
import androidx.camera.core.impl.x0_2;
import androidx.camera.core.impl.y_2;
import androidx.camera.core.impl.z_2;
import androidx.camera.view.t;

import app.camera.CameraDeviceApi23;
import app.camera.CameraDeviceApi24;
import app.camera.CameraDeviceApi28;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

/**
 * Builds and runs the SQL for the empties screens: RC item lists, previous headers, stock totals,
 * and header and detail writes. Every query method casts app to VelmetixPreSalesMain, so only an
 * instance built with the Context constructor reaches the database. With the other constructors
 * the cast throws, is caught and logged, and the method returns its default: a null cursor, 0, 1
 * or false.
 */
public final class EmptiesDb implements x0_2 {
    /**
     * Set by whichever constructor ran: the application object, a DefaultPayload, or a camera
     * device wrapper chosen by API level. Only the first lets the query methods reach a database,
     * and the field is public, so callers can also replace it.
     */
    public Object app;


    public EmptiesDb(Context context) {
        try {
            // If the application object is not an VelmetixPreSalesMain, the cast throws and app stays
            // null. Later query calls then fail inside their own try blocks and return their
            // defaults.
            this.app = (VelmetixPreSalesMain)context.getApplicationContext();
        }catch (Exception ex)
        {
            AppHelper.logException("DbEmpties",ex,EmptiesDb.class.getSimpleName());
        }
    }


    /**
     * Returns every RC item together with any quantities already saved under
     * selectedTransactionKey. ETD is matched on both that key and the RC number, and COALESCE
     * turns a missing detail row into 0 for IssuedQty and ReturnQty, while SecondaryRCTaken stays
     * NULL. The return rates fall back to the normal deposit and loan rates when the product has
     * none.
     */
    public Cursor queryEmptiesItems(int selectedTransactionKey)
    {
        Cursor mCursor = null;
        try {

            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;

            // The ORDER BY after the UNION sorts the combined rows. ItemType ascending puts all
            // type 1 rows first, then IssuedQty ascending, and ReturnQty descending only breaks
            // ties. Example: two type 1 rows with IssuedQty 0 and ReturnQty 3 and 5 come out as 5,
            // then 3. GROUP BY on the RC number leaves one row per RC even when several main items
            // map to it, and MainItemNumber then comes from one of them.
            String strQuery = " SELECT " +
                    "COALESCE(ETD.IssuedQty,0) AS IssuedQty, " +
                    " COALESCE(ETD.ReturnedQty,0) AS ReturnQty, RCM.ItemNumber AS MainItemNumber, P.ItemDescription AS ItemDescription, " +
                    "PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, " +
                    "PI.ProductImageURL AS ProductImageURL, " +
                    " ETD.IssuedQty AS SecondaryRCTaken, P.ItemDescriptionA AS ItemDescriptionA, " +
                    " RCM.UnsortedRC AS ItemNumber, P.DepositRate AS DepositRate, P.LoanRate AS LoanRate, " +
                    "COALESCE(P.DepositReturnRate, P.DepositRate) AS ReturnDepositeRate, COALESCE(P.LoanReturnRate, P.LoanRate) AS ReturnLoanRate, " +
                    "1 AS ItemType, P.ItemCode AS ItemCode, P.DefaultDebitPrice AS ItemPrice, " +
                    "ETH.TransactionType AS TransactionType " +
                    " FROM RtProductRCMapping AS RCM INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.UnsortedRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnHeader AS ETH " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnDetail AS ETD " +
                    " ON ETD.TransactionKey = "+selectedTransactionKey+" AND ETD.ItemNumber = RCM.UnsortedRC" +
                    " WHERE RCM.UnsortedRC IS NOT NULL " +
                    " GROUP BY RCM.UnsortedRC " +
                    " UNION " +
                    " SELECT COALESCE(ETD.IssuedQty,0) AS IssuedQty, COALESCE(ETD.ReturnedQty,0) AS ReturnQty, RCM.ItemNumber AS MainItemNumber, " +
                    "P.ItemDescription AS ItemDescription, " +
                    "PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, " +
                    "PI.ProductImageURL AS ProductImageURL, " +
                    " ETD.IssuedQty AS SecondaryRCTaken, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, RCM.SecondaryRC AS ItemNumber, " +
                    " P.DepositRate AS DepositRate, P.LoanRate AS LoanRate, COALESCE(P.DepositReturnRate, P.DepositRate) AS ReturnDepositeRate, " +
                    "COALESCE(P.LoanReturnRate, P.LoanRate) AS ReturnLoanRate, 2 AS ItemType, " +
                    " P.ItemCode AS ItemCode, P.DefaultDebitPrice AS ItemPrice, ETH.TransactionType AS TransactionType " +
                    " FROM RtProductRCMapping AS RCM INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.SecondaryRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnHeader AS ETH " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnDetail AS ETD " +
                    " ON ETD.TransactionKey = "+selectedTransactionKey+" AND ETD.ItemNumber = RCM.SecondaryRC" +
                    " WHERE  RCM.SecondaryRC IS NOT NULL GROUP BY RCM.SecondaryRC " +
                    " ORDER BY ItemType, IssuedQty, ReturnQty DESC";

            // The cursor is returned open, so the caller closes it. A null result means the cast
            // or the query threw.
            mCursor = application.database.query(strQuery);

        } catch (Exception ex) {

            AppHelper.logException("getEmptiesListDetails", ex,EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }



    /**
     * Lists this customer's empties headers under the same first eight column names that
     * queryPreviousTrnHeaders uses, so both kinds of row can share one list. The invoice columns
     * hold fixed values (TransactionKey -1, prefix, number and date 0), and the real header values
     * sit in the Empties* columns, falling back to -1 or 0 when NULL. Unlike the invoice query,
     * this one has no BalanceDueAmount or TotalQuantity column.
     */
    public Cursor queryPreviousEmptiesHeader() {
        Cursor mCursor=null;
        try
        {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;
            // IS '' matches only an ExternalDocNo equal to the empty string, so headers carrying
            // an ExternalDocNo, or a NULL one, are left out. The customer comes from
            // CustomerData at call time.
            final String strSQl = "SELECT -1 AS TransactionKey, 0 AS DocumentPrefix, 0 AS " +
                    "DocumentNumber, 0 AS TransactionDateTime, " +
                    "COALESCE(DocumentPrefix, '') AS EmptiesDocPrefix, " +
                    "COALESCE(DocumentNumber, '') AS EmptiesDocNumber, " +
                    "COALESCE(TransactionKey, -1) AS EmptyTransactionKey, " +
                    "COALESCE(TransactionDateTime, 0) AS EmptyTransactionDate " +
                    "FROM RtCstEmptiesTrnHeader WHERE CustomerID = "+ CustomerData.customerId+" " +
                    "AND ExternalDocNo IS ''";
            mCursor = application.database.query(strSQl);

        }catch (Exception e)
        {
            AppHelper.logException("getPreviousTrnHeader",e,EmptiesDb.class.getSimpleName());

        }
        return mCursor;
    }



    /**
     * Get Stock Details for Empties Settlement and Empties
     */
    public int getEmptiesStockQty(int transactionType,boolean isSecondaryView)
    {
        // A partial sum survives an exception: the catch below returns whatever had been added
        // before the throw.
        int mReturnValue = 0;
        try
        {
            AppHelper.writeLogWithLevel(2, "getEmptiesStockDetails : start", "EmptiesSettlementfragment", "TRACE");
            // Chooses which RC column the product join (sales path) or the IN list (empties path)
            // uses. UnsortedRC is the default and SecondaryRC is used for the secondary view.
            String strRCFieldName = " RCM.UnsortedRC ";
            if(isSecondaryView){
                strRCFieldName = " RCM.SecondaryRC ";
            }
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;
            // Type 0 totals sold quantities from invoice lines whose items map to an RC. Any other
            // type totals the empties detail quantities saved under headers of that type.
            if(transactionType == 0){

                // No customer, visit or date filter is applied, so every invoice line whose item
                // maps to an RC product counts. Grouping by product gives one SalesQty row per RC
                // product, and the loop below adds those rows up.
                final String strSQl = "SELECT SUM(CTD.ItemQuantity) AS SalesQty FROM RtCstTrnHeader " +
                        "AS CTH INNER JOIN RtCstTrnDetail AS CTD " +
                        " ON (CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND " +
                        "CTH.TransactionKey = CTD.TransactionKey) INNER JOIN RtProductRCMapping AS RCM ON (RCM.ItemNumber = CTD.ItemNumber) INNER" +
                        " JOIN RtProduct AS P ON ("+strRCFieldName+" = P.ItemNumber) " +
                        "GROUP BY P.ItemNumber ";

                final Cursor mCursor = application.database.query(strSQl);

                // A null cursor skips the loop and leaves the total at 0.
                if (mCursor != null) {
                    try {
                        if (mCursor.moveToFirst()) {
                            do {
                                // If SalesQty is missing, getColumnIndexOrThrow throws. The
                                // finally block closes the cursor first, and the outer catch then
                                // returns the amount summed so far.
                                final int nIndexSalesQty = mCursor.getColumnIndexOrThrow("SalesQty");

                                // getInt gives 0 for a NULL SUM, so a product with no quantity
                                // adds nothing.
                                mReturnValue += mCursor.getInt(nIndexSalesQty);

                            } while (mCursor.moveToNext());
                        }
                    } finally {
                        mCursor.close();
                    }
                }
                // The secondary view divides the total by 24 and passes the result through
                // AppUtils.roundDecimalUp with zero decimals before parsing it back. Example: a
                // total of 48 gives 48 / 24 = 2.0, which becomes 2.
                if(isSecondaryView)
                {
                    double mUom =24;
                    String strMRCValue = AppUtils.roundDecimalUp(mReturnValue / mUom,0);
                    mReturnValue = Integer.parseInt(strMRCValue);
                }

            }else
            {
                // The subquery keeps only item numbers that appear in RtProductRCMapping under the
                // chosen RC column and also in some detail row. Detail rows for any other item are
                // left out of the sum.
                final String strSQl = "SELECT SUM( ETD.ItemQuantity ) " +
                        "FROM RtCstEmptiesTrnHeader AS ETH INNER JOIN RtCstEmptiesTrnDetail " +
                        "AS ETD ON ETD.TransactionKey = ETH.TransactionKey " +
                        "WHERE ETH.TransactionType = "+transactionType+" " +
                        "AND ETD.ItemNumber IN (SELECT DISTINCT "+strRCFieldName+" " +
                        "FROM RtProductRCMapping AS RCM INNER JOIN RtCstEmptiesTrnDetail AS ETD " +
                        "ON "+strRCFieldName+" = ETD.ItemNumber) ";

                mReturnValue =  application.database.queryInt(strSQl);
            }

        } catch (Exception ex) {

            AppHelper.logException("getEmptiesStockDetails", ex, EmptiesDb.class.getSimpleName());
        }
        return mReturnValue;
    }

    /**
     * Builds the empties lines for one invoice. The summed invoice quantity per RC fills IssuedQty
     * and ReturnQty unless a saved detail row for that RC already holds them. The empties header
     * is linked to the invoice by customer and by ExternalDocNo equal to the prefix, a hyphen and
     * the number, so prefix INV with number 42 matches 'INV-42'.
     */
    public Cursor queryEmptiesDetailsForInvoice(int transactionKey,int selectedEmptiesTransactionKey) {

        Cursor mCursor = null;
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;

            // The WHERE clause requires ETH.TransactionKey to equal selectedEmptiesTransactionKey.
            // Invoice lines without that linked header are therefore dropped despite the outer
            // join, and the cursor is empty when no header with that key is linked to the invoice.
            // The final ORDER BY leaves out ItemType, so type 1 and type 2 rows can interleave.
            String strSQL = "SELECT COALESCE(ETD.IssuedQty, COALESCE(SUM(CTD.ItemQuantity), 0)) " +
                    "AS IssuedQty, RCM.ItemNumber AS MainItemNumber, COALESCE(ETD.ReturnedQty, " +
                    "COALESCE(SUM(CTD.ItemQuantity), 0)) AS ReturnQty, " +
                    "PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, " +
                    "PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL, " +
                    " ETD.IssuedQty AS SecondaryRCTaken, P.ItemDescription AS ItemDescription, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, RCM.UnsortedRC AS ItemNumber, " +
                    "P.DepositRate AS DepositRate, " +
                    " P.LoanRate AS LoanRate, COALESCE(P.DepositReturnRate, P.DepositRate) AS " +
                    "ReturnDepositeRate, COALESCE(P.LoanReturnRate, P.LoanRate) AS ReturnLoanRate, " +
                    "1 AS ItemType, P.ItemCode AS ItemCode, P.DefaultDebitPrice AS ItemPrice, " +
                    "ETH.TransactionType AS TransactionType" +
                    " FROM RtCstTrnDetail AS CTD " +
                    " INNER JOIN RtCstTrnHeader AS CTH ON CTH.RouteKey = CTD.RouteKey AND " +
                    "CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                    " INNER JOIN RtProductRCMapping AS RCM ON CTD.ItemNumber = RCM.ItemNumber " +
                    " INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.UnsortedRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnHeader AS ETH ON ETH.ExternalDocNo = " +
                    "(CTH.DocumentPrefix ||'-'|| CTH.DocumentNumber) AND ETH.CustomerID = CTH" +
                    ".CustomerID " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnDetail AS ETD ON ETD.TransactionKey = " +
                    "ETH.TransactionKey AND ETD.ItemNumber = RCM.UnsortedRC " +
                    " WHERE CTH.CustomerID = " + CustomerData.customerId + " AND RCM" +
                    ".UnsortedRC IS NOT NULL AND CTH.TransactionKey =  " + transactionKey
                    + " AND ETH.TransactionKey = " + selectedEmptiesTransactionKey +
                    " GROUP BY RCM.UnsortedRC " +
                    " UNION " +
                    " SELECT COALESCE(ETD.IssuedQty, COALESCE(SUM(CTD.ItemQuantity), 0)) AS " +
                    "IssuedQty, RCM.ItemNumber AS MainItemNumber, COALESCE(ETD.ReturnedQty, " +
                    "COALESCE(SUM" +
                    "(CTD.ItemQuantity), 0)) AS ReturnQty, PI.Thumbnail_ProductImageURL AS " +
                    "Thumbnail_ProductImageURL, PI.ModifiedDateTime AS ModifiedDateTime, " +
                    "PI.ProductImageURL AS ProductImageURL, " +
                    " ETD.IssuedQty AS SecondaryRCTaken, P.ItemDescription AS ItemDescription, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, RCM.SecondaryRC AS ItemNumber, P" +
                    ".DepositRate AS DepositRate, P.LoanRate AS LoanRate, COALESCE(P" +
                    ".DepositReturnRate, P.DepositRate) AS ReturnDepositeRate, COALESCE(P" +
                    ".LoanReturnRate, P" +
                    ".LoanRate) AS ReturnLoanRate, 2 AS ItemType, P.ItemCode AS ItemCode, P" +
                    ".DefaultDebitPrice AS ItemPrice, ETH.TransactionType AS TransactionType " +
                    " FROM RtCstTrnDetail AS CTD " +
                    " INNER JOIN RtCstTrnHeader AS CTH ON CTH.RouteKey = CTD.RouteKey AND " +
                    "CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey" +
                    " INNER JOIN RtProductRCMapping AS RCM ON CTD.ItemNumber = RCM.ItemNumber " +
                    " INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.SecondaryRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnHeader AS ETH ON ETH.ExternalDocNo = " +
                    "(CTH.DocumentPrefix ||'-'|| CTH.DocumentNumber) AND ETH.CustomerID = CTH" +
                    ".CustomerID " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnDetail AS ETD ON ETD.TransactionKey = " +
                    "ETH.TransactionKey AND ETD.ItemNumber = RCM.SecondaryRC " +
                    " WHERE CTH.CustomerID = " + CustomerData.customerId + " AND RCM" +
                    ".SecondaryRC IS NOT NULL AND CTH.TransactionKey =  " + transactionKey
                    + " AND ETH.TransactionKey = " + selectedEmptiesTransactionKey +
                    " GROUP BY RCM.SecondaryRC ORDER BY IssuedQty, ReturnQty DESC";
            mCursor = application.database.query(strSQL);


        } catch (Exception ex) {
            AppHelper.logException("getEmptiesListDetails", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }

    /**
     * Pairs every type 2 or type 10 invoice of the current customer and division with that
     * customer's empties header whose ExternalDocNo equals selectedExternalDocument. The join is
     * on customer only, so each such invoice gives its own row. Each row carries that invoice's
     * BalanceDueAmount and TotalQuantity next to the same header values.
     */
    public Cursor queryPreviousTrnByExternalDoc(String selectedExternalDocument) {

        Cursor mCursor = null;
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;

            // Doubling single quotes keeps the value inside the SQL string literal, so AB'1
            // becomes 'AB''1'. String.valueOf turns a null argument into the text null, and that
            // text is then compared as a literal.
            String strSQL = "SELECT COALESCE(ETH.DocumentPrefix,'') AS EmptiesDocPrefix, " +
                    "COALESCE(ETH.DocumentNumber,'') AS EmptiesDocNumber, " +
                    "COALESCE(ETH.TransactionKey,-1) AS EmptyTransactionKey, " +
                    "COALESCE(ETH.TransactionDateTime,0) AS EmptyTransactionDate, " +
                    "COALESCE(CTH.BalanceDueAmount, 0) AS BalanceDueAmount, " +
                    "COALESCE(CTH.TotalQuantity, 0) AS TotalQuantity " +
                    "FROM RtCstTrnHeader AS CTH " +
                    " INNER JOIN RtCstEmptiesTrnHeader AS ETH " +
                    " ON ETH.CustomerID = CTH.CustomerID " +
                    "  WHERE CTH.TransactionType IN (2, 10) AND " +
                    " CTH.CustomerID = " + CustomerData.customerId + " AND " +
                    " CTH.DivisionID = " + DivisionInfo.divisionId + " AND " +
                    "ETH.ExternalDocNo = '"+String.valueOf(selectedExternalDocument).replace("'", "''")+"'";

            mCursor = application.database.query(strSQL);


        } catch (Exception ex) {
            AppHelper.logException("getPreviousTrnHeader", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }

    /**
     * Lists the RC products mapped to the given main item numbers with zero quantities and
     * TransactionType 5. PrimaryRC rows are ItemType 1 and SecondaryRC rows are ItemType 2.
     * MainItemNumbers joins with ';' every main item number mapped to that RC, so items 101 and
     * 102 sharing one PrimaryRC give a single row with 101;102.
     */
    public Cursor queryInvoiceItemRcMapping(String mainItemNumbers) {
        Cursor mCursor = null;
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;
            // Converting the list first means that a token which is not a whole number throws
            // here. The outer catch then logs it, and the method returns null without running the
            // query.
            String strItemNumberList = toItemNumberList(mainItemNumbers);

            // Every row has IssuedQty 0, so the ORDER BY leaves the row order to SQLite.
            String strSQL = " SELECT 0 AS IssuedQty, 0 AS ReturnQty, " +
                    " GROUP_CONCAT(RCM.ItemNumber,';') " +
                    " MainItemNumbers, P.ItemDescription AS ItemDescription, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, " +
                    " RCM.PrimaryRC AS ItemNumber, " +
                    " 0 AS SecondaryRCTaken, P.DepositRate AS DepositRate, " +
                    " 1 AS ItemType, P.ItemCode AS ItemCode, " +
                    "P.DefaultDebitPrice AS ItemPrice, 5 AS TransactionType " +
                    " FROM RtProduct AS P " +
                    " INNER JOIN RtProductRCMapping AS RCM ON P.ItemNumber = RCM.PrimaryRC " +
                    " WHERE RCM.PrimaryRC IS NOT NULL AND RCM.ItemNumber IN ("+strItemNumberList+") " +
                    " GROUP BY RCM.PrimaryRC " +
                    " UNION " +
                    " SELECT 0 AS IssuedQty, 0 AS  ReturnQty, " +
                    "GROUP_CONCAT(RCM.ItemNumber,';') " +
                    " MainItemNumbers, " +
                    "P.ItemDescription AS ItemDescription, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, " +
                    " RCM.SecondaryRC AS ItemNumber, " +
                    "0 AS SecondaryRCTaken, " +
                    " P.DepositRate AS DepositRate, " +
                    " 2 AS ItemType, P.ItemCode AS ItemCode, " +
                    "P.DefaultDebitPrice AS ItemPrice, " +
                    "5 AS TransactionType " +
                    "  FROM " +
                    " RtProduct AS P INNER JOIN RtProductRCMapping AS RCM ON P.ItemNumber = " +
                    "RCM.SecondaryRC " +
                    "  WHERE RCM.SecondaryRC IS NOT NULL " +
                    " AND RCM.ItemNumber IN (" + strItemNumberList + ") " +
                    " GROUP BY RCM.SecondaryRC  " +
                    " ORDER BY IssuedQty DESC ";

            mCursor = application.database.query(strSQL);


        } catch (Exception ex) {
            AppHelper.logException("getInvoiceItemRCMapping", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }

    /**
     * Turns a comma-separated list into a numeric SQL IN list. Each token is trimmed, one pair of
     * surrounding single quotes is stripped, empty tokens are skipped, and the rest must parse as
     * long. Example: "'12', 34,,'5'" becomes 12,34,5. A null input gives NULL, and IN (NULL)
     * matches no row.
     */
    private static String toItemNumberList(String itemNumbers) {
        if (itemNumbers == null) {
            return "NULL";
        }
        StringBuilder sbList = new StringBuilder();
        for (String strToken : itemNumbers.split(",")) {
            String strValue = strToken.trim();
            // The length check stops a lone quote from counting as both the opening and the
            // closing quote. Without it, substring(1, 0) would throw.
            if (strValue.length() >= 2 && strValue.startsWith("'") && strValue.endsWith("'")) {
                strValue = strValue.substring(1, strValue.length() - 1).trim();
            }
            // Skipping here keeps Long.parseLong away from empty tokens, so doubled commas,
            // trailing commas and '' are ignored. If every token is skipped, the result is an
            // empty string.
            if (strValue.isEmpty()) {
                continue;
            }
            if (sbList.length() > 0) {
                sbList.append(',');
            }
            // Parsing and re-appending the number lets only digits and an optional sign reach the
            // SQL. Leading zeros are dropped, so '007' becomes 7, and any other text throws
            // NumberFormatException.
            sbList.append(Long.parseLong(strValue));
        }
        return sbList.toString();
    }

    /**
     * Builds empties lines straight from one invoice, with no saved empties data. IssuedQty and
     * ReturnQty both equal the invoice quantity summed per RC, and SecondaryRCTaken and
     * TransactionType are 0. UnsortedRC rows are ItemType 1, SecondaryRC rows are ItemType 2, and
     * all rows are sorted by IssuedQty descending across both types.
     */
    public Cursor queryEmptiesListByTransaction(int transactionKey) {

        Cursor mCursor = null;
        try {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;

            // The transaction key and the customer both filter the invoice header, so a key that
            // belongs to another customer gives an empty cursor.
            String strSQL = "SELECT SUM(CTD.ItemQuantity) AS IssuedQty, " +
                    "SUM(CTD.ItemQuantity) AS ReturnQty, " +
                    "RCM.ItemNumber AS MainItemNumber, P.ItemDescription AS ItemDescription, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, " +
                    "PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, " +
                    "PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL, " +
                    " RCM.UnsortedRC AS ItemNumber, 0 AS SecondaryRCTaken, P.DepositRate AS " +
                    "DepositRate, " +
                    " P.LoanRate AS LoanRate, COALESCE(P.DepositReturnRate, P.DepositRate) AS " +
                    "ReturnDepositeRate, COALESCE(P.LoanReturnRate, P.LoanRate) AS " +
                    "ReturnLoanRate, 1 AS ItemType, P.ItemCode AS ItemCode, " +
                    "P.DefaultDebitPrice AS ItemPrice, 0 AS TransactionType " +
                    " FROM RtCstTrnDetail AS CTD " +
                    " INNER JOIN RtCstTrnHeader AS CTH ON CTH.RouteKey = CTD.RouteKey AND " +
                    "CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                    " INNER JOIN RtProductRCMapping AS RCM ON CTD.ItemNumber = RCM.ItemNumber " +
                    "INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.UnsortedRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " WHERE CTH.CustomerID = " + CustomerData.customerId + " AND RCM" +
                    ".UnsortedRC IS NOT NULL AND CTH.TransactionKey =  " + transactionKey
                    + " GROUP BY RCM.UnsortedRC " +
                    " UNION " +
                    " SELECT SUM(CTD.ItemQuantity) AS IssuedQty, SUM(CTD.ItemQuantity) AS ReturnQty," +
                    " RCM.ItemNumber AS MainItemNumber, P.ItemDescription AS ItemDescription, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, " +
                    "PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, " +
                    "PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL, " +
                    " RCM.SecondaryRC AS ItemNumber," +
                    " 0 AS SecondaryRCTaken, P.DepositRate AS DepositRate," +
                    " P.LoanRate AS LoanRate, COALESCE(P.DepositReturnRate, P.DepositRate) AS " +
                    "ReturnDepositeRate, COALESCE(P.LoanReturnRate, P.LoanRate) AS " +
                    "ReturnLoanRate, 2 AS ItemType," +
                    " P.ItemCode AS ItemCode, P.DefaultDebitPrice AS ItemPrice, 0 AS " +
                    "TransactionType " +
                    " FROM RtCstTrnDetail AS CTD " +
                    " INNER JOIN RtCstTrnHeader AS CTH ON CTH.RouteKey = CTD.RouteKey AND " +
                    "CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                    " INNER JOIN RtProductRCMapping AS RCM ON CTD.ItemNumber = RCM.ItemNumber " +
                    "INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.SecondaryRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " WHERE CTH.CustomerID = " + CustomerData.customerId + " AND CTH" +
                    ".TransactionKey =  " + transactionKey + " " +
                    "AND RCM.SecondaryRC IS NOT NULL " +
                    " GROUP BY RCM.SecondaryRC  " +
                    " ORDER BY IssuedQty DESC";

            mCursor = application.database.query(strSQL);


        } catch (Exception ex) {
            AppHelper.logException("getEmptiesListDetails", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }

    /**
     * Lists the customer's type 2 and type 10 invoices in the current division. The Empties*
     * columns carry fixed values, so an invoice row has EmptyTransactionKey -1, while a row from
     * queryPreviousEmptiesHeader has TransactionKey -1.
     */
    public Cursor queryPreviousTrnHeaders() {
        Cursor mCursor=null;
        try
        {
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;
            final String strSQl = "SELECT TransactionKey, DocumentPrefix, DocumentNumber, " +
                    "TransactionDateTime, " +
                    "0 AS EmptiesDocPrefix, 0 AS EmptiesDocNumber, -1 AS EmptyTransactionKey, 0 " +
                    "AS " +
                    "EmptyTransactionDate ," +
                    "COALESCE(BalanceDueAmount, 0) AS BalanceDueAmount, " +
                    "COALESCE(TotalQuantity, 0) AS TotalQuantity " +
             " FROM RtCstTrnHeader WHERE CustomerID = "+ CustomerData.customerId+" AND DivisionID = " +
                    DivisionInfo.divisionId + " AND TransactionType IN (2,10)";

            mCursor = application.database.query(strSQl);

        }catch (Exception e)
        {
            AppHelper.logException("getPreviousTrnHeader",e,EmptiesDb.class.getSimpleName());

        }
        return mCursor;
    }

    /**
     * Reads the non-base unit of the product family that selectedItemNumber belongs to. The inner
     * SELECT finds the item's ItemCode, and the outer one finds a row with that ItemCode, IsBUOM 0
     * and a non-empty UnitsOfMeasure. The method returns 1 if the lookup throws.
     */
    public double getSecondaryRcUom(int selectedItemNumber)
    {
        double mSecondaryUOM = 1;
        try
        {
            // SQLite divides two integer columns without keeping the fraction, so 3/2 gives 1.
            // queryLong also drops any fraction before the value is widened to double.
            String strSQl = "SELECT Numerator/Denominator AS SecondaryRCUOM FROM RtProduct " +
                    "WHERE ItemCode = (SELECT ItemCode FROM RtProduct WHERE ItemNumber = "+selectedItemNumber+") " +
                    "AND IsBUOM = 0 AND UnitsOfMeasure NOT NULL AND UnitsOfMeasure <> ''";


            mSecondaryUOM = ((VelmetixPreSalesMain) this.app).database.queryLong(strSQl);

        }catch (Exception e)
        {
            AppHelper.logException("getSecondaryRCUOM",e,EmptiesDb.class.getSimpleName());

        }
        return mSecondaryUOM;
    }

    /**
     * Returns every mapped RC product with zero quantities and TransactionType 0. UnsortedRC
     * products are ItemType 1 and SecondaryRC products are ItemType 2, and ORDER BY ItemType puts
     * the type 1 rows first.
     */
    public Cursor queryAllRcItems() {
        Cursor mCursor = null;

        try {

            // The alias in "0 IssuedQty" needs no AS, so both halves of the UNION name the column
            // IssuedQty.
            mCursor = ((VelmetixPreSalesMain) this.app).database.query(" SELECT 0 IssuedQty, " +
                    "0 AS ReturnQty, " +
                    "RCM.ItemNumber AS MainItemNumber, P.ItemDescription AS ItemDescription, " +
                    "P.ItemDescriptionA AS ItemDescriptionA, " +
                    " RCM.UnsortedRC AS ItemNumber, P.DepositRate AS DepositRate, " +
                    "PI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL," +
                    " PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL," +
                    " 0 AS SecondaryRCTaken," +
                    " P.LoanRate AS LoanRate, COALESCE(P.DepositReturnRate, P.DepositRate) AS " +
                    "ReturnDepositeRate, " +
                    "COALESCE(P.LoanReturnRate, P.LoanRate) AS ReturnLoanRate, " +
                    " 1  AS ItemType, P.ItemCode AS ItemCode, P.DefaultDebitPrice AS ItemPrice, " +
                    "0 AS TransactionType " +
                    " FROM RtProductRCMapping AS RCM " +
                    " INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.UnsortedRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " WHERE RCM.UnsortedRC IS NOT NULL " +
                    "GROUP BY RCM.UnsortedRC " +
                    " UNION " +
                    " SELECT 0 AS IssuedQty,0 AS ReturnQty, RCM.ItemNumber AS MainItemNumber, " +
                    "P.ItemDescription AS ItemDescription, P.ItemDescriptionA AS " +
                    "ItemDescriptionA, " +
                    "RCM.SecondaryRC AS ItemNumber, P.DepositRate AS DepositRate, PI.Thumbnail_ProductImageURL AS " +
                    "Thumbnail_ProductImageURL, " +
                    "PI.ModifiedDateTime AS ModifiedDateTime, PI.ProductImageURL AS ProductImageURL, " +
                    " 0 AS SecondaryRCTaken, " +
                    "P.LoanRate AS LoanRate, COALESCE(P.DepositReturnRate, P.DepositRate) AS " +
                    "ReturnDepositeRate, " +
                    "COALESCE(P.LoanReturnRate, P.LoanRate) AS ReturnLoanRate, 2 AS ItemType, " +
                    "P.ItemCode AS ItemCode, P.DefaultDebitPrice AS ItemPrice, 0 AS TransactionType" +
                    " FROM RtProductRCMapping AS RCM " +
                    "INNER JOIN RtProduct AS P ON P.ItemNumber = RCM.SecondaryRC " +
                    "LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " +
                    " WHERE  RCM.SecondaryRC IS NOT NULL GROUP BY RCM.SecondaryRC " +
                    "ORDER BY ItemType ");

        } catch (Exception ex) {

            AppHelper.logException("getPreviousTrnHeader", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }



    /**
     * @param TransactionType transaction type is used for fetching total GOD+ROD
     */
    public double getTotalGodRod(int TransactionType) {
        double nReturnValue = 0;
        try

        {

            AppHelper.writeLogWithLevel(2, "getTotalGODROD : start", "EmptiesSettlementfragment", "TRACE");
            String strSQL ;
            // Sums BalanceDueAmount over every empties header of that type, across all customers
            // and routes. An exception leaves the result at 0.
            strSQL = "SELECT SUM(BalanceDueAmount) FROM RtCstEmptiesTrnHeader WHERE TransactionType = " + " " + TransactionType;
            if (strSQL != null && !strSQL.equals("")) {

                nReturnValue = ((VelmetixPreSalesMain) this.app).database.queryDouble(strSQL);

            }

        } catch (Exception ex) {

            AppHelper.logException("getTotalGODROD", ex,EmptiesDb.class.getSimpleName());
        }

        return nReturnValue;
    }


    /**
     * For saving Empties Detail
     **/
    public void insertEmptiesDetail(EmptiesDetails objEmptiesDetail, int mTransactionKey, int transactionTpe) {

        try {

            // ItemPrice is chosen from the transaction type and, for most types, from the sign of
            // netQty.
            double mAmount = 0;
            // Type 5 prices at the deposit rate and writes nothing when netQty or issuedQty is 0.
            if (transactionTpe == 5) {
                mAmount = objEmptiesDetail.depositRate;
                if(objEmptiesDetail.netQty == 0 || objEmptiesDetail.issuedQty == 0 ){
                    return;
                }
            } else if (transactionTpe == 6) {
                // Type 6 zeroes issuedQty on the caller's own object, so the caller still sees the
                // change after this returns. It then prices at the deposit rate.
                objEmptiesDetail.issuedQty = 0;
                mAmount = objEmptiesDetail.depositRate;
            } else {
                // Types 0 to 2 use the loan rates, and any other type uses the deposit rates. A
                // positive netQty takes the normal rate, and zero or negative takes the return
                // rate. Example: type 1 with netQty -3 stores returnLoanRate, and type 3 with
                // netQty 2 stores depositRate.
                if ((transactionTpe == 0 || transactionTpe == 1 || transactionTpe == 2)) {
                    if(objEmptiesDetail.netQty>0){
                        mAmount = objEmptiesDetail.loanRate;
                    }else{
                        mAmount = objEmptiesDetail.returnLoanRate;
                    }
                } else {
                    if(objEmptiesDetail.netQty>0){
                        mAmount = objEmptiesDetail.depositRate;
                    }else{
                        mAmount = objEmptiesDetail.returnDepositRate;
                    }
                }
            }
            // Location, route and visit are read from RouteControlRepository and CustomerVisitControl at call time, not
            // from the header row.
            String strSql = "INSERT INTO RtCstEmptiesTrnDetail ( LocationID, " +
                    "RouteKey, VisitKey, TransactionKey, ItemNumber, ItemQuantity," +
                    " ItemPrice, IssuedQty, ReturnedQty) VALUES ( "
                    + RouteControlRepository.locationId + ", "
                    + RouteControlRepository.routeKey + ", "
                    + CustomerVisitControl.visitKey + ", "
                    + mTransactionKey + ", "
                    + objEmptiesDetail.itemNumber + ","
                    + objEmptiesDetail.netQty + ","
                    + mAmount + "," + objEmptiesDetail.issuedQty + "," + objEmptiesDetail.returnedQty + ")";

            ((VelmetixPreSalesMain) this.app).database.execute(strSql);
        } catch (Exception ex) {

            // A failed insert is only logged and nothing is returned, so saveEmptiesHeader cannot
            // tell that it failed.
            AppHelper.logException("getEmptiesListDetails", ex,EmptiesDb.class.getSimpleName());
        }
    }


    /**
     * For Insert Empty header
     **/
    public boolean saveEmptiesHeader(ArrayList<EmptiesDetails> arrProductItemList, int mTransactionType,
                                  int totalLines, double totalBalanceDue, String mTransRef,int selectedEmptiesTransactionKey,
                                     boolean mIsInvoicePaidByCasl) {

        try {


            VelmetixPreSalesMain application=(VelmetixPreSalesMain) this.app;

            // A key of 0 or below means a new header, which gets the next key, the next empties
            // document number and only the filtered lines. A positive key edits that header in
            // place and brings each detail line into line with the list.
            if(selectedEmptiesTransactionKey<=0){
                int nMaxTransactionKey = 0;
                try
                {

                    // The new key is the largest stored key plus one, which is 1 on an empty
                    // table. If the lookup throws, the header is inserted with key 0.
                    String strSQl = "SELECT COALESCE(MAX(TransactionKey), 0) FROM RtCstEmptiesTrnHeader";
                    nMaxTransactionKey = (int) application.database.queryLong(strSQl);
                    nMaxTransactionKey= nMaxTransactionKey + 1;
                }catch (Exception e){
                    AppHelper.logException("getMaxTransactionKey",e,EmptiesDb.class.getSimpleName());
                    nMaxTransactionKey = 0;
                }


                // The document number written is emptiesNumber + 1, and the counter itself is
                // raised only after the detail loop. mTransRef is stored as ExternalDocNo with
                // single quotes doubled, and a null value is saved as the text null. PaymentType,
                // VoidIndicator and TransmitIndicator start at 0.
                String strSql = "INSERT INTO RtCstEmptiesTrnHeader(LocationID, RouteKey, " +
                        "VisitKey, TransactionKey, TransactionType, DocumentPrefix, DocumentNumber, " +
                        "DivisionID, RouteNumber, CustomerID, TransactionDateTime, TotalLines," +
                        " BalanceDueAmount, PaymentType, VoidIndicator, TransmitIndicator," +
                        " ExternalDocNo) VALUES ( "
                        + RouteControlRepository.locationId + ", "
                        + RouteControlRepository.routeKey + ",  "
                        + CustomerVisitControl.visitKey + ",  "
                        + nMaxTransactionKey + ", "
                        + mTransactionType + ", "
                        + AppUtils.quoteNullableString(RtDocumentPrinter.emptiesPrefix) + " , "
                        + (RtDocumentPrinter.emptiesNumber + 1) + ", "
                        + DivisionInfo.divisionId + ", "
                        + RouteControlRepository.routeNumber + ", "
                        + CustomerData.customerId + ", "
                        + "DATETIME('NOW', 'LOCALTIME')" + ","
                         + totalLines + ", "
                        + totalBalanceDue + ", "
                        + "0" + " , "
                        + "0" + " , "
                        + "0" + " , "
                        + "'" + String.valueOf(mTransRef).replace("'", "''") + "'" + " ) ";

                // If this insert throws, the outer catch returns false before any detail row is
                // written or any counter changes.
                application.database.execute(strSql);

                for (int nIndex = 0; nIndex < arrProductItemList.size(); nIndex++) {

                    EmptiesDetails objEmptiesDetail = arrProductItemList.get(nIndex);

                    // A line is skipped when mIsInvoicePaidByCasl is true and its transactionType
                    // differs from the header type. Without that flag, it is skipped when netQty
                    // is 0 and AppSettings.saveZeroQuantityEmpties is not 1. Example: flag false,
                    // netQty 0 and setting 0 skips the line, while setting 1 keeps it.
                    if((mIsInvoicePaidByCasl && objEmptiesDetail.transactionType != mTransactionType) ||
                            (objEmptiesDetail.netQty == 0 && AppSettings.saveZeroQuantityEmpties != 1 && !mIsInvoicePaidByCasl)){
                        continue;
                    }

                    // Each kept line is written under the new key and priced by the header's type,
                    // not by the line's own transactionType.
                    insertEmptiesDetail(objEmptiesDetail, nMaxTransactionKey, mTransactionType);


                }
                // emptiesNumber is raised and incrementDocumentNumber is called for EmptiesPrefix
                // only after the header insert and the detail loop have run without throwing.
                RtDocumentPrinter.emptiesNumber++;
                RtDocumentPrinter.incrementDocumentNumber(application,"EmptiesPrefix");
                // The SummaryBase totals are cleared only on the new-header path.
                SummaryBase.totalValue = 0;
                SummaryBase.discountValue =0;
            }else{
                String strSql  = "";

                // The header is updated first, with its date reset, so it keeps the new totals
                // even if the detail loop throws later.
                updateHeaderDetails(totalBalanceDue,totalLines,selectedEmptiesTransactionKey,mTransactionType);

                for (int nIndex = 0; nIndex < arrProductItemList.size(); nIndex++) {
                    EmptiesDetails objEmptiesDetail = arrProductItemList.get(nIndex);
                    // While saveZeroQuantityEmpties is not 1, a zero netQty deletes that item's
                    // detail row for this header. With setting 1, a zero line is inserted or
                    // updated like any other.
                    if(objEmptiesDetail.netQty == 0 && AppSettings.saveZeroQuantityEmpties != 1){
                        strSql = "DELETE FROM RtCstEmptiesTrnDetail WHERE TransactionKey = " + selectedEmptiesTransactionKey + " AND ItemNumber = "+objEmptiesDetail.itemNumber;
                        application.database.execute(strSql);
                        continue;
                    }
                    // The count of rows for this header and item decides between insert and
                    // update. A duplicate item later in the list therefore updates the row written
                    // for the first one.
                    strSql = "SELECT COUNT(ItemNumber) FROM RtCstEmptiesTrnDetail WHERE TransactionKey = "  + selectedEmptiesTransactionKey + " AND ItemNumber = "+objEmptiesDetail.itemNumber;
                    if(application.database.queryLong(strSql) == 0){
                        insertEmptiesDetail(objEmptiesDetail, selectedEmptiesTransactionKey, mTransactionType);
                    }else{
                        updateEmptiesDetail(objEmptiesDetail, selectedEmptiesTransactionKey, mTransactionType);
                    }


                }
            }

            // true only means no exception reached this method. Failures inside
            // insertEmptiesDetail, updateEmptiesDetail and updateHeaderDetails are caught there
            // and do not change this result.
            return true;

        } catch (Exception ex) {

            AppHelper.logException("saveEmptiesHeader", ex,
                    EmptiesDb.class.getSimpleName());
        }
        return false;
    }

    /**
     * For Update Empty Detail
     **/
    public void updateEmptiesDetail(EmptiesDetails objEmptiesDetail, int mTransactionKey, int transactionTpe) {

        try {

            // There are no type 5 or type 6 branches here. Types 0 to 2 take the loan rates, every
            // other type takes the deposit rates, and a netQty of 0 or below picks the return
            // rate.
            double mAmount ;
            if ((transactionTpe == 0 || transactionTpe == 1 || transactionTpe == 2)) {
                if(objEmptiesDetail.netQty>0){
                    mAmount = objEmptiesDetail.loanRate;
                }else{
                    mAmount = objEmptiesDetail.returnLoanRate;
                }
            } else {
                if(objEmptiesDetail.netQty>0){
                    mAmount = objEmptiesDetail.depositRate;
                }else{
                    mAmount = objEmptiesDetail.returnDepositRate;
                }
            }
            // Net quantity, issued and returned quantities and price are overwritten on the row
            // that matches both the header key and the item number.
            String strSql = "UPDATE RtCstEmptiesTrnDetail Set ItemQuantity = " + objEmptiesDetail.netQty +" , IssuedQty = " + objEmptiesDetail.issuedQty +" " +
                    ", ReturnedQty = " + objEmptiesDetail.returnedQty +" , ItemPrice = "+mAmount+" WHERE TransactionKey = " + mTransactionKey + " AND ItemNumber = "+objEmptiesDetail.itemNumber;

            ((VelmetixPreSalesMain) this.app).database.execute(strSql);

        } catch (Exception ex) {

            AppHelper.logException("getEmptiesListDetails", ex, EmptiesDb.class.getSimpleName());
        }
    }

    /**
     * For Update Empty Header
     **/
    public void updateHeaderDetails(double nNetAmount, int totalLines,int nMaxTransactionKey,int mTransactionType) {

        // nMaxTransactionKey is the key of the header to update. Because of the CustomerID filter,
        // nothing changes if that header belongs to a customer other than the one in
        // CustomerData. TransactionDateTime is reset to the device's local time on every call.
        try {
            // TotalLines, BalanceDueAmount and TransactionType are replaced, not added to.
            String strSQl = "UPDATE RtCstEmptiesTrnHeader SET TransactionDateTime = DATETIME('NOW', 'LOCALTIME'), TotalLines = " +
                    totalLines + " , BalanceDueAmount = " + nNetAmount + " , TransactionType = " + mTransactionType + " WHERE TransactionKey = " + nMaxTransactionKey + "" +
                    " AND CustomerID = " + CustomerData.customerId;

            ((VelmetixPreSalesMain) this.app).database.execute(strSQl);
        } catch (Exception ex) {

            AppHelper.logException("updateHeaderDetails", ex, EmptiesDb.class.getSimpleName());
        }
    }




    /**
     * Amount is ItemQuantity × ItemPrice per detail row (3 × 1.5 = 4.5), and 0 when either is
     * NULL. The WHERE clause on EMH columns drops detail rows without a matching header, despite
     * the outer join. Rows are limited to LocationSettings.locationId and the current route.
     */
    public Cursor queryEmptiesDetailSummary(int customerId)
    {
        Cursor mCursor = null;
        try {

            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;

            // The header join needs route, visit and transaction key to match. A detail row under
            // the same key but another visit finds no header, and the WHERE clause then drops it.
            String strQuery = "Select EMD.ItemNumber, EMD.ItemPrice, EMD.IssuedQty, " +
                    "EMD.ItemQuantity, EMD.ReturnedQty, " +
                    "COALESCE(EMD.ItemQuantity*EMD.ItemPrice,0) AS Amount, " +
                    "  P.ItemCode, P.ItemDescription, P.ItemDescriptionA, P.DepositRate, " +
                    "xPI.ProductImageURL, xPI.Thumbnail_ProductImageURL, xPI.ModifiedDateTime " +
                    " From RtCstEmptiesTrnDetail AS EMD  " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnHeader AS EMH ON EMH.RouteKey = EMD.RouteKey " +
                    "AND   EMH.VisitKey = EMD.VisitKey AND EMH.TransactionKey = EMD.TransactionKey  " +
                    " LEFT OUTER JOIN RtProduct AS P ON EMD.ItemNumber = P.ItemNumber " +
                    " LEFT OUTER JOIN xdProductImage AS xPI ON P.ItemCode = xPI.ItemCode " +
                    "WHERE EMH.LocationID = "+ LocationSettings.locationId  +"  AND EMH.RouteKey = " +
                    RouteControlRepository.routeKey + " AND EMH.CustomerID = "+customerId;

            mCursor = application.database.query(strQuery);

        } catch (Exception ex) {
            AppHelper.logException("getEmptiesDetailSummary", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }

    /**
     * Reads credit figures for the customer and division held in CustomerData and DivisionInfo
     * at call time.
     */
    public Cursor queryHeaderDetails()
    {
        Cursor mCursor = null;
        try {

            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;

            // The cursor is empty when RtCreditDetail has no row for this customer and division.
            String strQuery = "SELECT COLBalance, COLLimit, GODBalance FROM " +
                    "RtCreditDetail WHERE CustomerID = "+ CustomerData.customerId +" AND divisionID  " +
                    "= "+DivisionInfo.divisionId;

            mCursor = application.database.query(strQuery);

        } catch (Exception ex) {
            AppHelper.logException("getHeaderDetails", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }


    /**
     * Gives one row per customer on the current location and route, with the summed detail
     * quantity. SQLite fills the other columns, such as TransactionKey and BalanceDueAmount, from
     * one of the grouped rows rather than a total, so a customer with several headers shows a
     * single header's balance. Headers whose customer is missing from RtCustomer fall into one
     * group with a NULL CustomerID.
     */
    public Cursor queryEmptiesHeaderSummary()
    {
        Cursor mCursor = null;
        try {

            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.app;

            String strQuery = " SELECT EMH.RouteKey, EMH.VisitKey, EMH.TransactionKey, EMH.TransactionType," +
                    " BalanceDueAmount, CUST.CustomerID, CUST.CustomerName AS CustomerName, CUST.CustomerNameA AS CustomerNameA, " +
                    " SUM (EMD.ItemQuantity) AS ItemQuantity " +
                    "FROM RtCstEmptiesTrnHeader AS EMH  " +
                    " LEFT OUTER JOIN RtCstEmptiesTrnDetail AS EMD ON EMH.RouteKey = EMD.RouteKey AND  " +
                    " EMH.VisitKey = EMD.VisitKey AND EMH.TransactionKey = EMD.TransactionKey  " +
                    " LEFT OUTER JOIN RtCustomer AS CUST ON EMH.CustomerID = CUST.CustomerID " +
                    " WHERE EMH.LocationID = "+ LocationSettings.locationId  +" AND " +
                    "EMH.RouteKey = " + RouteControlRepository.routeKey + " " +
                    " GROUP BY CUST.CustomerID";

            mCursor = application.database.query(strQuery);

        } catch (Exception ex) {
            AppHelper.logException("getEmptiesHeaderSummary", ex, EmptiesDb.class.getSimpleName());
        }
        return mCursor;
    }


    /**
     * These overrides forward to the config that getConfig returns. getConfig
     * returns a shared constant, not state held by this object.
     */
    @Override
    public Set c() {
        return getConfig().c();
    }

    @Override
    public z_2 getConfig() {
        return u0_2.u;
    }

    @Override
    public boolean k(b_2 option) {
        return getConfig().k(option);
    }

    /**
     * m takes a y_2 fallback and v takes any object, and each passes its fallback to the shared
     * config unchanged.
     */
    @Override
    public Object m(b_2 config, y_2 valueIfMissing) {
        return getConfig().m(config, valueIfMissing);
    }

    @Override
    public Object n(b_2 config) {
        return getConfig().n(config);
    }

    @Override
    public Set r(b_2 config) {
        return getConfig().r(config);
    }

    @Override
    public y_2 u(b_2 config) {
        return getConfig().u(config);
    }

    @Override
    public Object v(b_2 config, Object valueIfMissing) {
        return getConfig().v(config, valueIfMissing);
    }

    @Override
    public void w(t update) {
        getConfig().w(update);
    }

    public EmptiesDb() {
        app = new DefaultPayload();
    }

    // Picks the camera device implementation matching the running API level.
    public EmptiesDb(CameraDevice device, Handler handler) {
        // The checks run from the newest level down, so API 30 takes the 28 branch and API 25
        // takes the 24 branch.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            // Only the API 28 path rejects a null device up front with NullPointerException, and
            // it passes no handler. The older paths wrap the handler in a HandlerHolder.
            app = new CameraDeviceApi28(Objects.requireNonNull(device), null);
        } else if (sdkInt >= 24) {
            app = new CameraDeviceApi24(device, new HandlerHolder(handler));
        } else if (sdkInt >= 23) {
            app = new CameraDeviceApi23(device, new HandlerHolder(handler));
        } else {
            app = new ScratchCardHelper(device, new HandlerHolder(handler));
        }
    }
}
