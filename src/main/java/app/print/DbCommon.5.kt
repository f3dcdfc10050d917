package app.print

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.util.Xml
import androidx.appcompat.app.m0_2
import androidx.fragment.app.FragmentActivity
import app.data.CreditControl
import app.data.CustomerData
import app.data.LocationSettings
import app.data.RouteControlRepository
import app.error.ViewUtils2
import app.util4.AppConstants
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.CashierValidation
import com.evdenor.xnapppresales.forms.CollectionsV2
import com.evdenor.xnapppresales.forms.OperationMenu
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnapppresales.forms.VelmetixSync
import com.evdenor.xnapppresales.forms.inventory.TransferLocation
import com.evdenor.xnappsales.R
import java.io.StringWriter
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import org.xmlpull.v1.XmlSerializer

object DbCommon {

    /**
     * Returns 0 when no default division code is set or the lookup fails.
     */
    @JvmStatic
    fun getDivisionId(context: Context): Int {
        var divisionId = 0
        try {
            val sql = "SELECT DivisionID FROM RtDivisions WHERE DivisionCode = " + AppUtils.quoteNullableString(LocationSettings.defaultDivisionCode)
            val mainApplication = context.applicationContext as VelmetixPreSalesMain
            // With an empty code the query is built but never run.
            if (LocationSettings.defaultDivisionCode.isNotEmpty()) {
                divisionId = mainApplication.database.queryInt(sql)
            }
        } catch (e: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getDivisionIDForDefaultCreditControlID", e)
        }
        return divisionId
    }

    @SuppressLint("Range")
    @JvmStatic
    fun getTotalAmountInWords(context: Context, documentPrefix: String?, documentNumber: String?) {
        val mainApplication = context.applicationContext as VelmetixPreSalesMain
        var totalAmountInWords: String? = ""
        try {
            val sql = "SELECT TotalAmountInWords FROM RtCstTrnHeader WHERE DocumentPrefix = " + AppUtils.quoteNullableString(documentPrefix) + " AND DocumentNumber = " + AppUtils.quoteNullableString(documentNumber)
            val dt = mainApplication.database.rawQuery(sql)
            if (dt != null) {
                if (dt.moveToFirst()) totalAmountInWords = dt.getString(dt.getColumnIndex("TotalAmountInWords"))
                dt.close()
            }
        } catch (e: Exception) {
            AppHelper.logException("getTotalAmountInWords", e, "DbCommon")
        }
    }

    /**
     * Checks whether the current customer has an Order/Invoice with TransmitIndicator of 3.
     *
     * @return Boolean, If there is a Order/Invoice has TransmitIndicator of 3 then True
     * else false.
     */
    @JvmStatic
    fun hasPendingTransmit(menu: OperationMenu): Boolean {
        try {
            AppHelper.writeLog(4, "Check if Any order/invoice has Transmitindicator as 3", menu.javaClass.name)
            // Uses the shared CustomerData.customerId rather than a parameter, so the current
            // customer must be set before calling. Returns false both when no such document exists
            // and when the query fails.
            val sql = "SELECT COUNT(*) FROM RtCstTrnHeader WHERE CustomerID  = " + CustomerData.customerId + "  AND TransmitIndicator = 3 "
            val mainApplication = menu.applicationContext as VelmetixPreSalesMain
            return mainApplication.database.queryInt(sql) > 0
        } catch (e: Exception) {
            AppHelper.logException("checkPendingAddDocument", e, "DbCommon")
        }
        return false
    }

