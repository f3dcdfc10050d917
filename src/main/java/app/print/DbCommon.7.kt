package app.print

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.util.Xml

import app.data.Cart
import app.data.CreditControl
import app.data.CustomerData
import app.data.CustomerVisitControl
import app.data.LocationSettings
import app.data.OrderTransactionManager
import app.data.RouteControlRepository
import app.data.TaxCalculator
import app.error.ViewUtils2
import app.model.OrderLine2
import app.ui2.FormHelpers
import app.util4.AppConstants
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnappsales.R

import java.io.File
import java.io.StringWriter
import java.util.ArrayList
import java.util.LinkedHashMap

import org.xmlpull.v1.XmlSerializer

/**
 * Shared query and XML helpers that read route, customer and cart state from app-wide objects.
 * Each method logs its own exceptions and returns a default value instead of throwing.
 */
object DbCommon {

    /**
     * Returns the van stock quantity of one item for the current route and inventory key. It
     * returns 0.0 when the query text is null or empty, no row comes back, or any step throws.
     */
    fun getVanStockQuantity(context: Context, itemNumber: String): Double {
        val mainApp = context.applicationContext as VelmetixPreSalesMain
        val params = LinkedHashMap<String, String>()
        var cursor: Cursor? = null
        var stockValue = 0.0

        try {
            // The keys, including their \\? prefix, must match the placeholders of the named query
            // exactly.
            params.put("\\?RouteKey", RouteControlRepository.routeKey.toString())
            params.put("\\?InventoryKey", RtDocumentPrinter.inventoryKey.toString())
            params.put("\\?ItemNumber", itemNumber)

            val sql = mainApp.database.getQuery("clsCommon_getVanStockByItemNumber", params)

            if (sql != null && sql != "") {
                cursor = mainApp.database.rawQuery(sql)
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If the result has no StockValue column, getColumnIndex gives -1 and the read
                    // throws, so the method returns 0.0.
                    stockValue = cursor.getDouble(cursor.getColumnIndex("StockValue"))
                }
                cursor.close()
            }
        } catch (err: Exception) {
            AppHelper.logException("getVanStockByItemNumber", err, DbCommon::class.java.simpleName)
        }

