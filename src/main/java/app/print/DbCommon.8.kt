package app.print

import android.content.Context
import android.database.Cursor
import androidx.fragment.app.FragmentActivity
import app.data.CustomerVisitControl
import app.data.LocationSettings
import app.data.OrderTransactionManager
import app.data.RouteControlRepository
import app.data.StartupLoader
import app.error.ViewUtils2
import app.model.ItemDetail
import app.util4.AppConstants
import app.util4.AppHelper
import app.util4.AppUtils
import com.evdenor.xnapppresales.adapter.TransactionBaseV2
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.MediaMain
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnapppresales.forms.VelmetixSync
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

/**
 * Query and insert helpers over the app database, reached through the VelmetixPreSalesMain
 * application context. Most methods log exceptions and return an empty or default result instead
 * of throwing.
 */
object DbCommon {

	fun getCustomerHierarchies(activity: FragmentActivity?, mediaName: String, versionNo: String): ArrayList<String> {
        var customerHierarchies = ArrayList<String>()
        try {
			// DISTINCT returns each hierarchy once, even when several mapping rows share it.
			val strSQL = "SELECT DISTINCT A.CustomerHierarchy FROM RtMediaMapping AS A INNER JOIN RtMediaMaster AS B on A.MediaID =B.MediaID WHERE B.MediaName='" + escapeSqlText(mediaName) +"' AND B.VersionNo ='" + escapeSqlText(versionNo) + "' AND B.MediaType != 1 AND B.MediaLevel = " + MediaMain.mediaLevel
            println("check for customerHierarchy: $strSQL")
            // A null activity makes this cast throw. The catch then returns an empty list.
            val DM = (activity?.applicationContext as VelmetixPreSalesMain).database
            val mediaDataCursor = DM.rawQuery(strSQL)
            if (mediaDataCursor != null && mediaDataCursor.moveToFirst()) {
                do  {
                    val customerHierarchy = mediaDataCursor.getString(mediaDataCursor.getColumnIndex("CustomerHierarchy"))
                    customerHierarchies.add(customerHierarchy)
                } while (mediaDataCursor.moveToNext())
            }
        } catch (e: Exception) {
            ViewUtils2.logActivityError(activity, "displayMediaFiles", e)
        }
        return customerHierarchies
    }