    /**
     * Returns "" when no division matches or the query fails.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getDivisionRemarks(divisionId: Int, activity: FragmentActivity): String? {
        var divisionRemarks: String? = ""
        var cursor: Cursor? = null
        try {
            val mainApplication = activity.applicationContext as VelmetixPreSalesMain
            val sql = "SELECT DivisionRemarks FROM RtDivisions WHERE DivisionID =$divisionId"
            cursor = mainApplication.database.rawQuery(sql)

            if (cursor != null && cursor.moveToFirst()) {
                divisionRemarks = cursor.getString(cursor.getColumnIndex("DivisionRemarks"))
            }
        } catch (e: Exception) {
            AppHelper.logException("getDivisionRemarks", e, activity.javaClass.simpleName)
        } finally {
            // The finally block closes the cursor whether the read succeeded or threw.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return divisionRemarks
    }

    @JvmStatic
    fun getTotalCash(validation: CashierValidation): Double {
        var Data = 0.0
        val values: MutableMap<String, String> = LinkedHashMap()
        try {
            // Placeholder keys are written with an escaped question mark, the same form used by
            // every procedure call in this file.
            values["\\?TypeCode"] = 1.toString()
            val mainApplication = validation.applicationContext as VelmetixPreSalesMain
            val newSQL = mainApplication.database.getProcedureSql("clsStartDay_SetStartDayValues_TotCashChqRequest", values as LinkedHashMap<String, Any>)
            // A null or empty procedure text leaves the result at 0.0.
            if (newSQL != null && newSQL != "") {
                Data = mainApplication.database.queryString(newSQL).toDouble()
            }
        } catch (e: Exception) {
            AppHelper.logException("getTotalCash", e, validation.javaClass.simpleName)
        }
        return Data
    }

    /**
     * checkTransactionExists() checks the valid transactions exists
     * in sqlite database. It generates Query for check valid transactions and
     * pass that query to sqlite statement to get total count.
     * @param customerId customer Id
     * @param activity Base Activity
     * @return boolean
     */
    @JvmStatic
    fun checkTransactionExists(customerId: Int, activity: VelmetixBaseActivity): Boolean {
        var exists = false
        try {
            val mainApplication = activity.applicationContext as VelmetixPreSalesMain
            // Only non-voided headers of the listed transaction types count toward existence.
            val sql = "SELECT Count(*) as TotalCount FROM RtCstTrnHeader WHERE TransactionType IN (1, 2, 4, 9, 10, 12) AND VoidIndicator = 0 AND  CustomerID = " + customerId
            if (mainApplication.database.queryLong(sql) > 0) {
                exists = true
            }
        } catch (e: Exception) {
            AppHelper.logException("checkTransactionExists", e, "DbCommon")
        }
        return exists
    }


