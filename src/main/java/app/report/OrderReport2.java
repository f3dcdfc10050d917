/*
 * Builds a 64-character-wide order printout from an order header map and a list of OrderLine rows.
 * generateOrderReport stores the activity, then appendOrderHeader copies header values into
 * fields, runs calculateTotals for the discount, gross and VAT figures, adds up the promotion
 * amounts read by queryPromotionDetails, and writes the header block and column captions.
 * appendOrderDetails then appends the item rows and summary from generateItemTrnDetails and a
 * footer message. The steps hand results to each other through instance fields rather than return
 * values, so the header has to be built before the details. Most steps log exceptions instead of
 * throwing them.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderReport2 {

	/**
	 * Set by generateOrderReport and used for the tax-rate lookup, the promotion query and the
	 * footer text; it must be set before the other instance methods run.
	 */
	public FragmentActivity fragmentActivity = null;

	public String itemName;
	public String itemCode;

	public double itemPrice;
	public double discountPerUnit;
	public double lineAmount;
	public double netAmount;

	public double totalAmount;
	public double grossAmount;

	public double netTotal;

	/**
	 * balanceDue and the three sales totals are filled from the header map in appendOrderHeader;
	 * calculateTotals reads the sales totals, so they must be loaded first.
	 */
	public double balanceDue = 0.0;
	public double totalDebitSales = 0.0;
	public double totalOtherItems = 0.0;
	public double totalCreditSales = 0.0;

	public double vatableSale;
	public double vatAmount;

	public int headerTax;

	public String presoldPrefix = "";

	public String routeKey;
	public String visitKey;
	public String documentPrefix;
	public int documentNumber;

	public int itemType;
	/**
	 * volumeDiscount and lineDiscount start at zero only when the object is created and are only
	 * ever added to, so a second report on the same instance carries the earlier sums.
	 */
	public double netOffAmount = 0.0;
	public double volumeDiscount = 0.0;
	public double lineDiscount = 0.0;
	public double dtPromotionAmount;

	/**
	 * Item codes of the rows printed by generateItemTrnDetails, rebuilt on each call and handed to
	 * CommonMethods.calculateStockTotalQty for the summary line.
	 */
	public ArrayList printedLines;

	/**
	 * Returns one HashMap per matching row holding PromotionAmount as a string, limited to
	 * promotion types 5 and 6 for the route, the visit and the transactions of the given document;
	 * a null cursor gives an empty list, and an exception is logged and returns whatever rows were
	 * collected before it.
	 */
	public static ArrayList queryPromotionDetails(FragmentActivity activity, String routeKey, String visitKey, String documentPrefix, int documentNumber){
    	ArrayList promotionDetails = new ArrayList();
    	Cursor c;
    	String sql;
    	try{
    		VelmetixPreSalesMain app = (VelmetixPreSalesMain)activity.getApplicationContext();

    		// routeKey and visitKey are inserted unquoted, so they are compared as numbers, while
    		// documentPrefix is quoted as text.
    		sql = "SELECT A.PromotionAmount FROM RtPromoDetail AS A INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber  WHERE A.RouteKey = " + routeKey + " AND A.VisitKey = " + visitKey + "  AND A.PromotionTypeCode in(5,6) AND A.TransactionKey IN(SELECT TransactionKey FROM RtCstTrnHeader WHERE DocumentPrefix = '" + documentPrefix + "' AND DocumentNumber = " + documentNumber + ") ";
    		if(sql == null || sql.equals(""))
    			return promotionDetails;

    		c = app.database.executeQuery(sql);
    		if(c == null)
    			return promotionDetails;

    		if(c.moveToFirst()){
    			do{
    				HashMap hm = new HashMap();
    				hm.put("PromotionAmount", c.getString(c.getColumnIndex("PromotionAmount")));
    				promotionDetails.add(hm);
    			}
    			while (c.moveToNext());
    		}

    		c.close();

    	}
    	catch(Exception e){
    		AppHelper.logException("getPromotionDetails", e, "DbCommon");
    	}

    	return promotionDetails;
    }

	/**
	 * Resets printedLines and netTotal, then recomputes netTotal with rounding at each step,
	 * replacing the unrounded sum calculateTotals left. The tax rate stays 0 unless
	 * promoCouponMode is 1 and the customer is taxable, and customerId must then parse as an
	 * integer.
	 */
	public final String generateItemTrnDetails(String customerId, ArrayList lineItems) {

		String itemTrnDetails = null;
		OrderLine orderLine;

		try{
			double taxRate = 0.0;
			double setAmount = 0.0;

			printedLines = new ArrayList();
			netTotal = 0;

			itemTrnDetails = "";

			if(LocationSettings.promoCouponMode == 1 && CustomerData.isTaxable == 1){
				TaxCalculator taxCalculator = new TaxCalculator(fragmentActivity);
				taxRate = taxCalculator.getTaxRate(Integer.valueOf(customerId));
			}

			boolean blnLoopHasData = false;
			for (int i = 0; i < lineItems.size(); i++) {
				orderLine = (OrderLine) lineItems.get(i);

				itemType = orderLine.sortOrder;

				// PRINT ITEM DETAILS
				itemName = orderLine.label.substring(0,
                        (orderLine.label.length() < 25 ? orderLine.label.length() : 25));
				itemCode = orderLine.remarks;

				printedLines.add(itemCode);

				if(LocationSettings.promoCouponMode == 1)
					lineAmount = orderLine.quantity * FormHelpers.scaleAndOffset(orderLine.taxAmount, taxRate, 100.0, orderLine.taxAmount);
				else
					lineAmount = orderLine.quantity * orderLine.taxAmount;

				// Lines with pageIndex 1 print zero price and discount, but netAmount below still
				// comes from grossAmount, so they still count toward netTotal.
				if(orderLine.pageIndex == 1){
					itemPrice = 0;
					discountPerUnit = 0;
					lineAmount = 0;
				}
				else{
					itemPrice = orderLine.unitPrice;
					discountPerUnit = AppUtils.roundDecimal(orderLine.taxAmount, StartupLoader.version);
				}

				if(LocationSettings.promoCouponMode == 1)
					netAmount = AppUtils.roundDecimal(FormHelpers.scaleAndOffset(orderLine.grossAmount, taxRate, 100.0, orderLine.grossAmount), StartupLoader.version);
				else
					netAmount = AppUtils.roundDecimal(orderLine.grossAmount, StartupLoader.version);

				netTotal = AppUtils.roundDecimal(netTotal + netAmount, StartupLoader.version);

				if(itemType == 5)
					setAmount = AppUtils.roundDecimal(setAmount + netAmount, StartupLoader.version);

				if(lineItems.size()>0 && blnLoopHasData==false){
					blnLoopHasData = true;
				}

				itemTrnDetails += AppUtils.padString((i+1) + " " + itemName, 28, 'R') + AppUtils.spaces(2);
				itemTrnDetails += AppUtils.padString(itemCode,7, 'R');

				// Outside promo-coupon mode the price column always prints a formatted zero; the
				// discount-adjusted itemPrice is only kept in the field.
				if (LocationSettings.promoCouponMode != 1) {
					itemPrice = AppUtils.roundDecimal(itemPrice - discountPerUnit, StartupLoader.version);
					itemTrnDetails += AppUtils.padString(AppUtils.formatDoubleNoGroup(0.0, StartupLoader.version), 8, 'L') // PRICE
							+ AppUtils.spaces(1)
							+ AppUtils.padString(AppUtils.formatDoubleNoGroup(lineAmount, StartupLoader.version), 7, 'L') // DISCOUNT
							+ AppUtils.spaces(1)
							+ AppUtils.padString(AppUtils.formatDoubleNoGroup(netAmount, StartupLoader.version), 10, 'L') // TOTAL
							+ "\r\n";
				} else {
					double displayPrice = FormHelpers.scaleAndOffset(itemPrice, taxRate, 100.0, itemPrice);

					itemTrnDetails += AppUtils.padString(AppUtils.formatDoubleNoGroup(AppUtils.roundDecimal(displayPrice, StartupLoader.version), StartupLoader.version), 8, 'L') // PRICE
							+ AppUtils.spaces(1)
							+ AppUtils.padString(AppUtils.formatDoubleNoGroup(lineAmount, StartupLoader.version), 7, 'L') // DISCOUNT
							+ AppUtils.spaces(1)
							+ AppUtils.padString(AppUtils.formatDoubleNoGroup(netAmount, StartupLoader.version), 10, 'L') // TOTAL
							+ "\r\n";
				}
			}

			itemTrnDetails += AppUtils.replicateString(64, "-") + "\r\n";

			// The summary shows lineDiscount as accumulated by calculateTotals, which
			// appendOrderHeader runs before this method.
			itemTrnDetails += AppUtils.padString("Summary:", 8, 'R')
					+ AppUtils.padString(CommonMethods.calculateStockTotalQty(printedLines), 28, 'L')
					+ AppUtils.padString(AppUtils.formatDoubleNoGroup(lineDiscount, StartupLoader.version), 17, 'L')
					+ AppUtils.padString(AppUtils.formatDoubleNoGroup(netTotal - 0, StartupLoader.version), 11, 'L')
					+ "\r\n\r\n";

			// volumeDiscount and balanceDue come from appendOrderHeader, so the header must be
			// appended first for these lines to carry real values.
			itemTrnDetails += AppUtils.padString("Volume and SET/BASKET discounts: ", 35, 'R')
					+ AppUtils.padString(AppUtils.formatDoubleWithDots(volumeDiscount, false), 29, 'L')
					+ "\r\n";

			itemTrnDetails += AppUtils.padString("Invoice Amount After Discounts: ", 32, 'R')
					+ AppUtils.padString(((String.format("%,.02f", balanceDue))), 32, 'L')
					+ "\r\n";

			itemTrnDetails += AppUtils.replicateString(64, "-") + "\r\n";

			itemTrnDetails += AppUtils.replicateString(16, " ") + AppUtils.padString("THIS IS NOT AN OFFICIAL RECEIPT", 32, 'R') + "\r\n";

			AppUtils.roundDecimal(0.0, StartupLoader.version);
			AppUtils.roundDecimal(0.0, StartupLoader.version);

		}
		catch (Exception e) {
			AppHelper.logException("generateItemTrnDetails", e, OrderReport2.class.getSimpleName());
		}
		return itemTrnDetails;
	}

	/**
	 * Appends the item rows and summary, then a blank line, the text from DbCommon.getMessageText
	 * and three line breaks; an exception is logged and leaves whatever was already appended.
	 */
	public final void appendOrderDetails(StringBuilder reportBuilder, ArrayList lineItems, HashMap orderHeader) {
		try {
			reportBuilder.append(generateItemTrnDetails((String)orderHeader.get("CustomerID"), lineItems));

			double actualNetOffAmount = AppUtils.roundDecimal(AppUtils.toDouble((String)orderHeader.get("NetOffAmount")), StartupLoader.version);

			if(AppUtils.toDouble((String)orderHeader.get("BalanceDueAmount")) < 0)
				actualNetOffAmount = -1.00 * actualNetOffAmount;

			double tnetp = AppUtils.roundDecimal((AppUtils.roundDecimal(AppUtils.toDouble((String)orderHeader.get("BalanceDueAmount")) + actualNetOffAmount, StartupLoader.version) - actualNetOffAmount), StartupLoader.version);

			// Display footer message.
			reportBuilder.append("\r\n");

			String footMessage = DbCommon.getMessageText(fragmentActivity) + "\r\n\r\n\r\n";

			reportBuilder.append(footMessage);
		} catch (Exception e) {
			AppHelper.logException("generateOrderDetails", e, OrderReport2.class.getSimpleName());
		}
	}

	/**
	 * Loads header values into fields, computes totals and the volume discount, then writes the
	 * header block, amounts, signature lines and column captions. Map values are cast to String,
	 * so each key read must hold a String or be absent; PresoldOrderPrefix must be present, since
	 * a null there throws before anything is appended and the exception is only logged.
	 */
	public final void appendOrderHeader(StringBuilder reportBuilder, HashMap orderHeader, int totalSkuCount, ArrayList lineItems) {
		try{
			String customerCode = CustomerData.customerCode;
			String customerName = CustomerData.customerName;
			documentPrefix = (String)orderHeader.get("DocumentPrefix");
			documentNumber = AppUtils.toInt((String)orderHeader.get("DocumentNumber"));
			String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:" + "mm a");
			String divisionID = DbCommon.getDivisionDescription(AppUtils.toInt((String)orderHeader.get("DivisionID")), fragmentActivity);
			int paymentType = AppUtils.toInt((String)orderHeader.get("PaymentType"));
			String deliveryDate = (String)orderHeader.get("OrderDeliveryDate");
			String orderDeliveryRoute = (String)orderHeader.get("OrderDeliveryRoute");
			String customerDsdNumber = (String)orderHeader.get("DSDNumber");
			netOffAmount = AppUtils.toDouble((String)orderHeader.get("NetOffAmount"));
			presoldPrefix = (String)orderHeader.get("PresoldOrderPrefix");
			// A prefix read as the literal text null prints as an empty MI Number.
			presoldPrefix = presoldPrefix.equals("null") ? "" : presoldPrefix;
			totalDebitSales = AppUtils.toDouble((String)orderHeader.get("TotalDebitSales"));
			totalOtherItems = AppUtils.toDouble((String)orderHeader.get("TotalOtherItems"));
			totalCreditSales = AppUtils.toDouble((String)orderHeader.get("TotalCreditSales"));
			double totalTaxSales = AppUtils.toDouble((String)orderHeader.get("ONIPromotionAmount"));

			dtPromotionAmount = AppUtils.toDouble((String)orderHeader.get("DTPromotionAmount"));
			visitKey = (String)orderHeader.get("VisitKey");
			routeKey = (String)orderHeader.get("RouteKey");
			documentPrefix = (String)orderHeader.get("DocumentPrefix");
			documentNumber = AppUtils.toInt((String)orderHeader.get("DocumentNumber"));
			headerTax = AppUtils.toInt((String)orderHeader.get("HeaderLevelTax"));

			balanceDue = AppUtils.toDouble((String)orderHeader.get("BalanceDueAmount"));
			// Must run after the sales totals, NetOffAmount and balance are loaded above, because
			// vatableSale is derived from them.
			calculateTotals((String)orderHeader.get("CustomerID"), lineItems);

			ArrayList PromotionDetails = queryPromotionDetails(fragmentActivity, routeKey, visitKey, documentPrefix, documentNumber);
			if(PromotionDetails.size()>0){
				for(int i=0;i<PromotionDetails.size();i++){
					HashMap hm = (HashMap) PromotionDetails.get(i);
					double promoAmount = AppUtils.toDouble((String)hm.get("PromotionAmount"));
					// With dtPromoMode 1 each amount is passed through FormHelpers.scaleAndOffset
					// with the header tax value before being added to volumeDiscount.
					if(LocationSettings.dtPromoMode == 1)
						promoAmount = FormHelpers.scaleAndOffset(promoAmount, headerTax, 100.0, promoAmount);
					volumeDiscount = volumeDiscount + promoAmount;
				}
			}

			reportBuilder.append("\r\n");
			reportBuilder.append(AppUtils.replicateString(16, " ") + AppUtils.padString("THIS IS NOT AN OFFICIAL RECEIPT", 32, 'R') + "\r\n");
			reportBuilder.append(AppUtils.replicateString(64, "*") + "\r\n");

			reportBuilder.append(AppUtils.padString("Salesman Name: ", 15, 'R') + AppUtils.padString((SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName()), 40, 'R') + "\r\n");
			reportBuilder.append(AppUtils.padString("Order No: ", 12, 'R') + AppUtils.padString((documentPrefix + "" + documentNumber), 40, 'R') + "\r\n");

			reportBuilder.append(AppUtils.padString("Cust. Name: ", 14, 'R') + AppUtils.padString((customerCode + " - " + customerName), 45, 'R') + "\r\n");
			reportBuilder.append(AppUtils.padString("Add : ", 7, 'R') + AppUtils.padString(CustomerData.customerAddress, 50, 'R') + "\r\n");
			reportBuilder.append(AppUtils.padString("Order Date: " + orderDate,45,'R') + "\r\n");

			reportBuilder.append(AppUtils.padString("Gross Invoice Amount: ", 22, 'R') + AppUtils.padString(AppUtils.formatDoubleGrouped(grossAmount,StartupLoader.version), 42, 'L') + "\r\n");
			// Line discount net of the DT promotion, floored at zero: 150 and 40 print 110.00,
			// while 30 and 40 print 0.00.
			reportBuilder.append(AppUtils.padString("Line Discount: ", 15, 'R') + AppUtils.padString( String.format("%,.02f", (lineDiscount > dtPromotionAmount)?lineDiscount - dtPromotionAmount:0),49,'L') + "\r\n");
			reportBuilder.append(AppUtils.padString("DT Discount: ",12,'R') + AppUtils.padString( AppUtils.formatDoubleWithDots(dtPromotionAmount,false),52,'L') + "\r\n");
			reportBuilder.append(AppUtils.padString("Volume and SET/BASKET discounts: ",35,'R') + AppUtils.padString( AppUtils.formatDoubleWithDots(volumeDiscount,false),29,'L')+"\r\n");
			reportBuilder.append(AppUtils.padString("Invoice Amount After Discounts: ",32,'R') + AppUtils.padString(((String.format("%,.02f", balanceDue))),32,'L')+"\r\n");
			reportBuilder.append(AppUtils.padString("Vatable Sale: ",15,'R') + AppUtils.padString( String.format("%,.02f", vatableSale),49,'L') + "\r\n");
			reportBuilder.append(AppUtils.padString("12% Vat: ",10,'R') + AppUtils.padString(String.format("%,.02f", vatAmount),54,'L')+"\r\n");
			reportBuilder.append(AppUtils.padString("MI Number: ", 13, 'R') + AppUtils.padString(presoldPrefix, 51, 'L') + "\r\n");
			reportBuilder.append(AppUtils.padString("Total SKU: ", 13, 'R') + AppUtils.padString(String.valueOf(totalSkuCount), 51, 'L') + "\r\n");

			reportBuilder.append("\r\n");
			reportBuilder.append(AppUtils.padString("Cus Sign:", 9, 'R') 	+ AppUtils.replicateString(55, "_") + "\r\n");
			reportBuilder.append("\r\n");
			reportBuilder.append(AppUtils.padString("Salesman Sign:", 14, 'R') 	+ AppUtils.replicateString(50, "_") + "\r\n");
			reportBuilder.append("\r\n");

			reportBuilder.append(AppUtils.replicateString(64, "*") + "\r\n");

			reportBuilder.append("\r\n");
			// Caption widths 28+2, 7, 8+1, 7+1 and 10 total 64 and match the paddings used for
			// each row in generateItemTrnDetails.
			reportBuilder.append(AppUtils.padString("Description", 28, 'R') + AppUtils.spaces(2) 	// ITEM DESC
					+ AppUtils.padString("Qty", 7, 'R') 					// QTY
					+ AppUtils.padString("Price", 8, 'L') + AppUtils.spaces(1) 		// UNIT PRICE
					+ AppUtils.padString("Disc", 7, 'L') + AppUtils.spaces(1) 		// DISCOUNT
					+ AppUtils.padString("Amount", 10, 'L') 				// LINE AMT
					+ "\r\n");
			reportBuilder.append(AppUtils.replicateString(64, "-") + "\r\n");
		} catch (Exception e) {
			AppHelper.logException("generateOrderHeader", e, OrderReport2.class.getSimpleName());
		}
	}

	// ENTRY METHOD HERE...
	public final String generateOrderReport(FragmentActivity activity, ArrayList orderDetails, HashMap orderHeader) {
		// Stores the activity, then appends the header before the details, the order the shared
		// fields need; the SKU count passed on is simply the number of order lines.
		StringBuilder	reportBuilder = null;
		
		try {
			fragmentActivity = activity;

			reportBuilder = new StringBuilder();
			
			appendOrderHeader(reportBuilder, orderHeader, orderDetails.size(), orderDetails);
			appendOrderDetails(reportBuilder, orderDetails, orderHeader);

		} catch (Exception e) {
			AppHelper.logException("generateOrderReport", e, OrderReport2.class.getSimpleName());
		}
		
		return reportBuilder.toString();
	}

	/**
	 * Per line, adds quantity times taxAmount to lineDiscount (skipping pageIndex 1 lines) and the
	 * grossAmount-based amount to netTotal, then derives grossAmount as the sum of both.
	 */
	public final void calculateTotals(String customerId, ArrayList lineItems){
		OrderLine orderLine;
		double taxRate = 0.0;

		if(LocationSettings.promoCouponMode == 1 && CustomerData.isTaxable == 1){
			TaxCalculator taxCalculator = new TaxCalculator(fragmentActivity);
			taxRate = taxCalculator.getTaxRate(Integer.valueOf(customerId));
		}

		for(int i=0;i<lineItems.size();i++){
			orderLine = (OrderLine) lineItems.get(i);

			if(LocationSettings.promoCouponMode == 1)
				lineAmount = orderLine.quantity * FormHelpers.scaleAndOffset(orderLine.taxAmount, taxRate, 100.0, orderLine.taxAmount);
			else
				lineAmount = orderLine.quantity * orderLine.taxAmount;

			if(orderLine.pageIndex != 1){
				lineDiscount = lineDiscount + lineAmount;
			}

			if(LocationSettings.promoCouponMode == 1)
				netAmount = FormHelpers.scaleAndOffset(orderLine.grossAmount, taxRate, 100.0, orderLine.grossAmount);
			else
				netAmount = orderLine.grossAmount;

			netTotal = netTotal + netAmount;
		}
		// Example: debit 1000, other 50, credit 200 and net-off 30 give a vatable sale of 820;
		// with a tax rate of 12 the VAT is 98.40, and with the default rate 0 it is 0.
		vatableSale = (totalDebitSales + totalOtherItems) - (totalCreditSales + netOffAmount);
		totalAmount = netOffAmount + lineDiscount;
		grossAmount = AppUtils.roundDecimal((lineDiscount + netTotal - 0), StartupLoader.version);
		totalAmount = AppUtils.roundDecimal(totalAmount,StartupLoader.version);
		double basosaLang= AppUtils.roundDecimal((netTotal - 0), StartupLoader.version);

		// VAT is computed from the unrounded vatableSale, which is rounded only afterwards.
		vatAmount = AppUtils.roundDecimal((vatableSale * taxRate) / 100, StartupLoader.version);
		vatableSale = AppUtils.roundDecimal(vatableSale, StartupLoader.version);
	}
}