    fun getHolidays(context: Context,calType: String): ArrayList<String> {
        val res = ArrayList<String>()
        try {
            var strFromDate = ""
            var strToDate = ""
            val myFormat = "yyyy-MM-dd"
            val sdf = SimpleDateFormat(myFormat)
            strFromDate = calType
            val c = Calendar.getInstance()
            // A calType that does not match yyyy-MM-dd makes parse throw, which the catch turns
            // into an empty list.
            c.time = sdf.parse(calType)
            // The range ends one calendar month after calType. Calendar clamps the day, so the
            // 31st of a month followed by a 30-day month ends on the 30th.
            c.add(Calendar.MONTH, 1)
            strToDate= sdf.format(c.time)
            val DM = (context.applicationContext as VelmetixPreSalesMain).database

            // yyyy-MM-dd text sorts in date order, so BETWEEN works on the strings, and it
            // includes both end dates.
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

    fun getWarehouseStockByItem(transactionBase: TransactionBaseV2,itemid:Int):Double{

        // This starts as [0.0], so a failed query or a null cursor returns 0.0.
        var val1:DoubleArray? = DoubleArray(1)

        val dm = (transactionBase.applicationContext as VelmetixPreSalesMain).database
        try {
            // COALESCE turns SUM over no rows into 0 instead of NULL, so there is always exactly
            // one row. OrderTransactionManager.promoSequence is compared with WarehouseID.
            val strSQL = "SELECT COALESCE(SUM(Quantity), 0) AS Qty FROM RtWarehouseInventory WHERE ItemNumber = $itemid AND WarehouseID = ${OrderTransactionManager.promoSequence}"
            val dbProduct = dm.rawQuery(strSQL)
            if (dbProduct != null) {
                if (dbProduct.moveToFirst()) {
                    do {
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

    fun tableExists(context: VelmetixSync, tblName: String): Boolean {
         val DM = (context.applicationContext as VelmetixPreSalesMain).database
        // COLLATE NOCASE makes the match case-insensitive, and any sqlite_master row whose
        // tbl_name matches counts.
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

    fun hasImages(context: VelmetixSync, columnName: String) : Boolean{
		var imgCount = false
        try{
			// columnName is placed into the SQL unquoted. COUNT of a column skips NULLs, so only
			// rows with a non-NULL value make this true.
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

	fun insertDataInToRtEmbeddedDashboard(context: VelmetixPreSalesMain, dashboardType: Int, dashboardData: String, subType: Int) {
        var infoInsertDashboadData = LinkedHashMap<String, String?>()
        try{
             var dmDB = context.database
            var sqlText ="SELECT * FROM RtEmbeddedDashboard WHERE DashboardType = " + dashboardType + " AND SubType = " + subType
            val infoFromEmbDashAccessHelper2 = dmDB.rawQuery(sqlText)
            val rowsInEmbDashAccessHelper = infoFromEmbDashAccessHelper2.count
            // Rows for the same type and subtype are deleted before the insert, so a successful
            // call leaves only the newly inserted row for that pair. A failure after the delete
            // leaves the pair with no row.
            if (rowsInEmbDashAccessHelper > 0) {
                sqlText ="DELETE FROM RtEmbeddedDashboard WHERE DashboardType = " + dashboardType + " AND SubType = " + subType
                dmDB.execSql(sqlText)
            }
            // The whole payload is wrapped in double quotes, and each inner double quote becomes a
            // single quote. For example, {"a":1} is stored as "{'a':1}".
            val dashDataFixed = "\"" + dashboardData.replace("\"", "'") + "\""
            // Each key is a placeholder from the INSERT text with a backslash before the ?, so
            // keys and placeholders must be renamed together.
            infoInsertDashboadData["\\?DashBoardID"] = (getNewMaxDashboardId(context)).toString()
            infoInsertDashboadData["\\?DashboardType"] = dashboardType.toString()
            infoInsertDashboadData["\\?DashboardData"] = AppUtils.nullToEmpty(dashDataFixed)
            infoInsertDashboadData["\\?SubType"] = subType.toString()
            sqlText= "INSERT INTO RtEmbeddedDashboard( DashBoardID, DashboardType, DashboardData, SubType) VALUES ( ?DashBoardID, ?DashboardType, ?DashboardData, ?SubType)"
            dmDB.execWithParams(sqlText, infoInsertDashboadData)

        } catch (e:Exception){
            AppHelper.logException("insertDataInToRtEmbeddedDashboard", e, this::class.java.simpleName)
        } finally{
            infoInsertDashboadData.clear()
        }
    }

    fun executeDBStatements(context : VelmetixBaseActivity) {
        try {
			var DM = (context.applicationContext as VelmetixPreSalesMain).database
            var strSQL = "SELECT Statements FROM RtDBTableUpdates"
            val dbStatementData = DM.rawQuery(strSQL)
            if(dbStatementData!=null) {
                if (dbStatementData.moveToFirst()) {
                    do {
                        val statement = dbStatementData.getString(dbStatementData.getColumnIndex("Statements"))
						// Statements run in row order. The first one that throws ends the loop
						// through the catch, and the later rows are not executed.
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
     * The cursor is returned open, so the caller closes it. The result is null if the query
     * throws.
     */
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

    fun insertModuleTimeSpent(context: Context,moduleName:String,startTime:Long){
        val dm = (context.applicationContext as VelmetixPreSalesMain).database
        try {
            var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startText = formatter.format(startTime)
            val endText = formatter.format(System.currentTimeMillis())
            // The end time is formatted to whole seconds and parsed back, while startTime keeps
            // its milliseconds, so the span can come out slightly short. For example, a 90 000 ms
            // gap gives 1.5 minutes before rounding to StartupLoader.decimalPlaces.
            val totalMinutes = AppUtils.roundValue((formatter.parse(endText).time - startTime) / 60000F, StartupLoader.decimalPlaces)
            // at least one minute is recorded
            val totalTime = if (totalMinutes < 1.0) 1.0 else totalMinutes
            // RouteKey and VisitKey come from the current route and visit, not from the caller.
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

    fun getAllUOM(context: Context): Cursor? {
        var val1: Cursor? = null
        val params = HashMap<String, String>()
        try {
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            // COALESCE falls back to UnitsOfMeasure when UnitsOfMeasureA is NULL.
            val strSQL = "SELECT UnitsOfMeasure, COALESCE(UnitsOfMeasureA,UnitsOfMeasure) AS UnitsOfMeasureA from RtUOM"
            val1 = dm.rawQuery(strSQL)
        } catch (e: Exception) {
            AppHelper.logException("getAllUOM", e, this::class.java.simpleName)
        } finally {
            params.clear()
        }
        return val1
    }

    fun getInventorySignatureCursor(context : Context): Cursor? {
        var cursor: Cursor? = null
        try {
            val DM = (context.applicationContext as VelmetixPreSalesMain).database
            // Only rows for the current route with at least one of the three signature URLs set
            // are returned. The caller closes the cursor.
            val strSQL = "SELECT RouteKey, DetailKey, TransactionType, CheckerSignOnURL, GatekeeperSignOnURL, SalesmanSignOnURL FROM  " +
                    "RtInventoryTransactionControl WHERE RouteKey = ${RouteControlRepository.routeKey} AND TransactionType IN( 1,3) AND (CheckerSignOnURL IS NOT NULL " +
                    "OR GatekeeperSignOnURL IS NOT NULL OR  SalesmanSignOnURL IS NOT NULL)"
            cursor  = DM.rawQuery(strSQL)
        } catch (e:Exception){
            ViewUtils2.logErrorWithSimpleName(context, "getInventorySignaturePathFiles", e)
        }
        return cursor
    }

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

    fun getAllUOMByItemCode(itemTypeCodeID: Int, businessType: Int, outletOwnerType: Int, authorizedListKey: Int, context: Context,
                            itemCode: String): Cursor? {
        var Cursor1: Cursor? = null
        try {
			var itemTypeCode = ""
			val dm = (context.applicationContext as VelmetixPreSalesMain).database

			// An itemTypeCodeID of 0 accepts both item type codes 1 and 2.
			if(itemTypeCodeID != 0) {
				itemTypeCode =  itemTypeCodeID.toString()
			} else {
				itemTypeCode = "1,2"
			}

            var AuthListExists = ""
            // The authorized-item join narrows the results only when a list key is given and
            // sessionValid is false.
            if (authorizedListKey != 0 && !((context.getApplicationContext() as VelmetixPreSalesMain).sessionValid)) {
                AuthListExists = " INNER JOIN RtAuthorizedItemDetail AS AI ON AI.ItemNumber = A.ItemNumber AND AI.AuthorizedItemListKey = $authorizedListKey"
            }

            // Units sort by Numerator/Denominator, largest first, so 24/1 comes before 1/1. Ties
            // put IsBUOM 0 before 1. A zero Denominator gives NULL in SQLite, which sorts last
            // under DESC.
            val strSQL = "SELECT A.ItemNumber, A.IsBUOM, A.Numerator, A.Denominator, A.UnitsOfMeasure, B.MobileVisible, A.UnitCost FROM RtProduct AS A " +
                    "$AuthListExists" +
                    " LEFT OUTER JOIN RtUOM AS B ON UPPER(A.UnitsOfMeasure) = UPPER(B.UnitsOfMeasure) WHERE A.ItemTypeCode IN ($itemTypeCode) AND A.ItemCode = '${escapeSqlText(itemCode)}'" +
                    " AND (B.MobileVisible IS NULL OR B.MobileVisible = 1) " +
                    " AND (B.BusinessType IS NULL OR B.BusinessType = $businessType) AND (B.OutletOwnerType IS NULL OR B.OutletOwnerType = $outletOwnerType) ORDER BY CAST(Numerator AS Float)/CAST(Denominator AS Float) DESC,IsBUOM"

            Cursor1 = dm.rawQuery(strSQL)
            // When no visible unit matches, the query is retried without the MobileVisible filter,
            // so hidden units are returned rather than nothing.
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
                        // remarks holds KPIIndicator and status holds HasChildKPI.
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
            // The retry drops both the selected-unit filter and the visibility filter.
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

    fun getLastResponseDateTime(sCustomerID:Int,context : VelmetixBaseActivity):String{
        var value="NIL"
        try {
            val DM = (context.applicationContext as VelmetixPreSalesMain).database
            // COALESCE gives 'NIL' when the customer has no responses. Otherwise the latest time
            // is shown as dd/MM/yyyy, and any failure also yields "NIL".
            var strSQL ="SELECT COALESCE(MAX(LastResponseDateTime),'NIL') FROM HSTSurveyResponse WHERE CustomerID = ${sCustomerID}"
            value=DM.queryString(strSQL)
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
     * Doubles single quotes so the value can sit inside a '...' SQL literal. For example, it's
     * becomes it''s.
     */
    private fun escapeSqlText(value: String): String = value.replace("'", "''")

    /**
     * Returns the continuation as wrapped by the ContinuationInterceptor in its context, so
     * resuming it goes through that dispatcher.
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
        return continuation.intercepted()
    }

    fun getAllVanStock(context: InvoiceSalesV2): HashMap<String, Double> {
        val val1: HashMap<String, Double> = HashMap<String, Double>()
        val params = HashMap<String, String>()
        try {
			params["\\?RoutKey"] = RouteControlRepository.routeKey.toString()
            params["\\?InventryKey"] = RtDocumentPrinter.inventoryKey.toString()
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            var cur: Cursor? = null
            // The SQL is built from a stored procedure name and the route and inventory keys. A
            // null or empty result leaves cur null and returns an empty map.
            val strSQL = dm.buildQueryFromProcedure("clsCommon_GetAllVanStock", params)
            if (strSQL != null && strSQL != "") {
                cur = dm.rawQuery(strSQL)
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        val strItem: String? = cur.getString(cur.getColumnIndex("ItemNumber"))
                        val iQTY: Double = cur.getDouble(cur.getColumnIndex("StockValue"))
                        // Null or empty item numbers are skipped. If an item appears in more than
                        // one row, the later row overwrites the earlier one.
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

    fun getMRP(itemNumber: Int, context: Context): Double {
        var MRP = 0.0
        var cursor: Cursor? = null
        try {
            val dm = (context.applicationContext as VelmetixPreSalesMain).database
            val strSQL = "SELECT MRP FROM RtProduct WHERE ItemNumber = $itemNumber"
            cursor = dm.rawQuery(strSQL)
            // A missing product leaves MRP at 0.0, the same as a zero price.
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


	fun newMediaFile(lstFileName : Array<String>): Boolean{

		var AnyMediaMissing: Boolean = false
		val strRootPath = AppConstants.rootPath
		try{
			for( ix in 0 .. lstFileName.size-1){

				var DestFile: File? = null
				var strFileName = lstFileName[ix]
				if ( strFileName.contains("."))
					// The extension is taken from the last dot and includes the dot, so
					// "clip.final.MP4" gives ".MP4". Matching below ignores case.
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
				// Names with no extension or an unlisted one are never checked and never count as
				// missing. An empty array returns false.
				if(DestFile!=null && (!DestFile.exists())){
					AnyMediaMissing = true
				}
			}
		}catch(e: Exception){
			AppHelper.logException("newMediaFile",e,"")
			// On an exception, this returns whatever the flag held so far.
			return AnyMediaMissing
		}
		return AnyMediaMissing
	}

}
