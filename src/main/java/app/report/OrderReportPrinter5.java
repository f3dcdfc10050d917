/*
 * Builds a plain-text, roughly 80-column invoice or credit-note printout for one transaction.
 * buildOrderReport is the entry point: it stores the activity and report type, opens a
 * PrintDataQuery, loads the transaction lines into items, resolves the ship-to address lines, then
 * appends the header from appendOrderHeader and the line rows and footer from buildItemDetails.
 * The instance fields carry state between these steps: items and totalQuantityValue must be set
 * before the header can pick a title, and the per-line fields are overwritten for every row. Each
 * of the four methods catches and logs its own exceptions, so a failure leaves partial text
 * instead of propagating.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Several fields (subtotal, totalDiscount, companyName, paymentLabel, documentTitle,
 * creditNoteTitle) are set by the methods below but never reset, so their values carry over if one
 * instance prints more than one report.
 */
public final class OrderReportPrinter5 extends androidx.fragment.app.q0_2 {
	/**
	 * Filled by loadTransactionItems with one OrderLine2 per cursor row; left as it was when the
	 * cursor is null. appendOrderHeader reads the first element's document type when the total
	 * quantity is negative.
	 */
	public ArrayList items;
	/**
	 * Assigned only when the header map has a non-empty ShipToCode; while null or empty, the Ship
	 * To block is skipped.
	 */
	public ArrayList shipToLines;
	public FragmentActivity activity = null;
	/**
	 * Per-line working values, overwritten for each row by buildItemDetails. quantity is set only
	 * in quantity mode 0 or for free goods.
	 */
	public String itemCode, taxCode;
	public double lineDiscount, unitPrice, quantity, promotionAmount;
	
	public String itemDescription;
	/**
	 * Sum of the lines' promotion amounts, taken before any 100% override; printed under the
	 * UnitDisc column of the totals row.
	 */
	public double subtotal = 0.0;
	/**
	 * Sum of each line's rounded gross minus its promotion, i.e. the line net; printed under the
	 * Net column of the totals row.
	 */
	public double totalDiscount = 0.0;
	/**
	 * Reset at the start of buildItemDetails and summed only in quantity mode 0, free goods
	 * included.
	 */
	public int totalQuantity;
	/**
	 * Raw TotalQuantity string from the header map; a negative value selects the return or damage
	 * titles when reportType is 2.
	 */
	public String totalQuantityValue;
	
	public String unitOfMeasure;
	
	/**
	 * Only the value 2 makes appendOrderHeader choose a document title and print the duplicate
	 * banner.
	 */
	public int reportType;
	public String shipToCode = null;

	/**
	 * Title strings set by the reportType 2 branch of appendOrderHeader; the credit-note line
	 * prints only when it is non-blank.
	 */
	public String paymentLabel = "";
	public String documentTitle = "";
	public String creditNoteTitle = "";

	/**
	 * Heading used when no division code is set; replaced by the division description otherwise,
	 * and that replacement persists.
	 */
	public String companyName = "ACME TRADING COMPANY";
	public PrintDataQuery database;

