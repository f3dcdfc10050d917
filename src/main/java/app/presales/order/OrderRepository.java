/*
 * Reads and writes order transactions and sales-order (SOF) records in the application's local
 * database. It reaches that database through the application context cast to VelmetixPreSalesMain.
 * Read methods return a status cursor, remarks, counts and existence checks. Insert methods add
 * SOF header and detail rows only when their key is not already stored. submitOrder copies a
 * transaction header through a named procedure, then copies its detail, comment, promotion, plan
 * and tax rows onto the newest transaction key. voidOrder, updateRequestStatus and
 * updateTransHeader change status and flag columns in place. Most database methods catch and log
 * their own exceptions and then return null, -1, false or 0.
 */
package app.presales.order;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.m0_2;

import app.data.AppMode;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.SalesmanRepository;

import app.print.StringHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.EndStock;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.ui3.StockItem;

import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppHelper;
import app.error.ViewUtils2;

/**
 * Most SQL here is built by string concatenation; text values go through toSqlLiteral, and numeric
 * keys are appended as they are.
 */
public final class OrderRepository {
    /**
     * Typed as Object, so every use casts it to VelmetixPreSalesMain before reaching its database.
     */
    public Object app;
    /**
     * submitOrder passes this activity to OrderTransactionManager when it looks up the key for the
     * copied rows.
     */
    public static VelmetixBaseActivity activity;
    /**
     * The activity is kept in a static field, so every instance sees the activity passed to the
     * most recent constructor call. All queries go through the database of the application context
     * cast to VelmetixPreSalesMain.
     */
    public OrderRepository(VelmetixBaseActivity activity) {
        this.activity = activity;
        app= ( (VelmetixPreSalesMain)  activity.getApplicationContext());
    }
    /**
     * Returns the live cursor, which the caller must close; it is null when the query throws.
     */
    public Cursor getOrderStatusDetails() {
        Cursor rsDetails = null;
        try {
            // RequestStatus 6 is the value voidOrder writes, so voided transactions are left out.
            // CustomerNameA falls back to CustomerName when it is NULL. TransactionType must be
            // either the current AppHelper.printMode value or 9.
            String sql = "SELECT A.CustomerID,B.CustomerCode,B.CustomerName, " +
                    "COALESCE(B.CustomerNameA,B.CustomerName) AS CustomerNameA, " +
                    "DocumentPrefix,DocumentNumber,TransactionType,TransactionKey,RequestStatus, " +
                    "VoidIndicator FROM RtCstTrnHeader AS A " +
                    "INNER JOIN RtCustomer AS B ON B.CustomerID  = A.CustomerID " +
                    "WHERE TransactionType IN (" + AppHelper.printMode + ",9) AND RequestStatus NOT IN(6)";

            rsDetails = ((VelmetixPreSalesMain)app).database.query(sql);
        } catch (Exception e) {
            AppHelper.logException("getOrderStatusDetails",e,OrderRepository.class.getSimpleName());
        }
        return rsDetails;
    }
    /**
     * Returns the Remarks of the newest SOF header for this customer and document number, judged
     * by the highest InternalDocumentNo. Returns null when there is no such row or the query
     * fails.
     */
    public String getSofRemarks(int customerId, String docNum) {
        Cursor rsCursor = null;
        String sql = "", remarks = null;
        try {
            // Because of LIMIT 1 the loop below runs at most once. A docNum of O'Neil becomes the
            // literal 'O''Neil'.
            sql = "SELECT Remarks FROM RtSOFHeader WHERE CustomerID=" +
                    customerId +
                    " AND DocumentNumber = " +
                    toSqlLiteral(docNum) + " ORDER BY InternalDocumentNo DESC LIMIT 1";
            if(!sql.equals("")) {
                rsCursor = ( (VelmetixPreSalesMain) app).database.query(sql);
            }
            if(rsCursor!= null) {
                if (rsCursor.moveToFirst()) {
                    do {
                        remarks = rsCursor.getString(rsCursor.getColumnIndex("Remarks"));
                    } while (rsCursor.moveToNext());
                }
            }
        } catch(Exception ex) {
            AppHelper.logException("getCustomerName",ex,OrderRepository.class.getSimpleName());
        }
        finally {
            // The cursor is closed even when an exception is thrown, but only if it was opened and
            // is still open.
            if(rsCursor!=null&& !rsCursor.isClosed()) {
                rsCursor.close();
            }
        }
        return remarks;
    }
    /**
     * Counts transaction headers whose RequestStatus equals the argument; for example, a value of
     * 3 counts the headers that updateRequestStatus has moved to 3.
     */
    public int getRequestStatusCount(int checkRequestStatus) {
        int numRows = 0;
        Cursor rsGetRequestStatus = null;
        String requestStatus = "";
        try {
            // The count is taken only when AppMode.mode is 5; in any other mode the result is 0
            // and no query runs.
            if (AppMode.mode == 5) {
                requestStatus = "SELECT RequestStatus From RtCstTrnHeader WHERE RequestStatus = " + checkRequestStatus;
                rsGetRequestStatus = ((VelmetixPreSalesMain)app).database.query(requestStatus);

                if (rsGetRequestStatus != null) {
                    numRows = rsGetRequestStatus.getCount();
                }
            }

        } catch (Exception e) {
            AppHelper.logException("getRequestStatus",e,OrderRepository.class.getSimpleName());
        } finally {
            if (rsGetRequestStatus != null) rsGetRequestStatus.close();
        }
        return numRows;
    }
    /**
     * Copies the order comment of transaction ExpTransactionKey onto OrderTransactionKey through
     * the clsCstTrnHeader_InsertOrderComment procedure. Only the first matching comment row is
     * copied, and nothing is done when there is none.
     */
    public void insertOrderComment(int ExpTransactionKey, int OrderTransactionKey) {
        String spName = "";
        Cursor rsOrderComment = null;
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();

        try {
            spName = "clsCstTrnHeader_InsertOrderComment";
            String sql = "SELECT * FROM RtOrderComments " + "WHERE TransactionKey = " + ExpTransactionKey;
            rsOrderComment = ((VelmetixPreSalesMain) app).database.query(sql);

            if (rsOrderComment != null && rsOrderComment.moveToFirst()) {
                // Each key holds the text \?Name, which is the regex form of a literal ?Name.
                // RouteKey and VisitKey come from the source row, while TransactionKey is the new
                // key.
                param.put("\\?RouteKey", rsOrderComment.getString(rsOrderComment.getColumnIndex("RouteKey")));
                param.put("\\?VisitKey", rsOrderComment.getString(rsOrderComment.getColumnIndex("VisitKey")));
                param.put("\\?TransactionKey", Integer.toString(OrderTransactionKey));
                // Quotes inside the text are doubled so they stay within the SQL literal
                param.put("\\?InvoiceCommentText", "'" + String.valueOf(rsOrderComment.getString(rsOrderComment.getColumnIndex("InvoiceCommentText"))).replace("'", "''") + "'");
                // String.valueOf turns a NULL column into the text null, so a missing instruction
                // is sent as the quoted word 'null'.
                param.put("\\?DeliveryInstructText", "'" + String.valueOf(rsOrderComment.getString(rsOrderComment.getColumnIndex("DeliveryInstructText"))).replace("'", "''") + "'");
                ((VelmetixPreSalesMain) app).database.executeProcedure(spName, param);
            }
        } catch (Exception e) {
            AppHelper.logException("insertOrderComment",e,OrderRepository.class.getSimpleName());
        } finally {
            param.clear();
            if (rsOrderComment != null) rsOrderComment.close();
        }

    }

