/*
 * Assembles a 55-column plain-text tax invoice from a customer header, item rows, promotion lines,
 * comments, a sales summary and a signature footer, then emits the whole body twice. buildReport
 * sets activity first, because the header and item steps pass it to the database and tax helpers.
 * appendOrderHeader must run before buildItemDetails: it fills documentPrefix, documentNumber,
 * visitKey, routeKey, Comments and netTotal, which the item step uses for the promotion lookup,
 * the comment lines and the net total row. grossTotal, promotionTotal, freeItems and firstCopy are
 * only ever added to or switched off here and never reset, so each instance fits one report.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Builds a plain-text delivery note / tax invoice report for printing.
 * The report is printed twice: an original and a copy.
 */
public final class OrderPrinter4 {

	//region Variables
	/*-------------------------Local Variables-----------------------------------*/

	public FragmentActivity activity = null;
	/**
	 * Together with routeKey, documentPrefix and documentNumber, selects the promotion rows
	 * fetched in buildItemDetails.
	 */
	public String visitKey;
	public String routeKey;
	/**
	 * Taken from the BalanceDueAmount entry in appendOrderHeader and only rounded and printed
	 * later, never computed from the item lines.
	 */
	public double netTotal = 0;
	/**
	 * Summed line by line in buildItemDetails, including free lines, since the sum is added before
	 * the free check.
	 */
	public double grossTotal = 0;	
	public int documentNumber;
	/**
	 * Cleared by the first buildPrintHeader call, so only that call labels its header Original.
	 */
	public boolean firstCopy = true ;
	public String documentPrefix;
	/**
	 * Comment text from the header map; printed only when it is non-null, non-empty and not the
	 * literal text "null".
	 */
	public String Comments = null;
	/**
	 * Recomputed in the sales summary from the gross total, deductions and the last VAT percent
	 * used.
	 */
	public double vatAmount;
	/**
	 * Summed from the promotion rows and subtracted from the gross total before VAT is worked out.
	 */
	public double promotionTotal = 0;

	/*-----------Free item collection--------*/
	public final ArrayList freeItems = new ArrayList();

	//endregion

	//region Methods
	/*-----------------------Methods----------------------------------------------*/

	public static void appendSignatureFooter(StringBuilder strBuilder) {
		// Writes three signature rows, each a 15-column label, 28 underscores and a 12-column
		// caption (55 columns in all), followed by a blank line; a failure is logged and whatever
		// was already appended stays in the builder.
		try {

			strBuilder.append("\r\n");
			strBuilder.append(AppUtils.padString("Received On: ", 15, 'R'));
			strBuilder.append(AppUtils.replicateString(28, "_"));
			strBuilder.append(AppUtils.padString("(Date)", 12, 'R'));
			strBuilder.append("\r\n");
			strBuilder.append("\r\n");
			strBuilder.append(AppUtils.padString("Received By: ", 15, 'R'));
			strBuilder.append(AppUtils.replicateString(28, "_"));
			strBuilder.append(AppUtils.padString("(Name)", 12, 'R'));
			strBuilder.append("\r\n");
			strBuilder.append("\r\n");
			strBuilder.append(AppUtils.padString("Received By: ", 15, 'R'));
			strBuilder.append(AppUtils.replicateString(28, "_"));
			strBuilder.append(AppUtils.padString("(Signature)", 12, 'R'));
			strBuilder.append("\r\n");
			strBuilder.append("\r\n");
		} catch (Exception ex) {
			AppHelper.logException(
					"generateFootersDetails", ex, OrderPrinter4.class.getSimpleName());
		}
	}

