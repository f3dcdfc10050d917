/*
 * Turns route stock that exceeds its LIPI count into a shortage invoice. loadShortageList queries
 * those items and hands the cursor to saveInvoiceDetails. That method picks the matching
 * StockItems and adds tax when taxMode is set. It then writes an invoice header, one detail row
 * and one inventory update per item, the pending tax lines, and an internal AR header. The lines
 * collected in shortageLines and the values in headerValues feed uploadShortageInvoice, which
 * renders the PDF and records its path against the invoice transaction. Static route, visit and
 * document-number state held in other classes is read and changed throughout.
 */
package app.print;

import android.database.Cursor;
import android.util.Log;

import app.data.DivisionInfo;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.RouteTransactionWriter;
import app.data.TaxCalculator2;
import app.data.TransactionDetails;
import app.model.OrderLine2;
import app.model.TaxDetail;
import app.report.InvoicePdfGenerator;
import app.ui3.StockItem;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

// Saves a shortage invoice for route inventory whose end stock exceeds the LIPI count
// and creates the invoice PDF when shortage invoices are enabled.
public final class ShortageInvoice
{
    /**
     * Cast from the activity's application context in the constructor; its database runs every
     * query in this class.
     */
    public final VelmetixPreSalesMain app;
    public final Load_PI_Check activity;

    /** Header values passed to the invoice PDF. */
    public final HashMap<String, String> headerValues = new HashMap<String, String>();

    /** Tax lines saved with the transaction, cleared after each save. */
    public static final ArrayList<TaxDetail> pendingTaxLines = new ArrayList<TaxDetail>();

    /** Lines of the shortage invoice. */
    public final ArrayList<OrderLine2> shortageLines = new ArrayList<OrderLine2>();

