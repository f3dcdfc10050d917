/*
 * Gathers the app's database helpers in one singleton object. Each method casts the given
 * context's application context to the main application class and builds SQL text. It runs that
 * text through the class's database wrapper and turns the result into a scalar, a list, a map, an
 * open Cursor, or an XML or text payload. Text values go into literals with single quotes doubled,
 * and most methods catch every exception, log it and fall back to an empty or zero result. Many
 * queries read shared global holders such as the route key, visit key, customer id and location
 * settings, so those must be loaded before a call. Methods that return a Cursor leave it open for
 * the caller to close.
 */
@file:Suppress("SENSELESS_COMPARISON", "UNCHECKED_CAST")

package app.print

import app.data.PromotionCalculator2
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Message
import android.util.Xml
import androidx.appcompat.app.m0_2
import androidx.fragment.app.FragmentActivity
import app.data.CommonUtils
import app.data.DivisionInfo
import app.data.CustomerData
import app.data.CustomerVisitControl
import app.data.InvoiceTotals
import app.data.LocationSettings
import app.data.OrderTransactionManager
import app.data.RouteControlRepository
import app.data.RouteSettings
import app.data.SalesmanRepository
import app.data.StartupLoader
import app.data.TaxCalculator
import app.data2.InvoiceTransaction
import app.error.ViewUtils2
import app.model.ItemDetail
import app.model.OrderLine2
import app.otp.SyncApi
import app.ui2.FormHelpers
import app.ui3.StockItem
import app.util4.AppConstants
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.adapter.TransactionBaseV2
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.BankDepositDetails
import com.evdenor.xnapppresales.forms.BeatSelectionV2
import com.evdenor.xnapppresales.forms.CapturePOD
import com.evdenor.xnapppresales.forms.CashierValidation
import com.evdenor.xnapppresales.forms.CollectionsV2
import com.evdenor.xnapppresales.forms.CustomerAddEditV1
import com.evdenor.xnapppresales.forms.CustomerSelectionBase
import com.evdenor.xnapppresales.forms.IncentiveDashboardActivity
import com.evdenor.xnapppresales.forms.MainMenu
import com.evdenor.xnapppresales.forms.MediaMain
import com.evdenor.xnapppresales.forms.OperationMenu
import com.evdenor.xnapppresales.forms.OrderSummaryV2
import com.evdenor.xnapppresales.forms.OrderTakingV2
import com.evdenor.xnapppresales.forms.PremiumOrder
import com.evdenor.xnapppresales.forms.ProspectAddEditV1
import com.evdenor.xnapppresales.forms.SpiderWebOrPerfectStore
import com.evdenor.xnapppresales.forms.SummaryBase
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnapppresales.forms.VelmetixSync
import com.evdenor.xnapppresales.forms.inventory.LRCarryLoad
import com.evdenor.xnapppresales.forms.inventory.TransferLocation
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2
import com.evdenor.xnappsales.R
import java.io.File
import java.io.StringWriter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import org.xmlpull.v1.XmlSerializer

// Database helper with query-based lookups and updates for categories, messages, routes,
// outlets, documents and module timings.
object DbCommon {

    /**
     * Renders a value as an SQL string literal, doubling any embedded quotes.
     */
    private fun sqlLiteral(value: String?): String = "'" + value.toString().replace("'", "''") + "'"