	/**
	 * Formats an item row; the first description line carries the quantity and value columns,
	 * further description lines follow on their own lines.
	 * @param orderNo SKU shown in the first column
	 * @param itemDesc description, possibly spread over several lines
	 * @param orderQty quantity text
	 * @param orderVal value text
	 * @return the formatted row
	 */
	public static String formatMultiLine(String orderNo, String itemDesc, String orderQty, String orderVal) {

		// First description line: 10-column SKU, space, 25-column text, space, then the 8-column
		// quantity, a space, 7-column value and CRLF. Each later line leaves the SKU column blank
		// and ends with CRLF. For itemDesc "AB\r\nCD" the result is one full row and one text-only
		// row.
		String appendedString = "";

		try {
			// An empty description still yields one element, so the row is printed; a null
			// description throws here, is logged, and an empty string is returned.
			String[] lines = itemDesc.split("\r\n");
			for (int i = 0; i < lines.length; i++) {

				appendedString = appendedString + AppUtils.padString(i == 0 ? orderNo : "",10,'R')
						+ AppUtils.spaces(1)
						+ AppUtils.padString(lines[i],25,'R')
						+ AppUtils.replicateSpaces(1)+ (i== 0? "" : "\r\n");

				if(i == 0)
					appendedString = appendedString + AppUtils.padString(orderQty,8,'R')
							+ AppUtils.spaces(1)
							+ AppUtils.padString(orderVal,7,'L')
							+ "\r\n";
			}
		}
		catch (Exception ex) {
			AppHelper.logException(
					"getMultiLine", ex, OrderPrinter4.class.getSimpleName());
		}
		return appendedString;
	}

