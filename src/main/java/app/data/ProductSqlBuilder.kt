/*
 * Builds the SQL text for a customer's returns product list and keeps a locale string in a private
 * XML file, alongside a calendar check and five abstract hooks. The query builder reads route,
 * customer, pricing and number-format settings from shared objects at call time and places their
 * values straight into the SQL. Whether a pricing key is found picks one of two query shapes, and
 * a route flag optionally adds a sales-history join. saveAppLocales and loadAppLocales share one
 * file name: load reads what save writes, and an empty string from either side removes the file.
 */
package app.data

import android.content.Context
import android.util.Xml
import app.util4.AppHelper
import app.event.CalendarProperties
import app.concurrent.ListenableFuture2
import app.concurrent.TaskEntry
import app.concurrent.TaskNode
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * Subclasses implement the five abstract members; the companion helpers are static and need no
 * instance.
 */
abstract class ProductSqlBuilder {
    abstract fun onNodeThreadFailure(node: TaskNode, error: Thread)
    abstract fun mergeNodeState(existing: TaskNode, incoming: TaskNode)

    abstract fun acceptPair(core: ListenableFuture2, left: TaskEntry?, right: TaskEntry?): Boolean

    abstract fun acceptObjectPair(executor: ListenableFuture2, expected: Any?, source: Any?): Boolean

    abstract fun acceptNodePair(executor: ListenableFuture2, node: TaskNode?, parent: TaskNode?): Boolean

