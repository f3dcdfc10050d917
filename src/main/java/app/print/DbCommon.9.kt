package app.print

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Message
import androidx.appcompat.app.m0_2
import androidx.fragment.app.FragmentActivity
import app.data.CommonUtils
import app.data.CustomerData
import app.data.RouteControlRepository
import app.data.RouteSettings
import app.data.SalesmanRepository
import app.error.ViewUtils2
import app.model.ItemDetail
import app.otp.SyncApi
import app.ui3.StockItem
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.MediaMain
import com.evdenor.xnapppresales.forms.OperationMenu
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnappsales.R
import java.text.SimpleDateFormat
import java.util.Date

object DbCommon {
        /**
         * Any row is returned, with no ordering. 0 means either no division or a failed query.
         */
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
         * Returns "MediaName_VersionNo" names for media mapped to this hierarchy or unmapped
         * media. The cursor is always closed, and an error yields the names read so far.
         */
        fun getMediaFileNames(activity: VelmetixBaseActivity, customerHierarchy: String?): ArrayList<String?> {
                val listMediaName = ArrayList<String?>()
                var cursor: Cursor? = null
                try {

                        val sQuery = ("SELECT MediaName ||'_'|| VersionNo AS FileName "
                            + "FROM RtMediaMaster AS A LEFT OUTER JOIN RtMediaMapping AS B on A.MediaID = B.MediaID"
                            + " WHERE B.CustomerHierarchy like " + DatabaseUtils.sqlEscapeString(customerHierarchy.toString())
                            + " OR B.CustomerHierarchy IS NULL AND A.MediaType != 1 AND A.MediaLevel = 0")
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
         * Recomputes the KPI achievements for the route, beat or customer scope and stores them on
         * the matching target rows. Failures are only logged, so later KPIs in the list may be
         * left unwritten.
         */
        fun updateNonNormsRealTime(applicationContext: VelmetixBaseActivity, whichUpdate: Int, alertDetail: ArrayList<ItemDetail>) {
                var sWhereClause1 = ""
                var sWhereClause2 = ""
                var sWhereClause3 = ""
                var sRTtable = ""
                val app = applicationContext.applicationContext as VelmetixPreSalesMain
                // Route types 3, 4, 8 and 13 use the print mode as the transaction type, route
                // type 6 uses 10, and everything else counts type 2.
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

                                        // In beat target mode 1, if a generic target row exists
                                        // (BeatID null, week and day 0), targets are read and
                                        // written on the week 0 / day 0 rows. Otherwise they use
                                        // the current beat's rows. Transactions are still filtered
                                        // by beat.
                                        if (RouteSettings.beatTargetMode == 1) {
                                                val sQuery = "SELECT COUNT(*) FROM RtBeatTarget WHERE BeatID IS NULL AND WeekNumber = 0 AND DayNumber = 0"
                                                val count = app.database.getStringValue(sQuery).toInt()

                                                if (count > 0)
                                                        sWhereClause2 = " WeekNumber = 0 AND DayNumber = 0"
                                                else
                                                        sWhereClause2 = " BeatID = " + RouteControlRepository.spareIntTwo

                                                // An empty clause makes the task count cover every
                                                // route sequence row, not just one day's or one
                                                // customer's.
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

                        var sSQLJoinClause1 = "SELECT COALESCE(SUM(TotalDebitSales),0) AS SalesAch"
                        sSQLJoinClause1 = (sSQLJoinClause1 + " FROM RtCstTrnHeader AS CTH WHERE TransactionType = "
                            + iTransactionType + " AND TotalQuantity > 0 AND VoidIndicator = 0 AND TotalDebitSales > 0 AND " + sWhereClause1)
                        nSales = app.database.getDoubleValue(sSQLJoinClause1).toInt()

                        sSQLJoinClause1 = "SELECT COALESCE(COUNT(DocumentNumber),0) AS DocumentCount"
                        sSQLJoinClause1 = (sSQLJoinClause1 + " FROM RtCstTrnHeader AS CTH WHERE TransactionType = "
                            + iTransactionType + " AND TotalQuantity > 0 AND VoidIndicator = 0 AND TotalDebitSales > 0 AND " + sWhereClause1)
                        nTSD = app.database.getDoubleValue(sSQLJoinClause1).toInt()

                        var sSQLJoinClause = "SELECT COALESCE(COUNT(TotalCustomer.CustomerID),0) AS PRODAch"
                        sSQLJoinClause += " FROM (SELECT DISTINCT CustomerID FROM RtCstTrnHeader AS CTH "
                        sSQLJoinClause += "WHERE TransactionType = " + iTransactionType + " AND TotalQuantity > 0 AND VoidIndicator = 0 "
                        sSQLJoinClause = sSQLJoinClause + "AND TotalDebitSales > 0 AND " + sWhereClause1 + " ) AS TotalCustomer"

                        nDedicatedSKU = app.database.getDoubleValue(sSQLJoinClause)

                        sSQLJoinClause = "SELECT COALESCE(COUNT(CTD.ItemNumber), 0) AS TLSD FROM RtCstTrnHeader AS CTH"
                        sSQLJoinClause += " INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey"
                        sSQLJoinClause += " AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey"
                        // Only detail lines of type 1 with a positive quantity are counted, even
                        // though the header type varies.
                        sSQLJoinClause += " WHERE CTH.TransactionType = " + iTransactionType + " AND CTD.TransactionType = 1"
                        sSQLJoinClause += " AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND " + sWhereClause1

                        nTSLD = (app.database.getDoubleValue(sSQLJoinClause).toInt()).toDouble()
                        if (nTSLD > nDedicatedSKU) {
                                // LPPC stays 0 unless the line count exceeds the number of buying
                                // customers. For example, 12 lines over 4 customers gives 3.0.
                                nLPPC = nTSLD / nDedicatedSKU
                        }

                        //BP
                        sSQLJoinClause = "SELECT COALESCE(COUNT(TotalCustomer.CustomerID),0) AS CustCount"
                        sSQLJoinClause += " FROM (SELECT DISTINCT C.CustomerID FROM RtRouteSequence AS RS"
                        sSQLJoinClause += " INNER JOIN RtCustomer AS C ON C.CustomerID = RS.CustomerID"
                        sSQLJoinClause += " WHERE C.CustomerStatus = 1 and RS.SequenceWeek = " + RouteControlRepository.routeWeekNumber + " AND RS.SequenceDay = " + RouteControlRepository.routeDayNumber + " ) AS TotalCustomer"

                        // This is the share of active scheduled customers who bought. For example,
                        // 8 buyers out of 20 customers scheduled for this week and day gives 40.0.
                        nBP = (nDedicatedSKU / app.database.getDoubleValue(sSQLJoinClause)) * 100.0

                        //TASK
                        val sQueryIfTask1 = "SELECT COALESCE(COUNT(TASKID),0) AS TaskCount FROM RtTaskResponse AS TR INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = TR.CustomerID "
                        val sQueryIfTask2 = sQueryIfTask1 + sWhereClause3
                        nTaskCount = app.database.getDoubleValue(sQueryIfTask2).toInt()

                        // Unlike the earlier queries, this one and the transaction count below
                        // take every header of the transaction type, whatever the route, beat or
                        // customer scope.
                        sSQLJoinClause = "SELECT COALESCE(SUM(TotalQuantity),0) AS TotalQty"
                        sSQLJoinClause += " FROM RtCstTrnHeader WHERE TransactionType = " + iTransactionType

                        nSalesQty = app.database.getDoubleValue(sSQLJoinClause).toInt()

                        sSQLJoinClause = "SELECT COALESCE(COUNT(*),0) AS TotalTransaction"
                        sSQLJoinClause += " FROM RtCstTrnHeader WHERE TransactionType = " + iTransactionType

                        nProductivity = app.database.getStringValue(sSQLJoinClause).toInt()

                        //Assortment
                        sSQLJoinClause = "SELECT SUM(RT.DailyAchievement) AS DailyAchievement"
                        sSQLJoinClause += " FROM $sRTtable AS RT INNER JOIN RtKPICalculationLogic AS KCL"
                        sSQLJoinClause += " ON UPPER(KCL.KPIIndicator) = UPPER(RT.KPIIndicator)"
                        sSQLJoinClause += " WHERE KCL.IncludeInAssortment = 1 AND $sWhereClause2"

                        nAssortment = app.database.getDoubleValue(sSQLJoinClause).toInt()

                        //UPDATION
                        var count = 0
                        for (oElement in alertDetail) {

                                // Items with status 1 are roll-ups: their value is the sum of
                                // stored achievements of child KPIs whose ParentKPI matches the
                                // remarks. All other items take a value computed from the
                                // transactions above.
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

                                // Only positive results are written, so a zero never overwrites an
                                // achievement already stored for the KPI.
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
         * The caller must close the returned cursor. It is null when the query throws.
         */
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
         * Returns null when the query throws or yields no cursor.
         */
        fun getMediaFiles(activity: VelmetixBaseActivity): Array<String?>? {

                var listMediaName: Array<String?>? = null

                try {

                        val mainCursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor("SELECT MediaName ||'_'|| VersionNo AS FileName, DownloadPath FROM RTMediaMaster ")

                        if (mainCursor != null) {

                                // The array is sized to every row, but rows with an empty
                                // DownloadPath are skipped without advancing isum. Their slots
                                // stay null at the end of the array.
                                listMediaName = arrayOfNulls(mainCursor.count)
                                if (mainCursor.moveToFirst()) {

                                        var isum = 0
                                        do {

                                                val sPath = mainCursor.getString(mainCursor.getColumnIndex("DownloadPath"))

                                                var sExtension = ""

                                                if (sPath.length != 0) {

                                                        if (sPath.contains(".")) {

                                                                // The extension keeps its dot: path "media/clip.mp4"
                                                                // gives ".mp4", so FileName "Promo_2" becomes
                                                                // "Promo_2.mp4". A path with no dot adds nothing.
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
         * StockType 0 to 3 selects the title. Any other value prints an empty title with an empty
         * underline.
         */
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
                            + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.displayName, 67, 'R') + "\r\n\r\n")

                        sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString("Item", 14, 'R')
                            + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 47, 'R')
                            + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", 6, 'L')
                            + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 10, 'L') + "\r\n")

                        sReport += AppUtils.replicateSpaces(10) + AppUtils.replicateString(14, "-") +
                            AppUtils.padString("", 1, 'R') + AppUtils.replicateString(47, "-") +
                            AppUtils.padString("", 1, 'R') + AppUtils.replicateString(6, "-") +
                            AppUtils.padString("", 1, 'R') + AppUtils.replicateString(10, "-") + "\r\n"

                        var nTotalQty = 0.0

                        // Each row is laid out as a 10-space margin followed by Item 14, gap 1,
                        // Description 47, gap 1, UOM 6, gap 1 and Qty 10, for 90 characters in
                        // all. The header and dashes above use the same widths.
                        for (i in 0 until selectedItemList!!.size) {

                                val itemDetail = selectedItemList[i]
                                val sItemCode = itemDetail.itemCode
                                var sItemDesc = itemDetail.itemDesc
                                val sUOM = itemDetail.uomName
                                // The quantity printed and totalled comes from the item's width
                                // field.
                                val nQty = itemDetail.width
                                nTotalQty += nQty

                                // The description is cut to 47 characters so it cannot spill into
                                // the UOM column.
                                sItemDesc = sItemDesc.substring(0, sItemDesc.length.coerceAtMost(47))

                                sReport += (AppUtils.replicateSpaces(10) + AppUtils.padString(sItemCode, 14, 'R')
                                    + AppUtils.padString("", 1, 'R') + AppUtils.padString(sItemDesc, 47, 'R')
                                    + AppUtils.padString("", 1, 'R') + AppUtils.padString(sUOM, 6, 'L')
                                    + AppUtils.padString("", 1, 'R') + AppUtils.padString(nQty.toString(), 10, 'L') + "\r\n")
                        }

                        // 65 padding plus 25 characters ends at column 90, in line with the end of
                        // the Qty column. The label is 15 wide and the value 10 wide, matching the
                        // Qty column.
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
         * Each beat appears once per distinct WorkingDay, ordered by code then name. The caller
         * must close the cursor, which is null on failure.
         */
        fun getBeatNamesForReport(activity: VelmetixBaseActivity): Cursor? {

                var mainCursor: Cursor? = null
                try {
                        mainCursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor("SELECT DISTINCT B.BeatID, B.BeatCode, B.BeatName,A.WorkingDay  FROM RtRouteSequence AS A INNER JOIN RtBeatMaster AS B ON B.BeatID = A.BeatID ORDER BY  \t B.BeatCode, B.BeatName ")
                } catch (e: Exception) {
                        AppHelper.logException("getBeatNameFroReport", e, "DbCommon")
                }

                return mainCursor
        }

        fun isMediaActiveOnDate(activity: FragmentActivity, MediaName: String, VersionNo: String): Boolean {
                var getMediaActiveDate = false
                try {
                        val sQuery = "SELECT StartDate,EndDate FROM  RtMediaMaster  WHERE MediaName=" + DatabaseUtils.sqlEscapeString(MediaName) + " AND VersionNo =" + DatabaseUtils.sqlEscapeString(VersionNo) + " AND MediaType != 1 AND MediaLevel = " + MediaMain.mediaLevel
                        println("check for customerHierarchy: $sQuery")

                        val mainCursor = (activity.applicationContext as VelmetixPreSalesMain).database.getCursor(sQuery)
                        var sStartDate: String? = null
                        var sEndDate: String? = null
                        if (mainCursor != null && mainCursor.moveToFirst()) {
                                sStartDate = mainCursor.getString(mainCursor.getColumnIndex("StartDate"))
                                sEndDate = mainCursor.getString(mainCursor.getColumnIndex("EndDate"))
                        }


                        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                        // When no row matches, both dates stay null, parse throws, and the catch
                        // leaves the result false.
                        val stringToDateStart = dateFormat.parse(sStartDate)
                        val stringToDateEnd = dateFormat.parse(sEndDate)

                        val d1 = Date()

                        val checkDateOnly = dateFormat.format(d1)
                        // Start is parsed to midnight, so "after start" already covers its own
                        // day, but end also parses to midnight and "before end" would drop the end
                        // day. The string comparisons add it back. Start 2024-03-01 and end
                        // 2024-03-10 are both active dates at any time of day.
                        if (d1.after(stringToDateStart) && d1.before(stringToDateEnd) || checkDateOnly == dateFormat.format(stringToDateStart) || checkDateOnly == dateFormat.format(stringToDateEnd)) {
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
        fun resetPreviousLocationQuota(customerID: Int, applicationContext: Context): Message {
                // A pooled Message starts with what = 0. It keeps 0 if the call throws or the
                // response is not a number, and the caller owns and recycles it.
                val internetReceiptMessage = Message.obtain()
                try {
                        AppHelper.writeLogWithLevel(5, "resetPreviousLocationQuota , customerId : $customerID", "DbCommon", "TRACE")
                        val connectionStatus = CommonUtils.fetchConnectionStatus(applicationContext, AppHelper.webServiceUrl)
                        // The comparison is against the localized "passed" label, so any other
                        // status text counts as offline.
                        if (connectionStatus != applicationContext.getString(R.string.LblText_InternetPassed)) {
                                internetReceiptMessage.let { internetReceiptMessage.what = 31 }
                        } else {
                                // The server's reply is taken as an integer code and returned
                                // unchanged in what.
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
         * Only the current route's rows with a signature URL are returned. The caller closes the
         * cursor, and null means the query failed.
         */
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

        fun getMessageText(applicationContext: Context): String? {

                var sMessage: String? = ""
                try {

                        val app = applicationContext.applicationContext as VelmetixPreSalesMain

                        val params = LinkedHashMap<String, String>()
                        params["\\?MessageKey"] = CustomerData.messageKey2.toString()
                        val query = app.database.buildQuery("clsCommon_fnGetMessage", params)

                        var cursor: Cursor? = null
                        // Without a built query the cursor stays null and the method returns "".
                        if (query != null && !query.equals("")) {

                                cursor = app.database.getCursor(query)
                        }

                        var sMsg: String? = ""

                        // move the cursor's pointer to position zero.
                        if (cursor != null) {

                                if (cursor.moveToFirst()) {

                                        sMsg = cursor.getString(cursor.getColumnIndex("MessageText"))


                                        if (sMsg != null && sMsg.length > 0) {

                                                when {
                                                        sMsg.length > 80 -> sMsg = sMsg.substring(0, 80) + "/n" + sMsg.substring(81)
                                                        sMsg.length > 160 -> sMsg = sMsg.substring(0, 80) + "/n" + sMsg.substring(81, 159) + "/n" + sMsg.substring(160)
                                                        else -> {
                                                                sMsg = "$sMsg/n"
                                                        }
                                                }
                                        }
                                        // If MessageText is null, null is returned instead of "".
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


        fun updateAddDocumentTransmitIndicator(applicationContext: OperationMenu) {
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
}