    /**
     * getDownloadTime() reads the download time from RtRouteControl.
     * @param sync synchronization activity
     * @return download date time, or an empty string if none is found
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getDownloadTime(sync: VelmetixSync): String? {
        try {
            val db = (sync.applicationContext as VelmetixPreSalesMain).database
            val cursor = db.rawQuery("SELECT DownloadDateTime FROM RtRouteControl")
            if (cursor != null) {
                // Only the first row of RtRouteControl is read. Returns "" when there is no row or
                // the query fails.
                if (cursor.moveToFirst()) return cursor.getString(cursor.getColumnIndex("DownloadDateTime"))
                cursor.close()
            }
        } catch (e: Exception) {
            m0_2.F(sync, "getDownloadTime", e)
        }
        return ""
    }

    /**
     * Returns [outstanding value, outstanding bill count], with the count held as a double. Both
     * are 0.0 when no row comes back or the query fails.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getTotalInvoiceBalanceAmt(customerId: Int, activity: FragmentActivity): DoubleArray {
        var totalOSValue = 0.0
        var totalOSBills = 0.0
        val values: MutableMap<String, String> = LinkedHashMap()
        try {
            val mainApplication = activity.applicationContext as VelmetixPreSalesMain
            values["\\?CustomerID"] = customerId.toString()
            values["\\?RouteNumber"] = RouteControlRepository.routeNumber.toString()
            var dt: Cursor? = null
            var newSQL: String? = null
            // Two company types get their SQL from the stored procedure text; all others use the
            // inline query below.
            if (LocationSettings.companyName.equals(AppConstants.salesTypeOne, ignoreCase = true) || LocationSettings.companyName.equals(AppConstants.salesTypeTwo, ignoreCase = true)) {
                newSQL = mainApplication.database.getProcedureSql("clsCommon_GetTotalInvoiceBalanceAmtForCustomer_V1", values as LinkedHashMap<String, Any>)
            } else {
                // Only invoices with a non-zero balance are counted. For example, balances 100, 0
                // and -20 give TotalOSValue 80 and TotalOSBills 2.
                newSQL = "SELECT  B.CustomerID, COALESCE(SUM(B.BalanceAmount), 0) AS TotalOSValue, COUNT(B.InvoiceNumber) AS TotalOSBills FROM RtCustomer AS A  INNER JOIN RtPendingInvoice AS B ON A.CustomerID = B.CustomerID  AND B.BalanceAmount != 0  Where A.CustomerID=$customerId  GROUP BY B.CustomerID"
            }

            if (newSQL != null && newSQL != "") dt = mainApplication.database.rawQuery(newSQL)
            if (dt != null) {
                if (dt.moveToFirst()) {
                    totalOSValue = dt.getDouble(dt.getColumnIndex("TotalOSValue"))
                    totalOSBills = dt.getDouble(dt.getColumnIndex("TotalOSBills"))
                } else totalOSBills = 0.0
                dt.close()
            } else totalOSBills = 0.0
        } catch (e: Exception) {
            AppHelper.logException("getTotalInvoiceBalanceAmt", e, "DbCommon")
        }
        // The placeholder map is cleared on every path before the result is built.
        values.clear()
        return doubleArrayOf(totalOSValue, totalOSBills)
    }

    @JvmStatic
    fun isPdcAvailable(context: Context, invoiceNumber: Int, invoicePrefix: String?): Boolean {
        try {
            // PDCAvailable is 1 when the paid amount covers the total. For example, paid 500 of
            // 500 gives true, while 400 of 500 gives false. Invoices with a total of 0 or less
            // never match, so they give false.
            val sql = "SELECT CASE WHEN PaidAmount >= TotalInvoiceAmount THEN 1 ELSE 0 END PDCAvailable FROM RtPendingInvoice WHERE INVOICENUMBER = " + invoiceNumber + " AND INVOICEPREFIX = " + AppUtils.quoteNullableString(invoicePrefix) + "  AND TotalInvoiceAmount > 0 "
            val mainApplication = context.applicationContext as VelmetixPreSalesMain
            return mainApplication.database.queryLong(sql).toInt() > 0
        } catch (e: Exception) {
            AppHelper.logException("chkPDCAvailable", e, "DbCommon")
        }
        return false
    }

    @SuppressLint("Range")
    @JvmStatic
    fun getExchangeRate(context: Context): Double {
        var exchngRate = 0.0
        var cursor: Cursor? = null
        try {
            val mainApplication = context.applicationContext as VelmetixPreSalesMain
            // Only the first row is read; the result is 0.0 when the table is empty or the query
            // fails.
            cursor = mainApplication.database.rawQuery("SELECT ExchangeRate FROM RtCurrencyConverter LIMIT 1")
            if (cursor != null && cursor.moveToFirst()) {
                exchngRate = cursor.getDouble(cursor.getColumnIndex("ExchangeRate"))
            }
        } catch (e: Exception) {
            AppHelper.logException("getExchangeRate", e, context.javaClass.simpleName)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return exchngRate
    }

    @JvmStatic
    fun getTotalVolume(customerId: Int, activity: VelmetixBaseActivity): String? {
        var dt: Cursor? = null
        var volume: String? = null
        try {
            // SUM over no matching rows yields NULL, so the result is null both when the customer
            // has no assets and when the query fails.
            val newSql = "SELECT SUM(Capacity) AS TotalVolume FROM RtAssetDetails WHERE CustomerID = " + customerId
            if (newSql != null && newSql != "") dt = (activity.applicationContext as VelmetixPreSalesMain).database.rawQuery(newSql)
            if (dt != null) {
                if (dt.moveToFirst()) {
                    volume = dt.getString(dt.getColumnIndex("TotalVolume"))
                }
                dt.close()
            }
        } catch (e: Exception) {
            ViewUtils2.logBaseActivityError(activity, "getTotalVolume", e)
        }
        return volume
    }

    /**
     * Builds one CollectionsXml document with a single RtCstTrnHeader element first, then one
     * PendingInvoice per invDataMap entry, one ARDetails per arDataMap entry and one RTCCD per
     * dataMap entry, in that order. It returns null only when a tag writer returns null. On an
     * exception it returns the writer holding whatever was written up to that point.
     */
    @JvmStatic
    fun createCollectionsXml(invDataMap: HashMap<String, HashMap<String, String>>
                             , arDataMap: HashMap<String, HashMap<String, String>>, dataMap: HashMap<Int, HashMap<String, String>>,
                             documentNumber: Int, documentPrefix: String?): StringWriter? {
        val writer = StringWriter()
        val xmlSerial = Xml.newSerializer()
        try {
            AppHelper.writeLog(4, "creating collection xml", "DbCommon")
            xmlSerial.setOutput(writer)
            xmlSerial.startDocument("UTF-8", true)
            xmlSerial.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            xmlSerial.startTag(null, "CollectionsXml")
            // Each tag array is paired by index with a value array of the same length, and the
            // positions must stay aligned. For example, pendingInvTags[4] is "AmountPaid", so
            // pendingInv[4] takes values["AmountPaid"].
            val rtCstTrnHeaderTags = arrayOf("DocumentPrefix", "DocumentNumber", "TransactionDateTime", "DivisionID", "OnAccount")
            val pendingInvTags = arrayOf("AmountBal", "BalanceAmount", "PaidAmount", "InvoicePrefix", "AmountPaid", "LoyaltyPoints", "InvoiceNumber")
            val arDetailsTags = arrayOf("AlreadyPaid", "BalanceAmount", "PaidAmount", "InvoicePrefix", "TotalInvoiceAmount", "InvoiceDate", "InvoiceNumber", "SAPNo")
            val rtCCDTags = arrayOf("CCDID", "TypeCode", "CheckNumber", "CheckDate", "BankDetails", "BranchDetails", "Amount", "PaymentIndicator", "UpdateIndicator", "Comment", "InvoiceNumber")
            xmlSerial.startTag(null, "RtCstTrnHeader")
            val rtCstTrnHeaderValue = arrayOfNulls<String>(5)
            var values: HashMap<String, String>
            var updatedDoc: XmlSerializer? = null
            rtCstTrnHeaderValue[0] = documentPrefix
            rtCstTrnHeaderValue[1] = documentNumber.toString()
            rtCstTrnHeaderValue[2] = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")
            rtCstTrnHeaderValue[3] = CreditControl.divisionId.toString()
            rtCstTrnHeaderValue[4] = CollectionsV2.onAccountPayment.toString()
            try {
                // try to add rtCstTrnHeader tags
                updatedDoc = if (LocationSettings.companyName.contains("ALBAHAR")) {
                    AppUtils.writeXmlTagsPlain(xmlSerial, rtCstTrnHeaderTags, rtCstTrnHeaderValue)
                } else {
                    AppUtils.writeXmlTags(xmlSerial, rtCstTrnHeaderTags, rtCstTrnHeaderValue)
                }
                // A null from the writer abandons the whole document, not just the current
                // element.
                if (updatedDoc == null) return null

                // add PendingInvoice object to Xml
                updatedDoc.endTag(null, "RtCstTrnHeader")
                // Iterating HashMap keys gives hash order, not insertion order, so the order of
                // the repeated elements is not guaranteed.
                for (invAccountingID in invDataMap.keys) {
                    val pendingInv = arrayOfNulls<String>(7)
                    // The !! relies on reading only keys taken from the same map during iteration.
                    values = invDataMap[invAccountingID]!!
                    updatedDoc.startTag(null, "PendingInvoice")
                    pendingInv[0] = values[pendingInvTags[0]]
                    pendingInv[1] = values[pendingInvTags[1]]
                    pendingInv[2] = values[pendingInvTags[2]]
                    pendingInv[3] = values[pendingInvTags[3]]
                    pendingInv[4] = values[pendingInvTags[4]]
                    pendingInv[5] = values[pendingInvTags[5]]
                    pendingInv[6] = values[pendingInvTags[6]]
                    // try to add PendingInvoice tags
                    updatedDoc = if (LocationSettings.companyName.contains("ALBAHAR")) {
                        AppUtils.writeXmlTagsPlain(updatedDoc, pendingInvTags, pendingInv)
                    } else {
                        AppUtils.writeXmlTags(updatedDoc, pendingInvTags, pendingInv)
                    }
                    if (updatedDoc == null) return null
                    updatedDoc.endTag(null, "PendingInvoice")
                }

                // add ARDetails object to Xml
                for (invoiceNumber in arDataMap.keys) {
                    val arDetail = arrayOfNulls<String>(8)
                    val value = arDataMap[invoiceNumber]!!
                    updatedDoc.startTag(null, "ARDetails")
                    arDetail[0] = value[arDetailsTags[0]]
                    arDetail[1] = value[arDetailsTags[1]]
                    arDetail[2] = value[arDetailsTags[2]]
                    arDetail[3] = value[arDetailsTags[3]]
                    arDetail[4] = value[arDetailsTags[4]]
                    arDetail[5] = value[arDetailsTags[5]]
                    arDetail[6] = value[arDetailsTags[6]]
                    arDetail[7] = value[arDetailsTags[7]]

                    // try to add ARDetails object to Xml
                    updatedDoc = if (LocationSettings.companyName.contains("ALBAHAR")) {
                        AppUtils.writeXmlTagsPlain(updatedDoc, arDetailsTags, arDetail)
                    } else {
                        AppUtils.writeXmlTags(updatedDoc, arDetailsTags, arDetail)
                    }
                    if (updatedDoc == null) return null
                    updatedDoc.endTag(null, "ARDetails")
                }

                // add RTCCD object to Xml
                for (ccdId in dataMap.keys) {
                    val rtCCDTagsValue = arrayOfNulls<String>(11)
                    values = dataMap[ccdId]!!
                    updatedDoc.startTag(null, "RTCCD")
                    rtCCDTagsValue[0] = values[rtCCDTags[0]]
                    rtCCDTagsValue[1] = values[rtCCDTags[1]]
                    rtCCDTagsValue[2] = values[rtCCDTags[2]]
                    rtCCDTagsValue[3] = values[rtCCDTags[3]]
                    rtCCDTagsValue[4] = values[rtCCDTags[4]]
                    rtCCDTagsValue[5] = values[rtCCDTags[5]]
                    rtCCDTagsValue[6] = values[rtCCDTags[6]]
                    rtCCDTagsValue[7] = values[rtCCDTags[7]]
                    rtCCDTagsValue[8] = values[rtCCDTags[8]]
                    rtCCDTagsValue[9] = values[rtCCDTags[9]]
                    // The tenth field, InvoiceNumber, comes from the dataMap key. The other ten
                    // fields come from that entry's own map.
                    rtCCDTagsValue[10] = ccdId.toString()
                    // try to add RTCCD tags
                    updatedDoc = if (LocationSettings.companyName.contains("ALBAHAR")) {
                        AppUtils.writeXmlTagsPlain(updatedDoc, rtCCDTags, rtCCDTagsValue)
                    } else {
                        AppUtils.writeXmlTags(updatedDoc, rtCCDTags, rtCCDTagsValue)
                    }
                    if (updatedDoc == null) return null
                    updatedDoc.endTag(null, "RTCCD")
                }
                // The document must be ended and flushed before the writer's text is complete.
                // Closing a StringWriter leaves its content readable.
                updatedDoc.endTag(null, "CollectionsXml")
                updatedDoc.endDocument()
                updatedDoc.flush()
                writer.close()
                return writer
            } catch (e: Exception) {
                AppHelper.logException("createCollectionsXml", e, "DbCommon")
                return writer
            }
        } catch (e: Exception) {
            AppHelper.logException("createCollectionsXml", e, "DbCommon")
            return writer
        }
    }