        return stockValue
    }

    /**
     * Builds one OrderTransactionXml document with one RtCstTrnHeader, then one RtCstTrnDetail for
     * each line whose itemQuantity is above zero. It returns null when a tag writer returns null.
     * If an exception is thrown, it is logged and the same StringWriter is still returned, holding
     * whatever was written before the failure.
     */
    fun createOrderXml(
        transactionType: Int,
        lines: ArrayList<*>,
        documentPrefix: String,
        documentNumber: String,
        context: Context
    ): StringWriter? {
        val stringWriter = StringWriter()
        val xmlSerializer = Xml.newSerializer()

        // headerNames and headerValues are parallel arrays: the value at index i is written under
        // the tag name at index i. The sizes 42 and 37 must cover every index assigned below. An
        // index past the end throws, which the catch turns into a partial result.
        var headerNames = arrayOfNulls<String>(42)
        var headerValues = arrayOfNulls<String>(headerNames.size)

        var detailNames = arrayOfNulls<String>(37)
        var detailValues = arrayOfNulls<String>(detailNames.size)

        val mainApp = context.applicationContext as VelmetixPreSalesMain

        var tempSerializer: XmlSerializer? = null
        val transactionDate: String

        try {
            xmlSerializer.setOutput(stringWriter)
            xmlSerializer.startDocument("UTF-8", true)
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            xmlSerializer.startTag(null, "OrderTransactionXml")
            xmlSerializer.startTag(null, "RtCstTrnHeader")

            headerNames[0] = "LocationID"
            headerNames[1] = "RouteKey"
            headerNames[2] = "VisitKey"
            headerNames[3] = "TransactionType"
            headerNames[4] = "DocumentPrefix"
            headerNames[5] = "DocumentNumber"
            headerNames[6] = "DivisionID"
            headerNames[7] = "RouteNumber"
            headerNames[8] = "CustomerID"
            headerNames[9] = "FiscalDate"
            headerNames[10] = "DSDNumber"
            headerNames[11] = "PresoldOrderPrefix"
            headerNames[12] = "PresoldOrderNumber"
            headerNames[13] = "OrderDeliveryDate"
            headerNames[14] = "OrderDeliveryRoute"
            headerNames[15] = "NoSaleReasonCode"
            headerNames[16] = "TotalQuantity"
            headerNames[17] = "TotalDebitSales"
            headerNames[18] = "TotalCreditSales"
            headerNames[19] = "TotalOtherItems"
            headerNames[20] = "TotalDamagedReturns"
            headerNames[21] = "TotalTaxes"
            headerNames[22] = "BalanceDueAmount"
            headerNames[23] = "PaymentType"
            headerNames[24] = "CreditLimitExceeded"
            headerNames[25] = "PriceChanged"
            headerNames[26] = "VoidIndicator"
            headerNames[27] = "TransmitIndicator"
            headerNames[28] = "NetOffAmount"
            headerNames[29] = "Purpose"
            headerNames[30] = "LoyaltyPoints"
            headerNames[31] = "CostCenterID"
            headerNames[32] = "ProfitCenterID"
            headerNames[33] = "NetOffAmountWithTax"
            headerNames[34] = "Comments"
            headerNames[35] = "ONIPromotionAmount"
            headerNames[36] = "DTPromotionAmount"
            headerNames[37] = "HeaderLevelTax"
            headerNames[38] = "ShipToCode"
            headerNames[39] = "TransactionDateTime"
            headerNames[40] = "ETTN"
            headerNames[41] = "TotalAmountInWords"

            var additionalExpenses = OrderTransactionManager.context

            // Adding to 0.0 makes the value a Double whatever numeric type conditionDiscount has.
            val conditionDiscount = 0.0 + Cart.conditionDiscount
            val roundedOnI = FormHelpers.scaleAndOffset(
                conditionDiscount,
                LocationSettings.netOffTaxPercent,
                100.0,
                conditionDiscount
            )

            transactionDate = AppUtils.formatCurrentDate("yyyy-MM-dd hh:mm:ss")

            getTransactionKey(context, documentPrefix, documentNumber)

            val locationId: String = RouteControlRepository.locationId.toString()
            val routeKey: String = RouteControlRepository.routeKey.toString()
            val visitKey: String = CustomerVisitControl.visitKey.toString()
            val label: String = AppHelper.printMode.toString()
            val divisionIdString: String = CreditControl.divisionId.toString()
            val routeNumber: String = RouteControlRepository.routeNumber.toString()
            val customerKey: String = CustomerData.customerId.toString()
            val fyDate: String = RouteControlRepository.fiscalDate
            val accountCode: String = CustomerData.customerCode
            val orderPrefix: String = OrderTransactionManager.presoldOrderPrefix
            val presoldOrderDate: String = ""
            val orderTime: String = AppUtils.formatCurrentDate("ddMMyyyy")
            val deliveryRoute: String = 0.toString()
            val deliverySchedule: String = ""
            val cancelReason: String = Cart.netQty.toString()
            val totalDiscount: String = Cart.lineDiscountTotal.toString()
            val totalExpenses: String = Cart.returnLineDiscount.toString()
            val totalTax: String = 0.0.toString()
            val dueAmount: String = Cart.otherLineDiscount.toString()
            val totalAmount: String = Cart.roundedTotal.toString()
            val amountDue: String = Cart.payableTotal.toString()
            val paymentType: String = OrderTransactionManager.paymentType.toString()
            val creditExceeded: String = 0.toString()
            val priceChanged: String = 0.toString()
            val purpose: String = ""
            val state: String = ""
            // The same Double conversion of conditionDiscount as above, written out as text.
            val itemCodeOnIPromotion: String = (0.0 + Cart.conditionDiscount).toString()
            val itemCodeOnIMaxQty: String = OrderTransactionManager.remarks1
            val itemCodeOnIFQty: String = OrderTransactionManager.remarks2
            val itemCodeOnIAmount: String = roundedOnI.toString()
            val itemCodeOnILimit: String = OrderTransactionManager.orderRemark
            val itemCodeDTPromotion: String = mainApp.taxRate.toString()
            val itemCodeDTLimit: String = mainApp.roundingFactor.toString()
            val maxAmountLimit: String = TaxCalculator.lastPercentage.toString()
            val itemCodeDTMaxQty: String = OrderTransactionManager.invoiceNote
            val dtOilItemCode: String = Cart.note
            val totalInWords: String = Cart.pendingLabel

            headerValues[0] = locationId
            headerValues[1] = routeKey
            headerValues[2] = visitKey
            headerValues[3] = label
            headerValues[4] = documentPrefix
            headerValues[5] = documentNumber
            headerValues[6] = divisionIdString
            headerValues[7] = routeNumber
            headerValues[8] = customerKey
            headerValues[9] = fyDate
            headerValues[10] = accountCode
            headerValues[11] = orderPrefix
            headerValues[12] = presoldOrderDate
            headerValues[13] = orderTime
            headerValues[14] = deliveryRoute
            headerValues[15] = deliverySchedule
            headerValues[16] = cancelReason
            headerValues[17] = totalDiscount
            headerValues[18] = totalExpenses
            headerValues[19] = totalTax
            headerValues[20] = dueAmount
            headerValues[21] = totalAmount
            headerValues[22] = amountDue
            headerValues[23] = paymentType
            headerValues[24] = creditExceeded
            headerValues[25] = priceChanged
            headerValues[26] = purpose
            headerValues[27] = state
            headerValues[28] = itemCodeOnIPromotion
            headerValues[29] = ""
            headerValues[30] = ""
            headerValues[31] = itemCodeOnIMaxQty
            headerValues[32] = itemCodeOnIFQty
            headerValues[33] = itemCodeOnIAmount
            headerValues[34] = itemCodeOnILimit
            headerValues[35] = itemCodeDTPromotion
            headerValues[36] = itemCodeDTLimit
            headerValues[37] = maxAmountLimit
            headerValues[38] = itemCodeDTMaxQty
            headerValues[39] = transactionDate
            headerValues[40] = dtOilItemCode
            headerValues[41] = totalInWords

            // A company code containing "ALBAHAR" anywhere selects writeXmlTagsPlain. Both writers
            // return the serializer to continue with, and null stops the whole build.
            tempSerializer = if (LocationSettings.companyCode.contains("ALBAHAR")) {
                AppUtils.writeXmlTagsPlain(xmlSerializer, headerNames, headerValues)
            } else AppUtils.writeXmlTags(xmlSerializer, headerNames, headerValues)

            // A null writer result discards the document, so callers must handle a null return as
            // well as a partial one.
            if (tempSerializer == null) {
                return null
            }

            tempSerializer.endTag(null, "RtCstTrnHeader")

            detailNames[0] = "LocationID"
            detailNames[1] = "RouteKey"
            detailNames[2] = "VisitKey"
            detailNames[3] = "TransactionKey"
            detailNames[4] = "TransactionType"
            detailNames[5] = "ItemNumber"
            detailNames[6] = "ItemCode"
            detailNames[7] = "ItemQuantity"
            detailNames[8] = "AlternativeQty"
            detailNames[9] = "UnitCost"
            detailNames[10] = "ItemPrice"
            detailNames[11] = "ItemDeposit"
            detailNames[12] = "ItemTotalPromotion"
            detailNames[13] = "ItemExciseTax"
            detailNames[14] = "PriceChgIndicator"
            detailNames[15] = "IsFreeGood"
            detailNames[16] = "ItemDescription"
            detailNames[17] = "NetAmount"
            detailNames[18] = "UnitsOfMeasure"
            detailNames[19] = "DisplayItemQuantity"
            detailNames[20] = "ExtendedAmount"
            detailNames[21] = "PromotionType"
            detailNames[22] = "PromotionPercent"
            detailNames[23] = "TaxPercentage"
            detailNames[24] = "ItemTaxAmount1"
            detailNames[25] = "TaxID"
            detailNames[26] = "EANNumber"
            detailNames[27] = "ItemDescriptionA"
            detailNames[28] = "MRP"
            detailNames[29] = "TaxGroupCode"
            detailNames[30] = "TotalLineTaxPercentage"
            detailNames[31] = "ShortDescription"
            detailNames[32] = "HSNID"
            detailNames[33] = "Category"
            detailNames[34] = "ItemTypeCode"
            detailNames[35] = "SequenceNumber"
            detailNames[36] = "FixedTaxAmt"

            for (line in lines) {
                // Every element of lines must be an OrderLine2. Any other element throws
                // ClassCastException, which ends the document at that point through the catch.
                val orderLine2 = line as OrderLine2
                // Lines with a quantity of zero or less get no detail element, so the detail count
                // can be smaller than lines.size.
                if (orderLine2.itemQuantity > 0) {
                    // The price column used depends on the line's transaction type
                    val price: String = if (orderLine2.getTransactionType() == 2.toString()) {
                        orderLine2.priceForType2.toString()
                    } else if (orderLine2.getTransactionType() == 3.toString()) {
                        orderLine2.priceForType3.toString()
                    } else {
                        orderLine2.itemPrice.toString()
                    }

                    val locationIdLoop: String = RouteControlRepository.locationId.toString()
                    val routeKeyLoop: String = RouteControlRepository.routeKey.toString()
                    val visitKeyLoop: String = CustomerVisitControl.visitKey.toString()

                    val transactionKeyLoop: String = transactionType.toString()
                    val transactionTypeLoop: String = orderLine2.getTransactionType().toString()
                    val orderNumber: String = orderLine2.itemNumber
                    val fixtureCode: String = orderLine2.itemCode
                    val itemQtyLine: String = orderLine2.itemQuantity.toString()
                    val orderQty2: String = orderLine2.alternativeQty.toString()
                    val totalPrice: String = orderLine2.unitCost.toString()
                    val slNo: String = price
                    val lastQty: String = orderLine2.itemDeposit.toString()
                    val category: String = orderLine2.itemTotalPromotion.toString()
                    val conditionItem: String = orderLine2.itemExciseTax.toString()
                    val outPutNo: String = orderLine2.priceChgIndicator.toString()
                    val isPriceChanged: String = orderLine2.isFreeGood.toString()
                    val itemName: String = orderLine2.itemDescription
                    val isPrized: String = orderLine2.netAmount.toString()
                    val conditionCode: String = orderLine2.unitsOfMeasure
                    val typeCode: String = orderLine2.displayItemQuantity
                    val prizeDayRow1: String = orderLine2.extendedAmount.toString()
                    val prizeFireTime1: String = orderLine2.promotionType.toString()
                    val conditionDescription: String = orderLine2.promotionPercent.toString()
                    val conOilCode: String = orderLine2.taxPercentage.toString()
                    val addConOil: String = orderLine2.itemTaxAmount1.toString()
                    val key1: String = orderLine2.taxId.toString()
                    val qty1: String = orderLine2.eanNumber
                    val desc: String = orderLine2.itemDescriptionA
                    val rate: String = orderLine2.mrp.toString()
                    val prizeFireCount1: String = orderLine2.taxGroupCode
                    val prizeDay1: String = orderLine2.totalLineTaxPercentage.toString()
                    val prize1ExtendedQty1: String = orderLine2.shortDescription
                    val dtOilCode: String = orderLine2.hsnId.toString()
                    var category1Name: String = ""
                    val type1Name: String = orderLine2.itemTypeCode.toString()
                    val commissionAmount: String = orderLine2.sequenceNumber.toString()
                    val conditionGroup: String = orderLine2.fixedTaxAmt.toString()
                    detailValues[0] = locationIdLoop
                    detailValues[1] = routeKeyLoop
                    detailValues[2] = visitKeyLoop
                    detailValues[3] = transactionKeyLoop
                    detailValues[4] = transactionTypeLoop
                    detailValues[5] = orderNumber
                    detailValues[6] = fixtureCode
                    detailValues[7] = itemQtyLine
                    detailValues[8] = orderQty2
                    detailValues[9] = totalPrice
                    detailValues[10] = slNo
                    detailValues[11] = lastQty
                    detailValues[12] = category
                    detailValues[13] = conditionItem
                    detailValues[14] = outPutNo
                    detailValues[15] = isPriceChanged
                    detailValues[16] = itemName
                    detailValues[17] = isPrized
                    detailValues[18] = conditionCode
                    detailValues[19] = typeCode
                    detailValues[20] = prizeDayRow1
                    detailValues[21] = prizeFireTime1
                    detailValues[22] = conditionDescription
                    detailValues[23] = conOilCode
                    detailValues[24] = addConOil
                    detailValues[25] = key1
                    detailValues[26] = qty1
                    detailValues[27] = desc
                    detailValues[28] = rate
                    detailValues[29] = prizeFireCount1
                    detailValues[30] = prizeDay1
                    detailValues[31] = prize1ExtendedQty1
                    detailValues[32] = dtOilCode

                    // Category is looked up with a separate database call for each line only when
                    // the company code equals AppConstants.categoryCompanyCode, ignoring case.
                    // Otherwise it stays an empty string.
                    detailValues[33] = if (LocationSettings.companyCode.equals(AppConstants.categoryCompanyCode, ignoreCase = true)) {
                        getItemCategory(mainApp, orderLine2.itemCode)
                    } else {
                        category1Name
                    }

                    detailValues[34] = type1Name
                    detailValues[35] = commissionAmount
                    detailValues[36] = conditionGroup

                    tempSerializer!!.startTag(null, "RtCstTrnDetail")

                    // The same writer choice as the header applies to every detail, so header and
                    // details always use one style.
                    tempSerializer = if (LocationSettings.companyCode.contains("ALBAHAR")) {
                        AppUtils.writeXmlTagsPlain(tempSerializer, detailNames, detailValues)
                    } else tempSerializer?.let { AppUtils.writeXmlTags(it, detailNames, detailValues) }

                    if (tempSerializer == null) {
                        return null
                    }

                    tempSerializer.endTag(null, "RtCstTrnDetail")
                }
            }

            // The root tag is closed and the serializer flushed before the writer is closed, so
            // all buffered output reaches the StringWriter. Closing a StringWriter has no effect,
            // and its text can still be read afterwards.
            tempSerializer!!.endTag(null, "OrderTransactionXml")
            tempSerializer.endDocument()
            tempSerializer.flush()
            stringWriter.close()
        } catch (err: Exception) {
            AppHelper.logException("createOrderXml", err, DbCommon::class.java.simpleName)
        }

        return stringWriter
    }

    /**
     * Levels 1 to 9 select Level1_Name to Level9_Name from the first row. Any other level, a null
     * cursor, no row or an error returns "".
     */
    fun getHierarchyLevelName(context: Context, level: Int, hierarchyName: String): String {
        var cursor: Cursor? = null
        var levelName: String = ""

        try {
            cursor = getHierarchyStructure(context, hierarchyName)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    when (level) {
                        1 -> levelName = cursor.getString(cursor.getColumnIndex("Level1_Name"))
                        2 -> levelName = cursor.getString(cursor.getColumnIndex("Level2_Name"))
                        3 -> levelName = cursor.getString(cursor.getColumnIndex("Level3_Name"))
                        4 -> levelName = cursor.getString(cursor.getColumnIndex("Level4_Name"))
                        5 -> levelName = cursor.getString(cursor.getColumnIndex("Level5_Name"))
                        6 -> levelName = cursor.getString(cursor.getColumnIndex("Level6_Name"))
                        7 -> levelName = cursor.getString(cursor.getColumnIndex("Level7_Name"))
                        8 -> levelName = cursor.getString(cursor.getColumnIndex("Level8_Name"))
                        9 -> levelName = cursor.getString(cursor.getColumnIndex("Level9_Name"))
                    }
                }
                cursor.close()
            }
        } catch (err: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getHierarchyLevelName", err)
        }

        return levelName
    }

    /**
     * Returns the van stock valuation for the current route and inventory key. It returns 0.0 when
     * the query text is null or empty, no row comes back, or any step throws.
     */
    fun getVanStockValuation(activity: Activity): Double {
        var cursor: Cursor? = null
        val params = LinkedHashMap<String, String>()
        var stockValue = 0.0

        try {
            var debitOrWeight: String? = null
            val defaultDebit: String = "A.DefaultDebitPrice"

            // The valuation column follows stockValuationType: 1 gives A.Weight, 2 gives A.Volume,
            // and any other value gives A.DefaultDebitPrice.
            when (LocationSettings.stockValuationType) {
                1 -> debitOrWeight = "A.Weight"
                2 -> debitOrWeight = "A.Volume"
                else -> debitOrWeight = defaultDebit
            }

            val mainApp = activity.applicationContext as VelmetixPreSalesMain

            params.put("\\?RouteKey", RouteControlRepository.routeKey.toString())
            params.put("\\?InventoryKey", RtDocumentPrinter.inventoryKey.toString())
            // The chosen column name is passed in as a query parameter, so the named query must
            // accept a column name for \\?strColName.
            params.put("\\?strColName", debitOrWeight)

            val tmpQuery = mainApp.database.getQuery("clsCommon_getVanStockValuation", params)

            if (tmpQuery != null && tmpQuery != "") {
                cursor = mainApp.database.rawQuery(tmpQuery)
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The first column is read as text and parsed. A NULL or non-numeric value
                    // throws, and the catch turns that into 0.0.
                    stockValue = cursor.getString(0).toDouble()
                }
                cursor.close()
            }
        } catch (err: Exception) {
            AppHelper.logException(
                "getVanStockValuation",
                err,
                DbCommon::class.java.simpleName
            )
        }

        return stockValue
    }

    /**
     * Returns true only when the current route has at least one RtRouteSequence row for the
     * current customer with InRoutePlan = 1. Errors return false.
     */
    fun customerExistsInTodaysPJP(activity: VelmetixBaseActivity): Boolean {
        var flag = false
        val mainApp = activity.applicationContext as VelmetixPreSalesMain

        try {
            // COALESCE keeps the count at 0 rather than NULL. Route key and customer id are placed
            // straight into the text as numbers.
            val tmpQuery = "" +
                    "SELECT COALESCE(COUNT(CustomerID),0) AS TodayPJPCustomer " +
                    "FROM RtRouteSequence " +
                    "WHERE  RouteKey = " + RouteControlRepository.routeKey +
                    " AND CustomerID = " + CustomerData.customerId +
                    " AND InRoutePlan =  1"

            val count: Long = mainApp.database.getLongValue(tmpQuery)

            if (count > 0) {
                flag = true
            }

        } catch (err: Exception) {
            ViewUtils2.logBaseActivityError(activity, "customerExistInTodaysPJP", err)
        }

        return flag

    }

    /**
     * Returns the hierarchy name for the given parent value, or "" when the query throws.
     */
    fun getHierarchyName(context: Context, hierarchy: String): String {
        val hierarchyName: String

        try {
            val mainApp = context.applicationContext as VelmetixPreSalesMain

            var selectName = "Hierarchy_Name"
            val selectNameA = "Hierarchy_NameA"

            val language = AppHelper.language
            // Hierarchy_NameA is used only when a language is set and it differs, ignoring case,
            // from the English label. A null or empty language keeps Hierarchy_Name.
            if (language != null && language.length > 0) {
                if (!AppHelper.language
                        .equals(context.getString(R.string.LblText_English), ignoreCase = true)
                ) {
                    selectName = selectNameA
                }
            }

            // Quotes are doubled so the value stays inside the SQL string literal
            val safeHierarchy = hierarchy.replace("'", "''")

            // Each LIKE matches a Parent_Hierarchy equal to the value or starting with it. Only
            // quotes are escaped, so % or _ inside hierarchy still act as wildcards. For example,
            // "A_1" also matches "AB1".
            val tmpQuery =
                "SELECT $selectName FROM xdProductHierarchy WHERE " +
                        "Parent_Hierarchy LIKE '" + safeHierarchy + "' OR Parent_Hierarchy " +
                        "LIKE '" + safeHierarchy + "'||'%'"
            hierarchyName = mainApp.database.getStringValue(tmpQuery)

        } catch (err: Exception) {
            AppHelper.logException("getHierarchyName", err, DbCommon::class.java.simpleName)
            return ""
        }
        return hierarchyName
    }

    /**
     * Returns the warehouse of the current route number. Zero covers both "none found" and an
     * error, so callers cannot tell those apart.
     */
    fun getWarehouseId(context: Context): Int {
        var warehouseID = 0

        try {
            val mainApp = context.applicationContext as VelmetixPreSalesMain

            val tmpQuery = "SELECT WarehouseID " +
                    "FROM RtRouteDetails " +
                    "WHERE RouteNumber = " + RouteControlRepository.routeNumber
            warehouseID = mainApp.database.getIntValue(tmpQuery)
            if (warehouseID != 0) {
                return warehouseID
            }

        } catch (err: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getWarehouseID", err)
            return 0
        }

        return warehouseID
    }

    /**
     * Deletes every name in allFileNames that matches no entry of fileNames, ignoring case. A null
     * entry in allFileNames throws at the !! and stops the rest of the pass through the catch.
     */
    fun deleteMediaFiles(fileNames: Array<String?>, allFileNames: ArrayList<String?>) {
        try {
            val mediaFiles = ArrayList<String?>()

            for (i in allFileNames.indices) {
                var match = false

                for (fileName in fileNames) {
                    if (allFileNames[i]!!.equals(fileName, ignoreCase = true)) {
                        match = true
                        break
                    }
                }

                if (!match) {
                    mediaFiles.add(allFileNames[i])
                }
            }

            for (i in mediaFiles.indices) {
                val extension: String
                var file: File? = null
                val path: String = AppConstants.mediaRootPath
                val mediaFile = mediaFiles[i]

                // The extension runs from the last dot to the end. For example, "clip.final.MP4"
                // gives ".MP4", which maps to Product Profile because matching ignores case.
                extension = if (mediaFile!!.contains(".")) {
                    mediaFile.substring(mediaFile.lastIndexOf("."), mediaFile.length)
                } else {
                    ""
                }

                /*
                * Pick the media folder from the file's extension
                * */
                if (extension.equals(".3gp", ignoreCase = true) || extension.equals(
                        ".mkv",
                        ignoreCase = true
                    ) ||
                    extension.equals(".mp4", ignoreCase = true) || extension.equals(
                        ".avi",
                        ignoreCase = true
                    ) ||
                    extension.equals(".flv", ignoreCase = true) || extension.equals(
                        ".webm",
                        ignoreCase = true
                    ) ||
                    extension.equals(".ts", ignoreCase = true)
                ) {
                    file = File("$path/Product Profile/$mediaFile")
                } else if (extension.equals(".pdf", ignoreCase = true) || extension.equals(
                        ".doc",
                        ignoreCase = true
                    ) ||
                    extension.equals(".docx", ignoreCase = true) || extension.equals(
                        ".xls",
                        ignoreCase = true
                    ) ||
                    extension.equals(".xlsx", ignoreCase = true) || extension.equals(
                        ".txt",
                        ignoreCase = true
                    )
                ) {
                    file = File("$path/Product Docs/$mediaFile")
                } else if (extension.equals(".jpg", ignoreCase = true) || extension.equals(
                        ".jpeg",
                        ignoreCase = true
                    ) ||
                    extension.equals(".png", ignoreCase = true) || extension.equals(
                        ".gif",
                        ignoreCase = true
                    )
                ) {
                    file = File("$path/Product Images/$mediaFile")
                }

                // Names that do not exist on disk are skipped without logging.
                if (file != null && file.exists()) {
                    AppHelper.writeLog(5, "deleteMediaFile:", mediaFiles[i])
                    file.delete()
                }
            }
        } catch (err: Exception) {
            AppHelper.logException("deleteMediaFile", err, "")
        }
    }

    /**
     * Returns an open cursor that the caller must close, or null when the query text is empty or
     * an error occurs.
     */
    fun getHierarchyStructure(context: Context, hierarchyName: String): Cursor? {
        val params = LinkedHashMap<String, String>()
        var cursor: Cursor? = null

        try {
            val mainApp = context.applicationContext as VelmetixPreSalesMain

            params["\\?HierarchyName"] = hierarchyName

            val sql = mainApp.database.getQuery("clsNormsDefinition_GetHierarchyStructure", params)

            if (sql != "") {
                cursor = mainApp.database.rawQuery(sql)
            }
        } catch (err: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getHierarchyStructure", err)
        }

        return cursor
    }

    /**
     * Returns an open cursor of warehouses for the current route number. The caller must close it,
     * and it is null on error.
     */
    fun getWarehouseList(activity: VelmetixBaseActivity): Cursor? {
        val params = LinkedHashMap<String, String>()
        var cursor: Cursor? = null

        try {
            val mainApp = activity.applicationContext as VelmetixPreSalesMain
            params.put("\\?RouteNumber", RouteControlRepository.routeNumber.toString())

            val sql = mainApp.database.getQuery("clsCommon_GetWarehouseList", params)

            cursor = mainApp.database.rawQuery(sql)

        } catch (err: Exception) {
            AppHelper.logException("getWarehouseList", err, DbCommon::class.java.simpleName)
        } finally {
            // Clearing the parameter map after the query ran does not affect the cursor that was
            // already returned.
            params.clear()
        }

        return cursor
    }

}
