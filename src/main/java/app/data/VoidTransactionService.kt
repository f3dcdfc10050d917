/*
 * Voids a sales transaction in the local database, and also serves as a camera-manager adapter and
 * as a flow that hands an upstream failure to an action. processVoidAR reverses
 * accounts-receivable effects: it sums credits, refreshes division credit, rewrites
 * RtPendingInvoice balances through updatePendingInvoices and may re-create an invoice through
 * insertPendingInvoice. updateVoidIndicator returns cap quota through revertVoidUsedCapQuota
 * before flagging the header, and voidInvoice checks collections and stock before rolling back
 * inventory and removing pending invoice and route credit rows. Customer, location, route and mode
 * values come from shared objects such as CustomerData and LocationSettings rather than from
 * parameters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import androidx.camera.camera2.internal.compat.AvailabilityCallbackExecutorWrapper
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.camera.camera2.internal.compat.StateCallbackExecutorWrapper
import app.model.OrderLine
import app.print.DbCommon
import app.data2.RouteInventoryUpdater
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catchImpl
import java.util.concurrent.Executor

/**
 * Each constructor fills primary and secondary with different types, and every method casts them. A
 * method therefore works only on an instance built by the matching constructor, and any other
 * instance throws ClassCastException. Database methods need the Context constructor, camera
 * methods the (Context, AppMode) one, and collect the (Flow, action) one.
 */
class VoidTransactionService : Flow<Any?> {
    /**
     * Holds the Context, the system CameraManager or the upstream Flow, depending on the
     * constructor used.
     */
    @JvmField
    val primary: Any

    /**
     * Holds the application's VelmetixPreSalesMain, the AppMode or the catch action, depending on
     * the constructor used.
     */
    @JvmField
    val secondary: Any

    /**
     * Writes each item's amount to BalanceAmount and its total to PaidAmount on the
     * RtPendingInvoice row matched by label as invoice number, code as prefix and the current
     * CustomerData.customerId. An empty list updates nothing; an exception ends the loop and is
     * logged, so rows updated before it stay changed.
     */
    fun updatePendingInvoices(list: ArrayList<SummaryTotals>) {
        try {
            var i: Int = 0
            while (i < list.size) {
                val invoiceRecord: SummaryTotals = list.get(i)
                val values = ContentValues()
                values.put("BalanceAmount", invoiceRecord.amount)
                values.put("PaidAmount", invoiceRecord.total)
                val whereClause =
                    "InvoiceNumber = " + AppUtils.quoteNullableString(invoiceRecord.label) + " AND InvoicePrefix = " + AppUtils.quoteNullableString(
                        invoiceRecord.code
                    ) + " AND CustomerID = " + CustomerData.customerId
                (this.secondary as VelmetixPreSalesMain).database.update(
                    "RtPendingInvoice",
                    whereClause,
                    values
                )
                i++
            }
        } catch (e: Exception) {
            AppHelper.logException("UpdatePendingInvoice", e, VoidTransactionService::class.java.simpleName)
        }
    }

