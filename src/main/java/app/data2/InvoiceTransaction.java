/*
 * Saves a completed sale for the current customer visit and runs the queries behind the invoice
 * screens. The constructor stores the context and assigns the shared app handle that every static
 * query here reads through app.database. invoiceDone drives the save: it writes the header through
 * RouteTransactionWriter, then detail lines, empties, promotion rows and quotas, tax rows, batch
 * rows, a market demand document, refusal rows and a payment QR code, most of them keyed by
 * RouteTransactionWriter.maxTransactionKey. State for the sale in progress lives in static fields
 * here and in PromotionCalculator2, and reset() clears most of it between sales. Each method
 * catches and logs its own exceptions, so in invoiceDone a failing step does not stop the steps
 * after it.
 */
package app.data2;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.data.AppSettings;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.CustomerVisitControl;
import app.data.EmptiesDb;
import app.data.PaymentCollector;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.RouteControlRepository;
import app.data.RouteTransactionWriter;
import app.data.SalesQueries;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.PromotionCalculator2;

import app.print.DbCommon;
import app.print.RtDocumentPrinter;

import app.report.OrderReportBuilder8;
import app.report.PrintDataQuery;

import app.model.OrderLine2;
import app.model.TaxDetail;

import app.model2.DocumentState;
import app.model2.GstBreakdown;
import app.model2.ProductType;
import app.model2.Receipt;
import app.model2.Track;

import app.error.ViewUtils2;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.aisino.taxcode.skm;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.EmptiesDetails;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Extends PromotionCalculator2, whose static totals (netQty, lineDiscountTotal,
 * returnLineDiscount, roundedTotal, payableTotal, conditionDiscount and others), taxDetails,
 * headerPromos and cached texts hold the figures already worked out for the sale; the save methods
 * here read those values and do not recompute them.
 */
public final class InvoiceTransaction extends PromotionCalculator2{
	public final Context context;

	/**
	 * Assigns the inherited app handle from the application context, and the static query methods
	 * of this class reach the database through that handle. levelMode 2 and a TaxCalculator bound
	 * to the same context are set up for the inherited calculation code.
	 */
	public InvoiceTransaction(Context context){
        this.context = context;
        app = (VelmetixPreSalesMain) context.getApplicationContext();
		levelMode = 2;
		rounder = new TaxCalculator(context);
	}

	/**
	 * Copy of the invoice XML most recently produced by createInvoiceReport, kept after that XML
	 * has also been written to the print log.
	 */
	public static String lastDeliveryXml = "";
	public static double amountPaidTotal;
	public static String paymentNote;
	public static String routeNote;
	public static String invoiceNumberFiscal = "";
	/**
	 * Written to the header as paymentType through String.valueOf; reset() puts it back to 1, not
	 * 0.
	 */
	public static int transactionStatus;
	public static int priceLevel = 0;
	public static String cashRegisterCode = "";
	public static String presoldOrderPrefix;
	public static String shipToCode = "";
	public static String comments = "";
	public static int soReferenceNo;
	public static String returnReasonCode;
	public static String promoFilterSql;
	/**
	 * Steers how saveInvoiceHeader numbers the document: 0 makes it reuse the presold orderPrefix
	 * and orderNumber, while the reset value -1 leaves the choice to the route type and the
	 * calling context.
	 */
	public static int returnDocKey = -1;
	public static int lineSequence = -1;
	public static double totalDiscount;
	public static double totalTax;
	/**
	 * Holds Receipt objects despite its name: invoiceDone hands it to saveBatchDetails when batch
	 * mode is on, and each entry with a positive balance becomes one batch row.
	 */
	public static final ArrayList exclusionKeys = new ArrayList();
	public static int lastBatchDocKey = -1;
	/**
	 * orderPrefix and orderNumber identify the presold order being invoiced; they filter the batch
	 * query, close the order in updateRtCstOrderControlReturns and are copied into the header's
	 * presold fields.
	 */
	public static String orderPrefix = "";
	public static String loyaltyCode;
	public static String invoiceBatchInfo;
	public static int orderNumber;
	public static double taxAmountTotal;
	public static String qrFiscalDocNo;
	public static String qrVerificationCode;
	public static int qrTransactionCount = 0;
	/**
	 * Must be non-null before setQRCodeData runs, which cuts it to 25 characters for the QR input.
	 */
	public static String productNameForQr;
	public static int documentVersion = 0;
	public static int presoldFlag;
	/**
	 * One-shot request: saveInvoiceHeader clears it as soon as it reads true and marks that header
	 * with submitStatus 3.
	 */
	public static boolean resendFlag = false;
	/**
	 * OrderLine2 entries passed to insertRefusalReasonDetails when refusals are enabled.
	 */
	public static final ArrayList batchLines = new ArrayList();
	/**
	 * Key of the invoice header saved by invoiceDone; updateQrcodeAndXml reads it, so it only
	 * refers to the current sale after invoiceDone has run for it.
	 */
	public static int transactionKey = 0;
	public static String qrExtraData = "";
	public static String roundingNote = "";
	/**
	 * Number and prefix that saveInvoiceHeader chose for the header it just saved. The empties
	 * reference and the payment QR reference are built from them, so those steps must run after
	 * saveInvoiceHeader on the same instance.
	 */
	public int lineNumberUsed;
	public String documentSeriesName;

	/**
	 * Prepares the shared state for a new sale: it zeroes the inherited totals, clears the
	 * promotion, tax, return, batch and exclusion lists and restores the key fields to -1. Fields
	 * not listed here, such as transactionKey, loyaltyCode, presoldFlag and invoiceNumberFiscal,
	 * keep their last values until something overwrites them.
	 */
	public static void reset(){
        AppHelper.writeLogWithLevel(4, "Destroying Invoice Transaction Object.", "DbInvoiceTransaction", "NAV");
		netQty = 0;
		totalUnits = 0;
		lineDiscountTotal = 0;
		returnLineDiscount = 0;
		otherLineDiscount = 0;
		conditionDiscount = 0;
		roundedTotal = 0;
		payableTotal = 0;
		paymentNote = "";
		routeNote = "";
		transactionStatus = 1;
		priceLevel = 0;
		presoldOrderPrefix = "";
		returnReasonCode = "";
		cashRegisterCode = "";
		taxDetails.clear();
		headerPromos.clear();
		// With QR code mode 2 the current order lines in TransactionBase.filterIds survive the
		// reset; in every other mode they are cleared with the rest.
		if(AppSettings.qrCodeMode != 2)
			TransactionBase.filterIds.clear();
		ReturnsDamages.returnItems.clear();
		exclusionKeys.clear();
		lineCount = 0;
		invoiceBatchInfo = null;
		totalDiscount = 0;
		totalTax = 0;
		returnDocKey = -1;
		lineSequence = -1;
		batchLines.clear();
		promoFilterSql = "";
		orderPrefix = "";
		orderNumber = 0;
		lastBatchDocKey = -1;
		qrFiscalDocNo = "";
		qrVerificationCode = "";
		qrTransactionCount = 0;
		documentVersion = 0;
        lastCode = "";
        cachedText3 = "";
        roundingNote = "";
        qrExtraData = "";
	}