    @JvmStatic
    fun getGRNFiles(context: Context): Cursor? {
        var list: Cursor? = null
        try {
            AppHelper.writeLogWithLevel(3, "getGRNFiles function called", "DbCommon", "TRACE")
            list = (context.applicationContext as VelmetixPreSalesMain).database.rawQuery("SELECT * FROM RtOrderComments WHERE GRNImagePath IS NOT null")
        } catch (e: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getGRNFiles", e)
        }
        return list
    }

    @SuppressLint("Range")
    @JvmStatic
    fun getTransactionKey(context: Context, documentPrefix: String?, documentNumber: String?): Int {
        // -1 means no matching document or a failed query.
        var transactionKey = -1
        val mainApplication = context.applicationContext as VelmetixPreSalesMain
        try {
            val sql = "SELECT TransactionKey FROM RtCstTrnHeader WHERE DocumentPrefix = " + AppUtils.quoteNullableString(documentPrefix) + " AND DocumentNumber = " + AppUtils.quoteNullableString(documentNumber)
            val dt = mainApplication.database.rawQuery(sql)
            if (dt != null) {
                if (dt.moveToFirst()) transactionKey = dt.getInt(dt.getColumnIndex("TransactionKey"))
                dt.close()
            }
        } catch (e: Exception) {
            AppHelper.logException("getTransactionKey", e, "DbCommon")
        }
        return transactionKey
    }

