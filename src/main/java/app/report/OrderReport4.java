/*
 * Builds the printable text of an order or tax invoice on a 54-column layout. buildOrderReport
 * appends centred location lines, a title chosen by printMode, then appendOrderHeader (document
 * number plus static customer and salesman data), then buildItemDetails, then appendFooter.
 * buildItemDetails keeps its running totals and its "column header already printed" flag in
 * instance fields that are never reset. A second call on the same instance therefore adds to the
 * earlier totals and prints no column header, so each report needs a fresh instance. Each section
 * catches and logs its own exceptions, so a failure in one section does not stop the others.
 */
package app.report;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class OrderReport4 {
	/**
	 * Running sum of line amounts before VAT across every buildItemDetails call on this instance.
	 */
	public double subtotal = 0;
	public double vatTotal = 0;
	/**
	 * True until the first item line prints the column header; then it stays false for this
	 * instance.
	 */
	public boolean headerPending = true;

	/**
	 * Appends a signature box: five rows with a "|" after a 25-column pad divide the customer and
	 * salesman areas. Remarks, two fixed terms and a centred "Thank You" follow.
	 */
	public static void appendFooter(StringBuilder sb) {
		try {
			sb.append("\r\n");
			sb.append(AppUtils.padString("CUSTOMER SIGNATURE", 18, 'R'))
					.append(AppUtils.spaces(12))
					.append(AppUtils.padString("SALESMAN SIGNATURE", 18, 'R')).append("\r\n");

			sb.append(AppUtils.replicateString(54, "_")).append("\r\n");

			sb.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append("\r\n");
			sb.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append("\r\n");
			sb.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append("\r\n");
			sb.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append("\r\n");
			sb.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append("\r\n");
			sb.append(AppUtils.replicateString(54, "_")).append("\r\n");

			sb.append(AppUtils.padString("Remarks", 7, 'R')).append("\r\n");
			sb.append("\r\n");
			sb.append(AppUtils.replicateString(54, "_")).append("\r\n");
			sb.append(AppUtils.padString("1.Received complete qty in good condition.", 46, 'R')).append("\r\n");
			sb.append(AppUtils.padString("2.Official receipt is mandatory for payments.", 46, 'R')).append("\r\n");
			sb.append("\r\n");
			sb.append(AppUtils.padString(" ", 20, 'R')).append(AppUtils.padString("Thank You", 10, 'R')).append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
		} catch (Exception ex) {
			AppHelper.logError("generateFootersDetails", ex, OrderReport4.class.getSimpleName());
		}
	}

	/**
	 * The three map reads happen before anything is appended, so a null or malformed orderHeader
	 * throws and is logged, and nothing is appended.
	 */
	public static void appendOrderHeader(StringBuilder inputStringBuilder, HashMap orderHeader) {
		String receiptNumberPrefix;
		int receiptNumber;
		double dueAmount;
		String orderDate, customerCode, customerName, customerTelephone;

		try {

			receiptNumberPrefix = (String) orderHeader.get("DocumentPrefix");
			receiptNumber = AppUtils.toInt((String) orderHeader.get("DocumentNumber"));
			// A missing or non-numeric BalanceDueAmount is read as zero here, so the header text
			// is still appended.
			try {
				dueAmount = Double.parseDouble((String) orderHeader.get("BalanceDueAmount"));
			} catch (Exception parseEx) {
				dueAmount = 0;
			}

			// The printed invoice date is the current time in the default locale format, not a
			// value from the map.
			orderDate = DateFormat.getDateTimeInstance().format(new Date());

			customerCode = CustomerData.customerCode;
			customerName = CustomerData.customerName;
			customerTelephone = CustomerData.phone;

			inputStringBuilder.append("\r\n");
			// For example, prefix "INV" and DocumentNumber "105" print "INV-105".
			inputStringBuilder.append(AppUtils.padString("Invoice Number: ", 16, 'R'))
					.append(AppUtils.padString(receiptNumberPrefix + "-" + receiptNumber, 30, 'R'));

			inputStringBuilder.append("\r\n");
			inputStringBuilder.append(AppUtils.padString("Invoice Date: ", 14, 'R'))
					.append(AppUtils.padString(orderDate, 32, 'R'));

			inputStringBuilder.append("\r\n");
			inputStringBuilder.append("\r\n");

			inputStringBuilder.append(AppUtils.padString("SHIP TO: ", 40, 'R'));
			inputStringBuilder.append("\r\n");

			inputStringBuilder.append(AppUtils.padString(customerName, 54, 'R'));
			inputStringBuilder.append("\r\n");
			inputStringBuilder.append(AppUtils.padString("Code: " + customerCode, 54, 'R'));
			inputStringBuilder.append("\r\n");
			inputStringBuilder.append(AppUtils.padString("Cust TRN/TIN No: " + CustomerSaleInfo.tinNumber, 54, 'R'));
			inputStringBuilder.append("\r\n");
			inputStringBuilder.append(AppUtils.padString(CustomerData.address1, 54, 'R'));
			inputStringBuilder.append("\r\n");
			inputStringBuilder.append(AppUtils.padString(CustomerData.city, 54, 'R'));
			inputStringBuilder.append("\r\n");
			inputStringBuilder.append(AppUtils.padString("Tel: " + customerTelephone, 54, 'R'));
			inputStringBuilder.append("\r\n");
			inputStringBuilder.append("\r\n");

			String salesManPhone, salesManDetails;

			salesManPhone = "";
			if (SalesmanRepository.phone != null) {
				salesManPhone = SalesmanRepository.phone;
			}

			// A null display name becomes one space, so the length call below cannot fail.
			salesManDetails = SalesmanRepository.getDisplayName() == null ? " "
					: SalesmanRepository.getDisplayName();

			inputStringBuilder.append(AppUtils.padString("SALESMAN: ", 40, 'R'));
			inputStringBuilder.append("\r\n");
			// Padding to the name's length plus 2 leaves room for two spaces before "Tel:" on the
			// same line.
			inputStringBuilder.append(AppUtils.padString(salesManDetails, salesManDetails.length() + 2, 'R'));
			inputStringBuilder.append(AppUtils.padString("Tel: " + salesManPhone, 40, 'R'));
			inputStringBuilder.append("\r\n");
		} catch (Exception ex) {
            AppHelper.logError("generateOrderHeader", ex, OrderReport4.class.getSimpleName());
		}
	}

	/**
	 * Each element must be an OrderLine2. For each line, discount = quantity × unitDiscount (a
	 * per-unit amount, not a percent), amount = quantity × unitPrice − discount, and VAT = amount
	 * × vatRate / 100. For example, qty 10, price 1.5, unitDiscount 0.1 and vatRate 10 give
	 * discount 1.0, amount 14.0 and VAT 1.4. An exception leaves whatever result had been built.
	 */
	public final String buildItemDetails(ArrayList stringBuilderLines) {
		String result = "";

		try {

			String itemCode, itemName;
			double itemQuantity, unitPrice, discountPercentage, itemDiscountAmount;
			double itemAmountExclTax, vatPercentage, itemVatAmount;

			for (int i = 0; i < stringBuilderLines.size(); i++) {

				OrderLine2 orderLine = (OrderLine2) stringBuilderLines.get(i);

				itemCode = orderLine.code;
				itemQuantity = orderLine.quantity;
				unitPrice = orderLine.unitPrice;
				discountPercentage = orderLine.unitDiscount;
				itemDiscountAmount = itemQuantity * discountPercentage;

				itemAmountExclTax = (itemQuantity * unitPrice) - itemDiscountAmount;
				itemName = orderLine.description;

				vatPercentage = orderLine.vatRate;
				itemVatAmount = (itemAmountExclTax * vatPercentage) / 100;

				// The totals are updated before any text is built, so they include every line
				// processed, even if a later formatting step throws.
				subtotal += itemAmountExclTax;
				vatTotal += itemVatAmount;

				// The VAT column heading uses the rate of the first line printed. A rate of 5.0
				// gives "VAT(5.0%)", even if later lines use other rates.
				if (headerPending) {

					// result is reset here; if the header is printed on the first line, result is
					// still empty at this point anyway.
					result = "";
					result = AppUtils.replicateString(54, "_") + "\r\n" + "\r\n";

					result += new StringBuilder()
							.append(AppUtils.padString("ITEM CODE", 10, 'R'))
							.append(AppUtils.spaces(1))
							.append(AppUtils.padString("QTY(PC)", 5, 'L'))
							.append(AppUtils.spaces(1))
							.append(AppUtils.padString("RATE", 9, 'L'))
							.append(AppUtils.spaces(1))
							.append(AppUtils.padString("DISC", 9, 'L'))
							.append(AppUtils.spaces(1))
							.append(AppUtils.padString("AMOUNT", 11, 'L'))
							.append(AppUtils.spaces(1))
							.append(AppUtils.padString("VAT" + "(" + vatPercentage + "%" + ")", 11, 'L'))
							.append("\r\n").toString();

					result += AppUtils.replicateString(54, "_") + "\r\n" + "\r\n";

					headerPending = false;
				}

				result += AppUtils.padString(itemCode, 10, 'R') + AppUtils.spaces(1)
						+ AppUtils.padString(String.valueOf((int) itemQuantity), 5, 'L') + AppUtils.spaces(1)
						+ AppUtils.padString(AppUtils.formatDoubleNoGroup(unitPrice, StartupLoader.version), 9, 'L')
						+ AppUtils.spaces(1)
						+ AppUtils.padString(AppUtils.formatDoubleNoGroup(itemDiscountAmount, StartupLoader.version),
								9, 'L')
						+ AppUtils.spaces(1)
						+ AppUtils.padString(AppUtils.formatDoubleNoGroup(itemAmountExclTax, StartupLoader.version),
								11, 'L')
						+ AppUtils.spaces(1)
						+ AppUtils.padString(AppUtils.formatDoubleNoGroup(itemVatAmount, StartupLoader.version), 11,
								'L')
						+ "\r\n";
				// The description gets its own 54-column line under the numeric row.
				result += AppUtils.padString(itemName, 54, 'R') + "\r\n";
			}

			result += AppUtils.replicateString(54, "_");
			result += "\r\n" + "\r\n";

			// Only the amount-in-words uses this rounded grand total; the printed GRAND TOTAL
			// below formats the unrounded sum.
			double totalNumberRounded = AppUtils.roundValue(subtotal + vatTotal, StartupLoader.version);

			int KD, fils;
			// The whole dinars come from the floor of the rounded total, so 15.4 gives 15.
			KD = (int) Math.floor(totalNumberRounded);

			String numberString, filsString;

			// the digits after the decimal point are spelled out as fils
			numberString = String.valueOf(AppUtils.formatDecimal(totalNumberRounded));
			// The digits after the point become the fils. For example, formatted text "15.40"
			// gives filsString "40" and fils 40, while "00" gives 0. If the text has no '.',
			// substring(-1) throws and the outer catch logs it, leaving result without the totals.
			filsString = numberString.substring(numberString.indexOf(".")).replace(".", "");
			fils = !filsString.equalsIgnoreCase("00") ? Integer.parseInt(filsString) : 0;

			// For example, 15 and 40 give "<words for 15> DINARS AND <words for 40> FILS Only".
			String orderAmountInWords = AppHelper.numberToEnglishWords(KD) + " DINARS AND "
					+ AppHelper.numberToEnglishWords(fils) + " FILS Only";

			result += AppUtils.padString("SUB TOTAL: ", 37, 'R')
					+ AppUtils.padString("BHD", 3, 'L')
					+ AppUtils.padString(AppUtils.formatDoubleNoGroup(subtotal, StartupLoader.version), 12, 'L')
					+ "\r\n";

			result += AppUtils.padString("TOTAL VAT: ", 37, 'R')
					+ AppUtils.padString("BHD", 3, 'L')
					+ AppUtils.padString(AppUtils.formatDoubleNoGroup(vatTotal, StartupLoader.version), 12, 'L')
					+ "\r\n";

			result += AppUtils.padString("GRAND TOTAL: ", 37, 'R')
					+ AppUtils.padString("BHD", 3, 'L')
					+ AppUtils.padString(AppUtils.formatDoubleNoGroup(subtotal + vatTotal, StartupLoader.version),
							12, 'L')
					+ "\r\n";

			result += AppUtils.padString("Amount in Words: ", 17, 'R');
			result += "\r\n";
			// The amount in words is wrapped at 46 characters.
			result += AppUtils.wrapText(46, orderAmountInWords);
			result += "\r\n";
			result += AppUtils.replicateString(54, "_") + "\r\n";

		} catch (Exception ex) {
            AppHelper.logError("generateItemTrnDetails", ex, OrderReport4.class.getSimpleName());
		}

		return result;

	}

	/**
	 * A printMode equal to AppHelper.printMode prints "ORDER"; any other value prints "TAX
	 * INVOICE". Returns null only if the builder itself was never created; otherwise it returns
	 * whatever text was built before any failure.
	 */
	public final String buildOrderReport(ArrayList itemsDetailsList, HashMap orderHeader, int printMode) {
		StringBuilder orderStringBuilder = null;
		String customerId;

		try {
			orderStringBuilder = new StringBuilder();

			String line2 = "Tel: " + LocationSettings.phone;
			// The pad width centres the text within 54 columns. For a 14-character line, (54 − 14)
			// / 2 + 14 = 34.
			orderStringBuilder.append(AppUtils.padString(line2, ((54 - line2.length()) / 2) + line2.length(), 'L'));
			orderStringBuilder.append("\r\n");

			String vatNo = LocationSettings.salesTaxNumber;
			// A null tax number prints as an empty value after the label.
			String line1 = "TRN/TIN: " + (vatNo == null ? "" : vatNo);
			orderStringBuilder.append(AppUtils.padString(line1, ((54 - line1.length()) / 2) + line1.length(), 'L'));
			orderStringBuilder.append("\r\n");

			if (printMode == AppHelper.printMode) {
				orderStringBuilder.append("\r\n");
				// 23 spaces before the 5-letter "ORDER", and 21 before the 11-letter "TAX
				// INVOICE", put each title near the centre of 54 columns.
				orderStringBuilder.append(AppUtils.padString(" ", 23, 'R'));
				orderStringBuilder.append("ORDER");
				orderStringBuilder.append("\r\n");
			} else {
				orderStringBuilder.append("\r\n");
				orderStringBuilder.append(AppUtils.padString(" ", 21, 'R'));
				orderStringBuilder.append("TAX INVOICE");
				orderStringBuilder.append("\r\n");
			}

			appendOrderHeader(orderStringBuilder, orderHeader);

			// This inner try logs item failures separately, so the footer is still appended after
			// them.
			try {

				customerId = (String) orderHeader.get("CustomerID");
				orderStringBuilder.append(buildItemDetails(itemsDetailsList));

			} catch (Exception ex) {
                AppHelper.logError("generateOrderDetails", ex, OrderReport4.class.getSimpleName());
			}

			appendFooter(orderStringBuilder);
		} catch (Exception ex) {
            AppHelper.logError("generateOrderReport", ex, OrderReport4.class.getSimpleName());
		}

		return orderStringBuilder != null ? orderStringBuilder.toString() : null;
	}

}