    /**
     * Inserts one SOF detail line unless its SOFLineID already exists. It returns what
     * database.insert returns, or -1 when the line exists or an exception is thrown.
     */
    public long insertSofDetail(String locId, String sofLineID, String intDocNum, String transType, String itemNum, String orderQty, String fulfilQty, String isFreeGood) {
        try {
            // isExisting splices its value in as it is, so the ID is quoted here first; for
            // example, L1 is checked as 'L1'.
            if (!isExisting("RtSOFDetail", "SOFLineID", toSqlLiteral(sofLineID))) {
                ContentValues cv = new ContentValues();
                cv.put("LocationID", locId);
                cv.put("SOFLineID", sofLineID);
                cv.put("InternalDocumentNo", intDocNum);
                cv.put("TransactionType", transType);
                cv.put("ItemNumber", itemNum);
                cv.put("OrderQuantity", orderQty);
                cv.put("FulfillQuantity", fulfilQty);
                cv.put("IsFreeGood", isFreeGood);
                return ((VelmetixPreSalesMain)app).database.insert(cv, "RtSOFDetail");
            }
        } catch (Exception e) {
            AppHelper.logException("insertRTSOFDetail",e,OrderRepository.class.getSimpleName());
        }
        return -1;
    }
    /**
     * Runs clsOrderTransaction_SetCstProPlanDetail once for each promotion-plan row of the source
     * transaction, using the new transaction key.
     */
    public void insertCstProPlanDetail(int ExpTransactionKey, int OrderTransactionKey) {
        String spName = "";
        Cursor rsCstProPlanDetail = null;
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();

        try {
            spName = "clsOrderTransaction_SetCstProPlanDetail";
            String sql = "SELECT * FROM RtCstProPlanDetail WHERE TransactionKey = " + ExpTransactionKey;
            rsCstProPlanDetail = ((VelmetixPreSalesMain) app).database.query(sql);

            // One map is reused for every row. Each row writes the same keys again, so each
            // procedure call sees only that row's values; the map is cleared in finally.
            if (rsCstProPlanDetail != null && rsCstProPlanDetail.moveToFirst()) {
                do {
                    param.put("\\?RouteKey", rsCstProPlanDetail.getString(rsCstProPlanDetail.getColumnIndex("RouteKey")));
                    param.put("\\?VisitKey", rsCstProPlanDetail.getString(rsCstProPlanDetail.getColumnIndex("VisitKey")));
                    param.put("\\?TransactionKey", String.valueOf(OrderTransactionKey));
                    param.put("\\?ItemTransactionType", rsCstProPlanDetail.getString(rsCstProPlanDetail.getColumnIndex("ItemTransactionType")));
                    param.put("\\?PromotionPlanNumber", rsCstProPlanDetail.getString(rsCstProPlanDetail.getColumnIndex("PromotionPlanNumber")));
                    param.put("\\?ActiveIndicator", rsCstProPlanDetail.getString(rsCstProPlanDetail.getColumnIndex("ActiveIndicator")));
                    param.put("\\?SequenceNumber", rsCstProPlanDetail.getString(rsCstProPlanDetail.getColumnIndex("SequenceNumber")));
                    ((VelmetixPreSalesMain) app).database.executeProcedure(spName, param);
                } while (rsCstProPlanDetail.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("insertRtCstProPlanDetail",e,OrderRepository.class.getSimpleName());
        } finally {
            param.clear();
            if (rsCstProPlanDetail != null) rsCstProPlanDetail.close();
        }
    }
    /**
     * Copies every promotion-detail row of the source transaction through
     * clsOrderTransaction_SetPromoDetail, with the TransactionKey swapped for OrderTransactionKey.
     */
    public void insertPromoDetail(int ExpTransactionKey, int OrderTransactionKey) {
        String spName = "";
        Cursor rsPromoDetail = null;
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();

        try {
            spName = "clsOrderTransaction_SetPromoDetail";
            String sql = "SELECT * FROM RtPromoDetail WHERE TransactionKey =" + ExpTransactionKey;
            rsPromoDetail = ((VelmetixPreSalesMain) app).database.query(sql);
            if (rsPromoDetail != null && rsPromoDetail.moveToFirst()) {
                do {
                    param.put("\\?RouteKey", rsPromoDetail.getString(rsPromoDetail.getColumnIndex("RouteKey")));
                    param.put("\\?VisitKey", rsPromoDetail.getString(rsPromoDetail.getColumnIndex("VisitKey")));
                    param.put("\\?TransactionKey", String.valueOf(OrderTransactionKey));
                    param.put("\\?ItemTransactionType", rsPromoDetail.getString(rsPromoDetail.getColumnIndex("ItemTransactionType")));

                    String itemNumber = rsPromoDetail.getString(rsPromoDetail.getColumnIndex("ItemNumber"));
                    // A NULL ItemNumber is passed as the bare text null, not as a Java null and
                    // not in quotes. PromotionPlanNumber below is handled the same way.
                    if (itemNumber == null) {
                        param.put("\\?ItemNumber", "null");
                    } else {
                        param.put("\\?ItemNumber", itemNumber);
                    }

                    param.put("\\?PromotionTypeCode", rsPromoDetail.getString(rsPromoDetail.getColumnIndex("PromotionTypeCode")));
                    param.put("\\?PromotionAmount", rsPromoDetail.getString(rsPromoDetail.getColumnIndex("PromotionAmount")));
                    param.put("\\?PromotionQuantity", rsPromoDetail.getString(rsPromoDetail.getColumnIndex("PromotionQuantity")));

                    String planNMbr = rsPromoDetail.getString(rsPromoDetail.getColumnIndex("PromotionPlanNumber"));
                    if (planNMbr == null) {
                        param.put("\\?PromotionPlanNumber", "null");
                    } else {
                        param.put("\\?PromotionPlanNumber", planNMbr);
                    }

                    param.put("\\?PromoChgIndicator", rsPromoDetail.getString(rsPromoDetail.getColumnIndex("PromoChgIndicator")));
                    // Unlike the other fields of this row, PromotionIndicator goes through
                    // AppUtils.quoteNullableString before it is passed on.
                    param.put("\\?PromotionIndicator", AppUtils.quoteNullableString(rsPromoDetail.getString(rsPromoDetail.getColumnIndex("PromotionIndicator"))));
                    ((VelmetixPreSalesMain) app).database.executeProcedure(spName, param);
                } while (rsPromoDetail.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("insertRtCstTrnDetail",e,OrderRepository.class.getSimpleName());
        } finally {
            param.clear();
            if (rsPromoDetail != null) rsPromoDetail.close();
        }
    }
    /**
     * Inserts an SOF header unless its InternalDocumentNo already exists. It returns what
     * database.insert returns, or -1 when the header exists or an exception is thrown.
     */
    public long insertSofHeader(String locationID, String intDocNum, String syncKey, String routeNum, String custID, String docPre, String docNum, String orderStatus, String remarks, String downloadStatus) {
        try {
            if (!isExisting("RtSOFHeader", "InternalDocumentNo", toSqlLiteral(intDocNum))) {
                ContentValues cv = new ContentValues();
                cv.put("LocationID", locationID);
                cv.put("InternalDocumentNo", intDocNum);
                cv.put("SyncKey", syncKey);
                cv.put("RouteNumber", routeNum);
                cv.put("CustomerID", custID);
                cv.put("DocumentPrefix", docPre);
                cv.put("DocumentNumber", docNum);
                cv.put("OrderStatus", orderStatus);
                cv.put("Remarks", remarks);
                cv.put("DownloadStatus", downloadStatus);

                // This runs before the insert, so matching transaction headers move from
                // RequestStatus 2 to 3 even if the insert below then fails.
                updateRequestStatus(docNum, docPre);

                return ((VelmetixPreSalesMain)app).database.insert(cv, "RtSOFHeader");
            }
        } catch (Exception e) {
            AppHelper.logException("insertRtSOFHeader",e,OrderRepository.class.getSimpleName());
        }
        return -1;
    }
    /**
     * Copies every tax-detail row of the source transaction through
     * clsOrderTransaction_SetTrnTaxDetail onto the new transaction key. A NULL ItemNumber is sent
     * as the bare text null.
     */
    public void insertTrnTaxDetail(int ExpTransactionKey, int OrderTransactionKey) {
        String spName = "";
        Cursor rsTrnTaxDetail = null;
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();

        try {
            spName = "clsOrderTransaction_SetTrnTaxDetail";
            String sql = "SELECT * FROM RtTrnTaxDetail WHERE TransactionKey = " + ExpTransactionKey;
            rsTrnTaxDetail = ((VelmetixPreSalesMain) app).database.query(sql);
            if (rsTrnTaxDetail != null && rsTrnTaxDetail.moveToFirst()) {
                do {
                    param.put("\\?RouteKey", rsTrnTaxDetail.getString(rsTrnTaxDetail.getColumnIndex("RouteKey")));
                    param.put("\\?VisitKey", rsTrnTaxDetail.getString(rsTrnTaxDetail.getColumnIndex("VisitKey")));
                    param.put("\\?TransactionKey", String.valueOf(OrderTransactionKey));
                    param.put("\\?TaxCode", rsTrnTaxDetail.getString(rsTrnTaxDetail.getColumnIndex("TaxCode")));
                    // TaxableAmount is read with getDouble, so a stored 12 is passed as 12.0.
                    // TaxAmount, by contrast, keeps its stored text.
                    param.put("\\?TaxableAmount", String.valueOf(rsTrnTaxDetail.getDouble(rsTrnTaxDetail.getColumnIndex("TaxableAmount"))));
                    param.put("\\?TaxAmount", rsTrnTaxDetail.getString(rsTrnTaxDetail.getColumnIndex("TaxAmount")));

                    String itmNum = rsTrnTaxDetail.getString(rsTrnTaxDetail.getColumnIndex("ItemNumber"));
                    if (itmNum == null) {
                        param.put("\\?ItemNumber", "null");
                    } else {
                        param.put("\\?ItemNumber", itmNum);
                    }
                    ((VelmetixPreSalesMain) app).database.executeProcedure(spName, param);
                } while (rsTrnTaxDetail.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("insertRtTrnTaxDetail",e,OrderRepository.class.getSimpleName());
        } finally {
            param.clear();
            if (rsTrnTaxDetail != null) rsTrnTaxDetail.close();
        }
    }
    /**
     * True when RtSOFDetail has a row with both this InternalDocumentNo and this ItemNumber. False
     * when there is none, when the cursor is null or when the query throws; a thrown exception is
     * printed to standard output, not logged.
     */
    public boolean isSofDetailExisting(String intDocNum, String ItemNum) {
        Cursor checkCursor = null;
        try {
            String sql = "SELECT InternalDocumentNo FROM RtSOFDetail " +
                    "WHERE InternalDocumentNo = " + toSqlLiteral(intDocNum) +
                    " AND ItemNumber = " + toSqlLiteral(ItemNum);
            checkCursor = ((VelmetixPreSalesMain)app).database.query(sql);
            if (checkCursor != null) {
                if (checkCursor.moveToFirst()) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            System.out.println("Eq.isExisting():" + e.toString());
        } finally {
            if (checkCursor != null && !checkCursor.isClosed()) {
                checkCursor.close();
            }
        }
        return false;
    }
    /**
     * sValue is placed into the WHERE clause as it is, so text values must already be quoted. For
     * example, ("RtSOFHeader", "InternalDocumentNo", "'A1'") runs SELECT InternalDocumentNo FROM
     * RtSOFHeader WHERE InternalDocumentNo = 'A1'.
     */
    public boolean isExisting(String sTableName, String sColumn, String sValue) {
        Cursor checkCursor = null;
        try {
            String query = "SELECT " + sColumn + " FROM " + sTableName + " WHERE " + sColumn + " = " + sValue;
            checkCursor = ((VelmetixPreSalesMain)app).database.query(query);
            if (checkCursor != null) {
                if (checkCursor.moveToFirst()) {
                    return true;
                }
                // A cursor with no rows gives false. A thrown exception also ends in false,
                // through the return after the catch.
                return false;
            }
        } catch (Exception e) {
            System.out.println("Eq.isExisting():" + e.toString());
        } finally {
            if (checkCursor != null && !checkCursor.isClosed()) {
                checkCursor.close();
            }
        }
        return false;
    }
    /**
     * Builds the end-of-day stock report as text. The header holds the print date, the route code
     * and name from RouteSettings, the salesman code and name from SalesmanRepository, and the
     * column titles. Then comes one line per StockItem, a total quantity and signature lines.
     * There is no try block here, so any exception reaches the caller.
     */
    public String buildEndStockReport(ArrayList endStockList) {
        StringBuilder recContent = new StringBuilder("\r\n");
        // Title
        StringBuilder titleBuilder = StringHelper.newBuilderWith(m0_2.r("-", 16, new StringBuilder("END STOCK REPORT" + "\r\n"), "\r\n"));
        // The print date uses the pattern dd/MM/yyyy h:mm a, which is a 12-hour clock with an
        // AM/PM marker.
        StringHelper.appendFieldPadded(titleBuilder, AppUtils.padString("Print Date", 11, 'R'), ":", 2, 'R');
        StringBuilder routeBuilder = StringHelper.newBuilderWith(titleBuilder.append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"))
                .append("\r\n").toString());
        StringBuilder salesmanBuilder = StringHelper.newBuilderWith(routeBuilder.append(AppUtils.padString(StringHelper.appendPaddedAndReset(AppUtils.padString("Route     ", 11, 'R'), 2, 'R', routeBuilder, ":")
                .append(RouteSettings.routeCode).append(" - ").append(RouteSettings.routeName).toString(), 67, 'R'))
                .append("\r\n").toString());
        StringBuilder columnBuilder = StringHelper.newBuilderWith(ViewUtils2.appendWithSeparator(salesmanBuilder,
                AppUtils.padString(StringHelper.appendPaddedAndReset(AppUtils.padString("Salesman  ", 11, 'R'), 2, 'R', salesmanBuilder, ":")
                        .append(SalesmanRepository.salesmanCode).append(" - ").append(SalesmanRepository.getDisplayName()).toString(), 67, 'R'),
                "\r\n\r\n"));
        StringHelper.appendFieldPadded(columnBuilder, AppUtils.padString("Item", 10, 'R'), "Description", 42, 'R');
        StringHelper.appendFieldPadded(columnBuilder, AppUtils.padString("Conversion", 13, 'R'), "Qty", 4, 'L');
        String docContent = m0_2.r("-", 70, StringHelper.newBuilderWith(columnBuilder.append("\r\n").toString()), "\r\n");
        // Collects each line's display quantity so that CommonMethods.calculateStockTotalQty can
        // total them after the loop.
        ArrayList QtyList = new ArrayList();

        for (int i = 0; i < endStockList.size(); i++) {
            // The list is raw, so every element is cast to StockItem; an element of any other type
            // throws ClassCastException.
            StockItem itemInfo = (StockItem) endStockList.get(i);
            String itemNum = String.valueOf(itemInfo.itemNumber);
            String itemDesc = itemInfo.description;
            String itmUOMDesc = itemInfo.uomDescription;
            // The shown quantity comes from AppHelper.getDisplayUomWithQty, using the item's
            // quantity and conversionFactor.
            String bomQty =  AppHelper.getDisplayUomWithQty(itemInfo.quantity, itemInfo.conversionFactor, (EndStock)app, itemNum, "", true);
            QtyList.add(bomQty);
            StringBuilder lineBuilder = new StringBuilder();
            // docContent holds the whole report so far. Each pass starts a builder from it, adds
            // this item's line and stores the result back, so the lines build up in list order.
            lineBuilder.append(docContent);
            // The item number, description and UOM description are passed to AppUtils.padString
            // with widths 8, 40 and 6; the quantity below uses width 10.
            StringHelper.appendFieldPadded(lineBuilder, AppUtils.padString(itemNum, 8, 'R'), "", 2, 'R');
            StringHelper.appendFieldPadded(lineBuilder, AppUtils.padString(itemDesc, 40, 'R'), "", 2, 'R');
            StringHelper.appendFieldPadded(lineBuilder, AppUtils.padString(itmUOMDesc, 6, 'L'), "", 2, 'R');
            docContent = m0_2.p(bomQty, 10, 'L', lineBuilder, "\r\n");
        }
        StringBuilder totalBuilder = StringHelper.newBuilderWith(StringHelper.newBuilderWith(docContent).append(AppUtils.padString("", 48, 'R'))
                .append(AppUtils.replicateString(22, "-")).append("\r\n").toString());
        StringHelper.appendFieldPadded(totalBuilder, AppUtils.padString("", 50, 'R'), "Total Qty", 10, 'R');
        // The total from calculateStockTotalQty is passed to AppUtils.padString with width 10 and
        // 'L', like the per-line quantities.
        StringBuilder signBuilder = StringHelper.newBuilderOfTwo(m0_2.t(StringHelper.newBuilderWith(totalBuilder
                .append(AppUtils.padString(CommonMethods.calculateStockTotalQty(QtyList), 10, 'L')).append("\r\n").toString())
                .append(AppUtils.padString("", 48, 'R')).append(AppUtils.replicateString(22, "-")).toString(), "\r\n\r\n"), "\r\n");

        StringHelper.appendPaddedField("SalesMan:  ", 11, 'R', signBuilder, " ");
        StringBuilder supervisorBuilder = StringHelper.newBuilderWith(m0_2.r("", 25, signBuilder, "\r\n\r\n"));
        StringHelper.appendPaddedField("Supervisor:", 11, 'R', supervisorBuilder, " ");

        // The name EndStock.txt is the last argument of the final call that produces the returned
        // string.
        String fileName ="EndStock" + ".txt";
        return m0_2.v(recContent, m0_2.p(" ", 100, 'R', StringHelper.newBuilderWith(m0_2.r("", 25, supervisorBuilder, "\r\n\r\n")), "\r\n"),
                fileName);
    }

    // Copies the transaction as a void request and moves its details to the new transaction key
    public void submitOrder(int ExpTransactionKey) {
        // Three named procedures are used in turn: one for the header, one for each detail row,
        // and then those in the four insert helpers called at the end.
        String spName = "";
        Cursor rsCstTrnHeader = null;
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();

        try {
            spName = "clsCstTrnHeader_InsertRecord_OrderRequest";
            String sql = "SELECT * FROM RtCstTrnHeader " + "WHERE TransactionKey = " + ExpTransactionKey;
            rsCstTrnHeader = ((VelmetixPreSalesMain) app).database.query(sql);

            // Nothing is copied for the header when the transaction is not found. The detail steps
            // below still run, because they sit outside this try.
            if (rsCstTrnHeader != null && rsCstTrnHeader.moveToFirst()) {
                param.put("\\?LocationID", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("LocationID")));
                param.put("\\?RouteKey", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("RouteKey")));
                param.put("\\?VisitKey", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("VisitKey")));
                param.put("\\?TransactionType", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("TransactionType")));
                // Text columns such as DocumentPrefix, FiscalDate and Purpose go through
                // AppUtils.quoteNullableString. Numeric columns are passed as their stored text.
                param.put("\\?DocumentPrefix",  AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("DocumentPrefix"))));
                param.put("\\?DocumentNumber", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("DocumentNumber")));
                param.put("\\?DivisionID", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("DivisionID")));
                param.put("\\?RouteNumber", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("RouteNumber")));
                param.put("\\?CustomerID", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("CustomerID")));
                param.put("\\?FiscalDate", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("FiscalDate"))));
                param.put("\\?DSDNumber", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("DSDNumber"))));
                param.put("\\?PresoldOrderPrefix", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("PresoldOrderPrefix"))));
                param.put("\\?PresoldOrderNumber", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("PresoldOrderNumber")));
                param.put("\\?OrderDeliveryDate", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("OrderDeliveryDate"))));
                param.put("\\?OrderDeliveryRoute", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("OrderDeliveryRoute")));
                param.put("\\?NoSaleReasonCode", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("NoSaleReasonCode"))));
                param.put("\\?TotalQuantity", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("TotalQuantity")));
                // TotalDebitSales, BalanceDueAmount and, further down, ItemPrice are read with
                // getDouble, so whole amounts are passed with a trailing .0.
                param.put("\\?TotalDebitSales", String.valueOf(rsCstTrnHeader.getDouble(rsCstTrnHeader.getColumnIndex("TotalDebitSales"))));
                param.put("\\?TotalCreditSales", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("TotalCreditSales")));
                param.put("\\?TotalOtherItems", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("TotalOtherItems")));
                param.put("\\?TotalDamagedReturns", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("TotalDamagedReturns")));
                param.put("\\?TotalTaxes", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("TotalTaxes")));
                param.put("\\?BalanceDueAmount", String.valueOf(rsCstTrnHeader.getDouble(rsCstTrnHeader.getColumnIndex("BalanceDueAmount"))));
                param.put("\\?PaymentType", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("PaymentType")));
                param.put("\\?CreditLimitExceeded", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("CreditLimitExceeded")));
                param.put("\\?PriceChanged", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("PriceChanged")));
                // The copy is marked as a void (1), as not yet transmitted (0) and with
                // RequestStatus 5, whatever values the source header holds.
                param.put("\\?VoidIndicator", "1");
                param.put("\\?TransmitIndicator", "0");
                param.put("\\?NetOffAmount", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("NetOffAmount")));
                param.put("\\?Purpose", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("Purpose"))));
                param.put("\\?LoyaltyPoints", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("LoyaltyPoints")));
                param.put("\\?CostCenterID", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("CostCenterID"))));
                param.put("\\?ProfitCenterID", AppUtils.quoteNullableString(rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("ProfitCenterID"))));
                // The source column is Priority, but it is passed as the OrderPriority parameter.
                param.put("\\?OrderPriority", rsCstTrnHeader.getString(rsCstTrnHeader.getColumnIndex("Priority")));
                param.put("\\?RequestStatus", Integer.toString(5));
                ((VelmetixPreSalesMain) app).database.executeProcedure(spName, param);
            }

        } catch (Exception e) {
            AppHelper.logException("insertToRtCstTrnHeader",e,OrderRepository.class.getSimpleName());
        } finally {
            param.clear();
            if (rsCstTrnHeader != null) rsCstTrnHeader.close();
        }

        int OrderTransactionKey = 0;
        OrderTransactionManager orderTransactionManager = new OrderTransactionManager(activity);
        // This must come after the header procedure, because every copied detail, comment,
        // promotion, plan and tax row is attached to the key it returns.
        OrderTransactionKey = orderTransactionManager.getLastTransactionKey();

        Cursor rsOrderCstTrnDetail = null;
        LinkedHashMap<String, String> paramt = new LinkedHashMap<String, String>();

        try {
            spName = "clsOrderTransaction_InsertCstTrnDetail";
            String sql = "SELECT * FROM RtCstTrnDetail WHERE TransactionKey = " + ExpTransactionKey;
            rsOrderCstTrnDetail = ((VelmetixPreSalesMain) app).database.query(sql);

            // Each detail row makes one procedure call with the reused paramt map. Only
            // TransactionKey changes from the source row.
            if (rsOrderCstTrnDetail != null && rsOrderCstTrnDetail.moveToFirst()) {
                do {
                    paramt.put("\\?LocationID", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("LocationID")));
                    paramt.put("\\?RouteKey", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("RouteKey")));
                    paramt.put("\\?VisitKey", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("VisitKey")));
                    paramt.put("\\?TransactionKey", String.valueOf(OrderTransactionKey));
                    paramt.put("\\?TransactionType", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("TransactionType")));
                    paramt.put("\\?ItemNumber", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("ItemNumber")));
                    paramt.put("\\?ItemQuantity", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("ItemQuantity")));
                    paramt.put("\\?AlternativeQty", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("AlternativeQty")));
                    paramt.put("\\?UnitCost", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("UnitCost")));
                    paramt.put("\\?ItemPrice", String.valueOf(rsOrderCstTrnDetail.getDouble(rsOrderCstTrnDetail.getColumnIndex("ItemPrice"))));
                    paramt.put("\\?ItemDeposit", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("ItemDeposit")));
                    paramt.put("\\?ItemTotalPromotion", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("ItemTotalPromotion")));
                    paramt.put("\\?ItemExciseTax", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("ItemExciseTax")));
                    paramt.put("\\?PriceChgIndicator", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("PriceChgIndicator")));
                    paramt.put("\\?IsFreeGood", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("IsFreeGood")));
                    paramt.put("\\?DisplayItemQuantity", rsOrderCstTrnDetail.getString(rsOrderCstTrnDetail.getColumnIndex("DisplayItemQuantity")));

                    ((VelmetixPreSalesMain) app).database.executeProcedure(spName, paramt);
                } while (rsOrderCstTrnDetail.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("insertRtCstTrnDetail",e,OrderRepository.class.getSimpleName());
        } finally {
            paramt.clear();
            if (rsOrderCstTrnDetail != null) rsOrderCstTrnDetail.close();
        }

        // Each helper has its own try and logs its own failure, so an error in one copy does not
        // stop the next one.
        insertOrderComment(ExpTransactionKey, OrderTransactionKey);
        insertPromoDetail(ExpTransactionKey, OrderTransactionKey);
        insertCstProPlanDetail(ExpTransactionKey, OrderTransactionKey);
        insertTrnTaxDetail(ExpTransactionKey, OrderTransactionKey);

    }
    /**
     * Marks the transaction as void with RequestStatus 6, which removes it from
     * getOrderStatusDetails. An error is logged, not thrown.
     */
    public void voidOrder(int ExpTransactionKey) {
        String sql = "";
        try {
            sql = "UPDATE RtCstTrnHeader set VoidIndicator=1, RequestStatus =6 where TransactionKey =" + ExpTransactionKey;
            ((VelmetixPreSalesMain)app).database.executeSql(sql);
        } catch (Exception e) {
            AppHelper.logException("updateOrderStatus",e,OrderRepository.class.getSimpleName());
        }
    }

    /**
     * Moves transaction headers that match the document number and prefix from RequestStatus 2 to
     * 3. Headers at any other status are left unchanged. insertSofHeader calls this method.
     */
    public void updateRequestStatus(String docNumber, String docPrefix) {
        String sql = "";
        try {
            // The prefix is quoted the same way toSqlLiteral quotes its value, so a null prefix is
            // matched against the text 'null'.
            sql = "UPDATE RtCstTrnHeader SET RequestStatus = 3 WHERE RequestStatus = 2 AND DocumentNumber=" + toSqlLiteral(docNumber) + " AND DocumentPrefix = '" + String.valueOf(docPrefix).replace("'", "''") + "'";
            ((VelmetixPreSalesMain)app).database.executeSql(sql);
        } catch (Exception e) {
            AppHelper.logException("updateRequestStatus",e,OrderRepository.class.getSimpleName());
        }
    }

    /**
     * Sets the column named by sColumn to intPrintFlag on each transaction header that is at
     * RequestStatus 3 and joined to an SOF header with OrderStatus intReqStatus and DownloadStatus
     * 0. The join matches route, customer, prefix and document number.
     */
    public void updateTransHeader(int intPrintFlag, int intReqStatus, String sColumn) {
        String sql = "";
        Cursor cursor = null;
        try {
            sql = "SELECT A.TransactionKey " + "FROM RTCstTrnHeader AS A " + "INNER JOIN RTSOFHeader AS B " + "ON A.RouteNumber = B.RouteNumber " + "AND A.CustomerID = B.CustomerID " + "AND A.DocumentPrefix = B.DocumentPrefix " + "AND A.DocumentNumber = B.DocumentNumber " + "WHERE B.OrderStatus = " + intReqStatus + " AND A.RequestStatus = 3 AND B.DownloadStatus = 0";
            cursor = ((VelmetixPreSalesMain)app).database.query(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // sColumn is inserted as a bare column name. For key 57 and flag 1, this
                        // runs UPDATE RTCstTrnHeader SET <sColumn> = 1 WHERE TransactionKey = 57,
                        // one statement for each matched key.
                        sql = "UPDATE RTCstTrnHeader " + "SET " + sColumn + " = " + intPrintFlag + " WHERE TransactionKey = " + cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                        ((VelmetixPreSalesMain)app).database.executeSql(sql);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("updateTransHeader",ex,OrderRepository.class.getSimpleName());
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Wraps the value in single quotes and doubles any quotes inside it. String.valueOf makes a
     * null value the literal 'null'.
     */
    private static String toSqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * This constructor does not set app, so the database methods need an instance built with the
     * activity constructor. The static activity keeps whatever value was last assigned.
     */
    public OrderRepository() {}


    /**
     * Ordered and fulfilled quantities of the free-good lines of the customer's SOF document:
     * ItemCode, ItemDescription, OrderQuantity, FulfillQuantity. The caller closes the cursor; null
     * when the query fails.
     */
    public Cursor query(int customerId, String documentNo) {
        try {
            String sql = "SELECT P.ItemCode AS ItemCode, P.ItemDescription AS ItemDescription, "
                    + "COALESCE(D.OrderQuantity, 0) AS OrderQuantity, COALESCE(D.FulfillQuantity, 0) AS FulfillQuantity "
                    + "FROM RtSOFHeader AS H INNER JOIN RtSOFDetail AS D ON H.InternalDocumentNo = D.InternalDocumentNo "
                    + "INNER JOIN RtProduct AS P ON P.ItemNumber = D.ItemNumber "
                    + "WHERE H.CustomerID = ? AND H.DocumentNumber = ? AND D.IsFreeGood = 1";
            // Here the values are bound as ? arguments instead of being concatenated. A null
            // documentNo makes rawQuery throw IllegalArgumentException, which ends in a null
            // return. Lines whose item has no RtProduct row are dropped by the inner join.
            return ((android.database.sqlite.SQLiteDatabase) ((VelmetixPreSalesMain) app).database.db)
                    .rawQuery(sql, new String[]{String.valueOf(customerId), documentNo});
        } catch (Exception e) {
            AppHelper.logException("query", e, OrderRepository.class.getSimpleName());
            return null;
        }
    }

    /**
     * Resuming an order taken from a fulfilment document: the item's SOF detail line of that
     * document counts as fulfilled for its ordered quantity.
     */
    public void applyFulfillDocument(String internalDocumentNo, String itemNumber) {
        // This updates every detail line that matches the document and item. No row count is
        // returned, so a caller cannot tell whether any line matched, and errors are only logged.
        try {
            ((android.database.sqlite.SQLiteDatabase) ((VelmetixPreSalesMain) app).database.db).execSQL(
                    "UPDATE RtSOFDetail SET FulfillQuantity = OrderQuantity WHERE InternalDocumentNo = ? AND ItemNumber = ?",
                    new Object[]{internalDocumentNo, itemNumber});
        } catch (Exception e) {
            AppHelper.logException("applyFulfillDocument", e, OrderRepository.class.getSimpleName());
        }
    }
}