    companion object {

        @JvmStatic
        fun getSqlReturnsDetails(): String? {
            val args: MutableMap<String, String> = LinkedHashMap()
            var qryString: String? = null

            try {
                var productAtPriceLevel = ""
                // adds the DocumentNumber of the customer's sales when enabled
                if (RouteSettings.routeTimeout == 1) {
                    productAtPriceLevel = "SalesDetail.DocumentNumber AS DocumentNumber,"
                }

                var pricingKey = CustomerData.customerPricingKey
                // falls back to the default pricing key
                if (pricingKey == 0) {
                    pricingKey = RouteSettings.defaultPricingKey
                }

                // Still zero after the fallback means no pricing key applies, so this branch
                // prices items only from product defaults and returns 0 for both SubDTMargin
                // columns.
                if (pricingKey == 0) {
                    args["\\?RouteDay"] = RouteControlRepository.routeDayNumber.toString()
                    val BuildToQtyDay = AmountFormat.decimalPlaces
                    args["\\?MAXCategoryID"] = 0.toString()
                    args["\\?CustomerID"] = CustomerData.customerId.toString()
                    // The BuildToQtyDay column name gets the route day number appended, so day 3
                    // selects BuildToQtyDay3. Each price column uses COALESCE to fall back from a
                    // specific product price to DefaultDebitPrice, or to 0.
                    qryString = "SELECT " + productAtPriceLevel +
                            " CAST(2 AS Tinyint) AS TransactionType,XP.Thumbnail_ProductImageURL,XP.ModifiedDateTime,XP.ProductImageURL, RB.ItemNumber AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode,  EANNumber, COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA ,'') AS ItemDescriptionA, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6,CategoryCode7, CategoryCode8,  CategoryCode9,  P.CategoryCode10, HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS ItemDamagePrice, COALESCE(P.DEFAULTDEPOSITPRICE,0) AS ItemDeposit, UseAlternativeUOM, ChangeLimit, COALESCE(P.DEFAULTCREDITPRICE,0) AS OriginalPrice, COALESCE(P.DEFAULTCREDITPRICE,0) AS OriginalReturnsPrice, COALESCE(P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS OriginalDamagePrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID, " +
                            0.toString() + ") AS RBCategoryID, 0 AS IsFreeGood,BuildToQtyDay" +
                            RouteControlRepository.routeDayNumber.toString() +
                            " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled,  CAST(0 AS FLOAT) AS MRPDetails, CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode,  CAST('' AS NVARCHAR(100)) AS Description, -1 AS ReasonIndex,  COALESCE(P.SequenceNumber, 0) AS SequenceNumber,COALESCE(P.HierarchyCode,'') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode,0 AS SubDTMargin, 0 AS SubDTMarginType FROM RtCurrentRouteBookInf AS RB " +
                                "INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber AND RB.CUSTOMERID = " +
                            CustomerData.customerId.toString() +
                            " LEFT OUTER  JOIN  xdProductImage AS XP " +
                            "ON XP.ItemCode = P.ItemCode"
                } else {
                    // In the priced branch each price first tries the RtPricingDetail row for the
                    // item, then the product's default price, then DefaultDebitPrice.
                    args["\\?RouteDay"] = RouteControlRepository.routeDayNumber.toString()
                    val BuildToQtyDay = AmountFormat.decimalPlaces
                    args["\\?MAXCategoryID"] = 0.toString()
                    args["\\?PricingKey"] = pricingKey.toString()
                    args["\\?CustomerID"] = CustomerData.customerId.toString()
                    qryString = "SELECT " + productAtPriceLevel + " CAST(2 AS Tinyint) AS TransactionType, XP.Thumbnail_ProductImageURL,XP.ModifiedDateTime,XP.ProductImageURL, RB.ItemNumber AS ItemNumber,  COALESCE(P.ItemCode,'') AS ItemCode, EANNumber, COALESCE(P.ItemDescription, '') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA,  CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4, CategoryCode5, CategoryCode6, CategoryCode7, CategoryCode8,  CategoryCode9, P.CategoryCode10,  HierarchyID1, HierarchyID2, IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS ItemReturnsPrice, COALESCE(PD.DAMAGEPRICE,P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS ItemDamagePrice, COALESCE(PD.DEPOSITPRICE,P.DEFAULTDEPOSITPRICE,P.DefaultDebitPrice) AS ItemDeposit, UseAlternativeUOM, P.ChangeLimit  AS ChangeLimit, COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS OriginalPrice, COALESCE(PD.CREDITPRICE,P.DEFAULTCREDITPRICE,P.DefaultDebitPrice) AS OriginalReturnsPrice, COALESCE(PD.DAMAGEPRICE,P.DEFAULTDAMAGEPRICE,P.DefaultDebitPrice) AS OriginalDamagePrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, RB.OrderPoint AS OrderPoint, COALESCE(RB.RBCategoryID, " + 0.toString() + ") AS RBCategoryID, 0 AS IsFreeGood,BuildToQtyDay" + RouteControlRepository.routeDayNumber.toString() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, CAST(0 AS FLOAT) AS MRPDetails, CAST('' AS NVARCHAR(12)) AS PackedDate, -1 AS ReasonCode,  CAST('' AS NVARCHAR(100)) AS Description, -1 AS ReasonIndex,  COALESCE(P.SequenceNumber, 0) AS SequenceNumber, COALESCE(P.HierarchyCode,'') AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, PD.SubDTMargin, PD.SubDTMarginType  FROM RtCurrentRouteBookInf AS RB LEFT JOIN RtPricingDetail AS PD ON RB.ItemNumber = PD.ItemNumber " +
                        "INNER JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey AND PC.PricingKey = " +
                        pricingKey.toString() +
                        " AND ((date('now') >= date(PC.StartDate) AND date(PC.EndDate) >= date('now')) OR (PC.StartDate IS NULL AND PC.EndDate IS NULL) OR (PC.StartDate IS NULL AND date(PC.EndDate) >= date('now')) OR (date('now') >= date(PC.StartDate) AND PC.EndDate IS NULL))  INNER JOIN RTPRODUCT AS P ON RB.ItemNumber = P.ItemNumber AND RB.CUSTOMERID = " +
                        CustomerData.customerId.toString() +
                        " LEFT OUTER  JOIN  xdProductImage AS XP ON XP.ItemCode = P.ItemCode"
                }

                // This join supplies the SalesDetail.DocumentNumber column added to the select
                // list above. Both checks read the same flag, so the column and its join are
                // always added together.
                if (RouteSettings.routeTimeout == 1) {
                    // The subquery groups sales lines by ItemCode for this customer, so each
                    // product is joined to at most one grouped row.
                    qryString =
                        "$qryString LEFT JOIN (SELECT SD.ItemCode, SH.DocumentNumber FROM xdSalesDetail AS SD INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo " +
                                "WHERE SH.CustomerID = " + CustomerData.customerId.toString() + " GROUP BY SD.ItemCode ORDER BY SH.DocumentDate) AS SalesDetail ON SalesDetail.ItemCode = P.ItemCode "
                }

                // The WHERE clause is appended after every join, keeping only base-unit-of-measure
                // rows. Any new join has to be added before this line.
                qryString += " WHERE P.IsBUOM = 1"
            } catch (ex: Exception) {
                // The exception is only logged. The method then returns whatever qryString held at
                // that point: null, or the query without the later additions.
                AppHelper.logException("getSqlReturnsDetails", ex, ProductSqlBuilder::class.java.simpleName)
            } finally {
                args.clear()
            }

            return qryString
        }

        @JvmStatic
        fun isEventActiveOn(date: Calendar, event: CalendarProperties): Boolean {
            if (!event.enabled) {
                return false
            }

            // active on a date that one of the event's days falls on
            for (item in event.events) {
                // A match needs the item's date to equal the given date; no range or day
                // comparison is made.
                if (item.date == date) return true
            }
            // No day of the event falls on this date.
            return false
        }

        @JvmStatic
        fun saveAppLocales(context: Context, json: String) {
            if (json == "") {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
                return
            }

            val fos: FileOutputStream
            try {
                // MODE_PRIVATE replaces any earlier content of the file rather than appending to
                // it.
                fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", Context.MODE_PRIVATE)
            } catch (ex: FileNotFoundException) {
                // If the file cannot be opened, nothing is written and the caller is not told.
                return
            }

            val serializer = Xml.newSerializer()

            try {
                // The serializer writes a standalone UTF-8 document with a single locales element.
                // The whole string is stored in its application_locales attribute.
                serializer.setOutput(fos, null)
                serializer.startDocument("UTF-8", true)
                serializer.startTag(null, "locales")
                serializer.attribute(
                    null, "application_locales",
                    json
                )
                serializer.endTag(null, "locales")
                serializer.endDocument()
            } catch (e: Exception) {
            } finally {
                try {
                    fos.close()
                } catch (_: IOException) {
                }
            }
        }

        @JvmStatic
        fun loadAppLocales(context: Context): String {
            val fis: FileInputStream
            try {
                fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
            } catch (ex: FileNotFoundException) {
                return ""
            }

            var appLocales: String = ""

            try {
                val parser = Xml.newPullParser()
                parser.setInput(fis, "UTF-8")

                // This is the depth before the first event, the root level. An end tag at or above
                // this depth marks the end of the document's elements.
                val depth = parser.depth
                while (true) {
                    val type = parser.next()
                    if (type == XmlPullParser.END_DOCUMENT) {
                        break
                    }
                    if (type == XmlPullParser.END_TAG && parser.depth <= depth) {
                        break
                    }
                    // End tags and text are skipped. Scanning goes on through any other element
                    // until a locales start tag appears.
                    if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                        continue
                    }
                    if (parser.name == "locales") {
                        // Only the first locales element is read; the loop stops right after it.
                        appLocales = parser.getAttributeValue(null, "application_locales")
                        break
                    }
                }
            } catch (e: XmlPullParserException) {
            } catch (e: IOException) {
            } finally {
                try {
                    fis.close()
                } catch (_: IOException) {
                }
            }

            // An empty result covers several cases: a parse failure, no locales element, or an
            // empty attribute. Deleting the file then stops the same unusable record from being
            // read again.
            if (appLocales.isEmpty()) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
            }

            return appLocales
        }

    }
}
