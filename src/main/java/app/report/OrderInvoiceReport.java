/*
 * Builds a plain-text invoice or pre-sales order, 80 columns wide with CRLF line breaks, ready to
 * send to a printer. generateOrderReport takes the order lines either from the caller or from the
 * database through loadItems. It then chooses the document title and payment label, looks up any
 * ship-to address, and calls appendHeader followed by appendItemSection, which appends the rows
 * and totals built by buildItemLines. The steps pass their results through instance fields
 * (titles, ship-to lines, balance due, running totals) and also read static settings from the
 * customer, location, route and salesman classes, so a fresh instance per report keeps totals from
 * carrying over. Each step logs its own exceptions and keeps whatever text it had already built.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Some totals (netTotal, totalVatAmount, grandTotal) start at zero only when an instance is
 * created, so generating a second report on the same object adds onto the first report's totals.
 */
public final class OrderInvoiceReport {

	/**
	 * Created anew in each generateOrderReport call; loadItems and buildItemLines use it for item,
	 * ship-to and tax-description queries, so they depend on generateOrderReport having run first.
	 */
	public PrintDataQuery others;
	/**
	 * Needed for the string resources read in loadItems and for the footer note in buildItemLines.
	 */
	public FragmentActivity activity =null;
	public String itemCode, itemDescription, subTitle = "", uom;
	/**
	 * Read from the header map as text. Its sign chooses the return or damage titles and controls
	 * whether the "received in good condition" line is printed.
	 */
	public String totalQuantity;
	/**
	 * totalVatAmount and netTotal accumulate across every row; the other fields hold the values of
	 * the row currently being formatted.
	 */
	public double totalQty, totalVatAmount = 0.00, netTotal = 0.00, lineTotal,
			netPrice, rate, lineAmount, vatAmount, balanceDue;
	/**
	 * Printed only when no division code is configured; otherwise appendHeader replaces it with
	 * the division description.
	 */
	public String companyName = "NORTHWIND TRADING COMPANY";
	/**
	 * appendHeader appends the TIN to this field each time it runs, so calling it twice would
	 * print the TIN twice.
	 */
	public String companyAddress = "Sample City, UAE. ";
	/**
	 * Stay empty when no title branch matches, in which case the header prints a blank centred
	 * line in their place.
	 */
	public String docTitle = "", paymentLabel = "";
	/**
	 * The value 2 selects the tax-invoice titles and adds trailing blank lines at the end of the
	 * report.
	 */
	public int orderType;
	public String shipToCode = null, barCode;

	/**
	 * totalDiscount adds up the per-unit discount times the quantity, but only for lines with a
	 * positive quantity.
	 */
	public double discount, totalDiscount;

	/**
	 * Raw lists: items holds OrderLine2 objects, and shipToLines holds the printable address
	 * lines.
	 */
	public ArrayList items, shipToLines;
	/**
	 * The sum of price times quantity over every line, free goods included.
	 */
	public double grandTotal = 0.00;

