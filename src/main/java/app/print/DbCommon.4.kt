package app.print

import android.content.Context
import android.database.Cursor
import androidx.fragment.app.FragmentActivity
import app.data.CreditControl
import app.data.CustomerData
import app.data.LocationSettings
import app.data.OrderTransactionManager
import app.data.RouteControlRepository
import app.data.StartupLoader
import app.error.ViewUtils2
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.CustomerAddEditV1
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnapppresales.forms.VelmetixSync
import com.evdenor.xnappsales.R
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

object DbCommon {
    fun getInventorySignaturePaths(DetailKey: Int, context: Context?): Cursor? {
        var cursor: Cursor? = null
        val sb: StringBuilder = StringBuilder()
        try {
            sb.append(
                "SELECT GatekeeperSignOnURL, SalesmanSignOnURL, CheckerSignOnURL")
            sb.append(" FROM RtInventoryTransactionControl")
            sb.append(" WHERE RouteKey = " + RouteControlRepository.routeKey)
            sb.append(" AND DetailKey=$DetailKey")
            // Only transaction types 1 and 3 on the current route are returned. The caller must
            // close the cursor, and null means the query failed after an error was shown.
            sb.append(" AND TransactionType IN( 1,3)")
            val database = (context!!.applicationContext as VelmetixPreSalesMain).database
            cursor = database.rawQuery(sb.toString())
        } catch (ex: Exception) {
            ViewUtils2.showError(context, "getInventorySignaturePathFiles", ex)
            cursor = null
        }
        return cursor
    }

    fun getDashboardData(main: VelmetixPreSalesMain, DashboardType: Int, SubType: Int): String {
        var dashData = ""
        try {
            val sb: StringBuilder = StringBuilder()
            sb.append("SELECT * FROM RtEmbeddedDashboard")
            sb.append(" WHERE DashboardType = $DashboardType")
            sb.append(" AND SubType = $SubType")
            val cursor = main.database.rawQuery(sb.toString())
            // Only the first matching row is used. An empty string means no row was found or the
            // query failed.
            if (cursor != null && cursor.moveToFirst()) {
                dashData = cursor.getString(cursor.getColumnIndexOrThrow("DashboardData"))
            }
        } catch (ex: java.lang.Exception) {
            AppHelper.logException("getDashboardData", ex, "DbCommon")
        }
        return dashData
    }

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
            // Single quotes in the prefix are doubled because it sits inside a quoted SQL literal.
            // The first matching comment's path is returned, or an empty string when none exists.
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