	/**
	 * Returns conditionDiscount, which saveInvoiceHeader stores in absolute form as the header's
	 * netOffAmount.
	 */
	public static double getNetAmount(){
		return conditionDiscount;
	}
	/**
	 * Returns payableTotal, which saveInvoiceHeader writes as the header's balanceDueAmount and
	 * createQrCodeForPayment uses as the payment amount.
	 */
	public static double getTaxAmount(){
		return payableTotal;
	}
	/**
	 * Remaining quantity per batch of the current presold order, worked out as ordered minus
	 * delivered, so 12 ordered with 5 delivered gives a row carrying 7. OrderNumber is compared as
	 * quoted text. Returns null if the query throws, otherwise an open cursor that the caller must
	 * close.
	 */
	public static Cursor queryBatchDetails(){
		Cursor cursor = null;
		try{
			String sql = "SELECT OBD.OrderQuantity - OBD.DeliveredQuantity AS ItemQuatity, "
			           + " P.ItemNumber, OBD.BatchNumber, OBD.ExpiryDate "
			           + " FROM RtProduct AS P INNER JOIN RtCstOrderBatchDetail AS OBD ON OBD.ItemNumber = P.ItemNumber"
			           + " WHERE OrderPrefix = " + sqlText(orderPrefix) + " AND OrderNumber = '" + orderNumber + "'";
			cursor = app.database.rawQuery(sql);
		}catch(Exception e){AppHelper.logException("getBatchDetails", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	/**
	 * Per-batch van stock of one item on the current route and inventory: loaded plus added minus
	 * cut, plus transfers in minus out, less sold minus returned, plus end stock minus van spoils.
	 * Load 100, add 20, cut 5, in 10, out 0, sold 40, returned 5, end stock 0 and spoils 2 give
	 * 125 - 35 - 2 = 88. COALESCE wraps the whole expression, so a NULL in any column makes the
	 * batch read 0.
	 */
	public static Cursor queryBatchStock(int itemKey){
		Cursor cursor = null;
		try{
			String sql = "";
			// In multi-distributor mode only batches whose expiry day is today or later are
			// returned, compared at day precision so a batch expiring today still counts. The
			// other branch applies no expiry filter and breaks expiry ties by batch number, which
			// keeps the first-expiring-first order stable.
			if(AppHelper.isMultiDistributor == 1)
				sql = "SELECT A.ItemNumber, B.BatchNumber, COALESCE(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut)"
				    + " - (B.SaleQty - B.ReturnQty)) + (B.EndStockQty - B.VanSpoilsQty),0) AS StockValue, B.ExpiryDate"
				    + " FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber"
				    + " WHERE B.RouteKey = " + RouteControlRepository.routeKey + " AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey
				    + " AND A.ItemNumber = " + itemKey
				    + " AND strftime('%Y-%m-%d', B.ExpiryDate) >= strftime('%Y-%m-%d', '" + AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss") + "')"
				    + " ORDER BY B.ExpiryDate";
			else
				sql = "SELECT A.ItemNumber, B.BatchNumber, COALESCE(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut)"
				    + " - (B.SaleQty - B.ReturnQty)) + (B.EndStockQty - B.VanSpoilsQty),0) AS StockValue, B.ExpiryDate "
				    + " FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber"
				    + " WHERE B.RouteKey = " + RouteControlRepository.routeKey + " AND B.InventoryKey = " + RtDocumentPrinter.inventoryKey
				    + " AND A.ItemNumber = " + itemKey
				    + " ORDER BY B.ExpiryDate, B.BatchNumber";
			cursor = app.database.rawQuery(sql);
		}catch(Exception e){AppHelper.logException("getBatchDetails", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	/**
	 * Promotion lines recorded against a presold order. The LEFT JOIN keeps promotion rows whose
	 * item is missing from RtProduct, with the product columns NULL.
	 */
	public static Cursor queryPromoOrderDetails(int orderNumber, String orderPrefix){
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM RtCstOrderPromoDetail AS OPD LEFT JOIN RtProduct AS P ON P.ItemNumber = OPD.ItemNumber"
					   + " WHERE OrderPrefix = " + sqlText(orderPrefix) + " AND OrderNumber = " + orderNumber;
			cursor = app.database.rawQuery(sql);
		}catch(Exception e){AppHelper.logException("getCstOrderPromoDetail", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	public static int getLineSequence(){
		return lineSequence;
	}
	/**
	 * Returns at most one row, the base-unit product with the given item code, so a code shared by
	 * several units of measure resolves to its base unit.
	 */
	public static Cursor queryFreeGoodItems(String itemCode){
		Cursor cursor = null;
		try{
			String sql = "SELECT * FROM RtProduct WHERE ItemCode = " + sqlText(itemCode) + " AND IsBUOM = 1 LIMIT 1";
			cursor = app.database.rawQuery(sql);
		}catch(Exception e){AppHelper.logException("getFreeGoodItems", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	/**
	 * Runs the stored query clsOrderTransaction_GetLastTransactionKey and reads its TransactionKey
	 * column, returning -1 when there is no row or the query fails. saveBatchDetails and
	 * saveReturnExchange call it once for each row they insert.
	 */
	public final int getLastTransactionKey(){
		int lastTrxKey = -1;
		try{
			String sql = app.database.getQuery("clsOrderTransaction_GetLastTransactionKey");
			Cursor cursor = app.database.rawQuery(sql);
			if(cursor != null){
				if(cursor.moveToFirst())
					lastTrxKey = cursor.getInt(cursor.getColumnIndexOrThrow("TransactionKey"));
				cursor.close();
			}
		}catch(Exception e){AppHelper.logException("getLastTransactionKey", e, InvoiceTransaction.class.getSimpleName());}
		return lastTrxKey;
	}
	/**
	 * Next free SalesLineID for xdSalesDetail. COALESCE turns an empty table into 0, so the first
	 * line gets 1, and a table whose maximum is 41 gives 42. On an exception it returns 0, not 1.
	 * setCstTrnDetail calls it before each xdSalesDetail insert, so each row builds on the maximum
	 * left by the previous one.
	 */
	public static int getMaxSalesLineId(){
		long lineNumber;
		try{
			String sql = "SELECT COALESCE(MAX(SalesLineID), 0) FROM xdSalesDetail";
			lineNumber = app.database.executeScalarLong(sql);
		}catch(Exception e){
			AppHelper.logException("getMaxSalesLineID", e, InvoiceTransaction.class.getSimpleName());
			return 0;
		}
		return (int) lineNumber + 1;
	}

	/**
	 * Builds, without running it, the SELECT for the items the current customer may buy; columns
	 * that the entry screen fills later come out as zero placeholders. The FROM and WHERE part has
	 * six variants, picked by whether an authorized item list is set, whether the customer has
	 * exclusion keys and whether a pricing key applies. Each variant drops items already in the
	 * customer's RtCurrentRouteBookInf rows and ends inside its WHERE clause, which lets
	 * createInvoiceFromSuggestSales append further AND conditions.
	 */
	public static String buildProductSalesQuery(){
		String sql = "";
		LinkedHashMap map = new LinkedHashMap();
		try{
			int authorizedItemListKey = CustomerData.authorizedItemListKey;
			int pricingKey = CustomerData.pricingKey;
			int customerPriceLevel = CustomerData.priceLevel;
			String customerExclusionKeys = CustomerData.exclusionKeys;
			// A customer without its own pricing key falls back to the route default; if that is
			// also 0, the variants without RtPricingDetail are used.
			if(pricingKey == 0)
				pricingKey = RouteSettings.defaultPricingKey;
			String priceColumn;
			// Picks the product column for the customer's price level: level 0 reads
			// DefaultDebitPrice and level 3 reads PriceLevel3. In either case COALESCE falls back
			// to DefaultDebitPrice when the chosen column is NULL.
			if(customerPriceLevel == 0)
				priceColumn = "DefaultDebitPrice";
			else
				priceColumn = "PriceLevel" + customerPriceLevel;
			String itemTypeFilter = " AND P.ItemTypeCode = 1 ";
			String orderJoin;
			// restrict to items of open orders of the customer
			if(AppHelper.isMultiDistributor == 1 && AppSettings.pendingOrderFilter == 0){
				// The join keeps only items that appear in non-free-good lines of this customer's
				// orders with Status 0, and the item type filter is dropped so that any item type
				// on such an order is listed.
				orderJoin = " INNER JOIN RtCstOrderControl AS COC INNER JOIN RtCstOrderDetail AS COD ON COC.OrderPrefix = COD.OrderPrefix AND COC.OrderNumber = COD.OrderNumber AND COC.CustomerID = "
						+ CustomerData.customerId
						+ " AND COD.ItemNumber = P.ItemNumber AND COC.Status = 0 AND COD.IsFreeGood = 0 ";
				itemTypeFilter = "";
			} else
				orderJoin = "";
			// The BuildToQtyDay column takes the route day number as a suffix, so day 3 yields a
			// column named BuildToQtyDay3. Every quantity and amount column starts at zero here.
			sql = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.Volume, PI.Thumbnail_ProductImageURL, PI.ModifiedDateTime, P.ItemNumber, P.ItemCode AS ItemCode, P.EANNumber, P.ItemDescription AS ItemDescription, P.ItemDescriptionA, P.CategoryCode1, PI.ProductImageURL,  P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS ItemQuantityUOM1,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty,COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit,COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint,0 AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay"
					+ String.valueOf(RouteControlRepository.routeDayNumber)
					+ ", CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, P.TaxGroupCode AS TaxGroupCode, P.DefaultDebitPrice AS NormalPrice, P.HSNID AS HSNID, COALESCE(P.ItemCode, '') AS IsB2BProduct, CAST(0 AS FLOAT)  AS TotalAltUOMStockQty, P.BaseUOM AS BaseUOM, COALESCE(P.Conversion1, 1) AS Conversion1, ";
			// With neither an authorized list nor exclusions, the catalogue is limited only to
			// active, mobile-enabled base-unit items.
			if(authorizedItemListKey == 0){
				if(customerExclusionKeys.length() == 0){
					if(pricingKey == 0){
						sql = sql + "COALESCE(" + AppUtils.nullToEmpty(priceColumn)
								+ ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate, COALESCE("
								+ AppUtils.nullToEmpty(priceColumn)
								+ ",P.DefaultDebitPrice) AS OriginalPrice, 0 AS SubDTMargin, 0 AS SubDTMarginType ";
						sql = sql + " FROM RTPRODUCT AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode "
								+ orderJoin + " WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 "
								+ itemTypeFilter
								+ " AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
								+ CustomerData.customerId + "))";
					} else {
						// When a pricing key applies, the price-list price in RtPricingDetail wins
						// over the customer's price level, which in turn wins over
						// DefaultDebitPrice; a PD.DebitPrice of 9.5 beats a PriceLevel2 of 10 and
						// a default of 11. The deposit comes from the price list first, then the
						// product default, then 0.
						sql = sql + " COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(priceColumn)
								+ ",P.DefaultDebitPrice) AS ItemPrice,  COALESCE(PD.DepositPrice, P.DefaultDepositPrice,0) AS ItemDeposit, COALESCE(PD.DebitPrice,"
								+ AppUtils.nullToEmpty(priceColumn)
								+ ",P.DefaultDebitPrice) AS OriginalPrice, PD.SubDTMargin, PD.SubDTMarginType ";
						sql = sql + " FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode  LEFT OUTER JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
								+ pricingKey + " " + orderJoin
								+ " WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND  P.IsBUOM = 1 " + itemTypeFilter
								+ " AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
								+ CustomerData.customerId + "))";
					}
				} else if(pricingKey == 0){
					// The exclusion keys are a comma-separated list placed inside IN (...), so
					// items belonging to any of the customer's exclusion groups are removed. These
					// two exclusion variants test IsActive and IsBUOM but not MobileStatus.
					sql = sql + "COALESCE(" + AppUtils.nullToEmpty(priceColumn)
							+ ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate, COALESCE("
							+ AppUtils.nullToEmpty(priceColumn)
							+ ",P.DefaultDebitPrice) AS OriginalPrice, 0 AS SubDTMargin, 0 AS SubDTMarginType ";
					sql = sql + " FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode "
							+ orderJoin + "WHERE P.IsActive = 1 AND P.IsBUOM = 1  " + itemTypeFilter
							+ " AND (P.ItemNumber NOT IN (SELECT ItemNumber FROM RtExclusionItem WHERE ExclusionKey IN ("
							+ customerExclusionKeys
							+ "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
							+ String.valueOf(CustomerData.customerId) + "))";
				} else {
					sql = sql + " COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(priceColumn)
							+ ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice, P.DefaultDepositPrice,0) AS ItemDeposit,  COALESCE(PD.DebitPrice,"
							+ AppUtils.nullToEmpty(priceColumn)
							+ ",P.DefaultDebitPrice) AS OriginalPrice,PD.SubDTMargin, PD.SubDTMarginType ";
					sql = sql + " FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
							+ pricingKey + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode " + orderJoin
							+ " WHERE P.IsActive = 1 AND P.IsBUOM = 1 " + itemTypeFilter
							+ " AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtExclusionItem WHERE  ExclusionKey IN ("
							+ customerExclusionKeys
							+ "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
							+ String.valueOf(CustomerData.customerId) + "))";
				}
			} else if(pricingKey == 0){
				// With an authorized item list, only the items listed under that key in
				// RtAuthorizedItemDetail are offered, and the exclusion keys are not consulted.
				sql = sql + "COALESCE(" + AppUtils.nullToEmpty(priceColumn)
						+ ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DepositRate,0) AS DepositRate, COALESCE("
						+ AppUtils.nullToEmpty(priceColumn)
						+ ",P.DefaultDebitPrice) AS OriginalPrice, 0 AS SubDTMargin, 0 AS SubDTMarginType ";
				sql = sql + " FROM RtAuthorizedItemDetail AS AI INNER JOIN RtProduct AS P  ON AI.ItemNumber = P.ItemNumber  LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode "
						+ orderJoin + " WHERE P.IsActive = 1 AND P.MobileStatus = 1 AND P.IsBUOM = 1 " + itemTypeFilter
						+ " AND (AI.AuthorizedItemListKey = " + authorizedItemListKey
						+ ") AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
						+ CustomerData.customerId + "))";
			} else {
				sql = sql + " COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(priceColumn)
						+ ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, COALESCE(PD.DebitPrice,"
						+ AppUtils.nullToEmpty(priceColumn)
						+ ",P.DefaultDebitPrice) AS OriginalPrice, PD.SubDTMargin, PD.SubDTMarginType ";
				sql = sql + " FROM RtProduct AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode  LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = "
						+ pricingKey + "  INNER JOIN RtAuthorizedItemDetail AS AI ON P.ItemNumber = AI.ItemNumber "
						+ orderJoin + "WHERE AuthorizedItemListKey = " + authorizedItemListKey
						+ " AND P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 " + itemTypeFilter
						+ " AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = "
						+ CustomerData.customerId + "))";
			}
			// The division clause comes from the stored query clsOrderTransaction_DivisionFilter
			// with ?DivisionID filled in. It is added when division filtering is on and either no
			// division list is configured, or a list exists and this customer's division flag is
			// 1.
			if(AppSettings.divisionFilterEnabled == 1 && (!AppSettings.divisionList.trim().equals("") && CustomerData.divisionFilterFlag == 1
					|| AppSettings.divisionList.trim().equals(""))){
				map.clear();
				map.put("\\?DivisionID", String.valueOf(DivisionInfo.divisionId));
				sql = sql + " " + app.database.getQueryWithParams("clsOrderTransaction_DivisionFilter", map);
			}
		}catch(Exception e){AppHelper.logException("getProductSalesItemList", e, InvoiceTransaction.class.getSimpleName());}
		finally {map.clear();}
		// On an exception the error is logged and whatever text sql held at that moment is
		// returned; the map is cleared in every case.
		return sql;
	}

	/**
	 * Returns roundedTotal, which saveInvoiceHeader stores in absolute form as the header's
	 * totalTaxes and createInvoiceReport prints under TotalTaxes.
	 */
	public static double getTotalNet(){
		return roundedTotal;
	}
	/**
	 * Wraps the value in single quotes and doubles any embedded quote through
	 * DatabaseUtils.sqlEscapeString, so O'Neil becomes 'O''Neil'. String.valueOf turns null into
	 * the four letters null, which is then stored as text, not as SQL NULL.
	 */
	private static String sqlText(Object value){
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	/**
	 * True when at least one RtCstTrnHeader row carries this document number; false when none does
	 * or the query fails. saveReturnExchange uses the answer to decide whether the returned sale's
	 * xdSalesDetail row also gets UpdateStatus 1.
	 */
	public static boolean isDocNoInTrnHeader(String docNo){
		boolean isDocNoExsit = false;
		try{
			String sql = "SELECT Count(DocumentNumber) FROM RtCstTrnHeader WHERE "
			           + " DocumentNumber = " + sqlText(docNo);
			int rowCount = (int) app.database.executeScalarLong(sql);
			if(rowCount > 0)
				isDocNoExsit = true;
		}catch(Exception e){AppHelper.logException("isDocNoInTrnHeader", e, InvoiceTransaction.class.getSimpleName());}
		return isDocNoExsit;
	}
	/**
	 * True when the current customer has a sales header with this document number, dated today and
	 * with at least one detail line. Both substr calls take the same leading part of DocumentDate
	 * and of the local current date-time, so the time of day does not matter. Returns false on an
	 * error.
	 */
	public static boolean isFromTodayInvoice(String docNo){
		boolean isDocNoExsit = false;
		try{
			String sql = "SELECT Count(SH.DocumentNumber) FROM xdSalesHeader AS SH INNER JOIN xdSalesDetail AS SD ON SD.InternalDocumentNo = SH.InternalDocumentNo"
			           + " WHERE SH.CustomerID = " + CustomerData.customerId + " AND substr(SH.DocumentDate,0,12) = substr(DATETIME('NOW', 'LOCALTIME'),0,12)"
			           + "AND SH.DocumentNumber = " + sqlText(docNo);
			int rowCount = (int) app.database.executeScalarLong(sql);
			if(rowCount > 0)
				isDocNoExsit = true;
		}catch(Exception e){AppHelper.logException("isFromTodayInvoice", e, InvoiceTransaction.class.getSimpleName());}
		return isDocNoExsit;
	}
	/**
	 * Totals for one saved invoice (transaction type 2), excluding free goods. The keys arrive as
	 * strings and are placed in the SQL unquoted, so they must be numeric text. Because the
	 * header's NetOffAmount sits inside the SUM, it is added once for each joined detail row:
	 * three lines with a header value of 5 add 15 to NetOffAmountWithTax.
	 */
	public static Cursor queryInvoiceHeaderFromReport(String transactionKey, String customerId, String visitKey){
		Cursor cursor = null;
		try{
			String sql = "SELECT Count(*) AS NoOfItems, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion)"
					+ " AS NetOffAmount, SUM(CTD.DefaultUOMQuantity) AS DefaultUOMQuantity, SUM((CTD.ItemQuantity * CTD.ItemTotalPromotionWithTax) + CTH.NetOffAmount)"
					+ " AS NetOffAmountWithTax,"
					+ "SUM(CTD.DisplayItemQuantity) AS DisplayQuantity,"
					+ " SUM(CTD.ItemExciseTax * CTD.ItemQuantity) AS TaxAmount"
					+ " FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey"
					+ " AND CTH.TransactionKey = CTD.TransactionKey WHERE CTH.TransactionType =2 AND CustomerID =  " + customerId
					+ " AND CTD.VisitKey = " + visitKey + " AND CTD.IsFreeGood = 0 AND CTH.TransactionKey = " + transactionKey;
			cursor = app.database.rawQuery(sql);
		}catch(Exception e){AppHelper.logException("loadInvoiceHeaderFromReport", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	/**
	 * Same totals as queryInvoiceHeaderFromReport, but taken across every transaction of the given
	 * type in the current visit of the current customer that still has a positive balance due, so
	 * fully settled documents drop out.
	 */
	public static Cursor queryInvoiceHeaderFromVisit(int transactionType){
		Cursor cursor = null;
		try{
			String sql = "SELECT Count(*) AS NoOfItems, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion)"
					+ " AS NetOffAmount, SUM(CTD.DefaultUOMQuantity) AS DefaultUOMQuantity,"
					+ " SUM((CTD.ItemQuantity * CTD.ItemTotalPromotionWithTax) + CTH.NetOffAmount) AS NetOffAmountWithTax,"
					+ "SUM(CTD.DisplayItemQuantity) AS DisplayQuantity,"
					+ " SUM(CTD.ItemExciseTax * CTD.ItemQuantity) AS TaxAmount"
					+ " FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey"
					+ " AND CTH.TransactionKey = CTD.TransactionKey WHERE CTH.TransactionType =" + transactionType
					+ " AND CustomerID =  " + CustomerData.customerId + " AND CTD.VisitKey = " + CustomerVisitControl.visitKey
					+ " AND CTD.IsFreeGood = 0 AND CTH.BalanceDueAmount > 0";
			cursor = app.database.rawQuery(sql);
		}catch(Exception e){AppHelper.logException("loadInvoiceHeaderFromVisit", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	/**
	 * One row per item and free-good flag across the open documents of the current visit, so a
	 * paid line and a free line of the same item stay apart. NetAmount is quantity times price,
	 * plus tax times quantity, minus quantity times promotion: quantity 2, price 10, tax 1.5 and
	 * promotion 0.5 give 20 + 3 - 1 = 22. Columns outside an aggregate, such as
	 * DisplayItemQuantity, come from one row of each group.
	 */
	public static Cursor queryVisitSummaryDetails(int transactionType){
		Cursor cursor = null;
		try{
			String sql = "SELECT CTD.DisplayItemQuantity AS DisplayItemQuantity,Max(CTD.ItemPrice) AS ItemPrice,COALESCE(SUM(CTD.ItemQuantity),0) AS ItemQuantity , Max(CTD.ItemNUmber) AS ItemNUmber," +
					"  Max(P.ItemCode) AS ItemCode, Max(P.ItemDescription) AS ItemDescription, Max(P.ItemDescriptionA) AS ItemDescriptionA," +
					" Max(PI.ProductImageURL) AS ProductImageURL, Max(PI.Thumbnail_ProductImageURL) AS Thumbnail_ProductImageURL," +
					" Max(PI.ModifiedDateTime) AS ModifiedDateTime, Max(COALESCE(P.ShortDescription,P.ItemCode)) AS ShortDescription," +
		     		" SUM(CTD.ItemQuantity * CTD.ItemPrice) AS ExtendedAmount," +
					" COALESCE((CTD.ItemQuantity * CTD.ItemTotalPromotion),0) AS NetOffAmount," +
					"Max(CTD.ItemExciseTax) AS TaxAmount, Max(CTD.IsFreeGood) AS IsFreeGood, Max(P.Numerator) AS Numerator," +
					"Max(P.Denominator) AS Denominator, COALESCE(SUM(CTD.ItemTotalPromotionWithTax),0) AS ItemTotalPromotionWithTax," +
					" COALESCE(SUM(CTD.ItemTotalPromotion) ,0) AS ItemTotalPromotion ," +
					" COALESCE(SUM(CTD.ItemTotalPromotion * CTD.ItemQuantity) ,0) AS discount," +
					" Max(PI.ProductImageURL) AS ProductImageURL,Max(COALESCE(P.ShortDescription,P.ItemCode)) AS ShortDescription," +
					" COALESCE(SUM((CTD.ItemQuantity * CTD.ItemPrice) + (CTD.ItemExciseTax * CTD.ItemQuantity) - (CTD.ItemQuantity * CTD.ItemTotalPromotion) ),0) AS NetAmount," +
					" P.ItemTypeCode AS ItemTypeCode" +
					" FROM RtCstTrnHeader AS CTH  INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
					" LEFT JOIN RtProduct AS P ON CTD.ItemNumber = P.ItemNUmber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode" +
					" WHERE CTH.TransactionType =" + transactionType + " AND CustomerID =  " + CustomerData.customerId + " AND CTD.VisitKey = " +
					CustomerVisitControl.visitKey + " AND CTH.BalanceDueAmount > 0  GROUP BY CTD.ItemNUmber,CTD.IsFreeGood";
			cursor = app.database.rawQuery(sql);
		}catch(Exception e){AppHelper.logException("loadSummaryDetailsFromVisit", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	
	/**
	 * Acts only on promotions whose flag2 is 1. documentState.warehouseId is the promotion plan
	 * number and itemName the promotion code, matching how savePromoDetail writes them. The quota
	 * counts as used up when quota minus achieved, rounded to five decimals, is at or below zero;
	 * the rounding lets a quota of 10 with 9.999999 achieved count as spent.
	 */
	public static void setActivePromotion(DocumentState documentState){
		try{
			if(documentState.flag2 == 1){
				String sql = "SELECT ROUND((PromotionQuota - PromotionAchieved),5) <= 0 FROM xdLocationPromotionQuota"
				           + " WHERE PromotionPlanNumber = " + documentState.warehouseId;
				// quota used up: activate the next promotion of the sequence and deactivate this one
				if(app.database.executeScalarInt(sql) == 1){
					// The next plan in the prefunded sequence is switched on before the current
					// one is switched off. If the sequence has no next code, the subquery yields
					// NULL and the first update changes nothing, while the second still
					// deactivates the current plan.
					sql = "UPDATE RtCustomerPromotionMapping SET ActiveIndicator = 1"
                            + " WHERE PromotionPlanNumber = (SELECT PromotionPlanNumber FROM RtPromotionControl"
                            + " WHERE PromotionCode = (SELECT NextPromotionCode FROM RtPromotionControl AS PC"
                            + " INNER JOIN XdPrefundedPromotionSequence AS PFP ON PFP.PromotionCode = PC.PromotionCode"
                            + " WHERE PC.PromotionCode = " + sqlText(documentState.itemName) + "))";
					app.database.execute(sql);

					sql = "UPDATE RtCustomerPromotionMapping SET ActiveIndicator = 0"
					           + " WHERE PromotionPlanNumber = " + documentState.warehouseId;
					app.database.execute(sql);
				}
			}
		}catch(Exception e){AppHelper.logException("setActivePromotion", e, InvoiceTransaction.class.getSimpleName());}
	}
	
	/**
	 * Adds each header promotion's achievement to up to three quota tables, route, customer and
	 * location, in that order. Each tier's comma-separated list is tested first for the
	 * promotion's quota code (customerName) and then for its plan number (warehouseId), and at
	 * most one update runs per tier. The pattern matches whole entries only, so the list A1,B2,C3
	 * matches B2 but not B. setActivePromotion runs last for each promotion, so it sees the
	 * location quota that was just updated.
	 */
	public static void setPromotionQuota(){
		LinkedHashMap map = new LinkedHashMap();
		try{
			for(DocumentState hPromo : (ArrayList<DocumentState>) headerPromos){
				// route quota
				if(pendingText.matches("(^|(.*,))"+ hPromo.customerName + "((,.*)|$)")){
					map.clear();
					int typeCode = hPromo.routeNo;
					// The amount added depends on the promotion type. Types 1 to 3 add amount
					// times quantity (weight times volume, which savePromoDetail writes as
					// PromotionAmount and PromotionQuantity), types 4 and 7 add unitPrice, and any
					// other type adds totalAmount when positive and weight otherwise. For type 2
					// with weight 1.5 and volume 4, 6 is added.
					if(typeCode == 1 || typeCode == 2 || typeCode == 3)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight() *hPromo.getVolume()));
					else if(typeCode == 4 || typeCode == 7)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getUnitPrice()));
					else if(hPromo.totalAmount > 0)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.totalAmount));
					else
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight()));
					map.put("\\?PromotionPlanNumber", String.valueOf(hPromo.getWarehouseId()));
					map.put("\\?PromotionQuotaCode", AppUtils.quoteNullableString(hPromo.getCustomerName()));
					// Quantity unit 2 finds the quota row by plan number; any other unit finds it
					// by quota code. PromotionApplied receives the same increment, with COALESCE
					// treating a NULL as 0.
					if (hPromo.getQuantityUnit() == 2) {
						app.database.executeSqlWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
								+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
								+ " WHERE PromotionPlanNumber = ?PromotionPlanNumber", map);
					} else {
						app.database.executeSqlWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
								+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved"
								+ " WHERE PromotionQuotaCode = ?PromotionQuotaCode", map);
					}
				} else if(pendingText.matches("(^|(.*,))"+ hPromo.getWarehouseId()+ "((,.*)|$)")){
					// When matched by plan number, the route quota row is found by plan number
					// whatever the quantity unit.
					map.clear();
					if(hPromo.getRouteNo() == 1 || hPromo.getRouteNo() == 2 || hPromo.getRouteNo() == 3)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight() * hPromo.getVolume()));
					else if(hPromo.getRouteNo() == 4 || hPromo.getRouteNo() == 7)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getUnitPrice()));
					else if(hPromo.getTotalAmount() > 0)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTotalAmount()));
					else
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight()));
					map.put("\\?PromotionPlanNumber", String.valueOf(hPromo.getWarehouseId()));
					app.database.executeSqlWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
							+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
							+ " WHERE PromotionPlanNumber = ?PromotionPlanNumber", map);
				}
				// customer quota
				if(cachedText1.matches("(^|(.*,))"+ hPromo.getCustomerName() + "((,.*)|$)")){
					// Clearing first stops the route tier's keys, such as ?PromotionQuotaCode,
					// from carrying over; this tier adds ?CustomerID so that only the current
					// customer's quota row changes.
					map.clear();
					if(hPromo.getRouteNo() == 1 || hPromo.getRouteNo() == 2 || hPromo.getRouteNo() == 3)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight() * hPromo.getVolume()));
					else if(hPromo.getRouteNo() == 4 || hPromo.getRouteNo() == 7)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getUnitPrice()));
					else if(hPromo.getTotalAmount() > 0)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTotalAmount()));
					else
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight()));
					map.put("\\?PromotionPlanNumber", String.valueOf(hPromo.getWarehouseId()));
					map.put("\\?PromotionQuotaCode", AppUtils.quoteNullableString(hPromo.getCustomerName()));
					map.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
					if (hPromo.getQuantityUnit() == 2) {
						app.database.executeSqlWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
								+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
								+ " WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID", map);
					} else {
						app.database.executeSqlWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
								+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
								+ "  WHERE PromotionQuotaCode = ?PromotionQuotaCode AND CustomerID = ?CustomerID", map);
					}
				} else if(cachedText1.matches("(^|(.*,))"+ hPromo.getWarehouseId() + "((,.*)|$)")){
					map.clear();
					if(hPromo.getRouteNo() == 1 || hPromo.getRouteNo() == 2 || hPromo.getRouteNo() == 3)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight() * hPromo.getVolume()));
					else if(hPromo.getRouteNo() == 4 || hPromo.getRouteNo() == 7)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getUnitPrice()));
					else if(hPromo.getTotalAmount() > 0)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTotalAmount()));
					else
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight()));
					map.put("\\?PromotionPlanNumber", String.valueOf(hPromo.getWarehouseId()));
					map.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
					app.database.executeSqlWithParams("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
							+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
							+ " WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID", map);
				}
				// location quota
				if(cachedText2.matches("(^|(.*,))"+ hPromo.getCustomerName() + "((,.*)|$)")){
					map.clear();
					// An achievement type of -1 defers to the app-wide setting. Type 1 counts the
					// tax-inclusive amount (taxAmount, which savePromoDetail writes as
					// ItemPromotionAmountWithTax) in place of weight, so type 2 with taxAmount 1.8
					// and volume 4 adds 7.2.
					int promoAchievement = hPromo.achievementType == -1 ? AppSettings.getPromotionAchievementType() : hPromo.achievementType;
					// For types 4 and 7, location achievement mode 1 counts amount times quantity
					// like types 1 to 3; any other mode adds unitPrice, as the route and customer
					// tiers do.
					if(hPromo.getRouteNo() == 4 || hPromo.getRouteNo() == 7) {
						if(AppSettings.locationAchievementMode == 1){
							if(promoAchievement == 1)
								map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTaxAmount() * hPromo.getVolume()));
							else
								map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight() * hPromo.getVolume()));
						}
						else
							map.put("\\?PromotionAchieved", String.valueOf(hPromo.getUnitPrice()));
					}else if(hPromo.getRouteNo() == 1 || hPromo.getRouteNo() == 2 || hPromo.getRouteNo() == 3)
						if(promoAchievement == 1)
							map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTaxAmount() * hPromo.getVolume()));
						else
							map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight() * hPromo.getVolume()));
					else if(hPromo.getTotalAmount() > 0)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTotalAmount()));
					else if(promoAchievement == 1)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTaxAmount()));
					else
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight()));
					map.put("\\?PromotionPlanNumber", String.valueOf(hPromo.getWarehouseId()));
					map.put("\\?PromotionQuotaCode", AppUtils.quoteNullableString(hPromo.getCustomerName()));
					map.put("\\?LocationID", String.valueOf(LocationSettings.locationId));
					// As in the other tiers, unit 2 selects the row by plan number and any other
					// unit by quota code; LocationID limits both to the current location.
					if(hPromo.getQuantityUnit() == 2) {
						app.database.executeSqlWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
								+" PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
								+" WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID", map);
					}
					else{
						app.database.executeSqlWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
								+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
								+ " WHERE PromotionQuotaCode = ?PromotionQuotaCode AND LocationID = ?LocationID", map);
					}
				}else if(cachedText2.matches("(^|(.*,))"+ hPromo.getWarehouseId()+ "((,.*)|$)")){
					// In this plan-number branch, types 4 and 7 add unitPrice whatever the
					// location achievement mode, and the achievement type only matters for types
					// outside 1 to 4 and 7 that have no positive totalAmount.
					map.clear();
					if(hPromo.getRouteNo() == 4 || hPromo.getRouteNo() == 7)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getUnitPrice()));
					else if(hPromo.getRouteNo() == 1 || hPromo.getRouteNo() == 2 || hPromo.getRouteNo() == 3)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight() * hPromo.getVolume()));
					else if(hPromo.getTotalAmount() > 0)
						map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTotalAmount()));
					else {
						int promoAchievement = hPromo.achievementType == -1 ? AppSettings.getPromotionAchievementType() : hPromo.achievementType;
						if(promoAchievement == 1)
							map.put("\\?PromotionAchieved", String.valueOf(hPromo.getTaxAmount()));
						else
							map.put("\\?PromotionAchieved", String.valueOf(hPromo.getWeight()));
					}
					map.put("\\?PromotionPlanNumber", String.valueOf(hPromo.getWarehouseId()));
					map.put("\\?LocationID", String.valueOf(LocationSettings.locationId));
					app.database.executeSqlWithParams("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved,"
							+ " PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved "
							+ " WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID", map);
				}
			
				// Checked after all three tiers, so a quota used up by this sale switches the
				// promotion sequence straight away.
				setActivePromotion(hPromo);
			}
		}catch(Exception e){AppHelper.logException("setPromotionQuota", e, InvoiceTransaction.class.getSimpleName());}
		finally {map.clear();}
	}
	
	/**
	 * Stores the QR text on the current invoice header, and records the XML path in
	 * RtOrderComments with orderSourceFlag as its eInvoiceStatus. Both rows are found through the
	 * static transactionKey, so this must follow invoiceDone for the same sale.
	 */
	public static void updateQrcodeAndXml(int orderSourceFlag, String qrCode, String strXml){
		try{
			AppHelper.writeLog(4, "updateQrcodeAndXML", InvoiceTransaction.class.getSimpleName());
			String sql = "UPDATE RtCstTrnHeader SET QRCode = " + sqlText(qrCode) + " WHERE RouteKey =" + RouteControlRepository.routeKey
			           + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND TransactionKey = " + transactionKey
			           + " AND CustomerID = " + CustomerData.customerId;

            app.database.execute(sql);
			sql = "UPDATE RtOrderComments SET eInvoiceDocumentLocalURL = " + sqlText(strXml) + ",eInvoiceStatus = " + orderSourceFlag + " WHERE RouteKey ="
			    + RouteControlRepository.routeKey + " AND VisitKey = " + CustomerVisitControl.visitKey + " AND TransactionKey = " + transactionKey;
			app.database.execute(sql);
		}catch(Exception e){AppHelper.logException("updateQrcodeAndXML", e, InvoiceTransaction.class.getSimpleName());}
	}
	
	/**
	 * Sets the current customer's presold order (orderPrefix, orderNumber) to Status 1, which
	 * takes it out of the Status 0 orders that buildProductSalesQuery can join on. Only an order
	 * with DocumentSource 2 is touched, and errors are reported through the activity's error
	 * logger.
	 */
	public static void updateRtCstOrderControlReturns(ReturnsDamages damages){ 
		try{
			VelmetixPreSalesMain app = (VelmetixPreSalesMain) damages.getApplicationContext();
			String sql = "UPDATE RtCstOrderControl SET Status = 1"
			           + " WHERE CustomerID = " + CustomerData.customerId + " AND OrderPrefix = " + sqlText(orderPrefix)
			           + " AND OrderNumber = '" + orderNumber + "' AND DocumentSource = 2";
			app.database.execute(sql);
		}catch(Exception e){ViewUtils2.logActivityError(damages, "updateRtCstOrderControlReturns", e);}
	}
	
	/**
	 * Writes the whole sale. The header comes first because saving it sets
	 * RouteTransactionWriter.maxTransactionKey, which setCstTrnDetail, savePromoDetail and
	 * setTrnTaxDetail use as their key; all three must therefore run before saveMarketDemandHeader
	 * writes a header of its own.
	 */
	public final void invoiceDone(int transactionType){
		try{
			int flag;
			saveInvoiceHeader(transactionType);
			// transaction key generated by the header insert
			transactionKey = RouteTransactionWriter.maxTransactionKey;
			setCstTrnDetail(transactionType, TransactionBase.filterIds);
			flag = AppSettings.emptiesMode;
			// Empties are saved only in modes 1 and 3, and only when both the records and the
			// summary list have entries. Each summary entry's quantity is cast to int, so 2.7
			// becomes 2, and its reference is the prefix, a dash and the number chosen by
			// saveInvoiceHeader, for example INV-42.
			if(flag == 1 || flag == 3){
				if(InvoiceSummaryV2.emptiesRecords.size() > 0 && InvoiceSummaryV2.emptiesSummaryList.size() > 0){
					EmptiesDb emptiesDb = new EmptiesDb(context);
					for(EmptiesDetails emptiesDetails : (ArrayList<EmptiesDetails>) InvoiceSummaryV2.emptiesSummaryList)
						emptiesDb.saveEmptiesHeader(InvoiceSummaryV2.emptiesRecords, emptiesDetails.itemNumber, (int) emptiesDetails.quantity, emptiesDetails.price,
								documentSeriesName + "-" + lineNumberUsed, -1, true);
				}
			}
			// savePromoDetail also updates the promotion quotas, so this single call both records
			// the promotions and consumes their quota.
			savePromoDetail();
			setTrnTaxDetail();
			// exclusionKeys carries the Receipt entries that become the batch rows.
			if(AppSettings.batchMode > 0)
				saveBatchDetails(exclusionKeys);
			// Only invoices (type 2) produce a market demand document, and saveMarketDemandHeader
			// also requires its setting to be enabled.
			if(transactionType == 2){
				saveMarketDemandHeader();
			}
			// The refusal header takes loyaltyNumber plus one, and the counter is then advanced
			// and persisted. If market demand has already moved the counter from 10 to 11, the
			// refusal header gets 12 and the counter ends at 12. The refusal rows are keyed with
			// maxTransactionKey as it stands after saveMarketDemandHeader.
			if(AppSettings.refusalEnabled == 1){
				insertRefusalReasonDetails(batchLines);
				RtDocumentPrinter.loyaltyNumber++;
				RtDocumentPrinter.incrementDocumentNumber(context, "LoyaltyPrefix");
			}
			// Uses the invoice header's key copied into transactionKey above, not maxTransactionKey,
			// which the market demand header may have moved on.
			createQrCodeForPayment(transactionType, CustomerVisitControl.visitKey, transactionKey, TransactionBase.filterIds);
		}catch(Exception e){AppHelper.logException("invoiceDone", e, InvoiceTransaction.class.getSimpleName());}
	}
	
    /**
     * Writes one RtCstTrnBatchDetail row per Receipt with a positive balance: id becomes the item
     * number, balance the quantity, refNo the batch number and date the expiry date.
     * TransactionType is written as 1, and the key is read again with getLastTransactionKey for
     * every row. Entries with a zero or negative balance are skipped.
     */
    public final void saveBatchDetails(ArrayList ids){
		try{
			for(Receipt rcpt : (ArrayList<Receipt>) ids){
				if(rcpt.balance > 0){
					String sql = "INSERT INTO RtCstTrnBatchDetail (LocationID, RouteKey, VisitKey, TransactionKey, TransactionType,"
					           + "ItemNumber, ItemQuantity, BatchNumber, ExpiryDate) VALUES ("
					           + "  " + RouteControlRepository.locationId + ", " + RouteControlRepository.routeKey + ","
					           + CustomerVisitControl.visitKey + "," + getLastTransactionKey() + ","
					           + "1," + rcpt.id + "," + rcpt.balance + ","
					           + sqlText(rcpt.refNo) + "," + sqlText(rcpt.date) + ")";
	                app.database.execute(sql);
				}
			}
		}catch(Exception e){AppHelper.logException("saveBatchDetails", e, InvoiceTransaction.class.getSimpleName());}
	}
	/**
	 * Fills a RouteTransactionWriter from the shared totals and saves the header. The document
	 * number is the chosen counter plus one, and the counters themselves are not advanced here.
	 * lineNumberUsed and documentSeriesName keep the chosen number and prefix for later steps.
	 */
	public final void saveInvoiceHeader(int transactionType){
		try{
			RouteTransactionWriter trnWriter = new RouteTransactionWriter(context);
			// QR mode 1 needs a device UID; without one an error dialog is shown, but the header
			// is still saved, without fiscal QR data.
			if(AppSettings.qrCodeMode == 1){
				if(RouteSettings.deviceUid != null && !RouteSettings.deviceUid.isEmpty()){
					setQRCodeData();
					trnWriter.fiscalDocNo = qrFiscalDocNo;
					trnWriter.verificationCode = qrVerificationCode;
					trnWriter.qrCode = PromotionCalculator2.cachedText3;
					trnWriter.qrCount = qrTransactionCount;
				} else {
                    AppHelper.writeLogWithLevel(4, "saveInvoiceHeader - Invalid input for QRCode - DeviceUID is NULL or Empty", InvoiceTransaction.class.getSimpleName(), "NAV");
                    MessageBuilder.create(context, 1, 2, "QRCode Error : DeviceUID is not set").show();
				}				
			}
			trnWriter.transactionType = transactionType;
			// document number and prefix
			if(returnDocKey == 0) {
				lineNumberUsed = trnWriter.documentNumber = orderNumber;
				documentSeriesName = trnWriter.documentPrefix = orderPrefix;
			}else if(RouteControlRepository.routeType == 12){
				lineNumberUsed = trnWriter.documentNumber = orderNumber;
				documentSeriesName = trnWriter.documentPrefix = orderPrefix;
				if(AppSettings.loyaltyTaxEnabled == 1)
					trnWriter.loyaltyCode = loyaltyCode;
			}else if(RouteControlRepository.routeType == 6){
				if(AppSettings.loyaltyTaxEnabled == 1)
					trnWriter.loyaltyCode = loyaltyCode;
				if(transactionType == 10){
					lineNumberUsed = trnWriter.documentNumber = RtDocumentPrinter.deliveryNoteNumber + 1;
					documentSeriesName = trnWriter.documentPrefix = RtDocumentPrinter.deliveryNotePrefix;
                }else if(CustomerData.getDocumentMode(CustomerData.customerId, context) != 1){
					lineNumberUsed = trnWriter.documentNumber = RtDocumentPrinter.invoiceNumber + 1;
					documentSeriesName = trnWriter.documentPrefix = RtDocumentPrinter.invoicePrefix;
				}
				else {
					lineNumberUsed = trnWriter.documentNumber = RtDocumentPrinter.deliveryNoteNumber + 1;
					documentSeriesName = trnWriter.documentPrefix = RtDocumentPrinter.deliveryNotePrefix;
				}
			} else if(context instanceof ReturnsDamages && AppSettings.srPrefixEnabled == 1
					&& RtDocumentPrinter.hasSrPrefixRow(context)){
				lineNumberUsed = trnWriter.documentNumber = RtDocumentPrinter.srNumber + 1;
				documentSeriesName = trnWriter.documentPrefix = RtDocumentPrinter.srPrefix;
			}
			else {
				lineNumberUsed = trnWriter.documentNumber = RtDocumentPrinter.invoiceNumber + 1;
				documentSeriesName = trnWriter.documentPrefix = RtDocumentPrinter.invoicePrefix;
			}
			
			trnWriter.presoldOrderNumber = orderNumber;
			trnWriter.presoldOrderPrefix = orderPrefix;
			// The header totals come from the inherited figures: netQty becomes total quantity,
			// lineDiscountTotal debit sales, returnLineDiscount credit sales and otherLineDiscount
			// damaged returns, while roundedTotal and conditionDiscount go in absolute form to
			// taxes and net-off amount.
			trnWriter.totalQuantity = netQty;
			trnWriter.totalQuantityUom1 = totalUnits;
			trnWriter.totalDebitSales = lineDiscountTotal;
			trnWriter.totalCreditSales = returnLineDiscount;
			trnWriter.totalDamagedReturns = otherLineDiscount;
			trnWriter.totalTaxes = Math.abs(roundedTotal);
			trnWriter.netOffAmount = Math.abs(conditionDiscount) + 0.0;
			trnWriter.balanceDueAmount = payableTotal;
			trnWriter.costCenterId = paymentNote;
			trnWriter.profitCenterId = routeNote;
			trnWriter.invoiceReference = invoiceNumberFiscal;
			trnWriter.invoiceCommentText = "";
            AppHelper.writeLog(4, "saveInvoiceHeader : division val : " + DivisionInfo.divisionId, InvoiceTransaction.class.getName());
			trnWriter.divisionId = DivisionInfo.divisionId;
			trnWriter.fiscalDate = RouteControlRepository.fiscalDate;
			trnWriter.priceLevel = priceLevel;
			trnWriter.paymentType = String.valueOf(transactionStatus);
			trnWriter.cashRegisterCode = cashRegisterCode;
			trnWriter.returnReasonCode = returnReasonCode;
			trnWriter.creditIndicator = 0;
			trnWriter.headerDiscountTaxOffset = Math.abs(0.0);
			trnWriter.totalLines = lineCount;
			trnWriter.couponCode = couponCode;
			trnWriter.couponDiscountAmount = couponAmount;
			trnWriter.shippingFee = shippingFee;
			trnWriter.serviceFee = serviceFee;
			// PaymentLogID is read from the AppConfig shared preferences and is 0 when it was
			// never stored.
			trnWriter.paymentLogId = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getInt("PaymentLogID", 0);
			trnWriter.shippingFeeDiscAmount = shippingDiscount;
			if(AppSettings.batchInfoEnabled == 1)
				trnWriter.batchInfo = invoiceBatchInfo;
			trnWriter.documentVersion = documentVersion;
			trnWriter.roundOffAmount = roundOff;
			trnWriter.qrExtraData = qrExtraData;
			if(resendFlag){
				resendFlag = false;
				trnWriter.submitStatus = 3;
			}
			int flag = AppSettings.emptiesMode;
			// Empties totals are written only in modes 1 and 3 and only when the summary list has
			// entries; otherwise the writer keeps its own values.
			if(flag == 1 || flag == 3){
				if(InvoiceSummaryV2.emptiesSummaryList.size() > 0){
					trnWriter.emptiesTotal = SummaryBase.totalValue;
					trnWriter.emptiesDiscount = SummaryBase.discountValue;
				}
			}
			trnWriter.roundingNote = roundingNote;
			trnWriter.setCustomerId(CustomerData.customerId);
			// The separate sales header row is written only for invoices (type 2) when the route
			// timeout setting is 1, and it is written before the main header is saved.
			if(RouteSettings.routeTimeout == 1 && transactionType == 2)
				trnWriter.insertTransactionSalesHeader(CustomerData.customerId);
			// Prefix and number are joined here with no separator, so INV and 42 become INV42,
			// unlike the dash used in the empties reference and the print-log key.
			PaymentCollector.lastDocumentNumber = trnWriter.documentPrefix + String.valueOf(trnWriter.documentNumber);
			trnWriter.saveHeader("", cachedText5);
		}catch(Exception e){AppHelper.logException("saveInvoiceHeader", e, InvoiceTransaction.class.getSimpleName());}
	}
	/**
	 * Records demand on the invoice's lines as a type 8 document in the loyalty series. The header
	 * totals cover only lines with a positive demand quantity: demand of 3 at 2.5 and 2 at 4 give
	 * quantity 5 and value 15.5, which is also written as the balance due. totalLines still
	 * carries the invoice's lineCount.
	 */
	public final void saveMarketDemandHeader(){
		// market demand transaction header
		if(AppSettings.marketDemandEnabled == 1){
			try{
				RouteTransactionWriter trnWriter = new RouteTransactionWriter(context);
				trnWriter.transactionType = 8;
				trnWriter.documentNumber = RtDocumentPrinter.loyaltyNumber + 1;
				trnWriter.documentPrefix = RtDocumentPrinter.loyaltyPrefix;
				trnWriter.presoldOrderNumber = orderNumber;
				trnWriter.presoldOrderPrefix = orderPrefix;
				trnWriter.totalCreditSales = 0;
				trnWriter.totalDamagedReturns = 0;
				trnWriter.totalTaxes = 0;
				trnWriter.netOffAmount = 0;
				double n = 0, m = 0;
				for(OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.filterIds){
					if(orderLine.demandQuantity > 0){
						m += orderLine.demandQuantity;
						n += (orderLine.demandQuantity * orderLine.price);
					}
				}
				trnWriter.totalDebitSales = n;
				trnWriter.totalQuantity = m;
				trnWriter.balanceDueAmount = n;
				trnWriter.costCenterId = paymentNote;
				trnWriter.profitCenterId = routeNote;
				trnWriter.invoiceReference = invoiceNumberFiscal;
				trnWriter.invoiceCommentText = "";
				AppHelper.writeLog(4, "saveMarketDemandHeader : division val : " + DivisionInfo.divisionId, InvoiceTransaction.class.getName());
				trnWriter.divisionId = DivisionInfo.divisionId;
				trnWriter.fiscalDate = RouteControlRepository.fiscalDate;
				trnWriter.priceLevel = priceLevel;
				trnWriter.paymentType = String.valueOf(transactionStatus);
				trnWriter.cashRegisterCode = cashRegisterCode;
				trnWriter.returnReasonCode = returnReasonCode;
				trnWriter.creditIndicator = 0;
				trnWriter.headerDiscountTaxOffset = 0;
				trnWriter.totalLines = PromotionCalculator2.lineCount;
				if(AppSettings.batchInfoEnabled == 1)
					trnWriter.batchInfo = invoiceBatchInfo;
				trnWriter.documentVersion = documentVersion;
				trnWriter.roundingNote = roundingNote;
				trnWriter.setCustomerId(CustomerData.customerId);
				trnWriter.saveHeader("", "");
			}catch(Exception e){AppHelper.logException("saveMarketDemandHeader", e, InvoiceTransaction.class.getSimpleName());}
			// The detail rows and the counter advance sit outside the try, so they still run when
			// saving the header throws. The counter is persisted under LoyaltyPrefix, so the next
			// loyalty-series document gets the following number.
			setCstTrnDetail(8, TransactionBase.filterIds);
			RtDocumentPrinter.loyaltyNumber++;
			RtDocumentPrinter.incrementDocumentNumber(context, "LoyaltyPrefix");
		}
	}
	/**
	 * Writes one RtPromoDetail row for each header promotion of the sale, keyed with
	 * maxTransactionKey, then updates the quotas through setPromotionQuota once all rows are in. A
	 * zero item number, a zero plan number and a zero tax-inclusive amount are written as SQL
	 * NULL.
	 */
	public final void savePromoDetail(){
		LinkedHashMap map = new LinkedHashMap();
		try{
			for(DocumentState hPromo : (ArrayList<DocumentState>) headerPromos){
				map.clear();
				String itemNumber = hPromo.qty == 0 ? "null" : String.valueOf(hPromo.qty);
				String promoPlanNo = hPromo.warehouseId == 0 ? "null" : String.valueOf(hPromo.warehouseId);
				String promoAmount = "null";
				if(hPromo.taxAmount != 0.0)
					promoAmount = String.valueOf(hPromo.taxAmount);
				double promoQty = hPromo.volume;
				// With a decimals setting above 0, the quantity goes through AppUtils.roundValue
				// with that count before it is inserted.
				if(AppSettings.promoQtyDecimals > 0)
					promoQty = AppUtils.roundValue(promoQty, AppSettings.promoQtyDecimals);
				// The field mapping matters for setPromotionQuota: qty is the item number, routeNo
				// the promotion type, weight the amount, volume the quantity, warehouseId the plan
				// number, taxAmount the amount with tax, itemName the promotion code and period
				// the slab number. Coupon code, promotion code and description go through
				// stripBannedWords first.
				String sql = "INSERT INTO RtPromoDetail (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber,"
						+ " PromotionTypeCode, PromotionAmount, PromotionQuantity, PromotionPlanNumber, PromoChgIndicator, PromotionIndicator,"
						+" WalletTransactionKey, CouponCode, ItemPromotionAmountWithTax,PromotionCode, PromotionDescription,"
						+" PromoCouponIndicator,"
						+"SlabNumber, DiscountedFOCValue, "
						+"SlabBreakUpQty1,SlabBreakUpAmount1,SlabBreakUpNo1,"
						+"SlabBreakUpQty2,SlabBreakUpAmount2,SlabBreakUpNo2,"
						+"SlabBreakUpQty3,SlabBreakUpAmount3,SlabBreakUpNo3,"
						+"SlabBreakUpQty4,SlabBreakUpAmount4,SlabBreakUpNo4,"
						+"SlabBreakUpQty5,SlabBreakUpAmount5,SlabBreakUpNo5,"
						+"SlabBreakUpAmount1WithTax,SlabBreakUpAmount2WithTax,"
						+"SlabBreakUpAmount3WithTax,SlabBreakUpAmount4WithTax,"
						+"SlabBreakUpAmount5WithTax, CstTrnLineID"
						+")VALUES ("
						+RouteControlRepository.routeKey + ","
						+CustomerVisitControl.visitKey + ","
						+RouteTransactionWriter.maxTransactionKey + ","
						+hPromo.lineNumber + ","
						+itemNumber + ","
						+hPromo.routeNo + ","
						+hPromo.weight + ","
						+promoQty + ","
						+promoPlanNo + ","
						+hPromo.pageNo + ","
						+AppUtils.quoteNullableString(hPromo.customerCode) + ", "
						+AppUtils.quoteNullableString(hPromo.reference) + ","
						+AppUtils.quoteNullableString(AppUtils.stripBannedWords(hPromo.orderNo)) + ","
						+promoAmount + ","
						+AppUtils.quoteNullableString(AppUtils.stripBannedWords(hPromo.itemName)) + ","
						+AppUtils.quoteNullableString(AppUtils.stripBannedWords(hPromo.unitCode)) + ","
    					+AppUtils.quoteNullableString(hPromo.promoCouponIndicator) + ","
                        + hPromo.period + ","+hPromo.margin + ","+hPromo.slabBreakUpQty1 + ","+hPromo.slabBreakUpAmount1 + ","
                        + hPromo.slabBreakUpNo1 + ","+hPromo.slabBreakUpQty2 + ","+hPromo.slabBreakUpAmount2 + ","+hPromo.slabBreakUpNo2 + ","
                        + hPromo.slabBreakUpQty3 + ","+hPromo.slabBreakUpAmount3 + ","+hPromo.slabBreakUpNo3 + ","+hPromo.slabBreakUpQty4 + ","
                        + hPromo.slabBreakUpAmount4 + ","+hPromo.slabBreakUpNo4 + ","+hPromo.slabBreakUpQty5 + ","+hPromo.slabBreakUpAmount5 + ","
                        + hPromo.slabBreakUpNo5 + ","+hPromo.slabBreakUpAmount1WithTax+ ","+hPromo.slabBreakUpAmount2WithTax + ","+hPromo.slabBreakUpAmount3WithTax + ","
                        + hPromo.slabBreakUpAmount4WithTax + ","+hPromo.slabBreakUpAmount5WithTax + ","
                        + hPromo.cstTrnLineId
						+")";
                app.database.execute(sql);
                
                // For promotion types 1 to 4 with alternate units enabled, the promotion is also
                // split by unit of measure, and one RtPromoDetailUOM row is written for each unit
                // with a positive quantity.
                if(AppSettings.alternateUomLevel > 0 && (hPromo.routeNo == 1 || hPromo.routeNo == 2
                		|| hPromo.routeNo == 3 || hPromo.routeNo == 4)){
                	String cases = AppHelper.getAutoUom(context, hPromo.description, hPromo.volume, true, hPromo.uomInfo);
                    ArrayList promoData = AppHelper.getDetailUomForPromotion(context, cases, hPromo);
                    for(DocumentState promo : (ArrayList<DocumentState>) promoData){
                        double uomQty = promo.volume;
                        if(uomQty > 0){
		                	sql = "INSERT INTO RtPromoDetailUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber,"
			                		+ " PromotionTypeCode, PromotionAmount, PromotionQuantity, PromotionPlanNumber,"
			                		+"PromoChgIndicator,PromotionIndicator, PromotionQuantityA, WalletTransactionKey, ItemPromotionAmountWithTax,"
									+" CouponCode, ActualPromoValue)"
									+" VALUES ( "
									+RouteControlRepository.routeKey + ","
									+CustomerVisitControl.visitKey + ","
									+RouteTransactionWriter.maxTransactionKey + ","
									+hPromo.lineNumber + ","
									+promo.qty + ","
									+hPromo.routeNo + ","
									+promo.weight + ","
									+uomQty + ","
									+hPromo.warehouseId + ","
									+hPromo.pageNo + ","
									+AppUtils.quoteNullableString(hPromo.customerCode) + ","
									+hPromo.unitPrice
									+", " + AppUtils.quoteNullableString(hPromo.reference) + ","
									+promo.taxAmount + ","
									+AppUtils.quoteNullableString(AppUtils.stripBannedWords(hPromo.orderNo)) + ","
									+hPromo.actualPromoValue
									+")";
		                	app.database.execute(sql);
                        }
                    }
                }
            }
			setPromotionQuota();
		}catch(Exception e){AppHelper.logException("savePromoDetail", e, InvoiceTransaction.class.getSimpleName());}
		finally {map.clear();}
	}
	/**
	 * Writes the refusal document: one header with totals when the list is non-empty, numbered
	 * loyaltyNumber plus one, then one detail row per line, all keyed with maxTransactionKey.
	 * TotalQuantity receives the summed quantities and BalanceDueAmount the summed line amounts,
	 * although the local variable names read the other way round. The two parts sit in separate
	 * try blocks, so detail rows are still attempted when the header insert fails.
	 */
	public final void insertRefusalReasonDetails(ArrayList dataList){
		VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
		String orderNo = RtDocumentPrinter.loyaltyPrefix;
		int noOfInvoices = RtDocumentPrinter.loyaltyNumber + 1;
		int divisionCode = DivisionInfo.divisionId;
		try {
			double totalQty = 0, totalPrice = 0;
			// one header row is written with the totals of all lines
			for(OrderLine2 orderLine : (ArrayList<OrderLine2>) dataList){
				totalPrice += orderLine.quantity;
				totalQty += orderLine.lineAmount;
			}
			if(dataList.size() > 0){
				String sql = "INSERT INTO RtCstRefusalTrnHeader ( LocationID, RouteKey, VisitKey, TransactionKey, "
						+ "DocumentPrefix, DocumentNumber, DivisionID, RouteNumber, CustomerID, TransactionDateTime, TotalLines, "
						+ "TotalQuantity, BalanceDueAmount, PaymentType, VoidIndicator, TransmitIndicator, ExternalDocNo ) VALUES ("
						+ AppSettings.locationId + ","
						+ RouteControlRepository.routeKey + ","
						+ CustomerVisitControl.visitKey + ","
						+ RouteTransactionWriter.maxTransactionKey + ","
						+ AppUtils.quoteNullableString(orderNo) + ","
						+ "" + noOfInvoices + ","
						+ "" + divisionCode + ","
						+ "" + RouteControlRepository.routeNumber + ","
						+ CustomerData.customerId + ","
						+ "DATETIME('NOW', 'LOCALTIME')" + ","
						+ "0" + ","
						+ totalPrice + ","
						+ totalQty + ","
						+ "0" + ","
						+ "0" + ","
						+ "0" + ","
						+ sqlText(orderNo + "-" + noOfInvoices) + ")";
				app.database.execute(sql);
			}
		}catch (Exception e){AppHelper.logException("insertRefusalReasonDetails", e, RouteTransactionWriter.class.getSimpleName());}
		try {
			for(OrderLine2 orderLine : (ArrayList<OrderLine2>) dataList){
				// ItemQuantity takes the line's quantity when it is positive and its actual
				// quantity otherwise, so quantity 0 with actual 5 stores 5.
				String sql = "INSERT INTO RtCstRefusalTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey, " +
						"ItemNumber, ItemQuantity, ItemPrice,ActualQty, ReasonCode ) VALUES ("
						+ AppSettings.locationId + ","
						+ RouteControlRepository.routeKey + ","
						+ CustomerVisitControl.visitKey + ","
						+ RouteTransactionWriter.maxTransactionKey + ","
						+ orderLine.itemNumber + ","
						+ ""+ (orderLine.quantity > 0 ? orderLine.quantity : orderLine.actualQuantity) + ","
						+ orderLine.listPrice + ","
						+ orderLine.actualQuantity + ","
						+ orderLine.reasonCode + ")";
				app.database.execute(sql);
			}			
		}catch(Exception e){AppHelper.logException("insertRefusalReasonDetails", e, InvoiceTransaction.class.getSimpleName());}
	}

	/**
	 * Writes return-exchange rows for the lines of a return. Outside batch mode 2, each line with
	 * a positive quantity gives one row, plus optional per-unit rows, and may update the returned
	 * quantity of the original sale. In batch mode 2, each batch of a line gives one row carrying
	 * its batch info, with no sales-document link and no xdSalesDetail update. Every row reads its
	 * transaction key again through getLastTransactionKey.
	 */
	public final void saveReturnExchange(ArrayList orderLines){
		LinkedHashMap map = new LinkedHashMap();
		try{
			for(OrderLine2 orderLine : (ArrayList<OrderLine2>) orderLines){
				if(AppSettings.returnBatchMode != 2){
					if(orderLine.quantity > 0){
						StringBuilder builder = new StringBuilder()
								.append("INSERT INTO RtReturnExchange (RouteKey ,VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo) VALUES ( ")
								.append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",").append(getLastTransactionKey())
								.append(",").append(orderLine.getItemTransactionType()).append(",").append(orderLine.itemNumber).append(",");
						String reasonCode = orderLine.reasonCode;
						if(reasonCode == null)
							reasonCode = "";
						String sql = builder.append(reasonCode).append(",").append(orderLine.quantity).append(",")
								.append(AppUtils.quoteNullableString(orderLine.manufactureCode)).append(",").toString();
						// The original sale is linked only when the line does not carry the
						// localized "others" label and the route timeout is not 0; otherwise
						// LineReferenceNo and SalesDocumentNo get empty strings. A sale from this
						// customer's invoice of today is linked with line reference 0.
						if(!orderLine.salesDocumentNo.equals(context.getString(com.evdenor.xnappsales.R.string.Label_Return_Others))
								&& RouteSettings.routeTimeout != 0){
							int lineReference = orderLine.lineReferenceNo;
							if(isFromTodayInvoice(orderLine.salesDocumentNo))
								lineReference = 0;
							sql = sql + lineReference + "," + sqlText(orderLine.salesDocumentNo) + ")";
						} else
							sql = sql + "'','')";
						app.database.execute(sql);
						// keep the returned quantity of the original sale up to date
						if(RouteSettings.routeTimeout == 1){
							// With route timeout 1, the original sale line's ReturnedQuantity is
							// kept current. An edited return replaces its earlier amount: returned
							// 5, with a previous return of 3 and a new quantity of 4, becomes (5 -
							// 3) + 4 = 6. A first return just adds its quantity.
							String returnedQty;
							if(orderLine.previousReturnQuantity > 0)
								returnedQty = " (ReturnedQuantity - " + orderLine.previousReturnQuantity + ") + " + orderLine.quantity;
							else
								returnedQty = " ReturnedQuantity + " + orderLine.quantity;
							String updateSql;
							// A document number that is not in RtCstTrnHeader also sets
							// UpdateStatus 1 on its sales line.
							if(isDocNoInTrnHeader(orderLine.salesDocumentNo))
								updateSql = "UPDATE xdSalesDetail SET  ReturnedQuantity = " + returnedQty
										+ " WHERE DocumentNumber = " + sqlText(orderLine.salesDocumentNo)
										+ " AND SalesLineID = " + orderLine.salesLineId;
							else
								updateSql = "UPDATE xdSalesDetail SET UpdateStatus = 1, ReturnedQuantity = "
										+ returnedQty + " WHERE DocumentNumber = " + sqlText(orderLine.salesDocumentNo)
										+ " AND SalesLineID = " + orderLine.salesLineId;
							app.database.execute(updateSql);
						}
						// Per-unit rows take their item number and quantity from the split lines,
						// but their reason code and manufacture code from the parent line.
						if(AppSettings.alternateUomLevel > 0){
							for(OrderLine2 line : (ArrayList<OrderLine2>) AppHelper.getDetailUomList(context, orderLine)){
								double uomQty = line.quantity;
								if(uomQty > 0){
									StringBuilder uomBuilder = new StringBuilder()
											.append("INSERT INTO RtReturnExchangeUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo) VALUES ( ")
											.append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",")
											.append(getLastTransactionKey()).append(",").append(orderLine.getItemTransactionType()).append(",")
											.append(line.itemNumber).append(",");
									String uomReasonCode = orderLine.reasonCode;
									if(uomReasonCode == null)
										uomReasonCode = "";
									String uomSql = uomBuilder.append(uomReasonCode).append(",").append(uomQty)
											.append(",").append(AppUtils.quoteNullableString(orderLine.manufactureCode)).append(",").toString();
									uomSql = !orderLine.salesDocumentNo.equals(context.getString(com.evdenor.xnappsales.R.string.Label_Return_Others))
											&& RouteSettings.routeTimeout != 0 ? uomSql + orderLine.lineReferenceNo + "," + sqlText(orderLine.salesDocumentNo) + ")"
											: uomSql + "'','')";
									app.database.execute(uomSql);
								}
							}
						}
					}
				} else {
					// Batch mode 2 writes a row for every batch without checking its quantity, and
					// the per-unit rows that follow are not split by batch.
					ArrayList batches = orderLine.batchList;
					if(batches != null && batches.size() > 0){
						for(ProductType batch : (ArrayList<ProductType>) orderLine.batchList){
							StringBuilder builder = new StringBuilder()
									.append("INSERT INTO RtReturnExchange (RouteKey ,VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo, BatchInfo) VALUES ( ")
									.append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",").append(getLastTransactionKey())
									.append(",").append(orderLine.getItemTransactionType()).append(",").append(batch.itemNumber)
									.append(",");
							String reasonCode = batch.reasonCode;
							if(reasonCode == null)
								reasonCode = "";
							String sql = builder.append(reasonCode).append(",").append(batch.quantity).append(",")
									.append(AppUtils.quoteNullableString(batch.manufactureCode)).append(",'','', ").append(sqlText(batch.batchInfo))
									.append(")").toString();
							app.database.execute(sql);
						}
						if(AppSettings.alternateUomLevel > 0){
							for(OrderLine2 line : (ArrayList<OrderLine2>) AppHelper.getDetailUomList(context, orderLine)){
								double uomQty = line.quantity;
								if(uomQty > 0){
									StringBuilder builder = new StringBuilder()
											.append("INSERT INTO RtReturnExchangeUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode, LineReferenceNo, SalesDocumentNo) VALUES ( ")
											.append(RouteControlRepository.routeKey).append(",").append(CustomerVisitControl.visitKey).append(",")
											.append(getLastTransactionKey()).append(",").append(orderLine.getItemTransactionType()).append(",")
											.append(line.itemNumber).append(",");
									String reasonCode = orderLine.reasonCode;
									if(reasonCode == null)
										reasonCode = "";
									String sql = builder.append(reasonCode).append(",").append(uomQty).append(",")
											.append(AppUtils.quoteNullableString(orderLine.manufactureCode)).append(",'','')").toString();
									app.database.execute(sql);
								}
							}
						}
					}
				}
			}
		}catch(Exception e){AppHelper.logException("saveReturnExchange", e, InvoiceTransaction.class.getSimpleName());}
		finally {map.clear();}
	}
	
	/**
	 * Writes RtCstTrnDetail rows for the header keyed by maxTransactionKey. Invoice and
	 * delivery-note types (2 and 10) write lines with a positive quantity, type 8 writes lines
	 * with a positive demand quantity, and other types write nothing. Per-unit rows and, in sales
	 * detail mode 1, xdSalesDetail rows follow each line.
	 */
	public final void setCstTrnDetail(int transactionType, ArrayList orderLines) {
		try {
			for (OrderLine2 orderLine : (ArrayList<OrderLine2>) orderLines){
				double itemPrice = orderLine.getItemPrice();
				// The return price and the damage price replace the item price for item
				// transaction types 2 and 3; any other type keeps the line's own item price.
				if(orderLine.getItemTransactionType().equals(String.valueOf(2)))	//Interchangeable
					itemPrice = orderLine.returnPrice;
				else if(orderLine.getItemTransactionType().equals(String.valueOf(3)))	//Freestock
					itemPrice = orderLine.damagePrice;

				if((transactionType == 2 || transactionType == 10)
						&& orderLine.getQuantity() > 0){
                    // A line with a sub-distributor code keeps its whole excise tax in
                    // ItemExciseTax and writes 0 to ItemTaxAmount1. Otherwise a positive excise
                    // tax is reduced by taxAmount1, which goes to ItemTaxAmount1: excise 12 with
                    // taxAmount1 3 stores 9 and 3. A zero or negative excise is stored unchanged.
                    double discount = 0, dtDiscount = 0;
	                if(orderLine.getSubDtCode() != null && orderLine.getSubDtCode().length() > 0) {
		                discount = orderLine.getExciseTax();
		                dtDiscount = 0;
	                } else {
	                	if(orderLine.getExciseTax() > 0)
	                        discount = orderLine.getExciseTax() - orderLine.getTaxAmount1();
	                    else
	                        discount = orderLine.getExciseTax();
		                dtDiscount = orderLine.getTaxAmount1();
	                }
					
					// Runs before the insert because the insert reads
					// orderLine.defaultUomQty.
					if(AppSettings.getDefaultUomSetting() > 0.0F)
						PromotionCalculator2.setDefaultUomQty(context, orderLine);
					String sql = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,"
							+ "TransactionType, ItemNumber, ItemQuantity,"
							+"ItemQuantityUOM1, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,"
							+"ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity,"
							+" ItemTaxAmount1, MRP, ItemTotalPromotionWithTax,"
							+" DistributedPromotionAmount,"
							+" DefaultUOMQuantity,"
							+" SubDTMargin, SubDTMarginWithTax,"
							+" IsDiscountedFOC, CstTrnLineID"
							+ ") VALUES ( "
							+ RouteControlRepository.getLocationId() + ", "
							+ RouteControlRepository.getRouteKey() + ", "
							+ CustomerVisitControl.getVisitKey() + ", "
							+ RouteTransactionWriter.maxTransactionKey + ", "
							+ orderLine.getItemTransactionType()
							+"," + orderLine.getItemNumber()
							+"," + orderLine.getQuantity()
							+"," + orderLine.getQuantityUom1()
							+"," + orderLine.getAlternativeQty()
							+"," + orderLine.getUnitCost()
							+"," + itemPrice
							+", " + orderLine.getDeposit()
							+"," + orderLine.getTotalPromotion()
							+"," + discount
							+"," + orderLine.getPriceChangeIndicator()
							+"," + orderLine.getFreeGoodFlag()
							+", '" + orderLine.getDisplayQuantity() + "'"
							+", " + dtDiscount
							+", " + orderLine.getMrp()
							+", " + orderLine.getTotalPromotionWithTax()
							+", " + orderLine.getDistributedPromotion()
							+", " + orderLine.defaultUomQty
							+"," + orderLine.getSubDtMargin()
							+", " + orderLine.getSubDtMarginWithTax()
							+", " + orderLine.getDiscountedFocFlag()
							+", " + orderLine.getCstTrnLineId()
							+ ")";

					app.database.execute(sql);
					if(AppSettings.getAlternateUomMode() > 0){
						ArrayList cases = AppHelper.getDetailUomList(context, orderLine);
						// The sales document number is rebuilt as counter plus one, from the
						// delivery-note series for type 10 and the invoice series otherwise. This
						// gives the number saveInvoiceHeader chose from those series, as long as
						// the counters have not yet been advanced.
						String docNumber = transactionType == 10
								? RtDocumentPrinter.deliveryNotePrefix + (RtDocumentPrinter.deliveryNoteNumber + 1)
								: RtDocumentPrinter.invoicePrefix + (RtDocumentPrinter.invoiceNumber + 1);
						// SequenceNumber for the per-unit sales lines counts up from 0 and
						// advances only for rows actually written.
						int salesId = 0;
						for(OrderLine2 line : (ArrayList<OrderLine2>) cases){
							double uomQty = line.getQuantity();
							if(uomQty > 0){
								// SuggestQty carries the parent line's total quantity next to this
								// unit's share.
								sql = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,"
										+ "TransactionType, ItemNumber, ItemQuantity, "
										+"AlternativeQty, UnitCost, ItemPrice, ItemDeposit, "
										+"ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity,"
										+" SuggestQty, ItemTaxAmount1, MRP, DefaultUOMQuantity"
										+ " ) VALUES ( "
										+RouteControlRepository.getLocationId() + ", "
										+RouteControlRepository.getRouteKey() + ", "
										+CustomerVisitControl.getVisitKey() + ", "
										+RouteTransactionWriter.maxTransactionKey + ", "
										+ orderLine.getItemTransactionType()
										+", "+ line.getItemNumber()
										+", "+ uomQty
										+", "+ orderLine.getAlternativeQty()
										+", "+ line.getUnitCost()
										+", "+ line.getItemPrice()
										+", "+ orderLine.getDeposit()
										+", "+ line.getTotalPromotion()
										+","+ line.getExciseTax()
										+", "+ orderLine.getPriceChangeIndicator()
										+", "+ orderLine.getFreeGoodFlag()
										+", '"+ orderLine.getDisplayQuantity() + "'"
										+", "+ orderLine.getQuantity()
										+", "+ line.getTaxAmount1()
										+", "+ line.getMrp()
										+", "+ orderLine.defaultUomQty
										+ ")";
								app.database.execute(sql);
								if(RouteSettings.getSalesDetailMode() == 1){
									sql = "INSERT INTO xdSalesDetail (SalesLineID,InternalDocumentNo, DocumentNumber, ItemNumber, "
											+"ItemCode,ItemDescription, ItemDescriptionA, HierarchyCode, PackSize, EANNumber, ItemQuantity, "
											+"ItemPrice,ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, SequenceNumber, "
											+"ReturnedQuantity, UpdateStatus"
											+") VALUES ( "
											+getMaxSalesLineId() + "," +RouteTransactionWriter.maxInternalDocNo + ", "+sqlText(docNumber) + ", "
											+ line.getItemNumber()
											+", "+ sqlText(orderLine.getItemCode())
											+","+ sqlText(AppUtils.stripBannedWords(orderLine.getItemDescription()))
											+","+ sqlText(AppUtils.stripBannedWords(orderLine.getItemDescriptionA()))
											+","+ sqlText(orderLine.getHierarchyCode())
											+",NULL, "+ sqlText(orderLine.getEanNumber())
											+", "+ uomQty
											+","+ line.getItemPrice()
											+","+ orderLine.getDeposit()
											+","+ line.getTotalPromotion()
											+","+ line.getExciseTax()
											+", "+ orderLine.getFreeGoodFlag()
											+", "+ salesId + ", 0, 0"
											+")";
									app.database.execute(sql);
									salesId++;
								}
							}
						}
					} else if(RouteSettings.getSalesDetailMode() == 1){
						// Without alternate units, one xdSalesDetail row mirrors the line with
						// SequenceNumber 0, and its descriptions are written without
						// stripBannedWords.
						String docNumber = transactionType == 10
								? RtDocumentPrinter.deliveryNotePrefix + (RtDocumentPrinter.deliveryNoteNumber + 1)
								: RtDocumentPrinter.invoicePrefix + (RtDocumentPrinter.invoiceNumber + 1);
						sql = "INSERT INTO xdSalesDetail (SalesLineID,InternalDocumentNo, DocumentNumber, ItemNumber, "
								+"ItemCode,ItemDescription, ItemDescriptionA, HierarchyCode, PackSize, EANNumber, ItemQuantity, "
								+"ItemPrice,ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, SequenceNumber, "
								+"ReturnedQuantity, UpdateStatus"
								+") VALUES ( "
								+getMaxSalesLineId() + "," +RouteTransactionWriter.maxInternalDocNo + ", "+sqlText(docNumber) + ", "
								+ orderLine.getItemNumber()
								+", "+ sqlText(orderLine.getItemCode())
								+","+ sqlText(orderLine.getItemDescription())
								+","+ sqlText(orderLine.getItemDescriptionA())
								+","+ sqlText(orderLine.getHierarchyCode())
								+",NULL, "+ sqlText(orderLine.getEanNumber())
								+", "+ orderLine.getQuantity()
								+","+ orderLine.getItemPrice()
								+","+ orderLine.getDeposit()
								+","+ orderLine.getTotalPromotion()
								+","+ orderLine.getExciseTax()
								+", "+ orderLine.getFreeGoodFlag() + ", 0, 0, 0" +")";
						app.database.execute(sql);
					}
				}
				
				// Market demand rows store the demand quantity as ItemQuantity and the demand
				// beyond the invoiced quantity in SuggestQty, so demand 10 against 7 invoiced
				// stores 10 and 3.
				if(transactionType == 8
						&& orderLine.getDemandQuantity() > 0){
					double promoAmount = orderLine.getDemandQuantity() - orderLine.getQuantity();
                    double discount = 0, dtDiscount = 0;
	                if(orderLine.getSubDtCode() != null && orderLine.getSubDtCode().length() > 0){
		                discount = orderLine.getExciseTax();
		                dtDiscount = 0;
	                } else {
	                	if(orderLine.getExciseTax() > 0)
	                        discount = orderLine.getExciseTax() - orderLine.getTaxAmount1();
	                    else
	                        discount = orderLine.getExciseTax();
		                dtDiscount = orderLine.getTaxAmount1();
	                }
					String sql = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,"
							+ "TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,"
							+"ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity,"
							+" SuggestQty, ItemTaxAmount1, MRP,"
							+" SubDTMargin, SubDTMarginWithTax,"
							+" IsDiscountedFOC"
							+") VALUES ( "
							+String.valueOf(RouteControlRepository.getLocationId()) + ", "
							+String.valueOf(RouteControlRepository.getRouteKey()) + ", "
							+String.valueOf(CustomerVisitControl.getVisitKey()) + ", "
							+String.valueOf(RouteTransactionWriter.maxTransactionKey) + ","
							+ orderLine.getItemTransactionType()
							+"," + orderLine.getItemNumber()
							+"," + String.valueOf(orderLine.getDemandQuantity())
							+"," + String.valueOf(orderLine.getAlternativeQty())
							+"," + orderLine.getUnitCost()
							+"," + String.valueOf(orderLine.getItemPrice())
							+", " + String.valueOf(orderLine.getDeposit())
							+"," + String.valueOf(orderLine.getTotalPromotion())
							+"," + discount
							+"," + orderLine.getPriceChangeIndicator()
							+"," + orderLine.getFreeGoodFlag()
							+", '" + orderLine.getDisplayQuantity() + "'"
							+"," + promoAmount + ", " + dtDiscount 
							+", " + orderLine.getMrp()
							+", " + orderLine.getSubDtMargin()
							+", " + orderLine.getSubDtMarginWithTax()
							+", " + orderLine.getDiscountedFocFlag()
							+")";

					app.database.execute(sql);
					// In alternate unit mode 1 the line's quantity and unit quantity are
					// overwritten with the demand values, so the split works on the demand; the
					// caller's line objects keep these values after the call. The per-unit rows
					// carry the line-level tax split, not each unit's own figures.
					if(AppSettings.getAlternateUomMode() == 1){
						orderLine.setQuantity(orderLine.getDemandQuantity());
						orderLine.setUomQuantity(orderLine.getDemandUomQuantity());
						ArrayList cases = AppHelper.getDetailUomList(context, orderLine);
						for(OrderLine2 line : (ArrayList<OrderLine2>) cases){
							if(line.getQuantity() > 0){
								sql = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,"
										+ "TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, "
										+"ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity,"
										+" SuggestQty, ItemTaxAmount1, MRP"
										+") VALUES ( "
										+RouteControlRepository.getLocationId() + ", "
										+RouteControlRepository.getRouteKey() + ", "
										+CustomerVisitControl.getVisitKey() + ", "
										+RouteTransactionWriter.maxTransactionKey + ", "
										+ orderLine.getItemTransactionType()
										+", " + line.getItemNumber()
										+", " + line.getQuantity()
										+", " + orderLine.getAlternativeQty()
										+", " + line.getUnitCost()
										+", " + line.getItemPrice()
										+", " + orderLine.getDeposit()
										+", " + line.getTotalPromotion()
										+"," + discount
										+", " + orderLine.getPriceChangeIndicator()
										+", " + orderLine.getFreeGoodFlag()
										+", '" + orderLine.getDisplayQuantity() + "'"
										+", " + promoAmount + ", " + dtDiscount
										+", " + line.getMrp()
										+")";
								app.database.execute(sql);
							}
						}
					}
				}
			}
		}catch(Exception e) {
			AppHelper.logException("setCstTrnDetail", e, InvoiceTransaction.class.getSimpleName());
		}
	}
	
	/**
	 * Return counterpart of setCstTrnDetail: writes one row for each line with a positive
	 * quantity, then records promotions and taxes. Everything shares one try, so an exception in
	 * any line stops the remaining lines and skips savePromoDetail and setTrnTaxDetail.
	 */
	public final void setCstTrnDetailForReturn(ArrayList orderLines){
		LinkedHashMap map = new LinkedHashMap();
		try {
			double itemPrice = 0, mrp = 0;
			for(OrderLine2 orderLine : (ArrayList<OrderLine2>) orderLines){
				if(orderLine.quantity > 0){
					map.clear();
					itemPrice = orderLine.itemPrice;
					// Free goods keep their item price; only paid lines take the return or damage
					// price according to their transaction type.
					if(orderLine.isFreeGood == 0){
						if(orderLine.getItemTransactionType().equals(String.valueOf(2)))	//Interchangeable
							itemPrice = orderLine.returnPrice;
						else if(orderLine.getItemTransactionType().equals(String.valueOf(3)))	//Freestock
							itemPrice = orderLine.damagePrice;
					}
					// With MRP mode on, MRP follows the same type-based price; with it off, the
					// line's mrpText is parsed, and a non-numeric text throws and ends the loop as
					// described above.
					if(CustomerData.mrpMode != 0){
						if(orderLine.getItemTransactionType().equals(String.valueOf(2))) //Interchangeable
							mrp = orderLine.returnPrice;
						else if(orderLine.getItemTransactionType().equals(String.valueOf(3))) //Freestock
							mrp = orderLine.damagePrice;
						else
							mrp = itemPrice;
					}
					else
						mrp = Double.parseDouble(orderLine.mrpText);
					// ItemExciseTax and ItemTaxAmount1 follow the same sub-distributor split as in
					// setCstTrnDetail.
					String sql = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,"
					+ "TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,"
							+"ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity,"
							+" ItemTaxAmount1, MRP, ItemTotalPromotionWithTax,"
							+" SubDTMargin, SubDTMarginWithTax)"
							+" VALUES ( "
							+RouteControlRepository.locationId + ", "
							+RouteControlRepository.routeKey + ", "
							+CustomerVisitControl.visitKey + ", "
							+RouteTransactionWriter.maxTransactionKey + ", "
							+orderLine.getItemTransactionType() + ","
							+orderLine.itemNumber + ","
							+orderLine.quantity +","
							+orderLine.alternativeQty + ","
							+orderLine.unitCost + ","
							+ itemPrice + ", "
							+orderLine.itemDeposit + ","
							+orderLine.itemTotalPromotion + ","
							+(orderLine.subDtCode != null && orderLine.subDtCode.length() > 0 ? orderLine.itemExciseTax : ((orderLine.itemExciseTax > 0 ? orderLine.itemExciseTax - orderLine.itemTaxAmount1 : orderLine.itemExciseTax))) +","
							+orderLine.priceChgIndicator + ","
							+orderLine.isFreeGood + ", '"
							+ orderLine.displayQty + "', "
							+(orderLine.subDtCode != null && orderLine.subDtCode.length() > 0 ? 0.0 : orderLine.itemTaxAmount1) + ", "
							+ mrp + ", "
							+orderLine.itemTotalPromotionWithTax + ", "
							+orderLine.subdtMargin + ", "
							+orderLine.subDtMarginWithTax
							+")";
					app.database.execute(sql);
					if(AppSettings.alternateUomLevel > 0){
						ArrayList cases = AppHelper.getDetailUomList(context, orderLine);
						for(OrderLine2 line : (ArrayList<OrderLine2>) cases){
							if(line.quantity > 0){
								sql = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,"
								+ "TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, "
								+"ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity,"
								+" ItemTaxAmount1, MRP, CstTrnLineID"
								+")"
								+" VALUES ( "
								+RouteControlRepository.locationId + ", "
								+RouteControlRepository.routeKey + ", "
								+CustomerVisitControl.visitKey + ", "
								+RouteTransactionWriter.maxTransactionKey + ", "
								+orderLine.getItemTransactionType() + ", "
								+line.itemNumber + ", "
								+line.quantity + ", "
								+orderLine.alternativeQty + ", "
								+line.unitCost + ", "
								+line.price + ", "
								+orderLine.deposit +", "
								+line.totalPromotion + ","
								+line.exciseTax +", "
								+orderLine.priceChangeIndicator + ", "
								+orderLine.freeGoodFlag + ", '"
								+ orderLine.displayQty + "', "
								+line.taxAmount1 + ", "
								+line.mrp + ", "
								+orderLine.cstTrnLineId
								+")";
								app.database.execute(sql);
							}
						}
					}
				}
			}
			// Runs once after all lines, so the promotion and tax rows share the return's
			// transaction key.
			savePromoDetail();
			setTrnTaxDetail();
		}catch(Exception e) {AppHelper.logException("setCstTrnDetailForReturn", e, InvoiceTransaction.class.getSimpleName());}
	}
	
	/**
	 * Gathers the inputs for the fiscal QR code and, when the skm calls succeed, stores the
	 * returned document number, verification code and QR text in qrFiscalDocNo, qrVerificationCode
	 * and cachedText3, where saveInvoiceHeader and createInvoiceReport pick them up. On failure or
	 * missing inputs an error dialog is shown and those fields keep their previous values.
	 */
	public final void setQRCodeData(){
		try{
			String strDeviceId = RouteSettings.deviceUid;
			String logText = "setQRCodeData -  DeviceUID - " + strDeviceId;
			String strEfrisFDN = skm.GetInvoiceNumber(strDeviceId);
			logText += " FiscalDocNo - " + strEfrisFDN;
			String strVerificationCode = skm.GetVerificationCode(strEfrisFDN);
			logText += " VerificationCode - " + strVerificationCode;
			String strTin;
			try{
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
				String sql = "SELECT TradeIDNumber FROM RtLocationDetails WHERE LocationID = "+ LocationSettings.locationId;
				strTin = app.database.scalarString(sql);
				// An empty TIN falls back to "0", and so does a failed lookup, so these two inputs
				// always pass the emptiness check further down.
				if(strTin.length() <= 0)
					strTin = "0";
			}
			catch(Exception e){
				ViewUtils2.logErrorWithSimpleName(context, "getTinID", e);
				strTin = "0";
			}
			logText += " strTin - " + strTin;
			String strCustomerTin;
			try{
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
				String sql = "SELECT TINNumber FROM RtCustomerInfo WHERE CustomerID = "+ CustomerData.customerId;
				strCustomerTin = app.database.scalarString(sql);
				if(strCustomerTin.length() <= 0)
					strCustomerTin = "0";
			}
			catch(Exception e){
				ViewUtils2.logErrorWithSimpleName(context, "getCustomerTinID", e);
				strCustomerTin = "0";
			}
			logText += " strCustomerTin - " + strCustomerTin;
			String strTaxPayerName = AppSettings.locationName;
			logText += " strTaxPayerName - " + strTaxPayerName;
			String strCustomerName;
			// Customer and product names are cut to their first 25 characters, so a 30-character
			// name loses its last five.
			if(CustomerData.customerName.length()>25)
				strCustomerName=CustomerData.customerName.substring(0,25);
			else
				strCustomerName=CustomerData.customerName;
			logText += " strCustomerName - " + strCustomerName;
			String strProductName;
			if(productNameForQr.length()>25)
				strProductName=productNameForQr.substring(0,25);
			else
				strProductName=productNameForQr;
			logText += " strProductName - " + strProductName;
			// Amount and tax are rounded with StartupLoader.version as the precision argument
			// before they are turned into text.
			String strTotalAmount = String.valueOf(AppUtils.roundDecimal(PromotionCalculator2.payableTotal, StartupLoader.version));
			logText += " strCash - " + strTotalAmount;
			String strTotalTax = String.valueOf(AppUtils.roundDecimal(taxAmountTotal, StartupLoader.version));
			logText += " strTax - " + strTotalTax;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			String strInvoiceDate = sdf.format(cal.getTime());
            AppHelper.writeLogWithLevel(4, logText + " strDate - " + strInvoiceDate, InvoiceTransaction.class.getSimpleName(), "NAV");
			// Every input must be non-empty, otherwise the QR call is skipped.
			if(strEfrisFDN != null && !strEfrisFDN.isEmpty() && strTotalAmount != null && !strTotalAmount.isEmpty() &&
					strTotalTax != null && !strTotalTax.isEmpty() && !strTin.isEmpty() && !strCustomerTin.isEmpty()
					&& strTaxPayerName!= null && !strTaxPayerName.isEmpty() && strCustomerName!=null && !strCustomerName.isEmpty()
					&& strProductName!=null && !strProductName.isEmpty()){
				String strQRCode = skm.GetInvoiceQRCode("1", strInvoiceDate, strEfrisFDN, strTotalAmount, strTotalTax, strDeviceId, strTin, strCustomerTin, strTaxPayerName, strCustomerName,strProductName);
                AppHelper.writeLogWithLevel(4, "setQRCodeData - QRCode - " + strQRCode, InvoiceTransaction.class.getSimpleName(), "NAV");
				// A result from any of the three skm calls that contains "error" counts as
				// failure. The second space-separated token of the QR result is parsed as the code
				// shown to the user, so "error 12" displays the message for 12; a result without a
				// numeric second token throws, and that exception is only logged.
				if(!strEfrisFDN.contains("error") && !strVerificationCode.contains("error")
						&& !strQRCode.contains("error")){
					qrFiscalDocNo = strEfrisFDN;
					qrVerificationCode = strVerificationCode;
					cachedText3 = strQRCode;
					qrTransactionCount = qrTransactionCount;
				} else {
                    AppHelper.writeLogWithLevel(4, "setQRCodeData - Error in QRCode", InvoiceTransaction.class.getSimpleName(), "NAV");
					MessageBuilder.create(context, 1, 2, "QRCode Error : " +
							AppUtils.getEfrisErrorMessage(Integer.valueOf(strQRCode.split(" ")[1]))).show();
				}
			} else {
                AppHelper.writeLogWithLevel(4, "setQRCodeData - Invalid input for QRCode .", InvoiceTransaction.class.getSimpleName(), "NAV");
				MessageBuilder.create(context, 1, 2, "QRCode : Invalid Inputs").show();
			}
        } catch(Exception e){AppHelper.logException("setQRCodeData", e, InvoiceTransaction.class.getSimpleName());}
	}
	
	/**
	 * Writes one RtTrnTaxDetail row for each entry of taxDetails, keyed by maxTransactionKey. An
	 * item number of 0 is written as NULL, for tax that is not tied to an item.
	 */
	public final void setTrnTaxDetail(){
		try{
			for(TaxDetail taxDetail : (ArrayList<TaxDetail>) PromotionCalculator2.taxDetails){
				String itemNumber = taxDetail.itemNumber == 0 ? "null" : String.valueOf(taxDetail.itemNumber);
				String sql = "INSERT INTO RtTrnTaxDetail (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, "
						   + "TaxableAmount, TaxAmount, CstTrnLineID)"
						+" VALUES ( "
						+RouteControlRepository.routeKey + ","
						+CustomerVisitControl.visitKey + ","
						+RouteTransactionWriter.maxTransactionKey + ","
						+ itemNumber + ","
						+ taxDetail.taxCode + ","
						+ taxDetail.taxableAmount + ","
						+ taxDetail.taxAmount	+ ","
						+ taxDetail.cstTrnLineId
						+")";
                app.database.execute(sql);
                // With alternate units on, a positive quantity is split into one RtTrnTaxDetailUOM
                // row for each unit with a positive quantity; otherwise a single row with a NULL
                // item repeats the entry's whole amounts.
                if(AppSettings.alternateUomLevel > 0){
                	if(taxDetail.quantity > 0){
	                	String sqlCase = AppHelper.getAutoUom(context, taxDetail.caseItemNumber, taxDetail.quantity, true, taxDetail.caseConversion);
	                    ArrayList cases = AppHelper.getDetailUomForTax(context, sqlCase, taxDetail);
	                    for(TaxDetail data : (ArrayList<TaxDetail>) cases){
	                        if(data.quantity > 0){
			                	sql = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber,"
					                    + " TaxCode, TaxableAmount, TaxAmount)"
								    + " VALUES ( " + RouteControlRepository.routeKey + "," + CustomerVisitControl.visitKey
								    + "," + RouteTransactionWriter.maxTransactionKey  + "," + data.itemNumber + ","
								    + taxDetail.taxCode + "," + data.taxableAmount	+ "," + data.taxAmount + ")";
			                	app.database.execute(sql);
	                        }
	                    }
                	} else {
			            sql = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber,"
			                  + " TaxCode, TaxableAmount, TaxAmount)"
					          + " VALUES ( "
							  + RouteControlRepository.routeKey + ","
							  + CustomerVisitControl.visitKey + ","
							  + RouteTransactionWriter.maxTransactionKey +"," + "null,"
							  + taxDetail.taxCode + ","
							  + taxDetail.taxableAmount + ","
							  + taxDetail.taxAmount
							  + ")";
			            app.database.execute(sql);
                	}
                }
			}
		}catch(Exception e){AppHelper.logException("setTrnTaxDetail", e, InvoiceTransaction.class.getSimpleName());}
	}
	

	/**
	 * Builds and runs the item list for a new invoice: optional suggested-sales rows joined by
	 * UNION to the catalogue from buildProductSalesQuery, ordered by DbCommon's clause. Returns
	 * null when nothing was built or an error occurs; otherwise the caller owns the cursor.
	 */
	public final Cursor createInvoiceFromSuggestSales(int condition){
		Cursor cursor = null;
		try{
			int suggestedSale = CustomerData.suggestedSaleMode;
			VelmetixPreSalesMain app = (VelmetixPreSalesMain)context.getApplicationContext();
			String salesDetailsSql;
			// sales detail part of the item list
			if(suggestedSale != 0){
				// Suggested rows come from nowhere in mode 0. With condition 0, mode 1 uses the
				// inventory-based rows plus the rest when customer inventory was saved, and
				// SalesQueries.buildSalesQty3Sql when it was not; other modes add none. With any
				// other condition, a customer without a bill-to code gets distributor rows plus
				// the rest whatever the mode, and a customer with one follows the condition 0
				// rules.
				if(condition == 0){
					if(suggestedSale == 1 && CustomerInventoryDao.inventorySaved){
						String invSql = SalesQueries.buildSalesDetailsInvFlagTrueSql();
						// An empty first part is joined without a UNION keyword, so no stray UNION
						// ends up in front.
						salesDetailsSql = (invSql != null && !invSql.equals("") ? invSql.concat(" UNION ") : invSql)
								+ SalesQueries.buildSalesDetailsInvFlagFalseSql();
					} else if(suggestedSale == 1)
						salesDetailsSql = SalesQueries.buildSalesQty3Sql();
					else
						salesDetailsSql = "";
				} else if(CustomerData.billToCustomer.length() == 0){
					String distributorSql = SalesQueries.buildDistributorSalesDetailsSql();
					salesDetailsSql = (distributorSql != null && !distributorSql.equals("") ? distributorSql.concat(" UNION ") : distributorSql)
							+ SalesQueries.buildSalesDetailsInvFlagFalseSql();
				} else if(suggestedSale == 1 && CustomerInventoryDao.inventorySaved){
					String invSql = SalesQueries.buildSalesDetailsInvFlagTrueSql();
					salesDetailsSql = (invSql != null && !invSql.equals("") ? invSql.concat(" UNION ") : invSql)
							+ SalesQueries.buildSalesDetailsInvFlagFalseSql();
				} else if(suggestedSale == 1)
					salesDetailsSql = SalesQueries.buildSalesQty3Sql();
				else
					salesDetailsSql = "";
			} else
				salesDetailsSql = "";
			String sql = (salesDetailsSql != null && !salesDetailsSql.equals("") ? salesDetailsSql.concat(" UNION ") : salesDetailsSql)
					+ buildProductSalesQuery();
			// The optional price condition is appended after the whole UNION, so it lands in the
			// WHERE clause of the last SELECT, the catalogue query; only catalogue rows are
			// filtered by price, while the ORDER BY that follows sorts the combined result.
			if(sql != null && !sql.equals("")){
				// show only items with sales price greater than zero
				if(AppSettings.positivePriceOnly == 1)
					sql = sql.concat(" AND ItemPrice > 0 ");
				sql += " " + DbCommon.getOrderByClause();
				cursor = app.database.rawQuery(sql);
			}
		}catch(Exception e){AppHelper.logException("createInvoiceFromSuggestSales", e, InvoiceTransaction.class.getSimpleName());}
		return cursor;
	}
	/**
	 * Takes its SQL from SalesQueries.buildInvoiceFromPresoldOrderSql and runs it. Returns null
	 * for empty SQL or on an error, otherwise an open cursor for the caller to close.
	 */
	public final Cursor createInvoicePresoldOrder(int type, boolean displayExcess){
		Cursor cursor = null;
		try {
			VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
			String sql = SalesQueries.buildInvoiceFromPresoldOrderSql(type, displayExcess);
			if(sql != null && sql.length() > 0)
				cursor = app.database.rawQuery(sql);
		}
		catch (Exception e) {
			AppHelper.logException("createInvoicePresoldOrder", e, InvoiceTransaction.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Produces the printable invoice. The line XML from DbCommon goes into the print log under the
	 * prefix-number key and into lastDeliveryXml, and the report is then generated from a header
	 * map and one Track for each line with a positive quantity. Returns an empty string on any
	 * failure.
	 */
	public final String createInvoiceReport(int transactionType, ArrayList orderLines, boolean displayExcess) {
		String strXml = "";
		try{
			StringWriter stringWriter = DbCommon.buildInvoiceXml(orderLines, transactionType, context, displayExcess);
			
			String orderNo = "";
			int noOfInvoices = 0;
			PrintDataQuery printDataQuery = new PrintDataQuery(context);

			// Picks the number for the print key: the presold order for route type 12; the
			// delivery-note or invoice series for route type 6, depending on presoldFlag and the
			// customer's document mode; the SR series for excess display when an SR prefix row
			// exists; the invoice series otherwise. The counters are used as they stand, without
			// saveInvoiceHeader's plus one, so the key matches the saved header only after the
			// counter has been advanced.
			if(RouteControlRepository.routeType == 12 && !displayExcess){
				orderNo = orderPrefix;
				noOfInvoices = orderNumber;
			} else if(RouteControlRepository.routeType == 6 && !displayExcess){
				if(presoldFlag == 0){
					orderNo = RtDocumentPrinter.deliveryNotePrefix;
					noOfInvoices = RtDocumentPrinter.deliveryNoteNumber;
                }else if(CustomerData.getDocumentMode(CustomerData.customerId, context) != 1){
					orderNo = RtDocumentPrinter.invoicePrefix;
					noOfInvoices = RtDocumentPrinter.invoiceNumber;
				}else{
					orderNo = RtDocumentPrinter.deliveryNotePrefix;
					noOfInvoices = RtDocumentPrinter.deliveryNoteNumber;
				}
			} else if(AppSettings.srPrefixEnabled == 1
					&& RtDocumentPrinter.hasSrPrefixRow(context) && displayExcess){
				orderNo = RtDocumentPrinter.srPrefix;
				noOfInvoices = RtDocumentPrinter.srNumber;
			}
			else{
				orderNo = RtDocumentPrinter.invoicePrefix;
				noOfInvoices = RtDocumentPrinter.invoiceNumber;
			}

			printDataQuery.insertPrintLog(transactionType, orderNo + "-" + noOfInvoices, (lastDeliveryXml = stringWriter.toString()));

			OrderReportBuilder8 orderReportBuilder = new OrderReportBuilder8();
			
			// colNames and colValues are parallel arrays of 37 entries each, paired by index into
			// trnMap. A new column needs an entry in both at the same position, otherwise the loop
			// below fails or labels values wrongly.
			String colNames[] = { "LocationID", "RouteKey", "VisitKey",
								  "TransactionType", "DocumentPrefix", "DocumentNumber",
								  "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber",
								  "PresoldOrderPrefix", "PresoldOrderNumber",
								  "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode",
								  "TotalQuantity", "TotalDebitSales", "TotalCreditSales",
								  "TotalOtherItems", "TotalDamagedReturns", "TotalTaxes",
								  "BalanceDueAmount", "PaymentType", "CreditLimitExceeded",
								  "PriceChanged", "VoidIndicator", "TransmitIndicator",
								  "NetOffAmount",
								  "Purpose",
								  "LoyaltyPoints",
								  "CostCenterID", "ProfitCenterID",
								  	"FiscalDocNo", "VerificationCode", "QRCode","Wallet" };
			
			String colValues[] = { Integer.toString(RouteControlRepository.locationId),
								   Integer.toString(RouteControlRepository.routeKey),
								   Integer.toString(CustomerVisitControl.visitKey),
								   String.valueOf(transactionType),
								   orderNo,
								   String.valueOf(noOfInvoices),
								   Integer.toString(DivisionInfo.divisionId),
								   Integer.toString(RouteControlRepository.routeNumber),
								   Integer.toString(CustomerData.customerId),
								   RouteControlRepository.fiscalDate,
								   CustomerData.customerCode,
								   presoldOrderPrefix,
								   "",
								   AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"),
								   String.valueOf(0),
								   "",
								   String.valueOf(PromotionCalculator2.netQty),
								   String.valueOf(PromotionCalculator2.lineDiscountTotal),
								   String.valueOf(PromotionCalculator2.returnLineDiscount),
								   String.valueOf(0.00),
								   String.valueOf(PromotionCalculator2.otherLineDiscount),
								   String.valueOf(PromotionCalculator2.roundedTotal),
								   String.valueOf(PromotionCalculator2.payableTotal),
								   String.valueOf(transactionStatus),
								   String.valueOf(0),
								   String.valueOf(0),
								   "",	//void indicator
								   "",	//transmitindicator
								   String.valueOf(0.0 + PromotionCalculator2.conditionDiscount),
								   "",	//Purpose
								   "",	//LoyaltyPoints
								   paymentNote, 
								   routeNote,
								   qrFiscalDocNo,
								   qrVerificationCode,
								   PromotionCalculator2.cachedText3,
								   String.valueOf(InvoiceSummaryV2.walletAmount)
								   };

			HashMap trnMap = new HashMap();
			for (int x = 0; x < colNames.length; x++) {
				trnMap.put(colNames[x], colValues[x]);
			}
			ArrayList saleDataList = new ArrayList();
			Track trackData;
			double itemPrice = 0;
			// Track's fields carry line data under their own names: year holds the free-good flag,
			// title the item code, artist the description, danceability the deposit, bpm the
			// type-based price, rating the quantity, energy the promotion, volume the line amount,
			// trackId the item transaction type and album the unit code.
			for(OrderLine2 orderLine : (ArrayList<OrderLine2>) orderLines){
				if(orderLine.quantity > 0){
					trackData = new Track(0);
					trackData.year = orderLine.freeGoodFlag;
					trackData.title = orderLine.itemCode;
					trackData.danceability = orderLine.deposit;
					trackData.artist = orderLine.itemDescription;
					itemPrice = orderLine.price;
					if(orderLine.getItemTransactionType().equals(String.valueOf(2)))	//Interchangeable
						itemPrice = orderLine.returnPrice;
					else if(orderLine.getItemTransactionType().equals(String.valueOf(3)))	//Freestock
						itemPrice = orderLine.damagePrice;
					trackData.bpm = itemPrice;
					trackData.rating = orderLine.quantity;
					trackData.energy = orderLine.totalPromotion;
					trackData.volume = orderLine.lineAmount;
					// parseInt needs a numeric transaction type; anything else throws, and the
					// whole report comes back empty.
					trackData.trackId = Integer.parseInt(orderLine.getItemTransactionType());
					trackData.album = orderLine.uomCodeText;
					saleDataList.add(trackData);
				}
			}
			strXml = orderReportBuilder.generateReport(context, saleDataList, trnMap, transactionType);
		}catch(Exception e) {
			AppHelper.logException("createInvoiceReport", e, InvoiceTransaction.class.getSimpleName());
			strXml = "";
		}
		return strXml;
	}

	public final void createQrCodeForPayment(int transactionType, int visitKey, int transactionKey, ArrayList orderLines)
	{
		try
		{
			GstBreakdown gstbreakdown = new GstBreakdown(context);
			gstbreakdown.calculateBreakdownForTransaction(transactionType, visitKey, transactionKey, orderLines);

			// The bank details come from the first xdBankMaster row. The link is built only when
			// the UPI ID, account number and IFSC code are all non-empty after trimming; otherwise
			// a level 2 log entry is written.
			if(AppSettings.upiQrEnabled == 1){
				String strUPIID = "";
				String strifscCode = "";
				String strAccountNo = "";
				String sql = "SELECT UPIID, AccountNo, IFSCCode FROM xdBankMaster ";
				Cursor cursor_upi = app.database.rawQuery(sql);
				try{
				if(cursor_upi != null && cursor_upi.moveToFirst()){
					strUPIID = cursor_upi.getString(cursor_upi.getColumnIndexOrThrow("UPIID")).trim();
					strifscCode = cursor_upi.getString(cursor_upi.getColumnIndexOrThrow("IFSCCode")).trim();
					strAccountNo = cursor_upi.getString(cursor_upi.getColumnIndexOrThrow("AccountNo")).trim();
				}
				}finally{
					if(cursor_upi != null)
						cursor_upi.close();
				}
				if(strUPIID != null && !strUPIID.isEmpty() && strifscCode != null
						&& !strifscCode.isEmpty() && strAccountNo!= null && !strAccountNo.isEmpty()){
					String date= AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");	
					String accountno=AppUtils.nullToEmpty(strAccountNo)+ "-" +AppUtils.nullToEmpty(strifscCode);
					// The transaction reference joins documentSeriesName and lineNumberUsed
					// without a separator, so it depends on saveInvoiceHeader having run on this
					// instance. The amount is payableTotal, and the tax figures come from the
					// breakdown worked out above.
					String refcode=documentSeriesName + lineNumberUsed;

					String str="upi://pay?cu=INR&tn=" +accountno +"&pa=" +AppUtils.nullToEmpty(strUPIID)+
							"&pn="+AppSettings.locationName+
							"&am="+PromotionCalculator2.payableTotal+"&tr="+refcode+"&Dt="+date+
							"&No="+AppUtils.nullToEmpty(AppSettings.gstNumber)+
							"&IgstAmt="+gstbreakdown.totalCess1+
							"&CgstAmt= "+AppUtils.roundDecimal(gstbreakdown.totalCgst, StartupLoader.version)+
							"&SgstAmt= "+AppUtils.roundDecimal(gstbreakdown.totalSgst, StartupLoader.version)+
							"&CesAmt="+AppUtils.roundDecimal(gstbreakdown.totalCess, StartupLoader.version);

					String strSql = "Update RtCstTrnHeader SET QRCode = " + sqlText(str)
							+ " WHERE RouteKey = " + RouteControlRepository.routeKey
							+ " AND VisitKey = " + visitKey
							+ " AND TransactionKey = " + transactionKey
							+ " AND TransactionType = " + transactionType
							+ " AND CustomerID = " + CustomerData.customerId;
					app.database.execute(strSql);
				} else
					AppHelper.writeLogWithLevel(2, "UpiID, iFSCCode and accountNo are empty", InvoiceTransaction.class.getSimpleName(), InvoiceTransaction.class.getSimpleName());
			}
		}
		catch (Exception e) {
			AppHelper.logException("createQrCodeForPayment", e, InvoiceTransaction.class.getSimpleName());
		}
	}

	// E-invoice submission of the saved invoice: 0 not confirmed, 1 confirmed with a QR code, 2
	// pending. The receipt evidence is the PDF picked on the collection summary.
	public static int eInvoiceStatus = 0;
	public static String receiptEvidencePath;

    /** The invoice code of the sale in progress; the report key of its printed document. */
    public static String code = "";
    public static String reportKey = "";
}