	/**
	 * Returns the whole report text. If an exception occurs after the builder exists, the text
	 * built up to that point is returned; if the exception happens even earlier, null is returned.
	 */
	public String generateOrderReport(FragmentActivity activity,
									  ArrayList items, HashMap header, int type, int salesInvoiceKey) {

		this.activity = activity;
		String buffer = null;
		orderType = type;
		StringBuilder sBuilder = null;

		try {

			others = new PrintDataQuery(activity);
			sBuilder = new StringBuilder();
			// In visit mode 0 the caller's list is used as it is. Otherwise rows are reloaded by
			// invoice key and by the VisitKey header value, and a non-numeric VisitKey ends up in
			// the catch block.
			if(LocationSettings.visitMode == 0) {

				this.items = items;
			}else {
				loadItems(salesInvoiceKey,Integer.parseInt((String) header.get("VisitKey")));
			}
			shipToCode = (String) header.get("ShipToCode");
			totalQuantity = (String) header.get("TotalQuantity");

			// For order type 2, a negative total quantity means a return or a damage note. The
			// kind is taken from the first line's transaction type: "3" for damage, "2" for
			// return.
			if(orderType == 2) 	{

				if(Double.parseDouble(totalQuantity)<0.0){

					String damge, returns;
					// A message text of "1" produces a tax-invoice style title with a payment
					// label. Any other value produces a "TAX CREDIT NOTE" subtitle and no payment
					// label.
					String sVat=DbCommon.getMessageTextById(CustomerData.messageKey2, activity);
					if(((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))){

						if(sVat!= null && sVat.trim().equals("1")){
							docTitle =  "DAMAGE TAX INVOICE";
							// PaymentType 1 prints CREDIT and 0 prints CASH; any other number
							// leaves the label blank. A value that is not a number throws an
							// exception.
							int paymentType = Integer.parseInt(((String) header
									.get("PaymentType")));
							if (paymentType == 1) {
								paymentLabel = "CREDIT";
							} else if (paymentType == 0) {
								paymentLabel = "CASH";
							}
						}else{
							subTitle = "TAX CREDIT NOTE";
							damge = "DAMAGE";
							docTitle = damge;
						}
					}else if(((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))){
						if(sVat!= null && sVat.trim().equals("1")){
							docTitle = "RETURN TAX INVOICE";
							int paymentType = Integer.parseInt(((String) header
									.get("PaymentType")));
							if (paymentType == 1) {
								paymentLabel = "CREDIT";
							} else if (paymentType == 0) {
								paymentLabel = "CASH";
							}
						}else{
							subTitle = "TAX CREDIT NOTE";
							returns = "RETURN";
							docTitle = returns;
						}
					}
				}else {

					// A total quantity of zero or more counts as a normal sale.
					docTitle = "TAX INVOICE";
					int paymentType = Integer.parseInt(((String) header
							.get("PaymentType")));

					if (paymentType == 1) {
						paymentLabel = "CREDIT";
					} else if (paymentType == 0) {
						paymentLabel = "CASH";
					}
				}
			}else if(orderType == AppHelper.printMode) {

			if(Double.parseDouble(totalQuantity)<0.0){
					if(((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(3))){
						docTitle = "PRE SALES DAMAGE";
					}else if(((OrderLine2) this.items.get(0)).getTransactionType().equalsIgnoreCase(String.valueOf(2))){
						docTitle = "PRE SALES RETURN";
					}
				}else {

					docTitle = "PRE SALES ORDER";

				}
				int paymentType = Integer.parseInt(((String) header
						.get("PaymentType")));
				if (paymentType == 1) {
					paymentLabel = "CREDIT";
				} else if (paymentType == 0) {
					paymentLabel = "CASH";
				}
			}
			// The ship-to lookup runs only for a non-empty code and uses the current customer's
			// id.
			if(shipToCode!=null && shipToCode.length()>0){

				shipToLines = new ArrayList();
				Cursor  shipToAddresses = others.getShipToAddress(CustomerData.customerId, shipToCode);
				shipToLines = ShipToAddress.getShipToAddressLines(shipToAddresses);

			}
			// This order is required: the header prints the titles and ship-to lines set above and
			// sets balanceDue, which buildItemLines prints in the totals, so the header must be
			// built before the item section.
			appendHeader(sBuilder,  header);

			appendItemSection (sBuilder, this.items);

			// Adds eight blank lines after the final content.
			sBuilder.append(AppUtils.replicateString(8, "\r\n"));

		} catch (Exception ex) {

			AppHelper.logException("generateOrderReport", ex,
					OrderInvoiceReport.class.getSimpleName());
		}

		// a partially built report is still returned after an error
		return sBuilder != null ? sBuilder.toString() : buffer;
	
	}


	/**
	 * Writes the two-line column heading between 80-dash rules, then the rows. The second row of
	 * widths adds up to exactly 80: 4+3+1+9+1+8+1+8+1+6+1+7+1+9+1+19.
	 */
	public void appendItemSection (StringBuilder sBuilder, ArrayList orderLines) {

		try {

			sBuilder.append(AppUtils.replicateString(80, "-"));
			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.padString("S.#", 3 ,'R'));
			sBuilder.append(AppUtils.replicateSpaces(1));
			sBuilder.append(AppUtils.padString("Item Code", 15 ,'R'));
			sBuilder.append(AppUtils.replicateSpaces(1));

			sBuilder.append(AppUtils.padString("BarCode", 15 ,'R'));
			sBuilder.append(AppUtils.replicateSpaces(1));

			sBuilder.append(AppUtils.padString("Item Description", 44 ,'R'));
			sBuilder.append("\r\n");
			sBuilder.append(AppUtils.replicateSpaces(4));
			sBuilder.append(AppUtils.padString("UOM", 3 ,'R'));
			sBuilder.append(AppUtils.replicateSpaces(1));


			sBuilder.append(AppUtils.padString("Qty", 9 ,'L'));
			sBuilder.append(AppUtils.replicateSpaces(1));

			sBuilder.append(AppUtils.padString("Rate", 8 ,'L'));
			sBuilder.append(AppUtils.replicateSpaces(1));

			sBuilder.append(AppUtils.padString("Excise", 8 ,'L'));
			sBuilder.append(AppUtils.replicateSpaces(1));


			// When the discount is skipped, the heading is blanked but its 6-column width is kept,
			// so the columns after it stay aligned with the rows, which make the same check.
			if(LocationSettings.discountFlag.equalsIgnoreCase(AppConstants.discountSkipValue)){
				sBuilder.append(AppUtils.padString("", 6 ,'L'));
			}else {
				sBuilder.append(AppUtils.padString("DISC", 6, 'L'));
			}

			sBuilder.append(AppUtils.replicateSpaces(1));

			sBuilder.append(AppUtils.padString("VAT %", 7 ,'L'));
			sBuilder.append(AppUtils.replicateSpaces(1));

			sBuilder.append(AppUtils.padString("VAT Amt", 9 ,'L'));
			sBuilder.append(AppUtils.replicateSpaces(1));

			sBuilder.append(AppUtils.padString("LineTotal", 19 ,'L'));

			sBuilder.append("\r\n");
			// The 31 spaces plus a width of 4 place "Rate" at columns 32–35. That is the end of
			// the 8-wide "Excise" column, which begins after 4+3+1+9+1+8+1 = 27 columns.
			sBuilder.append(AppUtils.replicateSpaces(31));
			sBuilder.append(AppUtils.padString("Rate", 4 ,'L'));
			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.replicateString(80, "-"));
			sBuilder.append("\r\n");

			sBuilder.append(buildItemLines(orderLines));

 		} catch (Exception ex) {

			AppHelper.logException("generateOrderHeader", ex,
					OrderInvoiceReport.class.getSimpleName());
		}
	} 


	/**
	 * Centred lines use a field width equal to the text length plus half of what is left of 83
	 * columns. For example, "TAX INVOICE" has 11 characters, so (83−11)/2 = 36 and the field width
	 * is 47.
	 */
	public void appendHeader (StringBuilder sBuilder, HashMap header) {

        try {
        	String documentPrefix = (String) header
					.get("DocumentPrefix");
			String comments = (String) header.get("Comments");
			// Saved in a field so that buildItemLines can print it later as the total invoice
			// value.
			balanceDue =AppUtils.toDouble((String) header.get("BalanceDueAmount"));
			// The literal text "null" is treated the same as a missing comment.
			if(comments==null || comments.equalsIgnoreCase("null")){
				comments = "";
			}
			int documentNo = AppUtils.toInt((String) header
					.get("DocumentNumber"));
			String date = (String) header.get("OrderDeliveryDate");

			// A non-blank division code switches to the division's name and remarks. This check
			// needs divisionCode to be non-null, otherwise trim throws an exception.
			if(!LocationSettings.divisionCode.trim().equals("")){

				companyName = DivisionInfo.divisionDescription;
				if(companyName != null && !companyName.isEmpty()) {

					int padleft = (83 - companyName.length()) / 2;
					sBuilder.append(AppUtils.padString(companyName,companyName.length() + padleft , 'L'));
					sBuilder.append("\r\n");
				}

				if(DivisionInfo.divisionRemarks!= null && !DivisionInfo.divisionRemarks.isEmpty()){

					int counter = 1;
					// The alternation tries \r\n first, so a CRLF pair counts as one break and
					// does not produce an empty line.
					final String[] items = DivisionInfo.divisionRemarks.split("\r\n|\r|\n"); // delimiters are 3:
					for (final String line : items) {

						if(counter == items.length){
							int addressPadleft = (83 - line.length()) / 2;
							sBuilder.append(AppUtils.padString(line,line.length() + addressPadleft , 'L'));
							sBuilder.append("\r\n");
						} else {

							int addressPadleft = (83 - line.length()) / 2;
							sBuilder.append(AppUtils.padString(line,line.length() + addressPadleft , 'L'));
							sBuilder.append("\r\n");
						}
						counter++;
					}
				}
			} else {

				int padleft = (83 - companyName.length()) / 2;
				sBuilder.append(AppUtils.padString(companyName,companyName.length() + padleft , 'L'));
				sBuilder.append("\r\n");

				sBuilder.append(AppUtils.padString("PO Box: 1234, PH: 06-5550100, Fax:06-5550101",63 , 'L'));
				sBuilder.append("\r\n");

				sBuilder.append(AppUtils.padString("Reg off : PO Box 10000, PH 05-5550200 Fax :06-5550201/5550202",72 , 'L'));
				sBuilder.append("\r\n");

				// A null tax number is printed as empty text instead of "null".
				companyAddress = companyAddress + "TIN:" + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber);

				padleft = (83 - companyAddress.length()) / 2;
				sBuilder.append(AppUtils.padString(companyAddress,companyAddress.length() + padleft , 'L'));
				sBuilder.append("\r\n");
			}

			// A subtitle is set only in the credit-note cases, so in all other cases no line is
			// added here.
			if(subTitle.length() > 0 && !subTitle.trim().equals("")){

				int padleft = (83 - subTitle.length()) / 2;
				sBuilder.append(AppUtils.padString(subTitle,subTitle.length() + padleft , 'L'));
				sBuilder.append("\r\n");
			}

			int padleft = (83 - docTitle.length()) / 2;
			sBuilder.append(AppUtils.padString(docTitle,docTitle.length() + padleft , 'L'));
			sBuilder.append("\r\n");

			int padleft1 = (83 - paymentLabel.length()) / 2;
			sBuilder.append(AppUtils.padString(paymentLabel,paymentLabel.length() + padleft1 , 'L'));
			sBuilder.append("\r\n");

			sBuilder.append("\r\n");

			// A positive request code marks a reprint. In that case a "DUPLICATE COPY" banner is
			// printed between two 42-star rules that start at column 22.
			if (PrintTransaction.printRequestCode > 0) {

                sBuilder.append(AppUtils.replicateSpaces(21));
				sBuilder.append(AppUtils.replicateString(42, "*"));
				sBuilder.append("\r\n");
                sBuilder.append(AppUtils.padString("DUPLICATE COPY",48,'L'));
				sBuilder.append("\r\n");
				sBuilder.append(AppUtils.replicateSpaces(21));
				sBuilder.append(AppUtils.replicateString(42, "*"));
				sBuilder.append("\r\n");
				sBuilder.append("\r\n");
            }
            
			// Label width 12 plus value width 68 fill the 80-column line.
			sBuilder.append(AppUtils.padString("InvoiceNo: ", 12, 'R'));
			sBuilder.append(AppUtils.padString(documentPrefix+"-"+documentNo, 68, 'R'));
			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.padString("DATE      : ", 12, 'R'));
			sBuilder.append(AppUtils.padString(date+"", 68, 'R'));
			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
			// 12 + 49 + 1 + 17 = 79 columns, with the phone number at the right.
			sBuilder.append(AppUtils.padString(SalesmanRepository.salesmanCode +","+ SalesmanRepository.getDisplayName(), 49, 'R'));
			sBuilder.append(AppUtils.replicateSpaces(1));
			String phone= "Ph: "+ AppUtils.nullToEmpty(SalesmanRepository.phone);
			sBuilder.append(AppUtils.padString(phone, 17, 'R'));

			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
			sBuilder.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 68, 'R'));
			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'));
			sBuilder.append(AppUtils.padString(AppUtils.trimCustomerSuffix(CustomerData.customerName), 68, 'R'));

			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.replicateString(12, " "));
			sBuilder.append(AppUtils.padString(CustomerData.address1, 68, 'R'));
			sBuilder.append("\r\n");

			// An address longer than 68 characters gets one extra line holding the text from index
			// 68 onwards; there is only ever one extra line.
			if (CustomerData.address1 != null
					&& CustomerData.address1.length() > 68) {

				sBuilder.append(AppUtils.replicateString(12, " "));
				sBuilder.append(AppUtils.padString(CustomerData.address1
						.substring(68, CustomerData.address1.length()),
						68, 'R'));
				sBuilder.append("\r\n");
			}

			// The second address line is printed only when it is present and not empty, and it is
			// split in the same way.
			if (CustomerData.address2 != null
					&& !CustomerData.address2.isEmpty()) {
				sBuilder.append(AppUtils.replicateString(12, " "));
				sBuilder.append(AppUtils.padString(CustomerData.address2,
						68, 'R'));
				sBuilder.append("\r\n");
			}
			if (CustomerData.address2 != null
					&& CustomerData.address2.length() > 68) {

				sBuilder.append(AppUtils.replicateString(12, " "));
				sBuilder.append(AppUtils.padString(CustomerData.address2
						.substring(68, CustomerData.address2.length()),
						68, 'R'));
				sBuilder.append("\r\n");
			}

			sBuilder.append(AppUtils.padString("CUST TRN  : ", 12, 'R'));
			sBuilder.append(AppUtils.padString(CustomerSaleInfo.tinNumber, 68, 'R'));
			sBuilder.append("\r\n");

			sBuilder.append(AppUtils.padString("Reference : ", 11, 'R'));
			sBuilder.append(AppUtils.padString(comments, 68, 'R'));
			sBuilder.append("\r\n");
			sBuilder.append("\r\n");

			// The first ship-to line is prefixed with "Ship To:"; each later line is padded to 80
			// columns on its own.
			if(shipToLines != null && shipToLines.size() >0){
				for(int i=0; i < shipToLines.size(); i++){
					
					if(i==0){
	            sBuilder.append(AppUtils.padString("Ship To:"+ shipToLines.get(i), 80, 'R'));
	            sBuilder.append("\r\n");
					}
					else{
						sBuilder.append(AppUtils.padString( (String) shipToLines.get(i), 80, 'R'));
						 sBuilder.append("\r\n");	
					}
				}
			}
			sBuilder.append("\r\n");

        } catch (Exception ex) {

        	AppHelper.logException("generateOrderHeader", ex,
					OrderInvoiceReport.class.getSimpleName());
		}
	}

	/**
	 * Replaces items with rows read from the cursor. If the query returns null, items is left
	 * unchanged.
	 */
	public void loadItems(int salesInvoiceKey,int visitKey) {

		String itemDescResource, itemDescResourceA;

		// An unset, empty or English language uses ItemDescription as the main text and the other
		// column as the alternate one. Any other language swaps the two.
		if (AppHelper.language == null
				|| AppHelper.language.length() == 0
				|| AppHelper.language.equalsIgnoreCase(
				activity.getString(R.string.LblText_English))) {
			itemDescResource = "ItemDescription";
			itemDescResourceA = "ItemDescriptionA";
		} else {
			itemDescResource = "ItemDescriptionA";
			itemDescResourceA = "ItemDescription";
		}

		Cursor cursor = null;
		try {

			cursor = others
					.getTransactionItemsWithPromotion(salesInvoiceKey,visitKey);

			if (cursor != null) {

				// The list is created before the first row is read, so a cursor with no rows still
				// leaves items as an empty list rather than null.
				items = new ArrayList();
				if (cursor.moveToFirst()) {

					do {
						OrderLine2 order = new OrderLine2();
						order.itemCode = cursor.getString(cursor
								.getColumnIndex("ItemCode"));
						order.barCode = cursor.getString(cursor
								.getColumnIndex("EANNumber"));
						order.itemDescription = cursor.getString(cursor
								.getColumnIndex(itemDescResource));
						order.itemDescriptionA = cursor.getString(cursor
								.getColumnIndex(itemDescResourceA));
						order.uom = cursor.getString(cursor
								.getColumnIndex("UnitsOfMeasure"));
						order.quantity = cursor.getInt(cursor
								.getColumnIndex("ItemQuantity"));
						order.price = cursor.getDouble(cursor
								.getColumnIndex("ItemPrice"));
						order.promotionTotal = cursor.getDouble(cursor
								.getColumnIndex("ItemTotalPromotion"));

						order.exciseTax = cursor.getDouble(cursor
								.getColumnIndex("ItemExciseTax"));

						order.freeGoodFlag = cursor.getInt(cursor
								.getColumnIndex("IsFreeGood"));
						order.netAmount = cursor.getDouble(cursor
								.getColumnIndex("NetAmount"));
						order.transactionType = cursor.getString(cursor
								.getColumnIndex("TransactionType"));
						order.sequenceNumber = cursor.getInt(cursor
								.getColumnIndex("SequenceNumber"));
						order.promotionTypeCode = cursor.getInt(cursor
								.getColumnIndex("PromotionTypeCode"));
						order.taxId = cursor.getInt(cursor
								.getColumnIndex("TaxID"));
						// Runs one extra query for each row to get the tax description.
						order.taxDescription = others.getTaxDescription(cursor
								.getInt(cursor.getColumnIndex("TaxID")));

						order.promotionPercentage = cursor.getDouble(cursor
								.getColumnIndex("PromotionPercentage"));
						// This lookup throws if the MRP column is missing. The catch block then
						// leaves items holding only the rows read before that point.
						order.mrp = cursor.getDouble(cursor
								.getColumnIndexOrThrow("MRP"));
						items.add(order);

					} while (cursor.moveToNext());

				}
				// Closes the cursor after a normal read. The finally block closes it only if an
				// exception left it open.
				cursor.close();
			}
		} catch (Exception ex) {

			AppHelper.logException("getTransactionDetailsData", ex,
					OrderInvoiceReport.class.getSimpleName());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Produces two text lines per order line, then the subtotal, the VAT breakup, the totals, the
	 * signature block, the note and the print time. Only totalQty and totalDiscount are reset at
	 * the start.
	 */
	public String buildItemLines(ArrayList orderLines) {

		String buff = "";
		try {

			int counter = 0;
			HashMap vatDict = new HashMap();
            HashMap vatDescription = new HashMap();
			String promotionTypeDesc = "";
			totalQty = 0.00;
			totalDiscount=0.00;
			double quantity = 0.00;
			int intQty=0;
			int totalIntQty = 0;
			// The caller passes this.items, so this sort changes the order of the printed rows.
			// With sort order 1, rows come out in descending sequence number.
			if(LocationSettings.getSortOrder() == 1) {
				Collections.sort(items, (Comparator<OrderLine2>) (first, second) ->
						Integer.compare(first.sequenceNumber, second.sequenceNumber));
				Collections.reverse(items);
			}

			for (int i = 0; i < orderLines.size(); i++) {
				OrderLine2 item = (OrderLine2) orderLines.get(i);
				itemCode = item.getItemCode();		
				itemDescription = item.getItemDescription();
				barCode = item.getBarCode();
			    rate = item.getRate();
				
				// Quantity mode 0 keeps fractional quantities. Other modes cut them to whole
				// numbers, so 2.7 becomes 2.
				if(LocationSettings.getQuantityMode() == 0) {
					quantity = item.getQuantity();
					lineAmount = item.getPrice() * quantity;

				}else {
					intQty=(int) item.getQuantity();

					lineAmount = item.getPrice() * intQty;
				}

				grandTotal = grandTotal + lineAmount;
				uom = item.getUom();

					// Free-good lines show a zero price, discount and VAT, and add nothing to the
					// VAT total. Their price times quantity still goes into grandTotal.
					if (item.getFreeGoodFlag() == 1) {
						netPrice =  0;
						discount = 0;
						vatAmount = 0;
					} else {
						netPrice = item.getGrossPrice() - item.getDiscount();
						discount = item.getDiscount();

						discount = Double
								.parseDouble(AppUtils.formatDecimal(discount));

						// For example, a discount of 0.50 on a quantity of 4 adds 2.00. Lines with
						// zero or negative quantities add nothing.
						if(item.getQuantity()>0){

							double discountLineAmount=discount * item.getQuantity();
							totalDiscount=totalDiscount +discountLineAmount;

						}
						if(LocationSettings.getQuantityMode() == 0) {
							quantity = item.getQuantity();
							vatAmount = item.getUnitVat() * quantity;
						}else {
							intQty=(int) item.getQuantity();
							vatAmount = item.getUnitVat() *  intQty;
						}
						totalVatAmount = totalVatAmount + vatAmount;
						
					}
			
				// Promotion type 2 with a positive total shows the rounded total followed by "%".
				// Every other line shows its VAT amount in that column, which is 0 for free goods.
				if (item.getPromotionTotal() > 0
						&& item.getPromotionTypeCode() == 2) {
					
					promotionTypeDesc = AppUtils.roundDecimal(item.getPromotionTotal(),StartupLoader.getVersion()) + "%";
				} else
					promotionTypeDesc = AppUtils.formatDecimal(vatAmount);
				
				if(LocationSettings.getQuantityMode() == 0) {
					totalQty = totalQty + quantity;
					// For example, a line amount of 110 with a price of 10 and a quantity of 10
					// gives a lineTotal of 10.
					lineTotal = item.getLineAmount() - (item.getPrice() * quantity);
				}else {
					
					totalIntQty = totalIntQty + intQty;
					lineTotal = item.getLineAmount() - (item.getPrice() * intQty);
				}

				// Only chargeable lines add to netTotal and to the per-rate VAT map. The map is
				// keyed by rate and stores the sum of price times quantity.
				if(item.getFreeGoodFlag()!=1){
					netTotal = netTotal + lineTotal;

					// accumulate the line amount per VAT rate for the VAT breakup
					int counter1 = 1;
					Double value;
					// The map's keys are scanned. A matching rate adds this line's amount to that
					// key. If the scan reaches the last key without a match, the rate is added as
					// a new key together with the tax description of this line's tax id.
					if (vatDict.size() != 0) {
						Set<Double> keys = (Set<Double>) vatDict.keySet();
						Iterator<Double> iterator = keys.iterator();

						while (iterator.hasNext()) {

							value = (Double) iterator.next();

							// The Double key is unboxed here, so the two rates are compared by
							// numeric value.
							if (value == rate) {
								counter1 = 1;
								vatDict.put(value, (Double) vatDict.get(value)
										+ lineAmount);
								break;
							} else {
								if (!(vatDict.containsKey(rate))
										&& (counter1 == vatDict.size())) {
									counter1 = 1;
									vatDict.put(rate, lineAmount);
									String vatDesc = others.getTaxDescription(item.getTaxId());
									vatDescription.put(rate, vatDesc);
								}
							}
							counter1 = counter1 + 1;
						}

					} else {
						vatDict.put(rate, lineAmount);
						counter1 = 1;
						String vatDesc = others.getTaxDescription(item.getTaxId());
						vatDescription.put(rate, vatDesc);
					}
				}

				// A missing item code is printed as blank columns.
				if (itemCode == null || itemCode.length() == 0) {
					itemCode = "";
				}

				counter += 1;

				/* S.No (3 Width) */
				buff += AppUtils.padString(String.valueOf(counter), 3, 'R') + AppUtils.spaces(1);
				/* Item Code (15 Width) */
				buff += AppUtils.padString(itemCode, 15, 'R') + AppUtils.spaces(1);
				/* BarCode (15 Width) */
				buff += AppUtils.padString(barCode, 15, 'R') + AppUtils.spaces(1);
				/* Description (44 Width) */
				buff += AppUtils.padString(itemDescription, 44, 'R');
				buff += "\r\n";
				/* UOM (3 Width) */
				buff += AppUtils.spaces(4) + AppUtils.padString(uom, 3, 'R') + AppUtils.spaces(1);
				/* Qty (9 Width) */

				if(LocationSettings.getQuantityMode() == 0) {
					// Rounded, formatted and stripped of commas. A value longer than 7 characters,
					// or with more than 4 digits before the decimal point (such as 12345.5), is
					// printed in that stripped form. Shorter values are formatted again.
					String netQty = AppUtils.formatDecimal(AppUtils.roundDecimal(quantity, StartupLoader.getVersion()));

					String sNetQty = netQty.replace(",", "");

					int integerPart = (int) Math.floor(Double.parseDouble(sNetQty));

					if (sNetQty.length() > 7 || String.valueOf(integerPart).length() > 4) {
						buff += AppUtils.padString(String.valueOf(sNetQty), 9, 'L') + AppUtils.spaces(1);
					} else {
						buff += AppUtils.padString(String.valueOf(AppUtils.formatDecimal
								(Double.parseDouble(sNetQty))), 9, 'L') + AppUtils.spaces(1);
					}

				}else {
					buff += AppUtils.padString(String.valueOf(intQty), 9, 'L') + AppUtils.spaces(1);

				}

				/* Rate (8 Width) */
				double roundedNetPrice = AppUtils.roundDecimal(netPrice,StartupLoader.getVersion());
				double roundedLineTotal = AppUtils.roundDecimal(lineTotal,StartupLoader.getVersion());
				// A rounded price of 6 characters or fewer with at most 3 whole digits (for
				// example 12.5) is formatted again. Larger prices such as 1234.5 keep their plain
				// Double text.
				String sNetPrice = String.valueOf(roundedNetPrice).replace(",", "");

				int netPriceValue = (int) Math.floor(roundedNetPrice);

				if (sNetPrice.length() <= 6 && String.valueOf(netPriceValue).length() <= 3) {
					sNetPrice = AppUtils.formatDecimal(roundedNetPrice).replace(",", "");
				}
				// Free goods show FOC instead of a price.
				if(item.getFreeGoodFlag() == 1){
					buff += AppUtils.padString("FOC" , 8, 'L') + AppUtils.spaces(1);
				}else{
					buff += AppUtils.padString(sNetPrice, 8, 'L') + AppUtils.spaces(1);
				}
				
				/* Excise (8 Width) */
				buff += AppUtils.padString(AppUtils.formatDecimal(discount), 8, 'L') + AppUtils.spaces(1);

				/* Line total (19 Width) */
				String sDiscAmt ;

				// Holds the row's lineTotal as text. It is formatted again only when it fits in 9
				// characters and has at most 6 whole digits.
				if(item.getFreeGoodFlag()==1){
					sDiscAmt = "0.00";
				}else{
					 sDiscAmt = String.valueOf(AppUtils.roundDecimal(roundedLineTotal,StartupLoader.getVersion())).replace(",", "");
					int discountValue = (int) Math.floor(AppUtils.roundDecimal(roundedLineTotal, StartupLoader.getVersion()));

					if (sDiscAmt.length() <= 9 && String.valueOf(discountValue).length() <= 6) {
						sDiscAmt = AppUtils.formatDecimal(AppUtils.roundDecimal(roundedLineTotal, StartupLoader.getVersion())).replace(",", "");
					}
				}

				// non-taxable customers print zero VAT
				if (CustomerData.getIsTaxable() == 0) {

					rate =0.00 ;
					lineAmount = 0.00;
				}
				/* Discount (6 Width) */
				if(LocationSettings.getDiscountFlag().equalsIgnoreCase(AppConstants.discountSkipValue)) {
					buff += AppUtils.padString("", 6, 'L') + AppUtils.spaces(1);
				}else {
					buff += AppUtils.padString(promotionTypeDesc, 6, 'L') + AppUtils.spaces(1);
				}
				/* VAT % (7 Width) and VAT Amt (9 Width) */
				buff += AppUtils.padString(AppUtils.formatDecimal(rate), 7, 'L') + AppUtils.spaces(1);

				// Prints this row's lineAmount (price times quantity), rounded.
				buff += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(lineAmount, StartupLoader.getVersion())), 9, 'L') + AppUtils.spaces(1);
				buff += AppUtils.padString(sDiscAmt, 19, 'L') + "\r\n";
			}

			buff += AppUtils.replicateString(80, "-") + "\r\n";

			double roundedNetTotal = AppUtils.roundDecimal(netTotal, StartupLoader.getVersion());
			AppUtils.roundDecimal(grandTotal,StartupLoader.getVersion());
			String qtys;
			
			// Mode 0 prints the decimal quantity total; other modes print the whole-number total.
			if(LocationSettings.getQuantityMode() == 0) {
				double qty = AppUtils.roundDecimal(totalQty, StartupLoader.getVersion());
				qtys = AppUtils.formatDecimal(qty).replace(",", "");
			}else {
				qtys =String.valueOf(totalIntQty);

			}
			
			 // This local variable hides the field of the same name and holds the formatted total
			 // VAT.
			 String vatAmount = AppUtils.formatDecimal(AppUtils.roundDecimal(totalVatAmount,StartupLoader.getVersion())).replace(",", "");

			 String excise = AppUtils.formatDecimal(totalDiscount);
			 String netGrandTotal = AppUtils.formatDecimal(AppUtils.roundDecimal(roundedNetTotal,StartupLoader.getVersion())).replace(",", "");
			 String grandInvTotal =AppUtils.formatDecimal(AppUtils.roundDecimal(grandTotal,StartupLoader.getVersion())).replace(",", "");
			 String balance = AppUtils.formatDecimal(AppUtils.roundDecimal(balanceDue,StartupLoader.getVersion())).replace(",", "");
			// The subtotal line has widths 4+9+4+11+14+27+11, which add up to exactly 80.
			buff += AppUtils.replicateString(4, " ") + AppUtils.padString("Sub Total:", 9, 'R') + AppUtils.padString(qtys, 4, 'L') + AppUtils.replicateString(11, " ");	

			if(LocationSettings.getDiscountFlag().equalsIgnoreCase(AppConstants.discountSkipValue)) {
				buff += AppUtils.padString("", 14, 'L');
			}else {
				buff += AppUtils.padString(vatAmount, 14, 'L');
				
			}


			buff += AppUtils.replicateSpaces(27);
			buff += AppUtils.padString(netGrandTotal, 11, 'L') + "\r\n" + "\r\n";
			// for totaling the vat breakup	
			String vatBreakup = "";
			double vatPercentage;
			Double key1;
			Set<Double> set = vatDict.keySet();

			// Adds one line per distinct rate: description, rate and accumulated amount. HashMap
			// order decides the order of the lines. Each entry ends with a line break and 21
			// spaces, which indent whatever comes next.
			for (Double counter4 : set) {
				key1= (double) counter4;
				vatPercentage = key1;

				vatBreakup = vatBreakup + AppUtils.replicateString(8, " ") + AppUtils.padString((String) vatDescription.get(key1), 12, 'R')+ AppUtils.replicateString(10, " ")
						+ AppUtils.padString(AppUtils.formatDecimal(vatPercentage), 12, 'R') + AppUtils.replicateString(10, " ")
						+ AppUtils.padString(
						AppUtils.formatDecimal(AppUtils.roundDecimal((Double) vatDict.get(counter4), StartupLoader.getVersion())),

						7, 'L') + "\r\n" + AppUtils.replicateString(21, " ");

			}
			// For a non-taxable customer, the whole breakup is replaced by a single zero-rate
			// line.
			if (CustomerData.getIsTaxable() == 0) {

				vatPercentage = 0.00;
				vatBreakup = AppUtils.replicateString(8, " ") + AppUtils.padString(" ", 12, 'R') + AppUtils.replicateString(10, " ")
						+ AppUtils.padString(AppUtils.formatDecimal(vatPercentage), 12, 'R') + AppUtils.replicateString(10, " ")
						+ AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(0.0, StartupLoader.getVersion())), 7, 'L')
						+ "\r\n" + AppUtils.replicateString(21, " ");
			}
			// The three amounts printed here are totalDiscount, grandTotal and the balanceDue read
			// from the header, in that order.
			buff += AppUtils.replicateString(10, " ") + AppUtils.padString("VAT Breakup: ", 11, 'R') + vatBreakup + "\r\n"
			+ AppUtils.replicateString(47, " ") + AppUtils.padString("Total Excise",13,'L') + AppUtils.replicateString(13, " ") + AppUtils.padString(excise+"",7,'L') + "\r\n"
			+ AppUtils.replicateString(51, " ") + AppUtils.padString("Total VAT",10,'R') + AppUtils.replicateString(12, " ") + AppUtils.padString(grandInvTotal+"",7,'L') + "\r\n"
					+ AppUtils.replicateString(40, " ") + AppUtils.padString("Total Invoice Value",20,'L') + AppUtils.replicateString(13, " ") + AppUtils.padString(balance+"", 7, 'L')
					+ "\r\n" + "\r\n";

			// Sales and zero-quantity documents get the good-condition line; returns and damage
			// notes do not.
			if (Double.parseDouble(totalQuantity) >= 0) {
				buff +=  AppUtils.replicateSpaces(48) + AppUtils.padString("Item received in good condition.", 32, 'L') + "\r\n";

			}
			
			buff +=  "\r\n" + "\r\n" + "\r\n";
			
			buff +=             AppUtils.padString("Salesman Signature", 18, 'R')
					+AppUtils.replicateSpaces(42)+ AppUtils.padString("Customer Signature", 18, 'L')
					+ "\r\n"
					+ "\r\n"
					+ "\r\n";

			buff +=  AppUtils.replicateString(20, "_")
					+ AppUtils.replicateSpaces(23) + AppUtils.padString("Receiver's Name", 18,'L')+ AppUtils.replicateSpaces(1) + AppUtils.replicateString(17, "_")
					+ "\r\n"
					+ "\r\n";

			buff += AppUtils.replicateString(66, " ") + AppUtils.padString("Customer Seal", 18, 'R')
				 + "\r\n"
				 + "\r\n";

			// The currency code is placed between the two resource texts, and the whole note is
			// wrapped to 80 columns.
			buff += AppUtils.wrapText(80,activity.getString(R.string.Note_IFFCOOrderInvoice_1)+" "+ LocationSettings.getBaseCurrencyCode()+" "+activity.getString(R.string.Note_IFFCOOrderInvoice_2)
					) +"\r\n"
			+  "\r\n";

			String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
			// hh is the 12-hour hour, followed by the AM/PM marker, e.g. 02:05 PM.
			String currentTime = AppUtils.formatCurrentDate("hh:mm aa");
			// 11 + 10 + 4 + 8 columns; the 8-column width fits a time such as 02:05 PM.
			buff +=   AppUtils.padString("Printed on ", 11, 'R') + AppUtils.padString(currentDate, 10, 'R') + AppUtils.padString(" at ", 4, 'R') + AppUtils.padString(currentTime, 8, 'R')
			+ "\r\n"
			 + "\r\n";
			
			// Order type 2 with a positive total quantity gets three extra trailing blank lines.
			if(orderType == 2){
				if(Double.parseDouble(totalQuantity) > 0){

					buff +=  "\r\n"
							+ "\r\n"
							+ "\r\n";
				}
			}

		} catch (Exception ex) {

			AppHelper.logException("generateItemTrnDetails", ex,
					OrderInvoiceReport.class.getSimpleName());
			// the text built so far is still printed
			return buff;
		}

		return buff;
	}

}