	/**
	 * Returns the numbered two-line row for each order line, then a totals row and a footer with
	 * signature, seal, note and timestamp sections. The running totals are fields and must start
	 * from zero for correct sums. Any exception ends the method early and returns only the text
	 * built so far.
	 */
	public final String buildItemDetails(ArrayList orderLines) {
		String text = "";
		try {
			totalQuantity = 0;
			int counter = 0;
			int caseQuantity = 0;
			int caseTotal = 0;
			HashMap<String, Double> taxMap = new HashMap<String, Double>();
			while (counter < orderLines.size()) {
				// A non-numeric document type throws just below; the catch then returns only the
				// rows already built, with no totals block.
				OrderLine2 orderLine = (OrderLine2) orderLines.get(counter);

				// throws when the document type is not numeric
				Integer.parseInt(orderLine.getDocumentType());
				itemCode = orderLine.itemCode;
				itemDescription = orderLine.itemDescription;
				taxCode = database.getTaxDescription(orderLine.taxId);
				unitOfMeasure = orderLine.unitOfMeasure;
				
				// Free goods get zero price and zero promotion, so their line net is zero; the
				// quantity is stored both as quantity and as caseQuantity.
				if (orderLine.isFreeGood == 1) {
					unitPrice = 0;
					promotionAmount = 0.0;
					quantity = orderLine.itemQuantity;
					caseQuantity = (int) orderLine.itemQuantity;
				} else {
					unitPrice = orderLine.itemPrice;
					// The per-unit promotion is rounded first and then multiplied, e.g. 1.5 per
					// unit times quantity 4 gives 6.0. In the other mode caseQuantity is the
					// multiplier and quantity keeps its earlier value.
					if (LocationSettings.quantityMode == 0) {
						quantity = orderLine.itemQuantity;
						promotionAmount = AppUtils.roundValue(orderLine.itemTotalPromotion, StartupLoader.version) * quantity;
						caseQuantity = 0;
					} else {
						caseQuantity = (int) orderLine.itemQuantity;
						promotionAmount = AppUtils.roundValue(orderLine.itemTotalPromotion, StartupLoader.version) * caseQuantity;
					}
				}
				// Added before the 100% override below, so that override does not reach subtotal.
				subtotal += promotionAmount;

				String formattedPromotionAmount = AppUtils.formatDecimal(promotionAmount);
				// The promotion column shows a percentage only for promotion type code 2 with a
				// positive percentage; otherwise it shows the formatted amount.
				if (orderLine.promotionPercentage > 0) {
					if (orderLine.promotionTypeCode == 2) {
						formattedPromotionAmount = AppUtils.roundDecimal(orderLine.promotionPercentage, StartupLoader.version) + "%";
					}
				}
				// A display such as "100.0%" replaces the promotion with the full rounded gross,
				// so the line net becomes zero: price 5 and quantity 3 give a promotion of 15 and
				// a net of 15 - 15 = 0.
				if (formattedPromotionAmount.contains("100")) {
					if (formattedPromotionAmount.contains("%")) {
						promotionAmount = (LocationSettings.quantityMode == 0)
								? AppUtils.roundValue(unitPrice * quantity, StartupLoader.version)
								: AppUtils.roundValue(unitPrice * caseQuantity, StartupLoader.version);
					}
				}
				// lineDiscount is the rounded gross minus the promotion, i.e. the line net: price
				// 10, quantity 2, promotion 3 gives 17.
				if (LocationSettings.quantityMode == 0) {
					totalQuantity = (int) (totalQuantity + quantity);
					lineDiscount = AppUtils.roundValue(unitPrice * quantity, StartupLoader.version) - promotionAmount;
				} else {
					caseTotal += caseQuantity;
					lineDiscount = AppUtils.roundValue(unitPrice * caseQuantity, StartupLoader.version) - promotionAmount;
				}
				totalDiscount += lineDiscount;
				// Free-good lines are forced back to zero for display; paid lines restore the unit
				// price from the order line.
				if (orderLine.isFreeGood == 1) {
					unitPrice = 0.0;
					promotionAmount = 0.0;
					lineDiscount = 0.0;
				} else {
					unitPrice = orderLine.itemPrice;
				}

				// Non-zero quantity modes print the integer case count; mode 0 prints the rounded
				// quantity with thousands commas removed.
				String formattedQuantity = (LocationSettings.quantityMode != 0)
						? String.valueOf(caseQuantity)
						: AppUtils.formatDecimal(AppUtils.roundDecimal(quantity, StartupLoader.version)).replace(",", "");
				double netValue = AppUtils.roundDecimal(lineDiscount, StartupLoader.version);
				// Free goods always show "0.00". Otherwise the net is formatted when its floored
				// integer part is at most 6 characters, a minus sign included: 1234.5 has 4 digits
				// and is formatted, while 12345678.9 stays as String.valueOf output.
				String formattedNetValue = "0.00";
				if (orderLine.isFreeGood != 1) {
					formattedNetValue = String.valueOf(AppUtils.roundDecimal(netValue, StartupLoader.version)).replace(",", "");
					int amountTemp = (int) (Math.floor(AppUtils.roundDecimal(netValue, StartupLoader.version)));
					// very large amounts keep the plain representation
					if (String.valueOf(amountTemp).length() <= 6) {
						formattedNetValue = String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(netValue, StartupLoader.version)).replace(",", ""));
					}
				}
				if ((orderLine.isFreeGood != 1)) {
					if (taxMap.size() == 0) {
						taxMap.put(taxCode, 0.0);
					} else {
						Iterator keySetIterator = taxMap.keySet().iterator();
						while (keySetIterator.hasNext()) {
							String taxKey = (String) keySetIterator.next();
							if (taxKey.equalsIgnoreCase(taxCode)) {
								taxMap.put(taxKey, taxMap.get(taxKey) + 0.0);
							} else {
								taxMap.put(taxCode, 0.0);
							}
							break;
						}
					}
				}
				// Row layout is serial (width 3), item code (15) and description (60), then a
				// second line with UOM, quantity, rate or "FOC", promotion and net. It matches the
				// column heading written by appendOrderHeader.
				text = text + AppUtils.padString(String.valueOf(counter + 1), 3, 'R') + AppUtils.spaces(1)
						+ AppUtils.padString(itemCode, 15, 'R') + AppUtils.spaces(1)
						+ AppUtils.padString(itemDescription, 60, 'R') + "\r\n";

				text = text + AppUtils.spaces(4)
						+ AppUtils.padString(unitOfMeasure, 4, 'R') + AppUtils.spaces(8)
						+ AppUtils.padString(formattedQuantity, 6, 'L') + AppUtils.spaces(12)
						+ ((orderLine.isFreeGood == 1) ? (AppUtils.padString("FOC", 8, 'L') + AppUtils.spaces(10)) : (AppUtils.padString(AppUtils.formatDecimal(unitPrice), 8, 'L') + AppUtils.spaces(10)))
						+ AppUtils.padString(formattedPromotionAmount, 10, 'L') + AppUtils.spaces(1)
						+ AppUtils.padString(formattedNetValue, 15, 'L') + "\r\n";
				counter++;
			}
			{
				// The totals row prints totalQuantity in mode 0 and caseTotal in other modes, with
				// subtotal under UnitDisc and totalDiscount under Net.
				text = text + AppUtils.replicateString(80, "-") + "\r\n";

				String formattedTotalQuantity = (LocationSettings.quantityMode == 0)
						? AppUtils.formatDecimal(AppUtils.roundDecimal(totalQuantity, StartupLoader.version)).replace(",", "")
						: String.valueOf(caseTotal);

				String formattedSubtotal = AppUtils.formatDecimal(AppUtils.roundDecimal(subtotal, StartupLoader.version)).replace(",", "");
				String formattedTotalDiscount = AppUtils.formatDecimal(AppUtils.roundDecimal(totalDiscount, StartupLoader.version)).replace(",", "");

				text = text + AppUtils.padString("Total", 7, 'R') + AppUtils.replicateSpaces(10);
				text = text + AppUtils.padString(formattedTotalQuantity, 5, 'L') + AppUtils.replicateSpaces(30);

				text = text + AppUtils.padString(formattedSubtotal, 10, 'L');
				text = text + AppUtils.replicateSpaces(1)
						+ AppUtils.padString(formattedTotalDiscount, 15, 'L') + "\r\n\r\n";
				text = text + AppUtils.replicateSpaces(48)
						+ AppUtils.padString("Item received in good condition.", 32, 'L') + "\r\n\r\n";
				text = text + "\r\n" + "\r\n" + "\r\n";

				text = text + AppUtils.padString("Salesman Signature", 18, 'R') + AppUtils.replicateSpaces(42)
						+ AppUtils.padString("Customer Signature", 18, 'L') + "\r\n\r\n"
						+ "\r\n\r\n";
				text = text + (AppUtils.replicateString(20, "_"))
						+ AppUtils.replicateSpaces(23)
						+ AppUtils.padString("Receiver's Name", 18, 'L') + AppUtils.replicateSpaces(1)
						+ AppUtils.replicateString(17, "_") + "\r\n\r\n" + "\r\n";

				text = text + AppUtils.replicateString(66, " ") + AppUtils.padString("Customer Seal", 18, 'R') + "\r\n\r\n" + "\r\n";
				// The note is built from two string resources around the base currency code and
				// wrapped at 80 columns; activity must already be set, which buildOrderReport
				// does.
				text = text + AppUtils.wrapText(80, activity.getString(R.string.Note_IFFCOOrderInvoice_1) + " " + LocationSettings.baseCurrencyCode + " " +
						activity.getString(R.string.Note_IFFCOOrderInvoice_2)) + "\r\n\r\n";
				String documentDate = AppUtils.formatCurrentDate("dd MMM yyyy");
				String pm = AppUtils.formatCurrentDate("hh:mm aa");

				// The timestamp is the device time at printing, not the transaction time.
				text = text + AppUtils.padString("Computer generated document on", 31, 'R') + AppUtils.padString(documentDate, 12, 'R') + AppUtils.padString(" at ", 4, 'R') + AppUtils.padString(pm, 8, 'R') + "\r\n";
				text = text + "\r\n" + "\r\n" + "\r\n";
			}

		} catch (Exception exception2) {
			AppHelper.logException("generateItemTrnDetails",
					exception2, OrderReportPrinter5.class.getSimpleName());
		}
		return text;
	}

	/**
	 * Appends the company block, document title, optional duplicate banner, document, salesman,
	 * route, customer and reference lines, ship-to lines and the two-line column heading to sb. It
	 * reads items, totalQuantityValue, reportType and shipToLines, so buildOrderReport sets those
	 * first. An exception stops appending at that point.
	 */
	public final void appendOrderHeader(StringBuilder sb, HashMap<String, String> headerMap) {
		try {

			String prefix = headerMap.get("DocumentPrefix");
			int number = AppUtils.toInt(headerMap.get("DocumentNumber"));
			AppUtils.toDouble(headerMap.get("TotalTaxes"));
			// The DATE line shows the current device time, not a value from the header map.
			String date = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
			int paymentType = AppUtils.toInt(headerMap.get("PaymentType"));
			// A missing comment or the literal text "null" prints as an empty reference.
			String reference = headerMap.get("Comments");
			if (reference == null || reference.equalsIgnoreCase("null"))
				reference = "";

			// A non-blank division code switches the heading to the division description and its
			// remark lines; otherwise the fixed company block is printed.
			if (!LocationSettings.divisionCode.trim().equals("")) {
				companyName = DivisionInfo.divisionDescription;
				if (companyName != null && !companyName.isEmpty())
					sb.append(AppUtils.padString(companyName, ((83 - companyName
							.length()) / 2) + (companyName.length()), 'L'))
							.append("\r\n");

				if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
					String[] dvivisionRemarks = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");
					int counter = 1;
					for (String remark : dvivisionRemarks) {
						if (counter++ == dvivisionRemarks.length) {
							sb.append(AppUtils.padString(remark, ((83 - remark.length()) / 2) + (remark.length()), 'L'))
									.append("\r\n");
						}else{
							sb.append(AppUtils.padString(remark, ((83 - remark.length()) / 2) + (remark.length()), 'L'))
									.append("\r\n");
						}
					}
				}
			} else {
				sb.append(AppUtils.padString(companyName, ((83 - companyName
						.length()) / 2) + (companyName.length()), 'L'))
						.append("\r\n");
				sb.append(
						AppUtils.padString("PO Box: 1000, PH: 00-5550100, Fax:00-5550101",
								63, 'L')).append("\r\n");
				sb.append(
						AppUtils.padString(
								"Reg off : PO Box 20000, PH 00-5550102 Fax :00-5550103/5550104",
								72, 'L')).append("\r\n");
				sb.append(
						AppUtils.padString("Example City, EX. ",
								48, 'L')).append("\r\n").append("\r\n");
			}
			sb.append("\r\n");


			// Negative totals are titled by the first line's document type: "3" gives damage and
			// "2" gives return. When the message value is "1" the title is an invoice with a
			// payment label; otherwise a CREDIT NOTE heading is added. Other document types leave
			// the titles unchanged.
			if (reportType == 2)
			{


				if (Double.parseDouble(totalQuantityValue) < 0) {
					String message2 = DbCommon.getMessageTextById(CustomerData.messageKey2, activity);
					if (((OrderLine2) items.get(0)).getDocumentType().equalsIgnoreCase(String.valueOf(3))) {
						if (message2 != null && message2.trim().equals("1")) {
							documentTitle = "DAMAGE INVOICE";
							paymentType = Integer.parseInt(headerMap.get("PaymentType"));
							if (paymentType == 1) {
								paymentLabel = "CREDIT";
							} else if (paymentType == 0)
								paymentLabel = "CASH";
						} else {
							creditNoteTitle = "CREDIT NOTE";
							documentTitle = "DAMAGE";
						}
					} else if (((OrderLine2) items.get(0)).getDocumentType().equalsIgnoreCase(String.valueOf(2))) {

						if (message2 != null && message2.trim().equals("1")) {
							documentTitle = "RETURN INVOICE";
							paymentType = Integer.parseInt(headerMap.get("PaymentType"));
							if (paymentType == 1) {
								paymentLabel = "CREDIT";
							} else if (paymentType == 0)
								paymentLabel = "CASH";
						} else {
							creditNoteTitle = "CREDIT NOTE";
							documentTitle = "RETURN";
						}

					}

				} else {
					// Payment type 1 gives CREDIT and 0 gives CASH; any other value leaves
					// paymentLabel as before, initially "", giving "SALES INVOICE - ".
					paymentType = Integer.parseInt(headerMap.get("PaymentType"));
					if (paymentType == 1) {
						paymentLabel = "CREDIT";
					} else if (paymentType == 0)
						paymentLabel = "CASH";

					documentTitle = "SALES INVOICE" + " - " + paymentLabel;
				}


				// A positive print request code marks this printout as a reprint with a starred
				// DUPLICATE COPY banner.
				if (PrintTransaction.printRequestCode > 0) {
					sb.append(AppUtils.replicateSpaces(21))
							.append(AppUtils.replicateString(42, "*"))
							.append("\r\n");

					sb.append(
							AppUtils.padString(
									"DUPLICATE COPY", 48, 'L')).append("\r\n");

					sb.append(AppUtils.replicateSpaces(21))
							.append(AppUtils.replicateString(42, "*"))
							.append("\r\n");

					sb.append("\r\n");
				}
			}


			// creditNoteTitle is set only in the negative-quantity branches above, so normal
			// invoices skip this line.
			if (creditNoteTitle.length() > 0 &&  !creditNoteTitle.trim().equals(""))
			{
				sb.append(AppUtils.padString(creditNoteTitle, ((83 - creditNoteTitle.length()) / 2) + (creditNoteTitle.length()), 'L'))
						.append("\r\n");
			}
			sb.append(AppUtils.padString(documentTitle, ((83 - documentTitle.length()) / 2) + (documentTitle.length()), 'L'))
					.append("\r\n");


			// The document number prints as prefix, a hyphen, then the parsed number.
			sb.append("\r\n")
					.append(AppUtils.padString("DocumentNo: ", 12, 'R'))
					.append(AppUtils.padString(prefix + "-" + number, 68, 'R'))
					.append("\r\n");
			sb.append(AppUtils.padString("DATE      : ", 12, 'R'))
					.append(AppUtils.padString(date + "", 68, 'R'))
					.append("\r\n");
			sb.append(AppUtils.padString("SALESMAN  : ", 12, 'R'))
					.append(AppUtils.padString(
							SalesmanRepository.salesmanCode
									+ "," + SalesmanRepository.getDisplayName(), 49, 'R'))
					.append(AppUtils.replicateSpaces(1))
					.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'R'))
					.append("\r\n");
			sb.append(AppUtils.padString("ROUTE     : ", 12, 'R'))
					.append(AppUtils.padString(
							RouteSettings.routeCode
									+ "," + RouteSettings.routeName, 68, 'R'))
					.append("\r\n");


			sb.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'))
					.append(AppUtils.padString(
							CustomerData.customerCode
									+ "," + CustomerData.customerName, 68, 'R'))
					.append("\r\n");

			// An address1 longer than 68 characters is split into two 68-wide lines starting at
			// index 68. A shorter one is written without a line break, so address2 and city follow
			// on the same line, each after one space, and the city ends that line.
			if (CustomerData.address1 != null && CustomerData.address1.length() > 68) {

				sb.append(AppUtils.replicateString(12, " "))
						.append(AppUtils.padString(CustomerData.address1, 68, 'R'))
						.append("\r\n")
						.append(AppUtils.replicateString(12, " "))
						.append(AppUtils.padString(CustomerData.address1.substring(68, CustomerData.address1.length()), 68, 'R'))
						.append("\r\n");

			} else {
				sb.append(AppUtils.replicateString(12, " "))
						.append(AppUtils.padString(CustomerData.address1, CustomerData.address1.length(), 'R'));
			}


			if (CustomerData.address2 != null && CustomerData.address2.length() > 68) {
				sb.append(AppUtils.replicateString(12, " "))
						.append(AppUtils.padString(CustomerData.address2, 68, 'R'))
						.append("\r\n")
						.append(AppUtils.replicateString(12, " "))
						.append(AppUtils.padString(CustomerData.address2.substring(68, CustomerData.address2.length()), 68, 'R'))
						.append("\r\n");
			} else {
				sb.append(AppUtils.padString(" " + CustomerData.address2, CustomerData.address2.length(), 'R'));
			}

			sb.append(AppUtils.padString(" " + CustomerData.city, CustomerData.city.length(), 'R'))
					.append("\r\n");

			sb.append(AppUtils.padString("Reference : ", 12, 'R'))
					.append(AppUtils.padString(reference, 68, 'R'))
					.append("\r\n");


			sb.append("\r\n").append("\r\n");
			/* Ship To */

			if (shipToLines != null && shipToLines.size() > 0) {
				for (int i = 0; i < shipToLines.size(); i++) {

					if (i == 0)
						sb.append(AppUtils.padString("Ship To:" + ((String) shipToLines.get(i)), 80, 'R'))
								.append("\r\n");
					else
						sb.append(AppUtils.padString((String) shipToLines.get(i), 80, 'R')).append("\r\n");

				}

			}

			sb.append("\r\n");
			sb.append(AppUtils.replicateString(80, "-")).append("\r\n");

			// The column widths and gaps line up with the two-line item rows built by
			// buildItemDetails.
			sb.append(AppUtils.padString("S.#", 3, 'R'))
					.append(AppUtils.replicateSpaces(1))
					.append(AppUtils.padString("Item Code", 15, 'R'))
					.append(AppUtils.replicateSpaces(1))
					.append(AppUtils.padString("Item Description", 44, 'R'))
					.append("\r\n")
					.append(AppUtils.replicateSpaces(4))
					.append(AppUtils.padString("UOM", 4, 'R'))
					.append(AppUtils.replicateSpaces(9))
					.append(AppUtils.padString("Qty", 6, 'L'))
					.append(AppUtils.replicateSpaces(11))
					.append(AppUtils.padString("Rate", 8, 'L'))
					.append(AppUtils.replicateSpaces(13))
					.append(AppUtils.padString("UnitDisc", 8, 'L'))
					.append(AppUtils.replicateSpaces(1))
					.append(AppUtils.padString("Net", 15, 'L'))
					.append("\r\n");
			sb.append(AppUtils.replicateString(80, "-")).append("\r\n");
		} catch (Exception exception) {
			AppHelper.logException("generateOrderHeader",
					exception, OrderReportPrinter5.class.getSimpleName());
		}
	}

	/**
	 * Replaces items with the transaction's lines read from the cursor that PrintDataQuery returns
	 * for this transaction id and visit sequence. A null cursor leaves items unchanged, and an
	 * empty cursor gives an empty list.
	 */
	public final void loadTransactionItems(int transactionId, int nextSequence) {

		String descriptionField = "ItemDescription";
		String arabicDescriptionField = "ItemDescriptionA";

		// For any non-empty language other than the English label, the two description columns
		// swap, so itemDescription holds the alternate-language text.
		if((AppHelper.language != null) && (AppHelper.language.length() != 0) && (!AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English)))){
			descriptionField = "ItemDescriptionA";
			arabicDescriptionField = "ItemDescription";
		}


		try {
			Cursor dbCursor = database
					.getTransactionItemsWithPromotion(transactionId,
							nextSequence);
			if (dbCursor != null) {
				items = new ArrayList<>();
				if (dbCursor.moveToFirst()) {
					do {
						OrderLine2 orderLine = new OrderLine2();
						orderLine.itemCode =
								dbCursor.getString(dbCursor.getColumnIndex("ItemCode"));

						orderLine.eanNumber =
								dbCursor.getString(dbCursor.getColumnIndex("EANNumber"));

						orderLine.itemDescription  =
								dbCursor.getString(dbCursor.getColumnIndex(descriptionField));

						orderLine.altItemDescription  =
								dbCursor.getString(dbCursor.getColumnIndex(arabicDescriptionField));

						orderLine.unitOfMeasure =
								dbCursor.getString(dbCursor.getColumnIndex("UnitsOfMeasure"));

						orderLine.itemQuantity =
								dbCursor.getInt(dbCursor.getColumnIndex("ItemQuantity"));

						orderLine.itemPrice=
								dbCursor.getDouble(dbCursor.getColumnIndex("ItemPrice"));

						orderLine.itemTotalPromotion=
								dbCursor.getFloat(dbCursor.getColumnIndex("ItemTotalPromotion"));

						orderLine.itemExciseTax =
								dbCursor.getDouble(dbCursor.getColumnIndex("ItemExciseTax"));

						orderLine.isFreeGood =
								dbCursor.getInt(dbCursor.getColumnIndex("IsFreeGood"));

						orderLine.netAmount=
								dbCursor.getDouble(dbCursor.getColumnIndex("NetAmount"));

						orderLine.transactionType=
								dbCursor.getString(dbCursor.getColumnIndex("TransactionType"));

						orderLine.sequenceNumber =
								dbCursor.getInt(dbCursor.getColumnIndex("SequenceNumber"));

						orderLine.promotionTypeCode =
								dbCursor.getInt(dbCursor.getColumnIndex("PromotionTypeCode"));

						orderLine.taxId =
								dbCursor.getInt(dbCursor.getColumnIndex("TaxID"));

						orderLine.promotionPercentage =
								dbCursor.getDouble(dbCursor.getColumnIndex("PromotionPercentage"));


						items.add(orderLine);
					} while (dbCursor.moveToNext());
				}
				dbCursor.close();
			}

		} catch (Exception e2) {
			AppHelper.logException("getTransactionDetailsData", e2,
					OrderReportPrinter5.class.getSimpleName());
		}
	}

	/**
	 * Entry point that prepares the state and joins the header and detail text. It returns null
	 * only when an exception occurs before the StringBuilder exists, e.g. a context that is not a
	 * FragmentActivity; later failures return whatever text was appended so far.
	 */
	public final String buildOrderReport(Context context, ArrayList trnData, HashMap<String, String> headerMap, int reportType, int transactionId) {
		StringBuilder sb = null;
		try {
			activity = (FragmentActivity) context;
			this.reportType = reportType;
			sb = new StringBuilder();
			database = new PrintDataQuery(activity);
			// Lines are loaded in every quantity mode.
			if (LocationSettings.quantityMode == 0)
			{
				// Both quantity modes load the lines the same way, with VisitKey as the sequence;
				// a missing or non-numeric VisitKey throws and skips the header and details.
				loadTransactionItems(transactionId, Integer.parseInt(headerMap.get("VisitKey")));
			} else {
				loadTransactionItems(transactionId, Integer.parseInt(headerMap.get("VisitKey")));
			}

			shipToCode = headerMap.get("ShipToCode");
			this.totalQuantityValue = headerMap.get("TotalQuantity");


			if ((shipToCode != null) && (shipToCode.length() > 0)) {
				shipToLines = new ArrayList<>();
				// Ship-to lines are looked up with the current customer id and the header's
				// ShipToCode.
				shipToLines = ShipToAddress.getShipToAddressLines(database.getShipToAddress(CustomerData.customerId, shipToCode));
			}


			appendOrderHeader(sb, headerMap);

			try {
				// The details have their own try, so a failure there still lets the trailing line
				// breaks be appended.
				sb.append(buildItemDetails(items));
			} catch (Exception exception3) {
				AppHelper.logException("generateOrderDetails",
						exception3, OrderReportPrinter5.class.getSimpleName());
			}

			// The report ends with eight repeated line breaks after the footer.
			sb.append(AppUtils.replicateString(8, "\r\n"));

		} catch (Exception exception4) {
			AppHelper.logException("generateOrderReport",
					exception4, OrderReportPrinter5.class.getSimpleName());
		}


		if (sb != null) {
			return sb.toString();
		}
		return null;
	}
}