	/** Builds the item rows + summary block (promo or discount + VAT) + net total. */
	public final String buildItemDetails(ArrayList list) {
		// Returns null only when the header tax cannot be read; after that, any failure returns
		// the text built so far.
		String strItemDetails = "";
		double headerTax;
		try {
			// The customer's header tax is read before any text is built, so a failure gives a
			// null result, which buildReport leaves out of the body.
			TaxCalculator taxCalculator = new TaxCalculator(activity);
			headerTax = taxCalculator.getCascadeHeaderTax(CustomerData.customerId);
		} catch (Exception ex) {
			AppHelper.logException(
					"generateItemTrnDetails", ex,
					OrderPrinter4.class.getSimpleName());
			return null;
		}
		try {
			
			/* Build the item details */
			strItemDetails = AppUtils.padString("SKU", 10, 'R')
					+ AppUtils.replicateSpaces(1)
					+ AppUtils.padString("Description", 25, 'R')
					+ AppUtils.replicateSpaces(1)
					+ AppUtils.padString("QTY", 8, 'R')
					+ AppUtils.replicateSpaces(1)
					+ AppUtils.padString("Value", 7, 'L') + "\r\n";
			
			// Dash runs match the 10/25/8/7 column widths of the title row above.
			strItemDetails = strItemDetails
					+ AppUtils.replicateString(10, "-")
					+ AppUtils.replicateSpaces(1)
					+ AppUtils.replicateString(25, "-")
					+ AppUtils.replicateSpaces(1)
					+ AppUtils.replicateString(8, "-")
					+ AppUtils.replicateSpaces(1)
					+ AppUtils.replicateString(7, "-") + "\r\n";
			
			String strOrderNo;
			String strItemDesc;
			double discountTotal = 0;
			double vatPercent = 0;
			double lineDiscount;
			double lineValue;
			for (int ii = 0; ii < list.size(); ii++) {
				DocumentRecord objDocumentRecord = ((DocumentRecord) list.get(ii));
				strOrderNo = objDocumentRecord.sku;
				String strOrderQty = objDocumentRecord.quantityText;
				double orderQty = objDocumentRecord.quantity;
				// Discount for the whole line, e.g. unit discount 0.5 with quantity 4 adds 2.0 to
				// discountTotal.
				lineDiscount = (objDocumentRecord.unitDiscount * orderQty);
				strItemDesc = AppUtils.wrapText(25, objDocumentRecord.description);

				// In presale mode a quantity text with exactly two parts around the path separator
				// becomes "a/0/b", e.g. parts 3 and 2 give "3/0/2"; any other part count leaves
				// the text unchanged.
				if (LocationSettings.presaleType.equals(AppConstants.presaleCode)) {
					if (strOrderQty.contains(LocationSettings.getPathSeparator())) {
						// The separator is wrapped in a regex character class, so a character such
						// as '.' or '|' is matched literally.
						String[] strOrderQuantity = strOrderQty.split("[" + LocationSettings.getPathSeparator() + "]");
						if (strOrderQuantity.length == 2) {
							strOrderQty = strOrderQuantity[0] + "/0/" + strOrderQuantity[1];
						}
					}
				}
				
				/*
				 * Line value including tax; uses the header tax or the item's own tax rate
				 */
				if(LocationSettings.priceMode == 1)
				{
					// With price mode 1 every line uses the customer's header tax, which also
					// becomes vatPercent; otherwise the line's own rate is used, so the summary
					// VAT uses the rate of the last record in the list, or 0 for an empty list.
					lineValue = FormHelpers.scaleAndOffset(objDocumentRecord.amount
							,headerTax, 100,objDocumentRecord.amount);
					vatPercent = headerTax;
				}
				else 
				{
					vatPercent = objDocumentRecord.taxPercent;
					lineValue = FormHelpers.scaleAndOffset(objDocumentRecord.amount
							,vatPercent, 100,objDocumentRecord.amount);
				}

				
				discountTotal += lineDiscount;
				if (LocationSettings.presaleType.equals(AppConstants.presaleCode)) {
					// Presale gross is net of unit discount, e.g. price 10, discount 1, quantity 3
					// adds 27; otherwise it adds 30 and the discount is shown separately in the
					// summary.
					grossTotal += (objDocumentRecord.unitPrice - objDocumentRecord.unitDiscount) * objDocumentRecord.quantity;
				} else {
					grossTotal += objDocumentRecord.unitPrice * objDocumentRecord.quantity;
				}
			
				// Free lines are held back and printed after all paid lines, with "Free" instead
				// of a value.
				if (objDocumentRecord.freeFlag == 1) {
					freeItems.add(objDocumentRecord);// Free Item
				}else{
					strItemDetails = strItemDetails
							+ formatMultiLine(strOrderNo,
							strItemDesc,
							strOrderQty,
							AppUtils.formatDecimal(AppUtils.roundValue(lineValue,
									StartupLoader.version), new Locale(LocationSettings.localeLanguage))
									.replace(",", ""));
				}
			} 
		
		/* Building free item*/
		String strItemStatus = "";
		// The second pass prints the free lines collected above in the order they were met.
		for (int ii = 0; ii < freeItems.size(); ii++) {
			DocumentRecord objDocumentRecord = ((DocumentRecord) freeItems.get(ii));
			strOrderNo = objDocumentRecord.sku;
			String strOrderQty = objDocumentRecord.quantityText;
			strItemDesc = AppUtils.wrapText(25,objDocumentRecord.description);
			if(objDocumentRecord.freeFlag==1) { 
				// Once set, the status stays "Free" for every later row in this loop.
				strItemStatus = "Free";
			}
			
			strItemDetails = strItemDetails
					+ formatMultiLine(strOrderNo,
							strItemDesc,
							strOrderQty,
							strItemStatus);

		 } 
		
		// Blank line separates the item rows from the promotion rows.
		strItemDetails = strItemDetails + "\r\n";

		// Promotion details
		ArrayList<HashMap<String, String>> promotionDetails = DbCommon.getPromotionDetails
				(activity, routeKey,visitKey,documentPrefix,documentNumber);
		if(promotionDetails.size()>0){
			int promSize = promotionDetails.size();
			for (int ii = 0; ii < promSize; ii++) {
				 // Promotion text is cut to at most 15 characters; the amount is printed with a
				 // leading minus in a 7-column field after 20 spaces.
				 strItemDesc = promotionDetails.get(ii).get("PromotionDescription").substring(0,Math.min((promotionDetails.get(ii).get("PromotionDescription").length()),15));
				 double promotionAmount = AppUtils.toDouble(promotionDetails.get(ii).get("PromotionAmount"));
				 String strAmount=AppUtils.formatDecimal(promotionAmount, new Locale(LocationSettings.localeLanguage)).replace(",", "");
				strItemDetails = strItemDetails
				+ AppUtils.padString(strItemDesc, 25, 'R')
				+ AppUtils.spaces(20)
				+ AppUtils.padString("-"+strAmount, 7, 'R')+ "\r\n";
				 // Unrounded amounts are summed, so the summary deducts the exact total rather
				 // than the printed figures.
				 promotionTotal+= promotionAmount;

			}

		}

		// Each comment line is wrapped to 50 columns on its own.
		if(Comments!= null && Comments.length() > 0 && !Comments.equalsIgnoreCase("null")){
			String commentArray[] = AppUtils.splitLines(Comments);
			for (String comment : commentArray) {
				strItemDetails = strItemDetails + AppUtils.wrapText(50, comment) + "\r\n" ;
			}
		}
		strItemDetails = strItemDetails + AppUtils.replicateString(55, "-");
		strItemDetails = strItemDetails + "\r\n";
		// Gross is rounded before being printed and used in the VAT formulas below.
		grossTotal = AppUtils.roundValue(grossTotal , StartupLoader.version);
		vatAmount = AppUtils.roundValue(vatAmount, StartupLoader.version);
		strItemDetails = strItemDetails + AppUtils.replicateString(18, " ") + AppUtils.padString("Sales Summary", 15, 'R') + "\r\n";
		strItemDetails = strItemDetails + AppUtils.padString("Gross Total(R)", 25, 'R')+AppUtils.replicateString(4," ")+AppUtils.padString(AppUtils.formatDecimal(grossTotal, new Locale(LocationSettings.localeLanguage)).replace(",", ""), 10, 'L')+"\r\n";

		if(LocationSettings.presaleType.equals(AppConstants.presaleCode))
		{
			double amountAfterDiscount;
			// Presale gross already excludes line discounts, so only promotions come off: gross
			// 100, promotions 10, VAT 15% gives 90 and VAT 13.5.
			amountAfterDiscount = grossTotal - promotionTotal;
			vatAmount = amountAfterDiscount *vatPercent / 100d;
			amountAfterDiscount = AppUtils.roundValue(amountAfterDiscount, StartupLoader.version);
			vatAmount = AppUtils.roundValue(vatAmount, StartupLoader.version);
			strItemDetails = strItemDetails + AppUtils.padString("Gross Total after ", 25, 'R') + "\r\n";
			strItemDetails = strItemDetails + AppUtils.padString("header discount:", 25, 'R') + AppUtils.replicateString(4, " ") + AppUtils.padString(AppUtils.formatDecimal(amountAfterDiscount, new Locale(LocationSettings.localeLanguage)).replace(",", ""), 10, 'L') + "\r\n";
			// A zero VAT prints the literal "0.00" rather than going through the formatter.
			String vatAmt = vatAmount !=0? AppUtils.formatDecimal(vatAmount, new Locale(LocationSettings.localeLanguage)).replace(",", ""):"0.00";
			strItemDetails = strItemDetails + AppUtils.padString("VAT@" + String.valueOf(vatPercent) + "%", 25, 'R') + AppUtils.replicateString(4, " ") + AppUtils.padString(vatAmt, 10, 'L') + "\r\n";
		}else{
			// Line discounts and promotions are shown as one deduction: gross 100, discounts 5,
			// promotions 10 gives "-15" and VAT at 15% of 85, i.e. 12.75.
			double amountBeforePromotion = discountTotal + promotionTotal;
			vatAmount = (grossTotal - amountBeforePromotion) * vatPercent / 100.0d;
			amountBeforePromotion = AppUtils.roundValue(amountBeforePromotion, StartupLoader.version);
			vatAmount = AppUtils.roundValue(vatAmount, StartupLoader.version);
			strItemDetails = strItemDetails + AppUtils.padString("Discount(R):", 25, 'R') + AppUtils.replicateString(4, " ") + AppUtils.padString("-" + AppUtils.formatDecimal(amountBeforePromotion,
					new Locale(LocationSettings.localeLanguage)), 10, 'L') + "\r\n";
			String vatAmt = vatAmount !=0? AppUtils.formatDecimal(vatAmount, new Locale(LocationSettings.localeLanguage)).replace(",", ""):"0.00";
			strItemDetails = strItemDetails + AppUtils.padString("VAT@" + String.valueOf(vatPercent) + "%", 25, 'R') + AppUtils.replicateString(4, " ") + AppUtils.padString(vatAmt, 10, 'L') + "\r\n";
		}

		// Net total is the balance due read in the header, only rounded here; it is not derived
		// from the gross, deductions and VAT printed above.
		netTotal = AppUtils.roundValue(netTotal, StartupLoader.version);
		strItemDetails = strItemDetails + AppUtils.padString("Net Total(R)", 25, 'R') + AppUtils.replicateString(4, " ") + AppUtils.padString(AppUtils.formatDecimal(netTotal, new Locale(LocationSettings.localeLanguage)).replace(",", ""), 10, 'L') + "\r\n";

		strItemDetails = strItemDetails + AppUtils.replicateString(55, "-")+ "\r\n";
		 
		} catch (Exception ex) {
			AppHelper.logException(
					"generateItemTrnDetails", ex,
					OrderPrinter4.class.getSimpleName());
		}
		
		return strItemDetails;
	}
	