    /**
     * The activity's application context must be a VelmetixPreSalesMain, or the cast throws
     * ClassCastException.
     */
    public ShortageInvoice(Load_PI_Check activity)
    {
        this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * Does nothing unless shortageInvoiceEnabled is exactly 1 and saveInvoiceDetails has collected
     * at least one line; any failure, including PDF creation, is logged and swallowed, so the
     * caller is not told.
     */
    public final void uploadShortageInvoice()
    {
        try
        {
            if (LocationSettings.shortageInvoiceEnabled == 1)
            {
                if (shortageLines.size() > 0)
                {
                    double dblNetTotal = 0.0;
                    for (int intCount = 0; intCount < shortageLines.size(); intCount++)
                    {
                        OrderLine2 invoiceLine = shortageLines.get(intCount);
                        // received minus sold quantity when anything was received
                        double quantity = invoiceLine.receivedQty > 0
                                ? invoiceLine.receivedQty - invoiceLine.soldQty
                                : invoiceLine.receivedQty;
                        // Each line adds quantity times unit price. For example, quantity 3 and
                        // unitPrice 6 add 3 × 6 = 18.
                        dblNetTotal += invoiceLine.quantity * invoiceLine.unitPrice;
                    }

                    String invoicePath = new InvoicePdfGenerator(dblNetTotal)
                            .createInvoicePdf(this.activity, shortageLines, headerValues, -2);

                    // The argument 2 is the same value saveTransactionHeader sets as the invoice
                    // header's transactionType.
                    TransactionDetails transactionDetails = new TransactionDetails(activity);
                    transactionDetails.loadTransactionDetails(2);

                    // When a comment row already exists for the transaction, its
                    // TransactionDocLocalPath column is set to the PDF path; otherwise a new row
                    // carrying the path is inserted.
                    if (transactionDetails.hasOrderComments(transactionDetails.transactionKey))
                    {
                        DbCommon.updateOrderComments(this.activity,
                                RouteControlRepository.routeKey,
                                CustomerVisitControl.visitKey,
                                transactionDetails.transactionKey,
                                invoicePath,
                                "TransactionDocLocalPath");
                    }
                    else
                    {
                        DbCommon.insertOrderCommentForInvoicePdf(this.activity,
                                RouteControlRepository.routeKey,
                                CustomerVisitControl.visitKey,
                                transactionDetails.transactionKey,
                                invoicePath);
                    }

                    AppHelper.writeLogWithLevel(Log.INFO,
                            "Shortage Invoice Pdf creation completed",
                            ShortageInvoice.class.getSimpleName(),
                            "NAV");
                }
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("UploadShortageInvoicePDF",
                    e,
                    ShortageInvoice.class.getSimpleName());
        }
    }

    /**
     * Returns true both when the save succeeds and when no item is short, so false means the query
     * or the save failed; uploadNow is passed through, and 0 requests the PDF right after saving.
     */
    public final boolean loadShortageList(ArrayList<StockItem> arrProduct,
                                          int customerId,
                                          int uploadNow)
    {
        boolean isSaved = false;
        Cursor rstStockDetail = null;

        try
        {
            AppHelper.writeLogWithLevel(1,
                    "getInventoryShortageList ",
                    ShortageInvoice.class.getSimpleName(),
                    "NAV");

            // Selects items whose end stock exceeds the LIPI count in the row set with the highest
            // InventoryKey in the whole table. The surplus is the quantity, and the surplus times
            // the default debit price is the total; e.g. EndStockQty 10, LIPICount 7 and price 6
            // give ITEMQUANTITY 3 and TOTALSALESAMT 18. Rows with a surplus of 0 or less are
            // excluded.
            String sql = " SELECT (INV.EndStockQty - INV.LIPICount) AS ITEMQUANTITY," +
                    " INV.ITEMNUMBER," +
                    " P.DefaultDebitPrice AS ITEMPRICE," +
                    " (INV.EndStockQty - INV.LIPICount) * P.DefaultDebitPrice AS TOTALSALESAMT," +
                    " P.ItemCode, P.UnitCost, P.TaxID, P.TaxID1 AS TaxID1," +
                    " P.MRP AS MRP," +
                    " P.TaxGroupCode AS TaxGroupCode" +
                    " FROM  RtRouteInventory AS INV" +
                    " INNER JOIN  RtProduct AS P" +
                    " ON INV.ItemNumber = P.ItemNumber" +
                    " WHERE RouteKey = " + RouteControlRepository.routeKey +
                    " AND (INV.EndStockQty - INV.LIPICount) > 0 AND " +
                    " INV.InventoryKey IN (SELECT MAX(InventoryKey) FROM RtRouteInventory)  ";

            // sql is a non-empty literal, so the query always runs.
            rstStockDetail = (!sql.equals("")) ? app.database.executeQuery(sql) : rstStockDetail;

            if ((rstStockDetail != null) && (rstStockDetail.getCount() > 0))
            {
                isSaved = saveInvoiceDetails(customerId,
                        rstStockDetail,
                        arrProduct,
                        uploadNow);
            }
            else
            {
                isSaved = true;
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getInventoryShortageList",
                    e,
                    ShortageInvoice.class.getSimpleName());
        }
        finally
        {
            // The cursor is closed here after saveInvoiceDetails has finished reading it, so that
            // method must not keep a reference to it.
            if (rstStockDetail != null)
            {
                rstStockDetail.close();
            }
        }
        return isSaved;
    }

    /**
     * Returns true only when every step through the AR header completes. saveShortageDetail and
     * saveTransactionHeader rethrow as RuntimeException, which the catch here turns into false;
     * rows written before the failure are not undone by this method.
     */
    public final boolean saveInvoiceDetails(int iCustomerID,
                                            Cursor rstShortage,
                                            ArrayList<StockItem> arrProduct,
                                            int iUploadNow)
    {
        boolean isSaved = false;

        try
        {
            AppHelper.writeLogWithLevel(1,
                    "saveInvoiceDetails ",
                    ShortageInvoice.class.getSimpleName(),
                    "NAV");

            ArrayList<StockItem> arrTempProduct = new ArrayList<StockItem>();
            int iCount = 0;
            double dblTotalSales = 0;
            double dblTotalQuantity = 0;

            // use the customer's latest visit key, or insert a visit when there is none
            new CustomerVisitHelper(activity);
            // A key of 0 is treated as no visit; only the other branch assigns
            // CustomerVisitControl.visitKey here, and the detail and tax inserts later read that
            // static value.
            int iVisitKey = CustomerVisitHelper.getMaxVisitKey(iCustomerID);
            if (iVisitKey == 0)
            {
                AppHelper.writeLogWithLevel(1, "iVisitKey is 0 ", ShortageInvoice.class.getSimpleName(), "NAV");
                CustomerVisitControl customerVisitControl = new CustomerVisitControl(activity); // get a new visit key if current customer does not have any one
                customerVisitControl.customerId = iCustomerID; // set the customer Key
                AppHelper.writeLogWithLevel(1, "saveInvoiceDetails inserting record for customer id: " + iCustomerID, ShortageInvoice.class.getSimpleName(), "NAV");
                customerVisitControl.insertRecord();
            }
            else
            {
                CustomerVisitControl.visitKey = iVisitKey;
            }

            // Sum the quantity and amount totals and collect the products that have a shortage row.
            if (rstShortage.moveToFirst())
            {
                do
                {
                    // The quantity and sales totals count every cursor row, even one whose
                    // ItemNumber matches no product, while only matched products become invoice
                    // lines.
                    double dblQuantity = rstShortage.getDouble(rstShortage.getColumnIndex("ITEMQUANTITY"));
                    double dblTotal = rstShortage.getDouble(rstShortage.getColumnIndex("TOTALSALESAMT"));
                    dblTotalQuantity = dblTotalQuantity + dblQuantity;
                    dblTotalSales += dblTotal;
                    iCount = iCount + 1;

                    double dblItemTypeID = rstShortage.getDouble(rstShortage.getColumnIndex("ItemNumber"));
                    double dblQty = rstShortage.getDouble(rstShortage.getColumnIndex("ITEMQUANTITY")); // Net sales quantity
                    double dblPrice = rstShortage.getDouble(rstShortage.getColumnIndex("ITEMPRICE")); // Net items price
                    double dblUnitPrice = rstShortage.getDouble(rstShortage.getColumnIndex("UnitCost")); // Unit cost
                    double dblMRP = rstShortage.getDouble(rstShortage.getColumnIndex("MRP")); // Item Mrp
                    String itemCode = rstShortage.getString(rstShortage.getColumnIndex("ItemCode")); // get the item code for item
                    int iTaxID = rstShortage.getInt(rstShortage.getColumnIndex("TaxID")); // Sales Tax Id
                    int iTaxID1 = rstShortage.getInt(rstShortage.getColumnIndex("TaxID1")); // Sales Tax Id

                    // Products are matched by comparing typeCode with the ItemNumber read as a
                    // double. The StockItem fields then carry the shortage values: weight holds
                    // the price, maxQty the surplus quantity, openingStock the unit cost,
                    // sortOrder and rowIndex the two tax ids, and returnedQty the MRP. A product
                    // listed twice is added twice.
                    for (int iProductCount = 0; iProductCount < arrProduct.size(); iProductCount++)
                    {
                        StockItem product = arrProduct.get(iProductCount);
                        if (product.typeCode == dblItemTypeID)
                        {
                            product.weight = dblPrice;
                            product.maxQty = dblQty;
                            product.itemCode = itemCode;
                            product.openingStock = dblUnitPrice;
                            product.sortOrder = iTaxID;
                            product.rowIndex = iTaxID1;
                            product.returnedQty = dblMRP;
                            arrTempProduct.add(product);
                        }
                    }
                }
                while (rstShortage.moveToNext());
            }

            // With taxMode non-zero, the tax from calculateShortageInvoiceTax is added to the
            // sales total; e.g. sales 18 with tax 2 give 20 for both debit sales and balance due.
            if (RouteSettings.taxMode != 0)
            {
                AppHelper.writeLogWithLevel(1,
                        "Calculate tax:  " + RouteSettings.taxMode,
                        ShortageInvoice.class.getSimpleName(),
                        "NAV");

                double dblTotalTax = TaxCalculator2.getInstance(activity).calculateShortageInvoiceTax(arrTempProduct);
                dblTotalSales = dblTotalSales + dblTotalTax;
            }

            DbCommon.openCreditControl(iCustomerID, activity);

            RouteTransactionWriter objRouteTransactionControl = new RouteTransactionWriter(activity);
            AppHelper.writeLog(Log.INFO, "saveInvoiceDetails : division val : " + DivisionInfo.divisionId, ShortageInvoice.class.getName());
            objRouteTransactionControl.divisionId = DivisionInfo.divisionId; // set division id
            objRouteTransactionControl.totalQuantity = dblTotalQuantity;
            objRouteTransactionControl.totalDebitSales = dblTotalSales;
            objRouteTransactionControl.balanceDueAmount = dblTotalSales;
            objRouteTransactionControl.dsdNumber = RouteControlRepository.fiscalDate;
            objRouteTransactionControl.totalLines = iCount;

            // The invoice header is written before any detail rows; the detail and tax inserts
            // read RouteTransactionWriter.maxTransactionKey, so they use whatever key that static
            // holds after this call.
            saveTransactionHeader(false, objRouteTransactionControl, iCustomerID);

            for (int iStock = 0; iStock < arrTempProduct.size(); iStock++)
            {
                StockItem stockItem = arrTempProduct.get(iStock);

                // invoiceNumber is always the text 1 and the discount, excise and tax amounts are
                // 0, so the PDF lines carry quantity and price only.
                OrderLine2 invoiceLine = new OrderLine2();
                invoiceLine.invoiceNumber = String.valueOf(1);
                invoiceLine.itemCode = stockItem.itemCode;
                invoiceLine.itemDescription = stockItem.itemDesc;
                invoiceLine.warehouseNumber = stockItem.lotNo;
                invoiceLine.quantity = stockItem.maxQty;
                invoiceLine.label = stockItem.uomName;
                invoiceLine.receivedQty = stockItem.receivedQty;
                invoiceLine.soldQty = stockItem.soldQty;
                invoiceLine.discountAmt = 0;
                invoiceLine.exciseAmt = 0.0;
                invoiceLine.taxAmount = 0.0;
                invoiceLine.unitPrice = stockItem.weight;

                shortageLines.add(invoiceLine);

                saveShortageDetail(stockItem);  //insert item

                // Moves the surplus from end stock to sold stock for this route and
                // RtDocumentPrinter.inventoryKey. For example, EndStockQty 10 with a surplus of 3
                // becomes 7 and SALEQTY grows by 3. When that key is the one the query read, end
                // stock then equals LIPICount, and the item no longer qualifies.
                String strQuery = " UPDATE RTROUTEINVENTORY " +
                        " SET SALEQTY = SALEQTY + " + stockItem.maxQty + ", " +
                        "ENDSTOCKQTY = ENDSTOCKQTY - " + stockItem.maxQty + " WHERE " +
                        "ITEMNUMBER = " + stockItem.typeCode + "\t" +
                        "AND ROUTEKEY = " + RouteControlRepository.routeKey + " " +
                        "AND INVENTORYKEY = " + RtDocumentPrinter.inventoryKey;

                app.database.executeNonQuery(strQuery);
            }

            // Tax rows are written before the AR header is inserted, using the same visit and
            // transaction key statics as the detail rows.
            saveTrnTaxDetails();
            // The AR header reuses the same writer object, so it keeps the invoice's quantity,
            // line count and balance due, while saveTransactionHeader changes the type, division,
            // document number and debit sales.
            saveTransactionHeader(true, objRouteTransactionControl, iCustomerID);

            // Any value other than 0 skips the PDF here; the lines and header values stay on this
            // instance for a later uploadShortageInvoice call.
            if (iUploadNow == 0)
            {
                uploadShortageInvoice();
            }

            isSaved = true;
        }
        catch (Exception e)
        {
            AppHelper.logException("saveInvoiceDetails",
                    e,
                    ShortageInvoice.class.getSimpleName());
        }
        return isSaved;
    }


    /**
     * Inserts one RtCstTrnDetail row for the item under the current visit and transaction key. Any
     * failure is logged and rethrown as RuntimeException, so saveInvoiceDetails stops before the
     * inventory update for this item.
     */
    public final void saveShortageDetail(StockItem stockItem)
    {
        String strQuery = "";
        try
        {

            AppHelper.writeLog(Log.INFO, "saveShortageDetail called ", ShortageInvoice.class.getName());

            // extraInfo is replaced by the UOM text that getAutoUomCore derives from the surplus
            // quantity, with the old extraInfo passed as its last argument; that text is stored
            // quoted as DisplayItemQuantity.
            stockItem.extraInfo = AppHelper.getAutoUomCore
                    (
                            activity,
                            stockItem.itemCode,
                            0,
                            0,
                            0,
                            stockItem.maxQty,
                            0,
                            stockItem.extraInfo
                    );

            // The value is received minus sold when something was received, else the received
            // quantity itself; e.g. received 10 and sold 4 give 6, while received 0 gives 0.
            double dblShortageQty = stockItem.receivedQty;
            if (dblShortageQty > 0)   // subtract the sold quantity when a received quantity exists
            {
                dblShortageQty = stockItem.receivedQty - stockItem.soldQty;
            }

            // Values match the column list by position: ItemQuantity gets maxQty, ItemPrice gets
            // weight, and ItemExciseTax gets the received-minus-sold figure. DisplayItemQuantity
            // gets the UOM text, ItemTaxAmount1 gets soldQty and MRP gets returnedQty, which holds
            // the MRP. AlternativeQty, UnitCost, ItemDeposit, ItemTotalPromotion,
            // PriceChgIndicator and IsFreeGood are 0.
            strQuery = "INSERT INTO RtCstTrnDetail " +
                    "( LocationID, RouteKey, VisitKey, TransactionKey," +
                    "TransactionType, ItemNumber, ItemQuantity, AlternativeQty," +
                    " UnitCost, ItemPrice, ItemDeposit," +
                    "ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood," +
                    " DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES " +
                    "( " +
                    RouteControlRepository.locationId + ", " +
                    RouteControlRepository.routeKey + ", " +
                    CustomerVisitControl.visitKey + ", " +
                    RouteTransactionWriter.maxTransactionKey + ", " +
                    "1," + // shortage invoice transactionType = 1
                    stockItem.typeCode + "," +
                    stockItem.maxQty +
                    "," + "0" +
                    "," + "0" + "," +
                    stockItem.weight + ", " +
                    "0" + "," + "0" + "," +
                    dblShortageQty + "," + "0" + "," +
                    "0" + ", " +
                    "'" + stockItem.extraInfo + "', " +
                    stockItem.soldQty + ", " + stockItem.returnedQty +
                    ")";

            app.database.executeNonQuery(strQuery);

            AppHelper.writeLog(Log.INFO,
                    "saveShortageDetail :stock details data inserted" +
                            " in RtCstTrnDetail table.",
                    ShortageInvoice.class.getName());

            if (LocationSettings.uomEnabled > 0)
            {
                ArrayList<StockItem> detailList = AppHelper.getDetailUomForStockRequest(activity, stockItem.extraInfo, stockItem);
                for (StockItem itemRequest : detailList)
                {
                    if (itemRequest.width > 0)
                    {
                        AppHelper.writeLog(Log.INFO, "saveShortageDetail : stock details data inserted in RtCstTrnDetailUOM table.", ShortageInvoice.class.getName());
                    }
                }
            }

        }
        catch (Exception e)
        {
            AppHelper.logException("saveOrderDetail",
                    e,
                    ShortageInvoice.class.getSimpleName());
            throw new RuntimeException(e);
        }
    }


    /**
     * When isSaveAr is false, writes the invoice header with type 2. When it is true, writes the
     * internal AR header with type 3, plus its AR and CCD details. Each branch adds 1 to its
     * RtDocumentPrinter counter, uses the new value as the document number and calls
     * incrementDocumentNumber with its prefix key. Only the invoice branch fills headerValues,
     * since the AR branch returns before the puts. Failures are rethrown as RuntimeException.
     */
    public final void saveTransactionHeader(boolean isSaveAr,
                                            RouteTransactionWriter routeTransactionControl,
                                            int iDefaultCashCustomer)
    {
        try
        {
            // if true then insert ar document
            if (isSaveAr)
            {

                AppHelper.writeLog(Log.INFO, "AR document insert. ", ShortageInvoice.class.getName());

                routeTransactionControl.creditLimitExceeded = 1;
                routeTransactionControl.transactionType = 3;
                AppHelper.writeLog(Log.INFO, "saveTransactionHeader : division val : " + DivisionInfo.activeDivisionId, ShortageInvoice.class.getName());
                routeTransactionControl.divisionId = DivisionInfo.activeDivisionId; // set division id

                // For example, internalArNumber 15 becomes 16 and the header is numbered
                // internalArPrefix-16.
                RtDocumentPrinter.internalArNumber = RtDocumentPrinter.internalArNumber + 1; // Add 1 to internal ar number

                // debit sales for the internal AR document are 0
                routeTransactionControl.totalDebitSales = 0;

                routeTransactionControl.documentNumber = RtDocumentPrinter.internalArNumber;
                routeTransactionControl.documentPrefix = RtDocumentPrinter.internalArPrefix;
                RtDocumentPrinter.incrementDocumentNumber(activity, "InternalARPrefix");

                routeTransactionControl.insertTransactionHeader(iDefaultCashCustomer);

                routeTransactionControl.insertArDetail();

                routeTransactionControl.insertCcdDetails();

                // the header values are kept from the invoice document
                return;
            }
            else
            {

                AppHelper.writeLog(Log.INFO, "Invoice document insert. ", ShortageInvoice.class.getName());

                routeTransactionControl.transactionType = 2;
                // For example, invoiceNumber 120 becomes 121, which is both the header's document
                // number and the DocumentNumber value in headerValues.
                RtDocumentPrinter.invoiceNumber = RtDocumentPrinter.invoiceNumber + 1; // Add 1 to invoice number
                routeTransactionControl.documentNumber = RtDocumentPrinter.invoiceNumber;
                routeTransactionControl.documentPrefix = RtDocumentPrinter.invoicePrefix;
                RtDocumentPrinter.incrementDocumentNumber(activity, "InvoicePrefix");
                routeTransactionControl.insertTransactionHeader(iDefaultCashCustomer);

                CustomerVisitControl customerVisitControl = new CustomerVisitControl(activity);

            }

            // Each value is stored as text for the PDF; BalanceDueAmount and TotalDebitSales both
            // hold the sales total including any tax, and NetOffAmountWithTax and NetOffAmount
            // take the same field.
            headerValues.put("TotalQuantity", String.valueOf(routeTransactionControl.totalQuantity));
            headerValues.put("DocumentPrefix", routeTransactionControl.documentPrefix);
            headerValues.put("VisitKey", String.valueOf(CustomerVisitControl.visitKey));
            headerValues.put("RouteKey", String.valueOf(RouteControlRepository.routeKey));
            headerValues.put("DocumentNumber", String.valueOf(routeTransactionControl.documentNumber));
            headerValues.put("TransactionType", String.valueOf(routeTransactionControl.transactionType));
            headerValues.put("BalanceDueAmount", String.valueOf(routeTransactionControl.balanceDueAmount));
            headerValues.put("TotalDebitSales", String.valueOf(routeTransactionControl.totalDebitSales));
            headerValues.put("NetOffAmountWithTax", String.valueOf(routeTransactionControl.netOffAmount));
            headerValues.put("PaymentType", String.valueOf(routeTransactionControl.creditLimitExceeded));
            headerValues.put("DivisionID", String.valueOf(routeTransactionControl.divisionId));
            headerValues.put("NetOffAmount", String.valueOf(routeTransactionControl.netOffAmount));
            headerValues.put("TotalCreditSales", String.valueOf(routeTransactionControl.totalCreditSales));
            headerValues.put("DefaultCashCustomer", String.valueOf(iDefaultCashCustomer));
        }
        catch (Exception e)
        {
            AppHelper.logException("saveTransactionHeader",
                    e,
                    ShortageInvoice.class.getSimpleName());
            throw new RuntimeException(e);
        }
    }


    /**
     * Writes one tax row per pending tax line through the named query, plus UOM breakdown rows
     * when uomEnabled is positive. pendingTaxLines is static, so lines queued from anywhere are
     * written with the current visit and transaction key. The finally block empties the list even
     * when an insert fails.
     */
    public final void saveTrnTaxDetails()
    {
        VelmetixPreSalesMain theApp = app;
        final ArrayList<TaxDetail> arrTaxes = pendingTaxLines;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        try
        {

            AppHelper.writeLog(Log.INFO, "setTrnTaxDetail method called.", ShortageInvoice.class.getName());

            for (TaxDetail taxLine : arrTaxes)
            {
                params.clear();

                // Each key is the regular expression \?Name, which matches the literal placeholder
                // ?Name; the LinkedHashMap keeps the keys in insertion order.
                params.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                params.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                params.put("\\?TransactionKey", String.valueOf(RouteTransactionWriter.maxTransactionKey));
                params.put("\\?TaxCode", String.valueOf(taxLine.taxCode));
                params.put("\\?TaxableAmount", String.valueOf(taxLine.taxableAmount));
                params.put("\\?TaxAmount", String.valueOf(taxLine.taxAmount));
                // An item number of 0 is sent as the text null, so a tax line without an item gets
                // a SQL null.
                if (taxLine.itemNumber == 0)
                {
                    params.put("\\?ItemNumber", "null");
                }
                else
                {
                    params.put("\\?ItemNumber", String.valueOf(taxLine.itemNumber));
                }

                theApp.database.executeNamedQuery("clsOrderTransaction_SetTrnTaxDetail", params);

                if (LocationSettings.uomEnabled > 0)
                {
                    // A positive quantity is split into per-UOM rows, and only rows with a
                    // positive quantity are written, each with its own item number and amounts but
                    // the parent's tax code. Otherwise, one row with a null item number repeats
                    // the parent amounts.
                    if (taxLine.quantity > 0)
                    {
                        String itemUom = AppHelper.getAutoUom(activity, taxLine.itemCode, taxLine.quantity, true, "");
                        ArrayList<TaxDetail> detailList = AppHelper.getDetailUomForTax(activity, itemUom, taxLine);
                        for (TaxDetail taxitem : detailList)
                        {
                            if (taxitem.quantity > 0)
                            {
                                String strQuery = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( " + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," +
                                        RouteTransactionWriter.maxTransactionKey + "," + taxitem.itemNumber + "," +
                                        taxLine.taxCode + "," + taxitem.taxableAmount + "," + taxitem.taxAmount + ")";
                                theApp.database.executeNonQuery(strQuery);
                            }
                        }
                    }
                    else
                    {
                        String strQuery = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( " + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey + "," +
                                RouteTransactionWriter.maxTransactionKey + "," + "null" + "," +
                                taxLine.taxCode + "," + taxLine.taxableAmount + "," + taxLine.taxAmount + ")";
                        theApp.database.executeNonQuery(strQuery);
                    }
                }

            }

        }
        catch (Exception ex)
        {
            AppHelper.logException("setTrnTaxDetail", ex, ShortageInvoice.class.getSimpleName());
        }
        finally
        {
            params.clear();
            arrTaxes.clear();
        }
    }


}
