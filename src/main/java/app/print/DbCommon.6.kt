package app.print

import android.content.Context
import android.database.Cursor
import android.util.Xml
import app.data.CustomerData
import app.data.Division
import app.data.InvoiceTotals
import app.data.LocationSettings
import app.data.RouteSession
import app.data.TaxCalculator
import app.data.Visit
import app.data2.InvoiceTransaction
import app.model.OrderLine2
import app.ui2.MathUtils
import app.util4.AppConstants
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.SummaryBase
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2
import com.evdenor.xnappsales.R
import java.io.StringWriter
import java.util.LinkedHashMap
import org.xmlpull.v1.XmlSerializer

object DbCommon {

    // Available stock quantity of a product in the van, read from the route inventory.
    @JvmStatic
    fun getVanStockValue(context: Context, itemTypeCode: Int, itemCode: String?): Double {
        var vanStockValue = 0.0
        var cursor: Cursor? = null
        val mapHierarchy: MutableMap<String, String> = LinkedHashMap()
        try {
            val ctx = context.applicationContext as VelmetixPreSalesMain
            // Stock = (load + added - cut + transfer in - transfer out) - (sold - returned) + (end
            // stock - van spoils), summed over matching rows. For example, load 10, added 2, cut
            // 1, transfer in 3, sold 5, returned 1 and the rest 0 gives 14 - 4 = 10. COALESCE
            // turns "no matching rows" into 0. Quotes in itemCode are doubled so the code stays
            // inside the string literal. A null itemCode is written as the text null.
            val sql = "SELECT " +
                    "COALESCE(SUM(" +
                    "((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty)) " +
                    "+ (B.EndStockQty - B.VanSpoilsQty)" +
                    "),0) AS StockValue " +
                    "FROM RtProduct AS A " +
                    "INNER JOIN RtRouteInventory AS B " +
                    "ON A.ItemNumber = B.ItemNumber " +
                    "WHERE B.RouteKey = " + RouteSession.routeKey + " " +
                    "AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey + " " +
                    "AND A.ItemCode = '" + itemCode?.replace("'", "''") + "' " +
                    "AND A.ItemTypeCode =" + itemTypeCode
            if (sql.isEmpty())
                return vanStockValue
            cursor = ctx.database.rawQuery(sql)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val colIdx = cursor.getColumnIndex("StockValue")
                    vanStockValue = cursor.getDouble(colIdx)
                    // In stock calculation mode 2, a stock between 0 and 1 only counts
                    // when it makes at least one unit of the lowest UOM.
                    if (LocationSettings.stockCalcMode == 2 && vanStockValue < 1 && vanStockValue > 0) {
                        val stockInBaseUnits = AppHelper.getLowestUomQty(context, itemCode, itemTypeCode, vanStockValue)
                        // Less than one unit of the lowest UOM counts as no stock. For example,
                        // 0.5 of a case that converts to 6 units stays 0.5, while a fraction
                        // giving under one unit becomes 0.
                        if (stockInBaseUnits < 1) {
                            vanStockValue = 0.0
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure is only logged. The method then returns the value reached so far, which
            // is 0.0 if the query did not finish.
            AppHelper.logException("getVanStockByItemCode", e, "DbCommon")
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            mapHierarchy.clear()
        }
        return vanStockValue
    }

    @JvmStatic
    fun buildInvoiceXml(
        list: ArrayList<OrderLine2?>,
        paymentType: Int,
        context: Context,
        isSaleReturnInvoice: Boolean
    ): StringWriter? {
        val writer = StringWriter()
        var serializer: XmlSerializer = Xml.newSerializer()
        val ctx = context.applicationContext as VelmetixPreSalesMain
        // Type 2 is the default. Route type 12 never overwrites it, so orders are written with
        // type 2.
        var transactionType = 2.toString()
        try {
            serializer.setOutput(writer)
            serializer.startDocument("UTF-8", true)
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            serializer.startTag(null, "InvoiceTransactionXml")
            serializer.startTag(null, "RtCstTrnHeader")

            //region RtCstTrnHeader
            val strTagHeader = arrayOf<String>(
                "LocationID",
                "RouteKey",
                "VisitKey",
                "TransactionType",
                "DocumentPrefix",
                "DocumentNumber",
                "DivisionID",
                "RouteNumber",
                "CustomerID",
                "FiscalDate",
                "DSDNumber",
                "PresoldOrderPrefix",
                "PresoldOrderNumber",
                "OrderDeliveryDate",
                "OrderDeliveryRoute",
                "NoSaleReasonCode",
                "TotalQuantity",
                "TotalDebitSales",
                "TotalCreditSales",
                "TotalOtherItems",
                "TotalDamagedReturns",
                "TotalTaxes",
                "BalanceDueAmount",
                "PaymentType",
                "CreditLimitExceeded",
                "PriceChanged",
                "VoidIndicator",
                "TransmitIndicator",
                "NetOffAmount",
                "Purpose",
                "LoyaltyPoints",
                "CostCenterID",
                "ProfitCenterID",
                "NetOffAmountWithTax",
                "Comments",
                "PONumber",
                "HeaderDiscountTaxOffset",
                "ONIPromotionAmount",
                "DTPromotionAmount",
                "HeaderLevelTax",
                "ShipToCode",
                "TransactionDateTime",
                "ETTN",
                "TotalAmountInWords",
                "CouponCode",
                "CouponDiscountAmount",
                "FiscalDocNo",
                "VerificationCode",
                "QRCode",
                "Invoice",
                "Wallet",
                "PresoldOrderDate",
                "SOReferenceNo",
                "DepositAmount",
                "ReturnAmount"
            )

            val netOffAmount = 0.0 + InvoiceTotals.netOffAmount
            val netOffAmountWithTax =
                MathUtils.addPercent(netOffAmount, LocationSettings.taxPercent, 100.0, netOffAmount)

            // The branch picks the prefix and number of the document. Route type 12 uses the order
            // prefix and number. Route type 6 uses the delivery note with type 10 when paymentType
            // is 10 or the customer has invoicing set to 1, and the invoice with type 2 otherwise.
            // The sale-return prefix is used only when layout mode is 1, an SR prefix row exists
            // and isSaleReturnInvoice is true.
            var strDocumentPrefix: String
            var strDocumentNumber: String
            val routeType = RouteSession.routeType
            if (routeType == 12) {
                strDocumentPrefix = InvoiceTransaction.orderPrefix
                strDocumentNumber = InvoiceTransaction.orderNumber.toString()
            } else if (routeType == 6) {
                // The paymentType parameter only matters in this route type 6 branch. The
                // PaymentType header field is taken from InvoiceTransaction instead.
                if (paymentType == 10) {
                    transactionType = 10.toString()
                    strDocumentPrefix = RtDocumentPrinter.deliveryNotePrefix
                    strDocumentNumber = RtDocumentPrinter.deliveryNoteNumber.toString()
                } else if (CustomerData.getCustomerInvoiceEnabled(
                        CustomerData.customerId,
                        context
                    ) == 1
                ) {
                    transactionType = 10.toString()
                    strDocumentPrefix = RtDocumentPrinter.deliveryNotePrefix
                    strDocumentNumber = RtDocumentPrinter.deliveryNoteNumber.toString()
                } else {
                    transactionType = 2.toString()
                    strDocumentPrefix = RtDocumentPrinter.invoicePrefix
                    strDocumentNumber = RtDocumentPrinter.invoiceNumber.toString()
                }
            } else if (LocationSettings.invoiceLayoutMode == 1
                && RtDocumentPrinter.hasSrPrefixRow(context) && isSaleReturnInvoice
            ) {
                transactionType = 2.toString()
                strDocumentPrefix = RtDocumentPrinter.srPrefix
                strDocumentNumber = RtDocumentPrinter.srNumber.toString()
            } else {
                transactionType = 2.toString()
                strDocumentPrefix = RtDocumentPrinter.invoicePrefix
                strDocumentNumber = RtDocumentPrinter.invoiceNumber.toString()
            }
            // The key is looked up from the prefix and number chosen above, so it must come after
            // the branch. Every detail row carries this same key.
            val transactionKey = getTransactionKey(context, strDocumentPrefix, strDocumentNumber)

            val strDeliveryDate: String
            // When the company name equals this constant, the delivery date uses a 24-hour clock
            // without seconds. Otherwise it uses hh with seconds.
            if (LocationSettings.companyName
                    .equals(AppConstants.dateFormatMode, ignoreCase = true)
            )
                strDeliveryDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm")
            else strDeliveryDate = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm:ss")
            val strTransactionDateTime = AppUtils.formatCurrentDate("yyyy-MM-dd hh:mm:ss")
            val strNetOffAmount = (0.0 + InvoiceTotals.netOffAmount).toString()

            // Each value sits at the same index as its tag name in strTagHeader, so both arrays
            // must stay the same length and order. Adding or removing a field in one without the
            // other shifts every later value under the wrong tag.
            val strTagValueHeader = arrayOf<String?>(
                RouteSession.locationId.toString(),       // LocationID
                RouteSession.routeKey.toString(),         // RouteKey
                Visit.visitKey.toString(),                // VisitKey
                transactionType,                          // TransactionType
                strDocumentPrefix,                        // DocumentPrefix
                strDocumentNumber,                        // DocumentNumber
                Division.divisionId.toString(),           // DivisionID
                RouteSession.routeNumber.toString(),      // RouteNumber
                CustomerData.customerId.toString(),       // CustomerID
                RouteSession.fiscalDate,                  // FiscalDate
                CustomerData.customerCode,                // DSDNumber
                InvoiceTransaction.presoldOrderPrefix,    // PresoldOrderPrefix
                "",                                       // PresoldOrderNumber
                strDeliveryDate,                          // OrderDeliveryDate
                0.toString(),                             // OrderDeliveryRoute
                "",                                       // NoSaleReasonCode
                InvoiceTotals.totalQuantity.toString(),   // TotalQuantity
                InvoiceTotals.totalDebitSales.toString(), // TotalDebitSales
                InvoiceTotals.totalCreditSales.toString(), // TotalCreditSales
                0.0.toString(),                           // TotalOtherItems
                InvoiceTotals.totalDamagedReturns.toString(), // TotalDamagedReturns
                InvoiceTotals.totalTaxes.toString(),      // TotalTaxes
                InvoiceTotals.balanceDueAmount.toString(), // BalanceDueAmount
                InvoiceTransaction.paymentType.toString(), // PaymentType
                0.toString(),                             // CreditLimitExceeded
                0.toString(),                             // PriceChanged
                "",                                       // VoidIndicator
                "",                                       // TransmitIndicator
                strNetOffAmount,                          // NetOffAmount
                "",                                       // Purpose
                "",                                       // LoyaltyPoints
                InvoiceTransaction.costCenterId,          // CostCenterID
                InvoiceTransaction.profitCenterId,        // ProfitCenterID
                netOffAmountWithTax.toString(),           // NetOffAmountWithTax
                InvoiceTransaction.comments,              // Comments
                InvoiceTransaction.presoldOrderPrefix,    // PONumber
                0.0.toString(),                           // HeaderDiscountTaxOffset
                ctx.oniPromotionAmount.toString(),        // ONIPromotionAmount
                ctx.dtPromotionAmount.toString(),         // DTPromotionAmount
                TaxCalculator.headerLevelTax.toString(),  // HeaderLevelTax
                InvoiceTransaction.shipToCode,            // ShipToCode
                strTransactionDateTime,                   // TransactionDateTime
                InvoiceTotals.ettn,                       // ETTN
                InvoiceTotals.totalAmountInWords,         // TotalAmountInWords
                InvoiceTotals.couponCode,                 // CouponCode
                InvoiceTotals.couponDiscountAmount.toString(), // CouponDiscountAmount
                InvoiceTransaction.fiscalDocNo,           // FiscalDocNo
                InvoiceTransaction.verificationCode,      // VerificationCode
                InvoiceTotals.qrCode,                     // QRCode
                InvoiceTotals.invoiceNumber,              // Invoice
                InvoiceSummaryV2.walletAmount.toString(), // Wallet
                AppUtils.formatDate(InvoiceTransaction.presoldOrderDate), // PresoldOrderDate
                InvoiceTransaction.soReferenceNo.toString(), // SOReferenceNo
                SummaryBase.totalValue.toString(),        // DepositAmount
                SummaryBase.discountValue.toString()      // ReturnAmount
            )
            // The match is case-sensitive. When the company name contains the text, the plain tag
            // writer is used for the header and every detail row.
            var isPlainXmlMode: Boolean =
                LocationSettings.companyName.contains("ALBAHAR")
            // If the tag writer returns null, the whole build stops and the caller gets null
            // rather than partial XML.
            serializer = (if (isPlainXmlMode)
                AppUtils.writeXmlTagsPlain(serializer, strTagHeader, strTagValueHeader)
            else AppUtils.writeXmlTags(serializer, strTagHeader, strTagValueHeader))
                ?: return null
            serializer.endTag(null, "RtCstTrnHeader")
            //endregion

            //region RtCstTrnDetail
            val strTagDetail = arrayOf(
                "LocationID",
                "RouteKey",
                "VisitKey",
                "TransactionKey",
                "TransactionType",

                "ItemNumber",
                "ItemCode",
                "ItemQuantity",
                "AlternativeQty",
                "UnitCost",

                "ItemPrice",
                "ItemDeposit",
                "ItemTotalPromotion",
                "ItemExciseTax",
                "PriceChgIndicator",

                "IsFreeGood",
                "ItemDescription",
                "NetAmount",
                "UnitsOfMeasure",
                "ItemWeight",

                "DisplayItemQuantity",
                "PromotionType",
                "PromotionPercent",
                "TaxPercentage",
                "ConversionFactor",

                "EANNumber",
                "SequenceNumber",
                "ItemTransactionType",
                "HeaderPromotionComponent",
                "ItemTaxAmount1",

                "TaxID",
                "ItemDescriptionA",
                "MRP",
                "TaxGroupCode",
                "TotalLineTaxPercentage",

                "ShortDescription",
                "HSNID",
                "SubDTMargin",
                "SubDTMarginWithTax",
                "Category",
                "ItemTypeCode",
                "ExtendedAmount",
                "FixedTaxAmt",
                "InvoiceReferenceNo",
                "CategoryCode4",
                "Conversion1",
                "ItemTotalPromotionWithTax",
                "IsDiscountedFOC",
                "CategoryCode3",
                "BaseUOM",
                "DefaultUOMQuantity"
            )

            // Only lines with a positive quantity are written.
            for (line in list) {
                // A null entry in the list throws here, which ends the build in the catch below
                // with the XML written so far. Lines with zero or negative quantity are skipped.
                if (line!!.itemQuantity > 0.0) {
                    // Secondary price types 2 and 3 print their own price.
                    val itemPriceForPrint: String =
                        if (line.transactionType() == 2.toString()) line.altPrice2.toString()
                        else if (line.transactionType() == 3.toString()) line.altPrice3.toString()
                        else line.itemPrice.toString()

                    // Same rule as the header: this array must match strTagDetail index for index.
                    // The transaction type appears twice, once as TransactionType and again as
                    // ItemTransactionType.
                    val tagValueDetail = arrayOf<String?>(
                        RouteSession.locationId.toString(),     // LocationID
                        RouteSession.routeKey.toString(),       // RouteKey
                        Visit.visitKey.toString(),              // VisitKey
                        transactionKey.toString(),              // TransactionKey
                        line.transactionType(),                 // TransactionType
                        line.itemNumber,                        // ItemNumber
                        line.itemCode,                          // ItemCode
                        line.itemQuantity.toString(),           // ItemQuantity
                        line.altQuantity.toString(),            // AlternativeQty
                        line.unitCost.toString(),               // UnitCost
                        itemPriceForPrint,                      // ItemPrice
                        line.itemDeposit.toString(),            // ItemDeposit
                        line.itemTotalPromotion.toString(),     // ItemTotalPromotion
                        line.itemExciseTax.toString(),          // ItemExciseTax
                        line.priceChgIndicator.toString(),      // PriceChgIndicator
                        line.isFreeGood.toString(),             // IsFreeGood
                        line.itemDescription,                   // ItemDescription
                        line.netAmount.toString(),              // NetAmount
                        line.unitsOfMeasure,                    // UnitsOfMeasure
                        line.itemWeight,                        // ItemWeight
                        line.displayItemQuantity,               // DisplayItemQuantity
                        line.promotionType.toString(),          // PromotionType
                        line.promotionPercent.toString(),       // PromotionPercent
                        line.taxPercentage.toString(),          // TaxPercentage
                        line.conversionFactor.toString(),       // ConversionFactor
                        line.eanNumber.toString(),              // EANNumber
                        line.sequenceNumber.toString(),         // SequenceNumber
                        line.transactionType().toString(),      // ItemTransactionType
                        line.headerPromotionComponent.toString(), // HeaderPromotionComponent
                        line.itemTaxAmount1.toString(),         // ItemTaxAmount1
                        line.taxId.toString(),                  // TaxID
                        line.itemDescriptionA,                  // ItemDescriptionA
                        line.mrp.toString(),                    // MRP
                        line.taxGroupCode,                      // TaxGroupCode
                        line.totalLineTaxPercentage.toString(), // TotalLineTaxPercentage
                        line.shortDescription,                  // ShortDescription
                        line.hsnId.toString(),                  // HSNID
                        line.subDtMargin.toString(),            // SubDTMargin
                        line.subDtMarginWithTax.toString(),     // SubDTMarginWithTax
                        getHierarchyName(ctx, line.itemCode),   // Category
                        line.itemTypeCode.toString(),           // ItemTypeCode
                        line.extendedAmount.toString(),         // ExtendedAmount
                        line.fixedTaxAmt.toString(),            // FixedTaxAmt
                        line.invoiceReferenceNo,                // InvoiceReferenceNo
                        line.categoryCode4.toString(),          // CategoryCode4
                        line.conversion1.toString(),            // Conversion1
                        line.itemTotalPromotionWithTax.toString(), // ItemTotalPromotionWithTax
                        line.isDiscountedFoc.toString(),        // IsDiscountedFOC
                        line.categoryCode3.toString(),          // CategoryCode3
                        line.baseUom,                           // BaseUOM
                        line.defaultUomQuantity.toString()      // DefaultUOMQuantity
                    )

                    serializer.startTag(null, "RtCstTrnDetail")
                    isPlainXmlMode =
                        LocationSettings.companyName.contains("ALBAHAR")
                    serializer = (if (isPlainXmlMode)
                        AppUtils.writeXmlTagsPlain(serializer, strTagDetail, tagValueDetail)
                    else AppUtils.writeXmlTags(serializer, strTagDetail, tagValueDetail))
                        ?: return null
                    serializer.endTag(null, "RtCstTrnDetail")
                }
            }
            //endregion

            serializer.endTag(null, "InvoiceTransactionXml")
            // The document is ended and flushed before the writer is closed. Closing a
            // StringWriter has no effect, so its content can still be read by the caller.
            serializer.endDocument()
            serializer.flush()
            writer.close()
        } catch (e: Exception) {
            AppHelper.logException("createInvoiceXml", e, "DbCommon")
        }
        // The writer is returned even after an exception, so callers can get partial XML. Null is
        // returned only when a tag writer returns null.
        return writer
    }

    // Name of the first hierarchy entry under the given parent hierarchy. When a language
    // other than English is set, Hierarchy_NameA is read first; the other column is the fallback.
    @JvmStatic
    fun getHierarchyDescription(activity: VelmetixBaseActivity, itemNumber: String?): String? {
        val ctx = activity.applicationContext as VelmetixPreSalesMain
        // A null itemNumber skips the query and returns "". An empty itemNumber or any exception
        // also returns "".
        var hierarchyFullDesc: String? = ""
        if (itemNumber != null) {
            var cursor: Cursor? = null
            try {
                // Empty input returns before any query is built.
                if (itemNumber.length <= 0) return ""
                val query = "SELECT Hierarchy_Name, Hierarchy_NameA from xdcustomerhierarchy " +
                        "WHERE parent_hierarchy = '" + itemNumber.replace("'", "''") + "'"
                val language = AppHelper.language
                var strEngHierarchyColName = "Hierarchy_Name"
                var strArHierarchyColName = "Hierarchy_NameA"
                // The column read first is Hierarchy_Name only when the language is null, empty or
                // English. Otherwise the two column names are swapped, so strEngHierarchyColName
                // holds whichever column is preferred.
                if (language != null && language.length != 0 && !AppHelper.language
                        .equals(activity.getString(R.string.LblText_English), ignoreCase = true)
                ) {
                    strEngHierarchyColName = "Hierarchy_NameA"
                    strArHierarchyColName = "Hierarchy_Name"
                }
                if (query.length > 0) {
                    cursor = ctx.database.rawQuery(query)
                    // Only the first row is read. The query has no ORDER BY, so when several rows
                    // share the parent, which one comes first is up to SQLite.
                    if (cursor != null && cursor.moveToFirst()) {
                        var colIdx = cursor.getColumnIndex(strEngHierarchyColName)
                        hierarchyFullDesc = cursor.getString(colIdx)
                        // A SQL NULL or empty value in the preferred column falls back to the
                        // other column. That column can also be NULL, so the method can return
                        // null.
                        if (null == hierarchyFullDesc || hierarchyFullDesc.isEmpty()) {
                            colIdx = cursor.getColumnIndex(strArHierarchyColName)
                            hierarchyFullDesc = cursor.getString(colIdx)
                        }
                    }
                }
            } catch (e: Exception) {
                AppHelper.logException("getHierarchyDescription", e, "DbCommon")
                return ""
            } finally {
                // The cursor is closed on every path, including the early return on error.
                cursor?.takeIf { !it.isClosed }?.close()
            }
        }
        return hierarchyFullDesc
    }
}