    /**
     * Reverses the receivables effect of a voided transaction and returns true on success, false
     * if any step throws. It sums return, collection and credit amounts from the Rtccd query and
     * refreshes credit details for the resolved division. In sales mode 1 it passes a positive sum
     * to adjustCustomerBalance. It then compares every AR detail row with every pending invoice to
     * build corrected balances, negates the loyalty points, and inserts a pending invoice when AR
     * rows found no pending invoices.
     */
    fun processVoidAR(
        transactionKey: Int,
        divisionCode: Int,
        loyaltyPoints: Int,
        customerCode: Int
    ): Boolean {
        val velmetixPreSalesMain = this.secondary as VelmetixPreSalesMain
        val hashMap = LinkedHashMap<String, String>()
        var creditValue = 0.0
        var noDivisionCode = false
        try {
            // The same map later builds the RtARDetail query, so this TransactionKey entry must
            // stay until then.
            hashMap.put("\\?TransactionKey", transactionKey.toString())
            val query =
                velmetixPreSalesMain.database.getQueryWithParams(
                    "clsVoidTransaction_GetVoidARTransaction_Rtccd",
                    hashMap
                )
            val cursor = velmetixPreSalesMain.database.rawQuery(query)
            if (cursor != null) {
                var returnAmount = 0.0
                var collectionAmount = 0.0
                var creditAmount = 0.0
                if (cursor.moveToFirst()) {
                    // Only the first row sets the return or collection amount
                    val typeCode: Double = AppUtils.toDouble(
                        cursor.getString(cursor.getColumnIndex("TypeCode"))
                    )
                    // Example: a first row with TypeCode 1 and Amount 50 and later rows with
                    // TypeCode 3 and amounts 10 and 5 give creditValue 50 + 0 + 15 = 65.
                    if (typeCode == 1.0) {
                        returnAmount = AppUtils.toDouble(
                            cursor.getString(cursor.getColumnIndex("Amount"))
                        )
                    } else if (typeCode == 2.0 && cursor.getString(
                            cursor.getColumnIndex("PaymentIndicator")
                        ).equals("C")
                    ) {
                        collectionAmount = AppUtils.toDouble(
                            cursor.getString(cursor.getColumnIndex("Amount"))
                        )
                    }
                    // Credits are summed over all rows
                    do {
                        // The loop restarts on the first row, so a first row with TypeCode 3 is
                        // counted as credit as well.
                        if (AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("TypeCode"))) == 3.0) {
                            creditAmount += AppUtils.toDouble(
                                cursor.getString(cursor.getColumnIndex("Amount"))
                            )
                        }
                    } while (cursor.moveToNext())
                }
                cursor.close()
                creditValue = returnAmount + collectionAmount + creditAmount
            }
            // trim with it <= ' ' strips spaces and control characters, so a code made only of
            // those counts as no division code.
            noDivisionCode = LocationSettings.divisionCode.trim { it <= ' ' } == ""
        } catch (e: Exception) {
            AppHelper.logException("VoidARTransaction", e, VoidTransactionService::class.java.simpleName)
            // Returning here skips every database update that follows.
            return false
        }
        val context = this.primary as Context
        var arDetailCursor: Cursor? = null
        var pendingInvoiceCursor: Cursor? = null
        try {
            // The division from DbCommon is used when a division code is set and officeAccount is
            // 1, or when divisionIdList is non-empty and DbCommon returns non-zero; otherwise the
            // caller's divisionCode is kept. Example: blank code and empty list give divisionCode.
            val resolvedDivision = if (!noDivisionCode && CustomerData.officeAccount == 1) {
                DbCommon.getDivisionId(context)
            } else if (LocationSettings.divisionIdList.isNotEmpty() && DbCommon.getDivisionId(context) != 0) {
                DbCommon.getDivisionId(context)
            } else {
                divisionCode
            }
            val divisionInfo = DivisionInfo(context)
            AppHelper.writeLog(
                4,
                "getCreditDetails : division val : $divisionCode",
                VoidTransactionService::class.java.name
            )
            // Both the caller's division code and the resolved one are passed on.
            divisionInfo.refreshCreditDetails(
                customerCode,
                divisionCode,
                resolvedDivision,
                CustomerData.salesMode,
                CustomerData.billToCustomer
            )
            // Example: creditValue 65 in sales mode 1 passes 65; a zero sum or another sales mode
            // leaves the balance alone.
            if (creditValue > 0.0 && CustomerData.salesMode == 1) {
                DivisionInfo.adjustCustomerBalance(creditValue)
            }
            // hashMap still holds only the TransactionKey here; it is cleared and refilled with
            // CustomerID right after this query is built.
            var query = velmetixPreSalesMain.database.getQueryWithParams(
                "clsVoidTransaction_GetVoidARTransaction_RtARDetail",
                hashMap
            )
            arDetailCursor = velmetixPreSalesMain.database.rawQuery(query)
            hashMap.clear()
            hashMap.put("\\?CustomerID", customerCode.toString())
            query = velmetixPreSalesMain.database.getQueryWithParams(
                "clsVoidTransaction_GetVoidARTransaction_RtPendingInvoice",
                hashMap
            )
            pendingInvoiceCursor = velmetixPreSalesMain.database.rawQuery(query)
            val collectionList: ArrayList<SummaryTotals> = ArrayList<SummaryTotals>()
            var hasInvoice = false
            var invoicePrefix: String? = ""
            var invoiceNumber = 0
            if (arDetailCursor != null) {
                if (arDetailCursor.moveToFirst()) {
                    do {
                        val invoiceNumberValue = arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoiceNumber"))
                        val invoicePrefixValue = arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoicePrefix"))
                        // moveToFirst rewinds the pending-invoice cursor for each AR row, so every
                        // AR row is compared with every pending invoice, and each
                        // number-and-prefix match adds one SummaryTotals.
                        if (pendingInvoiceCursor != null && pendingInvoiceCursor.moveToFirst()) {
                            do {
                                if (invoiceNumberValue.equals(pendingInvoiceCursor.getString(pendingInvoiceCursor.getColumnIndex("InvoiceNumber")))
                                    && invoicePrefixValue.equals(pendingInvoiceCursor.getString(pendingInvoiceCursor.getColumnIndex("InvoicePrefix")))
                                ) {
                                    val collectionItem = SummaryTotals()
                                    collectionItem.label = invoiceNumberValue
                                    collectionItem.code = invoicePrefixValue
                                    collectionItem.amount = pendingInvoiceCursor.getDouble(pendingInvoiceCursor.getColumnIndex("BalanceAmount"))
                                    collectionItem.total = pendingInvoiceCursor.getDouble(pendingInvoiceCursor.getColumnIndex("PaidAmount"))
                                    val paymentIndicator: String = arDetailCursor.getString(arDetailCursor.getColumnIndex("PaymentIndicator"))
                                    var amountPaid = arDetailCursor.getDouble(arDetailCursor.getColumnIndex("AmountPaid"))
                                    // A negative AmountPaid that is not below Amount is replaced
                                    // by Amount; e.g. AmountPaid -5 with Amount -20 becomes -20.
                                    if (amountPaid < 0.0) {
                                        if (amountPaid >= arDetailCursor.getDouble(arDetailCursor.getColumnIndex("Amount"))) {
                                            amountPaid = arDetailCursor.getDouble(arDetailCursor.getColumnIndex("Amount"))
                                        }
                                        if (paymentIndicator.equals("D", ignoreCase = true) || paymentIndicator.equals("C", ignoreCase = true)) {
                                            collectionItem.amount = collectionItem.amount.toDouble() + amountPaid
                                        }
                                        collectionItem.total = collectionItem.total.toDouble() - amountPaid
                                    } else {
                                        // Example: BalanceAmount 100, PaidAmount 30 and AmountPaid
                                        // 30 with indicator C give amount 130 and total 0; other
                                        // indicators change only the total.
                                        if (paymentIndicator.equals("D", ignoreCase = true) || paymentIndicator.equals("C", ignoreCase = true)) {
                                            collectionItem.amount = collectionItem.amount.toDouble() + amountPaid
                                        }
                                        collectionItem.total = collectionItem.total.toDouble() - amountPaid
                                    }
                                    collectionList.add(collectionItem)
                                }
                            } while (pendingInvoiceCursor.moveToNext())
                        } else {
                            // Reached only when there are no pending invoices. These variables are
                            // overwritten on each such row, while hasInvoice, once true, stays
                            // true, so the insert below uses the last row read.
                            invoicePrefix = arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoicePrefix"))
                            // A non-numeric InvoiceNumber throws here and makes the method return
                            // false.
                            invoiceNumber = arDetailCursor.getString(arDetailCursor.getColumnIndex("InvoiceNumber")).toInt()
                            if (invoicePrefix != null && !invoicePrefix.isEmpty() && invoiceNumber != 0) {
                                hasInvoice = true
                            }
                        }
                    } while (arDetailCursor.moveToNext())
                }
                arDetailCursor.close()
            }
            if (pendingInvoiceCursor != null) {
                pendingInvoiceCursor.close()
            }
            // updatePendingInvoices logs its own errors, so a failure there does not stop the
            // points reversal or the insert.
            updatePendingInvoices(collectionList)
            // Points are negated, e.g. 12 becomes -12.
            CustomerData.updateCustomerPoints(loyaltyPoints * -1, context)
            if (hasInvoice) {
                insertPendingInvoice(invoiceNumber, customerCode, invoicePrefix)
            }
            return true
        } catch (e: Exception) {
            AppHelper.logException("VoidARTransaction", e, VoidTransactionService::class.java.simpleName)
            arDetailCursor?.close()
            pendingInvoiceCursor?.close()
            return false
        }
    }

    /**
     * Only CameraAccessException is wrapped in CameraAccessExceptionCompat; other exceptions pass through unchanged.
     */
    @Throws(CameraAccessExceptionCompat::class)
    fun getCharacteristics(cameraId: String): CameraCharacteristics {
        try {
            return (this.primary as CameraManager).getCameraCharacteristics(cameraId)
        } catch (e: CameraAccessException) {
            throw CameraAccessExceptionCompat(e)
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Collects the upstream flow and hands a failure of the upstream to the action
        @Suppress("UNCHECKED_CAST")
        val exception = (this.primary as Flow<Any?>).catchImpl(collector)
        // The action runs only when catchImpl hands back a caught upstream failure, and it gets
        // the collector as receiver so it can still emit downstream.
        if (exception != null) {
            @Suppress("UNCHECKED_CAST")
            (this.secondary as suspend FlowCollector<Any?>.(Throwable) -> Unit)(collector, exception)
        }
    }

    /**
     * Returns a cursor over the current customer's transactions, or null if building or running
     * the query throws; the caller must close it. Types 4, 6, 8 and 9 are excluded in every case.
     */
    fun getPreviousTransaction(): Cursor? {
        val velmetixPreSalesMain = this.secondary as VelmetixPreSalesMain
        val hashMap = LinkedHashMap<String, String>()
        try {
            hashMap.put("\\?CustomerID", CustomerData.customerId.toString())
            val query = velmetixPreSalesMain.database.getQueryWithParams(
                "clsVoidTransaction_GetPreviousTransaction",
                hashMap
            )
            // Type 2 is also excluded when AppMode.mode is not 3 and RouteSettings.cashLimit is
            // non-zero. The filter is appended with AND, so it extends the named query's own
            // conditions.
            val queryStr = if (AppMode.mode != 3 && RouteSettings.cashLimit != 0) {
                "$query AND TransactionType NOT IN (2, 4, 6, 8, 9)"
            } else {
                "$query AND TransactionType NOT IN (4, 6, 8, 9)"
            }
            return velmetixPreSalesMain.database.rawQuery(queryStr)
        } catch (e: Exception) {
            AppHelper.logException(
                "getPreviousTransaction",
                e,
                VoidTransactionService::class.java.simpleName
            )
            return null
        }
    }

    /**
     * Re-creates RtPendingInvoice rows for the given prefix and number from the named query's
     * rows, one insert per row, with TotalInvoiceAmount and BalanceAmount both set to
     * BalanceDueAmount, PaidAmount 0 and IsNew 1. Each row also sets PaymentType 1 on the matching
     * type-2 RtCstTrnHeader. Errors are logged after closing the cursor; rows written before a
     * failure remain.
     */
    fun insertPendingInvoice(invoiceNumber: Int, customerId: Int, invoiceCode: String?) {
        var cursor: Cursor? = null
        val velmetixPreSalesMain = this.secondary as VelmetixPreSalesMain
        val hashMap = LinkedHashMap<String, String>()
        try {
            // The prefix is quoted for the SQL parameter, while ContentValues below gets the raw
            // invoiceCode.
            val escapedCode = AppUtils.quoteNullableString(invoiceCode)
            hashMap.put("\\?DocumentPrefix", escapedCode)
            hashMap.put("\\?DocumentNumber", invoiceNumber.toString() + "")
            val sql = velmetixPreSalesMain.database.getQueryWithParams(
                "clsVoidTransaction_GetinsertPendingInvoice",
                hashMap
            )
            cursor = velmetixPreSalesMain.database.rawQuery(sql)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val balanceDue = AppUtils.toDouble(
                            cursor.getString(cursor.getColumnIndex("BalanceDueAmount"))
                        )
                        val docTypeInvoice = 2L
                        val docTypeCredit = 3L
                        // A balance of zero or more is stored as DocumentType 2 and a negative one
                        // as 3; e.g. -15.5 gives 3.
                        val documentType = if (balanceDue >= 0.0) docTypeInvoice else docTypeCredit
                        val values = ContentValues()
                        values.put(
                            "LocationID",
                            cursor.getString(cursor.getColumnIndex("LocationID"))
                        )
                        values.put("CustomerID", customerId)
                        values.put("RouteNumber", RouteControlRepository.routeNumber)
                        values.put("SalesmanID", RouteControlRepository.salesmanId)
                        values.put(
                            "DivisionID",
                            cursor.getString(cursor.getColumnIndex("DivisionID"))
                        )
                        values.put("InvoiceNumber", invoiceNumber)
                        values.put("InvoicePrefix", invoiceCode)
                        values.put(
                            "InvoiceDate",
                            cursor.getString(cursor.getColumnIndex("TransactionDateTime"))
                        )
                        values.put(
                            "TotalInvoiceAmount",
                            AppUtils.toDouble(
                                cursor.getString(
                                    cursor.getColumnIndex("BalanceDueAmount")
                                )
                            )
                        )
                        values.put(
                            "BalanceAmount",
                            AppUtils.toDouble(
                                cursor.getString(
                                    cursor.getColumnIndex("BalanceDueAmount")
                                )
                            )
                        )
                        // A null or non-integer LoyaltyPoints throws here, ending the loop through
                        // the catch below.
                        values.put(
                            "LoyaltyPoints",
                            cursor.getString(
                                cursor.getColumnIndex("LoyaltyPoints")
                            ).toInt()
                        )
                        values.put("PaidAmount", 0)
                        values.put("IsNew", 1)
                        values.put("DocumentType", documentType)
                        velmetixPreSalesMain.database.insert(values, "RtPendingInvoice")
                        val cstTrnHeaderValues = ContentValues()
                        cstTrnHeaderValues.put("PaymentType", 1)
                        velmetixPreSalesMain.database.update(
                            "RtCstTrnHeader",
                            "TransactionType = 2 AND " +
                                "DocumentPrefix = " + AppUtils.quoteNullableString(invoiceCode) +
                                " AND DocumentNumber = " + invoiceNumber + "",
                            cstTrnHeaderValues
                        )
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {
            cursor?.close()
            AppHelper.logException(
                "insertPendingInvoice",
                e,
                VoidTransactionService::class.java.simpleName
            )
        }
    }

    @Throws(CameraAccessExceptionCompat::class)
    fun openCamera(
        cameraId: String,
        executor: Executor,
        callback: CameraDevice.StateCallback
    ) {
        // The wrapper passes camera state events to the callback on the given executor, while
        // CameraManager delivers them on the AppMode's handler.
        val stateCallback = StateCallbackExecutorWrapper(executor, callback)
        val mode = this.secondary as AppMode
        try {
            (this.primary as CameraManager).openCamera(cameraId, stateCallback, mode.handler as Handler)
        } catch (e: CameraAccessException) {
            throw CameraAccessExceptionCompat(e)
        }
    }

    /**
     * Wrappers are kept in AppMode's map keyed by the caller's callback, so registering the same
     * callback again reuses the first wrapper and its executor, and the new executor is ignored.
     */
    fun registerAvailabilityCallback(
        executor: Executor,
        callback: CameraManager.AvailabilityCallback
    ) {
        val mode = this.secondary as AppMode
        @Suppress("UNCHECKED_CAST")
        val callbacks = mode.availabilityCallbacks as HashMap<Any?, Any?>
        // Reuse the wrapper already registered for this callback
        val registryCallback = synchronized(callbacks) {
            var existing = callbacks[callback] as AvailabilityCallbackExecutorWrapper?
            if (existing == null) {
                existing = AvailabilityCallbackExecutorWrapper(
                    executor,
                    callback
                )
                callbacks.put(
                    callback,
                    existing
                )
            }
            existing
        }
        (this.primary as CameraManager).registerAvailabilityCallback(
            registryCallback,
            mode.handler as Handler
        )
    }

    /**
     * Gives back the capped product quota used by the voided transaction.
     *
     * @param transactionKey transactionKey
     */
    fun revertVoidUsedCapQuota(transactionKey: Int) {
        val velmetixPreSalesMain = this.secondary as VelmetixPreSalesMain
        try {
            // For each cap quota touched by the transaction's non-free lines, EditedUsedQuota is
            // QuotaUsed minus the summed ItemQuantity; e.g. QuotaUsed 50 with lines of 8 and 2
            // gives 40.
            var query =
                "SELECT B.RouteProductCapQuotaID, C.QuotaUsed - SUM(A.ItemQuantity) " +
                    "AS EditedUsedQuota" +
                    " FROM RtCstTrnDetail AS A " +
                    "INNER JOIN RtProductGroupCap AS B ON B.ItemNumber = A.ItemNumber " +
                    "INNER JOIN RtRouteProductCapQuota AS C ON " +
                    "C.RouteProductCapQuotaID = B.RouteProductCapQuotaID" +
                    " WHERE A.IsFreeGood  = 0 AND A.TransactionKey = " + transactionKey + "" +
                    " GROUP BY b.RouteProductCapQuotaID"
            val cursor = velmetixPreSalesMain.database.rawQuery(query)
            var cfCapQuota = 0.0
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val QuotaUsed = cursor.getDouble(cursor.getColumnIndex("EditedUsedQuota"))
                        val itemKey = cursor.getString(cursor.getColumnIndex("RouteProductCapQuotaID"))
                        // cfCapQuota adds up the EditedUsedQuota values written, so in the example
                        // 40 is later subtracted from SalesQuotaUsed.
                        cfCapQuota += QuotaUsed
                        query = (
                            "UPDATE RtRouteProductCapQuota " +
                                "SET QuotaUsed = " + QuotaUsed +
                                "" + " WHERE RouteProductCapQuotaID = " + AppUtils.quoteNullableString(itemKey)
                            )
                        velmetixPreSalesMain.database.execSql(query)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            // A total of zero or less leaves RtRouteDetails unchanged.
            if (cfCapQuota > 0.0) {
                query = "UPDATE RtRouteDetails " +
                    "SET SalesQuotaUsed = SalesQuotaUsed - " + cfCapQuota + ""
                velmetixPreSalesMain.database.execSql(query)
            }
        } catch (e: Exception) {
            AppHelper.logException(
                "revertVoidUsedCapQuota",
                e,
                VoidTransactionService::class.java.simpleName
            )
        }
    }

    /**
     * A null callback or one never registered does nothing, since only a wrapper removed from the
     * map is disabled and unregistered.
     */
    fun unregisterAvailabilityCallback(availabilityCallback: CameraManager.AvailabilityCallback?) {
        var registryCallback: AvailabilityCallbackExecutorWrapper? = null
        if (availabilityCallback != null) {
            val mode = this.secondary as AppMode
            @Suppress("UNCHECKED_CAST")
            val callbacks = mode.availabilityCallbacks as HashMap<Any?, Any?>
            synchronized(callbacks) {
                registryCallback = callbacks.remove(availabilityCallback) as AvailabilityCallbackExecutorWrapper?
            }
        }
        // The wrapper is disabled before CameraManager unregisters it.
        registryCallback?.setDisabled()
        registryCallback?.let {
            (this.primary as CameraManager).unregisterAvailabilityCallback(it)
        }
    }

    /**
     * revertVoidUsedCapQuota logs its own errors, so a quota failure does not stop the header from
     * being flagged void.
     */
    fun updateVoidIndicator(transactionKey: Int) {
        try {
            revertVoidUsedCapQuota(transactionKey)
            val values = ContentValues()
            values.put("VoidIndicator", 1)
            (this.secondary as VelmetixPreSalesMain).database.update(
                "RtCstTrnHeader",
                "TransactionKey = $transactionKey",
                values
            )
        } catch (e: Exception) {
            AppHelper.logException(
                "updateVoidIndicator",
                e,
                VoidTransactionService::class.java.simpleName
            )
        }
    }

    /**
     * Returns 1 when a non-void AR detail already references the invoice (lineNumber as number,
     * itemCode as prefix), and 2 when stock cannot cover rolling back order.quantity. It returns 0
     * otherwise: when cashLimit is not 1 (no change made), after a full void, or after any
     * exception.
     */
    fun voidInvoice(order: OrderLine): Int {
        var countQuery: String
        val context = this.primary as Context
        var result = 0
        val hashMap = LinkedHashMap<String, String>()
        try {
            countQuery = "SELECT COUNT(A.InvoiceNumber) AS TotalInvoice FROM RtARDetail AS A INNER JOIN " +
                    "RtCstTrnHeader AS B ON A.TransactionKey = B.TransactionKey " +
                    "AND B.VoidIndicator = 0 AND A.InvoiceNumber = " +
                    order.lineNumber + " AND A.InvoicePrefix = " +
                    AppUtils.quoteNullableString(order.itemCode)
        } catch (e: Exception) {
            AppHelper.logException("voidInvoice", e, VoidTransactionService::class.java.simpleName)
            return result
        }
        val velmetixPreSalesMain = this.secondary as VelmetixPreSalesMain
        try {
            // An invoice already referenced by a collection cannot be voided
            if (countQuery.isNotEmpty() && velmetixPreSalesMain.database.countRows(countQuery) > 0L) {
                return 1
            }
            // With cashLimit other than 1 nothing is changed and 0 is returned.
            if (RouteSettings.cashLimit != 1) {
                return result
            }
            val routeInventoryUpdater = RouteInventoryUpdater(context)
            if (!routeInventoryUpdater.isStockAvailableForRollback(order.quantity)) {
                return 2
            }
            // Inventory is rolled back only after the stock check passes; any later failure is
            // logged and returns 0 with the rollback already done.
            routeInventoryUpdater.rollbackInvoice(order.quantity)
            if (order.itemCode != null) {
                hashMap.clear()
                hashMap.put("\\?OrderNumber", order.lineNumber.toString() + "")
                hashMap.put("\\?OrderPrefix", order.itemCode)
                velmetixPreSalesMain.database.executeNamedQuery(
                    "clsVoidTransactions_VoidInvoice_UpdateOrderControl",
                    hashMap
                )
            }
            val divisionInfo = DivisionInfo(context)
            // Defaults to order.unitCount and is replaced by DbCommon's division under the same
            // conditions as in processVoidAR.
            var divisionId = order.unitCount
            if (LocationSettings.divisionCode.trim { it <= ' ' } != "" && CustomerData.officeAccount == 1) {
                divisionId = DbCommon.getDivisionId(context)
            } else if (LocationSettings.divisionIdList.isNotEmpty() && DbCommon.getDivisionId(context) != 0) {
                divisionId = DbCommon.getDivisionId(context)
            }
            AppHelper.writeLog(
                4,
                "voidInvoice : division val : " + order.unitCount,
                VoidTransactionService::class.java.name
            )
            divisionInfo.refreshCreditDetails(
                CustomerData.customerId,
                order.unitCount,
                divisionId,
                CustomerData.salesMode,
                CustomerData.billToCustomer
            )
            // The line amount is negated, e.g. 120.0 passes -120.0.
            DivisionInfo.adjustCustomerBalance(order.lineAmount * -1.0)
            if (order.itemCode != null) {
                hashMap.clear()
                hashMap.put("\\?InvoiceNumber", order.lineNumber.toString() + "")
                hashMap.put("\\?InvoicePrefix", order.itemCode)
                velmetixPreSalesMain.database.executeNamedQuery(
                    "clsVoidTransactions_VoidInvoice_DeletePendingInvoice",
                    hashMap
                )
            }
            // Receives whatever hashMap holds: the invoice parameters when itemCode is set,
            // otherwise an empty map.
            velmetixPreSalesMain.database.executeNamedQuery(
                "clsVoidTransactions_voidInvoice_DeleteRouteCredits",
                hashMap
            )
            // Points in order.status are reversed only when flags is 0.
            if (order.flags == 0) {
                CustomerData.updateCustomerPoints(order.status * -1, context)
            }
            return result
        } catch (e: Exception) {
            AppHelper.logException("voidInvoice", e, VoidTransactionService::class.java.simpleName)
            result = 0
        }
        return result
    }

    /**
     * Lowers ReturnedQuantity by amount for the item on the document and sets UpdateStatus from
     * the old value: 0 if the result is zero, else 1. E.g. ReturnedQuantity 5 with amount 5 gives
     * 0 and status 0; amount 3 gives 2 and status 1.
     */
    fun voidInvoiceReference(amount: Double, invoiceNumber: String, productCode: String) {
        try {
            val sqlQuery = ("UPDATE xdSalesDetail " +
                "SET UpdateStatus = CASE WHEN (ReturnedQuantity - " + amount +
                " ) = 0 THEN 0 ELSE 1 END " + ", ReturnedQuantity = ReturnedQuantity - " +
                "" + amount +
                " WHERE DocumentNumber = " + AppUtils.quoteNullableString(invoiceNumber) + " " +
                "AND ItemNumber = " + AppUtils.quoteNullableString(productCode) + "")
            (this.secondary as VelmetixPreSalesMain).database.execSql(sqlQuery)
        } catch (e: Exception) {
            AppHelper.logException(
                "voidInvoiceReference",
                e,
                VoidTransactionService::class.java.simpleName
            )
        }
    }

    /**
     * Builds an instance for the database methods, with primary as the given context.
     */
    constructor(context: Context) {
        this.primary = context
        // Throws ClassCastException unless the application context is VelmetixPreSalesMain.
        this.secondary = context.getApplicationContext() as VelmetixPreSalesMain
    }

    /**
     * Builds an instance for the camera methods, which use the AppMode's handler and callback map.
     */
    constructor(
        context: Context,
        mode: AppMode
    ) {
        this.primary = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        this.secondary = mode
    }

    /**
     * Builds an instance for collect: upstream is collected and action receives its failure.
     */
    constructor(
        upstream: Flow<Any?>,
        action: suspend FlowCollector<Any?>.(Throwable) -> Unit
    ) {
        this.primary = upstream
        this.secondary = action
    }
}
