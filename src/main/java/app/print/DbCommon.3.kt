package app.print

import android.app.Activity
import android.content.Context
import android.database.Cursor
import androidx.appcompat.app.m0_2
import androidx.fragment.app.FragmentActivity
import app.data.CustomerData
import app.data.LocationSettings
import app.data.RouteControlRepository
import app.data.RouteSettings
import app.data2.InvoiceTransaction
import app.error.ViewUtils2
import app.util4.AppConstants
import app.util4.AppHelper
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.CustomerSelectionBase
import com.evdenor.xnapppresales.forms.OrderSummaryV2
import com.evdenor.xnapppresales.forms.OrderTakingV2
import com.evdenor.xnapppresales.forms.ProspectAddEditV1
import com.evdenor.xnapppresales.forms.SpiderWebOrPerfectStore
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnappsales.R
import java.io.File

// Database lookups for promotions, customer categories, hierarchies, routes, sales history, surveys and tasks.
object DbCommon {

    // GET PROMOTION DESCRIPTION FOR THE ITEM (PROMOTION TYPE 4)
    fun getPromotionDescription(context: OrderSummaryV2, itemNumber: Int): String? {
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
    fun getCustomerCategoryDetails(
        context: SpiderWebOrPerfectStore,
        categoryCode: String
    ): Cursor? {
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
            val quotedCol = "\"" + colName.replace("\"", "\"\"") + "\""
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
    fun getCustomerCategoriesForType(
        context: VelmetixBaseActivity,
        categoryType: Int, routDay: Int
    ): Cursor? {
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            var ProcedureDataQuery: String = ""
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
                                " AND RS.SequenceWeek = ${RouteControlRepository.sequenceWeek}" +
                                " AND RS.SequenceDay = ${RouteControlRepository.sequenceDay}" +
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
                                " AND RS.SequenceWeek != ${RouteControlRepository.sequenceWeek}" +
                                " AND RS.SequenceDay != ${RouteControlRepository.sequenceDay}" +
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

    fun getReasonList(ListTypeCode: Int, context: Context): Cursor? {
        var cursor: Cursor? = null

        val parameters = LinkedHashMap<String, String>()
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            parameters["\\?ListTypeCode"] = ListTypeCode.toString()
            var ProcedureDataQuery: String? =
                applicationContext.database.getStoredQueryWithParams(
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

    fun isValidRoutePromotionQuota(
        con: Context,
        promotionPlanNumber: Int,
        reqQty: Double,
        usedQty: Double,
        itemCode: String
    ): Boolean {
        val flag: Boolean
        try {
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
                                    " AND RS.SequenceWeek = ${RouteControlRepository.sequenceWeek}" +
                                    " AND RS.SequenceDay = ${RouteControlRepository.sequenceDay}" +
                                    (if(RouteSettings.beatFilterEnabled==1)  " AND RS.BeatID = ${RouteControlRepository.spareIntTwo}" else "")
                    }
                    2 -> {
                        // FOR OTHER DAYS ROUTE
                        ProcedureDataQuery ="SELECT DISTINCT A.Parent_Hierarchy,A.Hierarchy_Name,A.Hierarchy_NameA,A.Hierarchy_Code FROM xdCustomerHierarchy AS A " +
                                "INNER JOIN RtCustomer AS B ON B.HierarchyCode LIKE A.Parent_Hierarchy||'%' " +
                                "INNER JOIN RtRouteSequence AS RS ON RS.CustomerID = B.CustomerID " +
                                "WHERE Hierarchy_Level = " + hierarchyLevel +
                                " AND RS.SequenceWeek != ${RouteControlRepository.sequenceWeek}" +
                                " AND RS.SequenceDay != ${RouteControlRepository.sequenceDay}"+
                                (if(RouteSettings.beatFilterEnabled==1)  " AND RS.BeatID != ${RouteControlRepository.spareIntTwo}" else "")
                    }
                }

            } else {
                ProcedureDataQuery =
                    applicationContext.database.getStoredQueryWithParams(
                        "clsCommon_GetXDCustomerHierarchy",
                        parameters
                    )
            }
            if (parentCode != null) {
                parameters.clear()
                parameters["\\?ParentCode"] = parentCode
                ProcedureDataQuery += " " + applicationContext.database.getStoredQueryWithParams(
                    "clsCommon_ParentHierarchy",
                    parameters
                )
            }

            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                val language = AppHelper.languageCode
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

    fun getRouteSequenceDetails(
        context: VelmetixBaseActivity
    ): Cursor? {
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            val routeSequenceQuery: String? =
                applicationContext.database.getStoredQuery("clsCommon_GetRouteSequenceDetails")
            if (routeSequenceQuery != null && !routeSequenceQuery.equals(""))
                cursor = applicationContext.database.rawQuery(routeSequenceQuery)
        } catch (ex: Exception) {
            AppHelper.logError("getRouteSequenceDetails", ex, "DbCommon")
        }
        return cursor
    }

    fun hasEnrolledLoyaltyProgram(context: ProspectAddEditV1, customerNumber: String): Boolean {
        var customerCount = 0
        try {
            customerCount =
                (context.applicationContext as VelmetixPreSalesMain).database.executeScalar(customerNumber)

        } catch (ex: Exception) {
            AppHelper.logError("enrolledLoyaltyPrograms", ex, context::class.java.simpleName)
        }
        return if (customerCount > 0) true else false


    }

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
                val language = AppHelper.languageCode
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

    fun getSalesHistory(context: Context, itemCode: String): Cursor? {
        val parameters = LinkedHashMap<String, String>()
        var cursor: Cursor? = null
        try {
            val applicationContext = context.applicationContext as VelmetixPreSalesMain
            parameters["\\?CustomerID"] = CustomerData.customerId.toString()
            parameters["\\?ItemNumber"] = itemCode
            var ProcedureDataQuery: String? =
                applicationContext.database.getStoredQueryWithParams("clsCommon_GetSalesHistory", parameters)
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals(""))
                cursor = applicationContext.database.rawQuery(ProcedureDataQuery)

        } catch (ex: Exception) {
            AppHelper.logError("getSalesHistory", ex, "DbCommon")
        }
        parameters.clear()
        return cursor
    }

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


    fun getServicedByCustomerRowCount(context: OrderSummaryV2):Int{
        var customerCount :Int?=0
        var ProcedureDataQuery: String ?= ""
        val applicationContext = context.applicationContext as VelmetixPreSalesMain
        try {
             ProcedureDataQuery = "SELECT Count(*) From RtServicedByCustomerMapping  where CustomerId = " + CustomerData.customerId
            if (ProcedureDataQuery != null && !ProcedureDataQuery.equals("")) {
                customerCount = applicationContext.database.executeScalar(ProcedureDataQuery)
            }
        }   catch (ex: Exception) {
            m0_2.C(context, "getServicedByCustomerRowCount", ex)
        }

        return customerCount!!


    }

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

    // Doubles quotes so the value stays a single SQL text literal
    private fun escapeSqlText(value: String): String = value.replace("'", "''")

}