    fun getDeliveryDate(context: Context, customerID: Int, dateVal: String?): String? {
        var DeliveryDate: String? = dateVal
        try {
            var DelDat = ""
            var DelDate = ""
            var OutletLeadTime = 0
            // Holidays are compared and parsed as yyyy-MM-dd text, so the incoming dd/MM/yy value
            // must be converted before any lookup.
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
            // With no customer row, or a lead time of zero or less, dateVal is ignored and the
            // order date is used instead.
            if (OutletLeadTime > 0) {
                val dates = getHolidays(context, DeliveryDate)
                for (i in dates.indices) {
                    if (DeliveryDate == dates[i]) {
                        OutletLeadTime += 1
                    }
                }
                // each holiday met while stepping through the lead time extends it by one day
                var currentDate = DeliveryDate
                var index = 0
                // Worked example: start day D with lead time 2. If D+1 is a holiday, the lead time
                // becomes 3 while stepping, so the loop also visits D+3. The loop bound is re-read
                // on every pass, which is what lets each holiday add a day.
                while (index < OutletLeadTime) {
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val c = Calendar.getInstance()
                    c.time = sdf.parse(currentDate)
                    c.add(Calendar.DAY_OF_MONTH, 1)
                    val currentDate2 = sdf.format(c.time)
                    currentDate = currentDate2
                    for (i in dates.indices) {
                        // A holiday entry matches when it contains the stepped yyyy-MM-dd text, so
                        // entries carrying extra text around the date still count.
                        if ((dates[i] as String).contains(currentDate2)) {
                            OutletLeadTime += 1
                            break
                        }
                    }
                    index++
                }
                // The final day count is added to the converted start date, not to currentDate. In
                // the example this gives D+3.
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
                DeliveryDate = AppUtils.formatDateWithYear(
                    OrderTransactionManager.getOrderDate(),
                    StartupLoader.dateFormat,
                    false
                )
                DelDat = AppUtils.formatDateWithYear(
                    OrderTransactionManager.getOrderDate(),
                    StartupLoader.dateFormat,
                    true
                )
            }
            // DelDat is parsed back with the startup format and stored as yyyy-MM-dd. If parsing
            // fails, DelDate stays empty and an empty delivery date is stored, while the display
            // value is still returned.
            val df: DateFormat? = StartupLoader.dateFormat
            try {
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
            OrderTransactionManager.deliveryDate = DelDate
        } catch (ex: Exception) {
            ViewUtils2.showError(context, "getDeliveryDate", ex)
        }
        // On an exception, this returns whatever DeliveryDate held when the failure occurred,
        // which may already be in yyyy-MM-dd form.
        return DeliveryDate
    }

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
            // Level 1 entries have no parent, so only deeper levels are filtered by parent code.
            if (HierarchyLevel != 1) {
                lsql = "$lsql AND Parent_Hierarchy_Code = '${ParentHierarchyCode.replace("'", "''")}'"
            }
            // The caller owns and must close the returned cursor. Null means the query failed.
            cs = main!!.database.rawQuery(lsql)
        } catch (ex: Exception) {
            AppHelper.logException("getStateList", ex, "DbCommon")
        }
        return cs
    }

    fun getDiscountedItemPrice(context: Context, itemno: String, price: Double): Double {
        var discAmount = 0.0
        try {
            val main: VelmetixPreSalesMain = context.applicationContext as VelmetixPreSalesMain
            val auxValues: LinkedHashMap<String?, String?> = LinkedHashMap<String?, String?>()
            auxValues["\\?ItemNumber"] = itemno
            val itemListSQL: String? =
                main.database.buildSqlFromTemplate("clsCommon_getDiscountedItemPrice", auxValues)
            var cursor: Cursor? = null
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
            // A type 1 promotion subtracts a fixed amount and type 2 subtracts a percentage.
            // Example: price 50 and amount 10 gives 40 for type 1 and 45 for type 2. No promotion
            // row leaves type 0, so the price is unchanged.
            discAmount = price
            if (promoTypeCode == 1) {
                discAmount -= promoAmount
            } else if (promoTypeCode == 2) {
                discAmount -= price * promoAmount / 100
            }
            // A fixed discount larger than the price is clamped to zero rather than returned as a
            // negative price.
            if (discAmount < 0) {
                discAmount = 0.0
            }
        } catch (ex: Exception) {
            // A failure before the price is copied returns 0.0, not the undiscounted price.
            AppHelper.logException("getDiscountedItemPrice", ex, "DbCommon")
        }
        return discAmount
    }

    fun getStockQty(context: Context, itemno: String): Double {
        val stockQty = 0.0
        var cursor: Cursor? = null
        try {
            val main: VelmetixPreSalesMain = context.applicationContext as VelmetixPreSalesMain
            val sb: StringBuilder = StringBuilder()
            // Stock = (load + added - cut + transfer in - transfer out) - (sold - returned) + (end
            // stock - van spoils). Example: 10+2-1+3-0 = 14, minus (5-1) = 10, plus (0-1) gives 9.
            sb.append("SELECT COALESCE(SUM(((RI.LoadQty + RI.LoadAddQty - RI.LoadCutQty + RI.TransferIn - RI.TransferOut) - (RI.SaleQty - RI.ReturnQty)) + (RI.EndStockQty - RI.VanSpoilsQty)),0) AS StockValue ")
            sb.append(" FROM RtProduct AS P INNER JOIN RtRouteInventory AS RI ON P.ItemNumber = RI.ItemNumber ")
            sb.append(" WHERE RI.RouteKey = " + RouteControlRepository.routeKey)
            sb.append(" AND RI.InventoryKey = " + DocumentInfo.inventoryKey)
            sb.append(" AND RI.ItemNumber = $itemno ")
            sb.append("Group by P.ItemNumber ")
            cursor = main.database.rawQuery(sb.toString())
            // With GROUP BY, a missing item yields no row at all, so the COALESCE default is never
            // seen and the else branch supplies 0.0.
            return if (cursor != null && cursor.moveToFirst()) {
                cursor.getDouble(cursor.getColumnIndexOrThrow("StockValue"))
            } else {
                stockQty
            }
        } catch (ex: java.lang.Exception) {
            AppHelper.logException("getStockQty", ex, "DbCommon")
        } finally {
            // Runs on the early return as well, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
        return stockQty
    }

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
            // Single quotes are doubled because the barcode is placed inside a quoted SQL literal.
            val eanValue = ean_number.replace("'", "''")

            if (activeItemOnly) {
                sb.append("SELECT DISTINCT ItemCode,UnitsOfMeasure FROM RtProduct WHERE EANNumber = '" + eanValue + "' AND ItemTypeCode = 1 " + "AND MobileStatus = 1 ORDER BY ItemDescription,SequenceNumber")
            } else {
                sb.append("SELECT DISTINCT ItemCode,UnitsOfMeasure FROM RtProduct WHERE EANNumber = '" + eanValue + "' AND ItemTypeCode = 1 " + "AND IsActive = 1 AND MobileStatus = 1 ORDER BY " + "ItemDescription,SequenceNumber")
            }
            if (sb.toString() != "") {
                csr = main.database.rawQuery(sb.toString())
                if (csr != null) {
                    if (csr.moveToFirst()) {
                        // The result has the form "ItemCode,UnitsOfMeasure", taken from the first
                        // row in description and sequence order. It is an empty string when
                        // nothing matches.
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

    fun getDivisionCode(divisionID: Int, activity: VelmetixBaseActivity): String {
        var DivCode = ""
        try {
            val main: VelmetixPreSalesMain = activity.applicationContext as VelmetixPreSalesMain
            val sb = "SELECT DivisionCode " +
                    "FROM RtDivisions " +
                    "Where DivisionID = $divisionID"
            val dc: Cursor? = main.database.rawQuery(sb)
            if (dc!!.moveToFirst()) {
                // The code is read as an integer and turned back into text, so the result is the
                // numeric form of the stored value. It is empty when no row exists.
                DivCode = dc.getInt(dc.getColumnIndexOrThrow("DivisionCode")).toString()
            }
        } catch (ex: Exception) {
            AppHelper.logException("getDivisionCode", ex, "DbCommon")
        }
        return DivCode
    }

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
                    // For any non-empty language other than English, the alternate-language column
                    // becomes primary and the default column becomes the fallback.
                    if (AppHelper.languageCode != null && !AppHelper.languageCode.length.equals(
                            0
                        ) && !AppHelper.languageCode.equals(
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
                                // A null or empty primary name falls back to the other column. The
                                // result is null only when both columns are null.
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

    fun isNotInRoutePlan(customerID: Int, context: Context): Boolean {
        val main = context.applicationContext as VelmetixPreSalesMain
        var cursor: Cursor? = null
        var inRoutePlan = 0
        var result = false
        try {
            val dbSQL = "SELECT InRoutePlan FROM RtRouteSequence WHERE SequenceWeek = " + RouteControlRepository.sequenceWeek + " AND SequenceDay = " + RouteControlRepository.sequenceDay + " AND customerid = " + customerID
            if (dbSQL != "") {
                cursor = main.database.rawQuery(dbSQL)
                if (cursor != null && cursor.moveToFirst()) {
                    inRoutePlan = cursor.getInt(cursor.getColumnIndex("InRoutePlan"))
                }
            }
            // Only an explicit InRoutePlan of 1 for the current week and day counts as planned. A
            // missing row or a failed query both report the customer as not in the plan.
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

    fun getDivisionDescription(divisonID: Int, context: Context): String? {
        var description = ""
        val auxValues: LinkedHashMap<String, String> =
            LinkedHashMap()
        try {
            val main: VelmetixPreSalesMain = context.applicationContext as VelmetixPreSalesMain
            auxValues["\\?DivisionID"] = "$divisonID"
            val strSQL: String? =
                main.database.buildSqlFromTemplate("clsCommon_GetDivisionDescription", auxValues)
            // An empty or missing template leaves the description as an empty string.
            if (strSQL != null && strSQL != "") {
                description = main.database.querySingleString(strSQL)
            }
        } catch (ex: Exception) {
            AppHelper.logException("getDivisionDescription", ex, "DbCommon")
        }
        auxValues.clear()
        return description
    }

    fun getSurveyFiles(context: Context?): Cursor? {
        val cursor: Cursor?
        val SQLBuilder = StringBuilder()
        cursor = try {
            // Survey mode 1 reads the xd and Xn survey tables, and any other mode reads the Rt
            // tables. Both select only untransmitted responses to type 8 questions.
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
            ViewUtils2.showError(context, "getSurveyFiles", ex)
            null
        }
        return cursor
    }

    fun getRouteJumpSalesOutletCount(context: Context?): Int {
        val velmetix = context!!.applicationContext as VelmetixPreSalesMain
        var count = 0
        val sb = StringBuilder()
        var type = -1
        var routeType = 0
        routeType = RouteControlRepository.routeType
        // Route types 6 and 12 count transaction type 10, and types 3 and 4 use the current print
        // mode. Every other route type counts type 2.
        if (routeType == 6 || routeType == 12) {
            type = 10
        } else if (routeType == 3 || routeType == 4) {
            type = AppHelper.printMode
        } else {
            type = 2
        }
        // This counts header rows, not distinct customers, so a customer with two matching headers
        // adds two.
        sb.append(" select Count(TR.CustomerID) AS RJOutletCount ")
        sb.append("from RtCstTrnHeader AS TR ")
        sb.append("INNER JOIN RtRouteSequence AS RS ")
        sb.append(" ON RS.CustomerID = TR.CustomerID")
        // InRoutePlan values 0 and -1 both count as off-plan visits.
        sb.append(" Where RS.InRoutePlan IN (0,-1) AND TransactionType = " + type)
        sb.append(" AND RS.SequenceWeek = " + RouteControlRepository.sequenceWeek)
        sb.append(" AND RS.SequenceDay  = " + RouteControlRepository.sequenceDay.toString())
        try {
            count = velmetix.database.querySingleInt(sb.toString())
        } catch (ex: java.lang.Exception) {
            ViewUtils2.showError(context, "RouteJumpSalesOutletCount", ex)
        }
        return count
    }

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

    fun getTaskFiles(context: Context?): Cursor? {
        val cursor: Cursor?
        val SQLBuilder = StringBuilder()
        cursor = try {
            // Task URL mode 1 selects rows by TaskURL, and any other mode by TaskLongURL. Rows
            // already transmitted are excluded in both cases.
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
            ViewUtils2.showError(context, "getTaskFiles", exc)
            null
        }
        return cursor
    }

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
            // The parentheses keep the TransactionKey filter applied to both the plan number match
            // and the quota code match.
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
            ViewUtils2.showError(context, "availablePromotionDetails", ex)
            // A failed lookup reports the promotion as available rather than hiding it.
            controlAvailable = true
        }
        return controlAvailable
    }

    /*
     Open Credit Control by Customer
    **/
    fun openCreditControl(customerID: Int, activity: VelmetixBaseActivity) {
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
                    c = app.database.rawQuery(sbSql.toString())
                }
                if (c != null) {
                    if (c.moveToFirst()) {
                        divisonID = c.getInt(c.getColumnIndex("DivisionID"))
                        // A non-blank location division code on an office account takes priority.
                        // Otherwise a non-zero division from the location list is used, and
                        // failing both, the division read from the row.
                        list_divisionID =
                            if (!(LocationSettings.divisionCode
                                    .trim { it <= ' ' }.equals("")) && CustomerData.officeAccount == 1
                            ) {
                                getDivisionIdByCode(activity)
                            } else if (!LocationSettings.divisionIdList
                                    .isEmpty() && getDivisionId(activity) != 0
                            ) {
                                getDivisionId(activity)
                            } else {
                                divisonID
                            }
                        SalesMode = c.getInt(c.getColumnIndex("SalesMode"))

                        val creditControl: CreditControl = CreditControl(activity)
                        try {
                            val billToSql = "SELECT BillToCustomer FROM RtCustomer WHERE CustomerID =$customerID"
                            // A failed bill-to lookup is only logged. Credit details are still
                            // refreshed, with an empty bill-to customer.
                            billToCustomer =
                                CreditControl.main.database.querySingleString(billToSql)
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
                if (c != null) c.close()
            }
        } catch (ex: java.lang.Exception) {
            ViewUtils2.logBaseActivityError(activity, "getDivisionID", ex)
        }
    }

    fun hasTaskImages(sync: VelmetixSync): Boolean {
        var hasImages = false
        try {
            val main: VelmetixPreSalesMain = sync.applicationContext as VelmetixPreSalesMain
            val sb = StringBuilder()
            sb.append(" SELECT SUM(CNTTable.CNT) AS CNT FROM")
            // LIKE 'http%' also matches https URLs. Relative or local paths are not counted.
            sb.append(" (" + " SELECT COUNT(ImageURL) AS CNT" + " FROM xnTaskDefinition " + " WHERE ImageURL LIKE 'http%' ")
            // UNION removes duplicate rows, so equal counts from both tables are summed once. Only
            // the result being above zero matters here, so the outcome is unaffected.
            sb.append(" UNION" + " SELECT COUNT(ImageURL) AS CNT" + " FROM XnSubtaskDefinition" + " WHERE ImageURL LIKE 'http%') AS CNTTable")
            val count: Long = main.database.querySingleLong(sb.toString())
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
    fun hasMediaOfType(type: Int, activity: VelmetixBaseActivity): Boolean {
        var hasLogo = false
        try {
            val sb: StringBuilder = StringBuilder()
            sb.append("SELECT Count(*)")
            sb.append(" FROM  RtMediaMaster ")
            sb.append(" WHERE  MediaType = $type ")
            sb.append(" AND MediaLevel = 1 ")
            val main: VelmetixPreSalesMain = activity.applicationContext as VelmetixPreSalesMain
            val count: Long = main.database.querySingleLong(sb.toString())
            // Any query failure is logged and reported as no media.
            if (count > 0) hasLogo = true
        } catch (e: Exception) {
            ViewUtils2.logBaseActivityError(activity, "checkMediaAvailable", e)
        }
        return hasLogo
    }
}