    /**
     * Gets whether a cashier has been validated in the start of day of the current route.
     */
    @JvmStatic
    fun isCashierValidated(context: Context): Boolean {
        // Reads the CashierID that updateStartDayValidatedAmount writes to the current route's
        // start-of-day row. COALESCE maps a null id to 0, so only a nonzero id on the first row
        // counts as validated. No row, a zero id or any exception (which is logged) gives false.
        // RouteControlRepository.routeKey is spliced into the query, so it must hold the active
        // route before this runs.
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            val query = "SELECT COALESCE(CashierID,0) AS CashierID FROM RtStartDay WHERE RouteKey = ${RouteControlRepository.routeKey}"
            val cursor = appContext.database.rawQuery(query)
            // use closes the cursor on every exit path, including the early return true from
            // inside the block.
            cursor?.use {
                if (it.moveToFirst()) {
                    if (it.getInt(it.getColumnIndex("CashierID")) != 0)
                        return true
                }
            }
            return false
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getCashierValidatedID", ex)
            return false
        }
    }

    /**
     * Function to get message by id
     * @param messageId
     * @param activity
     */
    @JvmStatic
    fun getMessageTextById(messageId: Int, activity: FragmentActivity): String? {
        // Starts as an empty string, so an unknown message id returns "" rather than null. The
        // first matching row's MessageText replaces it.
        var message: String? = ""
        val appContext = activity.applicationContext as VelmetixPreSalesMain
        try {
            // The id is an Int, so it is spliced into the query without quoting.
            val query = "Select MessageText FROM RtMessage where MessageID = $messageId"
            if (query != "") {
                val cursor = appContext.database.rawQuery(query)
                cursor?.use {
                    if (it.moveToFirst()) {
                        message = it.getString(it.getColumnIndex("MessageText"))
                    }
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("getMessageText", ex, "DbCommon")
        }
        return message
    }

    /**
     * Method to reset the transmitindicator of order and invoice documents from 3 to 0.
     * @param activity
     */
    @JvmStatic
    fun resetTransmitIndicators(activity: FragmentActivity?) {
        try {
            // updateAddDocumentTransmitIndicator limits the same reset to CustomerData.customerId.
            // This one touches every header of transaction types 1 and 2 whose TransmitIndicator
            // is 3, across all customers. A null activity throws at the !! inside the try, so the
            // failure is logged and nothing is written.
            AppHelper.writeLog(4, "Update transmitindicator from 0 to 3 to all records in RtCstTrnheader", activity!!.javaClass.name)
            val appContext = activity.applicationContext as VelmetixPreSalesMain
            val query = "Update RtCstTrnHeader SET TransmitIndicator = 0 WHERE TransmitIndicator = 3 AND TransactionType IN (1,2)"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            AppHelper.logException("updateAllAddDocumentTransmitIndicator", ex, "DbCommon")
        }
    }

    /**
     * To get the level 3 hierarchy value
     * @param appContext
     * @param itemCode passing item code as parameter
     */
    @JvmStatic
    fun getHierarchyName(appContext: VelmetixPreSalesMain, itemCode: String): String {
        // "NA" is returned when no row matches or the query fails. The INNER JOIN has no ON
        // clause, so every level-3 hierarchy row is paired with the product, and the WHERE keeps a
        // pair only when the product's HierarchyCode starts with Parent_Hierarchy. Example: a
        // parent of 0102 and a product code of 010207 compare substr('010207', 1, 4) = '0102' and
        // match. Only the first matching row is read. buildInvoiceXml and createOrderXml call this
        // once per detail line.
        var hierarchyName = "NA"
        try {
            val query = "SELECT DISTINCT Hierarchy_Name FROM xdProductHierarchy AS PH " +
                    "INNER JOIN rtProduct AS P " +
                    "WHERE PH.Hierarchy_Level = 3 AND PH.Parent_Hierarchy = substr(P.HierarchyCode, 1, length(PH.Parent_Hierarchy)) AND P.itemCode = ${sqlLiteral(itemCode)}"
            val cursor = appContext.database.rawQuery(query)
            cursor?.use {
                if (it.moveToFirst()) {
                    hierarchyName = "${it.getString(it.getColumnIndex("Hierarchy_Name"))}"
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("createInvoiceXml", ex, "DbCommon")
        }
        return hierarchyName
    }

    /**
     * Function to get message by messageTypeCode
     * @param messageTypeCode
     * @param activity
     */
    @JvmStatic
    fun getMessageTextByTypeCode(messageTypeCode: Int, activity: FragmentActivity): String? {
        // Same lookup as getMessageTextById, keyed by MessageTypeCode instead. Several messages
        // can share a type code and the query has no ORDER BY, so when more than one matches,
        // SQLite decides whose text comes back. "" is returned when none match or the query fails.
        var message: String? = ""
        val appContext = activity.applicationContext as VelmetixPreSalesMain
        try {
            val query = "Select MessageText FROM RtMessage where MessageTypeCode = $messageTypeCode"
            if (query != "") {
                val cursor = appContext.database.rawQuery(query)
                cursor?.use {
                    if (it.moveToFirst()) {
                        message = it.getString(it.getColumnIndex("MessageText"))
                    }
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("getMessageText", ex, "DbCommon")
        }
        return message
    }

    /**
     * Updates the START of Day image URL.
     *
     * @param context      The context.
     * @param routeKey     The key of the route for which the image URL is being updated.
     * @param url          The URL to set.
     * @param cashierImage The column of RtStartDay that holds the image URL.
     */
    @JvmStatic
    fun updateCashierImageUrl(context: Context, routeKey: Int, url: String, cashierImage: String) {
        // Only the URL passes through sqlLiteral. The column name in cashierImage is spliced in as
        // it stands, so it must name a real RtStartDay column, or the statement fails and is
        // logged. The route comes from the routeKey argument, not from RouteControlRepository.
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            // Update the image URL column of the route.
            val query = "UPDATE RtStartDay SET $cashierImage = ${sqlLiteral(url)} WHERE RouteKey=$routeKey"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "updateCashierImageURL", ex)
        }
    }

    /**
     * Method to check if the category code is 'DN' or not.
     * @param categoryType
     * @param activity
     */
    @JvmStatic
    fun isDnCategory(categoryType: Int, activity: FragmentActivity): Boolean {
        // The argument is matched against CategoryNumber, while CategoryType is fixed at 2. When
        // no row matches, categoryCode stays "" and the answer is false. The code is compared with
        // DN ignoring case, so dn or Dn also give true. Any exception is logged and also gives
        // false.
        var isDNCategory = false
        var categoryCode = ""
        try {
            val appContext = activity.applicationContext as VelmetixPreSalesMain
            val query = "SELECT CategoryCode FROM RtCustomerCategory WHERE CategoryType = 2 AND CategoryNumber = $categoryType"
            val cursor = appContext.database.rawQuery(query)
            cursor?.use {
                if (it.moveToFirst()) {
                    categoryCode = it.getString(it.getColumnIndex("CategoryCode"))
                }
            }
            isDNCategory = categoryCode.equals("DN", ignoreCase = true)
        } catch (ex: Exception) {
            AppHelper.logException("getCategoryCode", ex, "DbCommon")
            isDNCategory = false
        }

        return isDNCategory
    }

    /**
     * Gets new max id for dashboardid
     * @param appClass
     */
    @JvmStatic
    fun getNewMaxDashboardId(appClass: VelmetixPreSalesMain): Int {
        // Returns one more than the highest DashBoardID. COALESCE(MAX, 1) makes an empty table
        // yield 2, and a table whose top id is 5 yields 6. A null or empty scalar leaves 0. A
        // value that is not an integer throws in toInt, is logged, and also yields 0.
        // insertDataInToRtEmbeddedDashboard takes each new row's id from here.
        var dashboardId = 0
        try {
            val query = "SELECT COALESCE(MAX(DashBoardID), 1) FROM RtEmbeddedDashboard"
            val mDashboardId = appClass.database.getScalarValue(query)
            if (mDashboardId != null && mDashboardId != "")
                dashboardId = mDashboardId.toInt() + 1
        } catch (ex: Exception) {
            AppHelper.logException("getNewMaxDashBoardID", ex, "DbCommon")
        }

        return dashboardId
    }

    /**
     * Update the last grn generated file url in comments
     * @param routeKey
     * @param visitKey
     * @param transactionKey
     * @param context
     * @param grnUrl
     */
    @JvmStatic
    fun updateGrnUrl(routeKey: Int, visitKey: Int, transactionKey: Int, context: Context, grnUrl: String) {
        // Stores the GRN image location on the comment row that matches all three keys.
        // getGRNFiles and getGRNFilesCount later pick up rows whose GRNImagePath is not null. If
        // no row matches, the update changes nothing and raises no error.
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            AppHelper.writeLogWithLevel(3, "updateGRNURL function called", "DbCommon", "TRACE")
            val query = "UPDATE RtOrderComments SET GRNImagePath = ${sqlLiteral(grnUrl)} WHERE RouteKey = $routeKey AND VisitKey = $visitKey AND TransactionKey = $transactionKey"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "updateGRNURL", ex)
        }
    }

    /**
     * Returns an open cursor over CategoryCode4Filter for CustomerData.customerId, which must be
     * set before the call. The caller must close the cursor. Null comes back when the query
     * throws.
     */
    @JvmStatic
    fun getCategoryFilterCursor(crmForm: SpiderWebOrPerfectStore): Cursor? {
        var cursor: Cursor? = null
        try {
            val appContext = crmForm.applicationContext as VelmetixPreSalesMain
            val query = "select CategoryCode4Filter from RtCustomerInfo where CustomerId=${CustomerData.customerId}"
            if (query != null && query != "")
                cursor = appContext.database.rawQuery(query)
        } catch (ex: Exception) {
            AppHelper.logException("getCategoryCode4Filter", ex, "DbCommon")
        }
        return cursor
    }

    /**
     * To get no of outlets in the selected day
     */
    @JvmStatic
    fun getNumberOfOutlets(beatSelForm: BeatSelectionV2, weekNumber: Int, dayNumber: Int, beatId: String): Int {
        // Counts the outlets sequenced for a week and day. query first holds an optional status
        // filter, added only when RouteSettings.routeMode is 0, and is then overwritten by the
        // full statement ending with it. With beatFilterMode 0, beatId is ignored; otherwise it is
        // spliced in unquoted and must be numeric text. Example: week 2, day 3, routeMode 0 and
        // beatFilterMode 0 give ... WHERE A.SequenceWeek = 2 AND A.SequenceDay = 3 AND
        // B.CustomerStatus = 1.
        val appContext = beatSelForm.applicationContext as VelmetixPreSalesMain
        var cursor: Cursor? = null
        var numberOfOutlets = 0
        try {
            var query = if (RouteSettings.routeMode == 0) {
                " AND B.CustomerStatus = 1"
            } else {
                ""
            }
            query = if (RouteSettings.beatFilterMode == 0) {
                  "SELECT COUNT(A.CustomerID) AS NumberOfOutlet FROM RtRouteSequence  AS A " +
                    "INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID  " +
                    "WHERE A.SequenceWeek = $weekNumber AND A.SequenceDay = $dayNumber$query"
            } else {
                "SELECT COUNT(A.CustomerID) AS NumberOfOutlet FROM RtRouteSequence  AS A " +
                        "INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID  " +
                        "WHERE A.BeatID = $beatId AND A.SequenceWeek = $weekNumber AND A.SequenceDay = $dayNumber$query"
            }
            if (query != null && query != "")
                cursor = appContext.database.rawQuery(query)
            // use closes the cursor after reading. The finally block checks isClosed before
            // closing, so the two closes never clash.
            cursor?.use {
                if (it.moveToFirst()) {
                    numberOfOutlets = it.getInt(it.getColumnIndex("NumberOfOutlet"))
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("getNumberOfQutlets", ex, "DbCommon")
        } finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }

        return numberOfOutlets
    }

    /**
     * Updates the last inventory documents.
     *
     * @param activity The activity.
     */
    @JvmStatic
    fun updateLastInventoryDocuments(activity: LRCarryLoad) {
        // Reads the stored query named clsCommon_GetLastLastInventoryDocumentNumber, converts its
        // scalar with AppUtils.toInt and records it as the highest number under InventoryPrefix.
        // When the stored query is null or empty, 0 is passed instead. The reload must come after
        // the update, so the document details held in memory reflect the new number.
        try {
            val appContext = activity.applicationContext as VelmetixPreSalesMain
            val postListQuery = appContext.database.getQuery("clsCommon_GetLastLastInventoryDocumentNumber")
            val inventoryDocNumber = if (postListQuery != null && postListQuery != "")
                AppUtils.toInt(appContext.database.getScalarValue(postListQuery))
            else
                0

            //Update the last inventory document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "InventoryPrefix", inventoryDocNumber)

            //Reload global data again
            RtDocumentPrinter.loadRtDocumentDetails(activity)
        } catch (ex: Exception) {
            AppHelper.logException("updateLastInventoryDocuments", ex, "DbCommon")
        }
    }

    /**
     * Builds the category filter clause for the selected customer.
     */
    @JvmStatic
    fun getCategoryFilterClause(context: Context): String {
        // Builds a WHERE fragment for products that suit the selected customer: a
        // customer-hierarchy prefix test, then one test for each column CategoryCode1 to
        // CategoryCode9. The query lists the customer's categories, joined through its nine
        // category columns and sorted by CategoryType. The loop below turns each type into the
        // test for the column with the same number.
        var categoryFilter = ""
        val appContext = context.applicationContext as VelmetixPreSalesMain
        var cursor: Cursor? = null
        try {
            //get filter details of the selected customer
            val query = "SELECT B.CategoryCode, CategoryType " +
                    "FROM RtCustomer AS A " +
                    "INNER JOIN RtCustomerCategory AS B " +
                    "ON A.CategoryCode1 = B.CategoryNumber OR A.CategoryCode2 = B.CategoryNumber OR " +
                    "A.CategoryCode3 = B.CategoryNumber OR A.CategoryCode4 = B.CategoryNumber OR " +
                    "A.CategoryCode5 = B.CategoryNumber OR A.CategoryCode6 = B.CategoryNumber OR " +
                    "A.CategoryCode7 = B.CategoryNumber OR A.CategoryCode8 = B.CategoryNumber OR " +
                    "A.CategoryCode9 = B.CategoryNumber " +
                    "WHERE CustomerID = ${CustomerData.customerId} ORDER BY CategoryType"
            cursor = appContext.database.rawQuery(query)

            // A row's hierarchy code passes when it is a prefix of the customer's code. Example:
            // for a customer code of 010203, a row code of 0102 compares with SUBSTR('010203', 1,
            // 4) = '0102'. Rows with no hierarchy code pass too.
            categoryFilter = " AND (TRIM(CustomerHierarchyCode) LIKE " +
                    "SUBSTR(${AppUtils.quoteNullableString(CustomerData.hierarchyCode)}, 1, length(TRIM(CustomerHierarchyCode))) " +
                    "OR CustomerHierarchyCode IS NULL) AND"
            cursor?.let {

                //Write a Query with the filter details received.
                var prevRev: Int
                // rev is the next column number still to write, and prevRev mirrors it for the
                // column name; both step together. Each row advances rev up to its CategoryType,
                // writing an empty-code test for every column skipped on the way, and then writes
                // the row's own code.
                var rev = 1
                if (it.moveToFirst()) {
                    do {
                        prevRev = rev
                        // Example: rows of type 1 (code A) and type 3 (code C) give CategoryCode1
                        // = 'A', CategoryCode2 = '' and CategoryCode3 = 'C', and the loop after
                        // the rows adds empty tests for 4 to 9. Rows need distinct types from 1 to
                        // 9 in ascending order. A repeated type finds no match, so this while loop
                        // writes empty tests for every remaining column and later rows add
                        // nothing.
                        while (rev <= 9) {
                            if (rev == it.getInt(it.getColumnIndex("CategoryType"))) {
                                categoryFilter += " (CategoryCode$prevRev = ${sqlLiteral(it.getString(it.getColumnIndex("CategoryCode")))} OR " +
                                        "CategoryCode$prevRev IS NULL) " + "AND "
                                rev++
                                prevRev++
                                break //to break while loop and go to do-while loop
                            } else {
                                categoryFilter += " (CategoryCode$prevRev = '' OR " +
                                        "CategoryCode$prevRev IS NULL) " + "AND "
                                rev++
                                prevRev++
                            }
                        }
                    } while (it.moveToNext())
                }
                // Fill the remaining category codes with empty filters.
                prevRev = rev
                // Runs only while rev is 9 or less; after a row of type 9, rev is 10 and the range
                // is empty. When the cursor has no rows, this loop writes all nine empty-code
                // tests.
                for (i in rev..9) {
                    categoryFilter += " (CategoryCode$prevRev = '' OR " +
                            "CategoryCode$prevRev IS NULL) " + "AND "
                    prevRev++
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("getCategoryCode", ex, context.javaClass.simpleName)
        } finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }

        // substringTrimmed receives the whole fragment, from the hierarchy test through the
        // trailing AND left by the last column test.
        return StringHelper.substringTrimmed(categoryFilter, 4, 0)
    }

    /**
     * Builds the order by clause of the product display sequence.
     */
    @JvmStatic
    fun getOrderByClause(): String {
        // Returns an ORDER BY fragment with a leading space, ready to append to a product query.
        // In retail ordering mode with hierarchyOrderFlag 1, products sort by HierarchyCode, then
        // SequenceNumber, ItemCode and ItemDescription. Retail mode without the flag drops
        // HierarchyCode. Any other mode sorts by SequenceNumber, HierarchyCode and
        // ItemDescription. An exception yields "", and the caller's query then has no ordering.
        var orderBy = ""
        try {
            //set order by of product display sequence i.e hierarchicalorder, sequence number,item code & item desc
            if (LocationSettings.orderingModes.contains(AppConstants.retailMode)) {
                orderBy = if (LocationSettings.hierarchyOrderFlag == 1) {
                    " ORDER BY HierarchyCode, SequenceNumber, ItemCode, ItemDescription"
                } else {
                    " ORDER BY SequenceNumber, ItemCode, ItemDescription"
                }
            } else {
                orderBy = " ORDER BY SequenceNumber, HierarchyCode, ItemDescription"
            }
        } catch (ex: Exception) {
            AppHelper.logException("getOrderBy", ex, "DbCommon")
            orderBy = ""
        }
        return orderBy
    }

    /**
     * Updates the last rt documents.
     *
     * @param activity The activity.
     */
    @JvmStatic
    fun updateLastRtDocuments(activity: VelmetixBaseActivity) {
        // Recomputes each document series' last used number from RtCstTrnHeader and passes it to
        // RtDocumentPrinter.updateMaxDocumentNumber under the matching prefix key. COALESCE(MAX,
        // 0) passes 0 for a series with no documents. The details are reloaded only after every
        // update, and any exception stops the remaining updates and skips the reload.
        try {
            val appContext = activity.applicationContext as VelmetixPreSalesMain

            //Get last order document number
            var postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) " +
                    "FROM RtCstTrnHeader WHERE TransactionType IN (1,9,12)"
            var invoiceNumber = AppUtils.toInt(appContext.database.getScalarValue(postListQuery))

            //Update the last order document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "OrderPrefix", invoiceNumber)

            //Get last invoice document number
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType IN (2, 7)"
            invoiceNumber = AppUtils.toInt(appContext.database.getScalarValue(postListQuery))

            //Update the last invoice document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "InvoicePrefix", invoiceNumber)

            //Get last delivery note document number - einvoice activated customer.
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 10 + " AND COALESCE(eInvoiceEnabled, -1) =  1"
            // Transaction type 10 headers are split three ways by COALESCE(eInvoiceEnabled, -1).
            // The values 1 and -1 (which also covers null) feed DeliveryNotePrefix, and 0 feeds
            // InvoicePrefix. InvoicePrefix and DeliveryNotePrefix therefore each receive two
            // numbers in turn, in the order the calls are written here.
            invoiceNumber = AppUtils.toInt(appContext.database.getScalarValue(postListQuery))

            //Update the last delivery note document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "DeliveryNotePrefix", invoiceNumber)

            //Get last invoice document number - normal customer
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 10 + " AND COALESCE(eInvoiceEnabled, -1) =  0"
            invoiceNumber = AppUtils.toInt(appContext.database.getScalarValue(postListQuery))

            //Update the last invoice document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "InvoicePrefix", invoiceNumber)

            //Get last delivery note document number - not einvoice activated customer.
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 10 + " AND COALESCE(eInvoiceEnabled, -1) =  -1"
            invoiceNumber = AppUtils.toInt(appContext.database.getScalarValue(postListQuery))

            //Update the last delivery note document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "DeliveryNotePrefix", invoiceNumber)

            //Get last loyalty document number.
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 8
            invoiceNumber = AppUtils.toInt(appContext.database.getScalarValue(postListQuery))

            //Update the last loyalty document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "LoyaltyPrefix", invoiceNumber)

            //Reload global data again
            RtDocumentPrinter.loadRtDocumentDetails(activity)
        } catch (ex: Exception) {
            AppHelper.logException("updateLastRtDocuments", ex, "DbCommon")
        }
    }

    /**
     * Function to get the category description from the stored query.
     * @param categoryType
     * @param categoryNumber
     */
    @JvmStatic
    fun getCategoryDescriptionFromProcedure(context: Context, categoryType: Int, categoryNumber: String?): String? {
        // Fills the two placeholders of the stored query clsCommon_GetCategoryDescription and
        // returns its scalar. The map keys have a backslash before the question mark, the form
        // getQueryWithParams receives throughout this object. A null or empty categoryNumber skips
        // the lookup and returns "". Any exception is logged and also returns "".
        val appContext = context.applicationContext as VelmetixPreSalesMain
        var postListQuery = ""
        val relevantParams = LinkedHashMap<String, String>()

        try {
            if (null != categoryNumber && categoryNumber.isNotEmpty()) {
                //Set the category number as a parameter.
                relevantParams["\\?${"CategoryNumber"}"] = categoryNumber.toString()

                //Set the category type as a parameter.
                relevantParams["\\?${"CategoryType"}"] = categoryType.toString()

                //Prepare the stored query with the parameters and read its value.
                postListQuery = appContext.database.getQueryWithParams("clsCommon_GetCategoryDescription", relevantParams)
                return appContext.database.getScalarValue(postListQuery)
            }
        } catch (ex: Exception) {
            AppHelper.logException("getCategoryDescription", ex, "DbCommon")
        }

        return ""
    }

    /**
     * This method gives total volume of the RtCustomerInventory table
     * @param customerID
     */
    @JvmStatic
    fun getOutletInventoryVolume(customerID: Int, orderMenu: OperationMenu): Double {
        // Sums the volume of the customer's counted stock. For each product it multiplies Volume
        // by QtyLoc1Case + QtyLoc2Case + QtyLoc3Case + ShelfStockCase, over available inventory
        // rows of the visit found for the customer in RtCstOpControl. Example: a Volume of 0.5
        // with 2, 1, 0 and 3 cases adds 0.5 × 6 = 3.0. The B conditions sit in the WHERE clause,
        // so products with no inventory row drop out, just as with an inner join. totalVolume
        // keeps 0.0 if the query fails.
        var totalVolume = 0.0
        try {
            val query = "SELECT SUM(A.Volume * (B.QtyLoc1Case + B.QtyLoc2Case + B.QtyLoc3Case + B.ShelfStockCase)) AS TotalVolume " +
                    "FROM rtproduct AS A " +
                    "LEFT OUTER JOIN RtCustomerInventory AS B " +
                    "WHERE " +
                    "A.itemNumber = B.itemNumber " +
                    " AND B.Available = 1 " +
                    " AND B.Visitkey = (SELECT VisitKey " +
                    "FROM RtCstOpControl " +
                    "WHERE CustomerID = $customerID)"
            val cursor = if (query != null && query != "") (orderMenu.applicationContext as VelmetixPreSalesMain).database.rawQuery(query) else null
            cursor?.let {
                if (it.moveToFirst()) totalVolume = it.getDouble(it.getColumnIndex("TotalVolume"))
                it.close()
            }
        } catch (ex: Exception) {
            m0_2.B(orderMenu, "getOutletInventory", ex)
        }

        return totalVolume
    }

    /**
     * Save the time that a customer has spent in a particular page/activity to a table.
     *
     * @param context               The context.
     * @param screenName              The activity name for which the time has elapsed.
     * @param moduleStartTimestamp the module start time.
     */
    @JvmStatic
    fun updateModuleTimeSpent(context: Context, screenName: String, moduleStartTimestamp: String) {
        // Records how long a screen was open. The minutes between moduleStartTimestamp and now are
        // rounded and written to the RtModuleTimeSpendDetails row of the current route, visit and
        // screen name, together with the current time as EndTime. insertModuleTimeSpent creates
        // these rows; if none matches, nothing is written.
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            //Capture the current timestamp.
            val dtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentTimestamp = dtFormat.format(System.currentTimeMillis())

            //Calculate the time elapsed in between, round it off and write it to the modules table.
            val startTime = dtFormat.parse(currentTimestamp)
            val endTime = dtFormat.parse(moduleStartTimestamp)
            var timeSpent = ((startTime.time - endTime.time).toFloat() / 60000).toDouble()
            timeSpent = AppUtils.roundDecimal(timeSpent, StartupLoader.version)
            // Any span under one minute, including a start later than now, is stored as one
            // minute.
            if (timeSpent < 1) {
                timeSpent = 1.00
            }
            //Update the status to the timesheet table.
            val query = "UPDATE RtModuleTimeSpendDetails " +
                    "set EndTime = " + AppUtils.quoteNullableString(currentTimestamp) + "," +
                    "TotalTime = $timeSpent " +
                    "WHERE RouteKey = ${RouteControlRepository.routeKey} " +
                    "AND VisitKey = ${CustomerVisitControl.visitKey} " +
                    "AND ModuleName = ${sqlLiteral(screenName)}"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "updateModuleTimeSpentData", ex)
        }

    }

    /**
     * Gets the description of a category based on the category type and category number.
     *
     * @param activity       The context.
     * @param categoryType   Type of the category.
     * @param categoryNumber The unique identifier of the category for which the description has to be read.
     *
     * @return Returns the category description as a string (can be used for display etc.)
     */
    @JvmStatic
    fun getCategoryDescription(activity: FragmentActivity, categoryType: Int, categoryNumber: Int): String? {
        // Returns "" when no category of this type and number exists. Both values are Ints, so
        // they go into the query unquoted.
        var categoryDescription: String? = ""
        try {
            val appContext = activity.applicationContext as VelmetixPreSalesMain

            val postListQuery = "SELECT CategoryDescription " +
                    "FROM RtCustomerCategory " +
                    "WHERE CategoryType = " + categoryType + " AND CategoryNumber = " + categoryNumber
            val cursor = appContext.database.rawQuery(postListQuery)
            cursor?.use {
                if (it.moveToFirst()) {
                    categoryDescription = it.getString(it.getColumnIndex("CategoryDescription"))
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("getCategoryDescription", ex, "DbCommon")
        }
        return categoryDescription
    }

    /**
     * To get the list of BUom items from Rtproduct
     * @param orderTaking
     * @param parentItemNumber
     * @param transactionKey
     */
    @JvmStatic
    fun getPremiumItems(orderTaking: OrderTakingV2, parentItemNumber: String, transactionKey : Int): Cursor? {
        // Returns an open cursor over active base-UOM items of type codes 3, 4 or 5 that appear in
        // the detail lines of transactionKey. The result is narrowed to parentItemNumber, which is
        // quoted through sqlLiteral. The caller closes the cursor; null comes back when the query
        // throws.
        var cursor: Cursor? = null
        try {
            val appContext = orderTaking.applicationContext as VelmetixPreSalesMain
            var query = "SELECT CTD.ItemNumber,ItemCode, ItemDescription, ItemDescriptionA, ItemTypeCode, UnitsOfMeasure," +
                    "Numerator, Denominator " +
                    " FROM RtProduct  AS P" +
                    " INNER JOIN RtCstTrnDetail AS CTD" +
                    " ON CTD.ItemNumber = P.ItemNumber " +
                    " WHERE   IsActive = 1 AND  IsBUOM = 1 AND " +
                    " ItemTypeCode IN (3,4,5) AND CTD.TransactionKey = $transactionKey"
            if (query != "") {
                query += " AND CTD.ItemNumber=${sqlLiteral(parentItemNumber)} "
                cursor = appContext.database.rawQuery(query)
            }
        } catch (ex: Exception) {
            m0_2.D(orderTaking, "getPremiumItems", ex)
        }
        return cursor
    }

    /**
     * Function to update the PDF path in RtOrderComments table
     * @param transactionKey
     * @param activity
     * @param pdfPath
     */
    @JvmStatic
    fun updatePdfPathInComments(transactionKey: Int, activity: FragmentActivity, pdfPath: String) {
        // Stores the PDF location on the comment row of the current route and visit for
        // transactionKey. Both keys come from RouteControlRepository and CustomerVisitControl, so
        // they must match the visit that created the row, or nothing changes.
        try {
            AppHelper.writeLog(4, "Update pdf path for order/invoice which has transmitindicator as 3.", activity.javaClass.name)
            val appContext = activity.applicationContext as VelmetixPreSalesMain
            val query = "Update RtOrderComments SET DocumentUploadURL = ${sqlLiteral(pdfPath)} WHERE RouteKey = ${RouteControlRepository.routeKey} AND VisitKey = ${CustomerVisitControl.visitKey} AND TransactionKey = $transactionKey"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            AppHelper.logException("updatePDFPathInComments", ex, "DbCommon")
        }
    }

    /**
     * Returns an open cursor of all customer categories of one type, sorted by description, or
     * null when the query throws. The caller closes it.
     */
    @JvmStatic
    fun getCategoryDetails(addEditV1: CustomerAddEditV1, mCategoryType: Int): Cursor? {
        var cursor: Cursor? = null
        try {
            val appContext = addEditV1.applicationContext as VelmetixPreSalesMain
            val query = "SELECT CategoryNumber,CategoryCode, CategoryType,CategoryDescription FROM RtCustomerCategory WHERE CategoryType = " + mCategoryType + " Order By CategoryDescription"
            if (query != null && query != "")
                cursor = appContext.database.rawQuery(query)
        } catch (ex: Exception) {
            AppHelper.logException("getCategoryDetails", ex, "DbCommon")
        }
        return cursor
    }


    /*
     * Database query and update helpers for products, hierarchies, customers, routes and documents.
     */
        @JvmStatic
        fun getProductHierarchy( context: Context?, level: Int, parentcode: String?): Cursor? {

            // Lists hierarchy nodes at one product level that have at least one base-UOM product
            // of type 1 under them. The LIKE Parent_Hierarchy||'%' join keeps products whose code
            // starts with the node's code. When parentcode is given, the stored clause
            // clsCommon_ParentHierarchy is appended with its ParentCode placeholder filled. The
            // cursor is returned open, or null on error.
            var cursor: Cursor? = null
            val replaceMap = LinkedHashMap<String, String>()
            try {
                // A null context makes app null. The app!! below then throws inside the try, so
                // the method logs the error and returns null.
                val app = context?.applicationContext as VelmetixPreSalesMain?
                replaceMap["\\?Hierarchy_Level"] = level.toString()
                var sql = "SELECT DISTINCT A.Parent_Hierarchy, A.Hierarchy_Name, A.Hierarchy_NameA " +
										"FROM xdProductHierarchy AS A "+
										"INNER JOIN RtProduct AS B ON B.HierarchyCode LIKE A.Parent_Hierarchy||'%' "+
										"WHERE B.IsBUOM = 1 and B.ItemTypeCode = 1 AND Hierarchy_Level =" +level

                if (parentcode != null) {
                    replaceMap.clear()
                    replaceMap["\\?ParentCode"] = parentcode
                    sql = sql + " " + app!!.database.getQueryWithParams( "clsCommon_ParentHierarchy", replaceMap)
                }

                // The language check compares AppHelper.language with the LblText_English string
                // resource, ignoring case. The language setting must therefore use that same label
                // for English to keep the Hierarchy_Name sort.
                if (sql != null && !sql.equals("")) {
                    // A non-English language sorts by the alternate-language name
                    sql = if (!AppHelper.language.let{it==null || it.length==0} && !AppHelper.language.equals(context?.getString(R.string.LblText_English), true)) {
                        "$sql ORDER BY Hierarchy_NameA"
                    } else {
                        "$sql ORDER BY Hierarchy_Name"
                    }
                    cursor = app!!.database.query(sql)
                }
            } catch (ex: Exception) {
                AppHelper.logException("getProductHierarchy", ex, "DbCommon");
            }
            return cursor
        }
        /**
         * Finds the DivisionID whose DivisionCode matches LocationSettings.getDivisionCode(), with
         * both sides trimmed and compared ignoring case, so a setting of " d01 " matches a stored
         * D01. Rows come from getDivisionDetails in code order, and the first match wins. 0 is
         * returned when nothing matches. DivisionID is read as text and parsed, so a non-numeric
         * value throws, is logged and leaves 0. openCreditControl calls this.
         */
        @JvmStatic
        fun getDivisionId( context: Context): Int {

            var cursor: Cursor? = null
            var divisionId =0
            try {
                cursor=	getDivisionDetails(context)
                if(cursor!=null) {
                    if (cursor.moveToFirst()) {
                        do {
                            var divisionCode=(cursor!!.getString(cursor!!.getColumnIndex("DivisionCode"))).trim()
                            if ((divisionCode).equals(LocationSettings.getDivisionCode().trim(),true)) {
                                divisionId = cursor!!.getString(cursor!!.getColumnIndex("DivisionID")).toInt()
                                break;
                            }
                        } while (cursor!!.moveToNext())
                    }
                    cursor!!.close()
                }
            } catch (ex: Exception) {
                ViewUtils2.logErrorWithSimpleName(context,"getCreditControlIDForContoso",ex);
            }
            return divisionId
        }
        /**
         * Returns the first beat id sequenced for today's route week and day, or 0 when none. The
         * LEFT JOIN plus the B.BeatID NOT NULL test keep only sequence rows whose beat exists in
         * RtBeatMaster. The query has no ORDER BY, so when several beats share the day, SQLite
         * decides which comes first.
         */
        @JvmStatic
        fun getCurrentBeatId(context: MainMenu): Int {

            var cursor: Cursor? = null
            var beatid = 0
            try {
                val app = context?.applicationContext as VelmetixPreSalesMain?
                var sql = "SELECT DISTINCT B.BeatID "+
									" FROM RtRouteSequence AS A "+
									"LEFT OUTER JOIN RtBeatMaster AS B ON B.BeatID = A.BeatID "+
									"WHERE SequenceWeek = " +RouteControlRepository.routeWeekNumber + " AND SequenceDay  = " +
									RouteControlRepository.routeDayNumber + " AND B.BeatID NOT NULL"


                if (sql != null && !sql.equals("")) {
                    cursor = app!!.database.query(sql)

                    if (null!=cursor) {
                        if (cursor.moveToFirst()) {
                            beatid = cursor.getInt(cursor.getColumnIndex("BeatID"))
                            cursor.close()
                            return beatid
                        }

                        cursor.close()
                    }
                }
            } catch (ex: Exception) {
                AppHelper.logException("getCurrentBeatId", ex, "DbCommon");
            }
            return 0
        }

/**
 * Returns an open cursor of product hierarchy rows at the three levels configured in
 * LocationSettings, sorted by the name column for the current language, as in getProductHierarchy.
 * Null comes back on error, including a null context, which makes app!! throw inside the try.
 */
@JvmStatic
fun getProductHierarchyLevels( context: VelmetixBaseActivity?): Cursor? {

    var cursor: Cursor? = null
    try {
        val app = context?.applicationContext as VelmetixPreSalesMain?
        var sql = "SELECT DISTINCT Hierarchy_Level, Parent_Hierarchy, Hierarchy_Name, Hierarchy_NameA FROM xdProductHierarchy WHERE  Hierarchy_Level IN (" + LocationSettings.getHierarchyLevelOne() +
                ", " + LocationSettings.getHierarchyLevelTwo() +
                ", " + LocationSettings.getHierarchyLevelThree() + ")"

        if (sql != null && !sql.equals("")) {
                sql = if (!AppHelper.language.let{it==null || it.length==0} && !AppHelper.language.equals(context?.getString(R.string.LblText_English), true)) {

                    "$sql ORDER BY Hierarchy_NameA"
                } else {
                    "$sql ORDER BY Hierarchy_Name"
                }
                cursor = app!!.database.query( sql)
        }
    } catch (ex: Exception) {
        AppHelper.logException("getProductHierarchyAll", ex, "DbCommon");
    }
    return cursor
}

/**
 * categoryType picks both the product column that is joined and the category type that is kept: 2
 * joins on P.CategoryCode2 and keeps CategoryType 2. When the last flag is true, the IsActive = 1
 * test is dropped, so inactive products also bring in their categories. Only base-UOM products of
 * type 1 or 2 with MobileStatus 1 count. The cursor is returned open.
 */
@JvmStatic
fun getProductCategoryDetails( context: Context?, categoryType: Int,_cch_MC:Boolean): Cursor? {

    var cursor: Cursor? = null
    try {
        val Cch_Mc=if(_cch_MC)"" else	"P.IsActive = 1 AND"
        val app = context?.applicationContext as VelmetixPreSalesMain?
        var sql = "SELECT DISTINCT CategoryNumber, CategoryCode,CategoryType,CategoryDescription FROM RtProductCategory AS PC "+
							"INNER JOIN RTProduct AS P ON P.CategoryCode" +categoryType+" = PC.CategoryNumber WHERE CategoryType = "+categoryType+" AND "+Cch_Mc+
                " P.IsBUOM = 1 AND MobileStatus = 1 AND P.ItemTypeCode IN (1, 2) ORDER BY CategoryDescription"

        if (sql != null && !sql.equals("")) {
            cursor = app!!.database.query(sql)
        }
    } catch (ex: Exception) {
        AppHelper.logException("getProductCategoryDetails", ex, "DbCommon");
    }

    return cursor
}

		/**
		 * Returns an open cursor with the Numerator and Denominator of the product row for this
		 * code and unit of measure. Both values are quoted with single quotes doubled. Null is
		 * returned when the query fails, including when context is null, since app!! then throws
		 * inside the try.
		 */
		@JvmStatic
		fun getProductUnitConversion( context: Context?, productCode: String,productUOM:String): Cursor? {

			val app = context?.applicationContext as VelmetixPreSalesMain?
			var cursor: Cursor? = null
			try {

				val sql = "SELECT Numerator, Denominator From RtProduct Where ItemCode = '"+ productCode.replace("'", "''") +"' AND UnitsOfMeasure = '"+productUOM.replace("'", "''")+"'"
				cursor = app!!.database.query( sql)

				
			} catch (ex: Exception) {
				AppHelper.logException("getProductItemsList", ex, "DbCommon");
				cursor = null
			}
			return cursor
		}

     /**
      * Stores the photo path for one asset. The path is quoted with single quotes doubled, and the
      * id is an Int that goes in as it stands. Failures are logged through the given context.
      */
     @JvmStatic
     fun updateRtAssetVerification(_context: Context, _AssetId: Int, _Path_PdfRefDoc: String) {
        val _App = _context?.applicationContext as VelmetixPreSalesMain?
        try {
            val query = "UPDATE RtAssetVerification set AssetPhotoPath='${_Path_PdfRefDoc.replace("'", "''")}' WHERE AssetID=${_AssetId}"
            _App!!.database.execute(query)

        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(_context,"updateRtAssetVerification",ex);

        }
    }
       /**
        * Stores the reference document path on one RtCCD row, matched on CCDID and the route,
        * visit and transaction keys. getChequesPdfPaths later lists the rows whose path is set.
        */
       @JvmStatic
       fun updateRtCCD(routekey_:Int,visitkey_:Int,TransactionKey_:Int,CCDID_Local:Int,_context: Context,_FileName:String) {
			val _App = _context?.applicationContext as VelmetixPreSalesMain?
			try {
				val query = "UPDATE RtCCD set RefDocumentPath = '${_FileName.replace("'", "''")}' WHERE CCDID = ${CCDID_Local} AND RouteKey=${routekey_} AND VisitKey=${visitkey_} AND TransactionKey=${TransactionKey_}"
				_App!!.database.execute(query)

			} catch (ex: Exception) {
				AppHelper.logException("updateRtCCD",ex,"DbCommon");
			}
		}

		/**
		 * Returns an open cursor over every RtCCD row whose RefDocumentPath is neither null nor
		 * empty, together with the keys needed to match each file back to its row. Null comes back
		 * on failure.
		 */
		@JvmStatic
		fun getChequesPdfPaths( context: Context?): Cursor? {
			var cursor: Cursor? = null
			try {
				val app = context?.applicationContext as VelmetixPreSalesMain?;
				val sql = "SELECT CCDID, RouteKey, VisitKey, TransactionKey, RefDocumentPath FROM RtCCD "+
							  "WHERE RefDocumentPath IS NOT NULL AND RefDocumentPath != '' "
				cursor = app!!.database.query( sql)
			} catch (ex: Exception) {
				AppHelper.logException("getChequesPdfPaths", ex, "DbCommon");
				cursor = null
			}
			return cursor
		}
    /**
     * Collects the distinct non-null HierarchyCode values of base-UOM products of type 1. The list
     * is returned even on failure, holding whatever was read before the exception. The cursor is
     * closed in finally either way.
     */
    @JvmStatic
    fun getProductHierarchyCodes( context: VelmetixBaseActivity):ArrayList<String> {
        val hcs= ArrayList<String>()
        var cursor: Cursor? = null
        try {
            val app = context?.applicationContext as VelmetixPreSalesMain?
            var sql = "SELECT DISTINCT HierarchyCode FROM RtProduct WHERE IsBUOM = 1 AND ItemTypeCode = 1 AND HierarchyCode IS NOT NULL";
            cursor = app!!.database.query( sql)
            if (cursor!=null) {
                if (cursor.moveToFirst()) {
                    do {
                        hcs.add(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                    } while (cursor.moveToNext())
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("getProductHierarchyAll", ex, "DbCommon");
        } finally {
            if (cursor!=null) {
                if (!cursor.isClosed) {
                    cursor.close();
                }
            }

        }
        return hcs
    }

/**
 * Totals coupon promotions (PromoCouponIndicator CP) on one transaction. Each line adds quantity
 * times its per-item amount, and only lines that are neither discounted FOC nor free goods count.
 * Coupon mode 1 uses ItemPromotionAmountWithTax; any other mode uses PromotionAmount. Example: 3
 * units at 1.50 each add 4.50. The two queries differ only in that column. 0.0 stays when nothing
 * is read.
 */
@JvmStatic
fun getCouponLineAmount(context: FragmentActivity, routeKey: Int,VisitKey: Int, TransactionKey: Int): Double {
	val app = context.applicationContext as VelmetixPreSalesMain?
	var promoLineAmount=0.0
	var cursor: Cursor? = null
	try {

		var sql:String
		if(LocationSettings.getPromoCouponMode()==1)
			sql = "SELECT SUM(CTD.ItemQuantity * PD.ItemPromotionAmountWithTax) AS PromotionAmount FROM RtCstTrnDetail AS CTD " +
					"INNER JOIN RtPromoDetail AS PD ON PD.ItemNumber= CTD.ItemNumber AND PD.RouteKey = CTD.RouteKey " +
					"AND PD.VisitKey = CTD.VisitKey AND PD.TransactionKey = CTD.TransactionKey " +
					"WHERE PD.PromoCouponIndicator = 'CP' AND CTD.IsDiscountedFOC = 0 AND IsFreeGood = 0 " +
					"AND CTD.VisitKey = $VisitKey AND CTD.TransactionKey = $TransactionKey AND CTD.RouteKey = $routeKey"
		else
			sql = "SELECT SUM(CTD.ItemQuantity * PD.PromotionAmount) AS PromotionAmount FROM RtCstTrnDetail AS CTD " +
					"INNER JOIN RtPromoDetail AS PD ON PD.ItemNumber= CTD.ItemNumber AND PD.RouteKey = CTD.RouteKey " +
					"AND PD.VisitKey = CTD.VisitKey AND PD.TransactionKey = CTD.TransactionKey " +
					"WHERE PD.PromoCouponIndicator = 'CP' AND CTD.IsDiscountedFOC = 0 AND IsFreeGood = 0 " +
					"AND CTD.VisitKey = $VisitKey AND CTD.TransactionKey = $TransactionKey AND CTD.RouteKey = $routeKey"
		cursor = app!!.database.query(sql)
		if(null!=cursor && cursor.moveToFirst()) {
			promoLineAmount = cursor.getDouble(cursor!!.getColumnIndexOrThrow("PromotionAmount"));
		}
	}
	catch (ex: Exception) {
		AppHelper.logException("getCouponLineAmount", ex, "DbCommon")
	} finally {
		if (cursor!=null) {
			if (!cursor.isClosed) {
				cursor.close();
			}
		}
	}
	return promoLineAmount
}
 /**
  * Returns an open cursor of active base-UOM items with their price and image columns, and
  * warehouseSelected picks the stock source. A value of 2 computes van stock per item from
  * RtRouteInventory for the current route and inventory key. Any other value reads Quantity from
  * RtWarehouseInventory, with 0 for items that have no row. The item type filter from
  * LocationSettings applies to both.
  */
 @JvmStatic
 fun getPremiumItems(  caller: PremiumOrder, warehouseSelected: Int): Cursor? {
        var cursor: Cursor? = null
        try {
            val app = caller?.applicationContext as VelmetixPreSalesMain?
            var sql: String
            if (warehouseSelected == 2) {
                // Van stock = (LoadQty + LoadAddQty − LoadCutQty + TransferIn − TransferOut) −
                // (SaleQty − ReturnQty) + (EndStockQty − VanSpoilsQty). Example: 10 + 2 − 1 loaded
                // with no transfers gives 11. Then 4 sold and 1 returned leave 11 − 3 = 8, and
                // with no end stock or spoils the quantity is 8.
                sql = "SELECT A.ItemNumber,A.ItemCode,A.SequenceNumber, ItemDescription, ItemDescriptionA, ItemTypeCode, " +
								"UnitsOfMeasure,Numerator, Denominator, " +
								"COALESCE(SUM(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - " +
								"(B.SaleQty - B.ReturnQty)) + (B.EndStockQty - B.VanSpoilsQty)),0) AS Quantity, "+
								"A.DefaultDebitPrice AS ItemPrice, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL "+
								" FROM RtProduct AS A "+
								"LEFT OUTER JOIN xdProductImage AS PI ON A.ItemCode = PI.ItemCode "+
								"LEFT JOIN RtRouteInventory AS B ON B.ItemNumber = A.ItemNumber AND B.RouteKey = " +RouteControlRepository.routeKey +
                        " AND B.InventoryKey = " +RtDocumentPrinter.inventoryKey +
										" WHERE A.IsActive = 1 "+
										"AND  A.IsBUOM = 1"
            } else {
                sql = "SELECT A.ItemNumber,A.SequenceNumber,A.ItemCode, ItemDescription, ItemDescriptionA, ItemTypeCode, " +
								"UnitsOfMeasure,Numerator, Denominator, COALESCE (B.Quantity, 0) AS Quantity, "+
								"A.DefaultDebitPrice AS ItemPrice, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL "+
								"FROM RtProduct AS A "+
								"LEFT OUTER JOIN xdProductImage AS PI ON A.ItemCode = PI.ItemCode "+
								"LEFT JOIN RtWarehouseInventory AS B ON A.ItemNumber = B.ItemNumber "+
								"WHERE  A.IsActive = 1 "+
								"AND  A.IsBUOM = 1"
            }

            when (LocationSettings.getItemTypeFilter()) {
                1 ->
                    sql += " AND  A.ItemTypeCode IN (3,4,5)"
                2 ->
                    sql += " AND  A.ItemTypeCode = 5"
                3 ->
                    sql += " AND  A.ItemTypeCode IN (3,5)"
                else -> {
                }
            }

            // The GROUP BY is appended after the item type filter because SQL needs every WHERE
            // condition before GROUP BY. The warehouse query has no aggregate, so it is not
            // grouped.
            if (warehouseSelected == 2) sql += " GROUP BY A.ItemNumber"


            if (!sql.equals("")) cursor = app!!.database.query( sql)

        } catch (ex: Exception) {
            androidx.appcompat.app.m0_2.E(caller, "getPremiumItems",ex);
        }
        return cursor
    }
		
      /**
       * Sorting order 0 lists the best sellers first (DESC); any other value lists the weakest
       * first. The window runs from the first of the current month, minus the configured lookback
       * days, up to today: 30 lookback days start 30 days before the 1st. Rows are grouped by
       * ItemCode and capped by the configured limit. The cursor is returned open, or null on
       * failure.
       */
      @JvmStatic
      fun getTopSellingItems(SortingOrder: Int, activity: FragmentActivity): Cursor? {

        var cursor: Cursor? = null
        try {
            val order = if (SortingOrder == 0) "DESC" else "ASC"
            val app = activity.applicationContext as VelmetixPreSalesMain?
            val sql =
                "SELECT SD.ItemCode AS ItemCode, SD.ItemDescription AS ItemDescription, SUM(SD.ItemQuantity) AS Qty, SH.DocumentDate "+
								"FROM xdSalesDetail AS SD "+
								"INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo "+
								" WHERE date(DocumentDate) BETWEEN date('now','start of month','0 month','-" + LocationSettings.getSalesLookbackDays() +
								" days') AND date('now') " +
								" GROUP BY ItemCode " +
								" ORDER BY Qty " + order + " LIMIT "+ LocationSettings.getTopSellingLimit()

            cursor = app!!.database.query(sql)
        } catch (ex: Exception) {
            ViewUtils2.logActivityError(activity,"getPremiumItems",ex);
            cursor = null
        }

        return cursor
    }

		/**
		 * Same window and ordering as getTopSellingItems, but grouped by product category.
		 * CategoryType arrives as text and is converted with toInt; non-numeric text throws, is
		 * logged and returns null. The number picks the product column, so 3 joins on
		 * P.CategoryCode3, and it also limits PC.CategoryType to 3.
		 */
		@JvmStatic
		fun getTopSellingCategories(SortingOrder: Int, activity: FragmentActivity,CategoryType:String): Cursor? {

			var cursor: Cursor? = null
			try {
				val order = if (SortingOrder == 0) "DESC" else "ASC"
				val categoryType = CategoryType.toInt()
				val app = activity.applicationContext as VelmetixPreSalesMain?
				val sql = "SELECT SD.ItemCode AS ItemCode, SD.ItemDescription AS ItemDescription, SUM(SD.ItemQuantity) AS Qty, SH.DocumentDate, "+
									"PC.CategoryDescription "+
									"FROM xdSalesDetail AS SD "+
									"INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo "+
									"INNER JOIN RtProduct AS P ON P.ItemNumber = SD.ItemNumber "+
									"INNER JOIN RtProductCategory AS PC ON P.CategoryCode"+categoryType+" = PC.CategoryNumber "+
									" WHERE PC.CategoryType = " +categoryType +
									"  AND date(DocumentDate) BETWEEN date('now','start of month','0 month','-" + LocationSettings.getSalesLookbackDays() +
									" days') AND date('now') " +
									" GROUP BY PC.CategoryCode" +
									" ORDER BY Qty " + order + " LIMIT "+ LocationSettings.getTopSellingLimit()

				cursor = app!!.database.query(sql)
			} catch (ex: Exception) {
				ViewUtils2.logActivityError(activity,"getPremiumItems",ex);
				cursor = null
			}

			return cursor
		}




		/**
		 * Returns the customer's counted stock of one item in the current visit. Each of the four
		 * location quantities is read as 0 when null, and ExchangeQty is subtracted; the CASE
		 * floors the result at 0. Example: 3 + 2 + 0 + 1 − 2 = 4, while an exchange of 8 gives 0.
		 * The visit key comes from CustomerVisitControl. 0 is returned when no row matches or the
		 * query fails.
		 */
		@JvmStatic
		fun getCurrentStockByItemNumber(activity: InvoiceSalesV2, itemNumber: String): Long {

			val app = activity.applicationContext as VelmetixPreSalesMain?
			var qty = 0.toLong()
			try {
				var sql = "SELECT  CASE WHEN  ((COALESCE(CI.QtyLoc1Case,0) + COALESCE(CI.QtyLoc2Case,0) + COALESCE(CI.QtyLoc3Case,0) + COALESCE(CI.ShelfStockCase,0)) - "+
									  "(COALESCE(CI.ExchangeQty,0))) > 0  THEN "+
									  "((COALESCE(CI.QtyLoc1Case,0) + COALESCE(CI.QtyLoc2Case,0) + COALESCE(CI.QtyLoc3Case,0) + COALESCE(CI.ShelfStockCase,0)) - "+
									  "(COALESCE(CI.ExchangeQty,0)))  ELSE "+
									  " 0  END AS CSQ "+
									 "FROM RtCustomerInventory AS CI "+
									  "WHERE VisitKey = "+CustomerVisitControl.getVisitKey().toString()+" AND ItemNumber = '"+itemNumber.replace("'", "''")+"'"
				if (sql != null && !sql.equals("")) {
					val cursor = app!!.database.query(sql)
					if(null!=cursor){
						if (cursor.moveToFirst()) {
							qty = cursor.getLong(cursor.getColumnIndex("CSQ"))
						}
						cursor.close()
					}
				}
			} catch (e: Exception) {
				AppHelper.logException("getCurrentStockByItemNumber",e,"DbCommon");
			}
			return qty
		}
/**
 * Stores the outlet photo path on the customer's geocode row for the given route. The path has
 * single quotes doubled, and both keys are Ints.
 */
@JvmStatic
fun updateCustomerOutletImage(context: Context, routeKey: Int, customerID: Int, outletImagePath: String) {
	val app = context?.applicationContext as VelmetixPreSalesMain?;
	try {
		val query = "UPDATE RtCstGeoCode set OutletImageURL='${outletImagePath.replace("'", "''")}' WHERE  RouteKey= ${routeKey} AND CustomerID=${customerID}";
		app!!.database.execute(query)
	} catch (ex: Exception) {
		ViewUtils2.logErrorWithSimpleName(context,"updateRtCstGeoCodeForCustomerImage",ex);

	}
}


/**
 * True when at least one RtMediaMaster row has this name and version with MediaType 1 and
 * MediaLevel 1. Both texts have single quotes doubled. Any failure is logged and returns false.
 */
@JvmStatic
fun hasProgramStructureDoc(contextCaller: IncentiveDashboardActivity,mediaName: String,versionNO: String): Boolean {
	var result= false;
	try {
		var sql: String ="SELECT Count(*)  FROM  RtMediaMaster  WHERE MediaName='${mediaName.replace("'", "''")}' AND " +
							   "VersionNo ='${versionNO.replace("'", "''")}' AND MediaType = 1 AND MediaLevel = 1 "
		var app = contextCaller?.applicationContext as VelmetixPreSalesMain?;
		var count: Long =app!!.database.queryLong( sql);
		if(count>0)
			result=true
	} catch (exc: Exception) {
		AppHelper.logException("getProgramStructureDoc", exc, contextCaller.javaClass.simpleName);
	}
	return result;
}

/**
 * Writes the bank deposit details to the current route's start-of-day row. Returns true once
 * execute finishes without throwing; otherwise it logs and returns false. The statement is built
 * before the try. transactionNumber is a Double, so a value of 12345 is written as 12345.0.
 */
@JvmStatic
fun updateStartDayBankDetails( contextCaller: BankDepositDetails, bankName: String, branchName: String, totalDepositedAmount: Double, transactionNumber: Double ): Boolean {
	var app = contextCaller?.applicationContext as VelmetixPreSalesMain?;
	val query =
			"UPDATE RtStartDay set BankName = '${bankName.replace("'", "''")}', " +
								  "BranchName = '${branchName.replace("'", "''")}'," +
								  "TotalDepositedAmount = ${totalDepositedAmount}, " +
								  "DepositTransactionNumber = $transactionNumber " +
								  "WHERE RouteKey=${RouteControlRepository.routeKey}"
	try {
		app!!.database.execute(query)
		return true
	} catch (exc: Exception) {
		AppHelper.logException("updateRtStartDayBankDetails", exc, contextCaller.javaClass.simpleName);
	}
	return false
}
/**
 * Stores the cashier's signature location on the given route's start-of-day row.
 * getCashierSignaturePaths later reads the rows where it is set.
 */
@JvmStatic
fun updateStartDaySignUrl( contextCaller: CapturePOD, routeKey: Int, signUrl: String ) {
	var app = contextCaller?.applicationContext as VelmetixPreSalesMain?;
	val query = "UPDATE RtStartDay set CashierSignOnURL = '${signUrl.replace("'", "''")}' WHERE RouteKey=${routeKey}"
	try {
		app!!.database.execute(query)
	} catch (exc: Exception) {
		AppHelper.logException("updateRtStartDaySignUrl", exc, contextCaller.javaClass.simpleName);
	}
}

/**
 * Records the validating cashier and the counted cash on the current route's start-of-day row.
 * isCashierValidated later treats a nonzero cashierID as validated. A null amount is rendered by
 * the string template as the word null, which SQL stores as NULL.
 */
@JvmStatic
fun updateStartDayValidatedAmount( contextCaller: CashierValidation, cashierID: Int, totalValidatedCashAmount: Double? ) {
	var app = contextCaller?.applicationContext as VelmetixPreSalesMain?;
	val query = "UPDATE RtStartDay set CashierID = ${cashierID}, TotalValidatedCashAmount = ${totalValidatedCashAmount} " +
							"WHERE RouteKey=${RouteControlRepository.routeKey}"
	try {
		app!!.database.execute(query)
	} catch (exc: Exception) {
		AppHelper.logException("updateRtStartDayTotalValidatedAmount", exc, contextCaller.javaClass.simpleName);
	}
}
		/**
		 * CommentID names the column to set. It is wrapped in double quotes with inner double
		 * quotes doubled, so SQL reads it as an identifier. Comment becomes a string literal with
		 * single quotes doubled. The three keys pick the row.
		 */
		@JvmStatic
		fun updateOrderComments(context: Context, RouteKey: Int, VisitKey: Int, TransactionKey: Int, Comment: String, CommentID: String)
		{
			val app = context?.applicationContext as VelmetixPreSalesMain?;
			val query = "UPDATE RtOrderComments set \""+ CommentID.replace("\"", "\"\"") +"\" = '" + Comment.replace("'", "''") + "' WHERE RouteKey=" + RouteKey + " AND VisitKey=" + VisitKey + " AND TransactionKey=" + TransactionKey
			try {
				app!!.database.execute(query)
			} catch (ex: Exception) {
				ViewUtils2.logErrorWithSimpleName(context,"updateRtOrderComments",ex);
			}
		}

		

    // Database lookups for promotions, customer categories, hierarchies, routes, sales history, surveys and tasks.

    // GET PROMOTION DESCRIPTION FOR THE ITEM (PROMOTION TYPE 4)
    @JvmStatic
    fun getPromotionDescription(context: OrderSummaryV2, itemNumber: Int): String? {
        // Returns the description of the first type 4 promotion whose qualification group contains
        // the item, or "" when none. LIMIT 1 without ORDER BY leaves the choice among several
        // matches to SQLite.
        var cursor: Cursor? = null
        var promotionDesc: String? = ""
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            var sql: String =
                "SELECT PC.PromotionDescription FROM RtPromotionControl AS PC INNER JOIN RtProductGroup AS PG ON PG.GroupNumber = PC.QualificationGroup" +
                        " WHERE PC.PromotionTypeCode = 4 AND  PG.ItemNumber = $itemNumber LIMIT 1"
            cursor = applicationContext.database.rawQuery(sql)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    promotionDesc =
                        cursor.getString(cursor.getColumnIndex("PromotionDescription"))
                }
                cursor.close()
            }

        } catch (ex: Exception) {
            m0_2.C(context, "getPromotionDesc", ex)
        }
        return promotionDesc
    }

    /**
     * Overwrites one stored survey answer. The row is picked by route, visit, question, survey and
     * sequence number; if no row matches, nothing changes and no error is raised.
     */
    @JvmStatic
    fun updateSurveyResponse(
        context: Context,
        routekey: Int,
        visitKey: Int,
        questionId: Int,
        surveyId: Int,
        surveyResp: String
        , sequenceNumber: Int
    ) {
        var sql: String = ""
        val dbCon = (context.applicationContext as VelmetixPreSalesMain).database
        try {
            // Quotes are doubled so the response stays a single SQL literal
            val escapedResp = surveyResp.replace("'", "''")
            // surveyMode 1 writes to xdSurveyResponse; any other value writes to RtSurveyResponse.
            // getSurveyFiles picks its table with the separate surveyTableMode setting.
            if (LocationSettings.surveyMode == 1)
                sql = "UPDATE xdSurveyResponse set SurveyResponse='" + escapedResp + "' " +
                        "WHERE RouteKey=" + routekey + " AND VisitKey=" + visitKey + " AND QuestionID=" + questionId + " AND SurveyID =" + surveyId+" AND SequenceNumber =" + sequenceNumber
            else
                sql = "UPDATE RtSurveyResponse set SurveyResponse='" + escapedResp + "' " +
                        "WHERE RouteKey=" + routekey + " AND VisitKey=" + visitKey + " AND QuestionID=" + questionId + " AND SurveyID =" + surveyId+" AND SequenceNumber =" + sequenceNumber
            dbCon.execSql(sql)
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "updateSurvey", ex)
        }

    }

    // GET CUSTOMER CATEGORY DETAILS
    @JvmStatic
    fun getCustomerCategoryDetails(
        context: SpiderWebOrPerfectStore,
        categoryCode: String
    ): Cursor? {
        // Returns an open cursor of customer categories whose CategoryCode matches the text placed
        // inside IN ('...'), sorted by description. Null comes back on failure.
        var cursor: Cursor? = null

        val parameters = LinkedHashMap<String, String>()
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            var ProcedureDataQuery: String =
                "SELECT CategoryNumber,CategoryCode, CategoryType,CategoryDescription FROM RtCustomerCategory WHERE CategoryCode in ('$categoryCode') Order By CategoryDescription"
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals(""))
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)

        } catch (ex: Exception) {
            AppHelper.logError("getCustomerCategoryDetails", ex, "DbCommon")
        }
        parameters.clear()
        return cursor
    }

    /**
     * Lists the type 5 and 6 promotions recorded at one route and visit for the transactions with
     * this document prefix and number. Each row becomes a map with PromotionDescription and
     * PromotionAmount as text. RouteKey and vistiKey are spliced in unquoted, so they must be
     * numeric text. An empty list comes back when nothing matches or the query fails.
     */
    @JvmStatic
    fun getPromotionDetails(
        context: FragmentActivity,
        RouteKey: String, vistiKey: String, DocPrefix: String, DocNumber: Int
    ): ArrayList<HashMap<String, String>> {
        var cursor: Cursor? = null
        var promotionMap = ArrayList<HashMap<String, String>>()
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            var ProcedureDataQuery: String =
                "SELECT A.PromotionAmount, B.PromotionDescription FROM RtPromoDetail AS A INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber  where A.RouteKey = $RouteKey and A.VisitKey = $vistiKey  and A.PromotionTypeCode in(5,6) " +
                        "and A.TransactionKey IN(SELECT TransactionKey from RtCstTrnHeader " +
                        "where DocumentPrefix = '" + escapeSqlText(DocPrefix) + "' and DocumentNumber = " + DocNumber + ")"
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            val promotionRow = HashMap<String, String>()
                            promotionRow["PromotionDescription"] =
                                cursor.getString(cursor.getColumnIndex("PromotionDescription"))
                            promotionRow["PromotionAmount"] =
                                cursor.getString(cursor.getColumnIndex("PromotionAmount"))
                            promotionMap.add(promotionRow)
                        } while (cursor.moveToNext())

                    }
                    cursor.close()
                }
            }
        } catch (ex: Exception) {
            AppHelper.logError("getPromotionDetails", ex, "DbCommon")
        }
        return promotionMap
    }

    /**
     * Writes one task response value into the column named by colName. The value is escaped as a
     * literal and the column quoted as an identifier. Failures are logged through the given
     * context.
     */
    @JvmStatic
    fun updateTaskResponse(
        context: Context,
        RouteKey: Int,
        visitKey: Int,
        TaskID: Int,
        TaskResp: String,
        colName: String,
        SubTaskID: Int
    ) {
        var sql: String = ""
        val dbCon = (context.applicationContext as VelmetixPreSalesMain).database
        try {
            // Quotes are doubled so the response stays a single SQL literal
            val escapedResp = TaskResp.replace("'", "''")
            // The column name is wrapped in double quotes with inner double quotes doubled, so it
            // is read as an identifier rather than as a string.
            val quotedCol = "\"" + colName.replace("\"", "\"\"") + "\""
            // A SubTaskID above 0 targets that subtask's row. Zero or below targets the task row
            // whose SubTaskID is NULL; IS null is used because = NULL never matches in SQL.
            if (SubTaskID > 0)
                sql = "UPDATE RtTaskResponse SET " + quotedCol + " = '" + escapedResp +
                        "' WHERE RouteKey = " + RouteKey + " AND VisitKey = " + visitKey +
                        " AND TaskID = " + TaskID + " AND SubTaskID = " + SubTaskID
            else
                sql = "UPDATE RtTaskResponse SET " + quotedCol + " = '" + escapedResp +
                        "' WHERE RouteKey = " + RouteKey + " AND VisitKey = " + visitKey +
                        " AND TaskID = " + TaskID + " AND SubTaskID IS null"

            dbCon.execSql(sql)
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "updateTaskURL", ex)
        }

    }

    // GET ALL CUSTOMER CATEGORY DETAILS MATCHING THE CATEGORY TYPE PASSED AS PARAMETER
    @JvmStatic
    fun getCustomerCategoriesForType(
        context: VelmetixBaseActivity,
        categoryType: Int, routDay: Int
    ): Cursor? {
        // Returns an open cursor of distinct customer categories of one type. routDay 0 lists
        // every category of the type. A value of 1 lists those used by customers sequenced for
        // today's week and day, and for the current beat when beat filtering is on. A value of 2
        // lists those used by customers sequenced on any other week or day, excluding the current
        // beat when filtering is on.
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            var ProcedureDataQuery: String = ""
            // categoryType also picks the customer column, so 4 joins on C.CategoryCode4. Any
            // routDay other than 0, 1 or 2 leaves the query empty, and null is returned.
            when (routDay) {
                0 -> {
                    ProcedureDataQuery =
                        "SELECT DISTINCT CategoryNumber, CategoryCode, CategoryType, CategoryDescription  FROM RtCustomerCategory " +
                                "WHERE CategoryType = $categoryType ORDER BY CategoryDescription"
                }
                1 -> {
                    // FOR TODAY'S ROUTE
                    ProcedureDataQuery =
                        "SELECT DISTINCT CC.CategoryNumber, CC.CategoryCode, CC.CategoryType, CC.CategoryDescription FROM RtCustomerCategory AS CC " +
                                "INNER JOIN RtCustomer AS C ON CC.CategoryNumber = C.CategoryCode$categoryType " +
                                "INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = C.CustomerID " +
                                "WHERE CC.CategoryType = $categoryType" +
                                " AND RS.SequenceWeek = ${RouteControlRepository.routeWeekNumber}" +
                                " AND RS.SequenceDay = ${RouteControlRepository.routeDayNumber}" +
                                (if(RouteSettings.beatFilterEnabled==1)  " AND RS.BeatID = ${RouteControlRepository.spareIntTwo}" else "") +
                                " Order By CategoryDescription"

                }
                2 -> {
                    // FOR OTHER DAYS ROUTE
                    ProcedureDataQuery =
                        "SELECT DISTINCT CC.CategoryNumber, CC.CategoryCode, CC.CategoryType, CC.CategoryDescription FROM RtCustomerCategory AS CC " +
                                "INNER JOIN RtCustomer AS C ON CC.CategoryNumber = C.CategoryCode$categoryType " +
                                "INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = C.CustomerID " +
                                "WHERE CC.CategoryType = $categoryType" +
                                " AND NOT (RS.SequenceWeek = ${RouteControlRepository.routeWeekNumber}" +
                                " AND RS.SequenceDay = ${RouteControlRepository.routeDayNumber})" +
                                (if(RouteSettings.beatFilterEnabled==1)  " AND RS.BeatID != ${RouteControlRepository.spareIntTwo}" else "") +
                                " Order By CategoryDescription"
                }
            }

            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals(""))
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)

        } catch (ex: Exception) {
            AppHelper.logError("getCustomerCategoryDetails", ex, "DbCommon")
        }
        return cursor
    }

    /**
     * Fills the ListTypeCode placeholder of the stored query clsCommon_GetRtListSelection and
     * returns an open cursor over its rows. Null comes back when the query is null, empty or
     * fails.
     */
    @JvmStatic
    fun getReasonList(ListTypeCode: Int, context: Context): Cursor? {
        var cursor: Cursor? = null

        val parameters = LinkedHashMap<String, String>()
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            parameters["\\?ListTypeCode"] = ListTypeCode.toString()
            var ProcedureDataQuery: String? =
                applicationContext.database.getQueryWithParams(
                    "clsCommon_GetRtListSelection",
                    parameters
                )
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals(""))
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)

        } catch (ex: Exception) {
            AppHelper.logError("getReasonList", ex, "DbCommon")
        }
        parameters.clear()
        return cursor
    }

    /**
     * Decides whether a promotion quota still allows use, according to
     * LocationSettings.promotionQuotaType. Any exception is logged and answers false.
     */
    @JvmStatic
    fun isValidRoutePromotionQuota(
        con: Context,
        promotionPlanNumber: Int,
        reqQty: Double,
        usedQty: Double,
        itemCode: String
    ): Boolean {
        val flag: Boolean
        try {
            // Types 1 and 3 need reqQty above 0 or exactly -1.0. Type 2 needs that plus a positive
            // remainder reqQty − usedQty, or else a match from hasAvailablePromotion with itemCode
            // as the quota code. Type 0 always passes, and any other type fails. Example under
            // type 2: reqQty 10 and usedQty 10 leave 0, so the answer comes from
            // hasAvailablePromotion. reqQty -1.0 gives a negative remainder and also falls back
            // there.
            flag = when (LocationSettings.promotionQuotaType) {
                1 -> (reqQty > 0 || reqQty == -1.0)
                2 ->
                    ((reqQty > 0 || reqQty == -1.0) && (reqQty - usedQty) > 0) ||
                            hasAvailablePromotion(con, promotionPlanNumber, itemCode)

                3 -> (reqQty > 0 || reqQty == -1.0)
                0 -> true
                else -> false
            }
        } catch (e: Exception) {
            ViewUtils2.logErrorWithSimpleName(con, "validRoutePromotionQuota", e)
            return false
        }
        return flag
    }

    /**
     * Builds and runs a customer hierarchy query for one level. A parentCode adds the stored
     * clause clsCommon_ParentHierarchy, and the sort column follows the language setting. The
     * cursor is returned open, or null on failure.
     */
    @JvmStatic
    fun getCustomerHierarchyCursor(
        context: Activity,
        hierarchyLevel: Int,
        parentCode: String?, isFromXD: Boolean, routDay: Int
    ): Cursor? {
        val parameters = LinkedHashMap<String, String>()
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            parameters["\\?Hierarchy_Level"] = hierarchyLevel.toString()
            var ProcedureDataQuery: String? = ""
            // With isFromXD, routDay 0 takes every xdCustomerHierarchy node at the level. A value
            // of 1 keeps only nodes with customers sequenced today, and on the current beat when
            // beat filtering is on. A value of 2 keeps nodes with customers sequenced on other
            // days. Otherwise the stored query clsCommon_GetXDCustomerHierarchy is filled with the
            // level.
            if (isFromXD) {
                when (routDay) {
                    0 -> {
                        ProcedureDataQuery =
                            "SELECT DISTINCT Parent_Hierarchy, Hierarchy_Name, Hierarchy_NameA, Hierarchy_Code FROM xdCustomerHierarchy WHERE Hierarchy_Level =$hierarchyLevel"
                    }
                    1 -> {
                        // FOR TODAY'S ROUTE
                        ProcedureDataQuery =
                            "SELECT DISTINCT A.Parent_Hierarchy,A.Hierarchy_Name,A.Hierarchy_NameA,A.Hierarchy_Code FROM xdCustomerHierarchy AS A " +
                                    "INNER JOIN RtCustomer AS B ON B.HierarchyCode LIKE A.Parent_Hierarchy||'%' " +
                                    "INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = B.CustomerID " +
                                    "WHERE Hierarchy_Level = " + hierarchyLevel +
                                    " AND RS.SequenceWeek = ${RouteControlRepository.routeWeekNumber}" +
                                    " AND RS.SequenceDay = ${RouteControlRepository.routeDayNumber}" +
                                    (if(RouteSettings.beatFilterEnabled==1)  " AND RS.BeatID = ${RouteControlRepository.spareIntTwo}" else "")
                    }
                    2 -> {
                        // FOR OTHER DAYS ROUTE
                        ProcedureDataQuery ="SELECT DISTINCT A.Parent_Hierarchy,A.Hierarchy_Name,A.Hierarchy_NameA,A.Hierarchy_Code FROM xdCustomerHierarchy AS A " +
                                "INNER JOIN RtCustomer AS B ON B.HierarchyCode LIKE A.Parent_Hierarchy||'%' " +
                                "INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = B.CustomerID " +
                                "WHERE Hierarchy_Level = " + hierarchyLevel +
                                " AND NOT (RS.SequenceWeek = ${RouteControlRepository.routeWeekNumber}" +
                                " AND RS.SequenceDay = ${RouteControlRepository.routeDayNumber})"+
                                (if(RouteSettings.beatFilterEnabled==1)  " AND RS.BeatID != ${RouteControlRepository.spareIntTwo}" else "")
                    }
                }

            } else {
                ProcedureDataQuery =
                    applicationContext.database.getQueryWithParams(
                        "clsCommon_GetXDCustomerHierarchy",
                        parameters
                    )
            }
            // The map is cleared first so that only ParentCode is passed when the second stored
            // query is filled.
            if (parentCode != null) {
                parameters.clear()
                parameters["\\?ParentCode"] = parentCode
                ProcedureDataQuery += " " + applicationContext.database.getQueryWithParams(
                    "clsCommon_ParentHierarchy",
                    parameters
                )
            }

            // A non-empty language other than the English label sorts by Hierarchy_NameA; an empty
            // or English setting sorts by Hierarchy_Name.
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                val language = AppHelper.language
                if (language != null && language.length != 0 && !language.equals(
                        context.getString(R.string.LblText_English),
                        ignoreCase = true
                    )
                ) {
                    ProcedureDataQuery += " ORDER BY Hierarchy_NameA"
                } else {
                    ProcedureDataQuery += " ORDER BY Hierarchy_Name"
                }
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)
            }

        } catch (ex: Exception) {
            AppHelper.logError("getCustomerHierarchy", ex, "DbCommon")
        }
        parameters.clear()
        return cursor
    }

    /**
     * Runs the stored query clsCommon_GetRouteSequenceDetails as it stands and returns its open
     * cursor. Null comes back when the query is null, empty or fails.
     */
    @JvmStatic
    fun getRouteSequenceDetails(
        context: VelmetixBaseActivity
    ): Cursor? {
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            val routeSequenceQuery: String? =
                applicationContext.database.getQuery("clsCommon_GetRouteSequenceDetails")
            if (routeSequenceQuery != null && !routeSequenceQuery.equals(""))
                cursor = applicationContext.database.rawQuery(routeSequenceQuery)
        } catch (ex: Exception) {
            AppHelper.logError("getRouteSequenceDetails", ex, "DbCommon")
        }
        return cursor
    }

    /**
     * executeScalarInt receives customerNumber, and a count above 0 from it means enrolled.
     * Failures are logged and read as not enrolled.
     */
    @JvmStatic
    fun hasEnrolledLoyaltyProgram(context: ProspectAddEditV1, customerNumber: String): Boolean {
        var customerCount = 0
        try {
            customerCount =
                (context.applicationContext as VelmetixPreSalesMain).database.executeScalarInt(customerNumber)

        } catch (ex: Exception) {
            AppHelper.logError("enrolledLoyaltyPrograms", ex, context::class.java.simpleName)
        }
        return if (customerCount > 0) true else false


    }

    /**
     * Returns an open cursor of customer hierarchy nodes at the two levels set in
     * LocationSettings, sorted by the name column for the current language. Null comes back on
     * failure.
     */
    @JvmStatic
    fun getCustomerHierarchyLevels(context: CustomerSelectionBase): Cursor? {
        val parameters = LinkedHashMap<String, String>()
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain

            var ProcedureDataQuery: String? = ""
            ProcedureDataQuery =
                "SELECT DISTINCT Parent_Hierarchy, Hierarchy_Level, Hierarchy_Name,Hierarchy_NameA, Hierarchy_Code FROM xdCustomerHierarchy "+
                        "WHERE Hierarchy_Level IN (${LocationSettings.hierarchyLevelFirst},${LocationSettings.hierarchyLevelSecond})"

            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                val language = AppHelper.language
                if (language != null && language.length != 0 && !language.equals(
                        context.getString(R.string.LblText_English),
                        ignoreCase = true
                    )
                ) {
                    ProcedureDataQuery += " ORDER BY Hierarchy_NameA"
                } else {
                    ProcedureDataQuery += " ORDER BY Hierarchy_Name"
                }
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)
            }

        } catch (ex: Exception) {
            AppHelper.logError("getCustomerHierarchy", ex, "DbCommon")
        }
        parameters.clear()
        return cursor
    }

    /**
     * Fills the stored query clsCommon_GetSalesHistory with CustomerData.customerId and with the
     * given code under the ItemNumber placeholder, and returns its open cursor. Null comes back
     * when the query is null, empty or fails.
     */
    @JvmStatic
    fun getSalesHistory(context: Context, itemCode: String): Cursor? {
        val parameters = LinkedHashMap<String, String>()
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            parameters["\\?CustomerID"] = CustomerData.customerId.toString()
            parameters["\\?ItemNumber"] = itemCode
            var ProcedureDataQuery: String? =
                applicationContext.database.getQueryWithParams("clsCommon_GetSalesHistory", parameters)
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals(""))
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)

        } catch (ex: Exception) {
            AppHelper.logError("getSalesHistory", ex, "DbCommon")
        }
        parameters.clear()
        return cursor
    }

    /**
     * Collects every distinct non-null customer HierarchyCode. The cursor is closed in finally,
     * and if an error stops the loop, the list holds whatever was read.
     */
    @JvmStatic
    fun getCustomerHierarchyCodes(context: CustomerSelectionBase): ArrayList<String> {
        val hierarchyCodes = ArrayList<String>()
        var cursor: Cursor? = null
        try {
            cursor = (context.applicationContext as VelmetixPreSalesMain).database.rawQuery(
                "SELECT DISTINCT HierarchyCode FROM RtCustomer WHERE HierarchyCode IS NOT NULL"
            )
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        hierarchyCodes.add(
                            cursor.getString(
                                cursor.getColumnIndex(
                                    "HierarchyCode"
                                )
                            )
                        )
                    } while (cursor.moveToNext())

                }
            }
        } catch (ex: Exception) {
            AppHelper.logError("getCustomerHierarchyCode", ex, "DbCommon")
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return hierarchyCodes
    }

    /**
     * Returns an open cursor of the customer's sales rows whose ProductHierarchyCode starts with
     * the given code, newest first. Example: a code of 0102 compares SUBSTR(ProductHierarchyCode,
     * 1, 4) with '0102' and so matches 010205. The code has single quotes doubled.
     */
    @JvmStatic
    fun getSalesHistoryAtHierarchyLevel(context: OrderTakingV2, itemCode:String): Cursor? {
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            val itemCodeText = escapeSqlText(itemCode)
            var query =
                "SELECT SalesDate, ProductHierarchyCode, SalesQty FROM RtSalesHistoryPH " +
                "WHERE CustomerID = ".plus(CustomerData.customerId.toString()).plus(" ").plus(
                    "AND SUBSTR(ProductHierarchyCode,1,LENGTH('$itemCodeText')) = '$itemCodeText' "+
                            "Order By SalesDate DESC")
            cursor = applicationContext.database.rawQuery(query)
        } catch (ex: Exception) {
            AppHelper.logError("getSalesHistoryAtHierarchylevel", ex, "DbCommon")
        }

        return cursor
    }

    /**
     * Returns the customer's own code for a product, found through the product's ItemNumber and
     * the bill-to customer id. "" comes back when no mapping exists or the query fails. Both texts
     * have single quotes doubled.
     */
    @JvmStatic
    fun getCustomerItemCode(context: FragmentActivity, custId: String, itemCode: String): String? {
        val applicationContext = context.applicationContext as VelmetixPreSalesMain
        var ProcedureDataQuery: String = ""
        var cursor: Cursor?
        var customerItemCode: String? = ""
        try {
            ProcedureDataQuery = "SELECT CustomerItemCode FROM RtCustomerProduct WHERE "+
                    "ItemNumber IN (SELECT ItemNumber FROM RtProduct WHERE ItemCode = '${escapeSqlText(itemCode)}') "+
                    "AND BillToCustomer = '${escapeSqlText(custId)}' ";

            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        customerItemCode = cursor.getString(cursor.getColumnIndex("CustomerItemCode"))
                    }
                    cursor.close()
                }
            }

        } catch (ex: Exception) {
            AppHelper.logError("getCustomerItemCode", ex, "DbCommon")
        }

        return customerItemCode
    }



    /**
     * Lists the file names, without folders, held in the three product media folders under
     * AppConstants.baseFolder, creating any missing folder. mkdir creates only the last path
     * level, so the base folder must already exist. listFiles returns null when a path is not a
     * readable directory; iterating that null throws, and the catch returns the names gathered so
     * far.
     */
    @JvmStatic
    fun getProductFileNames(): ArrayList<String> {
        val filePaths = ArrayList<File>()
        val fileNames: ArrayList<String> = ArrayList()
        try {
            filePaths.add(File(AppConstants.baseFolder + "/Product Profile/"))
            filePaths.add(File(AppConstants.baseFolder + "/Product Images/"))
            filePaths.add(File(AppConstants.baseFolder + "/Product Docs/"))

            for (i in filePaths.indices) {
                if (!filePaths[i].exists()) {
                    filePaths[i].mkdir()
                }
                if (filePaths[i] != null) {
                    val files = filePaths[i].listFiles()
                    for (file in files) {
                        fileNames.add(file.name)
                    }
                }
            }
        } catch (ex: Exception) {
            AppHelper.logError("getSdCardList", ex, "")
        }
        return fileNames
    }

    /**
     * Returns the customer's message as [MessageKey, MessageText], found through the customer's
     * MessageKey3 column. Both slots stay null when there is no message or the query fails.
     */
    @JvmStatic
    fun getCustomerMessage(customerId: Int, activity: FragmentActivity): Array<String?> {
        val applicationContext = activity.applicationContext as VelmetixPreSalesMain
        var ProcedureDataQuery: String = ""
        var cursor: Cursor?
        val customerInfo = arrayOfNulls<String>(2)
        try {
            ProcedureDataQuery = "Select MessageKey,MessageText FROM RtMessage AS A "+
                    "INNER JOIN RtCustomer AS B ON B.MessageKey3 = A.MessageID where B.CustomerID = ".plus(customerId)

            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        customerInfo[0] = cursor.getString(cursor.getColumnIndex("MessageKey"))
                        customerInfo[1] = cursor.getString(cursor.getColumnIndex("MessageText"))
                    }
                    cursor.close()
                }
            }

        } catch (ex: Exception) {
            AppHelper.logError("getCustomerType", ex, "DbCommon")
        }

        return customerInfo
    }


    /**
     * Counts the mapping rows for CustomerData.customerId. getServicedByOutletCount does the same
     * count with a bound argument. 0 is returned when the count fails.
     */
    @JvmStatic
    fun getServicedByCustomerRowCount(context: OrderSummaryV2):Int{
        var customerCount :Int?=0
        var ProcedureDataQuery: String ?= ""
        val applicationContext = context.applicationContext as VelmetixPreSalesMain
        try {
             ProcedureDataQuery = "SELECT Count(*) From RtServicedByCustomerMapping  where CustomerId = " + CustomerData.customerId
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                customerCount = applicationContext.database.executeScalarInt(ProcedureDataQuery)
            }
        }   catch (ex: Exception) {
            m0_2.C(context, "getServicedByCustomerRowCount", ex)
        }

        return customerCount!!


    }

    /**
     * Returns the promoted quantity recorded for an item and plan on the order held in
     * InvoiceTransaction, matched by its order prefix and number; 0.0 when none. itemNumber goes
     * in unquoted, so it must be numeric text. The cursor is closed in finally.
     */
    @JvmStatic
    fun getPromotionQuantity(context: Context, planNumber:Int, itemNumber:String):Double{
        var cursor: Cursor? = null
        var promoQty = 0.0
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            var ProcedureDataQuery ="SELECT PromotionQuantity FROM RtCstOrderPromoDetail "+
                    "WHERE ItemNumber = $itemNumber AND PromotionPlanNumber = $planNumber "+
                    "AND OrderPrefix = '${InvoiceTransaction.orderPrefix}' AND OrderNumber = '${InvoiceTransaction.orderNumber}'"
            cursor  = applicationContext.database.rawQuery(ProcedureDataQuery)
            if(cursor != null && cursor.moveToFirst()){
                promoQty = cursor.getDouble(cursor.getColumnIndex("PromotionQuantity"))
            }
        }
        catch (ex: java.lang.Exception) {
            AppHelper.logError("getDNVanStockByItem", ex, "DbCommon")
        }finally {
            cursor?.close()
        }
        return promoQty
    }



    /**
     * Returns an open cursor with the gatekeeper, salesman and checker signature locations for one
     * inventory transaction of the current route, limited to transaction types 1 and 3. A null
     * context throws at !! inside the try and gives null.
     */
    @JvmStatic
    fun getInventorySignaturePaths(DetailKey: Int, context: Context?): Cursor? {
        var cursor: Cursor? = null
        val sb: StringBuilder = StringBuilder()
        try {
            sb.append(
                "SELECT GatekeeperSignOnURL, SalesmanSignOnURL, CheckerSignOnURL")
            sb.append(" FROM RtInventoryTransactionControl")
            sb.append(" WHERE RouteKey = " + RouteControlRepository.routeKey)
            sb.append(" AND DetailKey=$DetailKey")
            sb.append(" AND TransactionType IN( 1,3)")
            val database = (context!!.applicationContext as VelmetixPreSalesMain).database
            cursor = database.rawQuery(sb.toString())
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getInventorySignaturePathFiles", ex)
            cursor = null
        }
        return cursor
    }

    /**
     * Returns the DashboardData of the first row for this type and subtype, or "" when none.
     * insertDataInToRtEmbeddedDashboard keeps one row per pair by deleting before it inserts.
     * getColumnIndexOrThrow throws if the column is missing, and that also ends in "".
     */
    @JvmStatic
    fun getDashboardData(main: VelmetixPreSalesMain, DashboardType: Int, SubType: Int): String {
        var dashData = ""
        try {
            val sb: StringBuilder = StringBuilder()
            sb.append("SELECT * FROM RtEmbeddedDashboard")
            sb.append(" WHERE DashboardType = $DashboardType")
            sb.append(" AND SubType = $SubType")
            val cursor = main.database.rawQuery(sb.toString())
            if (cursor != null && cursor.moveToFirst()) {
                dashData = cursor.getString(cursor.getColumnIndexOrThrow("DashboardData"))
            }
            cursor?.close()
        } catch (ex: java.lang.Exception) {
            AppHelper.logException("getDashboardData", ex, "DbCommon")
        }
        return dashData
    }

    /**
     * Returns the signature path saved on the comment row of a route and visit whose transaction
     * has this document prefix and number, or "" when none. The prefix has single quotes doubled;
     * the route and visit keys go in as given.
     */
    @JvmStatic
    fun getSignaturePath(
        DocumentNumber: Int,
        context: Context,
        R_key: String, VisitKey: String, DocumentPrefix: String
    ): String {
        var SignaturePath = ""
        try {
            val sb: StringBuilder = StringBuilder()
            sb.append("SELECT SignaturePath FROM RtOrderComments")
            sb.append(" WHERE RouteKey = $R_key")
            sb.append(" AND VisitKey = $VisitKey")
            sb.append(" AND TransactionKey IN(SELECT TransactionKey from RtCstTrnHeader where DocumentPrefix = '" + DocumentPrefix.replace("'", "''") + "' and DocumentNumber = " + DocumentNumber + ")")
            val database = (context.applicationContext as VelmetixPreSalesMain).database
            val cursor = database.rawQuery(sb.toString())
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    SignaturePath = cursor.getString(cursor.getColumnIndex("SignaturePath"))
                }
                cursor.close()
            }
        } catch (ex: Exception) {
            AppHelper.logException("getSignaturePath", ex, "DbCommon")
        }
        return SignaturePath
    }

    /**
     * Works out the delivery date from the customer's OutletLeadTime. The input is expected as
     * dd/MM/yy and is converted to yyyy-MM-dd. With a positive lead time, holidays push the date
     * further; with none, the formatted order date is used. The yyyy-MM-dd form is stored in
     * OrderTransactionManager.orderDate, and the display form is returned.
     */
    @JvmStatic
    fun getDeliveryDate(context: Context, customerID: Int, dateVal: String?): String? {
        var DeliveryDate: String? = dateVal
        try {
            var DelDat = ""
            var DelDate = ""
            var OutletLeadTime = 0
            DeliveryDate =
                AppUtils.convertDateFormat(DeliveryDate, "dd/MM/yy", "yyyy-MM-dd")
            var sb: StringBuilder = StringBuilder()
            sb.append("SELECT OutletLeadTime")
            sb.append(" FROM RtCustomerInfo")
            sb.append(" WHERE CustomerID=" + customerID)
            val database = (context.applicationContext as VelmetixPreSalesMain).database
            var cursor = database.rawQuery(sb.toString())
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    OutletLeadTime = cursor.getInt(cursor.getColumnIndex("OutletLeadTime"))
                }
                cursor.close()
            }
            if (OutletLeadTime > 0) {
                // Holidays are fetched only for the month after the start date, so holiday
                // skipping stops once the lead time runs past that window. A start date that is
                // itself a holiday adds one day.
                val dates = getHolidays(context, DeliveryDate)
                for (i in dates.indices) {
                    if (DeliveryDate == dates[i]) {
                        OutletLeadTime += 1
                    }
                }
                // each holiday met while stepping through the lead time extends it by one day
                var currentDate = DeliveryDate
                var index = 0
                // The loop bound is read again on each pass, so every holiday hit lengthens the
                // walk. Example: lead time 2, start not a holiday, next day a holiday. Pass 1
                // lands on the holiday and raises the lead to 3, and passes 2 and 3 step two more
                // days, so the date moves 3 days. contains lets a stored value with a time part
                // still match its day.
                while (index < OutletLeadTime) {
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val c = Calendar.getInstance()
                    c.time = sdf.parse(currentDate)
                    c.add(Calendar.DAY_OF_MONTH, 1)
                    val currentDate2 = sdf.format(c.time)
                    currentDate = currentDate2
                    for (i in dates.indices) {
                        if ((dates[i] as String).contains(currentDate2)) {
                            OutletLeadTime += 1
                            break
                        }
                    }
                    index++
                }
                // The final lead time is added to the starting date; currentDate only drives the
                // holiday count. DelDat (format flag true) feeds the parse below, and DeliveryDate
                // (flag false) is returned.
                DeliveryDate = AppUtils.addDaysToDate(OutletLeadTime, DeliveryDate)
                DelDat =
                    AppUtils.formatDateWithYear(DeliveryDate, StartupLoader.dateFormat, true)
                DeliveryDate =
                    AppUtils.formatDateWithYear(
                        DeliveryDate,
                        StartupLoader.dateFormat,
                        false
                    )
            } else {
                // With no lead time, both the returned date and DelDat come from
                // OrderTransactionManager.getFormattedOrderDate, so the delivery falls on the
                // order date.
                DeliveryDate = AppUtils.formatDateWithYear(
                    OrderTransactionManager.getFormattedOrderDate(),
                    StartupLoader.dateFormat,
                    false
                )
                DelDat = AppUtils.formatDateWithYear(
                    OrderTransactionManager.getFormattedOrderDate(),
                    StartupLoader.dateFormat,
                    true
                )
            }
            val df: DateFormat? = StartupLoader.dateFormat
            try {
                // DelDat is parsed with the app's date format and rewritten as yyyy-MM-dd in the
                // configured language. A parse failure is logged and leaves DelDate empty, and
                // orderDate then receives that empty text.
                val date: Date = df!!.parse(DelDat)
                val newFormat = SimpleDateFormat(
                    "yyyy-MM-dd", Locale(LocationSettings.languageCode)
                )
                DelDate = newFormat.format(date)
            } catch (exc: ParseException) {
                AppHelper.logException(
                    "convertDateFormat",
                    exc,
                    AppUtils.activity.javaClass.simpleName
                )
            }
            OrderTransactionManager.orderDate = DelDate
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getDeliveryDate", ex)
        }
        return DeliveryDate
    }

    /**
     * Returns an open cursor of location hierarchy rows at one level. Level 1 takes every row at
     * that level; any other level keeps only rows under ParentHierarchyCode, which has single
     * quotes doubled. A null v throws inside the try and gives null.
     */
    @JvmStatic
    fun getStateList(
        v: CustomerAddEditV1?,
        HierarchyLevel: Int,
        ParentHierarchyCode: String
    ): Cursor? {
        var cs: Cursor? = null
        try {
            val main: VelmetixPreSalesMain? = v!!.applicationContext as VelmetixPreSalesMain
            val sb: StringBuilder = StringBuilder()
            sb.append("SELECT *")
            sb.append(" FROM RtLocationHierarchy1")
            sb.append(" WHERE Hierarchy_Level = $HierarchyLevel")
            var lsql = sb.toString()
            if (HierarchyLevel != 1) {
                lsql = "$lsql AND Parent_Hierarchy_Code = '${ParentHierarchyCode.replace("'", "''")}'"
            }
            cs = main!!.database.rawQuery(lsql)
        } catch (ex: Exception) {
            AppHelper.logException("getStateList", ex, "DbCommon")
        }
        return cs
    }

    /**
     * Applies the first promotion found by the stored query clsCommon_getDiscountedItemPrice to
     * the price. Type 1 subtracts a fixed amount and type 2 a percentage. Example: a price of 20
     * with type 2 and 15 becomes 20 − 3 = 17. With type 1 and 25 it becomes −5, which is floored
     * to 0. On error 0.0 is returned.
     */
    @JvmStatic
    fun getDiscountedItemPrice(context: Context, itemno: String, price: Double): Double {
        var discAmount = 0.0
        try {
            val main: VelmetixPreSalesMain = context.applicationContext as VelmetixPreSalesMain
            val auxValues: LinkedHashMap<String?, String?> = LinkedHashMap<String?, String?>()
            auxValues["\\?ItemNumber"] = itemno
            val itemListSQL: String? =
                main.database.getQueryWithParams("clsCommon_getDiscountedItemPrice", auxValues)
            var cursor: Cursor? = null
            // When the stored query is null or empty, no cursor is opened, the promotion type
            // stays 0 and the price comes back unchanged.
            if (itemListSQL != null && itemListSQL != "") {
                cursor = main.database.rawQuery(itemListSQL)
            }
            var promoTypeCode = 0
            var promoAmount = 0.0f
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    promoTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"))
                    promoAmount = cursor.getFloat(cursor.getColumnIndex("PromotionAmount"))
                }
                cursor.close()
            }
            discAmount = price
            // Any promotion type other than 1 or 2 leaves discAmount equal to the price.
            if (promoTypeCode == 1) {
                discAmount -= promoAmount
            } else if (promoTypeCode == 2) {
                discAmount -= price * promoAmount / 100
            }
            if (discAmount < 0) {
                discAmount = 0.0
            }
        } catch (ex: Exception) {
            AppHelper.logException("getDiscountedItemPrice", ex, "DbCommon")
        }
        return discAmount
    }

    /**
     * Returns van stock for one item under the current route and inventory key, using the same
     * formula as getPremiumItems; the GROUP BY keeps one row per item. itemno goes in unquoted, so
     * it must be numeric text. 0.0 comes back when no row is found or on error. The finally block
     * closes the cursor after the return value has been read.
     */
    @JvmStatic
    fun getStockQty(context: Context, itemno: String): Double {
        val stockQty = 0.0
        var cursor: Cursor? = null
        try {
            val main: VelmetixPreSalesMain = context.applicationContext as VelmetixPreSalesMain
            val sb: StringBuilder = StringBuilder()
            sb.append("SELECT COALESCE(SUM(((RI.LoadQty + RI.LoadAddQty - RI.LoadCutQty + RI.TransferIn - RI.TransferOut) - (RI.SaleQty - RI.ReturnQty)) + (RI.EndStockQty - RI.VanSpoilsQty)),0) AS StockValue ")
            sb.append(" FROM RtProduct AS P INNER JOIN RtRouteInventory AS RI ON P.ItemNumber = RI.ItemNumber ")
            sb.append(" WHERE RI.RouteKey = " + RouteControlRepository.routeKey)
            sb.append(" AND RI.InventoryKey = " + RtDocumentPrinter.inventoryKey)
            sb.append(" AND RI.ItemNumber = $itemno ")
            sb.append("Group by P.ItemNumber ")
            cursor = main.database.rawQuery(sb.toString())
            return if (cursor != null && cursor.moveToFirst()) {
                cursor.getDouble(cursor.getColumnIndexOrThrow("StockValue"))
            } else {
                stockQty
            }
        } catch (ex: java.lang.Exception) {
            AppHelper.logException("getStockQty", ex, "DbCommon")
        } finally {
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
        return stockQty
    }

    /**
     * Returns "ItemCode,UnitsOfMeasure" for the first type 1 product with MobileStatus 1 that
     * carries this barcode, ordered by description and sequence; for example A100,PCS. "" comes
     * back when none matches or the query fails. The barcode has single quotes doubled.
     */
    @JvmStatic
    fun findItemByBarcode(
        activity: VelmetixBaseActivity,
        ean_number: String,
        activeItemOnly: Boolean
    ): String? {
        val main: VelmetixPreSalesMain = activity.applicationContext as VelmetixPreSalesMain
        var result = ""
        try {
            val sb: StringBuilder = StringBuilder()
            var csr: Cursor? = null
            val eanValue = ean_number.replace("'", "''")

            // activeItemOnly false adds an IsActive = 1 test; otherwise the two statements are the
            // same.
            if (activeItemOnly) {
                sb.append("SELECT DISTINCT ItemCode,UnitsOfMeasure FROM RtProduct WHERE EANNumber = '" + eanValue + "' AND ItemTypeCode = 1 " + "AND MobileStatus = 1 ORDER BY ItemDescription,SequenceNumber")
            } else {
                sb.append("SELECT DISTINCT ItemCode,UnitsOfMeasure FROM RtProduct WHERE EANNumber = '" + eanValue + "' AND ItemTypeCode = 1 " + "AND IsActive = 1 AND MobileStatus = 1 ORDER BY " + "ItemDescription,SequenceNumber")
            }
            if (sb.toString() != "") {
                csr = main.database.rawQuery(sb.toString())
                if (csr != null) {
                    if (csr.moveToFirst()) {
                        result = csr.getString(csr.getColumnIndex("ItemCode"))
                        result += "," + csr.getString(csr.getColumnIndex("UnitsOfMeasure"))
                    }
                    csr.close()
                }
            }
        } catch (e: java.lang.Exception) {
            AppHelper.logException("BarCodeScan", e, "DbCommon")
        }
        return result
    }

    /**
     * Returns the DivisionCode of a division id as text, read through getInt, or "" when no row
     * matches. A null cursor throws at !! and ends in the catch, which also gives "".
     */
    @JvmStatic
    fun getDivisionCode(divisionID: Int, activity: VelmetixBaseActivity): String {
        var DivCode = ""
        try {
            val main: VelmetixPreSalesMain = activity.applicationContext as VelmetixPreSalesMain
            val sb = "SELECT DivisionCode " +
                    "FROM RtDivisions " +
                    "Where DivisionID = $divisionID"
            val dc: Cursor? = main.database.rawQuery(sb)
            if (dc!!.moveToFirst()) {
                DivCode = dc.getInt(dc.getColumnIndexOrThrow("DivisionCode")).toString()
            }
            dc.close()
        } catch (ex: Exception) {
            AppHelper.logException("getDivisionCode", ex, "DbCommon")
        }
        return DivCode
    }

    /**
     * Returns the customer hierarchy name for a code in the preferred language. A null or empty
     * description returns "" without a query, and any error also gives "".
     */
    @JvmStatic
    fun getSubTypeDescription(activity: FragmentActivity?, description: String?): String? {
        val main = activity!!.applicationContext as VelmetixPreSalesMain
        var cursor: Cursor? = null
        var descriptionValue: String? = ""
        val auxValues: MutableMap<String?, String?> =
            LinkedHashMap<String?, String?>()
        if (description != null) {
            try {
                if (description.length > 0) {
                    auxValues["\\?CategoryNumber"] = description
                    val dbSql =
                        "select Hierarchy_Name, Hierarchy_NameA from xdCustomerHierarchy where Hierarchy_Code =" +
                                AppUtils.quoteNullableString(description)
                    var nameColumn = "Hierarchy_Name"
                    var nameColumnA = "Hierarchy_NameA"
                    // A non-empty language other than the English label swaps the columns, so
                    // Hierarchy_NameA is read first and Hierarchy_Name is the fallback.
                    if (AppHelper.language != null && !AppHelper.language.length.equals(
                            0
                        ) && !AppHelper.language.equals(
                            activity.getString(
                                R.string.LblText_English
                            ),
                            ignoreCase = true
                        )
                    ) {
                        nameColumn = "Hierarchy_NameA"
                        nameColumnA = "Hierarchy_Name"
                    }
                    if (dbSql != null && dbSql.length > 0) {
                        cursor = main.database.rawQuery(dbSql)
                        if (cursor != null) {
                            val nameIdx = cursor.getColumnIndex(nameColumn)
                            val nameAIdx = cursor.getColumnIndex(nameColumnA)
                            if (cursor.moveToFirst()) {
                                descriptionValue = cursor.getString(nameIdx)
                                // An empty or null name in the first column falls back to the
                                // other column of the same row.
                                if (descriptionValue == null || descriptionValue.length.equals(0)) {
                                    descriptionValue = cursor.getString(nameAIdx)
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                AppHelper.logException("getSubTypeDescription", ex, "DbCommon")
                descriptionValue = ""
            } finally {
                if (cursor != null && !cursor.isClosed) cursor.close()
            }
        }
        return descriptionValue
    }

    /**
     * True unless today's sequence row for the customer, matched by week and day, has InRoutePlan
     * 1. No row, any other value and an error all give true, so an unknown customer counts as off
     * plan.
     */
    @JvmStatic
    fun isNotInRoutePlan(customerID: Int, context: Context): Boolean {
        val main = context.applicationContext as VelmetixPreSalesMain
        var cursor: Cursor? = null
        var inRoutePlan = 0
        var result = false
        try {
            val dbSQL = "SELECT InRoutePlan FROM RtRouteSequence WHERE SequenceWeek = " + RouteControlRepository.routeWeekNumber + " AND SequenceDay = " + RouteControlRepository.routeDayNumber + " AND customerid = " + customerID
            if (dbSQL != "") {
                cursor = main.database.rawQuery(dbSQL)
                if (cursor != null && cursor.moveToFirst()) {
                    inRoutePlan = cursor.getInt(cursor.getColumnIndex("InRoutePlan"))
                }
            }
            if (inRoutePlan == 1) {
                result = false
            } else {
                result = true
            }
        } catch (ex: Exception) {
            AppHelper.logException(
                "getInRoutePlan",
                ex,
                context.javaClass.simpleName
            )
            result = true
        } finally {
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
        return result
    }

    /**
     * Fills the DivisionID placeholder of the stored query clsCommon_GetDivisionDescription and
     * returns its scalar as text. "" comes back when the query is null, empty or fails.
     */
    @JvmStatic
    fun getDivisionDescription(divisonID: Int, context: Context): String? {
        var description = ""
        val auxValues: LinkedHashMap<String, String> =
            LinkedHashMap()
        try {
            val main: VelmetixPreSalesMain = context.applicationContext as VelmetixPreSalesMain
            auxValues["\\?DivisionID"] = "$divisonID"
            val strSQL: String? =
                main.database.getQueryWithParams("clsCommon_GetDivisionDescription", auxValues)
            if (strSQL != null && strSQL != "") {
                description = main.database.executeScalarString(strSQL)
            }
        } catch (ex: Exception) {
            AppHelper.logException("getDivisionDescription", ex, "DbCommon")
        }
        auxValues.clear()
        return description
    }

    /**
     * Returns an open cursor of survey answers still waiting to be sent (TransmitIndicator 0) for
     * questions of type 8. Null comes back on error, including a null context.
     */
    @JvmStatic
    fun getSurveyFiles(context: Context?): Cursor? {
        val cursor: Cursor?
        val SQLBuilder = StringBuilder()
        cursor = try {
            // surveyTableMode 1 reads xdSurveyResponse with XnSurveyDefinition; any other value
            // reads RtSurveyResponse with RtSurveyDefinition. This setting is separate from the
            // surveyMode used by updateSurveyResponse.
            if (LocationSettings.surveyTableMode == 1) {
                SQLBuilder.append("SELECT ")
                SQLBuilder.append("A.RouteKey, ")
                SQLBuilder.append("A.VisitKey, ")
                SQLBuilder.append("A.QuestionID, ")
                SQLBuilder.append("A.SurveyID, ")
                SQLBuilder.append("A.SurveyResponse, ")
                SQLBuilder.append("A.SequenceNumber ")
                SQLBuilder.append("FROM xdSurveyResponse A ")
                SQLBuilder.append(
                    "INNER JOIN XnSurveyDefinition B " +
                            "ON A.QuestionID = B.QuestionID " +
                            "AND A.SurveyID = B.SurveyID " +
                            "AND TransmitIndicator = 0 "
                )
                SQLBuilder.append(" WHERE B.QuestionType = 8")
            } else {
                SQLBuilder.append("SELECT ")
                SQLBuilder.append("A.RouteKey, ")
                SQLBuilder.append("A.VisitKey, ")
                SQLBuilder.append("A.QuestionID, ")
                SQLBuilder.append("A.SurveyID, ")
                SQLBuilder.append("A.SurveyResponse, ")
                SQLBuilder.append("A.SequenceNumber ")
                SQLBuilder.append("FROM RtSurveyResponse A ")
                SQLBuilder.append(
                    "INNER JOIN RtSurveyDefinition B " +
                            "ON A.QuestionID = B.QuestionID " +
                            "AND A.SurveyID = B.SurveyID " +
                            "AND TransmitIndicator = 0 "
                )
                SQLBuilder.append(" WHERE B.QuestionType = 8")
            }
            val velmetix: VelmetixPreSalesMain = (context!!.applicationContext as VelmetixPreSalesMain)
            velmetix.database.rawQuery(SQLBuilder.toString())
        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getSurveyFiles", ex)
            null
        }
        return cursor
    }

    /**
     * Counts today's documents for outlets sequenced off plan (InRoutePlan 0 or -1). The
     * transaction type follows the route type: 6 or 12 use 10, 3 or 4 use AppHelper.printMode, and
     * all others use 2. Headers are counted, not distinct outlets, so an outlet with two documents
     * counts twice. The !! on context runs before the try, so a null context throws to the caller.
     */
    @JvmStatic
    fun getRouteJumpSalesOutletCount(context: Context?): Int {
        val velmetix = context!!.applicationContext as VelmetixPreSalesMain
        var count = 0
        val sb = StringBuilder()
        var type = -1
        var routeType = 0
        routeType = RouteControlRepository.routeType
        if (routeType == 6 || routeType == 12) {
            type = 10
        } else if (routeType == 3 || routeType == 4) {
            type = AppHelper.printMode
        } else {
            type = 2
        }
        sb.append(" select Count(TR.CustomerID) AS RJOutletCount ")
        sb.append("from RtCstTrnHeader AS TR ")
        sb.append("INNER JOIN RtRouteSequence AS RS ")
        sb.append(" ON RS.CustomerID = TR.CustomerID")
        sb.append(" Where RS.InRoutePlan IN (0,-1) AND TransactionType = " + type)
        sb.append(" AND RS.SequenceWeek = " + RouteControlRepository.routeWeekNumber)
        sb.append(" AND RS.SequenceDay  = " + RouteControlRepository.routeDayNumber.toString())
        try {
            count = velmetix.database.executeScalarInt(sb.toString())
        } catch (ex: java.lang.Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "RouteJumpSalesOutletCount", ex)
        }
        return count
    }

    /**
     * Returns an open cursor of every division's id, code and description, ordered by code, or
     * null on failure. getDivisionId walks this cursor and closes it.
     */
    @JvmStatic
    fun getDivisionDetails(context: Context): Cursor? {
        val cursor: Cursor?
        cursor = try {
            val velmetix = context.applicationContext as VelmetixPreSalesMain
            velmetix.database.rawQuery("SELECT DivisionID, DivisionCode," + "DivisionDescription FROM RtDivisions " + "ORDER BY DivisionCode ASC")
        } catch (ex: java.lang.Exception) {
            AppHelper.logException("getDivisionDetails", ex, "DbCommon")
            null
        }
        return cursor
    }

    /**
     * Returns an open cursor of task responses not yet sent that carry a link. Null comes back on
     * error.
     */
    @JvmStatic
    fun getTaskFiles(context: Context?): Cursor? {
        val cursor: Cursor?
        val SQLBuilder = StringBuilder()
        cursor = try {
            // taskUrlMode 1 checks TaskURL; any other value checks TaskLongURL.
            if (LocationSettings.taskUrlMode == 1) {
                SQLBuilder.append(
                    "SELECT * " +
                            "FROM RtTaskResponse " +
                            "WHERE TaskURL IS NOT null " +
                            "AND  TransmitIndicator = 0"
                )
            } else {
                SQLBuilder.append(
                    "SELECT * " +
                            "FROM RtTaskResponse " +
                            "WHERE TaskLongURL IS NOT null " +
                            "AND  TransmitIndicator = 0"
                )
            }
            val velmetix: VelmetixPreSalesMain = (context!!.applicationContext as VelmetixPreSalesMain)
            velmetix.database.rawQuery(SQLBuilder.toString())
        } catch (exc: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getTaskFiles", exc)
            null
        }
        return cursor
    }

    /**
     * True when RtPromoDetail has a row of this plan, or of any plan with this quota code, whose
     * TransactionKey equals the app's salesmanId. The parentheses make the OR bind before the AND.
     * A failure is logged and answers true, so an error counts as available.
     */
    @JvmStatic
    fun hasAvailablePromotion(
        context: Context?,
        PromotionPlanNumber: Int,
        PromotionQuoteCode: String
    ): Boolean {
        var controlAvailable: Boolean
        try {
            val main: VelmetixPreSalesMain = context!!.applicationContext as VelmetixPreSalesMain
            val sb = StringBuilder()
            sb.append("SELECT COUNT(A.PromotionPlanNumber) AS Available")
            sb.append(" FROM RtPromoDetail AS A")
            sb.append(" INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber")
            sb.append(" WHERE (B.PromotionPlanNumber = $PromotionPlanNumber")
            sb.append(" OR B.PromotionQuotaCode = '" + PromotionQuoteCode.replace("'", "''") + "')")
            sb.append(" AND TransactionKey = " + main.salesmanId)
            val dbSql = sb.toString()
            var control = 0
            if (dbSql != "") {
                val cursor: Cursor? = main.database.rawQuery(dbSql)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        control = cursor.getInt(cursor.getColumnIndex("Available"))
                    }
                    cursor.close()
                }
            }
            if (control == 0) {
                controlAvailable = false
            } else {
                controlAvailable = true
            }
        } catch (ex: java.lang.Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "availablePromotionDetails", ex)
            controlAvailable = true
        }
        return controlAvailable
    }

    /*
     Open Credit Control by Customer
    **/
    @JvmStatic
    fun openCreditControl(customerID: Int, activity: VelmetixBaseActivity) {
        // Refreshes credit control for a customer. The first query pairs the customer with any
        // RtCreditDetail row, since there is no ON clause, and keeps one row. The method then
        // picks the list division, reads the bill-to customer and passes everything to
        // DivisionInfo.refreshCreditDetails. Nothing happens if the first cursor is null.
        var billToCustomer = ""
        try {
            val app: VelmetixPreSalesMain = activity.applicationContext as VelmetixPreSalesMain
            val sbSql = StringBuilder()
            var SalesMode = 0
            var list_divisionID = 0
            var divisonID = 0
            sbSql.append("SELECT B.DivisionID,")
            sbSql.append(" A.SalesMode")
            sbSql.append(" FROM RtCustomer AS A")
            sbSql.append(" INNER JOIN RtCreditDetail AS B")
            sbSql.append(" WHERE A.CustomerID=$customerID")
            sbSql.append(" LIMIT 1")
            var c: Cursor? = app.database.rawQuery(sbSql.toString())
            if (c != null) {
                if (c.count == 0) {
                    // fall back to the first division when the customer has no credit details
                    sbSql.setLength(0)
                    sbSql.append("SELECT DivisionID,")
                    sbSql.append(" 0 AS SalesMode")
                    sbSql.append(" FROM RtDivisions")
                    sbSql.append(" LIMIT 1")
                    // The empty first cursor is closed before c is pointed at the fallback query,
                    // which supplies the first division with SalesMode 0.
                    c.close()
                    c = app.database.rawQuery(sbSql.toString())
                }
                if (c != null) {
                    if (c.moveToFirst()) {
                        divisonID = c.getInt(c.getColumnIndex("DivisionID"))
                        // The list division comes from getDivisionId in two cases: a division code
                        // is configured and the customer is an office account, or a division id
                        // list is configured and getDivisionId finds a match. Otherwise it is the
                        // division read above. getDivisionId runs its query again on each call, so
                        // the middle branch queries twice.
                        list_divisionID =
                            if (!(LocationSettings.divisionCode
                                    .trim { it <= ' ' }.equals("")) && CustomerData.officeAccount == 1
                            ) {
                                getDivisionId(activity)
                            } else if (!LocationSettings.divisionIdList
                                    .isEmpty() && getDivisionId(activity) != 0
                            ) {
                                getDivisionId(activity)
                            } else {
                                divisonID
                            }
                        SalesMode = c.getInt(c.getColumnIndex("SalesMode"))

                        val creditControl: DivisionInfo = DivisionInfo(activity)
                        // The bill-to lookup has its own catch, so a failure leaves billToCustomer
                        // empty and the credit details are still refreshed.
                        try {
                            val billToSql = "SELECT BillToCustomer FROM RtCustomer WHERE CustomerID =$customerID"
                            billToCustomer =
                                DivisionInfo.appContext.database.executeScalarString(billToSql)
                        } catch (ex: java.lang.Exception) {
                            AppHelper.logException(
                                "getBillToCustomerData",
                                ex,
                                "XNAPPPRESALES_DBCREDITCONTROL"
                            )
                        }
                        AppHelper.writeLog(
                            4,
                            "getDivisionID : division val : $divisonID",
                            "DbCommmon"
                        )
                        creditControl.refreshCreditDetails(
                            customerID,
                            divisonID,
                            list_divisionID,
                            SalesMode,
                            billToCustomer
                        )
                    }
                }
                // c is closed here whether it came from the first query or the fallback.
                if (c != null) c.close()
            }
        } catch (ex: java.lang.Exception) {
            ViewUtils2.logBaseActivityError(activity, "getDivisionID", ex)
        }
    }

    /**
     * Checks whether any task or subtask definition has an ImageURL starting with http; false on
     * error.
     */
    @JvmStatic
    fun hasTaskImages(sync: VelmetixSync): Boolean {
        // UNION drops duplicate rows, so equal counts such as 3 and 3 leave one row and sum to 3,
        // not 6. The result is only tested for being above 0, which this does not change.
        var hasImages = false
        try {
            val main: VelmetixPreSalesMain = sync.applicationContext as VelmetixPreSalesMain
            val sb = StringBuilder()
            sb.append(" SELECT SUM(CNTTable.CNT) AS CNT FROM")
            sb.append(" (" + " SELECT COUNT(ImageURL) AS CNT" + " FROM xnTaskDefinition " + " WHERE ImageURL LIKE 'http%' ")
            sb.append(" UNION" + " SELECT COUNT(ImageURL) AS CNT" + " FROM XnSubtaskDefinition" + " WHERE ImageURL LIKE 'http%') AS CNTTable")
            val count: Long = main.database.executeScalarLong(sb.toString())
            if (count.toInt() > 0) hasImages = true
        } catch (ex: java.lang.Exception) {
            AppHelper.logException("getTaskImageCount", ex, "DbCommon")
        }
        return hasImages
    }

    /**
     * Checks if there is at least one media entry of the given type at media level 1.
     * @param type - type of media to be searched.
     */
    @JvmStatic
    fun hasMediaOfType(type: Int, activity: VelmetixBaseActivity): Boolean {
        // Counts the RtMediaMaster rows of the given type at MediaLevel 1 and answers true for any
        // count above 0. Errors are logged through the activity and give false.
        var hasLogo = false
        try {
            val sb: StringBuilder = StringBuilder()
            sb.append("SELECT Count(*)")
            sb.append(" FROM  RtMediaMaster ")
            sb.append(" WHERE  MediaType = $type ")
            sb.append(" AND MediaLevel = 1 ")
            val main: VelmetixPreSalesMain = activity.applicationContext as VelmetixPreSalesMain
            val count: Long = main.database.executeScalarLong(sb.toString())
            if (count > 0) hasLogo = true
        } catch (e: Exception) {
            ViewUtils2.logBaseActivityError(activity, "checkMediaAvailable", e)
        }
        return hasLogo
    }


    /**
     * Returns the DivisionID whose code equals LocationSettings.defaultDivisionCode, or 0 when
     * that code is empty or the query fails. The statement is built before the empty check but
     * runs only after it.
     */
    @JvmStatic
    fun getDefaultDivisionId(context: Context): Int {
        var divisionId = 0
        try {
            val sql = "SELECT DivisionID FROM RtDivisions WHERE DivisionCode = " + AppUtils.quoteNullableString(LocationSettings.defaultDivisionCode)
            val mainApplication = context.applicationContext as VelmetixPreSalesMain
            if (LocationSettings.defaultDivisionCode.isNotEmpty()) {
                divisionId = mainApplication.database.queryInt(sql)
            }
        } catch (e: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getDivisionIDForDefaultCreditControlID", e)
        }
        return divisionId
    }

    /**
     * Looks up the header by prefix and number, both quoted through quoteNullableString, and reads
     * TotalAmountInWords from the first row.
     */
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
        // Headers of any transaction type count here. updateAddDocumentTransmitIndicator resets
        // only those of types 1 and 2. False on error.
        try {
            AppHelper.writeLog(4, "Check if Any order/invoice has Transmitindicator as 3", menu.javaClass.name)
            val sql = "SELECT COUNT(*) FROM RtCstTrnHeader WHERE CustomerID  = " + CustomerData.customerId + "  AND TransmitIndicator = 3 "
            val mainApplication = menu.applicationContext as VelmetixPreSalesMain
            return mainApplication.database.queryInt(sql) > 0
        } catch (e: Exception) {
            AppHelper.logException("checkPendingAddDocument", e, "DbCommon")
        }
        return false
    }

    /**
     * Returns the remarks of one division, or "" when none or on error. The cursor is closed in
     * finally.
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
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return divisionRemarks
    }

    /**
     * Fills the TypeCode placeholder with 1 in the stored procedure SQL
     * clsStartDay_SetStartDayValues_TotCashChqRequest. The result is read as text and converted to
     * Double; an empty or non-numeric result throws, is logged and gives 0.0. The map is cast to
     * LinkedHashMap<String, Any>, an unchecked cast covered by the file-level suppression.
     */
    @JvmStatic
    fun getTotalCash(validation: CashierValidation): Double {
        var Data = 0.0
        val values: MutableMap<String, String> = LinkedHashMap()
        try {
            values["\\?TypeCode"] = 1.toString()
            val mainApplication = validation.applicationContext as VelmetixPreSalesMain
            val newSQL = mainApplication.database.getProcedureSql("clsStartDay_SetStartDayValues_TotCashChqRequest", values as LinkedHashMap<String, Any>)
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
        // Only headers that are not voided, with transaction types 1, 2, 4, 9, 10 or 12, are
        // counted.
        var exists = false
        try {
            val mainApplication = activity.applicationContext as VelmetixPreSalesMain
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
        // Only the first RtRouteControl row is read, and the cursor is closed on both the found
        // and not-found paths.
        try {
            val db = (sync.applicationContext as VelmetixPreSalesMain).database
            val cursor = db.rawQuery("SELECT DownloadDateTime FROM RtRouteControl")
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val downloadTime = cursor.getString(cursor.getColumnIndex("DownloadDateTime"))
                    cursor.close()
                    return downloadTime
                }
                cursor.close()
            }
        } catch (e: Exception) {
            m0_2.F(sync, "getDownloadTime", e)
        }
        return ""
    }

    /**
     * Returns [total outstanding, number of outstanding bills] for a customer. When companyName
     * equals either of two constants, the stored procedure
     * clsCommon_GetTotalInvoiceBalanceAmtForCustomer_V1 is used. Otherwise an inline query sums
     * the non-zero balances. Example: balances 100, −20 and 0 give 80 over 2 bills, because the
     * zero balance is left out. Both values are 0.0 when no row comes back.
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
            if (LocationSettings.companyName.equals(AppConstants.salesTypeOne, ignoreCase = true) || LocationSettings.companyName.equals(AppConstants.salesTypeTwo, ignoreCase = true)) {
                newSQL = mainApplication.database.getProcedureSql("clsCommon_GetTotalInvoiceBalanceAmtForCustomer_V1", values as LinkedHashMap<String, Any>)
            } else {
                newSQL = "SELECT  B.CustomerID, COALESCE(SUM(B.BalanceAmount), 0) AS TotalOSValue, COUNT(B.InvoiceNumber) AS TotalOSBills FROM RtCustomer AS A  INNER JOIN RtPendingInvoice AS B ON A.CustomerID = B.CustomerID  AND B.BalanceAmount != 0  Where A.CustomerID=$customerId  GROUP BY B.CustomerID"
            }

            // The cursor is opened only when the SQL text is non-empty. A null cursor or an empty
            // result leaves both totals at 0.0.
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
        values.clear()
        return doubleArrayOf(totalOSValue, totalOSBills)
    }

    /**
     * True when the invoice with this number and prefix is paid in full, meaning PaidAmount is at
     * least TotalInvoiceAmount. Only invoices with a positive total are considered. Example: 500
     * paid on a 500 invoice gives 1 and true, while 499 gives 0 and false. False on error.
     */
    @JvmStatic
    fun isPdcAvailable(context: Context, invoiceNumber: Int, invoicePrefix: String?): Boolean {
        try {
            val sql = "SELECT CASE WHEN PaidAmount >= TotalInvoiceAmount THEN 1 ELSE 0 END PDCAvailable FROM RtPendingInvoice WHERE INVOICENUMBER = " + invoiceNumber + " AND INVOICEPREFIX = " + AppUtils.quoteNullableString(invoicePrefix) + "  AND TotalInvoiceAmount > 0 "
            val mainApplication = context.applicationContext as VelmetixPreSalesMain
            return mainApplication.database.queryLong(sql).toInt() > 0
        } catch (e: Exception) {
            AppHelper.logException("chkPDCAvailable", e, "DbCommon")
        }
        return false
    }

    /**
     * Returns the ExchangeRate of the first RtCurrencyConverter row, or 0.0 when the table is
     * empty or on error. The cursor is closed in finally.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getExchangeRate(context: Context): Double {
        var exchngRate = 0.0
        var cursor: Cursor? = null
        try {
            val mainApplication = context.applicationContext as VelmetixPreSalesMain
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

    /**
     * Returns the total asset Capacity recorded for the customer, as text. Null comes back when
     * nothing is read or the query fails.
     */
    @JvmStatic
    fun getTotalVolume(customerId: Int, activity: VelmetixBaseActivity): String? {
        var dt: Cursor? = null
        var volume: String? = null
        try {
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
     * Writes a collections payload: a CollectionsXml root with one RtCstTrnHeader, then a
     * PendingInvoice element per entry of invDataMap, an ARDetails element per entry of arDataMap
     * and an RTCCD element per entry of dataMap. Child values are looked up by tag name in each
     * inner map, so a missing key yields a null value. The maps are HashMaps, so the element order
     * within each group follows their iteration order.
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
            // The header carries the current time, the division held in DivisionInfo and the
            // on-account flag from CollectionsV2, so those must be set before this runs.
            rtCstTrnHeaderValue[2] = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")
            rtCstTrnHeaderValue[3] = DivisionInfo.divisionId.toString()
            rtCstTrnHeaderValue[4] = CollectionsV2.onAccountPayment.toString()
            try {
                // try to add rtCstTrnHeader tags
                updatedDoc = if (LocationSettings.companyName.contains("ALBAHAR")) {
                    AppUtils.writeXmlTagsWithoutEscape(xmlSerial, rtCstTrnHeaderTags, rtCstTrnHeaderValue)
                } else {
                    AppUtils.writeXmlTags(xmlSerial, rtCstTrnHeaderTags, rtCstTrnHeaderValue)
                }
                if (updatedDoc == null) return null

                // add PendingInvoice object to Xml
                updatedDoc.endTag(null, "RtCstTrnHeader")
                // The map keys only drive the loop; every PendingInvoice value comes from the
                // inner map, in the order of pendingInvTags.
                for (invAccountingID in invDataMap.keys) {
                    val pendingInv = arrayOfNulls<String>(7)
                    values = invDataMap[invAccountingID]!!
                    updatedDoc!!.startTag(null, "PendingInvoice")
                    pendingInv[0] = values[pendingInvTags[0]]
                    pendingInv[1] = values[pendingInvTags[1]]
                    pendingInv[2] = values[pendingInvTags[2]]
                    pendingInv[3] = values[pendingInvTags[3]]
                    pendingInv[4] = values[pendingInvTags[4]]
                    pendingInv[5] = values[pendingInvTags[5]]
                    pendingInv[6] = values[pendingInvTags[6]]
                    // try to add PendingInvoice tags
                    updatedDoc = if (LocationSettings.companyName.contains("ALBAHAR")) {
                        AppUtils.writeXmlTagsWithoutEscape(updatedDoc, pendingInvTags, pendingInv)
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
                    updatedDoc!!.startTag(null, "ARDetails")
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
                        AppUtils.writeXmlTagsWithoutEscape(updatedDoc, arDetailsTags, arDetail)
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
                    updatedDoc!!.startTag(null, "RTCCD")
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
                    // The last RTCCD value is the map key written under the InvoiceNumber tag. The
                    // first ten values come from the inner map and the eleventh from the key.
                    rtCCDTagsValue[10] = ccdId.toString()
                    // try to add RTCCD tags
                    updatedDoc = if (LocationSettings.companyName.contains("ALBAHAR")) {
                        AppUtils.writeXmlTagsWithoutEscape(updatedDoc, rtCCDTags, rtCCDTagsValue)
                    } else {
                        AppUtils.writeXmlTags(updatedDoc, rtCCDTags, rtCCDTagsValue)
                    }
                    if (updatedDoc == null) return null
                    updatedDoc.endTag(null, "RTCCD")
                }
                updatedDoc.endTag(null, "CollectionsXml")
                // endDocument and flush run before close so that all serializer output reaches the
                // StringWriter, whose text stays readable after close.
                updatedDoc.endDocument()
                updatedDoc.flush()
                // On an exception the writer is still returned, holding whatever was written so
                // far. Only a null from a tag writer produces a null result.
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

    /**
     * Returns an open cursor over every comment row that has a GRN image path, or null on error.
     */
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

    /**
     * Returns the TransactionKey of the header with this prefix and number, or -1 when none exists
     * or the query fails. Both values are passed through quoteNullableString. buildInvoiceXml
     * calls this, so the header must already be stored when the payload is built.
     */
    @SuppressLint("Range")
    @JvmStatic
    fun getTransactionKey(context: Context, documentPrefix: String?, documentNumber: String?): Int {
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
     * Counts the comment rows with a GRN image path; 0 on error.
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
     * Fills the VehicleID placeholder of the stored procedure SQL clsCommon_GetVanList with the
     * current vehicle and returns the open cursor. Null comes back on error. The parameter map is
     * cleared in finally.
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
        // Returns the customer hierarchy name at a level whose trimmed Parent_Hierarchy is a
        // prefix of hierarchyCode. Example: for a code of 010203, a parent of 0102 compares
        // SUBSTR('010203', 1, 4). Null or empty codes and errors return "". hierarchyLevel is
        // quoted as text.
        var hierarchyDescription: String? = ""
        val mainApplication = context.applicationContext as VelmetixPreSalesMain
        if (hierarchyCode != null) {
            var cursor: Cursor? = null
            try {
                if (hierarchyCode.length <= 0) {
                    return hierarchyDescription
                }
                val sql = ("SELECT Hierarchy_Name, Hierarchy_NameA FROM xdCustomerHierarchy WHERE TRIM(Parent_Hierarchy) LIKE SUBSTR("
                        + AppUtils.quoteNullableString(hierarchyCode)
                        + ", 1,  LENGTH(TRIM(Parent_Hierarchy))) AND Hierarchy_Level = " + AppUtils.quoteNullableString(hierarchyLevel))
                val languageCode = AppHelper.language
                var descr = "Hierarchy_Name"
                var descrAdd = "Hierarchy_NameA"
                // A non-empty language other than the English label reads Hierarchy_NameA first;
                // otherwise Hierarchy_Name is read first and the other column is the fallback.
                if (languageCode != null && languageCode.length != 0
                        && !AppHelper.language.equals(context.getString(R.string.LblText_English), ignoreCase = true)) {
                    descr = "Hierarchy_NameA"
                    descrAdd = "Hierarchy_Name"
                }
                if (sql.length > 0) {
                    cursor = mainApplication.database.rawQuery(sql)
                    if (cursor != null && cursor.moveToFirst()) {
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


    // Available stock quantity of a product in the van, read from the route inventory.
    @JvmStatic
    fun getVanStockValue(context: Context, itemTypeCode: Int, itemCode: String?): Double {
        // Reads the product by code and type under the current route and inventory key, using the
        // same formula as getPremiumItems, summed over all matching rows. The code has single
        // quotes doubled. 0.0 comes back on error, and the cursor is closed in finally.
        var vanStockValue = 0.0
        var cursor: Cursor? = null
        val mapHierarchy: MutableMap<String, String> = LinkedHashMap()
        try {
            val ctx = context.applicationContext as VelmetixPreSalesMain
            val sql = "SELECT " +
                    "COALESCE(SUM(" +
                    "((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty)) " +
                    "+ (B.EndStockQty - B.VanSpoilsQty)" +
                    "),0) AS StockValue " +
                    "FROM RtProduct AS A " +
                    "INNER JOIN RtRouteInventory AS B " +
                    "ON A.ItemNumber = B.ItemNumber " +
                    "WHERE B.RouteKey = " + RouteControlRepository.routeKey + " " +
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
                        // Example: in stock calculation mode 2, a stock of 0.25 is kept only if
                        // getLowestUomQty turns it into at least 1. A result of 0.4 sets the stock
                        // to 0.
                        val stockInBaseUnits = AppHelper.getLowestUomQty(context, itemCode, itemTypeCode, vanStockValue)
                        if (stockInBaseUnits < 1) {
                            vanStockValue = 0.0
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppHelper.logException("getVanStockByItemCode", e, "DbCommon")
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            mapHierarchy.clear()
        }
        return vanStockValue
    }

    /**
     * Writes an invoice payload with one RtCstTrnHeader and one RtCstTrnDetail for each line with
     * a positive quantity. Tag and value arrays are paired by position, so an added tag needs its
     * value at the same index. The document prefix, number and transaction type are chosen from
     * the route type and payment. The TransactionKey is looked up from them, so the header must
     * already be stored; otherwise -1 is written.
     */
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

            // netOffAmount is the condition discount. Its tax-inclusive form comes from
            // FormHelpers.scaleAndOffset with the location tax percent and 100, and is written
            // under NetOffAmountWithTax.
            val netOffAmount = 0.0 + PromotionCalculator2.conditionDiscount
            val netOffAmountWithTax =
                FormHelpers.scaleAndOffset(netOffAmount, LocationSettings.taxPercent, 100.0, netOffAmount)

            var strDocumentPrefix: String
            var strDocumentNumber: String
            val routeType = RouteControlRepository.routeType
            // Route type 12 uses the order prefix and number, keeping transaction type 2.
            if (routeType == 12) {
                strDocumentPrefix = InvoiceTransaction.orderPrefix
                strDocumentNumber = InvoiceTransaction.orderNumber.toString()
            } else if (routeType == 6) {
                // Route type 6 uses the delivery note series and type 10 when paymentType is 10 or
                // getCustomerInvoiceEnabled returns 1, and the invoice series with type 2
                // otherwise. Other route types use the sales return series only in layout mode 1,
                // when a return prefix row exists and the invoice is a return; otherwise they use
                // the invoice series.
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
            // The key is looked up with the prefix and number just chosen, so this lookup must
            // come after the selection above.
            val transactionKey = getTransactionKey(context, strDocumentPrefix, strDocumentNumber)

            val strDeliveryDate: String
            if (LocationSettings.companyName
                    .equals(AppConstants.dateFormatMode, ignoreCase = true)
            )
                // When companyName equals AppConstants.dateFormatMode, the delivery date carries
                // minutes on a 24-hour clock; otherwise it carries seconds on a 12-hour clock.
                strDeliveryDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm")
            else strDeliveryDate = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm:ss")
            val strTransactionDateTime = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")
            // Same value as netOffAmount, written as text under NetOffAmount.
            val strNetOffAmount = (0.0 + PromotionCalculator2.conditionDiscount).toString()

            val strTagValueHeader = arrayOf<String?>(
                RouteControlRepository.locationId.toString(),       // LocationID
                RouteControlRepository.routeKey.toString(),         // RouteKey
                CustomerVisitControl.visitKey.toString(),                // VisitKey
                transactionType,                          // TransactionType
                strDocumentPrefix,                        // DocumentPrefix
                strDocumentNumber,                        // DocumentNumber
                DivisionInfo.divisionId.toString(),           // DivisionID
                RouteControlRepository.routeNumber.toString(),      // RouteNumber
                CustomerData.customerId.toString(),       // CustomerID
                RouteControlRepository.fiscalDate,                  // FiscalDate
                CustomerData.customerCode,                // DSDNumber
                InvoiceTransaction.presoldOrderPrefix,    // PresoldOrderPrefix
                "",                                       // PresoldOrderNumber
                strDeliveryDate,                          // OrderDeliveryDate
                0.toString(),                             // OrderDeliveryRoute
                "",                                       // NoSaleReasonCode
                PromotionCalculator2.netQty.toString(),   // TotalQuantity
                PromotionCalculator2.lineDiscountTotal.toString(), // TotalDebitSales
                PromotionCalculator2.returnLineDiscount.toString(), // TotalCreditSales
                0.0.toString(),                           // TotalOtherItems
                PromotionCalculator2.otherLineDiscount.toString(), // TotalDamagedReturns
                PromotionCalculator2.roundedTotal.toString(),      // TotalTaxes
                PromotionCalculator2.payableTotal.toString(), // BalanceDueAmount
                InvoiceTransaction.transactionStatus.toString(), // PaymentType
                0.toString(),                             // CreditLimitExceeded
                0.toString(),                             // PriceChanged
                "",                                       // VoidIndicator
                "",                                       // TransmitIndicator
                strNetOffAmount,                          // NetOffAmount
                "",                                       // Purpose
                "",                                       // LoyaltyPoints
                InvoiceTransaction.paymentNote,          // CostCenterID
                InvoiceTransaction.routeNote,        // ProfitCenterID
                netOffAmountWithTax.toString(),           // NetOffAmountWithTax
                InvoiceTransaction.comments,              // Comments
                InvoiceTransaction.presoldOrderPrefix,    // PONumber
                0.0.toString(),                           // HeaderDiscountTaxOffset
                ctx.oniPromotionAmount.toString(),        // ONIPromotionAmount
                ctx.dtPromotionAmount.toString(),         // DTPromotionAmount
                TaxCalculator.headerLevelTax.toString(),  // HeaderLevelTax
                InvoiceTransaction.shipToCode,            // ShipToCode
                strTransactionDateTime,                   // TransactionDateTime
                PromotionCalculator2.note,                // ETTN
                PromotionCalculator2.pendingLabel,        // TotalAmountInWords
                PromotionCalculator2.couponCode,          // CouponCode
                PromotionCalculator2.couponAmount.toString(), // CouponDiscountAmount
                InvoiceTransaction.qrFiscalDocNo,           // FiscalDocNo
                InvoiceTransaction.qrVerificationCode,      // VerificationCode
                PromotionCalculator2.cachedText3,         // QRCode
                InvoiceTotals.invoiceNumber,              // Invoice
                InvoiceSummaryV2.walletAmount.toString(), // Wallet
                AppUtils.formatDateToDdMmYyyy(OrderTransactionManager.presoldOrderDate), // PresoldOrderDate
                InvoiceTransaction.soReferenceNo.toString(), // SOReferenceNo
                SummaryBase.totalValue.toString(),        // DepositAmount
                SummaryBase.discountValue.toString()      // ReturnAmount
            )
            var isPlainXmlMode: Boolean =
                LocationSettings.companyName.contains("ALBAHAR")
            // The writer helpers return the serializer to keep using, or null, which ends the
            // method with null.
            serializer = (if (isPlainXmlMode)
                AppUtils.writeXmlTagsWithoutEscape(serializer, strTagHeader, strTagValueHeader)
            else AppUtils.writeXmlTags(serializer, strTagHeader, strTagValueHeader))
                ?: return null
            // The header element is closed before any detail is written, so the details follow it
            // as siblings under the root.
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
                // A null entry in the list throws at !!. The catch logs it, and the partly written
                // writer is returned.
                if (line!!.itemQuantity > 0.0) {
                    // Secondary price types 2 and 3 print their own price.
                    val itemPriceForPrint: String =
                        if (line.getTransactionType() == 2.toString()) line.returnPrice.toString()
                        else if (line.getTransactionType() == 3.toString()) line.damagePrice.toString()
                        else line.itemPrice.toString()

                    // Category is filled per line by getHierarchyName(ctx, itemCode). ctx has the
                    // application class type, so overload resolution picks the level-3 lookup that
                    // defaults to NA, not the Context overload further down. This runs one query
                    // per line.
                    val tagValueDetail = arrayOf<String?>(
                        RouteControlRepository.locationId.toString(),     // LocationID
                        RouteControlRepository.routeKey.toString(),       // RouteKey
                        CustomerVisitControl.visitKey.toString(),              // VisitKey
                        transactionKey.toString(),              // TransactionKey
                        line.getTransactionType(),                 // TransactionType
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
                        line.getTransactionType().toString(),      // ItemTransactionType
                        line.headerPromotionComponent.toString(), // HeaderPromotionComponent
                        line.itemTaxAmount1.toString(),         // ItemTaxAmount1
                        line.taxId.toString(),                  // TaxID
                        line.itemDescriptionA,                  // ItemDescriptionA
                        line.mrp.toString(),                    // MRP
                        line.taxGroupCode,                      // TaxGroupCode
                        line.totalTaxPercentage.toString(), // TotalLineTaxPercentage
                        line.shortDescription,                  // ShortDescription
                        line.hsnId.toString(),                  // HSNID
                        line.subDtMargin.toString(),            // SubDTMargin
                        line.subDtMarginWithTax.toString(),     // SubDTMarginWithTax
                        getHierarchyName(ctx, line.itemCode),   // Category
                        line.itemTypeCode.toString(),           // ItemTypeCode
                        line.extendedAmount.toString(),         // ExtendedAmount
                        line.fixedTaxAmount.toString(),            // FixedTaxAmt
                        line.invoiceReferenceNo,                // InvoiceReferenceNo
                        line.categoryCode4.toString(),          // CategoryCode4
                        line.conversion1.toString(),            // Conversion1
                        line.itemTotalPromotionWithTax.toString(), // ItemTotalPromotionWithTax
                        line.isDiscountedFoc.toString(),        // IsDiscountedFOC
                        line.categoryCode3.toString(),          // CategoryCode3
                        line.baseUom,                           // BaseUOM
                        line.defaultUomQuantity.toString()      // DefaultUOMQuantity
                    )

                    // Each detail is wrapped in its own RtCstTrnDetail element before the tags are
                    // written.
                    serializer.startTag(null, "RtCstTrnDetail")
                    // The marker test is repeated for each line, reading companyName again.
                    isPlainXmlMode =
                        LocationSettings.companyName.contains("ALBAHAR")
                    serializer = (if (isPlainXmlMode)
                        AppUtils.writeXmlTagsWithoutEscape(serializer, strTagDetail, tagValueDetail)
                    else AppUtils.writeXmlTags(serializer, strTagDetail, tagValueDetail))
                        ?: return null
                    serializer.endTag(null, "RtCstTrnDetail")
                }
            }
            //endregion

            serializer.endTag(null, "InvoiceTransactionXml")
            // As in createCollectionsXml, the document is ended and flushed before the
            // StringWriter is closed.
            serializer.endDocument()
            serializer.flush()
            writer.close()
        } catch (e: Exception) {
            AppHelper.logException("createInvoiceXml", e, "DbCommon")
        }
        return writer
    }

    // Name of the first hierarchy entry under the given parent hierarchy. When a language
    // other than English is set, Hierarchy_NameA is read first; the other column is the fallback.
    @JvmStatic
    fun getHierarchyDescription(activity: VelmetixBaseActivity, itemNumber: String?): String? {
        // Matches the customer hierarchy whose Parent_Hierarchy equals the given value exactly,
        // unlike the prefix match of the other overload. A null or empty value and any error
        // return "".
        val ctx = activity.applicationContext as VelmetixPreSalesMain
        var hierarchyFullDesc: String? = ""
        if (itemNumber != null) {
            var cursor: Cursor? = null
            try {
                if (itemNumber.length <= 0) return ""
                val query = "SELECT Hierarchy_Name, Hierarchy_NameA from xdcustomerhierarchy " +
                        "WHERE parent_hierarchy = '" + itemNumber.replace("'", "''") + "'"
                val language = AppHelper.language
                var strEngHierarchyColName = "Hierarchy_Name"
                var strArHierarchyColName = "Hierarchy_NameA"
                if (language != null && language.length != 0 && !AppHelper.language
                        .equals(activity.getString(R.string.LblText_English), ignoreCase = true)
                ) {
                    strEngHierarchyColName = "Hierarchy_NameA"
                    strArHierarchyColName = "Hierarchy_Name"
                }
                if (query.length > 0) {
                    cursor = ctx.database.rawQuery(query)
                    if (cursor != null && cursor.moveToFirst()) {
                        var colIdx = cursor.getColumnIndex(strEngHierarchyColName)
                        hierarchyFullDesc = cursor.getString(colIdx)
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
                cursor?.takeIf { !it.isClosed }?.close()
            }
        }
        return hierarchyFullDesc
    }


    /**
     * Fills RouteKey, InventoryKey and ItemNumber into the stored query
     * clsCommon_getVanStockByItemNumber and returns the StockValue of the first row. 0.0 comes
     * back when the query is null or empty, finds nothing or fails.
     */
    @JvmStatic
    fun getVanStockQuantity(context: Context, itemNumber: String): Double {
        val mainApp = context.applicationContext as VelmetixPreSalesMain
        val params = LinkedHashMap<String, String>()
        var cursor: Cursor? = null
        var stockValue = 0.0

        try {
            params.put("\\?RouteKey", RouteControlRepository.routeKey.toString())
            params.put("\\?InventoryKey", RtDocumentPrinter.inventoryKey.toString())
            params.put("\\?ItemNumber", itemNumber)

            val sql = mainApp.database.getQueryWithParams("clsCommon_getVanStockByItemNumber", params)

            if (sql != null && sql != "") {
                cursor = mainApp.database.rawQuery(sql)
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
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
     * Writes an order payload: one RtCstTrnHeader of 42 tags, then one RtCstTrnDetail of 37 tags
     * for each line with a positive quantity. Names and values are paired by index, so a new tag
     * needs both arrays enlarged and the same slot filled. The header values come from order-level
     * state in OrderTransactionManager, PromotionCalculator2, TaxCalculator and the application
     * object.
     */
    @JvmStatic
    fun createOrderXml(
        transactionType: Int,
        lines: ArrayList<*>,
        documentPrefix: String,
        documentNumber: String,
        context: Context
    ): StringWriter? {
        val stringWriter = StringWriter()
        val xmlSerializer = Xml.newSerializer()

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

            // The tax-inclusive net-off value here uses LocationSettings.netOffTaxPercent, while
            // buildInvoiceXml uses taxPercent.
            val conditionDiscount = 0.0 + PromotionCalculator2.conditionDiscount
            val roundedOnI = FormHelpers.scaleAndOffset(
                conditionDiscount,
                LocationSettings.netOffTaxPercent,
                100.0,
                conditionDiscount
            )

            // One timestamp in yyyy-MM-dd HH:mm:ss is taken here and written under
            // TransactionDateTime.
            transactionDate = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")

            getTransactionKey(context, documentPrefix, documentNumber)

            val locationId: String = RouteControlRepository.locationId.toString()
            val routeKey: String = RouteControlRepository.routeKey.toString()
            val visitKey: String = CustomerVisitControl.visitKey.toString()
            val label: String = AppHelper.printMode.toString()
            val divisionIdString: String = DivisionInfo.divisionId.toString()
            val routeNumber: String = RouteControlRepository.routeNumber.toString()
            val customerKey: String = CustomerData.customerId.toString()
            val fyDate: String = RouteControlRepository.fiscalDate
            val accountCode: String = CustomerData.customerCode
            val orderPrefix: String = OrderTransactionManager.presoldOrderPrefix
            val presoldOrderDate: String = ""
            val orderTime: String = AppUtils.formatCurrentDate("ddMMyyyy")
            val deliveryRoute: String = 0.toString()
            val deliverySchedule: String = ""
            val cancelReason: String = PromotionCalculator2.netQty.toString()
            val totalDiscount: String = PromotionCalculator2.lineDiscountTotal.toString()
            val totalExpenses: String = PromotionCalculator2.returnLineDiscount.toString()
            val totalTax: String = 0.0.toString()
            val dueAmount: String = PromotionCalculator2.otherLineDiscount.toString()
            val totalAmount: String = PromotionCalculator2.roundedTotal.toString()
            val amountDue: String = PromotionCalculator2.payableTotal.toString()
            val paymentType: String = OrderTransactionManager.paymentType.toString()
            val creditExceeded: String = 0.toString()
            val priceChanged: String = 0.toString()
            val purpose: String = ""
            val state: String = ""
            val itemCodeOnIPromotion: String = (0.0 + PromotionCalculator2.conditionDiscount).toString()
            val itemCodeOnIMaxQty: String = OrderTransactionManager.remarks1
            val itemCodeOnIFQty: String = OrderTransactionManager.remarks2
            val itemCodeOnIAmount: String = roundedOnI.toString()
            val itemCodeOnILimit: String = OrderTransactionManager.orderRemark
            val itemCodeDTPromotion: String = mainApp.taxRate.toString()
            val itemCodeDTLimit: String = mainApp.roundingFactor.toString()
            val maxAmountLimit: String = TaxCalculator.taxPercentage.toString()
            val itemCodeDTMaxQty: String? = OrderTransactionManager.invoiceNote
            val dtOilItemCode: String = PromotionCalculator2.note
            val totalInWords: String? = PromotionCalculator2.pendingLabel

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

            // Here the marker is looked for in companyCode, while buildInvoiceXml and
            // createCollectionsXml test companyName.
            tempSerializer = if (LocationSettings.companyCode.contains("ALBAHAR")) {
                AppUtils.writeXmlTagsWithoutEscape(xmlSerializer, headerNames, headerValues)
            } else AppUtils.writeXmlTags(xmlSerializer, headerNames, headerValues)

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

            // detailValues is reused for every line, and each index from 0 to 36 is written again
            // on each pass, so no value carries over from the previous line. An element that is
            // not an OrderLine2 throws at the cast and ends in the catch.
            for (line in lines) {
                val orderLine2 = line as OrderLine2
                // Lines with zero or negative quantity are skipped and produce no detail element.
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
                    val prizeDay1: String = orderLine2.totalTaxPercentage.toString()
                    val prize1ExtendedQty1: String = orderLine2.shortDescription
                    val dtOilCode: String = orderLine2.hsnId.toString()
                    var category1Name: String = ""
                    val type1Name: String = orderLine2.itemTypeCode.toString()
                    val commissionAmount: String = orderLine2.sequenceNumber.toString()
                    val conditionGroup: String = orderLine2.fixedTaxAmount.toString()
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

                    // Category is filled only when companyCode equals
                    // AppConstants.categoryCompanyCode, using the level-3 getHierarchyName
                    // overload chosen by mainApp's type. Otherwise it stays empty.
                    detailValues[33] = if (LocationSettings.companyCode.equals(AppConstants.categoryCompanyCode, ignoreCase = true)) {
                        getHierarchyName(mainApp, orderLine2.itemCode)
                    } else {
                        category1Name
                    }

                    detailValues[34] = type1Name
                    detailValues[35] = commissionAmount
                    detailValues[36] = conditionGroup

                    tempSerializer!!.startTag(null, "RtCstTrnDetail")

                    tempSerializer = if (LocationSettings.companyCode.contains("ALBAHAR")) {
                        AppUtils.writeXmlTagsWithoutEscape(tempSerializer, detailNames, detailValues)
                    } else tempSerializer?.let { AppUtils.writeXmlTags(it, detailNames, detailValues) }

                    if (tempSerializer == null) {
                        return null
                    }

                    tempSerializer.endTag(null, "RtCstTrnDetail")
                }
            }

            // As in buildInvoiceXml, the document is ended and flushed before the StringWriter is
            // closed.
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
     * Reads the stored structure for hierarchyName through getHierarchyStructure and returns the
     * LevelN_Name column of its first row for levels 1 to 9. Any other level, no row or an error
     * returns "". The cursor is closed here.
     */
    @JvmStatic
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
     * Values the van stock with the column chosen by LocationSettings.stockValuationType. The
     * column name fills the strColName placeholder of the stored query
     * clsCommon_getVanStockValuation. The first column of the first row is read as text and
     * converted; a null or non-numeric value throws, is logged and gives 0.0.
     */
    @JvmStatic
    fun getVanStockValuation(activity: Activity): Double {
        var cursor: Cursor? = null
        val params = LinkedHashMap<String, String>()
        var stockValue = 0.0

        try {
            var debitOrWeight: String? = null
            val defaultDebit: String = "A.DefaultDebitPrice"

            // Type 1 uses A.Weight, type 2 uses A.Volume, and any other type uses
            // A.DefaultDebitPrice.
            when (LocationSettings.stockValuationType) {
                1 -> debitOrWeight = "A.Weight"
                2 -> debitOrWeight = "A.Volume"
                else -> debitOrWeight = defaultDebit
            }

            val mainApp = activity.applicationContext as VelmetixPreSalesMain

            params.put("\\?RouteKey", RouteControlRepository.routeKey.toString())
            params.put("\\?InventoryKey", RtDocumentPrinter.inventoryKey.toString())
            params.put("\\?strColName", debitOrWeight)

            val tmpQuery = mainApp.database.getQueryWithParams("clsCommon_getVanStockValuation", params)

            if (tmpQuery != null && tmpQuery != "") {
                cursor = mainApp.database.rawQuery(tmpQuery)
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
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
     * True when the current customer has a sequence row on the current route with InRoutePlan 1;
     * false when none or on error.
     */
    @JvmStatic
    fun customerExistsInTodaysPJP(activity: VelmetixBaseActivity): Boolean {
        var flag = false
        val mainApp = activity.applicationContext as VelmetixPreSalesMain

        try {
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
     * Returns the first column of the first product hierarchy row whose Parent_Hierarchy equals
     * hierarchy or starts with it, using the name column for the current language. LIKE treats %
     * and _ in the value as wildcards, so they match any text. "" comes back on error.
     */
    @JvmStatic
    fun getHierarchyName(context: Context, hierarchy: String): String {
        val hierarchyName: String

        try {
            val mainApp = context.applicationContext as VelmetixPreSalesMain

            var selectName = "Hierarchy_Name"
            val selectNameA = "Hierarchy_NameA"

            val language = AppHelper.language
            if (language != null && language.length > 0) {
                if (!AppHelper.language
                        .equals(context.getString(R.string.LblText_English), ignoreCase = true)
                ) {
                    selectName = selectNameA
                }
            }

            // Quotes are doubled so the value stays inside the SQL string literal
            val safeHierarchy = hierarchy.replace("'", "''")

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
     * Returns the WarehouseID configured for the current route number, or 0 when none or on error.
     */
    @JvmStatic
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
     * Deletes local media files whose names are not in fileNames, compared ignoring case. The
     * folder is picked from the extension after the last dot: video types go to Product Profile,
     * documents to Product Docs and pictures to Product Images, all under
     * AppConstants.mediaRootPath. Each deletion is logged first.
     */
    @JvmStatic
    fun deleteMediaFiles(fileNames: Array<String?>, allFileNames: ArrayList<String?>) {
        try {
            val mediaFiles = ArrayList<String?>()

            // Example: with fileNames [a.mp4] and local names [A.MP4, b.png], only b.png is
            // scheduled for deletion, because A.MP4 matches ignoring case.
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

                // x.tar.gz yields .gz, which matches no group, so file stays null and the file is
                // left alone; a name with no dot yields "".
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
     * Fills the HierarchyName placeholder of the stored query
     * clsNormsDefinition_GetHierarchyStructure and returns its open cursor. Null comes back when
     * the query is empty or fails.
     */
    @JvmStatic
    fun getHierarchyStructure(context: Context, hierarchyName: String): Cursor? {
        val params = LinkedHashMap<String, String>()
        var cursor: Cursor? = null

        try {
            val mainApp = context.applicationContext as VelmetixPreSalesMain

            params["\\?HierarchyName"] = hierarchyName

            val sql = mainApp.database.getQueryWithParams("clsNormsDefinition_GetHierarchyStructure", params)

            if (sql != "") {
                cursor = mainApp.database.rawQuery(sql)
            }
        } catch (err: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getHierarchyStructure", err)
        }

        return cursor
    }

    /**
     * Fills the RouteNumber placeholder of the stored query clsCommon_GetWarehouseList and returns
     * its open cursor. Null comes back on error, and the map is cleared in finally.
     */
    @JvmStatic
    fun getWarehouseList(activity: VelmetixBaseActivity): Cursor? {
        val params = LinkedHashMap<String, String>()
        var cursor: Cursor? = null

        try {
            val mainApp = activity.applicationContext as VelmetixPreSalesMain
            params.put("\\?RouteNumber", RouteControlRepository.routeNumber.toString())

            val sql = mainApp.database.getQueryWithParams("clsCommon_GetWarehouseList", params)

            cursor = mainApp.database.rawQuery(sql)

        } catch (err: Exception) {
            AppHelper.logException("getWarehouseList", err, DbCommon::class.java.simpleName)
        } finally {
            params.clear()
        }

        return cursor
    }


    /**
     * Query and insert helpers over the app database, reached through the VelmetixPreSalesMain
     * application context. Most methods log exceptions and return an empty or default result instead
     * of throwing.
     */

	@JvmStatic
	fun getCustomerHierarchies(activity: FragmentActivity?, mediaName: String, versionNo: String): ArrayList<String> {
        // Collects the distinct customer hierarchies mapped to a media item matched by name and
        // version, with MediaType other than 1 and the level in MediaMain.mediaLevel. Both texts
        // have single quotes doubled. The statement is also printed to standard output.
        var customerHierarchies = ArrayList<String>()
        try {
			val strSQL = "SELECT DISTINCT A.CustomerHierarchy FROM RtMediaMapping AS A INNER JOIN RtMediaMaster AS B on A.MediaID =B.MediaID WHERE B.MediaName='" + escapeSqlText(mediaName) +"' AND B.VersionNo ='" + escapeSqlText(versionNo) + "' AND B.MediaType != 1 AND B.MediaLevel = " + MediaMain.mediaLevel
            println("check for customerHierarchy: $strSQL")
            val DM = (activity?.applicationContext as VelmetixPreSalesMain).database
            val mediaDataCursor = DM.rawQuery(strSQL)
            // Each row adds one hierarchy; the list stays empty when the cursor is null or has no
            // rows.
            if (mediaDataCursor != null && mediaDataCursor.moveToFirst()) {
                do  {
                    val customerHierarchy = mediaDataCursor.getString(mediaDataCursor.getColumnIndex("CustomerHierarchy"))
                    customerHierarchies.add(customerHierarchy)
                } while (mediaDataCursor.moveToNext())
            }
            mediaDataCursor?.close()
        } catch (e: Exception) {
            ViewUtils2.logActivityError(activity, "displayMediaFiles", e)
        }
        return customerHierarchies
    }

    /**
     * Returns the holiday dates from calType to one month later, with both ends included by
     * BETWEEN. The dates are yyyy-MM-dd text, so text order equals date order.
     */
    @JvmStatic
    fun getHolidays(context: Context,calType: String): ArrayList<String> {
        val res = ArrayList<String>()
        try {
            var strFromDate = ""
            var strToDate = ""
            val myFormat = "yyyy-MM-dd"
            val sdf = SimpleDateFormat(myFormat)
            strFromDate = calType
            val c = Calendar.getInstance()
            // A calType not in yyyy-MM-dd form throws here, is logged, and the list comes back
            // empty. Calendar.add clamps to a shorter month, so a start on the 31st ends on the
            // next month's last day.
            c.time = sdf.parse(calType)
            c.add(Calendar.MONTH, 1)
            strToDate= sdf.format(c.time)
            val DM = (context.applicationContext as VelmetixPreSalesMain).database

            var strSQL = "SELECT CalendarDate FROM RtHolidayCalendar  WHERE CalendarDate BETWEEN '${escapeSqlText(strFromDate)}' AND '${escapeSqlText(strToDate)}'"
            val DTHolidaysData = DM.rawQuery(strSQL)
            if (DTHolidaysData != null) {
                if (DTHolidaysData.moveToFirst()) {
                    do  {
                        res.add(DTHolidaysData.getString(DTHolidaysData.getColumnIndex("CalendarDate")))
                    } while (DTHolidaysData.moveToNext())
                }
                DTHolidaysData.close()
            }
        } catch (e: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "getHolidays", e)
        }
        return res
    }

    /**
     * Sums the item's quantity in the warehouse whose id is held in
     * OrderTransactionManager.promoSequence. val1 starts as a one-slot array of 0.0, so 0.0 comes
     * back when nothing is read or the query fails.
     */
    @JvmStatic
    fun getWarehouseStockByItem(transactionBase: TransactionBaseV2,itemid:Int):Double{

        var val1:DoubleArray? = DoubleArray(1)

        val dm = (transactionBase.applicationContext as VelmetixPreSalesMain).database
        try {
            val strSQL = "SELECT COALESCE(SUM(Quantity), 0) AS Qty FROM RtWarehouseInventory WHERE ItemNumber = $itemid AND WarehouseID = ${OrderTransactionManager.promoSequence}"
            val dbProduct = dm.rawQuery(strSQL)
            if (dbProduct != null) {
                if (dbProduct.moveToFirst()) {
                    do {
                        // SUM with COALESCE returns exactly one row, so this loop runs once and
                        // keeps that value.
                        val1 = doubleArrayOf(dbProduct.getDouble(dbProduct.getColumnIndex("Qty")))
                    } while (dbProduct.moveToNext())
                }
                dbProduct.close()
            }
        } catch (e: Exception) {
            AppHelper.logException("getWarehouseStockByItem", e, this::class.java.simpleName)
        }
        if (val1 != null)
            return  val1!![0]
        else
            return 0.0
    }

    /**
     * Checks sqlite_master for a table of this name, ignoring case. There is no try here, so a
     * query failure reaches the caller.
     */
    @JvmStatic
    fun tableExists(context: VelmetixSync, tblName: String): Boolean {
         val DM = (context.applicationContext as VelmetixPreSalesMain).database
        val strSQL = StringHelper.concatStrings("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '", escapeSqlText(tblName), "' COLLATE NOCASE")
        val cursor = DM.rawQuery(strSQL)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.close()
                return true
            }
            cursor.close()
        }
        return false
    }

    /**
     * columnName is spliced in as a column of RtMerchandizeLocations. COUNT of a column counts
     * only rows where it is not null, so the answer is true when at least one row has a value
     * there. False on error.
     */
    @JvmStatic
    fun hasImages(context: VelmetixSync, columnName: String) : Boolean{
		var imgCount = false
        try{
			val strSQl = "SELECT COUNT($columnName) AS CNT FROM RtMerchandizeLocations"
			val DM = (context.applicationContext as VelmetixPreSalesMain).database
            if (strSQl != "" && DM.queryLong(strSQl).toInt() > 0) {
				imgCount =  true
            }
        }catch(e: Exception){
            AppHelper.logException("getImageCount", e, this::class.java.simpleName) ;
        }
        return imgCount;
    }

	/**
	 * Keeps one row per dashboard type and subtype: existing rows are deleted, then a new row is
	 * inserted. A failure at any step is logged, and the parameter map is cleared in finally.
	 */
	@JvmStatic
	fun insertDataInToRtEmbeddedDashboard(context: VelmetixPreSalesMain, dashboardType: Int, dashboardData: String, subType: Int) {
        var infoInsertDashboadData = LinkedHashMap<String, String?>()
        try{
             var dmDB = context.database
            var sqlText ="SELECT * FROM RtEmbeddedDashboard WHERE DashboardType = " + dashboardType + " AND SubType = " + subType
            val infoFromEmbDashAccessHelper2 = dmDB.rawQuery(sqlText)
            val rowsInEmbDashAccessHelper = infoFromEmbDashAccessHelper2.count
            infoFromEmbDashAccessHelper2.close()
            // The id is taken after this delete, so an id freed by it can be used again: with ids
            // 5 and 7 and row 7 deleted, the new row gets 6.
            if (rowsInEmbDashAccessHelper > 0) {
                sqlText ="DELETE FROM RtEmbeddedDashboard WHERE DashboardType = " + dashboardType + " AND SubType = " + subType
                dmDB.execSql(sqlText)
            }
            // Double quotes in the data become single quotes, and the whole text is wrapped in
            // double quotes before it fills the DashboardData placeholder.
            val dashDataFixed = "\"" + dashboardData.replace("\"", "'") + "\""
            infoInsertDashboadData["\\?DashBoardID"] = (getNewMaxDashboardId(context)).toString()
            infoInsertDashboadData["\\?DashboardType"] = dashboardType.toString()
            infoInsertDashboadData["\\?DashboardData"] = AppUtils.nullToEmpty(dashDataFixed)
            infoInsertDashboadData["\\?SubType"] = subType.toString()
            sqlText= "INSERT INTO RtEmbeddedDashboard( DashBoardID, DashboardType, DashboardData, SubType) VALUES ( ?DashBoardID, ?DashboardType, ?DashboardData, ?SubType)"
            dmDB.executeSqlWithParams(sqlText, infoInsertDashboadData)

        } catch (e:Exception){
            AppHelper.logException("insertDataInToRtEmbeddedDashboard", e, this::class.java.simpleName)
        } finally{
            infoInsertDashboadData.clear()
        }
    }

    /**
     * Runs every statement stored in RtDBTableUpdates, in the order the cursor returns them. The
     * catch sits outside the loop, so the first failing statement stops the rest, and statements
     * already run stay applied.
     */
    @JvmStatic
    fun executeDBStatements(context : VelmetixBaseActivity) {
        try {
			var DM = (context.applicationContext as VelmetixPreSalesMain).database
            var strSQL = "SELECT Statements FROM RtDBTableUpdates"
            val dbStatementData = DM.rawQuery(strSQL)
            if(dbStatementData!=null) {
                if (dbStatementData.moveToFirst()) {
                    do {
                        val statement = dbStatementData.getString(dbStatementData.getColumnIndex("Statements"))
						DM.execSql(statement)
                   }while (dbStatementData.moveToNext())
                }
                dbStatementData.close()
            }
        } catch (e: Exception) {
            ViewUtils2.logBaseActivityError(context, "executeDBStatements", e)
        }
    }

    /**
     * Returns an open cursor over every comment row; null on error.
     */
    @JvmStatic
    fun getOrderCommentsCursor(context : Context): Cursor? {
        var cursor: Cursor? = null
        try {
            val DM = (context.applicationContext as VelmetixPreSalesMain).database
            val strSQL = "SELECT * FROM RtOrderComments"
            cursor  = DM.rawQuery(strSQL)
        } catch (e:Exception){
            ViewUtils2.logErrorWithSimpleName(context, "getSignatureFiles", e)
        }
        return cursor
    }

    /**
     * Inserts one module timing row for the current route and visit. updateModuleTimeSpent later
     * rewrites its EndTime and TotalTime for the same screen name.
     */
    @JvmStatic
    fun insertModuleTimeSpent(context: Context,moduleName:String,startTime:Long){
        val dm = (context.applicationContext as VelmetixPreSalesMain).database
        try {
            var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startText = formatter.format(startTime)
            val endText = formatter.format(System.currentTimeMillis())
            // The end time is formatted to whole seconds and parsed back, while startTime keeps
            // its milliseconds, so the span can come out slightly short. For example, a 90 000 ms
            // gap gives 1.5 minutes before rounding to StartupLoader.version.
            val totalMinutes = AppUtils.roundValue((formatter.parse(endText).time - startTime) / 60000.0, StartupLoader.version)
            // at least one minute is recorded
            val totalTime = if (totalMinutes < 1.0) 1.0 else totalMinutes
            var strSQL =" INSERT INTO RtModuleTimeSpendDetails (RouteKey, VisitKey, ModuleName, StartTime, EndTime, TotalTime)" +
                    " VALUES(${RouteControlRepository.routeKey}," +
                    "${CustomerVisitControl.visitKey}," +
                    "'${escapeSqlText(moduleName)}'," +
                    "${AppUtils.nullToQuotedEmpty(startText)}," +
                    "${AppUtils.nullToQuotedEmpty(endText)}," +
                    "${totalTime})"
            dm.execSql(strSQL)
        } catch (e: Exception) {
            ViewUtils2.logErrorWithSimpleName(context, "insertModuleTimeSpentData", e)
        }
    }

    /**
     * Returns an open cursor of units of measure, with the alternate name falling back to the main
     * name where none is set. Null comes back on error.
     */
    @JvmStatic
    fun getAllUOM(context: Context): Cursor? {
        var val1: Cursor? = null
        val params = HashMap<String, String>()
        try {
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            val strSQL = "SELECT UnitsOfMeasure, COALESCE(UnitsOfMeasureA,UnitsOfMeasure) AS UnitsOfMeasureA from RtUOM"
            val1 = dm.rawQuery(strSQL)
        } catch (e: Exception) {
            AppHelper.logException("getAllUOM", e, this::class.java.simpleName)
        } finally {
            params.clear()
        }
        return val1
    }

    /**
     * Returns an open cursor of the current route's inventory transactions of types 1 and 3 that
     * have at least one of the three signature links. Null comes back on error.
     */
    @JvmStatic
    fun getInventorySignatureCursor(context : Context): Cursor? {
        var cursor: Cursor? = null
        try {
            val DM = (context.applicationContext as VelmetixPreSalesMain).database
            val strSQL = "SELECT RouteKey, DetailKey, TransactionType, CheckerSignOnURL, GatekeeperSignOnURL, SalesmanSignOnURL FROM  " +
                    "RtInventoryTransactionControl WHERE RouteKey = ${RouteControlRepository.routeKey} AND TransactionType IN( 1,3) AND (CheckerSignOnURL IS NOT NULL " +
                    "OR GatekeeperSignOnURL IS NOT NULL OR  SalesmanSignOnURL IS NOT NULL)"
            cursor  = DM.rawQuery(strSQL)
        } catch (e:Exception){
            ViewUtils2.logErrorWithSimpleName(context, "getInventorySignaturePathFiles", e)
        }
        return cursor
    }

    /**
     * Inserts a comment row with the signature path and SignatureUploadStatus 1; sequence fills
     * the TransactionKey column. nullToQuotedEmpty supplies the quoted path. Errors are only
     * printed as a stack trace, not logged.
     */
    @JvmStatic
    fun insertOrderSignature(context: FragmentActivity, routeKey: Int, visitKey: Int, sequence: Int, signatureFilepath: String?) {
        var DM = (context.applicationContext as VelmetixPreSalesMain).database
        try {
            var sqlText = "INSERT INTO RtOrderComments ( RouteKey, VisitKey, TransactionKey, SignaturePath, SignatureUploadStatus) " +
                    "VALUES($routeKey"+
						   "," + visitKey.toString() +
						   "," + sequence.toString() +
                           ",${AppUtils.nullToQuotedEmpty(signatureFilepath)}" +
						   "," + 1.toString() + ")"
                DM.execSql(sqlText)
        }  catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns an open cursor of every unit of measure for a product code, largest conversion
     * first. Rows sort by Numerator/Denominator descending, so 12/1 comes before 6/1 and 1/1, and
     * IsBUOM breaks ties. Null comes back on error.
     */
    @JvmStatic
    fun getAllUOMByItemCode(itemTypeCodeID: Int, businessType: Int, outletOwnerType: Int, authorizedListKey: Int, context: Context,
                            itemCode: String): Cursor? {
        var Cursor1: Cursor? = null
        try {
			var itemTypeCode = ""
			val dm = (context.applicationContext as VelmetixPreSalesMain).database

			if(itemTypeCodeID != 0) {
				itemTypeCode =  itemTypeCodeID.toString()
			} else {
				// An itemTypeCodeID of 0 means types 1 and 2; any other value is used alone.
				itemTypeCode = "1,2"
			}

            var AuthListExists = ""
            // When an authorised list key is given and the session is not valid, only items on
            // that list are kept, through an inner join on RtAuthorizedItemDetail.
            if (authorizedListKey != 0 && !((context.getApplicationContext() as VelmetixPreSalesMain).sessionValid)) {
                AuthListExists = " INNER JOIN RtAuthorizedItemDetail AS AI ON AI.ItemNumber = A.ItemNumber AND AI.AuthorizedItemListKey = $authorizedListKey"
            }

            val strSQL = "SELECT A.ItemNumber, A.IsBUOM, A.Numerator, A.Denominator, A.UnitsOfMeasure, B.MobileVisible, A.UnitCost FROM RtProduct AS A " +
                    "$AuthListExists" +
                    " LEFT OUTER JOIN RtUOM AS B ON UPPER(A.UnitsOfMeasure) = UPPER(B.UnitsOfMeasure) WHERE A.ItemTypeCode IN ($itemTypeCode) AND A.ItemCode = '${escapeSqlText(itemCode)}'" +
                    " AND (B.MobileVisible IS NULL OR B.MobileVisible = 1) " +
                    " AND (B.BusinessType IS NULL OR B.BusinessType = $businessType) AND (B.OutletOwnerType IS NULL OR B.OutletOwnerType = $outletOwnerType) ORDER BY CAST(Numerator AS Float)/CAST(Denominator AS Float) DESC,IsBUOM"

            Cursor1 = dm.rawQuery(strSQL)
            // If the mobile-visible filter leaves nothing, the query runs again without it,
            // keeping the business type and owner type filters.
            if (Cursor1 == null || Cursor1.count == 0) {
                val strSQL = "SELECT A.ItemNumber, A.IsBUOM, A.Numerator, A.Denominator, A.UnitsOfMeasure, B.MobileVisible, A.UnitCost FROM RtProduct AS A " +
                        "$AuthListExists" +
                        " LEFT OUTER JOIN RtUOM AS B ON UPPER(A.UnitsOfMeasure) = UPPER(B.UnitsOfMeasure) WHERE A.ItemTypeCode IN ($itemTypeCode) AND A.ItemCode = '${escapeSqlText(itemCode)}'" +
                        " AND (B.BusinessType IS NULL OR B.BusinessType = $businessType) AND (B.OutletOwnerType IS NULL OR B.OutletOwnerType = $outletOwnerType)" +
						" ORDER BY CAST(Numerator AS Float)/CAST(Denominator AS Float) DESC,IsBUOM"
                Cursor1 = dm.rawQuery(strSQL)
            }
        } catch (e: Exception) {
            AppHelper.logException("getAllUOMByItemCode", e, this::class.java.simpleName)

        }
        return Cursor1
    }

    /**
     * Lists real-time KPIs that have no norm: remarks holds the KPIIndicator and status its
     * HasChildKPI flag. updateNonNormsRealTime takes this list and treats status 1 as a parent
     * KPI.
     */
    @JvmStatic
    fun getKPIIndicators(context : VelmetixBaseActivity): ArrayList<ItemDetail> {
        val arrayList = ArrayList<ItemDetail>()
        try{
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            val selectSql="SELECT KPIIndicator, HasChildKPI FROM RtKPICalculationLogic WHERE RealTimeUpate = 1 AND NormID is NULL"
            val selectSqlCur= dm.rawQuery(selectSql)
            if (selectSqlCur != null) {
                if (selectSqlCur.moveToFirst()) {
                    do {
                        var itemDtl = ItemDetail()
                        itemDtl.remarks=selectSqlCur.getString(selectSqlCur.getColumnIndex("KPIIndicator"))
                        itemDtl.status=selectSqlCur.getInt(selectSqlCur.getColumnIndex("HasChildKPI"))
                        arrayList.add(itemDtl)
                    } while (selectSqlCur.moveToNext())
                }
                selectSqlCur.close()
            }
        } catch (e: Exception) {
            ViewUtils2.logBaseActivityError(context, "getKPIIndicators",e)
        }

        return arrayList
    }

    /**
     * Inserts a comment row holding the invoice document's local path, with sequence in the
     * TransactionKey column and SignatureUploadStatus 1. Failures are logged through the activity.
     */
    @JvmStatic
    fun insertOrderCommentForInvoicePdf(context: FragmentActivity, routeKey: Int, visitKey: Int, sequence: Int, documentName: String?) {
        val DM = (context.applicationContext as VelmetixPreSalesMain).database
        try {
            var sqlText = "INSERT INTO RtOrderComments ( RouteKey, VisitKey, TransactionKey, TransactionDocLocalPath, SignatureUploadStatus) " +
                    "VALUES($routeKey" +
                                      ",$visitKey"+
                                      ",$sequence"+
                                      ",${AppUtils.nullToQuotedEmpty(documentName)}" +
                                      ",1)"
            DM.execSql(sqlText)
        } catch (e: Exception) {
            ViewUtils2.logActivityError(context, "insertRtOrderCommentForInvoicePdf",e)
        }
    }

    /**
     * Works like getAllUOMByItemCode, without the authorised list. When
     * LocationSettings.selectedUom is set, only that unit is kept; otherwise only mobile-visible
     * units. itemTypeCode is placed inside IN ( ) as it stands, so a list such as 1,2 works.
     */
    @JvmStatic
    fun getAllUOMByItemCodeAndUnit(businessType: Int, outletOwnerType: Int,
                                   context: Context, itemCode: String, itemTypeCode: String): Cursor? {
        var Cursor1: Cursor? = null
        try {
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            val strSQL = "SELECT A.ItemNumber, A.IsBUOM, A.Numerator, A.Denominator, A.UnitsOfMeasure, B.MobileVisible, A.UnitCost FROM RtProduct AS A " +
                    " LEFT OUTER JOIN RtUOM AS B ON UPPER(A.UnitsOfMeasure) = UPPER(B.UnitsOfMeasure) WHERE A.ItemTypeCode IN ($itemTypeCode) AND A.ItemCode = '${escapeSqlText(itemCode)}' " +
					(if (!LocationSettings.selectedUom.isEmpty()) {
                        " AND B.UnitsOfMeasure= '"+escapeSqlText(LocationSettings.selectedUom)+"' "
                    }else{
						" AND (B.MobileVisible IS NULL OR B.MobileVisible = 1) "
					})+
                    "AND (B.BusinessType IS NULL OR B.BusinessType = $businessType) AND (B.OutletOwnerType IS NULL OR B.OutletOwnerType = $outletOwnerType)" +
                    " ORDER BY CAST(Numerator AS Float)/CAST(Denominator AS Float) DESC,IsBUOM"
            Cursor1 = dm.rawQuery(strSQL)
            // An empty first result reruns the query without the unit and visibility filters.
            if (Cursor1 == null || Cursor1!!.count == 0) {
                val strSQL = "SELECT A.ItemNumber, A.IsBUOM, A.Numerator, A.Denominator, A.UnitsOfMeasure, B.MobileVisible, A.UnitCost FROM RtProduct AS A " +
                        " LEFT OUTER JOIN RtUOM AS B ON UPPER(A.UnitsOfMeasure) = UPPER(B.UnitsOfMeasure) WHERE A.ItemTypeCode IN ($itemTypeCode) AND A.ItemCode = '${escapeSqlText(itemCode)}'" +
                        " AND (B.BusinessType IS NULL OR B.BusinessType = $businessType) AND (B.OutletOwnerType IS NULL OR B.OutletOwnerType = $outletOwnerType)" +
						" ORDER BY CAST(Numerator AS Float)/CAST(Denominator AS Float) DESC,IsBUOM"
                Cursor1 = dm.rawQuery(strSQL)
            }
        } catch (e: Exception) {
            AppHelper.logException("getAllUOMByItemCode", e, this::class.java.simpleName)
        }
        return Cursor1
    }

    /**
     * Returns the customer's latest survey response time as dd/MM/yyyy, or NIL when none or on
     * error.
     */
    @JvmStatic
    fun getLastResponseDateTime(sCustomerID:Int,context : VelmetixBaseActivity):String{
        var value="NIL"
        try {
            val DM = (context.applicationContext as VelmetixPreSalesMain).database
            var strSQL ="SELECT COALESCE(MAX(LastResponseDateTime),'NIL') FROM HSTSurveyResponse WHERE CustomerID = ${sCustomerID}"
            value=DM.queryString(strSQL)
            // COALESCE turns an empty MAX into NIL, so the conversion is skipped. A stored value
            // must be in yyyy-MM-dd HH:mm:ss form, and its time part is dropped.
            if(value!="NIL") {
                value = AppUtils.convertDateFormat(value!!, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy")
            }
        } catch (e:Exception){
            ViewUtils2.logBaseActivityError(context, "getLastResponseDateTime", e)
            value = "NIL"
        }
        return value
    }

    /**
     * Doubles each single quote so a value can sit inside a single-quoted SQL literal: O'Brien
     * becomes O''Brien.
     */
    private fun escapeSqlText(value: String): String = value.replace("'", "''")

    /**
     * Delegates to the standard library's intercepted(), which wraps the continuation with its
     * context's interceptor, or returns it as it is when there is none.
     */
    @JvmStatic
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
        return continuation.intercepted()
    }

    /**
     * Maps each ItemNumber to its van stock from the stored query clsCommon_GetAllVanStock. The
     * placeholder keys are spelled RoutKey and InventryKey, and they must match the stored query
     * as they stand. An empty map comes back on error.
     */
    @JvmStatic
    fun getAllVanStock(context: InvoiceSalesV2): HashMap<String, Double> {
        val val1: HashMap<String, Double> = HashMap<String, Double>()
        val params = HashMap<String, String>()
        try {
			params["\\?RoutKey"] = RouteControlRepository.routeKey.toString()
            params["\\?InventryKey"] = RtDocumentPrinter.inventoryKey.toString()
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            var cur: Cursor? = null
            val strSQL = dm.getQueryWithParams("clsCommon_GetAllVanStock", params)
            if (strSQL != null && strSQL != "") {
                cur = dm.rawQuery(strSQL)
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        val strItem: String? = cur.getString(cur.getColumnIndex("ItemNumber"))
                        val iQTY: Double = cur.getDouble(cur.getColumnIndex("StockValue"))
                        // Rows with a null or empty item number are skipped, and a repeated item
                        // keeps the last value read.
                        if (strItem != null && strItem.length > 0) {
                            val1[strItem] = iQTY
                        }
                    } while (cur.moveToNext())
                }
                cur.close()
			}

		} catch (e: Exception) {
			AppHelper.logException("getAllVanStock", e, this::class.java.simpleName)
		}
		return val1
    }

    /**
     * Returns the MRP of one product, or 0.0 when none or on error. The cursor is closed in
     * finally.
     */
    @JvmStatic
    fun getMRP(itemNumber: Int, context: Context): Double {
        var MRP = 0.0
        var cursor: Cursor? = null
        try {
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            val strSQL = "SELECT MRP FROM RtProduct WHERE ItemNumber = $itemNumber"
            cursor = dm.rawQuery(strSQL)
            if (cursor?.moveToFirst() == true) {
                MRP = cursor.getDouble(cursor.getColumnIndex("MRP"))
            }
        } catch (e: Exception) {
            AppHelper.logException("getMRP", e, this::class.java.simpleName)
        } finally {
            if (cursor != null && !cursor.isClosed)
                cursor?.close()
        }

        return MRP
    }


	/**
	 * True when any listed file with a known extension is missing from its folder under
	 * AppConstants.rootPath; files with other extensions are not checked. The folders follow the
	 * same extension groups as deleteMediaFiles.
	 */
	@JvmStatic
	fun newMediaFile(lstFileName : Array<String>): Boolean{

		var AnyMediaMissing: Boolean = false
		val strRootPath = AppConstants.rootPath
		try{
			for( ix in 0 .. lstFileName.size-1){

				var DestFile: File? = null
				var strFileName = lstFileName[ix]
				// strFileName is reused to hold the extension from the last dot; the full name is
				// read again from the array to build the path.
				if ( strFileName.contains("."))
					strFileName = strFileName.substring(strFileName.lastIndexOf("."), strFileName.length)
				else
					strFileName = "";
				if (strFileName.equals(".3gp", true)
					|| strFileName.equals(".mkv", true)
					|| strFileName.equals(".mp4", true)
					|| strFileName.equals(".avi", true)
					|| strFileName.equals(".flv", true)
					|| strFileName.equals(".webm", true)
					|| strFileName.equals(".ts", true)) {
					DestFile = File("$strRootPath/Product Profile/${lstFileName.get(ix)}")
				} else if (strFileName.equals(".pdf", true)
					|| strFileName.equals(".doc", true)
					|| strFileName.equals(".docx", true)
					|| strFileName.equals(".xls", true)
					|| strFileName.equals(".xlsx", true)
					|| strFileName.equals(".txt", true)) {
					DestFile = File("$strRootPath/Product Docs/${lstFileName.get(ix)}")
				} else if (strFileName.equals(".jpg", true)
					|| strFileName.equals(".jpeg", true)
					|| strFileName.equals(".png", true)
					|| strFileName.equals(".gif", true)) {
					DestFile = File("$strRootPath/Product Images/${lstFileName.get(ix)}")
				}
				// A single missing file is enough for true, but the loop still runs through the
				// whole list.
				if(DestFile!=null && (!DestFile.exists())){
					AnyMediaMissing = true
				}
			}
		}catch(e: Exception){
			AppHelper.logException("newMediaFile",e,"")
			return AnyMediaMissing
		}
		return AnyMediaMissing
	}


        /**
         * Returns the DivisionID of the first RtDivisions row, or 0 on error.
         */
        @JvmStatic
        fun getAnyDivisionId(activity: FragmentActivity): Int {
                var divisionID = 0
                try {
                        divisionID = (activity.applicationContext as VelmetixPreSalesMain).database
                            .getIntValue("SELECT DivisionID FROM RtDivisions LIMIT 1")
                } catch (e: Exception) {
                        ViewUtils2.logActivityError(activity, "getAnyDivisionID with limit 1", e)
                        return 0
                }
                return divisionID
        }

        /**
         * Lists media file names as MediaName_VersionNo, for example Promo_2, for media linked to
         * the given customer hierarchy or with no hierarchy link. The cursor is closed in finally.
         */
        @JvmStatic
        fun getMediaFileNames(activity: VelmetixBaseActivity, customerHierarchy: String?): ArrayList<String?> {
                val listMediaName = ArrayList<String?>()
                var cursor: Cursor? = null
                try {

                        val sQuery = ("SELECT MediaName ||'_'|| VersionNo AS FileName "
                            + "FROM RtMediaMaster AS A LEFT OUTER JOIN RtMediaMapping AS B on A.MediaID = B.MediaID"
                            + " WHERE B.CustomerHierarchy like " + DatabaseUtils.sqlEscapeString(customerHierarchy.toString())
                            + " OR B.CustomerHierarchy IS NULL AND A.MediaType != 1 AND A.MediaLevel = 0")
                        // The hierarchy text is escaped and quoted by
                        // DatabaseUtils.sqlEscapeString before it reaches this query.
                        cursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor(sQuery)
                        if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                        do {
                                                var sFileName: String? = ""
                                                sFileName = cursor.getString(cursor.getColumnIndex("FileName"))
                                                listMediaName.add(sFileName)
                                        } while (cursor.moveToNext())
                                }
                        }

                } catch (e: Exception) {
                        AppHelper.logException("getMediaFileName", e, activity.javaClass.simpleName)
                } finally {
                        if (cursor != null && !cursor.isClosed) {
                                cursor.close()
                        }
                }
                return listMediaName
        }

        /**
         * Recomputes the real-time KPI achievements for the route (whichUpdate 1), the beat or day
         * (2) or the current customer (3), and writes them to the matching target table. The
         * transaction type follows the route type: 3, 4, 8 and 13 use AppHelper.printMode, 6 uses
         * 10, and others use 2. Any other whichUpdate leaves the where clauses empty, so the first
         * query fails and the catch logs it.
         */
        @JvmStatic
        fun updateNonNormsRealTime(applicationContext: VelmetixBaseActivity, whichUpdate: Int, alertDetail: ArrayList<ItemDetail>) {
                var sWhereClause1 = ""
                var sWhereClause2 = ""
                var sWhereClause3 = ""
                var sRTtable = ""
                val app = applicationContext.applicationContext as VelmetixPreSalesMain
                var iTransactionType = when (RouteControlRepository.routeType) {
                        3, 4 -> AppHelper.printMode
                        6 -> 10
                        8, 13 -> AppHelper.printMode
                        else -> 2
                }

                //iSales
                var nSales = 0
                //TranSaction Document Count
                var nTSD = 0
                //iDedicatedSKU
                var nDedicatedSKU = 0.0
                //TotalLineSaleDetail
                var nTSLD = 0.0
                //LPPC
                var nLPPC:Double = 0.0
                var nBP = 0.0
                //iTaskCount
                var nTaskCount = 0
                //Assortment
                var nAssortment = 0

                var nSalesQty = 0
                var nProductivity = 0

                try {

                        // Make the query with where clause based on the which update.
                        when (whichUpdate) {

                                1 -> {
                                        sWhereClause1 = "CTH.RouteKey = " + RouteControlRepository.routeKey
                                        sWhereClause2 = "RouteNumber = " + RouteControlRepository.routeNumber
                                        sRTtable = "RtRouteTarget"
                                        sWhereClause3 = ""
                                }
                                2 -> {
                                        sWhereClause1 = "CTH.BeatID = " + RouteControlRepository.spareIntTwo

                                        // Beat target mode 1 uses the generic target row with
                                        // WeekNumber and DayNumber 0 when a row without a BeatID
                                        // exists, and the current beat's row otherwise. Other
                                        // modes use today's week and day, and they also limit the
                                        // task count to today's sequence.
                                        if (RouteSettings.beatTargetMode == 1) {
                                                val sQuery = "SELECT COUNT(*) FROM RtBeatTarget WHERE BeatID IS NULL AND WeekNumber = 0 AND DayNumber = 0"
                                                // The count comes back as text and is converted; a
                                                // failure here throws and stops the whole update.
                                                val count = app.database.getStringValue(sQuery).toInt()

                                                if (count > 0)
                                                        sWhereClause2 = " WeekNumber = 0 AND DayNumber = 0"
                                                else
                                                        sWhereClause2 = " BeatID = " + RouteControlRepository.spareIntTwo

                                                sWhereClause3 = ""
                                                sRTtable = "RtBeatTarget"

                                        } else {
                                                sWhereClause1 = "CTH.WeekNumber = " + RouteControlRepository.routeWeekNumber + " AND CTH.DayNumber = " + RouteControlRepository.routeDayNumber
                                                sWhereClause2 = "WeekNumber = " + RouteControlRepository.routeWeekNumber + " AND DayNumber = " + RouteControlRepository.routeDayNumber
                                                sWhereClause3 = "WHERE RS.SequenceWeek = " + RouteControlRepository.routeWeekNumber + " AND RS.SequenceDay = " + RouteControlRepository.routeDayNumber
                                                sRTtable = "RtBeatTarget"
                                        }
                                }
                                3 -> {
                                        sWhereClause1 = "CTH.CustomerID = " + CustomerData.customerId
                                        sWhereClause2 = "CustomerID = " + CustomerData.customerId
                                        sWhereClause3 = "WHERE RS.CustomerID = " + CustomerData.customerId
                                        sRTtable = "RtCustomerTarget"
                                }
                        }

                        // nSales is the sum of TotalDebitSales over non-void documents with
                        // positive quantity and sales, truncated to an Int; nTSD is the number of
                        // those documents.
                        var sSQLJoinClause1 = "SELECT COALESCE(SUM(TotalDebitSales),0) AS SalesAch"
                        sSQLJoinClause1 = (sSQLJoinClause1 + " FROM RtCstTrnHeader AS CTH WHERE TransactionType = "
                            + iTransactionType + " AND TotalQuantity > 0 AND VoidIndicator = 0 AND TotalDebitSales > 0 AND " + sWhereClause1)
                        nSales = app.database.getDoubleValue(sSQLJoinClause1).toInt()

                        sSQLJoinClause1 = "SELECT COALESCE(COUNT(DocumentNumber),0) AS DocumentCount"
                        sSQLJoinClause1 = (sSQLJoinClause1 + " FROM RtCstTrnHeader AS CTH WHERE TransactionType = "
                            + iTransactionType + " AND TotalQuantity > 0 AND VoidIndicator = 0 AND TotalDebitSales > 0 AND " + sWhereClause1)
                        nTSD = app.database.getDoubleValue(sSQLJoinClause1).toInt()

                        // Counts the distinct customers with such documents; this figure later
                        // feeds LPPC and BP.
                        var sSQLJoinClause = "SELECT COALESCE(COUNT(TotalCustomer.CustomerID),0) AS PRODAch"
                        sSQLJoinClause += " FROM (SELECT DISTINCT CustomerID FROM RtCstTrnHeader AS CTH "
                        sSQLJoinClause += "WHERE TransactionType = " + iTransactionType + " AND TotalQuantity > 0 AND VoidIndicator = 0 "
                        sSQLJoinClause = sSQLJoinClause + "AND TotalDebitSales > 0 AND " + sWhereClause1 + " ) AS TotalCustomer"

                        nDedicatedSKU = app.database.getDoubleValue(sSQLJoinClause)

                        sSQLJoinClause = "SELECT COALESCE(COUNT(CTD.ItemNumber), 0) AS TLSD FROM RtCstTrnHeader AS CTH"
                        sSQLJoinClause += " INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey"
                        sSQLJoinClause += " AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey"
                        sSQLJoinClause += " WHERE CTH.TransactionType = " + iTransactionType + " AND CTD.TransactionType = 1"
                        sSQLJoinClause += " AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND " + sWhereClause1

                        // LPPC is lines per productive customer, set only when there are more
                        // lines than customers: 12 lines over 4 customers gives 3.0. Otherwise it
                        // stays 0.
                        nTSLD = (app.database.getDoubleValue(sSQLJoinClause).toInt()).toDouble()
                        if (nTSLD > nDedicatedSKU) {
                                nLPPC = nTSLD / nDedicatedSKU
                        }

                        //BP
                        sSQLJoinClause = "SELECT COALESCE(COUNT(TotalCustomer.CustomerID),0) AS CustCount"
                        sSQLJoinClause += " FROM (SELECT DISTINCT C.CustomerID FROM RtRouteSequence AS RS"
                        sSQLJoinClause += " INNER JOIN RtCustomer AS C ON C.CustomerID = RS.CustomerID"
                        sSQLJoinClause += " WHERE C.CustomerStatus = 1 and RS.SequenceWeek = " + RouteControlRepository.routeWeekNumber + " AND RS.SequenceDay = " + RouteControlRepository.routeDayNumber + " ) AS TotalCustomer"

                        // BP is productive customers as a percentage of active customers sequenced
                        // today: 4 of 20 gives 20.0.
                        nBP = (nDedicatedSKU / app.database.getDoubleValue(sSQLJoinClause)) * 100.0

                        //TASK
                        val sQueryIfTask1 = "SELECT COALESCE(COUNT(TASKID),0) AS TaskCount FROM RtTaskResponse AS TR INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = TR.CustomerID "
                        val sQueryIfTask2 = sQueryIfTask1 + sWhereClause3
                        // For whichUpdate 1, sWhereClause3 is empty, so the task count covers
                        // every task response joined to a sequenced customer.
                        nTaskCount = app.database.getDoubleValue(sQueryIfTask2).toInt()

                        // Sales quantity and productivity count every header of the transaction
                        // type, without the where clause used above.
                        sSQLJoinClause = "SELECT COALESCE(SUM(TotalQuantity),0) AS TotalQty"
                        sSQLJoinClause += " FROM RtCstTrnHeader WHERE TransactionType = " + iTransactionType

                        nSalesQty = app.database.getDoubleValue(sSQLJoinClause).toInt()

                        sSQLJoinClause = "SELECT COALESCE(COUNT(*),0) AS TotalTransaction"
                        sSQLJoinClause += " FROM RtCstTrnHeader WHERE TransactionType = " + iTransactionType

                        // The transaction count is read as text and converted to Int.
                        nProductivity = app.database.getStringValue(sSQLJoinClause).toInt()

                        //Assortment
                        sSQLJoinClause = "SELECT SUM(RT.DailyAchievement) AS DailyAchievement"
                        sSQLJoinClause += " FROM $sRTtable AS RT INNER JOIN RtKPICalculationLogic AS KCL"
                        sSQLJoinClause += " ON UPPER(KCL.KPIIndicator) = UPPER(RT.KPIIndicator)"
                        sSQLJoinClause += " WHERE KCL.IncludeInAssortment = 1 AND $sWhereClause2"

                        // Assortment sums DailyAchievement over the target rows whose KPI is
                        // flagged IncludeInAssortment, under the same target where clause.
                        nAssortment = app.database.getDoubleValue(sSQLJoinClause).toInt()

                        //UPDATION
                        var count = 0
                        // Entries with status 1 take the summed DailyAchievement of their child
                        // KPIs. Others take the figure named by their indicator, matched in upper
                        // case.
                        for (oElement in alertDetail) {

                                if (oElement.status != 1) {

                                        when (oElement.remarks.uppercase()) {

                                                "SALES" -> count = nSales
                                                "TSD" -> count = nTSD
                                                "ECO" -> count = nDedicatedSKU.toInt()
                                                "TLS" -> count = nTSLD.toInt()
                                                "LPPC" -> count = nLPPC.toInt()
                                                "BP" -> count = nBP.toInt()
                                                "TASK" -> count = nTaskCount
                                                "ASSORTMENT" -> count = nAssortment
                                                "SALESQTY" -> count = nSalesQty
                                                "PRODUCTIVITY" -> count = nProductivity
                                        }
                                } else {

                                        sSQLJoinClause = "SELECT SUM(RT.DailyAchievement) AS DailyAchievement"
                                        sSQLJoinClause += " FROM $sRTtable AS RT INNER JOIN RtKPICalculationLogic AS KCL"
                                        sSQLJoinClause += " ON UPPER(KCL.KPIIndicator) = UPPER(RT.KPIIndicator)"
                                        sSQLJoinClause += " WHERE  $sWhereClause2 AND UPPER(KCL.ParentKPI) = UPPER(${DatabaseUtils.sqlEscapeString(oElement.remarks)})"

                                        count = app.database.getDoubleValue(sSQLJoinClause).toInt()
                                }

                                // A value is written only when it is above 0, to the target row of
                                // that indicator under the same where clause.
                                if (count > 0) {
                                        val sQuery = "UPDATE $sRTtable SET DailyAchievement = $count "
                                        val sQuery2 = sQuery + "WHERE KPIIndicator = ${DatabaseUtils.sqlEscapeString(oElement.remarks)} AND $sWhereClause2"
                                        app.database.executeSql(sQuery2)
                                }
                        }

                } catch (ioExcep: Exception) {
                        ViewUtils2.logBaseActivityError(applicationContext, "nonNormsRealTimeUpdate", ioExcep)
                }
        }

        /**
         * Returns an open cursor of every beat's id and name; null on error.
         */
        @JvmStatic
        fun getBeatNames(activity: VelmetixBaseActivity): Cursor? {
                val beatNames = LinkedHashMap<String, String>()
                var mainCursor: Cursor? = null
                try {
                        mainCursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor("SELECT BeatID, BeatName FROM RtBeatMaster")

                } catch (e: Exception) {
                        AppHelper.logException("getBeatName", e, "DbCommon")
                }
                beatNames.clear()
                return mainCursor
        }

        /**
         * Builds MediaName_VersionNo plus the extension of DownloadPath for each media row.
         * Example: Promo_2 with a path ending in .mp4 gives Promo_2.mp4.
         */
        @JvmStatic
        fun getMediaFiles(activity: VelmetixBaseActivity): Array<String?>? {

                var listMediaName: Array<String?>? = null

                try {

                        val mainCursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor("SELECT MediaName ||'_'|| VersionNo AS FileName, DownloadPath FROM RTMediaMaster ")

                        if (mainCursor != null) {

                                // The array is sized to the row count but filled only for rows
                                // with a non-empty path, so trailing slots stay null.
                                listMediaName = arrayOfNulls(mainCursor.count)
                                if (mainCursor.moveToFirst()) {

                                        var isum = 0
                                        do {

                                                val sPath = mainCursor.getString(mainCursor.getColumnIndex("DownloadPath"))

                                                var sExtension = ""

                                                // A null DownloadPath throws here, and the method
                                                // returns what was filled so far.
                                                if (sPath.length != 0) {

                                                        if (sPath.contains(".")) {

                                                                sExtension = sPath.substring(sPath.lastIndexOf("."), sPath.length)
                                                        }

                                                        listMediaName[isum] = mainCursor.getString(mainCursor.getColumnIndex("FileName")) + sExtension
                                                        isum++
                                                }

                                        } while (mainCursor.moveToNext())
                                }

                                mainCursor.close()
                        }
                } catch (e: Exception) {

                        AppHelper.logException("getMediaFiles", e, "DbCommon")
                }

                return listMediaName
        }

        /**
         * Builds a fixed-width text report of van stock. It holds a title chosen by StockType (0
         * to 3; any other value gives an empty title), the print date, route and salesman, one row
         * per item and then a total and signature lines. The text and the StringBuilder are passed
         * to m0_2.v with the name VanStock.txt, and its result is returned.
         */
        @JvmStatic
        fun buildVanStockReport(StockType: Int, selectedItemList: ArrayList<StockItem>?): String {
                val sb = StringBuilder()
                var sReport = ""
                try {
                        var sDocType = ""
                        sb.append("\r\n")

                        when (StockType) {
                                0 -> sDocType = "VAN STOCK REPORT"
                                1 -> sDocType = "VAN DAMAGES STOCK REPORT"
                                2 -> sDocType = "VAN SPOILS STOCK REPORT"
                                3 -> sDocType = "VAN GIFT STOCK REPORT"
                        }

                        sReport += AppUtils.replicateSpaces(10) + sDocType + "\r\n"
                        sReport += AppUtils.replicateSpaces(10) + AppUtils.replicateString(sDocType.length, "-") + "\r\n"
                        sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString("Print Date", 11, 'R')
                            + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n")
                        sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString("Route     ", 11, 'R')
                            + AppUtils.padString(":", 2, 'R')
                            + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n")
                        sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString("Salesman  ", 11, 'R')
                            + AppUtils.padString(":", 2, 'R')
                            + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.salesmanName, 67, 'R') + "\r\n\r\n")

                        sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString("Item", 14, 'R')
                            + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 47, 'R')
                            + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", 6, 'L')
                            + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 10, 'L') + "\r\n")

                        sReport += AppUtils.replicateSpaces(10) + AppUtils.replicateString(14, "-") +
                            AppUtils.padString("", 1, 'R') + AppUtils.replicateString(47, "-") +
                            AppUtils.padString("", 1, 'R') + AppUtils.replicateString(6, "-") +
                            AppUtils.padString("", 1, 'R') + AppUtils.replicateString(10, "-") + "\r\n"

                        var nTotalQty = 0.0

                        for (i in 0 until selectedItemList!!.size) {

                                val itemDetail = selectedItemList[i]
                                val sItemCode = itemDetail.itemCode
                                var sItemDesc = itemDetail.itemDesc
                                val sUOM = itemDetail.uomName
                                val nQty = itemDetail.width
                                // The quantity is read from each item's width field and summed:
                                // items of 2.0 and 3.5 give a total of 5.5.
                                nTotalQty += nQty

                                // Descriptions longer than 47 characters are cut to fit the
                                // 47-wide column; shorter ones are kept whole.
                                sItemDesc = sItemDesc.substring(0, sItemDesc.length.coerceAtMost(47))

                                sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString(sItemCode, 14, 'R')
                                    + AppUtils.padString("", 1, 'R') + AppUtils.padString(sItemDesc, 47, 'R')
                                    + AppUtils.padString("", 1, 'R') + AppUtils.padString(sUOM, 6, 'L')
                                    + AppUtils.padString("", 1, 'R') + AppUtils.padString(nQty.toString(), 10, 'L') + "\r\n")
                        }

                        // The total block starts after 65 spaces of padding.
                        sReport += AppUtils.padString("", 65, 'R') + AppUtils.replicateString(25, "-") + "\r\n"

                        sReport += (AppUtils.padString("", 65, 'R') + AppUtils.padString("Total Qty", 15, 'R')
                            + AppUtils.padString(nTotalQty.toString(), 10, 'L') + "\r\n")

                        sReport += AppUtils.padString("", 65, 'R') + AppUtils.replicateString(25, "=")

                        sReport += "\r\n\r\n"

                        sReport += ("\r\n" + AppUtils.replicateSpaces(10) + AppUtils.padString("SalesMan:", 11, 'R') + " "
                            + AppUtils.replicateString(25, "_") + "\r\n\r\n")

                        sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString("Supervisor:", 11, 'R') + " "
                            + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n\r\n")

                        sReport += (AppUtils.padString(" ", 100, 'R') + "\r\n\r\n")

                } catch (Ex: Exception) {
                        AppHelper.logException("printVanStockBody", Ex, DbCommon::class.java.simpleName)
                }

                return m0_2.v(sb, sReport, "VanStock.txt")
        }

        /**
         * Returns an open cursor of the distinct beats that appear in the route sequence, with
         * their WorkingDay, sorted by code and then name. A beat appears once for each working day
         * it has.
         */
        @JvmStatic
        fun getBeatNamesForReport(activity: VelmetixBaseActivity): Cursor? {

                var mainCursor: Cursor? = null
                try {
                        mainCursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor("SELECT DISTINCT B.BeatID, B.BeatCode, B.BeatName,A.WorkingDay  FROM RtRouteSequence AS A INNER JOIN RtBeatMaster AS B ON B.BeatID = A.BeatID ORDER BY  \t B.BeatCode, B.BeatName ")
                } catch (e: Exception) {
                        AppHelper.logException("getBeatNameFroReport", e, "DbCommon")
                }

                return mainCursor
        }

        /**
         * True when today falls inside the media's StartDate to EndDate range, both in yyyy-MM-dd
         * form.
         */
        @JvmStatic
        fun isMediaActiveOnDate(activity: FragmentActivity, MediaName: String, VersionNo: String): Boolean {
                var getMediaActiveDate = false
                try {
                        val sQuery = "SELECT StartDate,EndDate FROM  RtMediaMaster  WHERE MediaName=" + DatabaseUtils.sqlEscapeString(MediaName) + " AND VersionNo =" + DatabaseUtils.sqlEscapeString(VersionNo) + " AND MediaType != 1 AND MediaLevel = " + MediaMain.mediaLevel
                        println("check for customerHierarchy: $sQuery")

                        val mainCursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor(sQuery)
                        var sStartDate: String? = null
                        var sEndDate: String? = null
                        // With no row the dates stay null, parse throws, and the result is false
                        // after logging.
                        if (mainCursor != null && mainCursor.moveToFirst()) {
                                sStartDate = mainCursor.getString(mainCursor.getColumnIndex("StartDate"))
                                sEndDate = mainCursor.getString(mainCursor.getColumnIndex("EndDate"))
                        }


                        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                        val stringToDateStart = dateFormat.parse(sStartDate)
                        val stringToDateEnd = dateFormat.parse(sEndDate)

                        val now = Date()

                        val checkDateOnly = dateFormat.format(now)
                        // The dates parse to midnight, so the day text is compared too. On the end
                        // date the current time is past midnight and fails before(), but it
                        // matches the end date string and passes.
                        if (now.after(stringToDateStart) && now.before(stringToDateEnd) || checkDateOnly == dateFormat.format(stringToDateStart) || checkDateOnly == dateFormat.format(stringToDateEnd)) {
                                getMediaActiveDate = true
                        }
                } catch (e: Exception) {
                        ViewUtils2.logActivityError(activity, "getMediaViaDate", e)
                }

                return getMediaActiveDate
        }

        /**
         * Asks the server to reset the customer's location quota; `what` holds the server's
         * response code, or 31 when the connection check fails.
         */
        @JvmStatic
        fun resetPreviousLocationQuota(customerID: Int, applicationContext: Context): Message {
                // Message.obtain takes a message from the shared pool with what set to 0, and that
                // is what the caller gets when an exception happens before what is set.
                val internetReceiptMessage = Message.obtain()
                try {
                        AppHelper.writeLogWithLevel(5, "resetPreviousLocationQuota , customerId : $customerID", "DbCommon", "TRACE")
                        val connectionStatus = CommonUtils.fetchConnectionStatus(applicationContext, AppHelper.webServiceUrl)
                        // The quota reset is attempted only after the connection check returns the
                        // passed label; any other status skips the server call.
                        if (connectionStatus != applicationContext.getString(R.string.LblText_InternetPassed)) {
                                internetReceiptMessage.let { internetReceiptMessage.what = 31 }
                        } else {
                                // The server's answer is converted to an Int and becomes what.
                                val text = SyncApi(applicationContext, AppHelper.webServiceUrl).updatePromotionQuota(customerID).toInt()
                                internetReceiptMessage.what = text
                                AppHelper.writeLogWithLevel(5, "resetPreviousLocationQuota , response : $text", "DbCommon", "TRACE")
                        }
                } catch (e: Exception) {
                        ViewUtils2.logErrorWithSimpleName(applicationContext, "resetPreviousLocationQuota", e)
                }

                return internetReceiptMessage
        }

        /**
         * Returns an open cursor of the current route's start-of-day row when a cashier signature
         * link is set; null on error.
         */
        @JvmStatic
        fun getCashierSignaturePaths(applicationContext: Context): Cursor? {
                var cursor: Cursor? = null
                try {
                        val mQuery = ("SELECT RouteKey, CashierSignOnURL FROM  RtStartDay"
                            + " WHERE RouteKey = " + RouteControlRepository.routeKey + " AND (CashierSignOnURL IS NOT NULL )")
                        cursor = (applicationContext.applicationContext as VelmetixPreSalesMain).database.getCursor(mQuery)
                } catch (e: Exception) {
                        ViewUtils2.logErrorWithSimpleName(applicationContext, "getCashierSignaturePathFiles", e)
                }
                return cursor
        }

        /**
         * Fills the MessageKey placeholder of the stored query clsCommon_fnGetMessage with
         * CustomerData.messageKey2 and reads the first MessageText. The text is broken into lines
         * of 80 characters, up to three lines. "" comes back when nothing is found or on error.
         */
        @JvmStatic
        fun getMessageText(applicationContext: Context): String? {

                var sMessage: String? = ""
                try {

                        val app = applicationContext.applicationContext as VelmetixPreSalesMain

                        val params = LinkedHashMap<String, String>()
                        params["\\?MessageKey"] = CustomerData.messageKey2.toString()
                        val query = app.database.buildQuery("clsCommon_fnGetMessage", params)

                        var cursor: Cursor? = null
                        if (query != null && !query.equals("")) {

                                cursor = app.database.getCursor(query)
                        }

                        var sMsg: String? = ""

                        // move the cursor's pointer to position zero.
                        if (cursor != null) {

                                if (cursor.moveToFirst()) {

                                        sMsg = cursor.getString(cursor.getColumnIndex("MessageText"))


                                        if (sMsg != null && sMsg.length > 0) {

                                                // Example: 200 characters become 80, a newline, 80,
                                                // a newline and the last 40. 100 characters become
                                                // 80, a newline and 20, and anything up to 80 gets a
                                                // trailing newline. Text over 160 keeps all of its
                                                // remainder on the third line.
                                                when {
                                                        sMsg.length > 160 -> sMsg = sMsg.substring(0, 80) + "\n" + sMsg.substring(80, 160) + "\n" + sMsg.substring(160)
                                                        sMsg.length > 80 -> sMsg = sMsg.substring(0, 80) + "\n" + sMsg.substring(80)
                                                        else -> {
                                                                sMsg = "$sMsg\n"
                                                        }
                                                }
                                        }
                                        sMessage = sMsg
                                }

                                cursor.close()
                        }
                } catch (e: Exception) {

                        AppHelper.logException("getMessage", e, "DbCommon")
                }

                return sMessage
        }

        /***
         * Sets TransmitIndicator from 3 back to 0 on the current customer's documents
         * of transaction types 1 and 2.
         */


        @JvmStatic
        fun updateAddDocumentTransmitIndicator(applicationContext: OperationMenu) {
                // hasPendingTransmit finds the current customer's headers held at 3 for any type;
                // only types 1 and 2 are reset here. Failures are logged.
                try {
                        AppHelper.writeLog(4, "Update transmitindicator from 0 to 3 related to Customer", applicationContext.javaClass.name)
                        val query = (("Update "
                            + "RtCstTrnHeader SET TransmitIndicator = 0 WHERE CustomerID  = "
                            + CustomerData.customerId) + "  AND TransmitIndicator = 3"
                            + " AND TransactionType IN (1,2) ")

                        (applicationContext.applicationContext as VelmetixPreSalesMain).database.executeSql(query)
                } catch (e: Exception) {
                        AppHelper.logException("updateAddDocumentTransmitIndicator", e, "DbCommon")
                }
        }

        /***
         * Loads the details of the division with this id (by its code) into DivisionInfo.
         */
        @JvmStatic
        fun loadDivision(divisionID: Int, activity: androidx.fragment.app.FragmentActivity) {
                // Reads the division code with a bound argument on the underlying SQLiteDatabase.
                // With no matching row, nothing is passed to DivisionInfo.
                try {
                        val main = activity.applicationContext as VelmetixPreSalesMain
                        val c: Cursor = (main.database.db as android.database.sqlite.SQLiteDatabase)
                                .rawQuery("SELECT DivisionCode FROM RtDivisions WHERE DivisionID = ?", arrayOf(divisionID.toString()))
                        if (c.moveToFirst()) {
                                DivisionInfo.loadDivisionDetails(c.getString(0))
                        }
                        c.close()
                } catch (e: Exception) {
                        AppHelper.logException("loadDivision", e, "DbCommon")
                }
        }

        /***
         * Number of outlets that can service the current customer's order.
         */
        @JvmStatic
        fun getServicedByOutletCount(context: Context): Int {
                // Performs the same count as getServicedByCustomerRowCount, with a bound argument
                // on the underlying SQLiteDatabase. SQLite table names are not case-sensitive, so
                // RtServicedByCustomermapping names the same table. 0 on error.
                try {
                        val main = context.applicationContext as VelmetixPreSalesMain
                        val c: Cursor = (main.database.db as android.database.sqlite.SQLiteDatabase)
                                .rawQuery("SELECT COUNT(*) FROM RtServicedByCustomermapping WHERE CustomerID = ?", arrayOf(CustomerData.customerId.toString()))
                        var count = 0
                        if (c.moveToFirst()) {
                                count = c.getInt(0)
                        }
                        c.close()
                        return count
                } catch (e: Exception) {
                        AppHelper.logException("getServicedByOutletCount", e, "DbCommon")
                }
                return 0
        }

        /***
         * The truck capacity recorded for the customer, or null when there is none.
         */
        @JvmStatic
        fun getTruckCapacity(customerId: Int, context: Context): String? {
                // Reads TruckCapacity with a bound argument on the underlying SQLiteDatabase. A
                // null column value also comes back as null.
                try {
                        val main = context.applicationContext as VelmetixPreSalesMain
                        val c: Cursor = (main.database.db as android.database.sqlite.SQLiteDatabase)
                                .rawQuery("SELECT TruckCapacity FROM RtCustomer WHERE CustomerID = ?", arrayOf(customerId.toString()))
                        var capacity: String? = null
                        if (c.moveToFirst()) {
                                capacity = c.getString(0)
                        }
                        c.close()
                        return capacity
                } catch (e: Exception) {
                        AppHelper.logException("getTruckCapacity", e, "DbCommon")
                }
                return null
        }

    /**
     * Force-GPS mode 2: the fix is forced only for a customer whose master geocode is set, so
     * there is a point to match the fix against.
     */
    @JvmStatic
    fun isForceGpsApplicable(activity: Activity): Boolean {
        // Applicable when either stored coordinate is nonzero: a geocode of 0, 0 gives false,
        // while 25.2, 0 gives true. A customer without a row and any error also give false, and
        // the cursor is closed in finally.
        var applicable = false
        var cursor: Cursor? = null
        try {
            val main = activity.applicationContext as VelmetixPreSalesMain
            cursor = main.database.query("SELECT GeoCodeX, GeoCodeY FROM RtCustomer WHERE CustomerID = " + CustomerData.getCustomerId())
            if (cursor != null && cursor.moveToFirst()) {
                applicable = cursor.getDouble(0) != 0.0 || cursor.getDouble(1) != 0.0
            }
        } catch (e: Exception) {
            AppHelper.logException("isForceGpsApplicable", e, "DbCommon")
        } finally {
            cursor?.close()
        }
        return applicable
    }
}