    /**
     * Creates an unintercepted coroutine for a suspending block without a receiver.
     */
    @JvmStatic
    fun <T> createCoroutineUnintercepted(block: suspend () -> T, completion: Continuation<T>): Continuation<Unit> =
        block.createCoroutineUnintercepted(completion)

    /**
     * Counts the same rows that getGRNFiles returns, and returns 0 on failure.
     */
    @JvmStatic
    fun getGRNFilesCount(activity: VelmetixBaseActivity): Int {
        try {
            AppHelper.writeLogWithLevel(3, "getGRNFilesCount function called", "DbCommon", "TRACE")
            return (activity.applicationContext as VelmetixPreSalesMain).database.queryInt("SELECT Count(*) FROM RtOrderComments WHERE GRNImagePath IS NOT null")
        } catch (e: Exception) {
            ViewUtils2.logBaseActivityError(activity, "getGRNFilesCount", e)
        }
        return 0
    }

    /**
     * Returns an open cursor that the caller must close; returns null when building or running the
     * query fails.
     */
    @JvmStatic
    fun getVanList(location: TransferLocation): Cursor? {
        var dt: Cursor? = null
        var newSql: String? = ""
        val values = LinkedHashMap<String, String>()
        try {
            val mainApplication = location.applicationContext as VelmetixPreSalesMain
            values["\\?VehicleID"] = RouteControlRepository.vehicleId.toString()
            newSql = mainApplication.database.getProcedureSql("clsCommon_GetVanList", values as LinkedHashMap<String, Any>)
            dt = mainApplication.database.rawQuery(newSql)
        } catch (e: Exception) {
            AppHelper.logException("getVanList", e, "DbCommon")
        } finally {
            values.clear()
        }
        return dt
    }