	/** Generates order header */
	public final void appendOrderHeader(StringBuilder strOrderHeader,
								   HashMap listData) {
		try {
				// These fields are set before any text is appended; if a later step throws, the
				// fields set so far keep their values.
				documentPrefix = (String) listData.get("DocumentPrefix");// Document Prefix.
				Comments = (String) listData.get("Comments");
				documentNumber = AppUtils.toInt((String) listData.get("DocumentNumber"));// Injecting Document Number to generate transaction details
				// A missing or non-numeric balance throws here, so the exception is logged and no
				// header text is written.
				netTotal = Double.parseDouble((String) listData.get("BalanceDueAmount"));// Setting Net Total amount.

				AppUtils.formatCurrentDate("dd-MMM-yy hh:mm aa");
				// The printed date is the device's current date, not a date from the document.
				String date = AppUtils.formatCurrentDate("dd/MM/yyyy") ;

				visitKey = (String) listData.get("VisitKey");
				routeKey = (String) listData.get("RouteKey");
				String transactionType = (String) listData.get("TransactionType");// Transaction Type

				String preSoldOrderPrefix = (String) listData.get("PresoldOrderPrefix");
				// The literal text "null" becomes an empty prefix; a real null throws on equals,
				// ending the header before anything is appended.
				if(preSoldOrderPrefix.equals("null")) {
					preSoldOrderPrefix = "";
				}
				 			
				// Generate Header Details
				strOrderHeader.append("\r\n");

				// Element 1 holds a customer message; each of its lines is printed padded to 55
				// columns.
				String[] customerMessage = DbCommon.getCustomerMessage(CustomerData.customerId, activity);

			if(customerMessage[1] != null && !customerMessage[1].equalsIgnoreCase("")) {
				String messages[] = AppUtils.splitLines(customerMessage[1]);
				for (String message : messages)
				{
					strOrderHeader.append(AppUtils.padString(message,55,'R'));
					strOrderHeader.append("\r\n");
				}

			}

			String customerName = CustomerData.customerName ;
			String address1 = CustomerData.address1;
			String address2 = CustomerData.address2;
			String address3 = CustomerData.address3;
			String city = CustomerData.city;
			String state = CustomerData.state;
			String customerCode = CustomerData.customerCode;
			String vatNumber = CustomerSaleInfo.tinNumber;
			String[] isDistributor = DbCommon.getCustomerMessage(CustomerData.customerId,activity);
			String pjp = RouteSettings.routeCode + RouteSettings.routeName;

			String distributorPOP = "";

			// Element 0 decides the POP line: "DT" (any case, trimmed) prints DISTRIBUTOR POP, any
			// other non-blank value COMPANY POP, blank prints nothing.
			if (isDistributor[0] != null && !isDistributor[0].trim().equals("")) {
				if (isDistributor[0].trim().equalsIgnoreCase("DT")) {
					distributorPOP = "DISTRIBUTOR POP";
				} else {
					distributorPOP = "COMPANY POP";
				}
			}


			strOrderHeader.append("\r\n");
			strOrderHeader.append(AppUtils.padString("Tax Invoice For:",50,'R'));
			strOrderHeader.append("\r\n");
			// Each customer field is indented five spaces and printed only when non-null and
			// non-empty; city and state use 20 columns instead of 50.
			if (customerName!=null && !customerName.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString(customerName,50,'R'));
				strOrderHeader.append("\r\n");
			}
			if (address1!=null && !address1.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString(address1,50,'R'));
				strOrderHeader.append("\r\n");
			}
			if (address2!=null && !address2.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString(address2,50,'R'));
				strOrderHeader.append("\r\n");
			}
			if (address3!=null && !address3.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString(address3,50,'R'));
				strOrderHeader.append("\r\n");
			}
			if (city!=null && !city.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString(city,20,'R'));
				strOrderHeader.append("\r\n");
			}
			if (state!=null && !state.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString(state,20,'R'));
				strOrderHeader.append("\r\n");
			}
			if (customerCode!=null && !customerCode.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString("Cust No.: ",11,'R'));
				strOrderHeader.append(AppUtils.padString(customerCode,35,'R'));
				strOrderHeader.append("\r\n");
			}
			if (vatNumber!=null && !vatNumber.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString("VAT No.: ",10,'R'));
				strOrderHeader.append(AppUtils.padString(vatNumber,35,'R'));
				strOrderHeader.append("\r\n");
			}
			else
			{
				// Without a VAT number the row still appears, showing "NA".
				strOrderHeader.append(AppUtils.replicateString(5," "));
				strOrderHeader.append(AppUtils.padString("VAT No.: ",13,'R'));
				strOrderHeader.append(AppUtils.padString("NA",35,'R'));
				strOrderHeader.append("\r\n");
			}

			if(!distributorPOP.equalsIgnoreCase("")){
				strOrderHeader.append(AppUtils.padString(distributorPOP,35,'R'));
				strOrderHeader.append("\r\n");
			}

			strOrderHeader.append(AppUtils.padString("Cust Order No: "+preSoldOrderPrefix,50,'R'));
			strOrderHeader.append("\r\n");
			// Document number and date share one line, 25 columns each.
			strOrderHeader.append(AppUtils.padString("DOC No.: "+documentNumber,25,'R'));
			strOrderHeader.append(AppUtils.padString("Date: "+date,25,'R'));
			strOrderHeader.append("\r\n");

			if (pjp!=null && !pjp.equalsIgnoreCase(""))
			{
				strOrderHeader.append(AppUtils.padString("PJP: "+ pjp,50,'R'));
				strOrderHeader.append("\r\n");
			}

			strOrderHeader.append(AppUtils.replicateString(55,"-"));// Delimiter
			strOrderHeader.append("\r\n");
		} catch (Exception ex) {
			AppHelper.logException("generateOrderHeader", ex,
					OrderPrinter4.class.getSimpleName());
		}
	}
	
	/** Generate Text report */
	public final String buildReport(FragmentActivity activity,
							  ArrayList list, HashMap listData) {
		String strReport = null;
		StringBuilder strBuilder = null;
		// Stored first because appendOrderHeader and buildItemDetails pass it on to the database
		// and tax helpers.
		this.activity = activity;
		
		try {
			// StringBuilder objects.
			StringBuilder strOrderDetails = new StringBuilder();
			strBuilder = new StringBuilder();
			int bundleSize = list.size();// Get Data Size

			// Header runs first because it sets the document fields that the item details use.
			appendOrderHeader(strOrderDetails, listData);
			
			/* Generate Item details */
			try {

				String customerID = (String) listData.get("CustomerID");// to get customer id

				 // A null here means the header tax lookup failed, and the body goes on without
				 // item rows.
				 String itemDetails = buildItemDetails(list);
				 if (itemDetails != null) {
					 strOrderDetails.append(itemDetails);
				 }
			
			} catch (Exception ex) {
				AppHelper.logException(
						"generateOrderDetails", ex, OrderPrinter4.class.getSimpleName());
			}


			// The footer is appended to the same body, so it appears in both copies.
			appendSignatureFooter(strOrderDetails);

			// The body is emitted twice; the Original/Copy label comes from firstCopy in
			// buildPrintHeader, not from ii.
			for (int ii = 0; ii <= 1; ii++) {

				if (ii == 0) {

					strBuilder.append(buildPrintHeader());// Original
				} else {
					strBuilder.append(buildPrintHeader());// Copy

				}
				strBuilder.append(strOrderDetails);
			}

		} catch (Exception ex) {
			AppHelper.logException(
					"generateOrderReport", ex, OrderPrinter4.class.getSimpleName());
		}

		// The report stays null only if the builder was never created.
		if (strBuilder != null) {
			strReport = strBuilder.toString();
		}

		return strReport;
	}

	/**
	 * Returns a header block with a blank line before and two after the 55-column title.
	 */
	public final StringBuilder buildPrintHeader() {
		StringBuilder strBuilder = null;
		try {
			strBuilder = new StringBuilder();
			strBuilder.append("\r\n");

			String header = "Delivery Note/Invoice(Copy)";

			// Only the first call on an instance gets Original; a second buildReport on the same
			// instance prints Copy on both of its headers.
			if(firstCopy) {
				header = "Delivery Note/Invoice(Original)";
				firstCopy = false;
			}

			strBuilder.append(AppUtils.padString(header, 55, 'R'));// Default is a Invoice Header
			strBuilder.append("\r\n");
			strBuilder.append("\r\n");
		} catch (Exception ex) {
			AppHelper.logException("getPrintHeader", ex, OrderPrinter4.class.getSimpleName());
		}
		
		return strBuilder;
	}

//endregion

}
