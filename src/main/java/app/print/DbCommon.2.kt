package app.print

import android.content.Context
import android.database.Cursor
import androidx.fragment.app.FragmentActivity
import app.data.CustomerVisitControl
import app.data.LocationSettings
import app.data.RouteControlRepository
import app.error.ViewUtils2
import app.util4.AppHelper
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain
import com.evdenor.xnapppresales.forms.BankDepositDetails
import com.evdenor.xnapppresales.forms.CapturePOD
import com.evdenor.xnapppresales.forms.CashierValidation
import com.evdenor.xnapppresales.forms.IncentiveDashboardActivity
import com.evdenor.xnapppresales.forms.MainMenu
import com.evdenor.xnapppresales.forms.PremiumOrder
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2
import com.evdenor.xnappsales.R

/*
 * Database query and update helpers for products, hierarchies, customers, routes and documents.
 */
abstract class DbCommon
{
	companion object {
        /**
         * The caller owns the returned cursor and must close it. The method returns null on
         * failure.
         */
        fun getProductHierarchy( context: Context?, level: Int, parentcode: String?): Cursor? {

            var cursor: Cursor? = null
            val replaceMap = LinkedHashMap<String, String>()
            try {
                val app = context?.applicationContext as VelmetixPreSalesMain?
                replaceMap["\\?Hierarchy_Level"] = level.toString()
                var sql = "SELECT DISTINCT A.Parent_Hierarchy, A.Hierarchy_Name, A.Hierarchy_NameA " +
										"FROM xdProductHierarchy AS A "+
										"INNER JOIN RtProduct AS B ON B.HierarchyCode LIKE A.Parent_Hierarchy||'%' "+
										"WHERE B.IsBUOM = 1 and B.ItemTypeCode = 1 AND Hierarchy_Level =" +level

                if (parentcode != null) {
                    replaceMap.clear()
                    replaceMap["\\?ParentCode"] = parentcode
                    // Only ?ParentCode is substituted into the stored fragment
                    // "clsCommon_ParentHierarchy", which is appended to narrow the result to one
                    // parent.
                    sql = sql + " " + app!!.database.getQueryText( "clsCommon_ParentHierarchy", replaceMap)
                }

                if (sql != null && !sql.equals("")) {
                    // A non-English language sorts by the alternate-language name
                    sql = if (!AppHelper.getLanguageCode().let{it==null || it.length==0} && !AppHelper.getLanguageCode().equals(context?.getString(R.string.LblText_English), true)) {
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
        fun getDivisionId( context: Context): Int {

            var cursor: Cursor? = null
            var divisionId =0
            try {
                cursor=	getDivisionDetails(context)
                if(cursor!=null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // DivisionCode is trimmed and compared case-insensitively with the
                            // configured division code. The first match ends the loop.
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
            // The result is 0 when no division matches or the query fails.
            return divisionId
        }
        /**
         * Returns the first beat scheduled for the current route week and day, or 0 when none is
         * found or the query fails.
         */
        fun getCurrentBeatId(context: MainMenu): Int {

            var cursor: Cursor? = null
            var beatid = 0
            try {
                val app = context?.applicationContext as VelmetixPreSalesMain?
                var sql = "SELECT DISTINCT B.BeatID "+
									" FROM RtRouteSequence AS A "+
									"LEFT OUTER JOIN RtBeatMaster AS B ON B.BeatID = A.BeatID "+
									"WHERE SequenceWeek = " +RouteControlRepository.routeWeek + " AND SequenceDay  = " +
									RouteControlRepository.routeDay + " AND B.BeatID NOT NULL"


                if (sql != null && !sql.equals("")) {
                    cursor = app!!.database.query(sql)

                    if (null!=cursor) {
                        if (cursor.moveToFirst()) {
                            beatid = cursor.getInt(cursor.getColumnIndex("BeatID"))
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
 * Lists the hierarchy nodes for the three configured hierarchy levels, sorted by the name in the
 * current language.
 */
fun getProductHierarchyLevels( context: VelmetixBaseActivity?): Cursor? {

    var cursor: Cursor? = null
    try {
        val app = context?.applicationContext as VelmetixPreSalesMain?
        var sql = "SELECT DISTINCT Hierarchy_Level, Parent_Hierarchy, Hierarchy_Name, Hierarchy_NameA FROM xdProductHierarchy WHERE  Hierarchy_Level IN (" + LocationSettings.getHierarchyLevelOne() +
                ", " + LocationSettings.getHierarchyLevelTwo() +
                ", " + LocationSettings.getHierarchyLevelThree() + ")"

        if (sql != null && !sql.equals("")) {
                sql = if (!AppHelper.getLanguageCode().let{it==null || it.length==0} && !AppHelper.getLanguageCode().equals(context?.getString(R.string.LblText_English), true)) {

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

fun getProductCategoryDetails( context: Context?, categoryType: Int,_cch_MC:Boolean): Cursor? {

    var cursor: Cursor? = null
    try {
        // When _cch_MC is true, the active-product condition is dropped, so inactive products can
        // supply categories too.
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
		 * The caller owns the returned cursor. The method returns null if the query throws.
		 */
		fun getProductUnitConversion( context: Context?, productCode: String,productUOM:String): Cursor? {

			val app = context?.applicationContext as VelmetixPreSalesMain?
			var cursor: Cursor? = null
			try {

				// Each single quote is doubled so the value stays inside one SQL string literal;
				// AB'C becomes 'AB''C'.
				val sql = "SELECT Numerator, Denominator From RtProduct Where ItemCode = '"+ productCode.replace("'", "''") +"' AND UnitsOfMeasure = '"+productUOM.replace("'", "''")+"'"
				cursor = app!!.database.query( sql)

				
			} catch (ex: Exception) {
				AppHelper.logException("getProductItemsList", ex, "DbCommon");
				cursor = null
			}
			return cursor
		}

     fun updateRtAssetVerification(_context: Context, _AssetId: Int, _Path_PdfRefDoc: String) {
        val _App = _context?.applicationContext as VelmetixPreSalesMain?
        try {
            val query = "UPDATE RtAssetVerification set AssetPhotoPath='${_Path_PdfRefDoc.replace("'", "''")}' WHERE AssetID=${_AssetId}"
            _App!!.database.execute(query)

        } catch (ex: Exception) {
            ViewUtils2.logErrorWithSimpleName(_context,"updateRtAssetVerification",ex);

        }
    }
       fun updateRtCCD(routekey_:Int,visitkey_:Int,TransactionKey_:Int,CCDID_Local:Int,_context: Context,_FileName:String) {
			val _App = _context?.applicationContext as VelmetixPreSalesMain?
			try {
				// A row is identified by CCDID together with its route, visit and transaction
				// keys.
				val query = "UPDATE RtCCD set RefDocumentPath = '${_FileName.replace("'", "''")}' WHERE CCDID = ${CCDID_Local} AND RouteKey=${routekey_} AND VisitKey=${visitkey_} AND TransactionKey=${TransactionKey_}"
				_App!!.database.execute(query)

			} catch (ex: Exception) {
				AppHelper.logException("updateRtCCD",ex,"DbCommon");
			}
		}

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
     * Returns each distinct, non-null hierarchy code of base-unit products of item type 1.
     */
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

fun getCouponLineAmount(context: FragmentActivity, routeKey: Int,VisitKey: Int, TransactionKey: Int): Double {
	val app = context.applicationContext as VelmetixPreSalesMain?
	var promoLineAmount=0.0
	var cursor: Cursor? = null
	try {

		var sql:String
		// Promo coupon mode 1 multiplies quantity by the tax-inclusive promotion amount; any other
		// mode uses PromotionAmount. Only coupon lines ('CP') that are not free or discounted FOC
		// are counted.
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
		// An aggregate query returns one row even when no lines match. In that case SUM yields
		// NULL rather than no row.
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
	// The amount is 0.0 when no row is read or the query fails.
	return promoLineAmount
}
 fun getPremiumItems(  caller: PremiumOrder, warehouseSelected: Int): Cursor? {
        var cursor: Cursor? = null
        try {
            val app = caller?.applicationContext as VelmetixPreSalesMain?
            var sql: String
            // Warehouse 2 reads route stock as (load + added - cut + transfer in - transfer out) -
            // (sold - returned) + (end stock - van spoils), summed per item. For example, 10 + 2 -
            // 1 + 0 - 0 = 11 loaded, minus 5 sold and 1 returned, gives 7. COALESCE turns an item
            // with no inventory row into 0.
            if (warehouseSelected == 2) {
                sql = "SELECT A.ItemNumber,A.ItemCode,A.SequenceNumber, ItemDescription, ItemDescriptionA, ItemTypeCode, " +
								"UnitsOfMeasure,Numerator, Denominator, " +
								"COALESCE(SUM(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - " +
								"(B.SaleQty - B.ReturnQty)) + (B.EndStockQty - B.VanSpoilsQty)),0) AS Quantity, "+
								"A.DefaultDebitPrice AS ItemPrice, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, PI.ProductImageURL "+
								" FROM RtProduct AS A "+
								"LEFT OUTER JOIN xdProductImage AS PI ON A.ItemCode = PI.ItemCode "+
								"LEFT JOIN RtRouteInventory AS B ON B.ItemNumber = A.ItemNumber AND B.RouteKey = " +RouteControlRepository.routeKey +
                        " AND B.InventoryKey = " +DocumentInfo.getInventoryKey() +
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

            // Filter values 1, 2 and 3 restrict item types; any other value adds no item-type
            // condition.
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

            // The GROUP BY is added after the item-type filters so they stay in the WHERE clause.
            // It is needed only here, because only the route-inventory query uses SUM.
            if (warehouseSelected == 2) sql += " GROUP BY A.ItemNumber"


            if (!sql.equals("")) cursor = app!!.database.query( sql)

        } catch (ex: Exception) {
            androidx.appcompat.app.m0_2.E(caller, "getPremiumItems",ex);
        }
        return cursor
    }
		
      fun getTopSellingItems(SortingOrder: Int, activity: FragmentActivity): Cursor? {

        var cursor: Cursor? = null
        try {
            // SortingOrder 0 lists the highest quantities first; any other value lists the lowest
            // first.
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

		fun getTopSellingCategories(SortingOrder: Int, activity: FragmentActivity,CategoryType:String): Cursor? {

			var cursor: Cursor? = null
			try {
				val order = if (SortingOrder == 0) "DESC" else "ASC"
				// A non-numeric CategoryType throws on toInt. The exception is caught, and the
				// method returns null.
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




		fun getCurrentStockByItemNumber(activity: InvoiceSalesV2, itemNumber: String): Long {

			val app = activity.applicationContext as VelmetixPreSalesMain?
			var qty = 0.toLong()
			try {
				// CSQ adds the three location quantities and shelf stock, then subtracts the
				// exchange quantity, and clamps a negative result to 0. For example, 3 + 2 + 0 + 1
				// - 8 = -2 gives 0. COALESCE treats a missing column value as 0. When no row
				// matches the visit and item, qty stays 0.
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
fun updateCustomerOutletImage(context: Context, routeKey: Int, customerID: Int, outletImagePath: String) {
	val app = context?.applicationContext as VelmetixPreSalesMain?;
	try {
		// Sets the outlet image path for one customer on one route.
		val query = "UPDATE RtCstGeoCode set OutletImageURL='${outletImagePath.replace("'", "''")}' WHERE  RouteKey= ${routeKey} AND CustomerID=${customerID}";
		app!!.database.execute(query)
	} catch (ex: Exception) {
		ViewUtils2.logErrorWithSimpleName(context,"updateRtCstGeoCodeForCustomerImage",ex);

	}
}


fun hasProgramStructureDoc(contextCaller: IncentiveDashboardActivity,mediaName: String,versionNO: String): Boolean {
	var result= false;
	try {
		var sql: String ="SELECT Count(*)  FROM  RtMediaMaster  WHERE MediaName='${mediaName.replace("'", "''")}' AND " +
							   "VersionNo ='${versionNO.replace("'", "''")}' AND MediaType = 1 AND MediaLevel = 1 "
		var app = contextCaller?.applicationContext as VelmetixPreSalesMain?;
		var count: Long =app!!.database.queryLong( sql);
		// The document counts as present only when at least one matching media row exists for that
		// name and version.
		if(count>0)
			result=true
	} catch (exc: Exception) {
		AppHelper.logException("getProgramStructureDoc", exc, contextCaller.javaClass.simpleName);
	}
	return result;
}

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
		// The method returns true only when the update did not throw.
		return true
	} catch (exc: Exception) {
		AppHelper.logException("updateRtStartDayBankDetails", exc, contextCaller.javaClass.simpleName);
	}
	return false
}
fun updateStartDaySignUrl( contextCaller: CapturePOD, routeKey: Int, signUrl: String ) {
	var app = contextCaller?.applicationContext as VelmetixPreSalesMain?;
	val query = "UPDATE RtStartDay set CashierSignOnURL = '${signUrl.replace("'", "''")}' WHERE RouteKey=${routeKey}"
	try {
		app!!.database.execute(query)
	} catch (exc: Exception) {
		AppHelper.logException("updateRtStartDaySignUrl", exc, contextCaller.javaClass.simpleName);
	}
}

fun updateStartDayValidatedAmount( contextCaller: CashierValidation, cashierID: Int, totalValidatedCashAmount: Double? ) {
	var app = contextCaller?.applicationContext as VelmetixPreSalesMain?;
	// A null totalValidatedCashAmount is written into the text as null, which SQL reads as NULL.
	val query = "UPDATE RtStartDay set CashierID = ${cashierID}, TotalValidatedCashAmount = ${totalValidatedCashAmount} " +
							"WHERE RouteKey=${RouteControlRepository.routeKey}"
	try {
		app!!.database.execute(query)
	} catch (exc: Exception) {
		AppHelper.logException("updateRtStartDayTotalValidatedAmount", exc, contextCaller.javaClass.simpleName);
	}
}
		fun updateOrderComments(context: Context, RouteKey: Int, VisitKey: Int, TransactionKey: Int, Comment: String, CommentID: String)
		{
			val app = context?.applicationContext as VelmetixPreSalesMain?;
			// CommentID is used as a column name, so it is quoted as an identifier with its double
			// quotes doubled. Comment is a string literal, so its single quotes are doubled
			// instead.
			val query = "UPDATE RtOrderComments set \""+ CommentID.replace("\"", "\"\"") +"\" = '" + Comment.replace("'", "''") + "' WHERE RouteKey=" + RouteKey + " AND VisitKey=" + VisitKey + " AND TransactionKey=" + TransactionKey
			try {
				app!!.database.execute(query)
			} catch (ex: Exception) {
				ViewUtils2.logErrorWithSimpleName(context,"updateRtOrderComments",ex);
			}
		}

		
	}
}
