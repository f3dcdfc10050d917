package app.print

import android.content.Context
import android.database.Cursor
import androidx.appcompat.app.m0_2
import androidx.fragment.app.FragmentActivity
import app.data.CustomerData
import app.data.CustomerVisitControl
import app.data.LocationSettings
import app.data.RouteControlRepository
import app.data.RouteSettings
import app.data.StartupLoader
import app.error.ErrorReporter
import app.util4.AppConstants
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.BeatSelectionV2
import com.evdenor.xnapppresales.forms.CustomerAddEditV1
import com.evdenor.xnapppresales.forms.OperationMenu
import com.evdenor.xnapppresales.forms.OrderTakingV2
import com.evdenor.xnapppresales.forms.SpiderWebOrPerfectStore
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnapppresales.forms.inventory.LRCarryLoad
import java.text.SimpleDateFormat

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
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            // A NULL CashierID reads as 0, so a missing cashier and a missing row for the route
            // both give false. Only the first row is looked at.
            val query = "SELECT COALESCE(CashierID,0) AS CashierID FROM RtStartDay WHERE RouteKey = ${RouteControlRepository.routeKey}"
            val cursor = appContext.database.rawQuery(query)
            cursor?.use {
                if (it.moveToFirst()) {
                    if (it.getInt(it.getColumnIndex("CashierID")) != 0)
                        return true
                }
            }
            return false
        } catch (ex: Exception) {
            ErrorReporter.logErrorWithSimpleName(context, "getCashierValidatedID", ex)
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
        // "" comes back when no message has this id, and a NULL text gives null.
        var message: String? = ""
        val appContext = activity.applicationContext as VelmetixPreSalesMain
        try {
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
            // A null activity throws here and is logged by the catch, so no rows are changed. Only
            // transaction types 1 and 2 are reset.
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
        var hierarchyName = "NA"
        try {
            // There is no ON clause; the pairing is done in WHERE. A level-3 row matches when its
            // Parent_Hierarchy is a leading part of the product's HierarchyCode, for example
            // parent 'A1' against 'A1B2'.
            val query = "SELECT DISTINCT Hierarchy_Name FROM xdProductHierarchy AS PH " +
                    "INNER JOIN rtProduct AS P " +
                    "WHERE PH.Hierarchy_Level = 3 AND PH.Parent_Hierarchy = substr(P.HierarchyCode, 1, length(PH.Parent_Hierarchy)) AND P.itemCode = ${sqlLiteral(itemCode)}"
            val cursor = appContext.database.rawQuery(query)
            cursor?.use {
                if (it.moveToFirst()) {
                    // Only the first name is read, and "NA" stays when nothing matches. A NULL
                    // name becomes the text "null" through the template.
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
        // When several messages share this type code, only the first row's text is returned.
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
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            // Update the image URL column of the route.
            val query = "UPDATE RtStartDay SET $cashierImage = ${sqlLiteral(url)} WHERE RouteKey=$routeKey"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            ErrorReporter.logErrorWithSimpleName(context, "updateCashierImageURL", ex)
        }
    }

    /**
     * Method to check if the category code is 'DN' or not.
     * @param categoryType
     * @param activity
     */
    @JvmStatic
    fun isDnCategory(categoryType: Int, activity: FragmentActivity): Boolean {
        var isDNCategory = false
        var categoryCode = ""
        try {
            val appContext = activity.applicationContext as VelmetixPreSalesMain
            // CategoryType is fixed at 2 here, and the parameter is compared with CategoryNumber.
            val query = "SELECT CategoryCode FROM RtCustomerCategory WHERE CategoryType = 2 AND CategoryNumber = $categoryType"
            val cursor = appContext.database.rawQuery(query)
            cursor?.use {
                if (it.moveToFirst()) {
                    categoryCode = it.getString(it.getColumnIndex("CategoryCode"))
                }
            }
            // The match with DN ignores case. No row, or a NULL code, gives false.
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
        var dashboardId = 0
        try {
            // An empty table yields 1 from COALESCE, so the first id handed out is 2. A table
            // whose maximum is 7 gives 8. An empty or failed read leaves 0.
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
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            AppHelper.writeLogWithLevel(3, "updateGRNURL function called", "DbCommon", "TRACE")
            // Quotes in the path are doubled by sqlLiteral. Only the row matching route, visit and
            // transaction is changed.
            val query = "UPDATE RtOrderComments SET GRNImagePath = ${sqlLiteral(grnUrl)} WHERE RouteKey = $routeKey AND VisitKey = $visitKey AND TransactionKey = $transactionKey"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            ErrorReporter.logErrorWithSimpleName(context, "updateGRNURL", ex)
        }
    }

    @JvmStatic
    fun getCategoryFilterCursor(crmForm: SpiderWebOrPerfectStore): Cursor? {
        // The returned cursor is left open and the caller must close it. It is null when the read
        // fails.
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
        val appContext = beatSelForm.applicationContext as VelmetixPreSalesMain
        var cursor: Cursor? = null
        var numberOfOutlets = 0
        try {
            // In route mode 0, only customers with CustomerStatus 1 are counted.
            var query = if (RouteSettings.routeMode == 0) {
                " AND B.CustomerStatus = 1"
            } else {
                ""
            }
            // beatFilterMode 0 counts across all beats. Otherwise beatId is inserted unquoted, so
            // it must read as a valid SQL value.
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
            cursor?.use {
                if (it.moveToFirst()) {
                    numberOfOutlets = it.getInt(it.getColumnIndex("NumberOfOutlet"))
                }
            }
        } catch (ex: Exception) {
            AppHelper.logException("getNumberOfQutlets", ex, "DbCommon")
        } finally {
            // On the normal path, use has already closed the cursor; this check only closes one
            // left open.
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
        try {
            val appContext = activity.applicationContext as VelmetixPreSalesMain
            val postListQuery = appContext.database.getStoredQuery("clsCommon_GetLastLastInventoryDocumentNumber")
            val inventoryDocNumber = if (postListQuery != null && postListQuery != "")
                // With no stored query, or an empty one, the inventory number written is 0.
                AppUtils.parseInteger(appContext.database.getScalarValue(postListQuery))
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
        var categoryFilter = ""
        val appContext = context.applicationContext as VelmetixPreSalesMain
        var cursor: Cursor? = null
        try {
            //get filter details of the selected customer
            val query = "SELECT CategoryCode, CategoryType " +
                    "FROM RtCustomer AS A " +
                    "INNER JOIN RtCustomerCategory AS B " +
                    "ON A.CategoryCode1 = B.CategoryNumber OR A.CategoryCode2 = B.CategoryNumber OR " +
                    "A.CategoryCode3 = B.CategoryNumber OR A.CategoryCode4 = B.CategoryNumber OR " +
                    "A.CategoryCode5 = B.CategoryNumber OR A.CategoryCode6 = B.CategoryNumber OR " +
                    "A.CategoryCode7 = B.CategoryNumber OR A.CategoryCode8 = B.CategoryNumber OR " +
                    "A.CategoryCode9 = B.CategoryNumber " +
                    "WHERE CustomerID = ${CustomerData.customerId} ORDER BY CategoryType"
            cursor = appContext.database.rawQuery(query)

            // This matches rows whose trimmed CustomerHierarchyCode is a leading part of the
            // customer's hierarchy code, or rows with no code. A row code 'AB' matches a customer
            // code 'ABC' but not 'AXC'.
            categoryFilter = " AND (TRIM(CustomerHierarchyCode) LIKE " +
                    "SUBSTR(${AppUtils.quoteNullableString(CustomerData.hierarchyCode)}, 1, length(TRIM(CustomerHierarchyCode))) " +
                    "OR CustomerHierarchyCode IS NULL) AND"
            cursor?.let {

                //Write a Query with the filter details received.
                var prevRev: Int
                var rev = 1
                if (it.moveToFirst()) {
                    do {
                        // prevRev is reset to rev here and both are incremented together, so they
                        // always name the same slot.
                        prevRev = rev
                        // Each row goes into the CategoryCode slot numbered by its CategoryType,
                        // and rows arrive sorted by that type. Any slot skipped on the way gets an
                        // "empty or NULL" condition. For rows of types 2 and 5, slot 1 is empty,
                        // slot 2 takes the first row's code, slots 3 and 4 are empty, and slot 5
                        // takes the second row's code.
                        while (rev <= 9) {
                            // A row whose type is outside 1 to 9, or repeats a type already
                            // placed, never matches. The loop then fills every remaining slot with
                            // the empty condition and ends with rev at 10, so all later rows add
                            // nothing.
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
                // Slots after the last placed type get the empty condition. When rev is already 10
                // this range is empty. With no category rows at all, all nine slots are filled
                // here.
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

        // Every slot condition ends with the four characters "AND ". When the cursor is null, only
        // the hierarchy prefix, itself ending in AND, has been built.
        return StringHelper.substringTrimmed(categoryFilter, 4, 0)
    }

    /**
     * Builds the order by clause of the product display sequence.
     */
    @JvmStatic
    fun getOrderByClause(): String {
        var orderBy = ""
        try {
            //set order by of product display sequence i.e hierarchicalorder, sequence number,item code & item desc
            if (LocationSettings.orderingModes.contains(AppConstants.retailMode)) {
                // In retail ordering mode, hierarchy comes first only when hierarchyOrderFlag is
                // 1. Other modes sort by sequence before hierarchy.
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
            // On failure no ORDER BY is added, so callers get rows in database order.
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
        try {
            val appContext = activity.applicationContext as VelmetixPreSalesMain

            //Get last order document number
            var postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) " +
                    "FROM RtCstTrnHeader WHERE TransactionType IN (1,9,12)"
            // Order numbers are taken from transaction types 1, 9 and 12 together; an empty table
            // gives 0.
            var invoiceNumber = AppUtils.parseInteger(appContext.database.getScalarValue(postListQuery))

            //Update the last order document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "OrderPrefix", invoiceNumber)

            //Get last invoice document number
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType IN (2, 7)"
            invoiceNumber = AppUtils.parseInteger(appContext.database.getScalarValue(postListQuery))

            //Update the last invoice document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "InvoicePrefix", invoiceNumber)

            //Get last delivery note document number - einvoice activated customer.
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 10 + " AND COALESCE(eInvoiceEnabled, -1) =  1"
            invoiceNumber = AppUtils.parseInteger(appContext.database.getScalarValue(postListQuery))

            //Update the last delivery note document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "DeliveryNotePrefix", invoiceNumber)

            //Get last invoice document number - normal customer
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 10 + " AND COALESCE(eInvoiceEnabled, -1) =  0"
            invoiceNumber = AppUtils.parseInteger(appContext.database.getScalarValue(postListQuery))

            //Update the last invoice document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "InvoicePrefix", invoiceNumber)

            //Get last delivery note document number - not einvoice activated customer.
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 10 + " AND COALESCE(eInvoiceEnabled, -1) =  -1"
            invoiceNumber = AppUtils.parseInteger(appContext.database.getScalarValue(postListQuery))

            //Update the last delivery note document number
            RtDocumentPrinter.updateMaxDocumentNumber(activity, "DeliveryNotePrefix", invoiceNumber)

            //Get last loyalty document number.
            postListQuery = "SELECT COALESCE(MAX(DocumentNumber), 0) FROM RtCstTrnHeader WHERE TransactionType = " + 8
            invoiceNumber = AppUtils.parseInteger(appContext.database.getScalarValue(postListQuery))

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
        val appContext = context.applicationContext as VelmetixPreSalesMain
        var postListQuery = ""
        // Insertion order is kept, so the number parameter is applied before the type parameter.
        val relevantParams = LinkedHashMap<String, String>()

        try {
            // A null or empty categoryNumber returns "" without reading the database.
            if (null != categoryNumber && categoryNumber.isNotEmpty()) {
                //Set the category number as a parameter.
                relevantParams["\\?${"CategoryNumber"}"] = categoryNumber.toString()

                //Set the category type as a parameter.
                relevantParams["\\?${"CategoryType"}"] = categoryType.toString()

                //Prepare the stored query with the parameters and read its value.
                postListQuery = appContext.database.getStoredQueryWithParams("clsCommon_GetCategoryDescription", relevantParams)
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
        var totalVolume = 0.0
        try {
            // Volume is multiplied by the case count over three locations plus shelf stock. Volume
            // 0.5 with 2, 0, 1 and 1 cases gives 2.0. The conditions on B in WHERE drop products
            // with no inventory row, and only the customer's visit from RtCstOpControl is summed.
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
        val appContext = context.applicationContext as VelmetixPreSalesMain
        try {
            //Capture the current timestamp.
            val dtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentTimestamp = dtFormat.format(System.currentTimeMillis())

            //Calculate the time elapsed in between, round it off and write it to the modules table.
            val startTime = dtFormat.parse(currentTimestamp)
            // A start stamp that cannot be parsed in this format ends in the catch, and the row is
            // not updated.
            val endTime = dtFormat.parse(moduleStartTimestamp)
            // This is the elapsed minutes from the module start to now. Both stamps pass through
            // the same seconds-precision format, so a start of 10:00:00 and a current time of
            // 10:02:30 give 2.5.
            var timeSpent = ((startTime.time - endTime.time).toFloat() / 60000).toDouble()
            timeSpent = AppUtils.roundDecimal(timeSpent, StartupLoader.version)
            // Anything under a minute is recorded as one minute. That includes a negative value
            // from a start stamp later than now.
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
            ErrorReporter.logErrorWithSimpleName(context, "updateModuleTimeSpentData", ex)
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
        // "" comes back when no category matches the type and number.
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
        // The returned cursor is left open and the caller must close it. The parent item filter is
        // appended after the transaction filter, and null comes back on failure.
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
        try {
            AppHelper.writeLog(4, "Update pdf path for order/invoice which has transmitindicator as 3.", activity.javaClass.name)
            val appContext = activity.applicationContext as VelmetixPreSalesMain
            // The update is scoped to the route and visit currently held in RouteControlRepository
            // and CustomerVisitControl.
            val query = "Update RtOrderComments SET DocumentUploadURL = ${sqlLiteral(pdfPath)} WHERE RouteKey = ${RouteControlRepository.routeKey} AND VisitKey = ${CustomerVisitControl.visitKey} AND TransactionKey = $transactionKey"
            appContext.database.execSql(query)
        } catch (ex: Exception) {
            AppHelper.logException("updatePDFPathInComments", ex, "DbCommon")
        }
    }

    @JvmStatic
    fun getCategoryDetails(addEditV1: CustomerAddEditV1, mCategoryType: Int): Cursor? {
        // The returned cursor is left open and the caller must close it. Rows come back sorted by
        // description, and null comes back on failure.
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

}
