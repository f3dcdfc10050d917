/*
 * Renders an order, tax invoice or sales return challan as 48-column text lines joined by CRLF.
 * buildReport must run first: it stores the activity and tax calculator and reads the header's
 * TotalQuantity text, which later selects the return wording. It writes a title, then the
 * distributor, customer, route and document block through appendHeader, and hands off to
 * appendFooter. appendFooter emits the item rows, GST summary and totals through appendItemDetails
 * before the note and signature lines. The header pass also sets amountTotal and discountTotal,
 * which the totals block prints, so the header must be built before the items.
 */
package app.report;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.TaxCalculator2;
import model.SalesItem;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.ui2.FormHelpers;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the 48-column plain-text print layout for an order, a tax invoice
 * or a sales return challan, including the GST summary and totals.
 */
public final class SalesReturnReport
{
	/**
	 * Fixed in the constructor and centred above the lines only for a mode 2 report whose total
	 * quantity is negative.
	 */
	public final String title;

	/**
	 * Set by buildReport and used by the header GST lookup, the cascade tax lookup and the footer
	 * message, so the append methods assume buildReport has already set it.
	 */
	public VelmetixBaseActivity   activity       = null;
	/**
	 * The fields from itemName through lineAmount hold the current item while appendItemDetails
	 * loops, and each item overwrites them.
	 */
	public String              itemName;
	public String              itemDescription;
	public int                 quantity;
	public String              unitOfMeasure;
	public double              unitPrice;
	public double              lineAmount;
	/**
	 * Reset and summed on each appendItemDetails call; totalQuantity is printed in the TOTAL row.
	 */
	public int                 totalQuantity;
	public double              runningTotal;
	/**
	 * Raw TotalQuantity header text; a negative parsed value marks the document as a return in
	 * both the title and the footer.
	 */
	public String              totalQuantityText;
	/**
	 * Both are read from the header in appendHeader, and the totals block prints their difference
	 * as the net TOTAL.
	 */
	public double              discountTotal  = 0;
	public double              amountTotal    = 0;

	/** Cumulative tax per rate: key=rate string, value=aggregate tax amount */
	public final HashMap<String, Double> gstByRate = new HashMap<>();

	/** Tax calculator created for each report. */
	public TaxCalculator2 taxCalculator;

	public SalesReturnReport()
	{
		title = "SALES RETURN CHALLAN";
	}

	// ------------------------------------------------------------------ //
	//  Public
	// ------------------------------------------------------------------ //

	public String buildReport(VelmetixBaseActivity activity,
							  ArrayList itemList,
							  HashMap   header,
							  int       mode)
	{
		// Stays null until the calculator is obtained, so a failure there returns null, while any
		// later failure returns whatever text was appended before it.
		StringBuilder sb = null;
		try
		{
			this.activity   = activity;
			taxCalculator   = TaxCalculator2.getInstance(activity);

			sb = new StringBuilder();

			totalQuantityText = (String) header.get("TotalQuantity");

			// printMode is tested before the literal 2, so the ORDER title wins if both match; any
			// other mode gets no title line at all.
			if (mode == AppHelper.printMode)
			{
				sb.append(AppUtils.padString(" ", 18, 'R')).append("ORDER").append("\r\n");
				sb.append("\r\n");
			}
			else if (mode == 2)
			{
				// Throws if TotalQuantity is missing or not numeric; the catch below logs it, and
				// only the text appended so far is returned.
				if (Double.parseDouble(totalQuantityText) < 0)
				{
					// For the 20-character title the width is (48 - 20) / 2 + 20 = 34, so 'L'
					// padding, as used for the numeric columns, puts 14 spaces before it and
					// centres it in 48 columns.
					sb.append(AppUtils.padString(title,
							(48 - title.length()) / 2 + title.length(), 'L'))
					  .append("\r\n");
					sb.append("\r\n");
				}
				else
				{
					sb.append(AppUtils.padString(" ", 18, 'R'))
					  .append("TAX INVOICE")
					  .append("\r\n");
					sb.append("\r\n");
				}
			}

			appendHeader(sb, header, mode);
			// appendFooter writes the item rows first, so they follow directly after the column
			// headings written by appendHeader.
			appendFooter(sb, itemList, header);
		}
		catch (Exception e)
		{
			AppHelper.logException("generateOrderReport", e, getClass().getSimpleName());
		}

		if (sb != null)
			return sb.toString();
		else
			return null;
	}