    /**
     * Creates an unintercepted coroutine for a suspending block with the given receiver.
     */
    @JvmStatic
    fun <R, T> createCoroutineUnintercepted(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Continuation<Unit> =
        block.createCoroutineUnintercepted(receiver, completion)

    /**
     * @param hierarchyCode   hierarchyCode
     * @param hierarchyLevel  hierarchyLevel
     * @return hierarchyDescription
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getHierarchyDescription(context: Context, hierarchyCode: String?, hierarchyLevel: String?): String? {
        var hierarchyDescription: String? = ""
        val mainApplication = context.applicationContext as VelmetixPreSalesMain
        // A null or empty hierarchyCode returns "" without querying, and so does a failed query.
        if (hierarchyCode != null) {
            var cursor: Cursor? = null
            try {
                if (hierarchyCode.length <= 0) {
                    return hierarchyDescription
                }
                // Matches rows whose trimmed Parent_Hierarchy is a prefix of hierarchyCode,
                // because SUBSTR cuts the code to that row's length before LIKE compares. For
                // example, Parent_Hierarchy "AB" matches code "ABC12". In SQLite, LIKE also treats
                // % and _ as wildcards and ignores ASCII case.
                val sql = ("SELECT Hierarchy_Name, Hierarchy_NameA FROM xdCustomerHierarchy WHERE TRIM(Parent_Hierarchy) LIKE SUBSTR("
                        + AppUtils.quoteNullableString(hierarchyCode)
                        + ", 1,  LENGTH(TRIM(Parent_Hierarchy))) AND Hierarchy_Level = " + AppUtils.quoteNullableString(hierarchyLevel))
                val languageCode = AppHelper.languageCode
                var descr = "Hierarchy_Name"
                var descrAdd = "Hierarchy_NameA"
                // For any language other than English, Hierarchy_NameA is preferred and
                // Hierarchy_Name is the fallback; for English it is the reverse.
                if (languageCode != null && languageCode.length != 0
                        && !AppHelper.languageCode.equals(context.getString(R.string.LblText_English), ignoreCase = true)) {
                    descr = "Hierarchy_NameA"
                    descrAdd = "Hierarchy_Name"
                }
                if (sql.length > 0) {
                    cursor = mainApplication.database.rawQuery(sql)
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the first matching row is used, and the fallback column is read
                        // only when the preferred one is null or empty.
                        hierarchyDescription = cursor.getString(cursor.getColumnIndex(descr))
                        if (hierarchyDescription == null || hierarchyDescription.length == 0) {
                            hierarchyDescription = cursor.getString(cursor.getColumnIndex(descrAdd))
                        }
                    }
                }
            } catch (e: Exception) {
                AppHelper.logException("getHierarchyDescription", e, "DbCommon")
                hierarchyDescription = ""
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
        }
        return hierarchyDescription
    }
}