	// ------------------------------------------------------------------ //
	//  Header
	// ------------------------------------------------------------------ //

	public void appendHeader(StringBuilder sb, HashMap header, int mode)
	{
		try
		{
			// Customer details come from static CustomerData fields rather than from the header
			// map.
			String customerCode = CustomerData.customerCode;
			String customerName = CustomerData.customerName;
			// Holds LocationSettings.gstNumber and is printed on the distributor's GST NUMBER
			// line, not the customer's.
			String customerPAN  = LocationSettings.gstNumber;
			String customerGST  = CustomerData.getCustomerGstNumber(CustomerData.customerId, activity);

			String prefix    = (String) header.get("DocumentPrefix");
			int    docNumber = AppUtils.toInt((String) header.get("DocumentNumber"));
			// The printed date is the current date and time when the report is built, not a date
			// taken from the header.
			String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
			AppUtils.toDouble((String) header.get("BalanceDueAmount"));
			// TotalDebitSales and NetOffAmountWithTax feed the totals block at the end of
			// appendItemDetails.
			amountTotal      = AppUtils.toDouble((String) header.get("TotalDebitSales"));
			discountTotal    = AppUtils.toDouble((String) header.get("NetOffAmountWithTax"));

			sb.append(AppUtils.padString("DISTRIBUTOR: " + LocationSettings.locationName, 40, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.padString("PHONE: " + LocationSettings.phone, 40, 'R'));
			sb.append("\r\n");

			// The address is skipped when it is the literal text "null" or blank; when it is
			// longer than 40 characters, the pad width grows to its length instead of staying at
			// 40.
			if (!LocationSettings.address.equals("null")
					&& !LocationSettings.address.trim().equals(""))
			{
				String address = "ADDRESS: " + LocationSettings.address;
				sb.append(AppUtils.padString(address,
						address.length() > 40 ? address.length() : 40, 'R'));
				sb.append("\r\n");
			}

			// Nulls become empty strings, because Java string concatenation would otherwise print
			// the word null.
			if (customerGST == null) customerGST = "";
			if (customerPAN == null) customerPAN = "";
			sb.append(AppUtils.padString("GST NUMBER: " + customerPAN, 40, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.replicateString(48, "-"));
			sb.append("\r\n");

			sb.append(AppUtils.padString("CUSTOMER: ", 10, 'R'));
			sb.append(AppUtils.padString(customerCode + " - " + customerName, 35, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.padString("TEL     : ", 10, 'R'));
			sb.append(AppUtils.padString(CustomerData.phone, 35, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.padString("CONTACT NAME : " + CustomerData.contactPerson, 45, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.padString("ADDRESS : ", 10, 'R'));
			sb.append(AppUtils.padString(CustomerData.address1, 35, 'R'));
			sb.append("\r\n");

			// address2 and address3 are joined with no separator on one full-width line.
			String address2 = CustomerData.address2 + CustomerData.address3;
			sb.append(AppUtils.padString(address2, 48, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.padString("GST NUMBER : " + customerGST, 45, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.replicateString(48, "-"));
			sb.append("\r\n");

			sb.append(AppUtils.padString("ROUTE NO:", 12, 'R'));
			sb.append(AppUtils.padString(RouteSettings.routeCode, 10, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.padString("SALES OFFICER: ", 15, 'R'));
			sb.append(AppUtils.padString(
					SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(),
					30, 'R'));
			sb.append("\r\n");

			String docLabel = "";
			// Other modes leave the label empty but still print the document number.
			if (mode == AppHelper.printMode)   docLabel = "ORDER NO:";
			else if (mode == 2)                docLabel = "INVOICE NO:";

			sb.append(AppUtils.padString(docLabel, 12, 'R'));
			sb.append(AppUtils.padString(prefix + docNumber, 28, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.padString("DATE: " + orderDate, 40, 'R'));
			sb.append("\r\n");

			sb.append(AppUtils.replicateString(48, "-"));
			sb.append("\r\n");

			sb.append(AppUtils.padString("Item Description", 48, 'R'));
			sb.append("\r\n");

			// Column widths 16+1+5+1+5+1+9+1+9 add up to 48, matching the item rows written by
			// appendItemDetails.
			sb.append(AppUtils.padString("Item Code", 16, 'R'))
			  .append(AppUtils.spaces(1));
			sb.append(AppUtils.padString("UOM", 5, 'R'))
			  .append(AppUtils.spaces(1));
			sb.append(AppUtils.padString("QTY", 5, 'L'))
			  .append(AppUtils.spaces(1));
			sb.append(AppUtils.padString("U.Price", 9, 'L'))
			  .append(AppUtils.spaces(1));
			sb.append(AppUtils.padString("Amount", 9, 'L'));
			sb.append("\r\n");

			sb.append(AppUtils.replicateString(48, "-"));
			sb.append("\r\n");
		}
		catch (Exception e)
		{
			AppHelper.logException("generateOrderHeader", e, getClass().getSimpleName());
		}
	}

	// ------------------------------------------------------------------ //
	//  Item Details + Summary
	// ------------------------------------------------------------------ //

	public void appendItemDetails(StringBuilder sb, ArrayList itemList)
	{
		try
		{
			totalQuantity = 0;
			runningTotal  = 0;
			double discountPercent = 0;

			// With cascade tax on, one header-level figure for the customer is fetched once,
			// before the loop, and applied to every line amount.
			if (LocationSettings.cascadeTaxFlag == 1)
			{
				discountPercent = new TaxCalculator(activity)
						.getCascadeHeaderTax(CustomerData.customerId);
			}

			for (int i = 0; i < itemList.size(); i++)
			{
				lineAmount = 0;

				SalesItem item = (SalesItem) itemList.get(i);
				itemName        = item.name;
				itemDescription = item.description;
				// The cast drops any fractional quantity, so 2.7 counts as 2 in the row, in the
				// quantity total and in the tax multiplication.
				quantity        = (int) item.quantity;
				unitOfMeasure   = item.unit;
				// FOC items print a zero unit price and the text FOC in the UOM column, but their
				// line amount still comes from grossAmount.
				unitPrice       = item.isFoc == 1 ? 0 : item.rate;

				if (LocationSettings.cascadeTaxFlag == 1)
				{
					double scaled = FormHelpers.scaleAndOffset(
							item.grossAmount, discountPercent, 100, item.grossAmount);
					lineAmount = AppUtils.roundDecimal(scaled, StartupLoader.version);
				}
				else
				{
					lineAmount = AppUtils.roundDecimal(item.grossAmount, StartupLoader.version);
				}

				totalQuantity += quantity;
				// Rounded after each addition, so the sum stays at the same precision as the
				// rounded line amounts.
				runningTotal   = AppUtils.roundDecimal(runningTotal + lineAmount, StartupLoader.version);

				// Descriptions over 45 characters are wrapped, and each CRLF-separated piece gets
				// its own row.
				if (itemDescription != null && itemDescription.length() > 45)
				{
					itemDescription = AppUtils.wrapText(45, itemDescription);
					String[] lines  = itemDescription.split("\r\n");
					for (String line : lines)
					{
						sb.append(AppUtils.padString(line, 45, 'R'));
						sb.append("\r\n");
					}
				}
				else
				{
					sb.append(AppUtils.padString(itemDescription, 45, 'R'));
					sb.append("\r\n");
				}

				sb.append(AppUtils.padString(itemName, 16, 'R'))
				  .append(AppUtils.spaces(1));
				if (item.isFoc == 1)
				{
					sb.append(AppUtils.padString("FOC", 5, 'R'))
					  .append(AppUtils.spaces(1))
					  .append(AppUtils.padString(String.valueOf(quantity), 5, 'L'));
				}
				else
				{
					sb.append(AppUtils.padString(unitOfMeasure, 5, 'R'))
					  .append(AppUtils.spaces(1))
					  .append(AppUtils.padString(String.valueOf(quantity), 5, 'L'));
				}
				sb.append(AppUtils.spaces(1))
				  .append(AppUtils.padString(AppUtils.formatDecimal(unitPrice), 9, 'L'))
				  .append(AppUtils.spaces(1))
				  .append(AppUtils.padString(AppUtils.formatDecimal(lineAmount), 9, 'L'));
				sb.append("\r\n");

				// Aggregate tax by rate for the GST summary block
				if (!item.taxRate.equals("null")
						&& item.taxRate.length() > 0
						&& item.taxPercent > 0)
				{
					// Each item adds taxAmount times quantity to the sum for its rate string; two
					// "18" lines of 9.0 x 2 and 4.5 x 4 give gstByRate["18"] = 18 + 18 = 36.0.
					double taxAmt = item.taxAmount * quantity;
					if (gstByRate.containsKey(item.taxRate))
						taxAmt += gstByRate.get(item.taxRate);
					gstByRate.put(item.taxRate, taxAmt);
				}
			}

			if (gstByRate != null && gstByRate.size() > 0)
			{
				sb.append(AppUtils.replicateString(48, "-"));
				sb.append("\r\n");

				// The result, from the location's and the customer's state ids, picks both the
				// column labels and whether amounts are halved.
				int stateType = taxCalculator.resolveStateType(LocationSettings.stateId, CustomerSaleInfo.stateId);
				String empty = "";
				String rightLabel;
				String middleLabel;
				String rows;
				double middleTotal;
				double rightTotal;

				// State type 0 and 1 split the tax in two halves, any other type prints it as IGST
				if (stateType == 0)
				{
					rightLabel = "SGST";
					// HashMap order is unspecified, so rate rows are not sorted; for 36.0 at rate
					// 18, the row shows 18% with 18.0 in each of the CGST and SGST columns.
					Iterator iterator = gstByRate.keySet().iterator();
					rows        = "";
					middleTotal = 0;
					rightTotal  = 0;
					while (iterator.hasNext())
					{
						String rate = (String) iterator.next();
						double half = gstByRate.get(rate) / 2.0;
						middleTotal += half;
						rightTotal  += half;
						rows = rows + AppUtils.padString(rate + "%", 24, 'R')
								+ AppUtils.padString(AppUtils.formatDecimal(half), 12, 'L')
								+ AppUtils.padString(AppUtils.formatDecimal(half), 12, 'L') + "\r\n";
					}
					middleLabel = "CGST";
				}
				else if (stateType == 1)
				{
					rightLabel = "UTGST";
					Iterator iterator = gstByRate.keySet().iterator();
					rows        = "";
					middleTotal = 0;
					rightTotal  = 0;
					while (iterator.hasNext())
					{
						String rate = (String) iterator.next();
						double half = gstByRate.get(rate) / 2.0;
						middleTotal += half;
						rightTotal  += half;
						rows = rows + AppUtils.padString(rate + "%", 24, 'R')
								+ AppUtils.padString(AppUtils.formatDecimal(half), 12, 'L')
								+ AppUtils.padString(AppUtils.formatDecimal(half), 12, 'L') + "\r\n";
					}
					middleLabel = "CGST";
				}
				else
				{
					// IGST rows leave the middle column blank and put the full amount on the
					// right; middleTotal stays 0, so the TOTAL GST middle cell also prints empty.
					rightLabel = "IGST";
					Iterator iterator = gstByRate.keySet().iterator();
					rows       = "";
					rightTotal = 0;
					while (iterator.hasNext())
					{
						String rate  = (String) iterator.next();
						double value = gstByRate.get(rate);
						rightTotal += value;
						rows = rows + AppUtils.padString(rate + "%", 24, 'R')
								+ AppUtils.padString(" ", 12, 'L')
								+ AppUtils.padString(AppUtils.formatDecimal(value), 12, 'L') + "\r\n";
					}
					middleLabel = "";
					middleTotal = 0;
				}

				// Each rate row and the TOTAL GST line use widths 24+12+12 = 48.
				String summary = rows + AppUtils.replicateString(48, "-") + "\r\n";
				summary = new StringBuilder().append(summary)
						.append(AppUtils.padString("TOTAL GST", 24, 'R'))
						.append(AppUtils.padString(middleTotal != 0 ? AppUtils.formatDecimal(middleTotal) : empty, 12, 'L'))
						.append(AppUtils.padString(AppUtils.formatDecimal(rightTotal), 12, 'L'))
						.append("\r\n").toString();

				// The column heading is appended before the rows, even though the rows were built
				// first.
				sb.append(AppUtils.padString("GST SUMMARY", 24, 'R'));
				sb.append(AppUtils.padString(middleLabel, 12, 'L'));
				sb.append(AppUtils.padString(rightLabel, 12, 'L'));
				sb.append("\r\n");
				sb.append(summary);
			}

			// The totals use the header amounts, not runningTotal; for example, amountTotal 500
			// and discountTotal 20 print TOTAL 480. The widths 29+19, 28+20 and 22+6+20 each total
			// 48.
			sb.append(AppUtils.replicateString(48, "-"));
			sb.append("\r\n");
			sb.append(AppUtils.padString("Amount Total", 29, 'R'));
			sb.append(AppUtils.padString(AppUtils.formatDecimal(amountTotal), 19, 'L'));
			sb.append("\r\n");
			sb.append(AppUtils.padString("Disc Total", 28, 'R'));
			sb.append(AppUtils.padString(AppUtils.formatDecimal(discountTotal), 20, 'L'));
			sb.append("\r\n");
			sb.append(AppUtils.padString("TOTAL", 22, 'R'));
			sb.append(AppUtils.padString(String.valueOf(totalQuantity), 6, 'L'));
			sb.append(AppUtils.padString(AppUtils.formatDecimal(amountTotal - discountTotal), 20, 'L'));
			sb.append("\r\n");
		}
		catch (Exception e)
		{
			AppHelper.logException("generateItemTrnDetails", e, getClass().getSimpleName());
		}
	}

	// ------------------------------------------------------------------ //
	//  Footer
	// ------------------------------------------------------------------ //

	public StringBuilder appendFooter(StringBuilder sb, ArrayList orderItems, HashMap orderInfo)
	{
		try
		{
			String customerId = (String) orderInfo.get("CustomerID");
			// Item rows are written before the footer, so they sit between the header's column
			// headings and the note and signature lines.
			appendItemDetails(sb, orderItems);

			sb.append(AppUtils.replicateString(48, "-"));
			sb.append("\r\n");
			sb.append("\r\n");
			// Same negative-quantity test as the title; a null or non-numeric value throws, and
			// the catch drops the rest of the footer.
			if (Double.parseDouble(totalQuantityText) < 0)
			{
				sb.append(AppUtils.padString("Note: Return Type(Sellable)", 48, 'R'));
				sb.append("\r\n");
			}
			// Message text supplied through DbCommon for this activity, printed above the
			// signature lines.
			sb.append(DbCommon.getMessageText(activity));
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'))
			  .append(AppUtils.replicateString(24, "_"));
			sb.append("\r\n");

			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(AppUtils.padString("SALESMAN SIGN:", 14, 'R'))
			  .append(AppUtils.replicateString(24, "_"));
			sb.append("\r\n");

			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append("\r\n");
		}
		catch (Exception e)
		{
			AppHelper.logException("generateOrderDetails", e, getClass().getSimpleName());
		}
		// Returns the same builder that was passed in, even after an exception was logged.
		return sb;
	}
}
